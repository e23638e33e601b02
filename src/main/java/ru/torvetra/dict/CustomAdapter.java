package ru.torvetra.dict;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Клетка уровня в сетке вкладки mPage. Состояние берётся из StartScreen.Memory[mPage-1][pos]:
 * 0 закрыт, от 1 до 9 открыт, 10 и больше пройден (звёзд - значение минус 10). Уровень дальше
 * FREE_LEVELS без покупки (StartScreen.bbrek) ещё и помечается как уровень полной версии.
 */
public class CustomAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final int layout;
	private final String[] values;
	private final int mPage;

	public CustomAdapter(Context context, int layout, String[] values, int mPage) {
		super(context, layout, values);
		this.context = context;
		this.layout = layout;
		this.values = values;
		this.mPage = mPage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row on every call; convertView is not reused, so no state carries over between
		// rows.
		View rowView = inflater.inflate(layout, parent, false);
		TextView textView = rowView.findViewById(R.id.label);
		ImageView imageView = rowView.findViewById(R.id.ico);
		// mPage counts from 1.
		int state = StartScreen.Memory[mPage - 1][position];
		String text = values[position];
		int color = R.color.level_open;
		if (state == 0) {
			color = R.color.level_locked;
			text += "закрыт";
		} else if (state >= 10) {
			color = R.color.level_finished;
			// State 12 gives two stars and 10 gives none; anything above three is cut to three.
			text += "★★★".substring(0, Math.min(3, state - 10));
		}
		// Applied after the state colouring, so it replaces the locked and finished colours.
		if (!StartScreen.bbrek && position >= StartScreen.FREE_LEVELS) {
			// Уровень полной версии
			color = R.color.level_paid;
			imageView.setImageResource(R.drawable.medal_1);
		}
		rowView.setBackgroundColor(context.getResources().getColor(color));
		textView.setTextColor(Color.WHITE);
		textView.setText(text);
		return rowView;
	}
}
