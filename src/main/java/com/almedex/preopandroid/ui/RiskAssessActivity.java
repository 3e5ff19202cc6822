/*
 * Builds a screen split into two equal halves. The top half is a scrolling list of risk headers,
 * each with a title, the current score and an info button. The bottom half is a frame that holds
 * every risk's factor view, with at most one of them visible. The activity listens to every risk:
 * when one reports an update, it re-validates and re-scores the others and redraws all the scores.
 * A risk that needs a newer database than the current one is left out completely.
 */
package com.almedex.preopandroid.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.almedex.fountain.app.FountainFragmentActivity;
import com.almedex.preopandroid.R;
import com.almedex.preopandroid.db.PreOpDBHelper;
import com.almedex.preopandroid.risk.AKI;
import com.almedex.preopandroid.risk.Cardiac2;
import com.almedex.preopandroid.risk.GIMeld;
import com.almedex.preopandroid.risk.MICA;
import com.almedex.preopandroid.risk.Neuro1;
import com.almedex.preopandroid.risk.Pulm2;
import com.almedex.preopandroid.risk.RAKI;
import com.almedex.preopandroid.risk.RCRI;
import com.almedex.preopandroid.risk.RRI;
import com.almedex.preopandroid.risk.Risk;
import com.almedex.preopandroid.risk.RiskListener;
import com.almedex.preopandroid.ui.dialog.RiskDetailHelpDialogFragment;
import com.almedex.preopandroid.ui.dialog.RiskInfoDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Scores one patient (extra "rowid") with every risk calculator the database supports. Tapping a
 * risk opens its factor list below, where factors are edited; each change re-scores every risk.
 */
public class RiskAssessActivity extends FountainFragmentActivity implements RiskListener {

	/**
	 * Holds the risks in header order, and only those the database version allows; onRiskUpdated
	 * walks this list.
	 */
	final ArrayList<Risk<?>> risks = new ArrayList<Risk<?>>();
	/**
	 * Holds each risk's score container from its header, so that a new score view can replace the
	 * old one.
	 */
	final HashMap<Risk<?>, ViewGroup> scoreViews = new HashMap<Risk<?>, ViewGroup>();
	/**
	 * Holds the risks whose factor lists are already built, so openRisk builds each list at most
	 * once.
	 */
	final HashSet<Risk<?>> filled = new HashSet<Risk<?>>();
	FrameLayout details;

	/**
	 * Shows the detail help dialog each time a factor group is expanded, but only while
	 * RiskDetailHelpDialogFragment.getPreference returns true.
	 */
	final ExpandableListView.OnGroupExpandListener helpListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			if (RiskDetailHelpDialogFragment.getPreference(RiskAssessActivity.this))
				new RiskDetailHelpDialogFragment().show(getSupportFragmentManager());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int rowid = getIntent().getIntExtra("rowid", -1);
		PreOpDBHelper dbHelper = PreOpDBHelper.getInstance(this);
		setTitle(dbHelper.getPtIdent(rowid));
		int dbVersion = dbHelper.getReadableDatabase().getVersion();

		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		details = new FrameLayout(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Both halves get height 0 and weight 1, so they split the screen's height evenly.
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(details, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		Risk<?>[] all = { new RCRI(this, new LinearLayout(this), rowid), new Cardiac2(this, new LinearLayout(this), rowid),
				new GIMeld(this, new LinearLayout(this), rowid), new MICA(this, new LinearLayout(this), rowid),
				new Neuro1(this, new LinearLayout(this), rowid), new Pulm2(this, new LinearLayout(this), rowid),
				new RAKI(this, new LinearLayout(this), rowid), new RRI(this, new LinearLayout(this), rowid),
				new AKI(this, new LinearLayout(this), rowid) };
		for (Risk<?> risk : all) {
			// For example, with database version 3, a risk whose getMinDBVersion is 4 gets no
			// header and no factor view, and it never reaches the risks list.
			if (risk.getMinDBVersion() > dbVersion)
				continue;
			// Every factor view starts hidden; openRisk makes one of them visible.
			risk.getMyView().setVisibility(View.GONE);
			details.addView(risk.getMyView());
			risk.addRiskListener(this);
			// setFactorDefaults ends by validating, so its invalid factors are current.
			risk.setFactorDefaults();
			// A risk is scored here only when none of its factors are invalid; the others are
			// scored later, when onRiskUpdated finds them valid.
			if (risk.getInvalidFactors().isEmpty())
				risk.evaluate();
			risks.add(risk);
			list.addView(createHeader(risk));
		}
		setContentView(root);
	}

	private View createHeader(final Risk<?> risk) {
		TextView title = new TextView(this);
		title.setText(risk.getTitle());
		FrameLayout score = new FrameLayout(this);
		score.addView(risk.getScoreView());
		scoreViews.put(risk, score);
		LinearLayout texts = new LinearLayout(this);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.addView(title);
		texts.addView(score);

		Button info = new Button(this);
		info.setText(R.string.risk_info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RiskInfoDialogFragment.newInstance(risk).show(getSupportFragmentManager());
			}
		});

		LinearLayout header = new LinearLayout(this);
		header.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		header.addView(info);
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRisk(risk);
			}
		});
		return header;
	}

	/**
	 * Shows the risk's factor list in place of any other, building it the first time.
	 */
	void openRisk(Risk<?> risk) {
		// HashSet.add returns false for a risk already in the set, so the pool, the adapter views
		// and the list are built only on the first open.
		if (filled.add(risk)) {
			risk.createEditTextPool();
			risk.initiateDFAViews(true, true);
			risk.fillView(helpListener);
		}
		// Hides every other risk's view, so the tapped risk is the only one shown in the details
		// frame.
		for (Risk<?> r : risks)
			r.getMyView().setVisibility(r == risk ? View.VISIBLE : View.GONE);
	}

	/**
	 * The updated risk has scored itself; the others may share the changed factor, so they are
	 * validated and scored again before every score is shown anew.
	 */
	@Override
	public void onRiskUpdated(Risk<?> risk, boolean fromUser) {
		for (Risk<?> r : risks) {
			// The updated risk is skipped because it has already scored itself; each other risk is
			// scored only if validateFactors returns true.
			if (r != risk && r.validateFactors())
				r.evaluate();
			ViewGroup score = scoreViews.get(r);
			// The container is emptied first because a view can have only one parent, and
			// re-adding a score view that is still attached would throw.
			score.removeAllViews();
			score.addView(r.getScoreView());
		}
	}
}
