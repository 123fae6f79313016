/*
 * A dialog that lets the user pick a radius with a seek bar while a preview image shows the chosen
 * size. onCreate inflates the layout, connects OK and Cancel, and gives the seek bar a 0 to 1000
 * scale. Each show() builds a linear converter from the value source's minimum and maximum and
 * moves the bar to the current value. A listener converts each bar change into a preview size, and
 * the OK listener writes the final value back. setValueSource must be called before show(),
 * because show() reads the value source straight away.
 */
package com.mobile.bizo.bgeraser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.mobile.bizo.common.LinearProgressFloatConverter;

public final class ManualSizeDialog extends AlertDialog
{
    private ViewGroup contentView;
    /**
     * Built anew in each show(), so a change to the value source's range between showings is
     * applied; both listeners read it.
     */
    LinearProgressFloatConverter converter;
    ManualSizeImageView imageView;
    SeekBar seekBar;
    /**
     * Reads and writes the radius; OK writes to it, and Cancel has no listener so it leaves the
     * value as it was.
     */
    RadiusController valueSource;

    protected ManualSizeDialog(Context context)
    {
        super(context);
    }

    public final void setValueSource(RadiusController radiusController)
    {
        valueSource = radiusController;
    }

    protected final void onCreate(Bundle bundle)
    {
        setTitle(0x7f0a00f2);
        setIcon(0);
        contentView = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.manual_size_dialog, null);
        imageView = (ManualSizeImageView)contentView.findViewById(R.id.myImage);
        seekBar = (SeekBar)contentView.findViewById(R.id.radiusSeek);
        setView(contentView);
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(android.R.string.ok), new DialogOkListener(this));
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), (DialogInterface.OnClickListener)null);
        // The maximum is set before the listener is attached, so changing the maximum cannot
        // trigger the preview while converter is still null.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekProgressListener(this));
        super.onCreate(bundle);
    }

    public final void show()
    {
        super.show();
        // On the first showing, super.show() runs onCreate, so seekBar exists here; the converter
        // has to be ready before setProgress, because setProgress triggers the change listener
        // that uses it.
        converter = new LinearProgressFloatConverter(valueSource.getMinValue(), valueSource.getMaxValue());
        seekBar.setProgress(converter.valueToProgress(Float.valueOf(valueSource.getValue()), seekBar.getMax()));
        android.view.ViewGroup.LayoutParams layoutparams = contentView.getLayoutParams();
        // Fixes the content height at half the screen height, e.g. 960 px on a 1920 px tall
        // display.
        layoutparams.height = (int)(0.5F * getContext().getResources().getDisplayMetrics().heightPixels);
        contentView.setLayoutParams(layoutparams);
    }
}
