/*
 * Computes an additive integer risk score from about two dozen patient and surgical factors, and
 * maps that score to a text band and a colour style. The constructor registers each factor with
 * its category through the Risk base class and adds numeric constraints for creatinine, bilirubin
 * and age. evaluate() reads each stored factor value through getAdapterValue, compares it with
 * localized option strings or numeric thresholds, and adds points. getScoreIndication and
 * getScoreRanges both use the same three bands, split at 8 and 12.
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

public class RRI extends Risk<Integer> {
    /**
     * String resource ids passed to the Risk constructor, which resolves them into the name,
     * title, reference and assessment text; DB_MIN_VERSION becomes the base class's minDBVersion.
     */
    public static int RISK_NAME = R.string.rri_name;
    public static int RISK_TITLE = R.string.rri_title;
    public static int RISK_ASSESS = R.string.rri_assess;
    public static int RISK_REF = R.string.rri_ref;
    public static int DB_MIN_VERSION = 2;

    /**
     * Stays -1 until evaluate() first runs; -1 lies below the low band's start of 0, so
     * getScoreIndication then returns the failed text and getScoreStyle returns 0.
     */
    int score = -1;

    public RRI(Context context, ViewGroup layout, int ptRowId) {
        super(context, layout, RISK_NAME, RISK_TITLE, RISK_REF, RISK_ASSESS, DB_MIN_VERSION, ptRowId);

        // Keys are string resource ids of factors. med_cva is put twice, and the second put only
        // replaces the first, so it is registered once. Factors within a category are added in
        // this map's iteration order, not in put order.
        HashMap<Integer, Category> vals = new HashMap<Integer, Category>();
        vals.put(R.string.med_asa, Category.MEDICAL);
        vals.put(R.string.surg_type, Category.SURGICAL);
        vals.put(R.string.med_septic, Category.MEDICAL);
        vals.put(R.string.med_cr_val, Category.MEDICAL);
        vals.put(R.string.med_copd, Category.MEDICAL);
        vals.put(R.string.med_ascites, Category.MEDICAL);
        vals.put(R.string.med_dysp, Category.MEDICAL);
        vals.put(R.string.med_impaired, Category.MEDICAL);
        vals.put(R.string.med_serbili, Category.MEDICAL);
        vals.put(R.string.med_alcohol, Category.MEDICAL);
        vals.put(R.string.med_coag, Category.MEDICAL);
        vals.put(R.string.demo_age, Category.DEMOGRAPHICS);
        vals.put(R.string.med_wbc, Category.MEDICAL);
        vals.put(R.string.med_na, Category.MEDICAL);
        vals.put(R.string.med_wtloss, Category.MEDICAL);
        vals.put(R.string.med_acute_kidney, Category.MEDICAL);
        vals.put(R.string.demo_gender, Category.DEMOGRAPHICS);
        vals.put(R.string.med_chf, Category.MEDICAL);
        vals.put(R.string.med_smoker, Category.MEDICAL);
        vals.put(R.string.med_plt, Category.MEDICAL);
        vals.put(R.string.med_cva, Category.MEDICAL);
        vals.put(R.string.surg_wound, Category.SURGICAL);
        vals.put(R.string.med_ast, Category.MEDICAL);
        vals.put(R.string.med_hct, Category.MEDICAL);
        vals.put(R.string.med_cva, Category.MEDICAL);
        vals.put(R.string.med_albumin, Category.MEDICAL);
        vals.put(R.string.surg_status, Category.SURGICAL);

        addFactors(vals);
        // This format string is filled in Risk.getScoreView with the score first and its
        // indication text second.
        setScoreViewRes(R.string.rri_eval);

        // Only these three factors are free numbers. evaluate() parses them with parseDouble and
        // parseInt, which throw on non-numeric text, so the constraints let validateFactors reject
        // bad input before onDataFieldValueChanged calls evaluate().
        RiskNumberConstraint crValCon = new RiskNumberConstraint(R.string.med_cr_val, this, Double.class, false);
        constraint.addConstraint(crValCon);
        RiskNumberConstraint biliValCon = new RiskNumberConstraint(R.string.med_serbili, this, Double.class, false);
        constraint.addConstraint(biliValCon);
        RiskNumberConstraint ageValCon = new RiskNumberConstraint(R.string.demo_age, this, Integer.class, false);
        constraint.addConstraint(ageValCon);
    }

    /**
     * Resolves a resource id to its localized text, because stored factor values are compared as
     * strings against these option labels.
     */
    private void addToList(ArrayList<String> list, int resid) {
        list.add(context.getResources().getString(resid));
    }

    @Override
    public void evaluate() {
        // score is reset to 0 before adding, so repeated calls recompute it rather than
        // accumulate. ASA 3 adds 3 and ASA 4 or 5 adds 5; any other or missing value adds nothing.
        String asa = getAdapterValue(R.string.med_asa);
        ArrayList<String> asaHigh = new ArrayList<String>();
        addToList(asaHigh, R.string.med_asa_4);
        addToList(asaHigh, R.string.med_asa_5);
        score = 0;
        if (context.getString(R.string.med_asa_3).equals(asa)) score+=3;
        else if (asaHigh.contains(asa)) score+=5;

        String surgStatus = getAdapterValue(R.string.surg_status);
        ArrayList<String> emergent = new ArrayList<String>();
        addToList(emergent, R.string.surg_status_emerg);
        // Only the emergent status adds points; any other status or a missing value adds 0.
        if (emergent.contains(surgStatus)) score+=2;

        String surgType = getAdapterValue(R.string.surg_type);
        ArrayList<String> superficial = new ArrayList<String>();
        addToList(superficial, R.string.surg_other_skin);
        ArrayList<String> thoracic = new ArrayList<String>();
        addToList(thoracic, R.string.surg_thoracic_bari);
        addToList(thoracic, R.string.surg_thoracic_esophag);
        addToList(thoracic, R.string.surg_thoracic_minor_lung);
        addToList(thoracic, R.string.surg_thoracic_otherintra);
        addToList(thoracic, R.string.surg_thoracic_sig_lung);
        ArrayList<String> aortic = new ArrayList<String>();
        addToList(aortic, R.string.surg_amvasc_aaa);
        addToList(aortic, R.string.surg_amvasc_first);
        addToList(aortic, R.string.surg_amvasc_thoracic);
        ArrayList<String> hn_palate = new ArrayList<String>();
        addToList(hn_palate, R.string.surg_headneck_mouth);
        ArrayList<String> stomach = new ArrayList<String>();
        addToList(stomach, R.string.surg_abd_fore);
        addToList(stomach, R.string.surg_abd_duod);
        addToList(stomach, R.string.surg_abd_other_int);
        ArrayList<String> endoc = new ArrayList<String>();
        addToList(endoc, R.string.surg_headneck_thyroid);

        // In this else-if chain only the first list that contains the surgery type counts. Worked
        // example: ASA 3 (3) plus emergent (2) plus a thoracic procedure (3) gives 8, the start of
        // the medium band.
        if (thoracic.contains(surgType)) score+=3;
        else if (aortic.contains(surgType)) score+=2;
        else if (hn_palate.contains(surgType)) score+=7;
        else if (stomach.contains(surgType)) score+=2;

        // Boolean.parseBoolean is true only for "true", ignoring case; null or any other text
        // gives false, so unanswered yes/no factors add no points.
        Boolean septic = Boolean.parseBoolean(getAdapterValue(R.string.med_septic));
        if (septic) score+=2;

        // A null or empty value leaves crVal null and adds nothing. The test is strict: 1.5 adds 0
        // and 1.6 adds 2.
        String cr = getAdapterValue(R.string.med_cr_val);
        Double crVal = null;
        if (cr != null && !cr.equals("")) {
            crVal = Double.parseDouble(cr);
        }
        if (crVal != null && crVal > 1.5) score+=2;

        Boolean albumin = Boolean.parseBoolean(getAdapterValue(R.string.med_albumin));
        if (albumin) score+=1;

        Boolean ascites = Boolean.parseBoolean(getAdapterValue(R.string.med_ascites));
        if (ascites) score+=2;

        Boolean dysp = Boolean.parseBoolean(getAdapterValue(R.string.med_dysp));
        if (dysp) score+=1;

        Boolean impair = Boolean.parseBoolean(getAdapterValue(R.string.med_impaired));
        if (impair) score+=1;

        String bili = getAdapterValue(R.string.med_serbili);
        Double biliVal = null;
        if (bili != null && !bili.equals("")) {
            biliVal = Double.parseDouble(bili);
        }
        // Strictly above 1: a bilirubin of exactly 1.0 adds nothing.
        if (biliVal != null && biliVal > 1) score+=1;

        Boolean alcohol = Boolean.parseBoolean(getAdapterValue(R.string.med_alcohol));
        if (alcohol) score+=1;

        Boolean coag = Boolean.parseBoolean(getAdapterValue(R.string.med_coag));
        if (coag) score+=1;

        String age = getAdapterValue(R.string.demo_age);
        // -1 marks a missing age so that both comparisons fail. Age 70 adds 2 through the first
        // branch, 50 adds 2 through the second, and 40 or below adds 0.
        Integer ageVal = -1;
        if (age != null && !age.equals("")) {
            ageVal = Integer.parseInt(age);
        }
        if (ageVal > 65) score+=2;
        else if (ageVal > 40 && ageVal <= 65) score+=2;

        String wbc = getAdapterValue(R.string.med_wbc);
        // Two distinct options (names _l25 and _g10) each add 1; any other count or a missing
        // value adds nothing.
        if (context.getString(R.string.med_wbc_l25).equals(wbc)) score+=1;
        else if (context.getString(R.string.med_wbc_g10).equals(wbc)) score+=1;

        Boolean na = Boolean.parseBoolean(getAdapterValue(R.string.med_na));
        if (na) score+=2;

        Boolean wtLoss = Boolean.parseBoolean(getAdapterValue(R.string.med_wtloss));
        if (wtLoss) score+=1;

        Boolean aki = Boolean.parseBoolean(getAdapterValue(R.string.med_acute_kidney));
        if (aki) score+=2;

        String gender = getAdapterValue(R.string.demo_gender);
        // Only the option labelled by demo_gender_m adds 1; a missing gender adds nothing.
        if (context.getString(R.string.demo_gender_m).equals(gender)) score+=1;

        String chf = getAdapterValue(R.string.med_chf);
        if (context.getString(R.string.med_chf_recent_30).equals(chf)) score+=1;

        Boolean smoker = Boolean.parseBoolean(getAdapterValue(R.string.med_smoker));
        if (smoker) score+=1;

        Boolean plt = Boolean.parseBoolean(getAdapterValue(R.string.med_plt));
        if (plt) score+=1;

        Boolean cva = Boolean.parseBoolean(getAdapterValue(R.string.med_cva));
        if (cva) score+=1;

        Boolean wound = Boolean.parseBoolean(getAdapterValue(R.string.surg_wound));
        if (wound) score+=1;

        Boolean ast = Boolean.parseBoolean(getAdapterValue(R.string.med_ast));
        if (ast) score+=1;

        Boolean hct = Boolean.parseBoolean(getAdapterValue(R.string.med_hct));
        if (hct) score+=1;
    }

    @Override
    public ArrayList<Integer> getNegativeFactors() {
        return null;
    }

    @Override
    public Risks getRiskType() {
        return Risks.RRI;
    }

    @Override
    public Integer getScore() {
        return score;
    }

    @Override
    public String getScoreIndication(Integer score) {
        // Three bands meeting at 8 and 12, each set with INCLUDE_START; the high band runs up to
        // Integer.MAX_VALUE.
        Range<Integer> low = new Range<Integer>(0, 8);
        low.setInclusion(RangeBounds.INCLUDE_START);
        Range<Integer> med = new Range<Integer>(8, 12);
        med.setInclusion(RangeBounds.INCLUDE_START);
        Range<Integer> high = new Range<Integer>(12, Integer.MAX_VALUE);
        high.setInclusion(RangeBounds.INCLUDE_START);

        // Kept as the result when the score falls in no band, such as the initial -1.
        int val = R.string.rri_score_ind_failed;
        if (low.valueInRange(score)) val = R.string.rri_score_ind_low;
        else if (med.valueInRange(score)) val = R.string.rri_score_ind_med;
        else if (high.valueInRange(score)) val = R.string.rri_score_ind_high;

        return context.getString(val);
    }

    @Override
    public HashMap<Range<Integer>, Integer> getScoreRanges() {
        // These are the same bands as in getScoreIndication, each mapped to a style resource.
        // Risk.getScoreStyle returns the style of the range that holds the score.
        Range<Integer> low = new Range<Integer>(0, 8);
        low.setInclusion(RangeBounds.INCLUDE_START);
        Range<Integer> med = new Range<Integer>(8, 12);
        med.setInclusion(RangeBounds.INCLUDE_START);
        Range<Integer> high = new Range<Integer>(12, Integer.MAX_VALUE);
        high.setInclusion(RangeBounds.INCLUDE_START);

        HashMap<Range<Integer>, Integer> set = new HashMap<Range<Integer>, Integer>();
        set.put(low, R.style.ScoreLevelGreen);
        set.put(med, R.style.ScoreLevelOrange);
        set.put(high, R.style.ScoreLevelRed);
        return set;
    }
}
