/*
 * Entry activity that hands the application object to AppSettings, which also opens the SQLite
 * cache. Each time it resumes, it starts UserMenuUi and finishes itself, so it never stays on the
 * back stack.
 */
package com.melvero.enjoy.lib;

import android.content.Intent;
import android.os.Bundle;

import com.melvero.enjoy.lib.configuration.AppSettings;
import com.melvero.enjoy.lib.ui.user.UserMenuUi;
import com.melvero.enjoy.lib.utils.ui.core.AbstractMainActivity;

public class Enjoy extends AbstractMainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tag is set before super.onCreate, so the base activity already sees this value during
		// its own onCreate.
		Tag = "Enjoy";
		super.onCreate(savedInstanceState);

		AppSettings.setApplication(Enjoy.this._application);

		setContentView(R.layout.main);
	}

	@Override
	public void onResume() {
		super.onResume();
		Intent i = new Intent(this, UserMenuUi.class);
		startActivity(i);
		finish();
	}
}
