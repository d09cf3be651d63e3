/*
 * Tests of the recipe lists against the test recipe service. They cover results by ingredients
 * with cached thumbnails, paging through the recent list, a retried failed page, a page that lands
 * while paused, a refused signature, and dropped and restored connectivity. setSigningKey switches
 * the service to a key the app does not use, so requests are refused. Each test that does this
 * puts the real key back in a finally block, so later tests are not affected. Pages are counted
 * from the offsets in the request URLs that the service records.
 */
package com.belsania.recipefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belsania.recipefinder.model.RecipeThumb;
import com.belsania.recipefinder.utils.Utils;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import recipeservice.RecipeService;

public class RecipeListTest extends ServiceTestBase {

    SearchRecipesListFragmentHolderActivity open(Intent intent) {
        return open(SearchRecipesListFragmentHolderActivity.class, intent);
    }

    static Intent byIngredients(String tags) {
        return new Intent(RuntimeEnvironment.getApplication(), SearchRecipesListFragmentHolderActivity.class)
                .putExtra("ingredients", tags);
    }

    static ListView list(SearchRecipesListFragmentHolderActivity activity) {
        return activity.findViewById(R.id.list);
    }

    static String name(ListAdapter adapter, int position) {
        return ((RecipeThumb) adapter.getItem(position)).getName();
    }

    @Test
    public void findsTheRecipesHoldingEveryIngredientWithCachedThumbnails() throws Exception {
        // Tags 1 and 7 select the two recipes that hold both ingredients.
        SearchRecipesListFragmentHolderActivity activity = open(byIngredients("1,7"));
        ListAdapter adapter = list(activity).getAdapter();
        waitFor(() -> adapter.getCount() == 2);
        assertEquals("Tomato bread pudding", name(adapter, 0));
        assertEquals("Cream of tomato soup", name(adapter, 1));

        String image = ((RecipeThumb) adapter.getItem(0)).getImageUrl();
        File cached = Utils.getImageFile(image, Utils.getCacheDir(activity));
        // First the download must land in the cache file; then a freshly drawn row must find it
        // and show a drawable.
        waitFor(cached::isFile);
        waitFor(() -> ((ImageView) adapter.getView(0, null, list(activity)).findViewById(R.id.recipe_image)).getDrawable() != null);
        // The thumbnail URL is fetched once, although getView runs on every poll.
        assertEquals(1, service.requests.stream().filter(request -> request.equals("/images/tomato-bread-pudding.png")).count());
    }

    /** Opens the recent recipes without making them visible, so that only the test draws rows. */
    ActivityController<SearchRecipesListFragmentHolderActivity> openRecentUndrawn() {
        // The controller stops at resume and is never made visible, so the list view draws no rows
        // itself; only the test's getView calls can ask for more pages.
        ActivityController<SearchRecipesListFragmentHolderActivity> controller = Robolectric.buildActivity(SearchRecipesListFragmentHolderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchRecipesListFragmentHolderActivity.class)).create().start().resume();
        // Kept in opened, next to the activities that open creates.
        opened.add(controller);
        return controller;
    }

    @Test
    public void scrollingNearTheEndAppendsTheNextPage() throws Exception {
        SearchRecipesListFragmentHolderActivity activity = openRecentUndrawn().get();
        ListAdapter adapter = list(activity).getAdapter();
        // Waits until the first page, offset 0, is in.
        waitFor(() -> adapter.getCount() >= RecipeService.PAGE_SIZE);
        assertEquals("Apple salad", name(adapter, 0));
        // A page that fails is asked for again on the next draw near the end.
        service.setSigningKey("not the app's key");
        try {
            // With the wrong key the page at offset 1 is refused. Drawing the last row keeps
            // asking, until offset 1 has been requested twice.
            waitFor(() -> adapter.getView(RecipeService.PAGE_SIZE - 1, null, list(activity)) != null && pageRequests(1) == 2);
        } finally {
            service.setSigningKey(RecipeService.SIGNING_KEY);
        }
        // After the real key is back, drawing the last row fetches offset 1, bringing the list to
        // 14 recipes.
        waitFor(() -> adapter.getView(RecipeService.PAGE_SIZE - 1, null, list(activity)) != null && adapter.getCount() == 14);
        assertEquals("Tomato soup", name(adapter, 13));

        // The empty page after the last one ends paging.
        long end = System.currentTimeMillis() + 1000;
        // The last row is drawn again and again for over a second, so any extra request would have
        // time to appear.
        waitFor(() -> adapter.getView(13, null, list(activity)) != null && System.currentTimeMillis() > end);
        // Offset 2 is asked for once and comes back empty; offset 3 is then never requested.
        assertEquals(1, pageRequests(2));
        assertEquals(0, pageRequests(3));
    }

    @Test
    public void aPageThatArrivesWhileTheScreenIsPausedIsKept() throws Exception {
        ActivityController<SearchRecipesListFragmentHolderActivity> controller = openRecentUndrawn();
        ListAdapter adapter = list(controller.get()).getAdapter();
        waitFor(() -> adapter.getCount() >= RecipeService.PAGE_SIZE);
        // Drawing the last row asks for the second page; the pause happens while that request is
        // under way.
        adapter.getView(RecipeService.PAGE_SIZE - 1, null, list(controller.get()));
        controller.pause();
        // The page is appended even though it arrives while the screen is paused.
        waitFor(() -> adapter.getCount() == 14);
        controller.resume();
    }

    private long pageRequests(int offset) {
        // Matches the offset as a whole parameter, followed by "&" or at the end, so a count for
        // offset=1 does not also catch offset=12.
        return service.requests.stream().filter(request -> request.contains("offset=" + offset + "&") || request.endsWith("offset=" + offset)).count();
    }

    @Test
    public void refusedTokenShowsTheErrorDialogWhoseOkClosesTheScreen() throws Exception {
        // The service checks requests against a different key, so the app's signed request is
        // refused.
        service.setSigningKey("not the app's key");
        try {
            SearchRecipesListFragmentHolderActivity activity = open(byIngredients("1,7"));
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.SearchErrorMessage), shadowOf(dialog).getMessage().toString());
            // Pressing OK finishes the screen, and the list stays empty.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertEquals(0, list(activity).getAdapter().getCount());
        } finally {
            service.setSigningKey(RecipeService.SIGNING_KEY);
        }
    }

    @Test
    public void offlineShowsNoConnectionAndReloadsWhenTheNetworkIsBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is off before the screen opens, so the no-connection dialog is already there
        // and no wait is needed.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        SearchRecipesListFragmentHolderActivity activity = open(byIngredients("1,7"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.NoConnection), shadowOf(dialog).getMessage().toString());
        // The dialog's positive button opens the system's wireless settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        shadowOf(connectivity).setDefaultNetworkActive(true);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Once connectivity is back, the list loads its two recipes without any user action.
        waitFor(() -> list(activity).getAdapter().getCount() == 2);

        // Offline again after a closed dialog: a new dialog shows.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Going offline again after the first dialog was closed brings up a new dialog, and it is
        // showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Back online: the page already shown isn't appended again.
        shadowOf(connectivity).setDefaultNetworkActive(true);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Lets pending work finish; the count stays at 2, so the page already shown is not
        // appended a second time.
        settle();
        assertEquals(2, list(activity).getAdapter().getCount());
    }
}
