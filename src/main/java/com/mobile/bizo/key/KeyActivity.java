/*
 * Base activity for unlocking items with a typed key. It shows a dialog with a text field, checks
 * that the key is non-empty and alphanumeric, and runs an UnlockKeyModuleTask through a
 * ProgressTaskManager. The task outlives configuration changes: it is detached and returned as the
 * retained non-configuration instance, then reattached in onCreate. The result and error hooks
 * show toasts by default and can be overridden. unlockAllItems and unlockSomeItems do nothing
 * unless a subclass overrides them.
 */
package com.mobile.bizo.key;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.mobile.bizo.billing.ToastRunnable;
import com.mobile.bizo.mail.MailActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class KeyActivity extends MailActivity {
	/**
	 * Set by showKeyUnlockDialog and shown by onMalformedKeyError.
	 */
	private String malformedKeyText;
	private ProgressTaskManager taskManager;
	public static final String MALFORMED_KEY_ERROR = "Malformed key. Make sure it's typed correctly.";
	
	/**
	 * The current unlock task, handed over to the next instance across configuration changes.
	 */
	KeyModuleTask keyTask;
	private static final String ITEMS_UNLOCKED = "All items are now unlocked!";
	private static final String SOME_ITEMS_UNLOCKED = "Some items have been unlocked!";
	private static final String SERVER_ERROR = "Server didn't respond. Try again later or contact us if problem persists.";
	private static final String CONNECTION_ERROR = "Could not connect with server. Check your Internet connection.";
	private static final String DEVICE_ERROR = "Your device is not supported. We are sorry.";
	private static final String HASH_ERROR = "We are unable to verify your key. Please contact us.";
	private static final String KEY_ERROR = "Your key is incorrect or inactive.";
	
	protected void unlockAllItems() {};
	protected void unlockSomeItems(List<Integer> items) {};
	
	protected void onUnlockAllItems() {
		showToast(ITEMS_UNLOCKED);
	}
	
	protected void onUnlockSomeItems() {
		showToast(SOME_ITEMS_UNLOCKED);
	}
	
	protected boolean handleUnlockError(KeyModuleTask.KeyModuleResult keyModuleResult) {
		return false;
	}
	
	protected void onServerError() {
		showToast(SERVER_ERROR);
	}
	
	protected void onConnectionError() {
		showToast(CONNECTION_ERROR);
	}
	
	protected void onDeviceError() {
		showToast(DEVICE_ERROR);
	}
	
	protected void onHashError() {
		showToast(HASH_ERROR);
	}
	
	protected void onKeyError() {
		showToast(KEY_ERROR);
	}
	
	protected void onMalformedKeyError() {
		showToast(malformedKeyText);
	}
	
	/**
	 * Posted through runOnUiThread, so the hooks may be called from any thread.
	 */
	private void showToast(String text) {
		runOnUiThread(new ToastRunnable(this, text));
	}
	
	// end methods with stub by default implementation
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created on each onCreate, so a recreated activity gets a fresh manager bound to the new
		// instance.
		taskManager = new ProgressTaskManager(this, new KeyResultHandler(this));
		
		// After a configuration change, the previous instance's task comes back here and is
		// attached to the new manager.
		if(getLastCustomNonConfigurationInstance()!=null && (getLastCustomNonConfigurationInstance() instanceof KeyModuleTask)) {
			keyTask = (KeyModuleTask)getLastCustomNonConfigurationInstance();
			taskManager.attachTask(keyTask);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Hides progress while state is saved with a task in flight; onStart signals progress
		// again if the task is still held.
		if(taskManager!=null && taskManager.hasTask()) {
			taskManager.hideProgress();
		}
	}
	
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Detaches the task from this instance's manager and returns it, so the next instance can
		// reattach it in onCreate.
		taskManager.detachTask();
		return keyTask;
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		if(taskManager.hasTask()) {
			// Re-signals progress, with null arguments, for a task still held after a restart.
			taskManager.onProgress(null, null);
		}
	}
	
	public void showKeyUnlockDialog(String productGroup) {
		showKeyUnlockDialog(productGroup, "Unlock", "Type your key:", "Ok", "Cancel", MALFORMED_KEY_ERROR);
	}
	
	public void showKeyUnlockDialog(String productGroup, String title, String message, String positiveText, String cancelText, String malformedKeyErrorText) {
		showKeyUnlockDialog(productGroup, title, message, positiveText, cancelText, malformedKeyErrorText, (ShowInterstitialsCallback) null);
	}
	
	public void showKeyUnlockDialog(String productGroup, String title, String message, String positiveText, String cancelText, String malformedKeyErrorText, ShowInterstitialsCallback showInterstitialsCallback) {
		showKeyUnlockDialog(productGroup, title, message, positiveText, cancelText, malformedKeyErrorText, null, showInterstitialsCallback);
	}
	
	public void showKeyUnlockDialog(String productGroup, String title, String message, String positiveText, String cancelText, String malformedKeyErrorText, String unlockedText, ShowInterstitialsCallback showInterstitialsCallback) {
		// Kept in a field because the malformed-key toast is shown later from onMalformedKeyError.
		malformedKeyText = malformedKeyErrorText;
		
		final EditText input = new EditText(this);
		
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(message)
		.setView(input)
		.setPositiveButton(positiveText, new NoOpDialogClickListener(this))
		.setNegativeButton(cancelText, null)
		.create();
		
		dialog.show();
		// The button exists only after show(). Replacing its listener bypasses the builder's
		// automatic dismiss, so the dialog stays open unless UnlockKeyClickListener closes it.
		Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		btn.setOnClickListener(new UnlockKeyClickListener(this, input, productGroup, malformedKeyErrorText, unlockedText, dialog));
	}
	
	/**
	 * Returns false and shows the malformed-key error without starting a task. Otherwise it trims
	 * the key, starts a new task, replaces keyTask with it, and returns true.
	 */
	public boolean unlockWithKeyAsync(String appName, String unlockKey, String unlockedText, String progressMessage) {
		boolean taskStarted = true;
		
		if(isUnlockKeyMalformed(unlockKey)) {
			onMalformedKeyError();
			taskStarted = false;
		}else {
			keyTask = new UnlockKeyModuleTask(this, this, appName, unlockKey.trim(), progressMessage);
			taskManager.start(keyTask);
		}
		
		return taskStarted;
	}
	
	/**
	 * Check if informed unlockKey is malformed
	 */
	public boolean isUnlockKeyMalformed(String unlockKey) {
		boolean isUnlockKeyMalformed = false;
		// Matches any character that is not an ASCII letter or digit, so a single find() is enough
		// to reject a key. Example: " AB12 " trims to "AB12", which has no match and is accepted;
		// "AB-12" matches '-' and is malformed.
		final Pattern unlockKeyRegex = Pattern.compile("[^a-zA-Z0-9]");
		
		// A null or empty key is malformed without running the pattern.
		if(unlockKey == null || unlockKey.length() == 0) {
			isUnlockKeyMalformed = true;
		} else {
			final Matcher m = unlockKeyRegex.matcher(unlockKey.trim());
			if(m.find()) {
				isUnlockKeyMalformed = true;
			}
		}
		
		return isUnlockKeyMalformed;
	}
}
