/*
 * Searches recipes by name, sent as n to the "recipes" path as a secure request. Results are
 * parsed into full Recipe objects from the "recipes" array.
 */
package com.belsania.recipefinder.network;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belsania.recipefinder.model.Recipe;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRecipesByName extends SecureRequest<List<Recipe>> {

    public GetRecipesByName(String baseUrl, Object... params) {
        super(baseUrl, params);
    }

    @Override
    public String getUrl() {
        // The path passed to the constructor is not used.
        return "recipes";
    }

    @Override
    protected void composeParams(Map<String, String> params, String... values) {
        // The arguments are name, offset, user id and server time, with an optional fifth.
        params.put("n", values[0]);
        params.put("offset", values[1]);
        params.put("userID", values[2]);
        params.put("ts", values[3]);
        // A fifth value overwrites offset in place, so (soup, 0, u1, 12345, 40) sends offset=40.
        if (values.length > 4)
            params.put("offset", values[4]);
    }

    @Override
    public List<Recipe> parseResponse(String body) throws JsonSyntaxException, JSONException {
        Gson gson = new Gson();
        String recipes = new JSONObject(body).getJSONArray("recipes").toString();
        Type recipesListType = new TypeToken<List<Recipe>>(){}.getType();
        return gson.fromJson(recipes, recipesListType);
    }

}
