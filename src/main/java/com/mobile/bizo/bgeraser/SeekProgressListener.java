/*
 * Keeps the preview image's size in step with the seek bar: each progress change, whether from the
 * user or from code, becomes a radius through the dialog's converter.
 */
package com.mobile.bizo.bgeraser;

import android.widget.SeekBar;

final class SeekProgressListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{
    private ManualSizeDialog dialog;

    SeekProgressListener(ManualSizeDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Also runs when show() calls setProgress, so the preview matches the starting value
        // before the user touches the bar.
        Float radius = dialog.converter.progressToValue(progress, seekbar.getMax());
        dialog.imageView.setSize(radius);
    }

    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
