package com.mobile.bizo.tattoolibrary;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles the selection of a picture in a category grid.
 *
 */
final class PictureItemClickListener implements AdapterView.OnItemClickListener {
    private PicsActivity activity;
    private final GalleryCategory category;

    /**
     * inner constructor
     *
     * @param activity - parent activity to obtain data sources
     * @param category - category shown in the grid
     */
    PictureItemClickListener(PicsActivity activity, final GalleryCategory category) {
        this.activity = activity;
        this.category = category;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        final Picture selectedPicture = (Picture) parent.getItemAtPosition(position);
        // Only a locked picture keeps the picker open. Any other picture closes the picker; a
        // locked one opens the purchase dialog instead.
        boolean shouldDismissDialog = !activity.isLocked(selectedPicture, category);

        activity.onPictureClicked(selectedPicture, shouldDismissDialog);

        if(shouldDismissDialog) {
            activity.dismissDialog(PicsActivity.PICS_DIALOG_ID);
        } else {
            // The purchase dialog gets the picture name under the "name" key.
            final Bundle bundle = new Bundle();
            bundle.putString("name", selectedPicture.getName());
            activity.showDialog(PicsActivity.PURCHASE_DIALOG_ID, bundle);
        }
    }
}
