/*
 * Extends the thumbnail fields with a slug, a source URL and an ingredient list. It derives a
 * display host from the URL and falls back to the app name when the URL cannot be parsed.
 */
package com.belsania.recipefinder.model;

import android.content.res.Resources;
import android.util.Log;

import com.belsania.recipefinder.R;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class Recipe extends RecipeThumb {
     private String slug;
     private String url;
    private String authority;
    protected List<Ingredient> ingredients;

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     *
     * @return list of ingredients
     */
    public List<Ingredient> getIngredients() {
        return ingredients;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The result is cached in authority after the first parse. A URI without an authority yields
     * null, which is not cached, so the URL is parsed again on the next call.
     */
    public String getUriAuthority(Resources resources) {
        if (authority == null) {
            try {
                URI uri = new URI(getUrl());
                authority = uri.getAuthority();
            } catch (URISyntaxException e) {
                authority = resources.getString(R.string.app_name);
                Log.w(getClass().getSimpleName(), e);
            }
        }
        return authority;
    }

    /**
     * Has no setters, since Gson fills its fields from the JSON keys type, name and type_name when
     * recipes are parsed.
     */
    public static class Ingredient {
        private int type;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getTypeName() {
            return type_name;
        }

        private String name;
        private String type_name;
    }
}
