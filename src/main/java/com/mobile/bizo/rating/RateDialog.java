/*
 * Shows a titleless alert dialog inflated from a layout with a message text and a rating bar, and
 * exposes both views for callers to fill or read.
 */
package com.mobile.bizo.rating;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RateDialog extends AlertDialog
{

    private TextView messageTextView;
    private RatingBar ratingBar;

    protected RateDialog(Context context)
    {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout rateView = (LinearLayout) inflater.inflate(R.layout.rate_layout, null);
        messageTextView = (TextView) rateView.findViewById(R.id.rate_text);
        ratingBar = (RatingBar) rateView.findViewById(R.id.rate_rating);
        // The view and the no-title feature must be set before super.onCreate, which builds the
        // window content from them.
        setView(rateView);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    /**
     * Null until onCreate has run.
     */
    public TextView getMessageTextView()
    {
        return messageTextView;
    }

    public RatingBar getRatingBar()
    {
        return ratingBar;
    }
}
