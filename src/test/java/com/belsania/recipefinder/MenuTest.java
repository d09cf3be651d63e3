/*
 * Drives the options menu against the test recipe service and checks what reaches it. The search
 * box, the "recent" entry and the settings screen each start an activity, and the tests open that
 * activity from the recorded intent. The helpers open, waitFor and service.requests come from
 * ServiceTestBase. Lists fill asynchronously, so every check first waits until rows are present.
 */
package com.belsania.recipefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MenuTest extends ServiceTestBase {

    private static Intent nextStarted() {
        // Activities started from any screen are recorded on the application, so the next one is
        // taken from there.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private ListAdapter loadedList(Intent intent) throws Exception {
        ListView list = open(SearchRecipesListFragmentHolderActivity.class, intent).findViewById(R.id.list);
        // Rows arrive from a background request, so the adapter is polled until it holds some.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list.getAdapter();
    }

    @Test
    public void searchBoxListsTheRecipesWhoseNamesHoldTheText() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // Idling lets the options menu be created before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.search).getActionView();
        // Passing true submits the query, which runs the activity's onQueryTextSubmit.
        search.setQuery("soup", true);
        ListAdapter list = loadedList(nextStarted());
        // The service holds four recipes whose names contain "soup", matched without regard to
        // case.
        assertEquals(4, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue(RecipeListTest.name(list, i).toLowerCase().contains("soup"));
        }
    }

    @Test
    public void recentEntryListsTheRecentRecipes() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.recent);
        assertEquals("Apple salad", RecipeListTest.name(loadedList(nextStarted()), 0));
    }

    @Test
    public void chosenAccountAndLanguageGoWithTheNextRequest() throws Exception {
        // An account is registered so that the settings account list has an entry to choose.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("cook@example.com", "com.google"));
        MainActivity main = open(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.settings);
        SettingsActivity settings = open(SettingsActivity.class, nextStarted());
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);

        ListPreference account = (ListPreference) fragment.findPreference("userAccount");
        assertEquals(Arrays.asList("cook@example.com"), Arrays.asList(account.getEntryValues()));
        // Calling the change listener directly stands in for a user's choice.
        account.getOnPreferenceChangeListener().onPreferenceChange(account, "cook@example.com");
        ListPreference language = (ListPreference) fragment.findPreference("userLanguage");
        assertEquals(Arrays.asList("en", "ru", "pt"), Arrays.asList(language.getEntryValues()));
        language.getOnPreferenceChangeListener().onPreferenceChange(language, "pt");
        // The summary shows the language's display name, not its code.
        assertEquals("Português", language.getSummary());

        shadowOf(main).clickMenuItem(R.id.recent);
        loadedList(nextStarted());
        // The language choice becomes the first path segment, and the account goes in as a
        // URL-encoded userID, with "@" sent as "%40".
        assertTrue(service.requests.stream().anyMatch(
                request -> request.startsWith("/pt/v2/recent?") && request.contains("userID=cook%40example.com")));
    }
}
