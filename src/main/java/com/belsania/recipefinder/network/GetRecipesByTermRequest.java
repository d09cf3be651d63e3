/*
 * Fetches the "recent" recipe thumbnails as a secure request, paged by offset.
 */
package com.belsania.recipefinder.network;

import java.util.Map;

public class GetRecipesByTermRequest extends GetRecipesRequest {

    protected static final String BASE_URL = "recent";

    public GetRecipesByTermRequest(String userId, Long serverTime, int offset) {
        super(BASE_URL, userId, serverTime, offset);
    }

    /**
     * Argument order matches the constructor, and a null serverTime is sent as an empty ts.
     */
    @Override
    protected void composeParams(Map<String, String> params, String... values) {
        params.put("userID", values[0]);
        params.put("ts", values[1]);
        params.put("offset", values[2]);
    }
}
