/*
 * Defines what APIClient needs from a request: a path, a parameter map it may add to, whether to
 * sign the request, and body parsing.
 */
package com.belsania.recipefinder.network;

import com.google.gson.JsonSyntaxException;

import java.util.Map;

import org.json.JSONException;

public interface Request<T> {

	String getUrl();
	Map<String, String> getParams();
	boolean isSecure();
	T parseResponse(String body) throws JsonSyntaxException, JSONException;
	
}
