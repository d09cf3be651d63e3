/*
 * Sends an unsigned request to the "time" path and returns the body's "time" field as a Long.
 */
package com.belsania.recipefinder.network;

import com.google.gson.JsonSyntaxException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTimeRequest extends BaseRequest<Long> {

	private static final String BASE_URL = "time";

	public GetTimeRequest() {
		// The cast passes a null array instead of an array holding one null, so composeParams
		// receives null.
		super(BASE_URL, (Object[]) null);
	}

	@Override
	public Long parseResponse(String body) throws JsonSyntaxException, JSONException {
		return new JSONObject(body).getLong("time");
	}

	@Override
	public boolean isSecure() {
		return false;
	}

	@Override
	protected void composeParams(Map<String, String> params, String... values) {
		//Do nothing
	}
}
