// Stand-in for the Batch SDK PushNotificationType (how a push notification alerts; stored as Notification.DEFAULT_* flags).
package com.batch.android;

import android.app.Notification;

import java.util.EnumSet;

public enum PushNotificationType {
	SOUND(Notification.DEFAULT_SOUND), LIGHTS(Notification.DEFAULT_LIGHTS);

	private final int flag;

	PushNotificationType(int flag) {
		this.flag = flag;
	}

	public static int toValue(EnumSet types) {
		int value = 0;
		for (Object type : types)
			value |= ((PushNotificationType) type).flag;
		return value;
	}
}
