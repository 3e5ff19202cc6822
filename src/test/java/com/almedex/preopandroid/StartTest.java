package com.almedex.preopandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.almedex.preopandroid.ui.SelectPatient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsEulaThenEmptyPatientList() {
		SelectPatient activity = Robolectric.buildActivity(SelectPatient.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(eula.isShowing());
		eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.select_pts_list);
		assertEquals(1, list.getCount());
		assertEquals(activity.getString(R.string.select_pts_none), list.getItemAtPosition(0));
	}
}
