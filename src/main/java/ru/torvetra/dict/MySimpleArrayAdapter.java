/*
 * Array adapter for a plain text list: each row is inflated from rowlayout and shows the string at
 * its position, with explicit black text on the first five rows.
 */
package ru.torvetra.dict;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MySimpleArrayAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;

	public MySimpleArrayAdapter(Context context, String[] values) {
		super(context, R.layout.rowlayout, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is never reused.
		View rowView = inflater.inflate(R.layout.rowlayout, parent, false);
		TextView textView = rowView.findViewById(R.id.label);
		// Rows are counted from values, which is the array passed to super, so position is always
		// in range here.
		textView.setText(values[position]);
		try {
			// Positions 0 to 4 get black text; any later row keeps the text color set in the
			// layout.
			if (position == 0) {
				textView.setTextColor(Color.BLACK);

			}
			if (position == 1) {
				textView.setTextColor(Color.BLACK);
			}
			if (position == 2) {
				textView.setTextColor(Color.BLACK);
			}
			if (position == 3) {
				textView.setTextColor(Color.BLACK);
			}
			if (position == 4) {
				textView.setTextColor(Color.BLACK);
			}
		} catch (Exception ex) {}


		return rowView;
	}
}
