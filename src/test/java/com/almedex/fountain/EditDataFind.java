package com.almedex.fountain;

import android.view.View;

import com.almedex.preopandroid.EditDataTest;

/** Finds a TextView by its text, as the app tests do. */
class EditDataFind {
	static View text(View root, String text) {
		// Delegates to the app tests' helper, so both test packages match text the same way.
		return EditDataTest.findByText(root, text);
	}
}
