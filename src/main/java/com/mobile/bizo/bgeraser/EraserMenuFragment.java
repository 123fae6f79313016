/*
 * Menu fragment that supplies the eraser's share menu title string resource to its base class.
 */
package com.mobile.bizo.bgeraser;

import com.mobile.bizo.tattoolibrary.MenuFragment;

public final class EraserMenuFragment extends MenuFragment
{
  @Override
  protected final int getShareMenuTitleId() {
    return R.string.erasier_share_menu_title_id;
  }
}
