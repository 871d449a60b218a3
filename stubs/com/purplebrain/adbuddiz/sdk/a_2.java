// Stand-in for the AdBuddiz ad SDK's class a_2 (b: is an ad ready? c: show it), which no package
// registry serves. Like AdBuddiz here, it never has an ad ready and shows none.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public class a_2 {
	public static boolean b(Activity activity) {
		return AdBuddiz.isReadyToShowAd(activity);
	}

	public static void c(Activity activity) {
		AdBuddiz.showAd(activity);
	}
}
