/*
 * Handles the dialog's OK button by converting the seek bar position into a radius and storing it
 * in the dialog's value source.
 */
package com.mobile.bizo.bgeraser;

import android.content.DialogInterface;

final class DialogOkListener
    implements android.content.DialogInterface.OnClickListener
{
    private ManualSizeDialog dialog;

    DialogOkListener(ManualSizeDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Goes through the dialog's converter, which show() builds from the value source's range,
        // so the saved radius uses the same scale the seek bar was set with.
        Float radius = dialog.converter.progressToValue(dialog.seekBar.getProgress(), dialog.seekBar.getMax());
        dialog.valueSource.setValue(radius.floatValue());
    }
}
