/*
 * Launches one share target for the dialog's photo: it attaches the photo file as a stream to that
 * option's intent, then starts it, or shows an error toast when no installed activity can handle
 * it.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.mobile.bizo.common.ShareHelper;
import com.mobile.bizo.common.ShareHelper.ShareOption;

final class ShareOptionClickListener implements View.OnClickListener {
	private ShareDialogFragment fragment;
	private final ShareOption shareOption;
	
	ShareOptionClickListener(ShareDialogFragment fragment, ShareOption shareOption) {
		this.fragment = fragment;
		this.shareOption = shareOption;
	}
	
	@Override
	public final void onClick(View v) {
		Intent shareIntent = shareOption.intent;
		// The extra is written onto the option's own intent object, so each click replaces the
		// stream it carries.
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fragment.photoFile));
		
		if (ShareHelper.canResolveActivity(fragment.getActivity(), shareIntent)) {
			fragment.startActivity(shareIntent);
		} else {
			Toast.makeText(fragment.getActivity(), R.string.share_dlg_share_error, Toast.LENGTH_SHORT).show();
		}
	}
}
