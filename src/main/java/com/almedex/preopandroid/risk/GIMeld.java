/*
 * Computes an integer score from cirrhosis and ascites flags and three numeric answers
 * (med_cr_val, med_serbili, med_inr), with a dialysis flag changing the cr term. The constructor
 * registers the six factors and adds, for each of the three numeric answers, a plain constraint
 * and a Double number constraint. evaluate leaves -1 when neither flag is set; otherwise it sums a
 * constant and three log terms and rounds the total. getScoreIndication and getScoreRanges then
 * map that integer to a text and to a colour-style band.
 */
package com.almedex.preopandroid.risk;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.almedex.preopandroid.Category;
import com.almedex.preopandroid.R;
import com.almedex.tools.util.Range;

import java.util.ArrayList;
import java.util.HashMap;

public class GIMeld extends Risk<Integer>{
	
	public final static String LOG_ID = "GI_MELD"; 
	public static int RISK_NAME = R.string.meld_name;
	public static int RISK_TITLE = R.string.meld_title;
	public static int RISK_REF = R.string.meld_ref;
	public static int RISK_ASSESS = R.string.meld_assess;
	public static int DB_MIN_VERSION = 2;
	
	public GIMeld(Context context, ViewGroup layout, int ptRowId) {
		super(context, layout, RISK_NAME, RISK_TITLE, RISK_REF, RISK_ASSESS, DB_MIN_VERSION, ptRowId);
		
		HashMap<Integer, Category> vals = new HashMap<Integer, Category>();
		vals.put(R.string.med_cirrhosis, Category.MEDICAL);
		vals.put(R.string.med_ascites, Category.MEDICAL);
		vals.put(R.string.med_inr, Category.MEDICAL);
		vals.put(R.string.med_cr_val, Category.MEDICAL);
		vals.put(R.string.med_serbili, Category.MEDICAL);
		vals.put(R.string.med_dialysisx2, Category.MEDICAL);
		addFactors(vals);

		// Refilled by each evaluate.
		negativeFactors = new ArrayList<Integer>();
		setScoreViewRes(R.string.meld_evaluation);

		RiskConstraint crCon = new RiskConstraint(R.string.med_cr_val, this);
		constraint.addConstraint(crCon);
		RiskConstraint inrCon = new RiskConstraint(R.string.med_inr, this);
		constraint.addConstraint(inrCon);
		RiskConstraint serbiliCon = new RiskConstraint(R.string.med_serbili, this);
		constraint.addConstraint(serbiliCon);
		
		RiskNumberConstraint crValCon = new RiskNumberConstraint(R.string.med_cr_val, this, Double.class, false);
		constraint.addConstraint(crValCon);
		RiskNumberConstraint inrValCon = new RiskNumberConstraint(R.string.med_inr, this, Double.class, false);
		constraint.addConstraint(inrValCon);
		RiskNumberConstraint biliValCon = new RiskNumberConstraint(R.string.med_serbili, this, Double.class, false);
		constraint.addConstraint(biliValCon);
	}
	
	/**
	 * -1 marks a case with neither cirrhosis nor ascites; it falls in the Integer.MIN_VALUE..-1
	 * band and gets the failed indication.
	 */
	int score = -1;
	private final ArrayList<Integer> negativeFactors;
	
	@Override
	public void evaluate() {
		Boolean cirrhosis = Boolean.parseBoolean(getAdapterValue(R.string.med_cirrhosis));
		Boolean ascites = Boolean.parseBoolean(getAdapterValue(R.string.med_ascites));
		
		Log.d(LOG_ID, "cirrhosis[" + cirrhosis + "] and ascites[" + ascites + "]");
		// Cleared before either branch so a factor from an earlier run does not linger once the
		// flags are off.
		negativeFactors.clear();
		if (!cirrhosis && !ascites) {
			score = -1;
			Log.d(LOG_ID, "Score: " + score);
		}
		else {
			// Each numeric term below is skipped when its answer is null or empty, so the sum can
			// rest on the constant alone; Double.parseDouble throws NumberFormatException on
			// non-numeric text.
			double localScore = 6.43;
			//this should be applied per Cr value:
			boolean dialysisX2 = Boolean.parseBoolean(getAdapterValue(R.string.med_dialysisx2));
			
			String crVal = getAdapterValue(R.string.med_cr_val);
			Double cr = null;
			if (crVal != null && !crVal.equals(""))
				cr = Double.parseDouble(crVal);
			
			// Only when a cr value is present: dialysisX2 replaces it with 4.0, and values under
			// 1.0 are raised to 1.0 so the natural log is never negative. Example: cr 2.0 without
			// dialysis gives 6.43 + ln(2.0)*9.57 ≈ 6.43 + 6.63 = 13.06.
			if (cr != null)
				localScore += Math.log(dialysisX2 ? 4.0 : (cr < 1.0 ? 1.0 : cr)) * 9.57;
			
			Log.d(LOG_ID, "CR: " + cr + " - from cr: " + cr);
			Log.d(LOG_ID, "Score: " + localScore);
			
			String biliVal = getAdapterValue(R.string.med_serbili);
			Double bili = null;
			if (biliVal != null && !biliVal.equals(""))
				bili = Double.parseDouble(biliVal);
			
			if (bili != null)
				localScore += Math.log((bili < 1.0 ? 1.0 : bili)) * 3.78;
			
			String inrVal = getAdapterValue(R.string.med_inr);
			Double inr = null;
			if (inrVal != null && !inrVal.equals(""))
				inr = Double.parseDouble(inrVal);
			
			// Only inr adds to negativeFactors, and only when its value is present.
			if (inr != null) {
				localScore += Math.log((inr < 1.0 ? 1.0 : inr)) * 11.2;
				negativeFactors.add(R.string.med_inr);
			}
			
			// Rounded half up to the nearest integer; continuing the example with bili and inr at
			// 1.0, whose log terms are 0, 13.06 becomes 13.
			score = (int) Math.round(localScore);
		}
	}
	
	@Override
	public ArrayList<Integer> getNegativeFactors() {
		return negativeFactors;
	}

	@Override
	public Risks getRiskType() {
		return Risks.GIMELD;
	}

	@Override
	public Integer getScore() {
		return score;
	}
	
	@Override
	public String getScoreIndication(Integer score) {
		// Bands are inclusive: a score of 13 lands in 12..15 and gives meld_score_ind_2, while -1
		// matches no band and keeps meld_score_ind_failed.
		int val = R.string.meld_score_ind_failed;
		if (score >= 0 && score <= 7)
			val = R.string.meld_score_ind_0;
		else if (score >= 8 && score <= 11)
			val = R.string.meld_score_ind_1;
		else if (score >= 12 && score <= 15)
			val = R.string.meld_score_ind_2;
		else if (score >= 16 && score <= 20)
			val = R.string.meld_score_ind_3;
		else if (score >= 21 && score <= 25)
			val = R.string.meld_score_ind_4;
		else if (score >= 26)
			val = R.string.meld_score_ind_5;

		return context.getResources().getString(val);
	}

	@Override
	public HashMap<Range<Integer>, Integer> getScoreRanges() {
    	HashMap<Range<Integer>, Integer> set = new HashMap<Range<Integer>, Integer>();
    	Range<Integer> range0 = new Range<Integer>(Integer.MIN_VALUE, -1); 
    	set.put(range0, R.style.ScoreLevelDusk);

    	// These bands mirror those in getScoreIndication, so a score of 13 is shown with
    	// ScoreLevelBlue.
    	Range<Integer> range1 = new Range<Integer>(0, 7); 
    	set.put(range1, R.style.ScoreLevelBlack);
    	Range<Integer> range2 = new Range<Integer>(8, 11); 
    	set.put(range2, R.style.ScoreLevelGreen);
    	Range<Integer> range3 = new Range<Integer>(12, 15); 
    	set.put(range3, R.style.ScoreLevelBlue);
    	Range<Integer> range4 = new Range<Integer>(16, 20); 
    	set.put(range4, R.style.ScoreLevelPurple);
    	Range<Integer> range5 = new Range<Integer>(21, 25); 
    	set.put(range5, R.style.ScoreLevelOrange);
    	Range<Integer> range6 = new Range<Integer>(26, 100); 
    	set.put(range6, R.style.ScoreLevelRed);

    	return set;
    }


}
