/*
 * List adapter that builds menu rows from OptionElement entries, picking each row's layout from
 * the entry's layout type: upper and lower rows show a text and an icon, and separator rows show
 * only a divider. Every row carries an OptionViewHolder as its tag, which getView checks before
 * reusing a view, and row heights are set as a share of the parent's current width.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeAdjuster;

import java.util.List;

public final class OptionsAdapter extends ArrayAdapter {

	private LayoutInflater inflater;
	private TextSizeAdjuster textFitter;

	public OptionsAdapter(Context context, TextSizeAdjuster textFitter, List entries) {
		this(context, R.layout.layout_option_upperrow, textFitter, entries);
	}

	private OptionsAdapter(Context context, int layoutId, TextSizeAdjuster textFitter, List entries) {
		super(context, layoutId, entries);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.textFitter = textFitter;
	}

	@Override
	public final int getViewTypeCount() {
		// Must exceed every typeId the entries return, since ListView uses getItemViewType results
		// as indexes below this count.
		return 3;
	}
	
	@Override
	public final int getItemViewType(int position) {
		OptionElement option = (OptionElement) this.getItem(position);
		return option.layoutType.typeId;
	}

	@Override
	public final View getView(int position, View convertView,
			                  ViewGroup parent) {
		TextFitTextView textView;
		ImageView imageView;
		View separatorView;
		OptionElement option = (OptionElement) this.getItem(position);

		if ((option.layoutType == OptionElement.LayoutType.LOWER_ROW)
				|| (option.layoutType == OptionElement.LayoutType.UPPER_ROW)) {
			OptionViewHolder holder;

			// A recycled view is reused only if its holder was made for the same layout type;
			// otherwise a new view is inflated from that type's layout.
			if ((convertView != null)
					&& (((OptionViewHolder) convertView.getTag()).layoutType == option.layoutType)) {
				holder = (OptionViewHolder) convertView.getTag();
				textView = holder.labelView;
				imageView = holder.iconView;
			} else {
				// Inflated against the parent for its layout params but not attached, since the
				// list attaches the row itself.
				convertView = this.inflater.inflate(option.layoutType.layoutResId,
						parent, false);

				textView = (TextFitTextView) convertView
						.findViewById(R.id.menu_option_text);
				imageView = (ImageView) convertView
						.findViewById(R.id.menu_option_image);
				convertView.setTag(new OptionViewHolder(textView,
						imageView, option.layoutType));
			}
			
			// Now we know what is the width of the panel so we can calculate the proper height
			int panelWidth = parent.getWidth();
			ViewGroup.LayoutParams params = convertView.getLayoutParams();
			// Example: a 500 px wide panel gives a 200 px row; before the parent is laid out its
			// width is 0, and so is the height.
			params.height = (int) (panelWidth * 0.4f);
			convertView.setLayoutParams(params);
			
			textView.setText(option.nameResId);
			// Labels may wrap to two lines before the text fitter sizes them.
			textView.setMaxLines(2);
			textFitter.adjust(textView);

			imageView.setImageResource(option.iconResId);
		} else if (option.layoutType == OptionElement.LayoutType.SEPARATOR) {
			if ((convertView == null)
					|| (((OptionViewHolder) convertView.getTag()).layoutType != option.layoutType)) {
				convertView = this.inflater.inflate(option.layoutType.layoutResId,
						parent, false);
				separatorView = convertView
						.findViewById(R.id.separator_view);
				convertView.setTag(new OptionViewHolder(
						separatorView));
			} else {
				OptionViewHolder holder = (OptionViewHolder) convertView
						.getTag();
				// A matching recycled separator is used as is; only its height is reset below.
				@SuppressWarnings("unused")
				View dummy = holder.separatorView;
			}
			
			// Now we know what is the width of the panel so we can calculate the proper height
			int panelWidth = parent.getWidth();
			ViewGroup.LayoutParams params = convertView.getLayoutParams();
			// Separators take a tenth of the width, e.g. 50 px for a 500 px panel.
			params.height = (int) (panelWidth * 0.1f);
			convertView.setLayoutParams(params);
		} else {
			// Any layout type besides the three handled above fails here.
			throw new IllegalArgumentException("LayoutType "
					+ option.layoutType + " is unsupported");
		}

		return convertView;
	}
}
