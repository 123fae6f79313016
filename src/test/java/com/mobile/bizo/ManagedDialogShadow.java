package com.mobile.bizo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

/**
 * Host fix: Robolectric's showDialog asks the one-argument onCreateDialog(int) and onPrepareDialog(int, Dialog),
 * where Android asks onCreateDialog(int, Bundle) and onPrepareDialog(int, Dialog, Bundle), the forms this app overrides.
 * Registered for every test in robolectric.properties.
 */
@Implements(Activity.class)
public class ManagedDialogShadow extends ShadowActivity
{
	@RealObject
	private Activity activity;

	@Implementation
	protected boolean showDialog(int id, Bundle args)
	{
		// Robolectric's own cache of created dialogs, reused so each id is created only once, as
		// on Android.
		Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
		Dialog dialog = dialogs.get(id);
		if (dialog == null)
		{
			// Reflection reaches the protected two-argument form this app overrides.
			dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog", ClassParameter.from(int.class, id),
					ClassParameter.from(Bundle.class, args));
			// No dialog for this id: nothing is cached or shown.
			if (dialog == null)
			{
				return false;
			}
			// as Activity.createDialog does: the dialog is created before onPrepareDialog sees it
			ReflectionHelpers.callInstanceMethod(dialog, "dispatchOnCreate", ClassParameter.from(Bundle.class, null));
			dialogs.put(id, dialog);
		}
		// Prepared on every show, with this show's args.
		ReflectionHelpers.callInstanceMethod(activity, "onPrepareDialog", ClassParameter.from(int.class, id),
				ClassParameter.from(Dialog.class, dialog), ClassParameter.from(Bundle.class, args));
		dialog.show();
		return true;
	}
}
