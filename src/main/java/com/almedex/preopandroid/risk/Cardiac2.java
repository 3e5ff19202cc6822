/*
 * Grades surgery as high, intermediate or low from two surgical answers, surg_status and
 * surg_type. The constructor registers both as factors and adds a constraint that passes only when
 * the status equals the surg_status_amb string or a type has been given. evaluate stores the level
 * as a resource string in score. getScoreIndication maps that string to its text and
 * getScoreRanges maps it to a colour style, so all three must read the same resource strings.
 */
package com.almedex.preopandroid.risk;

import android.content.Context;
import android.view.ViewGroup;

import com.almedex.preopandroid.Category;
import com.almedex.preopandroid.R;
import com.almedex.tools.util.Range;

import java.util.ArrayList;
import java.util.HashMap;

public class Cardiac2 extends Risk<String> {
	public static int RISK_NAME = R.string.cardiac2_name;
	public static int RISK_TITLE = R.string.cardiac2_title;
	public static int RISK_REF = R.string.cardiac2_ref;
	public static int RISK_ASSESS = R.string.cardiac2_assess;
	public static int DB_MIN_VERSION = 2;
	
	String score;
	
	public Cardiac2(Context c, ViewGroup layout, int ptRowId) {
		super(c, layout, RISK_NAME, RISK_TITLE, RISK_REF, RISK_ASSESS, DB_MIN_VERSION, ptRowId);

		HashMap<Integer, Category> vals = new HashMap<Integer, Category>();
		vals.put(R.string.surg_status, Category.SURGICAL);
		vals.put(R.string.surg_type, Category.SURGICAL);
		addFactors(vals);
		setScoreViewRes(R.string.cardiac2_eval);
		RiskConstraint statusCon = new RiskConstraint(R.string.surg_status, this) {
			@Override
			public boolean satisfied() {
				// Reasons are cleared first so each check reports only what is missing now, not
				// answers that have been filled in since the last call.
				clearReasons();
				String status = Cardiac2.this.getAdapterValue(R.string.surg_status);
				String type = Cardiac2.this.getAdapterValue(R.string.surg_type);
			
				// Passes when the status is the surg_status_amb string or the type is non-empty;
				// otherwise it adds a reason for each answer that is null or empty. For example, a
				// non-empty status other than surg_status_amb with no type fails with only
				// surg_type as the reason.
				if (!((status != null && status.equals(Cardiac2.this.context.getString(R.string.surg_status_amb))) 
						|| (type != null && ! type.equals(""))) ) {
					if (status == null || status.equals(""))
						addReason(R.string.surg_status);
					if (type == null || type.equals(""))
						addReason(R.string.surg_type);
					return false;
				}
				return true;
			}
		};
		constraint.addConstraint(statusCon);
	}
	
	/**
	 * Resolves resid to its text so the lists can be matched by equals against the stored surgery
	 * type text.
	 */
	private void addToList(ArrayList<String> list, int resid) {
		list.add(context.getResources().getString(resid));
    }
	
	@Override
	public void evaluate() {
		String surgType = getAdapterValue(R.string.surg_type);
		String surgStatus = getAdapterValue(R.string.surg_status);
		
		// A status equal to the surg_status_amb string gives the low level before the type is
		// looked at, whatever the type is.
		if (surgStatus != null && surgStatus.equals(context.getString(R.string.surg_status_amb))) {
			score = context.getString(R.string.cardiac2_score_low);
		}
		else {
			// The lists are rebuilt from resources on each call; contains compares by equals, so a
			// type only matches when its text is identical to one of these resource strings.
			ArrayList<String> highRisk = new ArrayList<String>();
			ArrayList<String> medRisk = new ArrayList<String>();
			ArrayList<String> lowRisk = new ArrayList<String>();

			addToList(highRisk, R.string.surg_amvasc_aaa);
			addToList(highRisk, R.string.surg_amvasc_first);
			addToList(highRisk, R.string.surg_amvasc_thoracic);
			addToList(highRisk, R.string.surg_vasc_pv);

			addToList(medRisk, R.string.surg_thoracic_minor_lung);
			addToList(medRisk, R.string.surg_thoracic_sig_lung);
			addToList(medRisk, R.string.surg_thoracic_esophag);
			addToList(medRisk, R.string.surg_thoracic_otherintra);
			addToList(medRisk, R.string.surg_thoracic_bari);

			addToList(medRisk, R.string.surg_abd_gal);
			addToList(medRisk, R.string.surg_abd_fore);
			addToList(medRisk, R.string.surg_abd_anorectal);
			addToList(medRisk, R.string.surg_abd_duod);
			addToList(medRisk, R.string.surg_abd_other_int);
			addToList(medRisk, R.string.surg_vasc_carotid);
			addToList(medRisk, R.string.surg_headneck_mouth);
			addToList(medRisk, R.string.surg_headneck_other);
			addToList(medRisk, R.string.surg_headneck_thyroid);
			addToList(medRisk, R.string.surg_other_ortho);
			addToList(medRisk, R.string.surg_uro_other);
			addToList(medRisk, R.string.surg_uro_prostate);
			addToList(medRisk, R.string.surg_cns_intracranial);
			addToList(medRisk, R.string.surg_cns_spine);
			addToList(medRisk, R.string.surg_abd_hernia);
			addToList(medRisk, R.string.surg_vasc_venous);
			addToList(medRisk, R.string.surg_other_gyn);

			addToList(lowRisk, R.string.surg_other_breast);
			addToList(lowRisk, R.string.surg_other_other);
			addToList(lowRisk, R.string.surg_other_skin);

			// A type in none of the lists gives no level (null).
			if (highRisk.contains(surgType))
				score = context.getString(R.string.cardiac2_score_high);
			else if (medRisk.contains(surgType))
				score = context.getString(R.string.cardiac2_score_inter);
			else if (lowRisk.contains(surgType))
				score = context.getString(R.string.cardiac2_score_low);
			else
				score = null;
		}
	}


	@Override
	public ArrayList<Integer> getNegativeFactors() {
		return null;
	}


	@Override
	public Risks getRiskType() {
		return Risks.CARDIAC2;
	}

	@Override
	public String getScore() {
		return score;
	}

	@Override
	public String getScoreIndication(String score) {
		// Starts at the failed text, so both a null score and a string matching none of the three
		// levels end up with cardiac2_score_ind_failed.
		int val = R.string.cardiac2_score_ind_failed;
		if (score == null)
			return context.getString(val);
		else {
			if (score.equals(context.getString(R.string.cardiac2_score_high)))
				val = R.string.cardiac2_score_ind_high;
			else if (score.equals(context.getString(R.string.cardiac2_score_inter)))
				val = R.string.cardiac2_score_ind_inter;
			else if (score.equals(context.getString(R.string.cardiac2_score_low)))
				val = R.string.cardiac2_score_ind_low;
			return context.getString(val);
		}
	}

	@Override
	public HashMap<Range<String>, Integer> getScoreRanges() {

    	// Each range has the same string at both ends, one per level: high is red, intermediate
    	// orange and low green; a null score has no entry.
    	HashMap<Range<String>, Integer> set = new HashMap<Range<String>, Integer>();
    	String high = context.getString(R.string.cardiac2_score_high);
    	String med = context.getString(R.string.cardiac2_score_inter);
    	String low = context.getString(R.string.cardiac2_score_low);
    	set.put(new Range<String>(high, high), R.style.ScoreLevelRed);
    	set.put(new Range<String>(med, med), R.style.ScoreLevelOrange);
    	set.put(new Range<String>(low, low), R.style.ScoreLevelGreen);
    	
    	return set;
    
	}
}
