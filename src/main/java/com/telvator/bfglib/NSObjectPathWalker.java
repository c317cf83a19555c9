package com.telvator.bfglib;

import java.util.Hashtable;

/**
 * Reads a value out of nested dictionaries by a '/'-separated path, such as "a/b/c".
 */
public class NSObjectPathWalker {
	private Hashtable<String, Object> mDictionary;

	public static NSObjectPathWalker initWithDictionary(Hashtable<String, Object> dictionary) {
		NSObjectPathWalker walker = new NSObjectPathWalker();
		walker.mDictionary = dictionary;
		return walker;
	}

	/**
	 * @return The value at the path, or null where a key is missing or a step is no dictionary.
	 */
	public Object objectFromPath(String path) {
		Object current = mDictionary;
		for (String key : path.split("/")) {
			if (!(current instanceof Hashtable)) {
				return null;
			}
			current = ((Hashtable<?, ?>) current).get(key);
		}
		return current;
	}
}
