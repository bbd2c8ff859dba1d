/*
 * Turns a configuration string into a string-to-string map and serves typed lookups with defaults.
 * Parsing runs once, in the constructor. A JSON object is read key by key; input that fails JSON
 * parsing is instead split on SEPARATOR into key=value pairs. After release the map is null:
 * getters then return their defaults, getValues returns null and isEmpty cannot be used.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class RemoteConfig {

	public static int guard;
	private Map<String, String> values;
	private String rawConfig;
	/**
	 * Separator for the key=value fallback format, built once by the static block below.
	 */
	private static final String SEPARATOR;

	static {
		StringBuilder sb = new StringBuilder("wo");
		// each char is XORed with a key chosen by its index modulo 7
		for (int j = 0; j < sb.length(); j++) {
			int k = j % 7;
			sb.setCharAt(j, (char) (sb.charAt(j) ^ (k == 0 ? 43 : k == 1 ? 19 : k == 2 ? 63 : k == 3 ? 97 : k == 4 ? 54 : k == 5 ? 53 : 20)));
		}
		SEPARATOR = sb.toString().intern();
	}

    public RemoteConfig(final String config) {
	      int n = RemoteConfig.guard;
	      this.values = new ConcurrentHashMap<>();
	      this.rawConfig = config;
	      this.parse();
	      if (n != 0) {
	         StringUtils.flag^=true;
	      }
    }
    
	private void parse() {
		int n = RemoteConfig.guard;
		if (StringUtils.isBlank(this.rawConfig)) {
			return;
		}
		try {
			final JSONObject jsonObject = new JSONObject(this.rawConfig);
			final Iterator<String> keys = jsonObject.keys();
			if (n != 0 || keys.hasNext()) {
				String key;
				do {
					key = keys.next().trim();
					// Keys and values are trimmed. optString turns non-string values, such as
					// numbers or nested objects, into their text form.
					this.values.put(key, jsonObject.optString(key, "").trim());
				} while (keys.hasNext());
			}
		} catch (Throwable throwable) {
			// not JSON: fall back to separated key=value pairs
			final String[] pairs = this.rawConfig.split(RemoteConfig.SEPARATOR);
			final int length = pairs.length;
			int i;
			if (n != 0) {
				i = 0;
			} else {
				i = 0;
				if (i >= length) {
					return;
				}
			}
			do {
				// A limit of 2 splits only at the first '=', so "a = b=c" gives key "a" and value
				// "b=c". Entries without '=' are skipped, and a repeated key keeps its last value.
				final String[] keyAndValue = pairs[i].split("=", 2);
				if (keyAndValue.length == 2) {
					this.values.put(keyAndValue[0].trim(), keyAndValue[1].trim());
				}
				++i;
			} while (i < length);
		}
	}

	public void release() {
		this.rawConfig = null;
		this.values.clear();
		this.values = null;
	}

	public boolean isEmpty() {
		return this.values.isEmpty();
	}

	public Map<String, String> getValues() {
		return this.values;
	}

	public int getInt(final String key, final int defaultValue) {
		return IntParser.parseOrDefault(getStringOrDefault(key, null), defaultValue);
	}

	public long getLong(final String key, final long defaultValue) {
		return ValueParser.parseLongOrDefault(getStringOrDefault(key, null), defaultValue);
	}

	public String getString(final String key) {
		return this.getStringOrDefault(key, null);
	}

	/**
	 * Falls back to defaultValue for a null key, after release, or when the key is absent. The
	 * typed getters pass null as the default here and leave the fallback to their parsers.
	 */
	public String getStringOrDefault(final String key, final String defaultValue) {
		if (key != null && this.values != null && this.values.containsKey(key)) {
			return this.values.get(key);
		}
		return defaultValue;
	}

	public boolean getBoolean(final String key, final boolean defaultValue) {
		return ValueParser.parseBooleanOrDefault(getStringOrDefault(key, null), defaultValue);
	}
}
