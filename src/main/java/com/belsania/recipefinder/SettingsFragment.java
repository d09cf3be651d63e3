/*
 * Builds the settings screen from R.xml.settings and keeps two list preferences, the user account
 * and the language, in step with the default shared preferences. The account list is filled at
 * runtime from Utils.getAllUserAccounts, with each name used as both label and value, and both
 * summaries are set on creation. Each change listener commits the new value, then shows the chosen
 * entry's label as the summary.
 */
package com.belsania.recipefinder;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.belsania.recipefinder.utils.Utils;

import java.util.ArrayList;

public class SettingsFragment extends PreferenceFragment {
	private ListPreference listPreference;
	private ListPreference listPreferenceLanguage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.settings);

		listPreference = (ListPreference) findPreference(Utils.USER_ACCOUNT);
		listPreferenceLanguage = (ListPreference) findPreference(Utils.USER_LANGUAGE);

		// The stored value is looked up among the entry values. A value not in the list gives -1,
		// which leaves the summary as declared in the XML.
		int index = listPreferenceLanguage.findIndexOfValue(String.valueOf(listPreferenceLanguage.getValue()));
		if (index >= 0) {
			String languageLabel = (String) listPreferenceLanguage.getEntries()[index];
			listPreferenceLanguage.setSummary(languageLabel);
		}

		ArrayList<String> accounts = Utils.getAllUserAccounts(getActivity());
		// Labels and stored values are the same strings, so a stored account reads back as its own
		// label.
		CharSequence[] cs = accounts.toArray(new CharSequence[accounts.size()]);
		listPreference.setEntries(cs);
		listPreference.setEntryValues(cs);

		// Shows the stored account, or Utils.USER_ACCOUNT_EMPTY when none has been stored.
		listPreference.setSummary(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(Utils.USER_ACCOUNT, Utils.USER_ACCOUNT_EMPTY));

		listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String str = String.valueOf(newValue);
				// This is a synchronous commit. Returning true below also lets the preference
				// store its own value under its key.
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(Utils.USER_ACCOUNT, str).commit();

				final int index = listPreference.findIndexOfValue(String.valueOf(newValue));
				String accountLabel = (String) listPreference.getEntries()[index];
				listPreference.setSummary(accountLabel);
				return true;
			}
		});

		listPreferenceLanguage.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String str = String.valueOf(newValue);
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(Utils.USER_LANGUAGE, str).commit();

				final int index = listPreferenceLanguage.findIndexOfValue(String.valueOf(newValue));
				String languageLabel = (String) listPreferenceLanguage.getEntries()[index];
				listPreferenceLanguage.setSummary(languageLabel);
				return true;
			}
		});
	}
}
