/*
 * Message handler driving a VideoControllerView: message 1 hides the controller, and message 2
 * refreshes progress and reschedules itself while playback runs. The view is held through a weak
 * reference so pending messages don't keep it alive, and messages are ignored once it is gone or
 * has no player.
 */
package com.mobile.bizo.bgeraser;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ControllerHandler extends Handler
{
	private final WeakReference viewRef;

	ControllerHandler(final VideoControllerView owner)
	{
		viewRef = new WeakReference<VideoControllerView>(owner);
	}

	@Override
	public final void handleMessage(final Message msg)
	{
		VideoControllerView videoControllerView = (VideoControllerView) viewRef.get();
		if (videoControllerView != null && videoControllerView.player != null)
		{
			int pos;
			switch (msg.what)
			{
				// fade out
				case 1:
					videoControllerView.hide();
					break;
				// progress update
				case 2:
					pos = videoControllerView.setProgress();
					if (!videoControllerView.dragging && videoControllerView.attached && videoControllerView.player.isPlaying())
					{
						Message next = this.obtainMessage(2);
						// Aligns the next update with the next whole second: at pos 2300 it waits
						// 700 ms.
						this.sendMessageDelayed(next, 1000 - pos % 1000);
					}
					break;
			}
		}
	}
}
