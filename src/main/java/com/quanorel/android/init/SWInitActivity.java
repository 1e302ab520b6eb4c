/*
 * Reads launch parameters for an Activity from its Intent. onCreate captures the Intent's data Uri
 * and extras. When a Uri is present, every getter reads that Uri's query parameters and ignores
 * extras, even for keys the Uri lacks. Without a Uri, the getters read extras, and with neither,
 * they return the supplied default. Before onCreate runs, hasData is false and extras is null, so
 * every getter returns its default and getString returns null.
 */
package com.quanorel.android.init;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 *
 * @description: 从Intent的data或extras中读取参数，有data时优先使用data
 */
public abstract class SWInitActivity extends Activity {

	// ===========================================================
	// Fields
	// ===========================================================

	private boolean hasData = false;
	private Uri data = null;
	private Bundle extras = null;


	public boolean getBoolean(String key, boolean defaultValue) {
		if (hasData) {
			// A missing parameter gives the default. "false" or "0" in any case gives false, and
			// any other value gives true.
			return data.getBooleanQueryParameter(key, defaultValue);
		} else if (extras != null) {
			return extras.getBoolean(key, defaultValue);
		}
		return defaultValue;
	}

	public byte getByte(String key, byte defaultValue) {
		if (hasData) {
			try{
				// A missing parameter makes parseByte throw NumberFormatException, which returns
				// the default. Out-of-range text such as "200" does the same.
				return Byte.parseByte(data.getQueryParameter(key));
			}catch(NumberFormatException e){
				return defaultValue;
			}
		} else if (extras != null) {
			return extras.getByte(key, defaultValue);
		}
		return defaultValue;
	}

	public char getChar(String key, char defaultValue) {
		if (hasData) {
			try{
				String c = data.getQueryParameter(key);
				// Only a one-character value is accepted; for example "ab" gives the default.
				if (c != null && c.length() == 1) {
					return c.charAt(0);
				}
				return defaultValue;
			}catch(NumberFormatException e){
				return defaultValue;
			}
		} else if (extras != null) {
			return extras.getChar(key, defaultValue);
		}
		return defaultValue;
	}

	public double getDouble(String key, double defaultValue) {
		if (hasData) {
			try{
				// parseDouble throws NullPointerException for a missing parameter, so both
				// exceptions are caught.
				return Double.parseDouble(data.getQueryParameter(key));
			}catch(NumberFormatException | NullPointerException e){
				return defaultValue;
			}
		} else if (extras != null) {
			return extras.getDouble(key, defaultValue);
		}
		return defaultValue;
	}

	public float getFloat(String key, float defaultValue) {
		if (hasData) {
			try{
				return Float.parseFloat(data.getQueryParameter(key));
			}catch(NumberFormatException | NullPointerException e){
				return defaultValue;
			}
		} else if (extras != null) {
			return extras.getFloat(key, defaultValue);
		}
		return defaultValue;
	}

	public int getInt(String key, int defaultValue) {
		if (hasData) {
			try{
				// A missing parameter or text such as "12.5" throws NumberFormatException and
				// yields the default.
				return Integer.parseInt(data.getQueryParameter(key));
			}catch(NumberFormatException e){
				return defaultValue;
			}
		} else if (extras != null) {
			return extras.getInt(key, defaultValue);
		}
		return defaultValue;
	}

	public long getLong(String key, long defaultValue) {
		if (hasData) {
			try{
				return Long.parseLong(data.getQueryParameter(key));
			}catch(NumberFormatException e){
				return defaultValue;
			}
		} else if (extras != null) {
			return extras.getLong(key, defaultValue);
		}
		return defaultValue;
	}

	public short getShort(String key, short defaultValue) {
		if (hasData) {
			try{
				return Short.parseShort(data.getQueryParameter(key));
			}catch(NumberFormatException e){
				return defaultValue;
			}
		} else if (extras != null) {
			return extras.getShort(key, defaultValue);
		}
		return defaultValue;
	}

	public String getString(String key) {
		if (hasData) {
			// The Uri path returns null for an absent key; this getter has no default.
			return data.getQueryParameter(key);
		} else if (extras != null) {
			return extras.getString(key);
		}
		return null;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		extras = (intent == null ? null : intent.getExtras());
		data = intent == null ? null : intent.getData();
		// Any non-null Uri switches every getter to query parameters, even a Uri with no query
		// string.
		hasData = ( (data == null) ? false : true );
	}

}
