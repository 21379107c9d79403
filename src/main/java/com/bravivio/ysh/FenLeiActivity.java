/*
 * Shows the billboard layout and nothing else; it holds no state or logic.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.os.Bundle;

public class FenLeiActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billboard);
	}
}
