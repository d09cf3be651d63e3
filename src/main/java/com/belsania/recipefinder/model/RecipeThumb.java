/*
 * Represents a recipe list entry parsed by Gson. fromJson turns the JSONObject back into text
 * first, and getImageUrl exposes the inherited image for ImageLoadTask.
 */
package com.belsania.recipefinder.model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class RecipeThumb extends BaseEntity implements Serializable, ImageUrlContainer {

	public static RecipeThumb fromJson(JSONObject json) {
		return new Gson().fromJson(json.toString(), RecipeThumb.class);
	}

	@Override
	public String getImageUrl() {
		return getImage();
	}
}
