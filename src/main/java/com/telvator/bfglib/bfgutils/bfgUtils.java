package com.telvator.bfglib.bfgutils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.telvator.bfglib.bfgManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Scanner;
import java.util.Vector;

/**
 * Resource look-ups by name in the package of bfgManager.getBaseContext().
 */
public class bfgUtils {
	private static final String TAG = "bfgUtils";

	private static bfgUtils z_sharedInstance = null;

	public static bfgUtils sharedInstance() {
		if (z_sharedInstance == null) {
			z_sharedInstance = new bfgUtils();
		}
		return z_sharedInstance;
	}

	/**
	 * @return 0, 1, 2 or 3 for a small, normal, large or xlarge screen. A screen of undefined size
	 * counts as normal.
	 */
	public int getScreenResolutionType() {
		final int size = bfgManager.getBaseContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return (size == Configuration.SCREENLAYOUT_SIZE_UNDEFINED) ? 1 : size - 1;
	}

	/**
	 * @return The id of the resource, or 0 when there is none.
	 */
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getStringFromRes(String name) {
		final Context context = bfgManager.getBaseContext();
		return context.getString(getResourceId(context, "string", name));
	}

	public static int getColorFromRes(String name) {
		final Context context = bfgManager.getBaseContext();
		return context.getResources().getColor(getResourceId(context, "color", name));
	}

	/**
	 * Parses the raw resource of that name as JSON: objects become Hashtables, arrays Vectors.
	 * @return null when there is no such resource or it is no JSON object.
	 */
	@SuppressWarnings("unchecked")
	public static Hashtable<String, Object> getJSONObjectFromRes(String name) {
		final Context context = bfgManager.getBaseContext();
		final int id = getResourceId(context, "raw", name);
		if (id == 0) {
			return null;
		}
		final Scanner scanner = new Scanner(context.getResources().openRawResource(id), "UTF-8");
		try {
			return (Hashtable<String, Object>) fromJSON(new JSONObject(scanner.useDelimiter("\\A").next()));
		} catch (JSONException e) {
			Log.e(TAG, "Cannot parse raw resource " + name, e);
			return null;
		} finally {
			scanner.close();
		}
	}

	private static Object fromJSON(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			final JSONObject object = (JSONObject) value;
			final Hashtable<String, Object> table = new Hashtable<String, Object>();
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				final String key = keys.next();
				table.put(key, fromJSON(object.get(key)));
			}
			return table;
		}
		if (value instanceof JSONArray) {
			final JSONArray array = (JSONArray) value;
			final Vector<Object> vector = new Vector<Object>();
			for (int i = 0; i < array.length(); i++) {
				vector.add(fromJSON(array.get(i)));
			}
			return vector;
		}
		return value;
	}
}
