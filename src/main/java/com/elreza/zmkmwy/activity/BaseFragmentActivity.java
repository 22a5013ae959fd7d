/*
 * A FragmentActivity base whose result callback only passes the call to the superclass, and whose
 * two tracker-event methods are empty, so calling them does nothing.
 */
package com.elreza.zmkmwy.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}

		public void sendTrackerEvent(String category, String Lable) {
		}

		public void sendTrackerEvent(String category) {
		}
}
