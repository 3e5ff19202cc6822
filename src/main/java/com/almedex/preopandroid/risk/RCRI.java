/*
 * Counts one point for each cardiac risk criterion met in the patient's answers. The constructor
 * registers six factors and requires a creatinine value that parses as Double. evaluate() resets
 * score to 0, clears the list, and for each criterion met adds one point and the factor's id.
 * After evaluate() the score therefore always equals negativeFactors.size(), from 0 to 6.
 * getScoreIndication and getScoreRanges turn that number into text and a style.
 */
package com.almedex.preopandroid.risk;

import android.content.Context;
import android.view.ViewGroup;

import com.almedex.preopandroid.Category;
import com.almedex.preopandroid.R;
import com.almedex.tools.util.Range;

import java.util.ArrayList;
import java.util.HashMap;

public class RCRI extends Risk<Integer> {
	public static int RISK_NAME = R.string.rcri_name;
	public static int RISK_TITLE = R.string.rcri_title;
	public static int RISK_REF = R.string.rcri_ref;
	public static int RISK_ASSESS = R.string.rcri_assess;
	public static int DB_MIN_VERSION = 2;
	/**
	 * -1 means not yet evaluated, and getScoreIndication shows its failed text for it.
	 */
	int score = -1;
	ArrayList<Integer> negativeFactors;

	public RCRI(Context context, ViewGroup layout, int rowId) {
		super(context, layout, RISK_NAME, RISK_TITLE, RISK_REF, RISK_ASSESS, DB_MIN_VERSION, rowId);
		HashMap<Integer, Category> vals = new HashMap<>();
		vals.put(R.string.med_dm, Category.MEDICAL);
		vals.put(R.string.med_cad, Category.MEDICAL);
		vals.put(R.string.med_chf, Category.MEDICAL);
		vals.put(R.string.med_cva, Category.MEDICAL);
		vals.put(R.string.med_cr_val, Category.MEDICAL);
		vals.put(R.string.surg_type, Category.SURGICAL);
		addFactors(vals);
		// Created once here and cleared in evaluate(), so callers always get the same list object
		// back.
		negativeFactors = new ArrayList<>();
		setScoreViewRes(R.string.rcri_eval);
		RiskConstraint crCon = new RiskConstraint(R.string.med_cr_val, this);
		constraint.addConstraint(crCon);
		RiskNumberConstraint crValCon = new RiskNumberConstraint(R.string.med_cr_val, this, Double.class, false);
		constraint.addConstraint(crValCon);
	}

	private void addToList(ArrayList<String> list, int resid)
	{
		list.add(context.getResources().getString(resid));
	}

	@Override
	public void evaluate() {
		negativeFactors.clear();
		score = 0;
		String dm = getAdapterValue(R.string.med_dm);
		// Only insulin-treated diabetes earns a point; the non-insulin answer does not.
		if (dm != null && dm.equals(context.getResources().getString(R.string.med_dm_insulin))) {
			negativeFactors.add(R.string.med_dm);
			score++;
		}
		boolean cad = Boolean.parseBoolean(getAdapterValue(R.string.med_cad));
		if (cad) {
			negativeFactors.add(R.string.med_cad);
			score++;
		}
		String chf = getAdapterValue(R.string.med_chf);
		// Both heart-failure answers, recent within 30 days or not recent, earn the point; other
		// values or null do not.
		if (chf != null &&
				(chf.equals(context.getResources().getString(R.string.med_chf_recent_30)) ||
				 chf.equals(context.getResources().getString(R.string.med_chf_no_recent)))
		) {
			negativeFactors.add(R.string.med_chf);
			score++;
		}
		boolean cva = Boolean.parseBoolean(getAdapterValue(R.string.med_cva));
		if (cva) {
			negativeFactors.add(R.string.med_cva);
			score++;
		}
		String val = getAdapterValue(R.string.med_cr_val);
		// A missing or empty creatinine yields null and no point; the test is strictly above 2, so
		// 2.0 earns nothing.
		Double cr = val != null && !val.equals("") ? Double.parseDouble(val) : null;
		if (cr != null && cr > 2) {
			score++;
			negativeFactors.add(R.string.med_cr_val);
		}
		String surgType = getAdapterValue(R.string.surg_type);
		// Only these four surgery types earn a point; a null type never matches.
		ArrayList<String> highRisk = new ArrayList<>();
		addToList(highRisk, R.string.surg_amvasc_aaa);
		addToList(highRisk, R.string.surg_amvasc_first);
		addToList(highRisk, R.string.surg_amvasc_thoracic);
		addToList(highRisk, R.string.surg_vasc_pv);
		if (highRisk.contains(surgType)) {
			negativeFactors.add(R.string.surg_type);
			score++;
		}
	}

	@Override
	public ArrayList<Integer> getNegativeFactors() {
		return negativeFactors;
	}

	@Override
	public Risks getRiskType() {
		return Risks.RCRI;
	}

	@Override
	public Integer getScore() {
		return score;
	}

	@Override
	public String getScoreIndication(Integer score) {
		int val;
		// Scores 3 through 6 all fall to the default and share one text.
		switch (score) {
			case -1: val = R.string.rcri_score_ind_failed; break;
			case 0: val = R.string.rcri_score_ind_0; break;
			case 1: val = R.string.rcri_score_ind_1; break;
			case 2: val = R.string.rcri_score_ind_2; break;
			default: val = R.string.rcri_score_ind_rest; break;
		}
		return context.getResources().getString(val);
	}

	@Override
	public HashMap<Range<Integer>, Integer> getScoreRanges() {
		HashMap<Range<Integer>, Integer> set = new HashMap<>();
		Range<Integer> range = new Range<>(0,0);
		set.put(range, R.style.ScoreLevelGreen);
		range = new Range<>(1,1);
		set.put(range, R.style.ScoreLevelBlue);
		range = new Range<>(2,2);
		set.put(range, R.style.ScoreLevelOrange);
		// The last band runs from 3 to 6, and 6 is the highest score evaluate() can reach with its
		// six criteria.
		range = new Range<>(3,6);
		set.put(range, R.style.ScoreLevelRed);
		return set;
	}
}
