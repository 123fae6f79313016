package com.mobile.bizo.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Share intents for the apps installed on the device.
 */
public class ShareHelper {

    /**
     * Pairs an intent with the drawable resource used for its button.
     */
    public static class ShareOption {
        public final Intent intent;
        public final int resIconId;

        public ShareOption(Intent intent, int resIconId) {
            this.intent = intent;
            this.resIconId = resIconId;
        }
    }

    /**
     * Parallel to SHARE_ICONS: both arrays must keep the same length and order, as index i pairs a
     * package with its icon.
     */
    private static final String[] SHARE_PACKAGES = { "com.facebook.katana", "com.instagram.android", "com.twitter.android", "com.whatsapp" };
    private static final int[] SHARE_ICONS = { R.drawable.share_facebook, R.drawable.share_instagram, R.drawable.share_twitter,
            R.drawable.share_whatsapp };

    /**
     * @param stream picture to attach, or null if the caller attaches it later (Intent.EXTRA_STREAM)
     * @return options of the known apps which can handle the share intent
     */
    public static List<ShareOption> getShareOptions(Context context, Uri stream, String subject, String text) {
        List<ShareOption> options = new ArrayList<ShareOption>();
        for (int i = 0; i < SHARE_PACKAGES.length; i++) {
            // A fresh intent per package, since setPackage changes the intent it is called on.
            Intent intent = createShareIntent(stream, subject, text);
            intent.setPackage(SHARE_PACKAGES[i]);
            if (canResolveActivity(context, intent)) {
                options.add(new ShareOption(intent, SHARE_ICONS[i]));
            }
        }
        return options;
    }

    /**
     * @return option that lets the user pick any app
     */
    public static ShareOption getOtherShareOption(Context context, Uri stream, String subject, String text) {
        return new ShareOption(createShareIntent(stream, subject, text), android.R.drawable.ic_menu_share);
    }

    public static boolean canResolveActivity(Context context, Intent intent) {
        // With a package set, only that app's matching activities are counted.
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    private static Intent createShareIntent(Uri stream, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
        }
        return intent;
    }
}
