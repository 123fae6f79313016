package com.mobile.bizo.bgeraser;

import android.content.DialogInterface;

final class DialogOkListener
    implements android.content.DialogInterface.OnClickListener
{
    private ManualSizeDialog dialog;

    DialogOkListener(ManualSizeDialog dialog1)
    {
        dialog = dialog1;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        Float float1 = dialog.converter.progressToValue(dialog.seekBar.getProgress(), dialog.seekBar.getMax());
        dialog.valueSource.setValue(float1.floatValue());
    }
}
