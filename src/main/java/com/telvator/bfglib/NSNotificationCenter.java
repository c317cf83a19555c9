package com.telvator.bfglib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Vector;

/**
 * Delivers posted NSNotifications on the main thread to the observers registered for their name.
 * An observer is called through its public method named by the selector, which takes the
 * NSNotification.
 */
public class NSNotificationCenter {
	private static final String TAG = "NSNotificationCenter";

	private static NSNotificationCenter z_defaultCenter = null;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Vector<Object[]> mObservers = new Vector<Object[]>();	// { observer, selector, name }

	public static synchronized NSNotificationCenter defaultCenter() {
		if (z_defaultCenter == null) {
			z_defaultCenter = new NSNotificationCenter();
		}
		return z_defaultCenter;
	}

	public void addObserver(Object observer, String selector, String name) {
		mObservers.add(new Object[] { observer, selector, name });
	}

	public void removeObserver(Object observer) {
		for (Object[] entry : new Vector<Object[]>(mObservers)) {
			if (entry[0] == observer) {
				mObservers.remove(entry);
			}
		}
	}

	/**
	 * @param delay Time in ms before the observers are called.
	 */
	public void postNotification(final NSNotification notification, int delay) {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				for (Object[] entry : new Vector<Object[]>(mObservers)) {
					if (entry[2].equals(notification.getName())) {
						try {
							entry[0].getClass().getMethod((String) entry[1], NSNotification.class)
									.invoke(entry[0], notification);
						} catch (ReflectiveOperationException e) {
							Log.e(TAG, "Cannot call " + entry[1] + " for " + notification.getName(), e);
						}
					}
				}
			}
		}, delay);
	}
}
