/*
 * Launcher activity: on first creation it puts the ingredient chooser fragment into R.id.chooser,
 * and its options menu starts other screens. A submitted search query opens
 * SearchRecipesListFragmentHolderActivity with EXTRA_NAME, which lists recipes by name. The
 * "recent" entry opens the same activity with no extras, so it falls through to the recent list.
 * The "settings" entry opens SettingsActivity.
 */
package com.belsania.recipefinder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

/**
 * The launcher: the ingredient chooser, with frame1 over it for hints, and the main menu.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // After recreation the fragment manager restores the chooser it already holds, so adding
        // one here again would stack a second chooser in the same container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.chooser, new IngredientsChooserFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                startActivity(new Intent(MainActivity.this, SearchRecipesListFragmentHolderActivity.class)
                        .putExtra(SearchRecipesListFragmentHolderActivity.EXTRA_NAME, query));
                // Returning true marks the query as handled, so the SearchView does not run its
                // own default submit action as well.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // False leaves text changes to the SearchView's default handling; nothing is sent
                // until submit.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.recent) {
            // No extras are put on the intent, so the holder picks RecentFragment.
            startActivity(new Intent(this, SearchRecipesListFragmentHolderActivity.class));
        } else if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            // Any other id goes to the framework, and its answer is returned unchanged.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
