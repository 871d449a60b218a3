/*
 * Feeds the score list from ScoreActivity. Row 0 is a column header built from string resources.
 * The next rows show the activity's stored score maps with their rank, and any further rows up to
 * the activity's row count are blank padding. getView picks the layout by row type and fills three
 * text views from a map with "name" and "score" keys. It sizes all of the text from the activity's
 * cell size.
 */
package org.belvonix.app.blockpile;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.belvonix.util.ScreenMetrics;

class ScoreAdapter extends BaseAdapter {
	final ScoreActivity activity;

	public ScoreAdapter(ScoreActivity activity) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private LayoutInflater inflater;

	@Override
	public int getCount() {
		// Counts the header and any blank padding rows as well as the stored scores.
		return activity.rowCount;
	}

	@Override
	public Object getItem(int position) {
		// The header and the padding rows have no entry.
		return position > 0 && position <= activity.scoreList.size()
				? activity.scoreList.get(position - 1) : null;
	}

	// The header and the score rows use different layouts, so each recycles only its own.
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String displayIndex;
		Map<String, String> fetchedData = null;
		if (position == 0) {
			// The first row is the column header
			Resources resources = activity.getResources();
			displayIndex = resources.getString(R.string.score_col_no);
			fetchedData = new HashMap<String, String>();
			fetchedData.put("name", resources.getString(R.string.score_col_name));
			fetchedData.put("score",
					resources.getString(R.string.score_col_score));
			// Recycled views come back only for the same view type, so a non-null convertView here
			// is already a header layout.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.score_title, parent,
						false);
		} else {
			int currentIndex = position - 1;
			// With 3 stored scores, positions 1 to 3 show them, and position 4 onwards is blank
			// padding.
			if (currentIndex >= activity.scoreList.size()) {
				// Pad with empty rows beyond the stored scores
				displayIndex = "";
				fetchedData = new HashMap<String, String>();
				fetchedData.put("name", "");
				fetchedData.put("score", "");
			} else {
				fetchedData = activity.scoreList.get(currentIndex);
				// The header takes row 0, so the position itself is the rank: position 1 shows the
				// first score as rank 1.
				displayIndex = String.valueOf(position);
			}
			if (convertView == null)
				convertView = inflater.inflate(R.layout.score_item, parent,
						false);
		}
		TextView textIn = (TextView) convertView.findViewById(R.id.score_id);
		textIn.setText(displayIndex);
		// Each of the three columns gets the same pixel size, taken from
		// ScreenMetrics.getHalfDiagonal of the activity's cell size.
		textIn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenMetrics.getHalfDiagonal(activity.cellSize));

		textIn = (TextView) convertView.findViewById(R.id.score_name);
		textIn.setText(fetchedData.get("name"));
		textIn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenMetrics.getHalfDiagonal(activity.cellSize));

		textIn = (TextView) convertView.findViewById(R.id.score_value);
		textIn.setText(fetchedData.get("score"));
		textIn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenMetrics.getHalfDiagonal(activity.cellSize));
		return convertView;
	}

}
