/*
 * Base class for a risk calculator whose inputs are data fields grouped by category. addFactor
 * loads each field from PreOpDBHelper and places it in one DataFieldAdapter per category,
 * registering this object as that adapter's listener. When a value changes,
 * onDataFieldValueChanged runs validateFactors, then the subclass's evaluate(), then restyles the
 * adapters and notifies the RiskListeners. validateFactors sorts factors into invalid ones (failed
 * constraints) and optional ones (no stored value). fillView shows each category as a group of an
 * ExpandableListView, and getScoreView renders either the score or a prompt for the missing
 * factors.
 */
package com.almedex.preopandroid.risk;

import android.content.Context;
import android.os.AsyncTask;
import android.renderscript.Sampler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.almedex.preopandroid.Category;
import com.almedex.preopandroid.R;
import com.almedex.preopandroid.db.PreOpDBHelper;
import com.almedex.preopandroid.dynafields.DataField;
import com.almedex.preopandroid.dynafields.DataFieldAdapter;
import com.almedex.preopandroid.dynafields.DataFieldAdapterListener;
import com.almedex.preopandroid.dynafields.Option;
import com.almedex.tools.ui.adapter.BlueExpandableListAdapter;
import com.almedex.tools.util.Constraint;
import com.almedex.tools.util.Range;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Risk<T extends Comparable<T>> implements DataFieldAdapterListener {
    /**
     * getScoreIndication(T score) - Return a string to describe what the score means;
     * i.e. interpret the score
     */
    public abstract String getScoreIndication(T score);
    /**
     * Maps each score range to a style resource id; getScoreStyle uses it to colour the score.
     */
    public abstract HashMap<Range<T>, Integer> getScoreRanges();
    /** Get the relevant negative factors; factors that contribute to a
     * negative or positive risk outcome.
     *
     * @return Resource IDs into string resources for the risk factors.
     */
    public abstract ArrayList<Integer> getNegativeFactors();
    public abstract Risks getRiskType();
    public abstract T getScore();
    public abstract void evaluate();

    private final String name, title;

    String ref, assess;
    Context context;
    int ptRowId;
    /**
     * A format string resource used by getScoreView; subclasses replace it through
     * setScoreViewRes.
     */
    int scoreViewRes = R.string.default_score_view;
    int minDBVersion = 1;
    ViewGroup myView;
    ArrayList<RiskListener> listeners;
    /**
     * Subclasses add per-factor constraints to this; validateFactors reads the failing resource
     * ids from its reasons().
     */
    protected Constraint<Integer> constraint;
    ExpandableListView elv;
    PreOpDBHelper dbHelper;

    /**
     * Field by resource id. The adapter maps below are shared: dfaMap sends every resid of one
     * category to that category's single adapter in dfaCatMap.
     */
    HashMap<Integer, DataField> dfMap;
    /**
     * Both maps are cleared and rebuilt on every validateFactors call, so they reflect only the
     * latest validation.
     */
    protected HashMap<Integer, DataField> invalidFactors, optionalFactors;
    private final HashMap<Integer, DataFieldAdapter> dfaMap;
    HashMap<Category, DataFieldAdapter> dfaCatMap;
    /**
     * Keeps each category's resource ids in the order they were added; validateFactors and
     * fillView iterate these categories.
     */
    HashMap<Category, ArrayList<Integer>> factorListMap;

    /** Represents a pool of the optionally stored Dynafields EditText widgets.
     *
     */
    HashMap<Integer, EditText> etPool;
    HashMap<DataField, HashMap<Option, Sampler.Value>> valueMap;

    /**
     * Set once initiateDFAViews has built every adapter view; validateFactors uses it to decide
     * whether to re-read values from the database.
     */
    boolean viewsRead = false;

    public Risk(Context c, ViewGroup layout, int name, int title, int ref, int assess, int minDBVersion, int ptRowId) {
        context = c;
        this.name = context.getResources().getString(name);
        this.title = context.getResources().getString(title);
        this.ref = context.getResources().getString(ref);
        this.assess = context.getResources().getString(assess);
        this.minDBVersion = minDBVersion;
        this.ptRowId = ptRowId;
        myView = layout;

        dfMap = new HashMap<Integer, DataField>();
        dfaMap = new HashMap<Integer, DataFieldAdapter>();
        dfaCatMap = new HashMap<Category, DataFieldAdapter>();
        factorListMap = new HashMap<Category, ArrayList<Integer>>();
        invalidFactors = new HashMap<Integer, DataField>();
        optionalFactors = new HashMap<Integer, DataField>();
        listeners = new ArrayList<RiskListener>();

        constraint = new Constraint<Integer>();
    }

    /**
     * The database helper is fetched on the first call only. Adding the same resid twice would
     * append it twice to the list and the adapter, while dfMap and dfaMap keep one entry.
     */
    protected void addFactor(int resid, Category cat) {
        if (dbHelper == null) {
            dbHelper = PreOpDBHelper.getInstance(context);
        }

        dfMap.put(resid, dbHelper.getDataField(resid, cat));

        ArrayList<Integer> list = factorListMap.get(cat);
        if (list == null) {
            list = new ArrayList<Integer>();
            factorListMap.put(cat, list);
        }
        list.add(resid);

        DataFieldAdapter dfa = dfaCatMap.get(cat);
        // The first factor of a category creates that category's adapter and subscribes this risk
        // to its value changes, so later factors of the same category share it.
        if (dfa == null) {
            dfa = new DataFieldAdapter(context, cat, ptRowId, true);
            dfa.addDFAListener(this);
            dfaCatMap.put(cat, dfa);
        }
        dfa.add(dbHelper.getDataField(resid, cat));
        dfaMap.put(resid, dfa);
    }

    protected void addFactors(HashMap<Integer, Category> vals) {
        // Because keys come from a HashMap, each resid is added once.
        for (int resid : vals.keySet()) {
            addFactor(resid, vals.get(resid));
        }
    }

    public void addRiskListener(RiskListener listener) {
        listeners.add(listener);
    }

    public void callListeners() {
        notifyListeners();
    }

    /**
     * Only number-like fields (NUMBER, WNUMBER, FRACTION) get an EditText, keyed by the field's
     * own id rather than its resource id. This must run before initiateDFAViews is called with
     * useETPool true, or the adapters receive a null pool.
     */
    public void createEditTextPool() {
        etPool = new HashMap<>();

        for (int resid : dfMap.keySet()) {
            DataField df = dfMap.get(resid);
            switch(df.getType()) {
                case NUMBER:
                case WNUMBER:
                case FRACTION:
                    EditText et = new EditText(context);
                    etPool.put(df.getFieldID(), et);
                    break;
            }
        }

    }

    /**
     * Each call builds a new list view and adds it to myView, and elv is repointed to the newest
     * list.
     */
    public void fillView(ExpandableListView.OnGroupExpandListener ogel) {
        ExpandableListView layout = new ExpandableListView(context);
        elv = layout;
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        if (ogel != null) {
            layout.setOnGroupExpandListener(ogel);
        }
        layout.setTag("RiskDetailWidgets");

        BlueExpandableListAdapter bela = new BlueExpandableListAdapter(context);
        layout.setAdapter(bela);

        PreOpDBHelper.getInstance(context);

        // Counts groups in the same order bela.addGroup receives them, so expandGroup(group) opens
        // the group just added. A category opens when any of its items is currently an invalid
        // factor.
        int group = 0;
        for(Category c : factorListMap.keySet()) {
            boolean expand = false;
            DataFieldAdapter dfa = dfaCatMap.get(c);
            for (int x = 0; x < dfa.getCount(); x++) {
                dfa.setStyleModifier(dfa.getItem(x), new RiskStyleModifier(this, context));
                if (getInvalidFactors().containsValue(dfa.getItem(x))) expand = true;
            }

            TextView sectionLabel = new TextView(context);
            sectionLabel.setText(c.toString());
            sectionLabel.setTextSize(context.getResources().getDimension(R.dimen.list_label_text_size));
            sectionLabel.setPadding(50, 0, 0, 0);

            bela.addGroup(sectionLabel, dfa);

            if (expand) {
                elv.expandGroup(group);
            }
            group++;
        }
        myView.addView(layout);
    }

    /**
     * Returns the stored value text of a registered factor. An unregistered resid makes dfaMap.get
     * return null, and the call then throws NullPointerException.
     */
    public String getAdapterValue(int resid) {
        return dfaMap.get(resid).getStoredValue(dfMap.get(resid));
    }

    public DataField getDataField(int resid) {
        return dfMap.get(resid);
    }

    public DataFieldAdapter getDataFieldAdapter(int resid) {
        return dfaMap.get(resid);
    }

    public ExpandableListView getELV() {
        return elv;
    }

    public HashMap<Integer, DataField> getInvalidFactors() {
        return invalidFactors;
    }

    public int getMinDBVersion() {
        return minDBVersion;
    }

    public ViewGroup getMyView() {
        return myView;
    }

    public String getName() {
        return name;
    }

    public HashMap<Integer, DataField> getOptionalFactors() {
        return optionalFactors;
    }

    public String getReference() {
        return ref;
    }

    public String getRiskAssess() {
        return assess;
    }

    /**
     * getScoreIndication() - Return a string that indicates the interpretation of the current
     * score.
     */
    public String getScoreIndication() {
        return getScoreIndication(getScore());
    }

    public int getScoreStyle() {
        return getScoreStyle(getScore());
    }

    /**
     * Returns the style of the first range in the map's iteration order that contains the score,
     * or 0 when none does (for example RRI's initial -1).
     */
    public int getScoreStyle(T score) {
        HashMap<Range<T>, Integer> set = getScoreRanges();
        for (Range<T> range : set.keySet()) {
            if (range.valueInRange(score)) {
                return set.get(range);
            }
        }
        return 0;
    }

    /**
     * getScoreView() - Return a systematic view of the score. This can be a simple textview or something
     * more complicated.
     */
    public View getScoreView() {
        TextView tv = new TextView(context);
        tv.setTextSize(context.getResources().getDimension(R.dimen.risk_score_text_size));

        // While any factor is invalid, the score is not shown; a red prompt is shown instead. This
        // matches onDataFieldValueChanged, which only re-evaluates when validation passes.
        if (invalidFactors.size() > 0) {
            tv.setText(R.string.risk_factors_needed);
            tv.setTextAppearance(context, R.style.ScoreLevelRed);
        }
        else {
            T score = getScore();
            String txt = String.format(context.getResources().getString(scoreViewRes), score, getScoreIndication(score));
            tv.setText(txt);
            tv.setTextAppearance(context, getScoreStyle(score));

        }
        return tv;
    }

    public int getScoreViewRes() {
        return scoreViewRes;
    }

    public String getTitle() {
        return title;
    }

    public void initiateDFAViews(boolean override, boolean useETPool) {
        // Runs once unless override is true. Calling getView with no convertView for every
        // position builds each row, so the adapters hold current widget values before they are
        // validated or read.
        if (override || !viewsRead) {
            for(Category c : dfaCatMap.keySet()) {
                DataFieldAdapter dfa = dfaCatMap.get(c);
                if (useETPool) {
                    dfa.useETPool(etPool);
                }
                for (int x = 0; x < dfa.getCount(); x++) {
                    dfa.getView(x, null, null);
                }
            }
            viewsRead = true;
        }
    }

    protected void notifyListeners() {
        for (RiskListener listener : listeners) {
            listener.onRiskUpdated(this, false);
        }
    }

    @Override
    public void onDataFieldValueChanged(DataFieldAdapter dfa, DataField df) {
        // Validation, scoring, restyling and listener calls all run in onPostExecute on the UI
        // thread, since they read and build views and the shared factor maps. The score is only
        // recomputed when no factor is invalid.
        AsyncTask<Void, Void, Boolean> update = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Does no work and yields null; the task only defers the update to onPostExecute
                // on the UI thread.
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (validateFactors()) {
                    evaluate();
                }
                triggerDFAAdjustStyles();
                notifyListeners();
            }
        };
        // AsyncTask.execute must be called from the UI thread; each value change queues its own
        // task.
        update.execute();
    }

    public void removeAllRiskListeners() {
        listeners.clear();
    }

    public void removeRiskListener(RiskListener listener) {
        listeners.remove(listener);
    }

    /**
     * The first validation fills the invalid and optional maps; those factors are then reset to
     * their defaults. The second validation makes both maps reflect the new default values.
     */
    public void setFactorDefaults() {
        validateFactors();
        for (int factorResId : invalidFactors.keySet()) {
            getDataFieldAdapter(factorResId).setWidgetAdapterToDefault(getDataField(factorResId));
        }
        for (int factorResId : optionalFactors.keySet()) {
            getDataFieldAdapter(factorResId).setWidgetAdapterToDefault(getDataField(factorResId));
        }
        validateFactors();
    }

    public void setMinDBVersion(int minDBVersion) {
        this.minDBVersion = minDBVersion;
    }

    public void setMyView(ViewGroup myView) {
        boolean refill = false;
        // The list is rebuilt only when a different ViewGroup is passed; fillView(null) attaches
        // no group-expand listener.
        if (this.myView != myView) {
            refill = true;
        }
        this.myView = myView;
        if (refill) {
            fillView(null);
        }
    }

    public void setScoreViewRes(int scoreViewRes) {
        this.scoreViewRes = scoreViewRes;
    }

    @Override
    public String toString() {
        return getTitle();
    }

    /**
     * Asks every category adapter to restyle its rows, for example after validation changed which
     * factors are invalid.
     */
    public void triggerDFAAdjustStyles() {
        for(Category c : dfaCatMap.keySet()) {
            dfaCatMap.get(c).adjustAllStyles();
        }
    }

    /** For each item in the list, find out if there is a problem with the data contained there.
     * If there is, then this factor should be marked for completion. */
    public boolean validateFactors() {
        // Views built before this call may hold values another risk has since changed, so they are
        // read again from the database; views built now have just read it.
        boolean readBefore = viewsRead;
        initiateDFAViews(false, false);

        invalidFactors.clear();
        optionalFactors.clear();
        for(Category cat : factorListMap.keySet()) {
            ArrayList<Integer> factors = factorListMap.get(cat);
            DataFieldAdapter dfa = dfaCatMap.get(cat);

            if (readBefore) {
                dfa.verifyAgainstDB();
            }

            for (int factorResId : factors) {
                DataField df = dfMap.get(factorResId);

                // Factors without a stored value are optional.
                String val = dfa.getStoredValue(df);
                if (val == null) {
                    optionalFactors.put(factorResId, df);
                }
            }
        }

        // Verify against constraints.
        constraint.satisfied();
        // A factor that fails a constraint is moved from optional to invalid, so no resid stays in
        // both maps; the result of satisfied() is not used here.
        for (int resid : constraint.reasons()) {
            invalidFactors.put(resid, dfMap.get(resid));
            optionalFactors.remove(resid);
        }

        return invalidFactors.size() == 0;
    }
}
