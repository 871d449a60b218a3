// Stand-in for the AdBuddiz ad SDK, which no package registry serves. An ad service is not
// rebuilt here: this one never has an ad ready and shows none.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public class AdBuddiz {
	public static void setPublisherKey(String key) {
	}

	public static void cacheAds(Activity activity) {
	}

	public static boolean isReadyToShowAd(Activity activity) {
		return false;
	}

	public static void showAd(Activity activity) {
	}
}
