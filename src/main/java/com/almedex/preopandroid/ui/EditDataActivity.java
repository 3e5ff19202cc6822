/*
 * Builds one expandable list for a patient. For each category, in enum order, its fields are
 * grouped by section, and each section becomes a group: a text label is its header, and a
 * DataFieldAdapter bound to that category and patient row supplies its children.
 */
package com.almedex.preopandroid.ui;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.almedex.fountain.app.FountainFragmentActivity;
import com.almedex.preopandroid.Category;
import com.almedex.preopandroid.R;
import com.almedex.preopandroid.db.PreOpDBHelper;
import com.almedex.preopandroid.dynafields.DataField;
import com.almedex.preopandroid.dynafields.DataFieldAdapter;
import com.almedex.preopandroid.dynafields.Section;
import com.almedex.tools.ui.adapter.BlueExpandableListAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * Edits every field of one patient (extra "rowid"), one expandable group per section; each widget
 * stores its value in pt_data as it changes.
 */
public class EditDataActivity extends FountainFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no "rowid" extra the row id is -1, and that value is passed on to the title lookup
		// and to every adapter.
		int rowid = getIntent().getIntExtra("rowid", -1);
		PreOpDBHelper dbHelper = PreOpDBHelper.getInstance(this);
		setTitle(dbHelper.getPtIdent(rowid));

		BlueExpandableListAdapter bela = new BlueExpandableListAdapter(this);
		for (Category cat : Category.values()) {
			for (Map.Entry<Section, ArrayList<DataField>> section : PreOpDBHelper.orderFields(dbHelper.getFields(cat)).entrySet()) {
				TextView label = new TextView(this);
				label.setText(section.getKey().getSection());
				label.setTextSize(getResources().getDimension(R.dimen.list_label_text_size));
				label.setPadding(50, 0, 0, 0);
				// A new adapter for each section keeps a group's children to that section's
				// fields, while every adapter shares the category and row it reads and writes.
				DataFieldAdapter dfa = new DataFieldAdapter(this, cat, rowid);
				dfa.addAll(section.getValue());
				bela.addGroup(label, dfa);
			}
		}
		ExpandableListView elv = new ExpandableListView(this);
		elv.setAdapter(bela);
		setContentView(elv);
	}
}
