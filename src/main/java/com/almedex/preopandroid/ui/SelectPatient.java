package com.almedex.preopandroid.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.almedex.fountain.app.FountainFragmentActivity;
import com.almedex.preopandroid.Category;
import com.almedex.preopandroid.R;
import com.almedex.preopandroid.db.PreOpDBHelper;
import com.almedex.preopandroid.ui.dialog.ClearPtsConfirmDialogFragment;
import com.almedex.tools.db.CursorHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shows one row per patient, newest first; tapping a row opens that patient in the editor or in
 * risk assessment, depending on the toggle.
 */
public class SelectPatient extends FountainFragmentActivity implements
		AdapterView.OnItemClickListener, ClearPtsConfirmDialogFragment.ClearPtsHandler {

	private ListView listView;
	boolean hasPts = false;

	/**
	 * ClearPtsConfirmDialogFragment.ClearPtsHandler implementation
	 */
	@Override
	public void emptied() {
		// Resets the list to the single "none" entry, which onItemClick treats as a request for a
		// new patient row.
		ArrayList<String> list = new ArrayList<String>();
		list.add(getString(R.string.select_pts_none));
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1,
				android.R.id.text1, list));
		// With no patients left, the toggle goes back to edit as in onResume.
		((CompoundButton) findViewById(R.id.select_toggle_risk_edit)).setChecked(true);
	}

	/**
	 * The count includes the placeholder row, so an empty table still reports 1.
	 */
	@Override
	public int getPtCount() {
		return listView.getCount();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_pts);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_select_pts, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CompoundButton cb = (CompoundButton) findViewById(R.id.select_toggle_risk_edit);
		boolean riskEdit = cb.isChecked();
		Intent intent = new Intent(this, EditDataActivity.class);
		int rowid;
		// If "New Patient" option clicked, get new row
		if (parent.getItemAtPosition(position).equals(getString(R.string.select_pts_none))) {
			PreOpDBHelper dbHelper = PreOpDBHelper.getInstance(this);
			rowid = dbHelper.getNewPatientRow();
		}
		else {
			// Otherwise, the rowid is at the start of the item string
			String temp = (String) parent.getItemAtPosition(position);
			// Rows are built as "<rowid> - <tail>", so the id is everything before the first " -";
			// a string without it makes indexOf return -1 and substring throw.
			rowid = Integer.parseInt(temp.substring(0, temp.indexOf(" -")));
		}
		// If user wants risk assessment, switch to new activity
		if (!riskEdit)
			intent = new Intent(this, RiskAssessActivity.class);
		// Send in rowid, telling the next activity which patient to load
		intent.putExtra("rowid", rowid);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean retVal;
		switch (item.getItemId()) {
		case R.id.menu_clear_records:
			ClearPtsConfirmDialogFragment frag = new ClearPtsConfirmDialogFragment();
			frag.show(getSupportFragmentManager());
			retVal = true;
			break;
		case R.id.menu_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			retVal = true;
			break;

		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list and the query are done here rather than in onCreate, so patients added or
		// cleared in another activity show up on return.
		listView = (ListView) findViewById(R.id.select_pts_list);

		PreOpDBHelper dbHelper = PreOpDBHelper.getInstance(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String genderField = dbHelper.getPtTableFieldId(R.string.demo_gender, Category.DEMOGRAPHICS);
		String ageField = dbHelper.getPtTableFieldId(R.string.demo_age, Category.DEMOGRAPHICS);

		// verify() alone can report patients while the table is empty; the cursor count below has
		// the final say.
		hasPts = dbHelper.verify();

		// Populate with rowid, creation time, pt gender, age
		String sql = new StringBuilder("SELECT ").append("rowid").append(",")
		.append("created").append(",").append(genderField).append(",")
		.append(ageField).append(" FROM ").append("pt_data").append(" ORDER BY ")
		.append("rowid").append(" DESC;").toString();

		CursorHelper ch = new CursorHelper(db.rawQuery(sql, null));

		// If no results, ensure that hasPts is false
		if(ch.cursor().getCount() == 0) hasPts = false;

		// If there are no patients, default to editing, since you
		// cant do risk assessment on patients that don't exist
		CompoundButton cb = (CompoundButton) findViewById(R.id.select_toggle_risk_edit);
		// With no patients the toggle is forced to edit, since risk assessment needs an existing
		// patient.
		cb.setChecked(!hasPts);

		// Initialize ArrayList which will be passed into adapter; the new-patient entry comes first
		ArrayList<String> list = new ArrayList<String>();
		list.add(getString(R.string.select_pts_none));
		if (hasPts) {
			while(ch.cursor().moveToNext()) {
				// Temporary variables, used in different cases
				String rowid = ch.getString("rowid");
				String tempgen;
				String tempage = ch.getString(ageField);
				tempgen = ch.getString(genderField);
				// An age of "42" with gender "M" gives "42yo M"; a missing age or gender is
				// dropped rather than printed as "null".
				String tail = (tempage == null || tempage.equals("") ? "" : tempage + "yo ")
						+ (tempgen == null ? "" : tempgen);
				// Three characters or fewer, such as a bare gender, is too little to tell patients
				// apart, so the full creation time is shown instead.
				if(tail == null || tail.length() <= 3) {
					Date d = new Date(ch.getLong("created"));
					// The creation value is read as epoch milliseconds.
					tail = new SimpleDateFormat("yyyy-MMM-dd HH:mm").format(d);
				}
				else {
					Date d = new Date(ch.getLong("created"));
					tail += " - " + new SimpleDateFormat("MMM-dd").format(d);
				}
				list.add(rowid + " - " + tail);
			}
		}
		// The cursor is closed only after every row has been read into the list.
		ch.close();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				android.R.id.text1, list);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
	}
}
