/*
 * Starts SelectPatient fresh, checks that the EULA dialog shows, accepts it and checks that the
 * list holds only the placeholder row. For each screen it prints the visible texts and draws the
 * view tree into a PNG. Native graphics mode is what makes that drawing produce real pixels.
 */
package com.almedex.preopandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.almedex.preopandroid.ui.SelectPatient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start, as the README's start command runs it: SelectPatient shows the EULA, and after
 * Accept the patient list. Each screen is printed and saved as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startShowsEulaThenEmptyPatientList() throws IOException {
		SelectPatient activity = Robolectric.buildActivity(SelectPatient.class).setup().get();
		// Running the main looper lets the posted dialog show before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(eula.isShowing());
		show("eula", eula.getWindow().getDecorView());

		eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.select_pts_list);
		assertEquals(1, list.getCount());
		assertEquals(activity.getString(R.string.select_pts_none), list.getItemAtPosition(0));
		show("patient_list", activity.getWindow().getDecorView());
	}

	private static void show(String name, View root) throws IOException {
		System.out.println("== screen: " + name);
		printTexts(root);
		// The bitmap takes the root's laid-out width and height, so the view must already be
		// measured when show() is called.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// mkdirs is called each time and does no harm when the directory already exists.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality value of 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void printTexts(View view) {
		// A view that is not visible is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
