/*
 * Keeps push settings (sender ID, notification types, large icon) and, on start, checks the device
 * and manifest setup before reusing or requesting a registration token. The token is kept in
 * PreferenceStore under "push.token", next to the app version code under "push.appversion", and is
 * thrown away once that version changes. Most preference reads and writes go through
 * runtimeManager.readState and are skipped while the SDK state is OFF. Notification types set
 * while they can't be stored are held in a field until start() writes them. Token requests run as
 * the "pushtoken" task, and a new or changed token is passed to PushTokenSender.
 */
package com.batch.android.module;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.batch.android.BatchPushReceiver;
import com.batch.android.BatchPushService;
import com.batch.android.PushNotificationType;
import com.batch.android.PushTokenSender;
import com.batch.android.runtime.SdkState;
import com.batch.android.runtime.StateListener;
import com.batch.android.util.Logger;
import com.batch.android.util.NamedTask;
import com.batch.android.util.PermissionChecker;
import com.batch.android.util.PlayServicesChecker;
import com.batch.android.util.PreferenceStore;
import com.batch.android.util.TaskExecutor;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Batch Push module
 *
 */
public class PushModule extends Module {

    /**
     * Singleton instance
     */
    private static PushModule instance = new PushModule();

    /**
     * Sender ID
     */
    String senderId;

    /**
     * Sender ID updated
     */
    private boolean senderIdUpdated = false;

    /**
     * Notif type
     */
    private int notificationType = 0;

    /**
     * Notif types
     */
    EnumSet notificationTypes;

    /**
     * Large icon
     */
    private Bitmap largeIcon;

    /**
     * Get notification type
     */
    public int getNotificationType() {
        return notificationType;
    }

    /**
     * Set notification type
     */
    public void setNotificationType(int notifType) {
        this.notificationType = notifType;
    }

    /**
     * Get the large icon
     */
    public Bitmap getLargeIcon() {
        return largeIcon;
    }

    /**
     * Set the large icon
     */
    public void setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }

    /**
     * Set the project number
     */
    public void setSenderId(String senderId) {
        // Setting the flag makes the next start() request a fresh token even if a valid one is
        // stored. start() clears the flag whether or not a request was made.
        this.senderId = senderId;
        this.senderIdUpdated = true;
    }

    /**
     * Dismiss all notifications of the application
     */
    public void dismissNotifications() {

        // While the SDK is OFF, the call only logs a warning and leaves the notifications alone.
        runtimeManager.readState(new StateListener() {
            public void onState(SdkState s) {
                if (s == SdkState.OFF) {
                    Logger.warning(
                        false,
                        "Batch.Push: Call to dismissBatchNotifications made while SDK is not started, please call this method only after Batch.onStart."
                    );
                } else {
                    try {
                        NotificationManager notificationManager =
                            (NotificationManager) runtimeManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        // cancelAll removes every notification this app has posted, not just those
                        // shown by this module. Any failure, such as a missing context, is logged
                        // and not rethrown.
                        notificationManager.cancelAll();
                    } catch (Exception e) {
                        Logger.error("Error while dismissing notifications", e);
                    }
                }
            }
        });
    }

    /**
     * Get the current push token.
     *
     * @return current push token or null
     */
    public String getPushToken() {
        // The builder is a mutable holder that the anonymous listener can append to, since
        // captured locals must be effectively final.
        final StringBuilder token = new StringBuilder();

        runtimeManager.readState(new StateListener() {
            public void onState(SdkState s) {
                if (s != SdkState.OFF) {
                    String tkn = loadStoredToken();
                    if (tkn != null) {
                        token.append(tkn);
                    }
                }
            }
        });

        // An empty builder, from state OFF or from no usable stored token, gives null instead of
        // an empty string.
        if (token.length() > 0) {
            return token.toString();
        }

        return null;
    }

    /**
     * Set the notification types
     */
    public void setNotificationTypes(EnumSet type) {
        // A null set is logged and ignored, so any types kept earlier stay pending.
        if (type == null) {
            Logger.error(false, "Batch.Push : Call to setNotificationsType with null type given, abording");
            return;
        }

        try {
            // The AtomicBoolean lets the listener report back whether the value was written.
            final AtomicBoolean stored = new AtomicBoolean(false);
            // Converting the set before the state check means a conversion error reaches the catch
            // below, and then nothing is stored or kept.
            final int notifType = PushNotificationType.toValue(type);

            // With no runtimeManager, stored stays false, so the types fall through to the pending
            // field.
            if (runtimeManager != null) {
                runtimeManager.readState(new StateListener() {
                    public void onState(SdkState s) {
                        if (s != SdkState.OFF) {
                            PreferenceStore
                                .getInstance(runtimeManager.getContext())
                                .set("push.notiftype", Integer.toString(notifType), true);
                            stored.set(true);
                        }
                    }
                });
            }

            // Pending types are written to "push.notiftype" by the next start(). A later call that
            // does store replaces the preference but does not clear this field.
            if (!stored.get()) {
                // Could not store them now, keep them until start
                this.notificationTypes = type;
            }
        } catch (Exception e) {
            Logger.error("Error while storing notification types", e);
        }
    }

    /*
     * Internal
     */

    /**
     * Load the registration id previously stored in preferences, if any
     *
     * @return A registration id or null
     */
    final String loadStoredToken() {
        try {
            // A token is only usable when it was saved under the current app version code.
            String registrationId = PreferenceStore.getInstance(runtimeManager.getContext()).get("push.token");

            if (registrationId != null) {
                String appVersion = PreferenceStore.getInstance(runtimeManager.getContext()).get("push.appversion");

                // For example, a token saved with version "12" is dropped once the installed
                // versionCode is 13, because "13" does not equal "12".
                if (!getAppVersion().equals(appVersion)) {
                    // App version was changed, discard the stored token
                    registrationId = null;
                }
            }

            return registrationId;
        } catch (Exception e) {
            Logger.error("Error while retrieving registration id", e);
        }

        return null;
    }

    /**
     * Gets the current app version.
     *
     * @return The current app version or the empty string
     */
    final String getAppVersion() {
        // Any failure to read package info is logged, and this initial value is returned.
        String appVersion = "";
        try {
            PackageInfo packageInfo = runtimeManager
                    .getContext()
                    .getPackageManager()
                    .getPackageInfo(runtimeManager.getContext().getPackageName(), 0);
            // The integer versionCode becomes its decimal string, so 7 becomes "7", which is the
            // form compared in loadStoredToken.
            appVersion = String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            Logger.error("Error while getting app version", e);
        }
        return appVersion;
    }

    /**
     * Request the device token to the provider by using the given senderId.
     */
    private void requestToken() {
        // The token fetch is submitted as a task to the TaskExecutor instead of running inline in
        // start().
        TaskExecutor.getInstance(runtimeManager.getContext()).submit(new NamedTask() {
            @Override
            public void run() {
                try {
                    // The context is checked again when the task runs and may have become null
                    // since it was submitted. Without a context, the task quits without fetching.
                    if (runtimeManager.getContext() == null) {
                        return;
                    }

                    // senderId is read when the task runs, so it uses the value current at that
                    // moment.
                    final String token = PlayServicesChecker.getRegistrationToken(runtimeManager.getContext(), senderId);

                    // A null or empty token is logged, and the stored token and version are left
                    // unchanged.
                    if (token == null || token.isEmpty()) {
                        Logger.error("No push token retreived");
                        return;
                    }

                    runtimeManager.readState(new StateListener() {
                        public void onState(SdkState s) {
                            // A token fetched while the SDK is OFF is dropped without being stored
                            // or sent.
                            if (s != SdkState.OFF) {
                                // Old rid
                                String oldToken = PreferenceStore
                                    .getInstance(runtimeManager.getContext())
                                    .get("push.token");

                                // The app version is saved next to the token so that
                                // loadStoredToken can discard it after an app update.
                                PreferenceStore
                                    .getInstance(runtimeManager.getContext())
                                    .set("push.appversion", getAppVersion(), true);

                                PreferenceStore.getInstance(runtimeManager.getContext()).set("push.token", token, true);
                                Logger.info(false, "Batch.Push: Registration id: " + token);

                                // Token refresh or changed ?
                                if (oldToken == null || !oldToken.equals(token)) {
                                    PushTokenSender.send(runtimeManager, token);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.error("Error while requesting push token", e);
                }
            }

            @Override
            public String getTaskIdentifier() {
                return "pushtoken";
            }
        });
    }

    /**
     * Check that the application includes the push service (BatchPushService)
     *
     * @return true if the the service is present
     */
    private boolean hasPushService() {
        // The service is asked for through an explicit Intent, so it matches only if the manifest
        // declares it. Any exception counts as absent.
        try {
            PackageManager pm = runtimeManager.getContext().getPackageManager();
            List matching = pm.queryIntentServices(
                new Intent(runtimeManager.getContext(), BatchPushService.class),
                PackageManager.MATCH_DEFAULT_ONLY
            );
            // One matching service is enough.
            return matching.size() > 0;
        } catch (Exception e) {
            Logger.error("Error while retrieving Push service", e);
        }

        return false;
    }

    /**
     * Check that the application includes the notification receiver (BatchPushReceiver)
     *
     * @return true if the the receiver is present
     */
    private boolean hasPushReceiver() {
        try {
            PackageManager pm = runtimeManager.getContext().getPackageManager();
            List intentReceivers = pm.queryBroadcastReceivers(
                new Intent(runtimeManager.getContext(), BatchPushReceiver.class),
                PackageManager.MATCH_DEFAULT_ONLY
            );
            // One matching receiver is enough, and an exception above makes the method return
            // false.
            return intentReceivers.size() > 0;
        } catch (Exception e) {
            Logger.error("Error while retrieving Push service", e);
        }

        return false;
    }

    /**
     * Check GCM Permission
     *
     * @return true if the permission is present
     */
    private boolean hasGcmPermission() {
        boolean granted = false;

        try {
            // A failed check is logged and treated as not granted, as in the other permission
            // checks.
            granted =
                PermissionChecker.hasPermission("com.google.android.c2dm.permission.RECEIVE", runtimeManager.getContext());
        } catch (Exception e) {
            Logger.error(
                "Error while checking com.google.android.c2dm.permission.RECEIVE permission",
                e
            );
        }

        return granted;
    }

    /**
     * Check C2DM Permission
     *
     * @return true if the permission is present
     */
    private boolean hasC2dmPermission() {
        boolean granted = false;

        try {
            // The permission name depends on the app: for package a.b the check is for
            // "a.b.permission.C2D_MESSAGE".
            granted =
                PermissionChecker.hasPermission(
                    runtimeManager.getContext().getPackageName() + ".permission.C2D_MESSAGE",
                    runtimeManager.getContext()
                );
        } catch (Exception e) {
            Logger.error("Error while checking C2D_MESSAGE permission", e);
        }

        return granted;
    }

    /**
     * Check Wakelock Permission
     *
     * @return true if the permission is present
     */
    private boolean hasWakeLockPermission() {
        boolean granted = false;

        try {
            granted = PermissionChecker.hasPermission("android.permission.WAKE_LOCK", runtimeManager.getContext());
        } catch (Exception e) {
            Logger.error("Error while checking android.permission.WAKE_LOCK permission", e);
        }

        return granted;
    }

    @Override
    public String getName() {
        return "push";
    }

    @Override
    public int getStatus() {
        // The status becomes 1 once any sender ID has been set and stays 0 until then.
        return senderId != null ? 1 : 0;
    }

    @Override
    public void start() {
        if (notificationTypes != null) {
            // Pending types are written inside the listener without checking for OFF, unlike
            // setNotificationTypes.
            runtimeManager.readState(new StateListener() {
                public void onState(SdkState s) {
                    try {
                        int notifType = PushNotificationType.toValue(notificationTypes);
                        PreferenceStore
                            .getInstance(runtimeManager.getContext())
                            .set("push.notiftype", Integer.toString(notifType), true);
                        // Clearing the field after a successful write stops later starts from
                        // writing it again. If an exception is thrown, the field stays pending for
                        // the next start().
                        notificationTypes = null;
                    } catch (Exception e) {
                        Logger.error("Error while saving temp notif type", e);
                    }
                }
            });
        }

        // Without a sender ID, the configuration checks and token handling are skipped entirely.
        if (hasSenderId() && checkConfiguration()) {
            // Try to read the stored token
            String oldToken = loadStoredToken();
            // A missing or outdated stored token, or a sender ID set since the last start,
            // triggers a new request. Otherwise the stored token is only logged.
            if (oldToken == null || senderIdUpdated) {
                // No usable token or the sender ID changed, request a new one
                Logger.info("Requesting new push token");
                requestToken();
            } else {
                Logger.info(false, "Batch.Push: Registration id: " + oldToken);
            }
        }

        // senderId has been used, set it to false
        senderIdUpdated = false;
    }

    /**
     * Checks that a sender ID has been given
     */
    private boolean hasSenderId() {
        return senderId != null;
    }

    /**
     * Check that everything is correctly configured
     */
    private boolean checkConfiguration() {
        // Checks run in a fixed order: Play Services, service, receiver, then the three
        // permissions. The first one that fails logs its own message and the method returns false.
        if (!PlayServicesChecker.isPlayServicesAvailable(runtimeManager.getContext())) {
            Logger.error(
                false,
                "Batch.Push : Unable to use GCM because Google Play Services are not available or not up-to-date, more info: https://docs.example/"
            );
        } else if (!hasPushService()) {
            Logger.error(
                false,
                "Batch.Push : BatchPushService is not declared in Manifest, please read the documentation for more info: https://docs.example/"
            );
        } else if (!hasPushReceiver()) {
            Logger.error(
                false,
                "Batch.Push : BatchPushReceiver is not declared in Manifest, please read the documentation for more info: https://docs.example/"
            );
        } else if (!hasGcmPermission()) {
            Logger.error(
                false,
                "Batch.Push : Permission com.google.android.c2dm.permission.RECEIVE is missing, please read the documentation for more info: https://docs.example/"
            );
        } else if (!hasC2dmPermission()) {
            Logger.error(
                false,
                "Batch.Push : Permission C2D_MESSAGE is missing, please read the documentation for more info: https://docs.example/"
            );
        } else if (!hasWakeLockPermission()) {
            Logger.error(
                false,
                "Batch.Push : Permission WAKE_LOCK is missing, please read the documentation for more info: https://docs.example/"
            );
        } else {
            // Only reached when every check passed.
            return true;
        }

        return false;
    }

    /**
     * Get the singleton instance
     *
     * @return push module singleton instance
     */
    public static PushModule getInstance() {
        return instance;
    }
}
