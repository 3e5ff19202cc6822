/*
 * Assigns a class from a count of risk factors drawn from the patient's answers. The constructor
 * registers the factors it reads, each under a category. It also adds constraints for age, gender
 * and creatinine, and checks that age parses as Integer and creatinine as Double. evaluate() reads
 * each answer through getAdapterValue and collects the string ids of the factors past their
 * threshold. getScore() turns the number of collected factors into a class string, and
 * getScoreIndication and getScoreRanges key on those same class strings. negativeFactors is only
 * created in evaluate(), so evaluate() must run before getScore() or getNegativeFactors().
 */
package com.almedex.preopandroid.risk;

import android.content.Context;
import android.view.ViewGroup;

import com.almedex.preopandroid.Category;
import com.almedex.preopandroid.R;
import com.almedex.tools.util.Range;

import java.util.ArrayList;
import java.util.HashMap;

public class RAKI extends Risk<String>
{
	public static int RISK_NAME = R.string.raki_name;
	public static int RISK_TITLE = R.string.raki_title;
	public static int RISK_REF = R.string.raki_ref;
	public static int RISK_ASSESS = R.string.raki_assess;
	public static int DB_MIN_VERSION = 2;
	/**
	 * String ids of the factors found by the last evaluate(); it is null until the first call, and
	 * getScore() reads both its size and its contents.
	 */
	ArrayList<Integer> negativeFactors;

	public RAKI(Context context, ViewGroup layout, int rowId)
	{
		super(context, layout, RISK_NAME, RISK_TITLE, RISK_REF, RISK_ASSESS, DB_MIN_VERSION, rowId);
		// Maps each factor's string id to the category it is grouped under; addFactors hands the
		// whole map to the base class at once.
		HashMap<Integer, Category> vals = new HashMap<>();
		vals.put(R.string.demo_age, Category.DEMOGRAPHICS);
		vals.put(R.string.demo_gender, Category.DEMOGRAPHICS);
		vals.put(R.string.med_chf, Category.MEDICAL);
		vals.put(R.string.med_ascites, Category.MEDICAL);
		vals.put(R.string.med_htn, Category.MEDICAL);
		vals.put(R.string.surg_status, Category.SURGICAL);
		vals.put(R.string.surg_type, Category.SURGICAL);
		vals.put(R.string.med_cr_val, Category.MEDICAL);
		vals.put(R.string.med_dm, Category.MEDICAL);
		// Dialysis puts this key in the list, which gives the AKI class in getScore().
		vals.put(R.string.med_dialysisx2, Category.MEDICAL);
		addFactors(vals);
		setScoreViewRes(R.string.raki_eval);
		RiskConstraint ageCon = new RiskConstraint(R.string.demo_age, this);
		RiskConstraint genderCon = new RiskConstraint(R.string.demo_gender, this);
		RiskConstraint crCon = new RiskConstraint(R.string.med_cr_val, this);
		constraint.addConstraint(ageCon);
		constraint.addConstraint(genderCon);
		constraint.addConstraint(crCon);
		// The false argument is passed the same way for both number constraints, with Integer for
		// age and Double for creatinine.
		RiskNumberConstraint ageValCon = new RiskNumberConstraint(R.string.demo_age, this, Integer.class, false);
		constraint.addConstraint(ageValCon);
		RiskNumberConstraint crValCon = new RiskNumberConstraint(R.string.med_cr_val, this, Double.class, false);
		constraint.addConstraint(crValCon);
	}

	/**
	 * Resolves the resource to its text so the lists compare against the same text the adapter
	 * returns for a chosen option.
	 */
	private void addToList(ArrayList<String> list, int resid)
	{
		list.add(context.getResources().getString(resid));
	}

	@Override
	public void evaluate()
	{
		// A fresh list on every call keeps factors from an earlier evaluation from carrying over.
		negativeFactors = new ArrayList<>();
		String age = getAdapterValue(R.string.demo_age);
		try {
			// A missing or empty age becomes -1 and fails the test below, and a non-numeric age is
			// caught and adds nothing; "57" counts, "56" does not.
			Integer ageVal = age != null && !age.equals("") ? Integer.parseInt(age) : -1;
			if (ageVal > 56) negativeFactors.add(R.string.demo_age);
		} catch (Exception ex) {}
		String gender = getAdapterValue(R.string.demo_gender);
		// Calling equals on the resource string means a null answer simply fails to match.
		if (context.getString(R.string.demo_gender_m).equals(gender)) negativeFactors.add(R.string.demo_gender);
		String chf = getAdapterValue(R.string.med_chf);
		if (context.getString(R.string.med_chf_recent_30).equals(chf)) negativeFactors.add(R.string.med_chf);
		// parseBoolean is true only for "true" in any case, so a null or any other answer counts
		// as absent.
		Boolean ascites = Boolean.parseBoolean(getAdapterValue(R.string.med_ascites));
		if (ascites) negativeFactors.add(R.string.med_ascites);
		Boolean htn = Boolean.parseBoolean(getAdapterValue(R.string.med_htn));
		if (htn) negativeFactors.add(R.string.med_htn);
		String surgStatus = getAdapterValue(R.string.surg_status);
		if (context.getString(R.string.surg_status_emerg).equals(surgStatus)) negativeFactors.add(R.string.surg_status);
		// Only these four surgery types count; any other value or null adds nothing.
		ArrayList<String> intraPerot = new ArrayList<>();
		addToList(intraPerot, R.string.surg_abd_gal);
		addToList(intraPerot, R.string.surg_abd_fore);
		addToList(intraPerot, R.string.surg_abd_duod);
		addToList(intraPerot, R.string.surg_abd_other_int);
		String surgType = getAdapterValue(R.string.surg_type);
		if (intraPerot.contains(surgType)) negativeFactors.add(R.string.surg_type);
		String cr = getAdapterValue(R.string.med_cr_val);
		// A missing or empty creatinine becomes -1; the test is strictly above 1.2, so 1.2 itself
		// does not count.
		Double crVal = cr != null && !cr.equals("") ? Double.parseDouble(cr) : -1;
		if (crVal > 1.2) negativeFactors.add(R.string.med_cr_val);
		// Both insulin and non-insulin diabetes count as the factor.
		ArrayList<String> dmVals = new ArrayList<>();
		addToList(dmVals, R.string.med_dm_insulin);
		addToList(dmVals, R.string.med_dm_non_insulin);
		String dm = getAdapterValue(R.string.med_dm);
		if (dmVals.contains(dm)) negativeFactors.add(R.string.med_dm);
		if (Boolean.parseBoolean(getAdapterValue(R.string.med_dialysisx2))) negativeFactors.add(R.string.med_dialysisx2);
	}

	@Override
	public ArrayList<Integer> getNegativeFactors()
	{
		return negativeFactors;
	}

	@Override
	public Risks getRiskType()
	{
		return Risks.RAKI;
	}

	@Override
	public String getScore()
	{
		if (negativeFactors.contains(R.string.med_dialysisx2))
			return context.getString(R.string.raki_score_class_aki);
		int val;
		// The list can hold nine factors here, since dialysis returned above. Counts 0 to 2 share
		// class 1, so age 60, male, hypertension and emergency status give 4 and class 3, and 6 to
		// 9 give class 5.
		switch (negativeFactors.size())
		{
			case 0: val = R.string.raki_score_class1; break;
			case 1: val = R.string.raki_score_class1; break;
			case 2: val = R.string.raki_score_class1; break;
			case 3: val = R.string.raki_score_class2; break;
			case 4: val = R.string.raki_score_class3; break;
			case 5: val = R.string.raki_score_class4; break;
			default: val = R.string.raki_score_class5; break;
		}
		return context.getString(val);
	}

	@Override
	public String getScoreIndication(String score)
	{
		// Turns a class string back into its indication text; the dialysis class returns an empty
		// string instead.
		int val = 0;
		if (score.equals(context.getString(R.string.raki_score_class1))) val = R.string.raki_score_ind_c1;
		else if (score.equals(context.getString(R.string.raki_score_class2))) val = R.string.raki_score_ind_c2;
		else if (score.equals(context.getString(R.string.raki_score_class3))) val = R.string.raki_score_ind_c3;
		else if (score.equals(context.getString(R.string.raki_score_class4))) val = R.string.raki_score_ind_c4;
		else if (score.equals(context.getString(R.string.raki_score_class5))) val = R.string.raki_score_ind_c5;
		else if (score.equals(context.getString(R.string.raki_score_class_aki))) return "";
		return context.getString(val);
	}

	@Override
	public HashMap<Range<String>, Integer> getScoreRanges()
	{
		String c1str = context.getString(R.string.raki_score_class1);
		String c2str = context.getString(R.string.raki_score_class2);
		String c3str = context.getString(R.string.raki_score_class3);
		String c4str = context.getString(R.string.raki_score_class4);
		String c5str = context.getString(R.string.raki_score_class5);
		String cakistr = context.getString(R.string.raki_score_class_aki);
		// Each range has the same string at both ends, so it stands for exactly one class; the
		// dialysis class shares the red style with class 5.
		Range<String>
			c1 = new Range<>(c1str, c1str),
			c2 = new Range<>(c2str, c2str),
			c3 = new Range<>(c3str, c3str),
			c4 = new Range<>(c4str, c4str),
			c5 = new Range<>(c5str, c5str),
			caki =  new Range<>(cakistr, cakistr);
		HashMap<Range<String>, Integer> set = new HashMap<>();
		set.put(c1, R.style.ScoreLevelGreen);
		set.put(c2, R.style.ScoreLevelBlue);
		set.put(c3, R.style.ScoreLevelPurple);
		set.put(c4, R.style.ScoreLevelOrange);
		set.put(c5, R.style.ScoreLevelRed);
		set.put(caki, R.style.ScoreLevelRed);
		return set;
	}
	
}
