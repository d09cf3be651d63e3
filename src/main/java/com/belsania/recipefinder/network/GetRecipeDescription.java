/*
 * Fetches one recipe's full detail as a secure request at the path the caller gives. The result is
 * parsed from the "recipe" object of the response.
 */
package com.belsania.recipefinder.network;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belsania.recipefinder.model.RecipeDescription;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRecipeDescription extends SecureRequest<RecipeDescription> {

    public GetRecipeDescription(String baseUrl, Object... params) {
		super(baseUrl, params);
	}

    @Override
    protected void composeParams(Map<String, String> params, String... values) {
        // Expects at least two arguments: the user id, then the server time.
        params.put("userID", values[0]);
        params.put("ts", values[1]);
    }

    @Override
    public RecipeDescription parseResponse(String body) throws JsonSyntaxException, JSONException {
        // Any fields outside "recipe" are ignored.
        return new Gson().fromJson(new JSONObject(body).getJSONObject("recipe").toString(), RecipeDescription.class);
    }

}
