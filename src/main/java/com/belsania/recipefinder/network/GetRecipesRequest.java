/*
 * Parses secure requests that return recipe thumbnails, mapping the body's "recipes" array to a
 * RecipeThumb list with Gson. Subclasses supply the path and parameters.
 */
package com.belsania.recipefinder.network;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belsania.recipefinder.model.RecipeThumb;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetRecipesRequest extends SecureRequest<List<RecipeThumb>> {

    public GetRecipesRequest(String baseUrl, Object... params) {
        super(baseUrl, params);
    }

    @Override
    public List<RecipeThumb> parseResponse(String body) throws JsonSyntaxException, JSONException {
        // A body without a "recipes" array throws JSONException, which APIClient passes to
        // Handler.onFail.
        return new Gson().fromJson(
                new JSONObject(body).getJSONArray("recipes").toString(),
                new TypeToken<List<RecipeThumb>>() {
                }.getType());
    }

}
