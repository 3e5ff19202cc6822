/*
 * Builds one Android list row per DataField and binds its input widget, through a
 * widget-to-database adapter, to the patient data table row given at construction. getView picks
 * the widget from the field type: a checkbox for SELECT, radio buttons for SELECTX, and a numeric
 * EditText for every other type. Two maps link each field and its current widget adapter in both
 * directions, so widget changes come back as field changes for registered
 * DataFieldAdapterListeners, and a third map finds fields by id. Style modifiers and label views
 * are kept per field, and notifications are held while values are reset or re-checked against the
 * database.
 */
package com.almedex.preopandroid.dynafields;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.almedex.preopandroid.AlertHelper;
import com.almedex.preopandroid.Category;
import com.almedex.preopandroid.R;
import com.almedex.preopandroid.db.DBConsts;
import com.almedex.preopandroid.db.FieldType;
import com.almedex.preopandroid.db.PreOpDBHelper;
import com.almedex.tools.ui.HideVKeyboardTouchListener;
import com.almedex.tools.ui.widget2db.CheckBoxAdapter;
import com.almedex.tools.ui.widget2db.EditTextAdapter;
import com.almedex.tools.ui.widget2db.NoViewRadioGroupAdapter;
import com.almedex.tools.ui.widget2db.RadioGroupAdapter;
import com.almedex.tools.ui.widget2db.WidgetDBAdapter;
import com.almedex.tools.ui.widget2db.WidgetDBAdapterListener;
import com.almedex.tools.ui.widgetutil.NoViewRadioGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class DataFieldAdapter extends ArrayAdapter<DataField> implements WidgetDBAdapterListener {

	/**
	 * Reverse lookup used by onAdapterValueChange to turn a widget adapter callback into its
	 * field; getView replaces the entry whenever it rebuilds a row.
	 */
	HashMap<WidgetDBAdapter<?>, DataField> dbAdapterFieldMap;
	/**
	 * Latest widget adapter per field; getStoredValue, getWidgetAdapter and
	 * setWidgetAdapterToDefault read it, so getView must have run for that field first.
	 */
	HashMap<DataField, WidgetDBAdapter<?>> dbFieldAdapterMap;
	/**
	 * Field id to field, kept in step with the ArrayAdapter contents by the add, addAll, insert,
	 * remove and clear overrides; read by getStoredValue(Integer) and setStyleModiferAll.
	 */
	HashMap<Integer, DataField> dfMap;
	/**
	 * Label view per field as set by getView: null for SELECT, the header or row TextView for
	 * SELECTX, and the whole label-plus-EditText layout otherwise.
	 */
	HashMap<DataField, View> viewHolder;
	HashMap<DataField, StyleModifier> styleModifiers;
	ArrayList<DataFieldAdapterListener> listeners;
	Context context;
	/**
	 * While true, notifyListeners drops every event, so values written by
	 * setWidgetAdapterToDefault and verifyAgainstDB reach no listener.
	 */
	boolean holdNotifications = false;
	
    /**
     * Appended to the database field id in EditText tags, so those tags differ from the label
     * tags, which carry the bare id.
     */
    public static final String FIELD_ET_TAIL = "ET";
	
	Category cat;
	/**
	 * Row of the patient data table that every widget adapter built here reads and writes.
	 */
	int rowid;
	
	/**
	 * When enabled by useETPool, getView takes each EditText from etPool by field id instead of
	 * creating one.
	 */
	boolean useETPool = false;
	HashMap<Integer, EditText> etPool;
	
    /**
     * Long-press handler that shows the field's help through AlertHelper and consumes the event by
     * returning true.
     */
    class HelpLaunch implements View.OnLongClickListener {
    	DataField df;
    	Activity act;
    	public HelpLaunch(DataField df, Activity act) {
    		this.df = df;
    		this.act = act;
    	}
    	@Override
    	public boolean onLongClick(View v) {
    		AlertHelper.showFactorHelp(act, df);
    		return true;
    	}
    }
	
	public DataFieldAdapter(Context context, Category cat, int rowid) {
		// The item layout resource is 0 because getView builds every row in code.
		super(context, 0);
		this.context = context;
		this.cat = cat;
		this.rowid = rowid;
		this.dfMap = new HashMap<Integer, DataField>();
		this.dbAdapterFieldMap = new HashMap<WidgetDBAdapter<?>, DataField>();
		this.dbFieldAdapterMap = new HashMap<DataField, WidgetDBAdapter<?>>();
		this.listeners = new ArrayList<DataFieldAdapterListener>();
		this.viewHolder = new HashMap<DataField, View>();
		this.styleModifiers = new HashMap<DataField, StyleModifier>();
	}
	
	/**
	 * Picks the lighter of the two shading colours for alternate parent groups in SELECTX rows.
	 */
	private boolean lightSwitch = false;
	public DataFieldAdapter(Context context, Category cat, int rowid, boolean light) {
		this(context, cat, rowid);
		lightSwitch = light;
	}
	
	@Override
	public void add(DataField object) {
		super.add(object);
		// A second field with the same id replaces the first in dfMap, while both stay in the
		// list.
		dfMap.put(object.getFieldID(), object);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void addAll(Collection<? extends DataField> collection) {		
		// ArrayAdapter.addAll exists only from Honeycomb on; older versions add one field at a
		// time through add, which also fills dfMap.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
		    super.addAll(collection);
		    for (DataField df : collection) {
		    	dfMap.put(df.getFieldID(), df);
		    }
		} else {
			for (DataField df : collection) {
				add(df);
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void addAll(DataField... items) {
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
		    super.addAll(items);
		    for (DataField df : items) {
		    	dfMap.put(df.getFieldID(), df);
		    }
		} else {
			for (DataField df : items) {
				add(df);
			}
		}
	}
	
	public void addDFAListener(DataFieldAdapterListener l) {
		listeners.add(l);
	}
	
	public void adjustAllStyles() {
		// Uses the one-argument adjustStyle, so no row view is needed; only fields with a modifier
		// are visited.
		for (DataField df : styleModifiers.keySet()) {
			styleModifiers.get(df).adjustStyle(df);
		}
	}
	
	@Override
	public void clear() {
		super.clear();
		dfMap.clear();
	}
	
	public Category getCat() {
		return cat;
	}
	
	public View getLabel(DataField df) {
		return viewHolder.get(df);
	}
	
	public String getStoredValue(DataField df) {
		// Throws NullPointerException if no row has been built for df yet; a null stored value
		// comes back as null, not the text "null".
		Object o = dbFieldAdapterMap.get(df).getValue();
		return o==null?null:o.toString();
	}
	
	public String getStoredValue(Integer fieldid) {
		return getStoredValue(dfMap.get(fieldid));
	}
	
	/**
	 * convertView is never reused: every call builds a fresh row and a fresh widget adapter,
	 * replacing the previous map entries for this field; the previous adapter no longer reports
	 * here nor follows a pooled EditText.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataField df =  getItem(position);
		WidgetDBAdapter<?> old = dbFieldAdapterMap.get(df);
		if (old != null) {
			dbAdapterFieldMap.remove(old);
			old.removeListener(this);
		}
		
		PreOpDBHelper db = PreOpDBHelper.getInstance(context);
		View v = null;
		
		// Add the field text and data input forms as needed
		switch (df.getType()) {
		case SELECT:
			CheckBox cb = new CheckBox(context);
			if (context instanceof Activity)
				cb.setOnTouchListener(new HideVKeyboardTouchListener((Activity) context));
			cb.setText(df.getName());
			if (context instanceof Activity)
				cb.setOnLongClickListener(new HelpLaunch(df, (Activity) context));
			// Tagged with the database field id, as the labels of the other row types are.
			cb.setTag(db.getPtTableFieldId(df));
			CheckBoxAdapter cba = new CheckBoxAdapter(PreOpDBHelper.class, context, cb, DBConsts.TABLE_PT_DATA, db.getPtTableFieldId(df), rowid);
			dbAdapterFieldMap.put(cba, df);
			dbFieldAdapterMap.put(df, cba);
			cba.registerListener(this);
			
			// SELECT rows have no separate label, so getLabel returns null for them.
			viewHolder.put(df, null);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// The 50-pixel left margin indents the checkbox to match the 50-pixel left padding
			// given to the other row types.
			lp.setMargins(50, 0, 0, 0);
			LinearLayout ll = new LinearLayout(context);
			ll.addView(cb, lp);
			v = ll;
			break;
		case SELECTX:
			OptionSet os = df.getOptionSet();
			// Options with a non-empty parent name are drawn as one labelled block per parent, all
			// feeding a single radio group adapter.
			if (os.hasParents()) {
				NoViewRadioGroup radioGroup = new NoViewRadioGroup();
				NoViewRadioGroupAdapter adapter = new NoViewRadioGroupAdapter(PreOpDBHelper.class, context, radioGroup, DBConsts.TABLE_PT_DATA, db.getPtTableFieldId(df), rowid);
				
				HashMap<String, ArrayList<Option>> optionMap = os.getOptionsByParent();
				
				LinearLayout baseLayout = new LinearLayout(context);
				baseLayout.setOrientation(LinearLayout.VERTICAL);
				baseLayout.setGravity(Gravity.CENTER_VERTICAL);
				
				TextView tvb = new TextView(context);
				tvb.setGravity(Gravity.CENTER_VERTICAL);
				tvb.setText(df.getName());
				tvb.setTag(db.getPtTableFieldId(df));
				if (context instanceof Activity)
					tvb.setOnLongClickListener(new HelpLaunch(df, (Activity) context));

				viewHolder.put(df, tvb); // Add the header textview to the label view holder
				
				baseLayout.addView(tvb);
				
				int count = 0;
				// HashMap iteration decides the block order, which need not match the order the
				// options were added.
				for (String key : optionMap.keySet()) {
					ArrayList<Option> optList = optionMap.get(key);
					LinearLayout optionSetLayout = new LinearLayout(context);

					// Blocks 0, 2, 4 and so on get a background, giving alternating shading;
					// lightSwitch chooses the lighter or darker colour.
					if (count++%2==0)
						optionSetLayout.setBackgroundColor(context.getResources().getColor(lightSwitch?R.color.Dusk_Light:R.color.Dusk_Dark));
					
					optionSetLayout.setGravity(Gravity.CENTER_VERTICAL);
					
					TextView parentLabel = new TextView(context);
					parentLabel.setGravity(Gravity.CENTER_VERTICAL);
					parentLabel.setText(key);
					optionSetLayout.addView(parentLabel);
					
					LinearLayout optionLayout = new LinearLayout(context);
					optionLayout.setOrientation(LinearLayout.VERTICAL);
					for (Option option : optList) {
						RadioButton rb = new RadioButton(context);
						if (context instanceof Activity)
							rb.setOnTouchListener(new HideVKeyboardTouchListener((Activity) context));
						// The id joins the set id and option id as digits: set 3 and option 12
						// give "312", so id 312.
						rb.setId(Integer.parseInt("" + os.getSetID() + option.getOptionID()));
						rb.setText(option.getName());
						adapter.addRadioButton(rb, option.getName());
						optionLayout.addView(rb);
					}
					
					optionSetLayout.addView(optionLayout);
					
					baseLayout.addView(optionSetLayout);
				}
				adapter.setDecheckable(true);
				// verify runs before registerListener, so nothing it does to the widgets is
				// reported to this adapter.
				adapter.verify();
				dbAdapterFieldMap.put(adapter, df);
				dbFieldAdapterMap.put(df, adapter);
				adapter.registerListener(this);
				v = baseLayout;
			} else {
				RadioGroup rg = new RadioGroup(context);
				RadioGroupAdapter adapter = new RadioGroupAdapter(PreOpDBHelper.class, context, rg, DBConsts.TABLE_PT_DATA, db.getPtTableFieldId(df), rowid);
				
				// Buttons are added in HashMap key order; the index passed is rg.getChildCount()
				// at the moment of each call.
				for (Iterator<Integer> iter = os.getOptions().keySet().iterator(); iter.hasNext(); ) {
					Integer x = iter.next();
					Option o = os.getOptions().get(x);
					RadioButton rb = new RadioButton(context);
					if (context instanceof Activity)
						rb.setOnTouchListener(new HideVKeyboardTouchListener((Activity) context));
					rb.setText(o.getName());
					adapter.addRadioButton(rb, rg.getChildCount(), o.getName());
				}
				adapter.setDecheckable(true);
				adapter.verify();
				dbAdapterFieldMap.put(adapter, df);
				dbFieldAdapterMap.put(df, adapter);
				adapter.registerListener(this);
				
				LinearLayout row = new LinearLayout(context);
				row.setGravity(Gravity.CENTER_VERTICAL);
				// TextView
				// XXX make into function for popup help user
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setText(df.getName());
				tv.setTag(db.getPtTableFieldId(df));
				if (context instanceof Activity)
					tv.setOnLongClickListener(new HelpLaunch(df, (Activity) context));

				viewHolder.put(df, tv); // Add the textview to the label view holder
				row.addView(tv);
				
				// Add the RadioGroup
				row.addView(rg);
				v = row;
			}
			// Both SELECTX layouts get 50 extra pixels of left padding to indent the row.
			v.setPadding(v.getPaddingLeft()+50, 0, 0, 0);
			break;
		// FRACTION, NUMBER and WNUMBER fall through to the default EditText row; the inner switch
		// attaches a validator only for these three types.
		case FRACTION:
			// Add a "proper fraction" specific validator to EditTextAdapter
		case NUMBER:
			// Add a "full number" specific validator to EditTextAdapter
		case WNUMBER:
		    // Add a "whole number" specific validator to EditTextAdapter
		default:
			ETValidator validator = null;
			switch (df.getType()) {
			case NUMBER:
				// "Full Number" validator
			case WNUMBER:
				validator = new ETValidator(df.getType());
				break;
			case FRACTION:
				validator = new ETValidator(df.getType());
				break;
			}
			
			// Base Layout
			LinearLayout baseLayout = new LinearLayout(context);
			// TextView
			// XXX make into function for popup help user
			TextView label = new TextView(context);
			label.setText(df.getName());
			label.setTag(db.getPtTableFieldId(df));
			if (context instanceof Activity)
				label.setOnLongClickListener(new HelpLaunch(df, (Activity) context));

			baseLayout.addView(label);
			
			// add the EditText
			EditText et;				
            if (useETPool)
                et = etPool.get(df.getFieldID());
            else et = new EditText(context);
			// A pooled EditText outlives its adapter, so the old adapter's text watcher is
			// removed; otherwise two adapters would react to the same edits.
			if (old instanceof EditTextAdapter)
				et.removeTextChangedListener((EditTextAdapter) old);
			et.setTag(db.getPtTableFieldId(df) + FIELD_ET_TAIL);
			et.setImeOptions(EditorInfo.IME_ACTION_DONE);
			et.setMinEms(3);
			// Every EditText row gets a numeric keyboard; FRACTION also allows a decimal point, as
			// in 2.5.
			et.setRawInputType(InputType.TYPE_CLASS_NUMBER | (df.getType() == FieldType.FRACTION ? InputType.TYPE_NUMBER_FLAG_DECIMAL:0));
			
			// Link the EditText with the database
			EditTextAdapter eta = new EditTextAdapter(PreOpDBHelper.class, context, et, DBConsts.TABLE_PT_DATA, db.getPtTableFieldId(df), rowid);
			
			// Add a validator, if necessary
			if (validator != null)
				eta.setValidator(validator);
			
			dbAdapterFieldMap.put(eta, df);
			dbFieldAdapterMap.put(df, eta);
			eta.registerListener(this);
			
			// A pooled EditText may still sit in a layout from an earlier call, and a view can
			// have only one parent, so it is detached first.
			if (et.getParent() != null)
				((ViewGroup)et.getParent()).removeView(et);
			baseLayout.addView(et);
			
			viewHolder.put(df, baseLayout); // Add the baseLayout view holder
			
			v = baseLayout;
			// Add left padding to indent rows
			v.setPadding(v.getPaddingLeft()+50, 0, 0, 0);
		}
		
		// Adjust styles as necessary
		StyleModifier sm = styleModifiers.get(df);
		// The two-argument adjustStyle runs each time a row is built, so a modifier set later
		// applies from the next getView.
		if (sm != null)
			sm.adjustStyle(df, v);


        if  (context instanceof Activity) {
            // The whole row also hides the soft keyboard on touch, in addition to the checkbox and
            // radio buttons.
            v.setOnTouchListener(new HideVKeyboardTouchListener((Activity) context));
        }

        return v;
	}
	
	public WidgetDBAdapter<?> getWidgetAdapter(DataField df) {
		return dbFieldAdapterMap.get(df);
	}
	
	@Override
	public void insert(DataField object, int index) {
		super.insert(object, index);
		dfMap.put(object.getFieldID(), object);
	}

	public void notifyListeners (DataField df) {
		// Otherwise every listener is called in registration order.
		if (!holdNotifications)
			for (DataFieldAdapterListener l : listeners) {
				l.onDataFieldValueChanged(this, df);
			}
	}

	@Override
	public void onAdapterValueChange(WidgetDBAdapter<?> adapter) {
		// Maps the widget adapter back to its field before notifying.
		notifyListeners(dbAdapterFieldMap.get(adapter));
	}
	
	@Override
	public void remove(DataField object) {
		super.remove(object);
		dfMap.remove(object.getFieldID());
	}
	
	public void removeDFAListener(DataFieldAdapterListener l) {
		listeners.remove(l);
	}
	
	public void setStyleModiferAll(StyleModifier sm) {
		// Only fields currently in dfMap get the modifier; fields added later have none until set.
		for (Integer i : dfMap.keySet()) {
			setStyleModifier(dfMap.get(i), sm);
		}
	}
	
	public void setStyleModifier(DataField df, StyleModifier sm) {
		styleModifiers.put(df, sm);
	}
	
	/**
	 * Writes the field's database default without notifying; throws if no row was built for df.
	 */
	public void setWidgetAdapterToDefault(DataField df) {
		WidgetDBAdapter<?> adapter = dbFieldAdapterMap.get(df);
		holdNotifications = true;
		adapter.setDBDefaultValue();
		holdNotifications = false;
	}
	
	/**
	 * Must be called before getView builds EditText rows, and the map must hold an EditText for
	 * each such field id.
	 */
	public void useETPool(HashMap<Integer, EditText> etPool) {
	    this.etPool = etPool;
	    useETPool = true;
	}
	
	/**
	 * Re-checks every currently mapped widget adapter against the database, with notifications
	 * held for the whole loop.
	 */
	public void verifyAgainstDB() {
		holdNotifications = true;
		for (WidgetDBAdapter<?> w : dbAdapterFieldMap.keySet()) {
			w.verify();
		}
		holdNotifications = false;
	}
	
}
