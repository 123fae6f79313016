package com.mobile.bizo.tattoolibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.bizo.ads.AdCallback;
import com.mobile.bizo.widget.TextFitTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * File naming, promo card layout and preference storage, all static. An instance only forwards
 * AppLovin display events to the ad callback.
 */
public class TattooManager implements com.applovin.sdk.AppLovinAdDisplayListener{
    
    /**
     * Collection of unlocked tattoos. It caches preference value for quick access.
     */
    private static Set unlockedTattoos;
    
    private AppLovinInterstitialAdManager adManager;
    private final AdCallback callback;
    
    /**
     * callback may be null; display events are then ignored.
     */
    TattooManager(AppLovinInterstitialAdManager adManager, AdCallback callback) {
        this.adManager = adManager;
        this.callback = callback;
    }
    
    /**
     * Build external file reference
     * 
     * @param context
     * @param fileName
     * @return null when external storage is not available
     */
    public static File getExternalTattooFile(Context context, String fileName) {
        // Null when external storage is not mounted or the app directory cannot be created.
        final File externalDir = getExternalAppDir(context);
        if (externalDir == null) {
            return null;
        }
        return new File(externalDir, buildFileName(context, false, fileName));
    }
    
    
    /**
     * Build file reference in the public pictures directory
     * 
     * @param context
     * @param fileName
     * @return null when external storage is not available
     */
    public static File getPicturesTattooFile(Context context, String fileName) {
        final File externalDir = getPicturesDir();
        if (externalDir == null) {
            return null;
        }
        return new File(externalDir, buildFileName(context, true, fileName));
    }

    /**
     * Build private file reference
     * 
     * @param context
     * @param fileName
     * @return
     */
    public static File getPrivateTattooFile(Context context, String fileName) {
        final File internalDir = getInternalAppDir(context);
        return new File(internalDir, buildFileName(context, false, fileName));
    }
    
    /**
     * List all tattoo files in public and private directories
     * 
     * @param context
     * @return
     */
    public static List listTattooFiles(Context context) {
        // Any source may add nothing: unavailable storage and unreadable directories give empty
        // lists.
        final List bitmapFiles = new LinkedList();
        bitmapFiles.addAll(listFilesWithPrefix(getExternalAppDir(context), null));
        // The public Pictures directory is shared with other apps, so only files starting with the
        // app name plus underscore are taken. The app's own external directory is listed in full.
        bitmapFiles.addAll(listFilesWithPrefix(getPicturesDir(), getAppPrefixWithUnderscore(context)));
        // Private files use the fixed "photo" prefix, matching buildFileName with external false.
        bitmapFiles.addAll(listFilesWithPrefix(getInternalAppDir(context), "photo"));
        
        // FileModifiedComparator decides the order, and it mixes the three sources into one list.
        Collections.sort(bitmapFiles, new FileModifiedComparator());
        return bitmapFiles;
    }
    
    /**
     * A null prefix accepts every file. A null dir, or one whose listFiles returns null because it
     * is missing or unreadable, gives an empty list.
     */
    private static List listFilesWithPrefix(File dir, String prefix) {
        final List bitmapFiles = new LinkedList();
        if(dir != null) {
            final File[] files = dir.listFiles();
            if(files != null) {
                for (File file : files) {
                    if ((prefix == null) || file.getName().startsWith(prefix)) {
                        bitmapFiles.add(file);
                    }
                }
            }
        }
        return bitmapFiles;
    }
    
    /**
     * @param context
     * @return external dir for this app or null if not available
     */
    public static File getExternalAppDir(Context context) {
        // The mkdirs result is ignored. The exists check covers both a directory that was already
        // there and a failed creation.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File appDir = new File(Environment.getExternalStorageDirectory(), getAppPrefix(context));
            appDir.mkdirs();
            return (appDir.exists() ? appDir : null);
        }
        return null;
    }
    
    /**
     * Same null rules as getExternalAppDir, applied to the shared public Pictures directory.
     */
    private static File getPicturesDir() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            appDir.mkdirs();
            return (appDir.exists() ? appDir : null);
        }
        return null;
    }
    
    /**
     * Never null. Unlike the external variants, existence after mkdirs is not checked.
     */
    private static File getInternalAppDir(Context context) {
        File appDir = new File(context.getFilesDir(), getAppPrefix(context));
        appDir.setReadable(true, false);
        appDir.setWritable(true);
        appDir.setExecutable(true, false);
        appDir.mkdirs();
        return appDir;
    }
    
    /**
     * The name is prefix + local timestamp with second resolution + fileName. For example, a
     * private file with fileName ".png" becomes "photo", the timestamp, then ".png". External
     * files use "<app name>_" so listTattooFiles can pick them out of the shared directory. Two
     * calls in the same second with the same fileName give the same name.
     */
    private static String buildFileName(Context context, boolean external, String fileName) {
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        String prefix = external ? getAppPrefixWithUnderscore(context) : "photo";
        return prefix + now.format2445() + fileName;
    }
    
    /**
     * The application object must be a TattooLibraryApp, or this cast throws ClassCastException.
     */
    private static String getAppPrefix(Context context) {
        return ((TattooLibraryApp)context.getApplicationContext()).getAppName();
    }
    
    private static String getAppPrefixWithUnderscore(Context context) {
        return getAppPrefix(context) + "_";
    }
    
    /**
     * Creates a transparent full-screen dialog showing the given card. Clicking the card dismisses the dialog.
     * 
     * @param context
     * @param animationDialog
     * @param onDismissListener
     * @return
     */
    public static Dialog createCardDialog(Context context, AnimationDialog animationDialog, DialogInterface.OnDismissListener onDismissListener) {
        // The card layout becomes this dialog's content view. A layout already attached to another
        // dialog cannot be added again, so each AnimationDialog backs one dialog. The animation
        // starts on show, and the caller's dismiss listener is handed to AnimationRecycleListener.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(animationDialog.layout);
        animationDialog.layout.setOnClickListener(new DialogDismissClickListener(dialog));
        dialog.setOnShowListener(new AnimationStartListener(animationDialog));
        dialog.setOnDismissListener(new AnimationRecycleListener(animationDialog, onDismissListener));
        return dialog;
    }
    
    /**
     * Each promo card sets three layout values. positionFactor is the card's top-left corner as
     * fractions of screen width and height. sizeFactor is the card width as a fraction of screen
     * width. The three RectF values give left, top, right and bottom as fractions of the card, for
     * the tattoo image, the title and the info text.
     */
    public static AnimationDialog createPromoCard1(Context context) {
        AnimationDialog animationDialog = inflateCard(context, R.drawable.card_layout_photo,
                createAnimation(context, R.drawable.floral_1, R.drawable.floral_2), R.string.card_1_title_default, R.string.card_1_message_default);
        PointF positionFactor = new PointF(0.125f,0.15f); //position on screen
        float sizeFactor = 0.75f; //relation between width of given photo and dialog width
        
        //relative layout of elements on card. It depends on photo resolution and proportions. 
        layoutCard(animationDialog, 
                computeCardRect(context, positionFactor, sizeFactor, animationDialog.background.getDrawable()), 
                new RectF(0.055f, 0.4f, 0.885f, 0.92f), 
                new RectF(0.15f, 0.1f, 0.85f, 0.42f), 
                new RectF(0.16f, 0.72f, 0.44f, 0.88f));
        
        animationDialog.info.setTextColor(Color.BLACK); //some text color changes, specific for each layout
        
        return animationDialog;
    }
    
    /**
     * Info text id 0 keeps the layout's default text. The all-zero info rect gives that view zero
     * size, so no info text shows.
     */
    public static AnimationDialog createPromoCard2(Context context) {
        AnimationDialog animationDialog = inflateCard(context, R.drawable.card_layout_small_image,
                createAnimation(context, R.drawable.cassete_1, R.drawable.cassete_2), R.string.card_2_title_default, 0);
        PointF positionFactor = new PointF(0.125f,0.35f); //position on screen
        float sizeFactor = 0.75f; //relation between width of given photo and dialog width
        
        //relative layout of elements on card. It depends on photo resolution and proportions. 
        layoutCard(animationDialog, 
                computeCardRect(context, positionFactor, sizeFactor, animationDialog.background.getDrawable()), 
                new RectF(0.65f, 0.25f, 0.84f, 0.75f), 
                new RectF(0.04f, 0.2f, 0.48f, 0.8f), 
                new RectF(0,0,0,0));
        
        return animationDialog;
    }
    
    public static AnimationDialog createPromoCard3(Context context) {
        AnimationDialog animationDialog = inflateCard(context, R.drawable.card_layout_small_image,
                createAnimation(context, R.drawable.chineese_1, R.drawable.chineese_2), R.string.card_3_title_default, 0);
        PointF positionFactor = new PointF(0.15f,0.62f); //position on screen
        float sizeFactor = 0.75f; //relation between width of given photo and dialog width
        
        //relative layout of elements on card. It depends on photo resolution and proportions. 
        layoutCard(animationDialog, 
                computeCardRect(context, positionFactor, sizeFactor, animationDialog.background.getDrawable()), 
                new RectF(0.61f, 0.23f, 0.88f, 0.77f), 
                new RectF(0.04f, 0.2f, 0.48f, 0.8f), 
                new RectF(0,0,0,0));
        
        return animationDialog;
    }
    
    public static AnimationDialog createPromoCard4(Context context) {
        AnimationDialog animationDialog = inflateCard(context, R.drawable.card_layout_photo,
                createAnimation(context, R.drawable.castle_1, R.drawable.castle_2), R.string.card_4_title_default, R.string.card_1_message_default);
        PointF positionFactor = new PointF(0.125f,0.15f); //position on screen
        float sizeFactor = 0.75f; //relation between width of given photo and dialog width
        
        //relative layout of elements on card. It depends on photo resolution and proportions. 
        layoutCard(animationDialog, 
                computeCardRect(context, positionFactor, sizeFactor, animationDialog.background.getDrawable()), 
                new RectF(0.055f, 0.4f, 0.885f, 0.92f), 
                new RectF(0.15f, 0.1f, 0.85f, 0.42f), 
                new RectF(0.12f, 0.7f, 0.34f, 0.86f));
        
        animationDialog.info.setTextColor(Color.BLACK); //some text color changes, specific for each layout
        
        return animationDialog;
    }
    
    public static AnimationDialog createPromoCard5(Context context) {
        AnimationDialog animationDialog = inflateCard(context, R.drawable.card_layout_small_image,
                createAnimation(context, R.drawable.tshirt_skull_1, R.drawable.tshirt_skull_2), R.string.card_5_title_default, 0);
        PointF positionFactor = new PointF(0.125f, 0.35f); //position on screen
        float sizeFactor = 0.75f; //relation between width of given photo and dialog width
        
        //relative layout of elements on card. It depends on photo resolution and proportions. 
        layoutCard(animationDialog, 
                computeCardRect(context, positionFactor, sizeFactor, animationDialog.background.getDrawable()), 
                new RectF(0.55f, 0.05f, 0.98f, 0.95f), 
                new RectF(0.08f, 0.15f, 0.46f, 0.85f), 
                new RectF(0, 0, 0,0));
        animationDialog.title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); //left aligned and vertically centered
        
        return animationDialog;
    }
    
    public static AnimationDialog createPromoCard6(Context context) {
        AnimationDialog animationDialog = inflateCard(context, R.drawable.card_layout_small_image,
                createAnimation(context, R.drawable.anchor_1, R.drawable.anchor_2), R.string.card_6_title_default, R.string.card_6_message_default);
        PointF positionFactor = new PointF(0.2f,0.6f); //position on screen
        float sizeFactor = 0.75f; //relation between width of given photo and dialog width
        
        //relative layout of elements on card. It depends on photo resolution and proportions. 
        layoutCard(animationDialog, 
                computeCardRect(context, positionFactor, sizeFactor, animationDialog.background.getDrawable()), 
                new RectF(0.56f, 0.08f, 0.96f, 0.9f), 
                new RectF(0.08f, 0.15f, 0.46f, 0.85f), 
                new RectF(0.73f, 0.13f, 0.89f, 0.225f));
        animationDialog.title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); //left aligned and vertically centered
        
        return animationDialog;
    }
    
    public static AnimationDialog createPromoCard7(Context context) {
        AnimationDialog animationDialog = inflateCard(context, R.drawable.card_layout_special_image,
                createAnimation(context, R.drawable.lion_1, R.drawable.lion_2), R.string.card_7_title_default, 0);
        PointF positionFactor = new PointF(0.02f,0.33f); //position on screen
        float sizeFactor = 0.66f; //relation between width of given photo and dialog width
        
        //relative layout of elements on card. It depends on photo resolution and proportions. 
        layoutCard(animationDialog, 
                computeCardRect(context, positionFactor, sizeFactor, animationDialog.background.getDrawable()), 
                new RectF(0.565f, 0.05f, 0.985f, 0.95f), 
                new RectF(0.07f, 0.2f, 0.5f, 0.8f), 
                new RectF(0,0,0,0));
        animationDialog.title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); //left aligned and vertically centered
        
        return animationDialog;
    }
    
    public static AnimationDialog createPromoCard8(Context context) {
        AnimationDialog animationDialog = inflateCard(context, R.drawable.card_layout_special_image,
                createAnimation(context, R.drawable.rose_1, R.drawable.rose_2), R.string.card_8_title_default, 0);
        PointF positionFactor = new PointF(0.02f,0.13f); //position on screen
        float sizeFactor = 0.66f; //relation between width of given photo and dialog width
        
        //relative layout of elements on card. It depends on photo resolution and proportions. 
        layoutCard(animationDialog, 
                computeCardRect(context, positionFactor, sizeFactor, animationDialog.background.getDrawable()), 
                new RectF(0.565f, 0.05f, 0.985f, 0.95f), 
                new RectF(0.07f, 0.2f, 0.5f, 0.8f), 
                new RectF(0,0,0,0));
        animationDialog.title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); //left aligned and vertically centered
        
        return animationDialog;
    }
    
    /**
     * Creates animation from resource ids
     * @param context app context
     * @param drawableIds any number of frames, in order
     * @return
     */
    private static AnimationDrawable createAnimation(Context context, Integer... drawableIds) {
        // Each frame shows for 500 ms and the sequence loops, so a two-frame card completes one
        // cycle per second.
        AnimationDrawable anim = new AnimationDrawable();
        for(Integer drawableId : drawableIds) {
            anim.addFrame(context.getResources().getDrawable(drawableId), 500);
        }
        anim.setOneShot(false);
        return anim;
    }
    
    private static Rect computeCardRect(Context context, PointF position, float widthFactor, Drawable background) {
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Height follows the background's intrinsic aspect ratio so the card is not stretched.
        // Only the width is tied to screen size.
        final float aspectRatio = (float)background.getIntrinsicHeight() / (float)background.getIntrinsicWidth();
        Point topLeftPos = new Point((int)(position.x * screenWidth), (int)(position.y * screenHeight));
        int cardWidth = (int)(screenWidth * widthFactor);
        // Example: a 1080x1920 screen, position (0.125, 0.15), width factor 0.75 and a 400x300
        // background give left 135, top 288, width 810, height (int)(810*0.75) = 607.
        return new Rect(topLeftPos.x, topLeftPos.y, topLeftPos.x + cardWidth, topLeftPos.y + (int)(cardWidth * aspectRatio));
    }
    
    /**
     * Creates a card, inflating views and updating texts
     * @param resourceId background image
     * @param backgroundDrawable drawable shown in the card's image view
     * @param titleTextId title text, 0 to leave it unchanged
     * @param infoTextId info text, 0 to leave it unchanged
     * @return
     */
    private static AnimationDialog inflateCard(Context context, int resourceId, Drawable backgroundDrawable, int titleTextId, int infoTextId) {
        // Inflated without a parent, so the root's own layout_ attributes are dropped. The child
        // views keep RelativeLayout.LayoutParams, which layoutCard and layoutView cast to.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.card_layout, null);
        
        AnimationDialog animationDialog = new AnimationDialog(
                layout,
                (ImageView) layout.findViewById(R.id.background),
                (ImageView) layout.findViewById(R.id.image), 
                (TextFitTextView) layout.findViewById(R.id.text_title), 
                (TextFitTextView) layout.findViewById(R.id.text_info));
        
        animationDialog.background.setImageResource(resourceId);
        animationDialog.image.setImageDrawable(backgroundDrawable);
        
        if(titleTextId != 0) {
            animationDialog.title.setText(titleTextId);
        }
        if(infoTextId != 0) {
            animationDialog.info.setText(infoTextId);
        }
        return animationDialog;
    }
    
    private static void layoutCard(AnimationDialog animationDialog, Rect backgroundRect, RectF tattooRect, RectF title, RectF text) {
        
        //layout - window resize
        RelativeLayout.LayoutParams layoutParameters = (RelativeLayout.LayoutParams) animationDialog.background.getLayoutParams();
        // Margins are absolute screen pixels because the dialog is full screen. layoutView adds
        // the card offset to every child, so all views are placed in screen coordinates within one
        // RelativeLayout.
        layoutParameters.topMargin = backgroundRect.top;
        layoutParameters.leftMargin = backgroundRect.left;
        layoutParameters.width = backgroundRect.width();
        layoutParameters.height = backgroundRect.height();
        
        //background size and position
        animationDialog.background.setLayoutParams(layoutParameters);
        
        //tattoo sample
        layoutView(animationDialog.image, tattooRect, backgroundRect);
        //title and text
        layoutView(animationDialog.title, title, backgroundRect);
        layoutView(animationDialog.info, text, backgroundRect);
    }
    
    /**
     * Set over existing view new position and size. Those are computed based on:
     * @param view 
     * @param layoutRect - relative rectangle on the card
     * @param backgroundRect - rect (position and size of card) of card - where layoutRect will be applied (window screen coordinate)
     */
    private static void layoutView(View view, RectF layoutRect, Rect backgroundRect) {
        RelativeLayout.LayoutParams layoutParameters = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Example: with card (135, 288, 810x607) and rect (0.055, 0.4, 0.885, 0.92), top = 288+242
        // = 530, left = 135+44 = 179, width = 672 and height = 315. Every value is truncated by
        // the int casts.
        layoutParameters.topMargin = backgroundRect.top + (int)(layoutRect.top * backgroundRect.height());
        layoutParameters.leftMargin = backgroundRect.left + (int)(layoutRect.left * backgroundRect.width());
        layoutParameters.width = (int)(layoutRect.width() * backgroundRect.width());
        layoutParameters.height = (int)(layoutRect.height() * backgroundRect.height());
        view.setLayoutParams(layoutParameters);
    }

    /**
     * All usage state lives in the private "UsagePreferences" file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("UsagePreferences", Context.MODE_PRIVATE);
    }

    /**
     * A missing or empty value and unparseable text both give null.
     */
    private static Calendar getStoredDate(Context context, String key) {
        final String dateString = getPreferences(context).getString(key, "");
        if (dateString.length() <= 0) {
            return null;
        }

        return parseDate(dateString);
    }

    public static void saveProReminderDate(Context context) {
        // Only the day is stored, so the reminder check works in whole days. commit writes
        // synchronously.
        getPreferences(context).edit().putString("lastProVersionReminderDate", formatDate(Calendar.getInstance())).commit();
    }

    public static boolean wasProReminderShownToday(Context context) {
        final Calendar proReminderDate = getStoredDate(context, "lastProVersionReminderDate");
        if (proReminderDate == null) {
            return false;
        }

        final Calendar now = Calendar.getInstance();
        // The stored date parses to midnight of its day, so the hour of the save plays no part.
        return CalendarDayComparator.compareDays(proReminderDate, now) >= 0;
    }

    public static void saveExtraTattoosCount(Context context, int count) {
        final int currentValue = getExtraTattoosCount(context);
        // The diff must be taken before the count is overwritten. Stored 10 and new 14 gives diff
        // 4; saving 14 again gives diff 0.
        final int diff = count - currentValue;

        getPreferences(context).edit().putInt("extraTattoosDownloadedDiff", diff).commit();
        getPreferences(context).edit().putInt("extraTattoosDownloadedCount", count).commit();
    }

    public static int getExtraTattoosCount(Context context) {
        return getPreferences(context).getInt("extraTattoosDownloadedCount", 0);
    }

    public static int getExtraTattoosDiff(Context context) {
        return getPreferences(context).getInt("extraTattoosDownloadedDiff", 0);
    }

    public static void setShowExtraDialog(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("showExtraTattoosDownloadedDialog", value).commit();
    }

    public static boolean shouldShowExtraDialog(Context context) {
        return getPreferences(context).getBoolean("showExtraTattoosDownloadedDialog", false);
    }

    /**
     * Every element must be a Picture, or the cast in the loop throws ClassCastException. Only new
     * tattoos get a date, and an existing date is never overwritten, so the first sighting counts.
     * apply writes asynchronously.
     */
    public static void markNewTattooInstallDates(Context context, List newTattoos) {
        final SharedPreferences pref = getPreferences(context);
        final SharedPreferences.Editor editor = pref.edit();
        final String nowStr = formatDate(Calendar.getInstance());

        for (Picture unlockedTattoo : (List<Picture>) newTattoos) {
            if (!unlockedTattoo.isNew()) {
                continue;
            }

            final String key = "newTattooInstallDate_" + unlockedTattoo.getName();
            if (!pref.contains(key)) {
                editor.putString(key, nowStr);
            }
        }

        editor.apply();
    }

    /**
     * Returns 0 when no date is stored. The stored date is midnight of the install day, so on that
     * day the result is the part of today already passed, e.g. 0.75 at 18:00.
     */
    public static float getDaysSinceInstall(Context context, String tattooName) {
        final String key = "newTattooInstallDate_" + tattooName;
        final Calendar installDate = getStoredDate(context, key);
        if (installDate == null) {
            return 0;
        } else {
            final Calendar now = Calendar.getInstance();
            // The divisor is 86,400,000 ms per day. Making it a float keeps the fractional part.
            return (now.getTimeInMillis() - installDate.getTimeInMillis()) / (1000f * 60 * 60 * 24);
        }
    }

    private static Calendar parseDate(String dateString) {
        final Calendar calendar = Calendar.getInstance();
        try {
            // Parsed in the default time zone. Locale.US keeps the digits ASCII whatever the
            // device locale. A new SimpleDateFormat per call lets these static helpers run on any
            // thread.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            calendar.setTime(sdf.parse(dateString));
        } catch (Exception e) {
            Log.i("UsageManager", "dateFromString exception: " + e.getMessage());
            // Any parse failure is logged and treated as no stored date.
            return null;
        }
        return calendar;
    }

    private static String formatDate(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(calendar.getTime());
    }
    
    /**
     * Reads unlocked tattoos preference into memory - to avoid calling preferences every time
     * 
     * @param context
     */
    private static void loadUnlockedTattoos(Context context) {
        String serializedUnlocked = getPreferences(context).getString("unlockedTattoos", "");
        unlockedTattoos = splitToSet(serializedUnlocked);
    }
    
    /**
     * Convenience method for splitting strings into set. Works for both when given string is single value and when it 
     * is collection of values.
     * 
     * @param serializedUnlocked
     * @return
     */
    private static Set splitToSet(String serializedUnlocked) {
        Set tempUnlockedTattoos = new LinkedHashSet();
        // Empty input gives an empty set; without this check split would yield one empty name.
        // LinkedHashSet keeps the stored order and collapses repeats, so "a;b;a" gives {a, b}.
        if(serializedUnlocked.length() > 0) {
            for(String unlocked : serializedUnlocked.split(";")) {
                tempUnlockedTattoos.add(unlocked);
            }
        }
        return tempUnlockedTattoos;
    }
    
    /**
     * Adds tattoo resource name to preferences
     * 
     * @param context
     * @param resourceName
     */
    public static synchronized void unlockTattoo(Context context, String resourceName) {
        // Appends even when the name is already stored, so the string may repeat names while the
        // cached set collapses them. A name containing ';' is read back as two names. Synchronized
        // on the class so concurrent unlocks in this process do not lose each other's append.
        String unlockedSerialized = getPreferences(context).getString("unlockedTattoos", "");
        unlockedSerialized += (unlockedSerialized.length()>0?";":"") + resourceName;
        getPreferences(context).edit().putString("unlockedTattoos", unlockedSerialized).commit();
        // Refreshes the cache so isTattooUnlocked sees the new name at once.
        loadUnlockedTattoos(context);
    }
    
    /**
     * @param context
     * @return true when tattoo is unlocked
     */
    public static synchronized boolean isTattooUnlocked(Context context, String resourceName) {
        // Loaded on first use only. After that, reads come from the cache, so preference edits
        // made outside unlockTattoo are not seen.
        if(unlockedTattoos == null) {
            loadUnlockedTattoos(context);
        }
        return unlockedTattoos.contains(resourceName);
    }
    
    public static synchronized int getUnlockedCount(Context context) {
        if(unlockedTattoos == null) {
            loadUnlockedTattoos(context);
        }
        // Counts distinct names, not stored entries.
        return unlockedTattoos.size();
    }
    
    /**
     * @return true when promotions need to be updated
     */
    public static boolean isPromotionUpdateNeeded(Context context) {
        // Defaults to true, so a fresh install reports that an update is needed.
        return getPreferences(context).getBoolean("promotionTattoosUpdateNeeded", true);
    }
    
    /**
     * Marks as "need to update" or "already updated"
     * 
     * @param context
     * @param updateNeeded
     */
    public static void setPromotionUpdateNeeded(Context context, boolean updateNeeded) {
        getPreferences(context).edit().putBoolean("promotionTattoosUpdateNeeded", updateNeeded).commit();
    }
    
    /**
     * @return tattoo promotion resource names
     */
    public static Set getPromotionTattoos(Context context) {
        String serializedUnlocked = getPreferences(context).getString("promotionTattoos", "");
        return splitToSet(serializedUnlocked);
    }
    
    /**
     * Sets promotion tattoos
     * @param context
     * @param tattooResourceNames array of tattoo promo resource names
     */
    public static void setPromotionTattoos(Context context, String... tattooResourceNames) {
        // Joins with ';' and drops the trailing separator: ("a", "b") stores "a;b". With no names
        // it stores "", which getPromotionTattoos reads as an empty set.
        StringBuilder serialized = new StringBuilder();
        for(String resourceName : tattooResourceNames) {
            serialized.append(resourceName).append(";");
        }
        if(serialized.length() > 0) {
            serialized.deleteCharAt(serialized.length() - 1);
        }
        getPreferences(context).edit().putString("promotionTattoos", serialized.toString()).commit();
    }
    
    /**
     * @return when promotion tattoos were updated last time
     */
    public static long getLastPromotionUpdateTime(Context context) {
        // Returns 0 when never set. The unit is whatever setLastPromotionUpdateTime received.
        return getPreferences(context).getLong("lastPromotionUpdateTime", 0l);
    }
    
    /**
     * Store new promotion update time
     * 
     * @param context
     * @param time
     */
    public static void setLastPromotionUpdateTime(Context context, long time) {
        getPreferences(context).edit().putLong("lastPromotionUpdateTime", time).commit();
    }

    @Override
    public final void adHidden(com.applovin.sdk.AppLovinAd ad) {
        // Forwarded with adManager as the source. Nothing happens without a callback.
        if(callback != null) {
            callback.onAdClosed(adManager);
        }
    }

    @Override
    public final void adDisplayed(com.applovin.sdk.AppLovinAd ad) {
        if(callback != null) {
            callback.onAdOpened(adManager);
        }
    }
}
