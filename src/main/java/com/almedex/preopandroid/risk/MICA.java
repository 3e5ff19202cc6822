/*
 * Computes a logistic-model linear score from five inputs and turns it into a percentage and a
 * color band. The constructor registers the inputs with their categories and adds choice and
 * numeric constraints. evaluate then reads each input from the adapter, matches choice answers
 * against the displayed text of string resources, and sums fixed coefficients into the score
 * field. getScore must follow evaluate, since before that the field still holds -1.
 * getScoreIndication maps a score through the logistic function, while getScoreRanges colors the
 * raw score, not the percentage.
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
 * Logistic risk score built from age, ASA class, creatinine, functional status and surgery type.
 **/
public class MICA extends Risk<Double> {
    public static int RISK_NAME = R.string.mica_name;
    public static int RISK_TITLE = R.string.mica_title;
    public static int RISK_REF = R.string.mica_ref;
    public static int RISK_ASSESS = R.string.mica_assess;
    public static int DB_MIN_VERSION = 2;

    /**
     * Holds -1 until evaluate runs; each evaluate call overwrites it with the full sum.
     */
    double score = -1;

    public MICA(Context context, ViewGroup layout, int rowId) {
        super(context, layout, RISK_NAME, RISK_TITLE, RISK_REF, RISK_ASSESS, DB_MIN_VERSION, rowId);

        //ADD FACTORS
        HashMap<Integer, Category> vals = new HashMap<>();
        // Factors are keyed by their string resource id, and evaluate passes the same ids to
        // getAdapterValue.
        vals.put(R.string.demo_age, Category.DEMOGRAPHICS);
        vals.put(R.string.med_asa, Category.MEDICAL);
        vals.put(R.string.med_cr_val, Category.MEDICAL);
        vals.put(R.string.med_fx_ability, Category.MEDICAL);
        vals.put(R.string.surg_type, Category.SURGICAL);
        addFactors(vals);

        //SET SCORE RESOURCES
        setScoreViewRes(R.string.mica_eval);

        //SET CONSTRAINT
        RiskConstraint ageCon = new RiskConstraint(R.string.demo_age, this);
        RiskConstraint asaCon = new RiskConstraint(R.string.med_asa, this);
        RiskConstraint fxCon = new RiskConstraint(R.string.med_fx_ability, this);
        RiskConstraint typeCon = new RiskConstraint(R.string.surg_type, this);
        constraint.addConstraint(ageCon);
        constraint.addConstraint(asaCon);
        constraint.addConstraint(fxCon);
        constraint.addConstraint(typeCon);
        // Creatinine gets only this Double number constraint, while age has both a plain
        // constraint and the Integer number constraint below.
        RiskNumberConstraint crValCon = new RiskNumberConstraint(R.string.med_cr_val, this, Double.class, false);
        constraint.addConstraint(crValCon);
        RiskNumberConstraint ageValCon = new RiskNumberConstraint(R.string.demo_age, this, Integer.class, false);
        constraint.addConstraint(ageValCon);
    }

    /**
     * Resolves a string resource to its displayed text and appends it, so list entries can be
     * matched against adapter values by string equality.
     */
    private void addToList(ArrayList<String> values, int value_res){
        values.add(context.getResources().getString(value_res));
    }

    @Override
    public void evaluate() {
        // Each call restarts from the base constant, so repeated evaluations never accumulate.
        score = -5.25; //instantiated base risk
        String agestr = getAdapterValue(R.string.demo_age);
        // Age adds 0.02 per year, so 70 adds 1.4. A null or empty age adds nothing, and text that
        // is not a number makes parseDouble throw.
        score += 0.02*(agestr != null && !agestr.equals("") ? Double.parseDouble(agestr): 0);

        String asa = getAdapterValue(R.string.med_asa);
        // Calling equals on the resource text keeps a null answer from throwing. An unmatched or
        // missing ASA class adds nothing, the same as class 5.
        if (context.getString(R.string.med_asa_1).equals(asa))
            score += -5.17;
        else if (context.getString(R.string.med_asa_2).equals(asa))
            score += -3.29;
        else if (context.getString(R.string.med_asa_3).equals(asa))
            score += -1.92;
        else if (context.getString(R.string.med_asa_4).equals(asa))
            score += -0.95;
        else if (context.getString(R.string.med_asa_5).equals(asa))
            score += 0;

        {
            //Creatinine
            String crvalstr = getAdapterValue(R.string.med_cr_val);
            // Missing creatinine becomes null rather than zero, so it gets its own adjustment
            // below instead of counting as normal.
            Double crval = (crvalstr != null && !crvalstr.equals("") ? Double.parseDouble(crvalstr): null);
            // The cut is inclusive at 1.5: a value of 1.5 adds 0 and 1.6 adds 0.61.
            if (crval == null) //No value given: use an arbitrary adjustment
                score += -0.1;
            else if(crval <= 1.5)
                score += 0;
            else if (crval > 1.5)
                score += 0.61;

            //Functional status
            String fx = getAdapterValue(R.string.med_fx_ability);
            // A missing or unmatched answer adds nothing, the same as the independent level.
            if (context.getString(R.string.med_fx_ability_indep).equals(fx))
                score += 0;
            else if (context.getString(R.string.med_fx_ability_part).equals(fx))
                score += 0.65;
            else if (context.getString(R.string.med_fx_ability_full).equals(fx))
                score += 1.03;
        }

        // Each group lists the displayed labels of surgery types that share one coefficient. The
        // groups are rebuilt from current resources on every call.
        ArrayList<String> anorectal = new ArrayList<>();
        addToList(anorectal, R.string.surg_abd_anorectal);

        ArrayList<String> aortics = new ArrayList<>();
        addToList(aortics, R.string.surg_amvasc_first);
        addToList(aortics, R.string.surg_amvasc_thoracic);
        addToList(aortics, R.string.surg_amvasc_aaa);

        ArrayList<String> bari = new ArrayList<>();
        addToList(bari, R.string.surg_thoracic_bari);

        ArrayList<String> brain = new ArrayList<>();
        addToList(brain, R.string.surg_cns_intracranial);

        ArrayList<String> breast = new ArrayList<>();
        addToList(breast, R.string.surg_other_breast);

        //No surgery types are currently mapped to the cardiac category.
        ArrayList<String> cardiac = new ArrayList<>();

        ArrayList<String> ent = new ArrayList<>();
        addToList(ent, R.string.surg_headneck_mouth);
        addToList(ent, R.string.surg_headneck_other);

        ArrayList<String> foregut = new ArrayList<>();
        addToList(foregut, R.string.surg_abd_fore);
        addToList(foregut, R.string.surg_thoracic_esophag);

        ArrayList<String> gall = new ArrayList<>();
        addToList(gall, R.string.surg_abd_gal);

        ArrayList<String> hernia = new ArrayList<>();
        addToList(hernia, R.string.surg_abd_hernia);

        ArrayList<String> duod = new ArrayList<>();
        addToList(duod, R.string.surg_abd_duod);

        ArrayList<String> neck_thy = new ArrayList<>();
        addToList(neck_thy, R.string.surg_headneck_thyroid);

        ArrayList<String> ob = new ArrayList<>();
        addToList(ob, R.string.surg_other_gyn);

        ArrayList<String> ortho = new ArrayList<>();
        addToList(ortho, R.string.surg_other_ortho);

        // The other intra-abdominal type and the general other type share this group, so both add
        // 1.13.
        ArrayList<String> oth_abd = new ArrayList<>();
        addToList(oth_abd, R.string.surg_abd_other_int);
        addToList(oth_abd, R.string.surg_other_other);

        ArrayList<String> pv = new ArrayList<>();
        addToList(pv, R.string.surg_vasc_pv);
        addToList(pv, R.string.surg_vasc_carotid);

        ArrayList<String> skin = new ArrayList<>();
        addToList(skin, R.string.surg_other_skin);

        ArrayList<String> spine = new ArrayList<>();
        addToList(spine, R.string.surg_cns_spine);

        ArrayList<String> noneso_thor = new ArrayList<>();
        addToList(noneso_thor, R.string.surg_thoracic_minor_lung);
        addToList(noneso_thor, R.string.surg_thoracic_sig_lung);
        addToList(noneso_thor, R.string.surg_thoracic_otherintra);

        ArrayList<String> vein = new ArrayList<>();
        addToList(vein, R.string.surg_vasc_venous);

        ArrayList<String> uro = new ArrayList<>();
        addToList(uro, R.string.surg_uro_prostate);
        addToList(uro, R.string.surg_uro_other);

        // The chain tests the groups in order and stops at the first hit. A type in no group,
        // including null, adds nothing, the same as hernia. Example: age 70, ASA class 3,
        // creatinine 2.0, partial functional ability and the gall group give -5.25 + 1.4 - 1.92 +
        // 0.61 + 0.65 + 0.59 = -3.92.
        String surgtype = getAdapterValue(R.string.surg_type);
        if (anorectal.contains(surgtype))
            score += -0.16;
        else if (aortics.contains(surgtype))
            score += 1.6;
        else if (bari.contains(surgtype))
            score += -0.25;
        else if (brain.contains(surgtype))
            score += 1.4;
        else if (breast.contains(surgtype))
            score += -1.61;
        else if (cardiac.contains(surgtype))
            score += 1.01;
        else if (ent.contains(surgtype))
            score += 0.71;
        else if (foregut.contains(surgtype))
            score += 1.39;
        else if (gall.contains(surgtype))
            score += 0.59;
        else if (hernia.contains(surgtype))
            score += 0;
        else if (duod.contains(surgtype))
            score += 1.14;
        else if (neck_thy.contains(surgtype))
            score += 0.18;
        else if (ob.contains(surgtype))
            score += 0.76;
        else if (ortho.contains(surgtype))
            score += 0.8;
        else if (oth_abd.contains(surgtype))
            score += 1.13;
        else if (pv.contains(surgtype))
            score += 0.86;
        else if (skin.contains(surgtype))
            score += 0.54;
        else if (spine.contains(surgtype))
            score += 0.21;
        else if (noneso_thor.contains(surgtype))
            score += 0.4;
        else if (vein.contains(surgtype))
            score += -1.09;
        else if (uro.contains(surgtype))
            score += -0.26;
    }

    @Override
    public ArrayList<Integer> getNegativeFactors() {
        // This score builds no negative-factor list, so null is returned in place of a list.
        return null;
    }

    @Override
    public Risks getRiskType() {
        return Risks.MICA;
    }

    @Override
    public Double getScore() {
        // Rounds to four decimals by scaling by 10^4, rounding to a long and dividing back, so
        // -3.9200000000000004 becomes -3.92.
        return Math.round(score*Math.pow(10,4))/Math.pow(10,4);
    }

    @Override
    public String getScoreIndication(Double score) {
        // Applies the logistic transform to the linear score: for -3.92, e^-3.92 is about 0.0198,
        // which gives about 0.01946.
        double beta = Math.exp(score)/(1 + Math.exp(score));
        // Scales to a percentage with two decimals: 0.01946 times 10000 rounds to 195, and
        // dividing by 100 gives 1.95, shown as "1.95%".
        beta = (double) Math.round(beta*(100*100))/100;
        return beta + "%";
    }

    @Override
    public HashMap<Range<Double>, Integer> getScoreRanges() {
        HashMap<Range<Double>, Integer> ranges = new HashMap<>();
        // The bands apply to the raw score. Through getScoreIndication, -4.6 is about 0.99% and
        // -2.94 about 5.02%, so the example score of -3.92 falls in the orange band.
        ranges.put(new Range<>(Double.NEGATIVE_INFINITY, -4.6), R.style.ScoreLevelGreen);
        ranges.put(new Range<>(-4.6, -2.94), R.style.ScoreLevelOrange);
        ranges.put(new Range<>(-2.94, 38.01), R.style.ScoreLevelRed);
        return ranges;
    }
}
