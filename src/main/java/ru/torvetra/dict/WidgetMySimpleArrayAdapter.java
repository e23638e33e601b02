/*
 * Adapter that draws each menu entry from rowlayoutwiget as a single black label.
 */
package ru.torvetra.dict;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class WidgetMySimpleArrayAdapter extends ArrayAdapter<String> {
	  private final Context context;
	  private final String[] values;

	  public WidgetMySimpleArrayAdapter(Context context, String[] values) {
	    super(context, R.layout.rowlayoutwiget, values);
	    this.context = context;
	    this.values = values;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // A new row is inflated on every call, and convertView is not used.
	    View rowView = inflater.inflate(R.layout.rowlayoutwiget, parent, false);
	    TextView textView = rowView.findViewById(R.id.label);
	    textView.setText(values[position]);
	    textView.setTextColor(Color.BLACK);
	    return rowView;
	  }
	}
