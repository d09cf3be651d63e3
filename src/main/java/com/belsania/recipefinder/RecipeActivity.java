/*
 * Shows one recipe. The activity attaches RecipeFragment only on first creation. onTimeReady reads
 * EXTRA_ID from the hosting intent and sends a GetRecipeDescription request for "recipes/<id>"
 * through APIClient, with the user id and the server time it was given. The fragment passes itself
 * as the handler, so the answer comes back through onReady or onFail. Both check isAdded first,
 * because the answer can arrive after the fragment has left its activity, when getActivity and
 * getView are no longer usable.
 */
package com.belsania.recipefinder;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belsania.recipefinder.model.RecipeDescription;
import com.belsania.recipefinder.network.APIClient;
import com.belsania.recipefinder.network.GetRecipeDescription;
import com.belsania.recipefinder.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One recipe (EXTRA_ID): its name, picture, source site, ingredients and directions.
 */
public class RecipeActivity extends FragmentActivity {

    public static final String EXTRA_ID = "id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecipeFragment()).commit();
        }
    }

    public static class RecipeFragment extends BaseFragment<RecipeDescription> {

        public RecipeFragment() {
            super(R.layout.recipe);
        }

        @Override
        protected boolean shouldStartTimeGetter() {
            return true;
        }

        @Override
        protected void onTimeReady(Long serverTime) {
            // A missing extra reads as 0, giving the path "recipes/0"; an id of 42 gives
            // "recipes/42".
            long id = getActivity().getIntent().getLongExtra(EXTRA_ID, 0);
            APIClient.getInstance().execute(new GetRecipeDescription("recipes/" + id, Utils.getUserId(getActivity()), serverTime), this);
        }

        @Override
        public void onReady(RecipeDescription recipe) {
            if (isAdded()) {
                View view = getView();
                ((TextView) view.findViewById(R.id.recipe_name)).setText(recipe.getName());
                ImageLoader.getInstance().displayImage(recipe.getImage(), (ImageView) view.findViewById(R.id.recipe_image));
                ((TextView) view.findViewById(R.id.recipe_source)).setText(recipe.getUriAuthority(getResources()));
                // Ingredient rows are not shown through a list view: the adapter only builds them,
                // and each one becomes a child of this container.
                ViewGroup ingredients = (ViewGroup) view.findViewById(R.id.ingredients);
                IngredientsAdapter adapter = new IngredientsAdapter(getActivity(), recipe.getIngridients());
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Each row is built with no view to reuse and appended in adapter order.
                    ingredients.addView(adapter.getView(i, null, ingredients));
                }
                // The directions adapter writes its steps straight into the directions container.
                new DirectionsAdapter((ViewGroup) view.findViewById(R.id.directions), getActivity()).addDirections(recipe.getDirections());
            }
        }

        @Override
        public void onFail(Exception e) {
            if (isAdded()) {
                // A failure gets only a long toast; the name, picture and lists stay as they were.
                Toast.makeText(getActivity(), R.string.RecipeErrorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }
}
