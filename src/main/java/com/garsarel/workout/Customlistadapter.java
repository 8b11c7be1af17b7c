package com.garsarel.workout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of the more-apps list: the row at a position shows the text and the image of that
 * position.
 */
public class Customlistadapter extends ArrayAdapter<String> {

	private final Activity context;
	/**
	 * Indexed by the same position as app_text, so it needs at least as many entries as the texts
	 * or getView throws an index error.
	 */
	private final Integer[] image_id;

	public Customlistadapter(Activity context, Integer[] image_id, String[] app_text) {
		super(context, R.layout.list_row, app_text);
		this.context = context;
		this.image_id = image_id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Only a missing row is inflated; a reused row gets both its image and text set again
		// below, so no old content shows.
		if (view == null) {
			view = context.getLayoutInflater().inflate(R.layout.list_row, parent, false);
		}
		((ImageView) view.findViewById(R.id.row_image)).setImageResource(image_id[position]);
		((TextView) view.findViewById(R.id.row_text)).setText(getItem(position));
		return view;
	}
}
