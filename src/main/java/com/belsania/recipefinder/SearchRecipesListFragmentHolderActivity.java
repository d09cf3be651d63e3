/*
 * Chooses one of three list fragments from the starting intent's extras and adds it on first
 * creation. All three extend RecipesListFragment, which gives BaseListFragment its layout and list
 * id, opens RecipeActivity on a row tap and supplies RecipesAdapter. The subclasses differ only in
 * the request they send from cacheInBackground. Each request gets the user id, the server time, a
 * paging offset and the handler that receives the page. Rows read the inherited items list, and
 * thumbnails go through the inherited cacheDir.
 */
package com.belsania.recipefinder;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsania.recipefinder.model.ImageUrlContainer;
import com.belsania.recipefinder.model.Recipe;
import com.belsania.recipefinder.model.RecipeThumb;
import com.belsania.recipefinder.network.APIClient;
import com.belsania.recipefinder.network.GetRecipesByIngredients;
import com.belsania.recipefinder.network.GetRecipesByName;
import com.belsania.recipefinder.network.GetRecipesByTermRequest;
import com.belsania.recipefinder.network.ImageLoadTask;
import com.belsania.recipefinder.utils.Utils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hosts the recipe list that the intent asks for: by ingredients (EXTRA_INGREDIENTS, tags such
 * as "1,7"), by name (EXTRA_NAME), or else the recent recipes.
 */
public class SearchRecipesListFragmentHolderActivity extends FragmentActivity {

    public static final String EXTRA_INGREDIENTS = "ingredients";
    public static final String EXTRA_NAME = "name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager brings back the fragment it already holds, so a new
        // one is added only the first time.
        if (savedInstanceState == null) {
            Fragment fragment;
            // Ingredients are checked first, so an intent that carries both extras lists by
            // ingredients.
            if (getIntent().hasExtra(EXTRA_INGREDIENTS)) {
                fragment = new ByIngredientsFragment();
            } else if (getIntent().hasExtra(EXTRA_NAME)) {
                fragment = new ByNameFragment();
            } else {
                fragment = new RecentFragment();
            }
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /**
     * Rows show each recipe's name and thumbnail; a tap opens the recipe.
     */
    public abstract static class RecipesListFragment<T extends RecipeThumb> extends BaseListFragment<T> {

        public RecipesListFragment() {
            super(R.layout.recipes_list, R.id.list);
        }

        /**
         * Returns null when the intent lacks the extra.
         */
        protected String getExtra(String name) {
            return getActivity().getIntent().getStringExtra(name);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The tapped position indexes items directly, so row positions must match item
            // positions one to one.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                    startActivity(new Intent(getActivity(), RecipeActivity.class)
                            .putExtra(RecipeActivity.EXTRA_ID, items.get(position).getId()));
                }
            });
        }

        @Override
        protected BaseAdapter createAdapter() {
            return new RecipesAdapter();
        }

        /**
         * A thumbnail is shown from its cached file; one that isn't cached yet is downloaded once
         * through ImageLoadTask, and the rows are drawn again when it is there.
         */
        private class RecipesAdapter extends BaseAdapter implements ImageLoadTask.OnImageLoadedCallback {

            /**
             * Image URLs whose download has started. A URL stays here once added, so this adapter
             * starts at most one download per URL, however often rows are drawn while scrolling.
             */
            private final Set<String> requested = new HashSet<String>();

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public T getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The recipe's own id serves as the row id.
                return getItem(position).getId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is; a new one is inflated only when none is
                // offered.
                View row = convertView != null ? convertView
                        : getActivity().getLayoutInflater().inflate(R.layout.recipe_row, parent, false);
                T recipe = getItem(position);
                ((TextView) row.findViewById(R.id.recipe_name)).setText(recipe.getName());
                ImageView thumbnail = (ImageView) row.findViewById(R.id.recipe_image);
                // The URL is mapped to its file in the cache directory, so a download saved there
                // is found on a later draw.
                File image = Utils.getImageFile(recipe.getImageUrl(), cacheDir);
                if (image.isFile()) {
                    thumbnail.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
                } else {
                    // The picture is cleared because a recycled row would otherwise keep showing
                    // the previous recipe's thumbnail while this one loads.
                    thumbnail.setImageDrawable(null);
                    // Set.add returns false for a URL already present, so a second draw of the
                    // same uncached recipe starts no second task.
                    if (requested.add(recipe.getImageUrl())) {
                        new ImageLoadTask(cacheDir, this).execute(recipe);
                    }
                }
                return row;
            }

            @Override
            public void onImageLoaded(ImageUrlContainer container, File image) {
                // Redrawing the rows makes getView run again. For example, once a thumbnail's file
                // lands in the cache, its row's isFile check passes and the bitmap is decoded.
                notifyDataSetChanged();
            }
        }
    }

    public static class ByIngredientsFragment extends RecipesListFragment<Recipe> {
        @Override
        protected void cacheInBackground(String userId, Long serverTime, APIClient.Handler<List<Recipe>> handler, int offset) {
            // Sends the comma-joined ingredient tags from the intent, such as "1,7", with the page
            // offset.
            APIClient.getInstance().execute(new GetRecipesByIngredients("recipes", getExtra(EXTRA_INGREDIENTS), offset, userId, serverTime), handler);
        }
    }

    public static class ByNameFragment extends RecipesListFragment<Recipe> {
        @Override
        protected void cacheInBackground(String userId, Long serverTime, APIClient.Handler<List<Recipe>> handler, int offset) {
            // Sends the search text from the intent, with the page offset.
            APIClient.getInstance().execute(new GetRecipesByName("recipes", getExtra(EXTRA_NAME), offset, userId, serverTime), handler);
        }
    }

    public static class RecentFragment extends RecipesListFragment<RecipeThumb> {
        @Override
        protected void cacheInBackground(String userId, Long serverTime, APIClient.Handler<List<RecipeThumb>> handler, int offset) {
            // This request takes no search term, only the user, the server time and the offset.
            APIClient.getInstance().execute(new GetRecipesByTermRequest(userId, serverTime, offset), handler);
        }
    }
}
