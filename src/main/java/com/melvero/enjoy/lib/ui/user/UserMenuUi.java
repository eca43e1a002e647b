/*
 * Activity that sets its Tag, runs the shared AbstractMainActivity setup, then shows the main
 * layout.
 */
package com.melvero.enjoy.lib.ui.user;

import android.os.Bundle;

import com.melvero.enjoy.lib.R;
import com.melvero.enjoy.lib.utils.ui.core.AbstractMainActivity;

public class UserMenuUi extends AbstractMainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Tag = "UserMenuUi";
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
	}
}
