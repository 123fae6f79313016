package com.mobile.bizo.bgeraser;

import android.widget.SeekBar;

final class SeekProgressListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{
    private ManualSizeDialog dialog;

    SeekProgressListener(ManualSizeDialog dialog1)
    {
        dialog = dialog1;
    }

    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        Float float1 = dialog.converter.progressToValue(i, seekbar.getMax());
        dialog.imageView.setSize(float1);
    }

    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
