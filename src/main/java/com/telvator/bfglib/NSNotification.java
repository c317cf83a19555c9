package com.telvator.bfglib;

/**
 * A named message, with an optional object, posted through the NSNotificationCenter.
 */
public class NSNotification {
	private String mName;
	private Object mObject;

	public static NSNotification notificationWithName(String name, Object object) {
		NSNotification notification = new NSNotification();
		notification.mName = name;
		notification.mObject = object;
		return notification;
	}

	public String getName() {
		return mName;
	}

	public Object getObject() {
		return mObject;
	}
}
