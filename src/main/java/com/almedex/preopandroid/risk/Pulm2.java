/*
 * Adds fixed points for the surgery type and for the dm, copd, gerd and alcohol answers, then
 * reports the total as a three-level indication and a color band. evaluate zeroes the score and
 * clears the one negativeFactors list. For each rule that matches, it adds the rule's points and
 * that factor's resource id. getScore returns -1 until evaluate has run. getScoreIndication cuts
 * the score at 10 and 26, and getScoreRanges colors around the same cuts.
 */
package com.almedex.preopandroid.risk;

import android.content.Context;
import android.view.ViewGroup;

import com.almedex.preopandroid.Category;
import com.almedex.preopandroid.R;
import com.almedex.tools.util.Range;
import com.almedex.tools.util.RangeBounds;

import java.util.ArrayList;
import java.util.HashMap;

public class Pulm2 extends Risk<Integer> {
    public static int RISK_NAME = R.string.pulm2_name;
    public static int RISK_TITLE = R.string.pulm2_title;
    public static int RISK_REF = R.string.pulm2_ref;
    public static int RISK_ASSESS = R.string.pulm2_assess;
    public static int DB_MIN_VERSION = 2;

    int score = -1;
    /**
     * Created once and only cleared and refilled by evaluate. getNegativeFactors therefore returns
     * the same object each time, and its contents change on each evaluation.
     */
    private final ArrayList<Integer> negativeFactors;

    public Pulm2(Context context, ViewGroup layout, int rowId){
        super(context, layout, RISK_NAME, RISK_TITLE, RISK_REF, RISK_ASSESS, DB_MIN_VERSION, rowId);

        //ADD FACTORS
        HashMap<Integer, Category> vals = new HashMap<>();
        vals.put(R.string.surg_type, Category.SURGICAL);
        vals.put(R.string.med_dm, Category.MEDICAL);
        vals.put(R.string.med_copd, Category.MEDICAL);
        vals.put(R.string.med_gerd, Category.MEDICAL);
        vals.put(R.string.med_alcohol, Category.MEDICAL);
        addFactors(vals);

        //NEGATIVE FACTORS
        negativeFactors = new ArrayList<>();

        //SCORE RESOURCES
        setScoreViewRes(R.string.pulm2_evaluation);
    }

    /**
     * Resolves a resource to its displayed text so options can be matched against adapter values
     * by string equality.
     */
    private void addToList(ArrayList<String> values, int value_res){
        values.add(context.getResources().getString(value_res));
    }

    @Override
    public void evaluate() {
        // Resetting both the sum and the list keeps repeated evaluations from accumulating.
        score = 0;
        negativeFactors.clear();

        String cardiacHigh = getAdapterValue(R.string.surg_type);
        //No surgery types are currently mapped to the high-risk cardiac category.
        ArrayList<String> cardiacHighOpts = new ArrayList<>();
        if (cardiacHighOpts.contains(cardiacHigh)) {
            negativeFactors.add(R.string.surg_type);
            score += 19;
        }

        // The surgery groups are tested independently rather than in an else-if chain, so a type
        // listed in two groups would score both and add surg_type twice.
        String vascularHigh = getAdapterValue(R.string.surg_type);
        ArrayList<String> vascularHighOpts = new ArrayList<>();
        addToList(vascularHighOpts, R.string.surg_amvasc_aaa);
        addToList(vascularHighOpts, R.string.surg_amvasc_thoracic);
        if (vascularHighOpts.contains(vascularHigh)) {
            negativeFactors.add(R.string.surg_type);
            score += 32;
        }

        String thoracicHigh = getAdapterValue(R.string.surg_type);
        ArrayList<String> thoracicHighOpts = new ArrayList<>();
        addToList(thoracicHighOpts, R.string.surg_thoracic_sig_lung);
        addToList(thoracicHighOpts, R.string.surg_thoracic_esophag);
        if (thoracicHighOpts.contains(thoracicHigh)) {
            negativeFactors.add(R.string.surg_type);
            score += 16;
        }

        String dm = getAdapterValue(R.string.med_dm);
        ArrayList<String> dmOpts = new ArrayList<>();
        addToList(dmOpts, R.string.med_dm_insulin);
        addToList(dmOpts, R.string.med_dm_non_insulin);
        // The insulin and non-insulin dm options add the same 6 points. Any other answer,
        // including null, adds nothing.
        if (dm != null && dmOpts.contains(dm)) {
            negativeFactors.add(R.string.med_dm);
            score += 6;
        }

        // parseBoolean treats only "true", ignoring case, as yes, so a missing answer adds no
        // points here or in the two checks below.
        boolean copd = Boolean.parseBoolean(getAdapterValue(R.string.med_copd));
        if(copd) {
            negativeFactors.add(R.string.med_copd);
            score+=10;
        }

        boolean gerd = Boolean.parseBoolean(getAdapterValue(R.string.med_gerd));
        if(gerd) {
            negativeFactors.add(R.string.med_gerd);
            score+=7;
        }

        boolean alcohol = Boolean.parseBoolean(getAdapterValue(R.string.med_alcohol));
        if(alcohol) {
            negativeFactors.add(R.string.med_alcohol);
            score+=11;
        }
    }

    @Override
    public ArrayList<Integer> getNegativeFactors() {
        return negativeFactors;
    }

    @Override
    public Risks getRiskType() {
        return Risks.PULM2;
    }

    @Override
    public Integer getScore() {
        // Example: copd and alcohol give 10 + 11 = 21, and an aaa surgery with copd gives 32 + 10
        // = 42.
        return score;
    }

    @Override
    public String getScoreIndication(Integer score) {
        int val = R.string.pulm2_score_ind_failed;

        // Each score reaches one branch: 9 gives ind_0, 21 gives ind_1 and 42 gives ind_2. The -1
        // of an unevaluated instance also gives ind_0.
        if (score < 10) {
            val = R.string.pulm2_score_ind_0;
        }
        else if (score >=10 && score <= 26){
            val = R.string.pulm2_score_ind_1;
        }
        else if (score > 26){
            val = R.string.pulm2_score_ind_2;
        }

        return context.getResources().getString(val);
    }

    @Override
    public HashMap<Range<Integer>, Integer> getScoreRanges() {
        HashMap<Range<Integer>, Integer> set = new HashMap<>();

        Range<Integer> range1 = new Range<>(0,10);
        // Only this range sets an explicit inclusion, taking its start so that a score of 0 is
        // green; the other two keep the Range default.
        range1.setInclusion(RangeBounds.INCLUDE_START);
        set.put(range1, R.style.ScoreLevelGreen);

        Range<Integer> range2 = new Range<>(10,26);
        set.put(range2, R.style.ScoreLevelOrange);

        // The red band starts at 27, matching the indication's cut of above 26.
        Range<Integer> range3 = new Range<>(27,102);
        set.put(range3, R.style.ScoreLevelRed);

        return set;
    }
}
