/*
 * Turns three inputs into a count of the flags that apply and colors that count. evaluate replaces
 * the list with a new one holding the resource id of each flag met, and getScore returns the
 * list's size. evaluate must therefore run first, or the field is still null. A count of 0 gets
 * the "none" indication text, and any higher count gets an empty string.
 */
package com.almedex.preopandroid.risk;

import android.content.Context;
import android.view.ViewGroup;

import com.almedex.preopandroid.Category;
import com.almedex.preopandroid.R;
import com.almedex.tools.util.Range;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Counts neurological risk factors: cognitive impairment, age over 70 and full functional dependence.
 **/
public class Neuro1 extends Risk<Integer> {
    public static int RISK_NAME = R.string.neuro1_name;
    public static int RISK_TITLE = R.string.neuro1_title;
    public static int RISK_REF = R.string.neuro1_ref;
    public static int RISK_ASSESS = R.string.neuro1_assess;
    public static int DB_MIN_VERSION = 2;
    /**
     * Null until evaluate first runs. Each evaluate replaces it, so a list obtained earlier from
     * getNegativeFactors keeps its old contents.
     */
    ArrayList<Integer> negativeFactors;

    public Neuro1(Context context, ViewGroup layout, int rowId){
        super(context, layout, RISK_NAME, RISK_TITLE, RISK_REF, RISK_ASSESS, DB_MIN_VERSION, rowId);

        //ADD FACTORS
        HashMap<Integer, Category> vals = new HashMap<>();
        vals.put(R.string.med_cog_impair, Category.MEDICAL);
        vals.put(R.string.demo_age, Category.DEMOGRAPHICS);
        vals.put(R.string.med_fx_ability, Category.MEDICAL);
        addFactors(vals);

        //SET SCORE RESOURCES
        setScoreViewRes(R.string.neuro1_eval);

        //CONSTRAINT
        RiskConstraint ageCon = new RiskConstraint(R.string.demo_age, this);
        constraint.addConstraint(ageCon);
        // Only age is constrained, once as a plain factor and once as an Integer value; the other
        // two factors carry no constraint here.
        RiskNumberConstraint ageValCon = new RiskNumberConstraint(R.string.demo_age, this, Integer.class, false);
        constraint.addConstraint(ageValCon);
    }

    @Override
    public void evaluate() {
        negativeFactors = new ArrayList<>();

        // parseBoolean yields true only for the text "true" in any letter case, so a missing
        // answer counts as no impairment.
        Boolean cog = Boolean.parseBoolean(getAdapterValue(R.string.med_cog_impair));
        if(cog)
            negativeFactors.add(R.string.med_cog_impair);

        String agestr = getAdapterValue(R.string.demo_age);
        // A missing age becomes -1, so it never passes the check. The test is strictly above 70,
        // so 70 itself does not count, and a decimal such as "70.5" makes parseInt throw.
        Integer agenum = (agestr != null && !agestr.equals("") ? Integer.parseInt(agestr): -1);
        if (agenum > 70)
            negativeFactors.add(R.string.demo_age);

        String fx = getAdapterValue(R.string.med_fx_ability);
        // Only full dependence counts; a partial answer adds no flag.
        if (context.getString(R.string.med_fx_ability_full).equals(fx))
            negativeFactors.add(R.string.med_fx_ability);
    }

    @Override
    public ArrayList<Integer> getNegativeFactors() {
        return negativeFactors;
    }

    @Override
    public Risks getRiskType() {
        return Risks.NEURO1;
    }

    @Override
    public Integer getScore() {
        // Example: impairment, age 75 and partial functional ability give two entries, a score of
        // 2 and the orange band.
        return negativeFactors.size();
    }

    @Override
    public String getScoreIndication(Integer score) {
        String indication;
        // Any positive count returns an empty string, so only a count of 0 shows indication text.
        if (score > 0)
            indication = "";
        else
            indication = context.getString(R.string.neuro1_score_ind_none);

        return indication;
    }

    @Override
    public HashMap<Range<Integer>, Integer> getScoreRanges() {
        HashMap<Range<Integer>, Integer> set = new HashMap<>();

        // Each range covers a single count except the last, which covers every count of 3 or more.
        Range<Integer> range1 = new Range<>(0,0);
        set.put(range1, R.style.ScoreLevelGreen);

        Range<Integer> range2 = new Range<>(1,1);
        set.put(range2, R.style.ScoreLevelBlue);

        Range<Integer> range3 = new Range<>(2,2);
        set.put(range3, R.style.ScoreLevelOrange);

        Range<Integer> range4 = new Range<>(3,Integer.MAX_VALUE);
        set.put(range4, R.style.ScoreLevelRed);

        return set;
    }
}
