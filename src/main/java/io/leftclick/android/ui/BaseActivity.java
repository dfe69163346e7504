/*
 * Abstract activity base whose onCreate only defers to the superclass.
 */
package io.leftclick.android.ui;

import android.os.Bundle;

public abstract class BaseActivity extends ThemeChangeAwareActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


}
