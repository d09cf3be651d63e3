/*
 * Stores a request path and turns the constructor arguments into strings, which subclasses place
 * into an ordered parameter map via composeParams.
 */
package com.belsania.recipefinder.network;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseRequest<T> implements Request<T> {

	private String baseUrl;

	/**
	 * Keeps insertion order, so query parameters go out in the order composeParams adds them. Null
	 * values are dropped instead of being stored.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>() {
		@Override
		public String put(String key, String value) {
			// skip params with null values
			return value == null ? null : super.put(key, value);
		}
	};

	public BaseRequest(String baseUrl, Object... queryParams) {
		this.baseUrl = baseUrl;
		// Runs inside the constructor, so a subclass's composeParams executes before that
		// subclass's own fields are initialised.
		composeParams(params, objectsToStrings(queryParams));
	}

	private static String[] objectsToStrings(Object[] objects) {
		if (objects != null) {
			String[] stringsArray = new String[objects.length];
			for (int i = 0; i < objects.length; i++)
				stringsArray[i] = objectToString(objects[i]);
			return stringsArray;
		}
		// A null argument array reaches composeParams as null.
		return null;
	}

	/**
	 * A null argument becomes "" and is still sent. A Long[] of {1, 2, 3} becomes "1,2,3", and an
	 * empty one becomes "".
	 */
	private static String objectToString(Object object) {
		if (object == null)
			return "";
		
		if (object instanceof Long[]) {
			StringBuilder b = new StringBuilder();
			for (Long l : (Long[]) object)
				b.append(l).append(',');
            if (b.length() > 0)
				return b.substring(0, b.length() - 1);
			else
				return b.toString();
		}
		
		return object.toString();
	}

	@Override
	public String getUrl() {
		return baseUrl;
	}

	@Override
	public Map<String, String> getParams() {
		return params;
	}

	protected abstract void composeParams(Map<String, String> params, String... strings);

}
