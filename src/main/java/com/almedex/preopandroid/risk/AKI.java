/*
 * Sets a two-level flag from one boolean factor, med_acute_kidney, which the constructor registers
 * as a medical factor. evaluate turns the stored answer into one of two resource strings and keeps
 * it in score; getScore returns that string, which stays null until evaluate has run.
 * getScoreRanges pairs each of the same two strings with a colour style, so the level shown relies
 * on evaluate and getScoreRanges reading identical resources.
 */
package com.almedex.preopandroid.risk;

import android.content.Context;
import android.view.ViewGroup;

import com.almedex.preopandroid.Category;
import com.almedex.preopandroid.R;
import com.almedex.tools.util.Range;

import java.util.ArrayList;
import java.util.HashMap;

public class AKI extends Risk<String> {

	public static int RISK_NAME = R.string.aki_name;
	public static int RISK_TITLE = R.string.aki_title;
	public static int RISK_REF = R.string.aki_ref;
	public static int RISK_ASSESS = R.string.aki_assess;
	public static int DB_MIN_VERSION = 2;

	String score;

	public AKI(Context c, ViewGroup layout, int ptRowId) {
		super(c, layout, RISK_NAME, RISK_TITLE, RISK_REF, RISK_ASSESS, DB_MIN_VERSION, ptRowId);

		HashMap<Integer, Category> vals = new HashMap<Integer, Category>();
		vals.put(R.string.med_acute_kidney, Category.MEDICAL);
		addFactors(vals);

		setScoreViewRes(R.string.aki_eval);
	}

	@Override
	public void evaluate() {
		// Boolean.parseBoolean yields true only for the text "true" in any case, so a missing or
		// null answer counts as not present.
		Boolean aki = Boolean.parseBoolean(getAdapterValue(R.string.med_acute_kidney));
		if (aki)
			score = context.getString(R.string.aki_ind_in);
		else
			score = context.getString(R.string.aki_ind_notin);
	}

	@Override
	public ArrayList<Integer> getNegativeFactors() {
		return null;
	}

	@Override
	public Risks getRiskType() {
		return null;
	}

	@Override
	public String getScore() {
		return score;
	}

	@Override
	public String getScoreIndication(String score) {
		return "";
	}

	@Override
	public HashMap<Range<String>, Integer> getScoreRanges() {
		String in = context.getString(R.string.aki_ind_in);
		String out = context.getString(R.string.aki_ind_notin);

		Range<String> inrange = new Range<String>(in, in);
		Range<String> outrange = new Range<String>(out, out);

		HashMap<Range<String>, Integer> set = new HashMap<Range<String>, Integer>();
		
		set.put(inrange, R.style.ScoreLevelRed);
		set.put(outrange, R.style.ScoreLevelGreen);
		
		return set;
	}
}
