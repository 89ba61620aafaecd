/*
 * Shows three fragments as action bar tabs. Each tab's listener is built once in onCreate and
 * keeps one fragment instance. Selecting a tab swaps that instance into the activity's content
 * frame, so a fragment's fields survive tab switches. No layout is set, so the fragment's view
 * fills the whole screen.
 */
package com.zalvidor.mlog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

/************************************************************************************
 * The launcher: the three fragments as action bar tabs.                            *
 ************************************************************************************/

public class MlogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ActionBar bar = getActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// The first tab added to an action bar becomes the selected tab, so the Actions fragment
		// shows at start without a selectTab call.
		bar.addTab(bar.newTab().setText("Actions").setTabListener(new TabListener(new MlogActionFragment())));
		bar.addTab(bar.newTab().setText("QXDM").setTabListener(new TabListener(new MlogQxdmFragment())));
		bar.addTab(bar.newTab().setText("Log view").setTabListener(new TabListener(new MlogViewFragment())));
	}

	private static class TabListener implements ActionBar.TabListener {
		private final Fragment fragment;

		TabListener(Fragment fragment) {
			this.fragment = fragment;
		}

		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Replace removes whichever fragment is shown, which is why onTabUnselected has
			// nothing to do.
			ft.replace(android.R.id.content, fragment);
		}

		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}
}
