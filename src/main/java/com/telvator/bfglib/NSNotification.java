package com.telvator.bfglib;

/**
 * A named message posted through the NSNotificationCenter.
 */
public class NSNotification {
	private String mName;

	/**
	 * @param object Not kept: nothing reads it back.
	 */
	public static NSNotification notificationWithName(String name, Object object) {
		NSNotification notification = new NSNotification();
		notification.mName = name;
		return notification;
	}

	public String getName() {
		return mName;
	}
}
