/*
 * On click, resets the seek bar handler and then has the effect fragment apply the seek bar's
 * progress through that handler.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.SeekBar;

final class SeekBarClickListener
    implements View.OnClickListener {
  
  private EffectFragment fragment;
  private final SeekBarChangeHandler callback;
  private final SeekBar seekBar;
  
  SeekBarClickListener(EffectFragment paramEffectFragment, SeekBarChangeHandler paramSeekBarChangeHandler, SeekBar paramSeekBar)
  {
    fragment = paramEffectFragment;
    callback = paramSeekBarChangeHandler;
    seekBar = paramSeekBar;
  }

@Override
public final void onClick(View paramView)
  {
    // The reset comes first so the progress is applied from the handler's reset state.
    callback.onReset();
    this.fragment.applyProgress(this.seekBar, this.callback);
  }
}
