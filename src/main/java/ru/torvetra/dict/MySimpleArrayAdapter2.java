/*
 * Array adapter whose rows pair two parallel arrays: the score view shows values[position] and the
 * label view shows ranks[position], both in black. The row count comes from values, so ranks must
 * have at least as many entries as values. Otherwise getView throws an exception for the extra
 * rows.
 */
package ru.torvetra.dict;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MySimpleArrayAdapter2 extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;
	private final String[] ranks;

	public MySimpleArrayAdapter2(Context context, String[] values,String[] rank) {
		super(context, R.layout.rowlayout2, values);
		this.context = context;
		this.values = values;
		this.ranks = rank;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new rowlayout2 view instead of reusing convertView.
		View rowView = inflater.inflate(R.layout.rowlayout2, parent, false);
		TextView textView = rowView.findViewById(R.id.label);
		TextView textViewScore = rowView.findViewById(R.id.score);
		textViewScore.setText(values[position]);
		textView.setText(ranks[position]);
		textView.setTextColor(Color.BLACK);
		textViewScore.setTextColor(Color.BLACK);
		return rowView;
	}
}
