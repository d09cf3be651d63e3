/*
 * Drives RecipeActivity in Robolectric against the local RecipeService that ServiceTestBase
 * starts. It uses the base class's open and waitFor helpers to pump the main looper until
 * network-loaded content shows. One test reaches a recipe by tapping a search result and checks
 * its content, another lets the recipe arrive before the screen is resumed, and the last asks for
 * an unknown id.
 */
package com.belsania.recipefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RecipeTest extends ServiceTestBase {

    /**
     * Casts the view to TextView, so an id that names a view of another kind throws
     * ClassCastException.
     */
    private static String text(RecipeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingARowShowsTheRecipe() throws Exception {
        SearchRecipesListFragmentHolderActivity list = open(SearchRecipesListFragmentHolderActivity.class, RecipeListTest.byIngredients("1,7"));
        ListView rows = list.findViewById(R.id.list);
        // The list fills over the network, so the test polls until exactly two rows are there
        // before tapping one.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // With a null view, position 1 and id 0, this taps the second row.
        rows.performItemClick(null, 1, 0);
        // Robolectric records the intent that the tap started without running it, so the test
        // opens RecipeActivity with that intent itself.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        RecipeActivity activity = open(RecipeActivity.class, opened);
        waitFor(() -> text(activity, R.id.recipe_name).equals("Cream of tomato soup"));
        assertEquals("soups.example.com", text(activity, R.id.recipe_source));

        ViewGroup ingredients = activity.findViewById(R.id.ingredients);
        assertEquals(3, ingredients.getChildCount());
        assertEquals("Milk", ((TextView) ingredients.getChildAt(1).findViewById(R.id.ingridient_name)).getText().toString());
        ImageView milk = ingredients.getChildAt(1).findViewById(R.id.ingridient_image);
        assertEquals(R.drawable.milk, shadowOf(milk.getDrawable()).getCreatedFromResId());
        // The first ingredient row gets the top border and the last one the bottom border, checked
        // by the drawable resource each was built from.
        assertEquals(R.drawable.border_row_top, shadowOf(ingredients.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.border_row_bottom, shadowOf(ingredients.getChildAt(2).getBackground()).getCreatedFromResId());

        ViewGroup directions = activity.findViewById(R.id.directions);
        assertEquals(3, directions.getChildCount());
        assertTrue(((TextView) directions.getChildAt(0)).getText().toString().contains("Simmer the tomatoes"));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, directions.getChildAt(1).getLayoutParams().width);
        // The step picture loads after the text, so the test waits for its drawable instead of
        // asserting it at once.
        waitFor(() -> ((ImageView) directions.getChildAt(1)).getDrawable() != null);
    }

    @Test
    public void aRecipeThatArrivesWhileTheScreenIsNotResumedIsShown() throws Exception {
        // Only create() and start() run here, so the recipe loads while the activity is started
        // but not resumed.
        ActivityController<RecipeActivity> controller = Robolectric.buildActivity(RecipeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecipeActivity.class).putExtra(RecipeActivity.EXTRA_ID, 2L)).create().start();
        // Kept in opened so that closeActivities tears this activity down after the test.
        opened.add(controller);
        waitFor(() -> text(controller.get(), R.id.recipe_name).equals("Cream of tomato soup"));
        // Any exception thrown while resuming a screen that already shows the recipe fails the
        // test.
        controller.resume();
    }

    @Test
    public void unknownRecipeTellsTheUser() throws Exception {
        RecipeActivity activity = open(RecipeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecipeActivity.class).putExtra(RecipeActivity.EXTRA_ID, 999L));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.RecipeErrorMessage), ShadowToast.getTextOfLatestToast());
        // The error only shows a toast; the activity is not finished.
        assertFalse(activity.isFinishing());
    }
}
