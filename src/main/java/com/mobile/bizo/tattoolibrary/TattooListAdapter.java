/*
 * Binds bitmap items to list rows that show a title and an icon. Recycled rows reuse their child
 * views through a ViewHolder stored as the row tag. Each bound row's height is set from the parent
 * width, and its title is added to a shared text sizer.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeAdjuster;

import java.util.List;

public final class TattooListAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private int layoutResId;
    private TextSizeAdjuster sizer;

    public TattooListAdapter(Context context, TextSizeAdjuster sizer, List list) {
        this(context, R.layout.tattoo_list_item, sizer, list);
    }


    private TattooListAdapter(Context context, int resource, TextSizeAdjuster sizer, List list) {
        super(context, resource, list);

        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.layoutResId = resource;
        this.sizer = sizer;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView icon;
        TextFitTextView title;

        // A new row is inflated and its two views are cached in the tag. A recycled row reads them
        // back, so every row given to this adapter must carry a ViewHolder tag.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            title = (TextFitTextView) convertView.findViewById(R.id.title);
            icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(new ViewHolder(title, icon));
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            title = holder.title;
            icon = holder.icon;
        }

        BitmapItem item = (BitmapItem) getItem(position);
        int width = parent.getWidth();

        // Row height is 80% of the list width, so a 500 px wide list gives 400 px rows. Inflating
        // against the parent supplies the layout params read here.
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        params.height = (int) (width * 0.8F);
        convertView.setLayoutParams(params);

        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setText(item.name);
        sizer.addView(title);

        icon.setImageBitmap(item.bitmap);
        // The else branch explicitly sets a transparent background, because a recycled row may
        // still carry the order background of its previous item.
        if (item.hasOrder)
            icon.setBackgroundResource(R.drawable.tattoo_order_background);
        else {
            icon.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }
}
