/*
 * Scores each risk calculator on a patient row written straight into pt_data. It checks the score,
 * the indication text, the score color and which factors were counted, missing or optional.
 * patient() builds the row, scored() applies defaults and evaluates only when every required
 * factor is valid, and color() reads the score view, so each test runs construction, validation
 * and evaluation in the order the activity uses. Expected numbers are worked through each
 * calculator's formula or point table.
 */
package com.almedex.preopandroid.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almedex.preopandroid.Category;
import com.almedex.preopandroid.R;
import com.almedex.preopandroid.db.AppTestSupport;
import com.almedex.preopandroid.db.PreOpDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Job 7: the nine calculators' rules, each scored as RiskAssessActivity scores it, on a patient
 * row holding the given values.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskRulesTest {
	/**
	 * Short category aliases keep the (resource, category, value) triples passed to patient()
	 * readable.
	 */
	static final Category D = Category.DEMOGRAPHICS, M = Category.MEDICAL, S = Category.SURGICAL;
	/**
	 * Text colors the score views are expected to take for each band, compared as full ARGB ints.
	 */
	static final int RED = 0xFFC62828, GREEN = 0xFF2E7D32, PURPLE = 0xFF6A1B9A;

	Application app;
	PreOpDBHelper helper;

	@Before
	public void setUp() {
		AppTestSupport.resetHelper();
		app = RuntimeEnvironment.getApplication();
		helper = PreOpDBHelper.getInstance(app);
		// verify() runs before each test so that pt_data has a column per field when patient()
		// writes to it.
		helper.verify();
	}

	/** A patient row with the given (field name resource, category, value) triples. */
	int patient(Object... values) {
		int row = helper.getNewPatientRow();
		ContentValues cv = new ContentValues();
		// Values come in triples of field name resource, category and value. An Integer value is
		// read as a string resource and stored as its text, so option choices are written as their
		// labels; anything else goes through toString, so true becomes "true" and "2.0" stays as
		// typed.
		for (int i = 0; i < values.length; i += 3) {
			Object value = values[i + 2];
			cv.put(helper.getPtTableFieldId((Integer) values[i], (Category) values[i + 1]),
					value instanceof Integer ? app.getString((Integer) value) : value.toString());
		}
		// SQLiteDatabase rejects an update with no values, so patient() with no arguments leaves
		// the new row untouched and still returns its id.
		if (cv.size() > 0)
			helper.getWritableDatabase().update("pt_data", cv, "rowid = ?", new String[] { "" + row });
		return row;
	}

	/**
	 * Mirrors the activity: defaults first, then evaluate only when getInvalidFactors() is empty,
	 * so a risk missing required values keeps its unevaluated score view. The generic return lets
	 * each caller keep the concrete type.
	 */
	static <T extends Risk<?>> T scored(T risk) {
		risk.setFactorDefaults();
		if (risk.getInvalidFactors().isEmpty())
			risk.evaluate();
		return risk;
	}

	LinearLayout view() {
		return new LinearLayout(app);
	}

	static int color(Risk<?> risk) {
		// Score views are TextViews here; their current text color shows the band color.
		return ((TextView) risk.getScoreView()).getCurrentTextColor();
	}

	@Test
	public void rcriCountsOnePointPerFactorAndCreatinineOnlyAboveTwo() {
		// Five factors count: insulin diabetes, coronary disease, heart failure, stroke and the
		// vascular surgery. Creatinine 2.0 is not above two, so it adds nothing and is absent from
		// the negative factors.
		RCRI rcri = scored(new RCRI(app, view(), patient(R.string.med_dm, M, R.string.med_dm_insulin,
				R.string.med_cad, M, true, R.string.med_chf, M, R.string.med_chf_no_recent, R.string.med_cva, M, true,
				R.string.med_cr_val, M, "2.0", R.string.surg_type, S, R.string.surg_amvasc_aaa)));
		assertEquals(Integer.valueOf(5), rcri.getScore());
		assertEquals(app.getString(R.string.rcri_score_ind_rest), rcri.getScoreIndication());
		assertEquals(RED, color(rcri));
		assertEquals(new HashSet<>(Arrays.asList(R.string.med_dm, R.string.med_cad, R.string.med_chf, R.string.med_cva,
				R.string.surg_type)), new HashSet<>(rcri.getNegativeFactors()));
	}

	@Test
	public void meldUsesLowerBoundsDialysisAndBands() {
		// Creatinine 0.5 is raised to its lower bound of 1.0 before the logarithm, which is why
		// its term below is 9.57 ln 1.0 = 0.
		GIMeld bounded = scored(new GIMeld(app, view(), patient(R.string.med_cirrhosis, M, true,
				R.string.med_cr_val, M, "0.5", R.string.med_serbili, M, "3.0", R.string.med_inr, M, "2.0")));
		// 6.43 + 9.57 ln 1.0 + 3.78 ln 3.0 + 11.2 ln 2.0 = 18.35
		assertEquals(Integer.valueOf(18), bounded.getScore());
		assertEquals(app.getString(R.string.meld_score_ind_3), bounded.getScoreIndication());
		// A score of 18 falls in the third band, which paints the score purple.
		assertEquals(PURPLE, color(bounded));
		// Evaluated a second time, so the list check also shows that re-evaluation leaves a single
		// INR entry rather than adding repeats.
		bounded.evaluate();
		assertEquals(Arrays.asList(R.string.med_inr), bounded.getNegativeFactors());

		// Ascites instead of cirrhosis still lets MELD run, and the dialysis flag replaces the
		// entered creatinine of 1.0 with 4.0.
		GIMeld dialysis = scored(new GIMeld(app, view(), patient(R.string.med_ascites, M, true,
				R.string.med_dialysisx2, M, true, R.string.med_cr_val, M, "1.0", R.string.med_serbili, M, "1.0",
				R.string.med_inr, M, "1.0")));
		// creatinine counts as 4.0: 6.43 + 9.57 ln 4.0 = 19.70
		assertEquals(Integer.valueOf(20), dialysis.getScore());

		// With neither cirrhosis nor ascites set, the score is -1 and the failed indication is
		// shown.
		GIMeld none = scored(new GIMeld(app, view(), patient(R.string.med_cr_val, M, "1.0",
				R.string.med_serbili, M, "1.0", R.string.med_inr, M, "1.0")));
		assertEquals(Integer.valueOf(-1), none.getScore());
		assertEquals(app.getString(R.string.meld_score_ind_failed), none.getScoreIndication());
	}

	@Test
	public void meldNeedsItsLabValues() {
		// Cirrhosis and creatinine alone leave INR and bilirubin missing, and both become invalid
		// factors keyed by their name resources.
		GIMeld meld = scored(new GIMeld(app, view(), patient(R.string.med_cirrhosis, M, true, R.string.med_cr_val, M, "2.4")));
		assertEquals(new HashSet<>(Arrays.asList(R.string.med_inr, R.string.med_serbili)), meld.getInvalidFactors().keySet());
		TextView score = (TextView) meld.getScoreView();
		assertEquals(app.getString(R.string.risk_factors_needed), score.getText().toString());
		assertEquals(RED, score.getCurrentTextColor());
		TextView row = new TextView(app);
		// RiskStyleModifier gives the row of an invalid factor a translucent background, checked
		// here on the INR row.
		new RiskStyleModifier(meld, app).adjustStyle(meld.getDataField(R.string.med_inr), row);
		assertEquals(0x55E53935, ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor());
	}

	@Test
	public void micaLogitAndPercentage() {
		MICA mica = scored(new MICA(app, view(), patient(R.string.demo_age, D, "72", R.string.med_asa, M, R.string.med_asa_3,
				R.string.med_cr_val, M, "2.4", R.string.med_fx_ability, M, R.string.med_fx_ability_full,
				R.string.surg_type, S, R.string.surg_amvasc_aaa)));
		// -5.25 + 0.02 * 72 - 1.92 + 0.61 + 1.03 + 1.6
		assertEquals(-2.49, mica.getScore(), 1e-9);
		// 7.66% is the logistic of the score: e^-2.49 / (1 + e^-2.49) = 0.0829 / 1.0829 = 0.0766.
		assertEquals("7.66%", mica.getScoreIndication());
		assertEquals(RED, color(mica));
	}

	@Test
	public void pulm2SumsSurgeryDiabetesAndCopd() {
		Pulm2 pulm = scored(new Pulm2(app, view(), patient(R.string.surg_type, S, R.string.surg_amvasc_aaa,
				R.string.med_dm, M, R.string.med_dm_non_insulin, R.string.med_copd, M, true)));
		// 32 points for the vascular surgery, 6 for non-insulin diabetes and 10 for COPD give 48,
		// which lands in the second band.
		assertEquals(Integer.valueOf(32 + 6 + 10), pulm.getScore());
		assertEquals(app.getString(R.string.pulm2_score_ind_2), pulm.getScoreIndication());
	}

	@Test
	public void rriSumsAsaSettingSurgeryAndCreatinine() {
		RRI rri = scored(new RRI(app, view(), patient(R.string.med_asa, M, R.string.med_asa_4,
				R.string.surg_status, S, R.string.surg_status_emerg, R.string.surg_type, S, R.string.surg_headneck_mouth,
				R.string.med_cr_val, M, "1.6")));
		// 5 for ASA 4, 2 for emergency, 7 for mouth surgery and 2 for creatinine 1.6 give 16.
		assertEquals(Integer.valueOf(5 + 2 + 7 + 2), rri.getScore());
		assertEquals(app.getString(R.string.rri_score_ind_high), rri.getScoreIndication());
		assertEquals(RED, color(rri));

		RRI twelve = scored(new RRI(app, view(), patient(R.string.med_asa, M, R.string.med_asa_4,
				R.string.surg_type, S, R.string.surg_headneck_mouth)));
		// Without emergency or creatinine the sum is 12, and the high band and red color still
		// apply.
		assertEquals(Integer.valueOf(5 + 7), twelve.getScore());
		assertEquals(app.getString(R.string.rri_score_ind_high), twelve.getScoreIndication());
		assertEquals(RED, color(twelve));
	}

	@Test
	public void rakiClassFromFactorCount() {
		RAKI raki = scored(new RAKI(app, view(), patient(R.string.demo_age, D, "60", R.string.demo_gender, D,
				R.string.demo_gender_m, R.string.med_cr_val, M, "1.3", R.string.med_dm, M, R.string.med_dm_insulin,
				R.string.surg_status, S, R.string.surg_status_emerg)));
		// The first patient's factors put it in class 4; for the second patient, dialysis gives
		// the AKI class instead of a numbered one.
		assertEquals(app.getString(R.string.raki_score_class4), raki.getScore());
		assertEquals(app.getString(R.string.raki_score_ind_c4), raki.getScoreIndication());

		RAKI dialysis = scored(new RAKI(app, view(), patient(R.string.demo_age, D, "40", R.string.demo_gender, D,
				R.string.demo_gender_f, R.string.med_cr_val, M, "1.0", R.string.med_dialysisx2, M, true)));
		assertEquals(app.getString(R.string.raki_score_class_aki), dialysis.getScore());
	}

	@Test
	public void neuro1CountsItsFactors() {
		Neuro1 neuro = scored(new Neuro1(app, view(), patient(R.string.demo_age, D, "75", R.string.med_cog_impair, M, true,
				R.string.med_fx_ability, M, R.string.med_fx_ability_full)));
		// Age 75, cognitive impairment and the functional ability answer give three points,
		// painted red.
		assertEquals(Integer.valueOf(3), neuro.getScore());
		assertEquals(RED, color(neuro));
	}

	@Test
	public void cardiac2AmbulatoryIsLowAndNeedsStatusOrType() {
		Cardiac2 ambulatory = scored(new Cardiac2(app, view(), patient(R.string.surg_status, S, R.string.surg_status_amb,
				R.string.surg_type, S, R.string.surg_amvasc_aaa)));
		// Ambulatory status grades the risk low and green, even for a vascular aneurysm operation.
		assertEquals(app.getString(R.string.cardiac2_score_low), ambulatory.getScore());
		assertEquals(GREEN, color(ambulatory));

		// Not scored: validateFactors alone shows that status and type are both required when
		// neither is set.
		Cardiac2 empty = new Cardiac2(app, view(), patient());
		assertFalse(empty.validateFactors());
		assertEquals(new HashSet<>(Arrays.asList(R.string.surg_status, R.string.surg_type)), empty.getInvalidFactors().keySet());
	}

	@Test
	public void cardiac2GradesSkinLow() {
		Cardiac2 skin = scored(new Cardiac2(app, view(), patient(R.string.surg_type, S, R.string.surg_other_skin)));
		assertEquals(app.getString(R.string.cardiac2_score_low), skin.getScore());
	}

	@Test
	public void akiInOrNotIn() {
		// A true acute kidney flag puts the patient in, shown red; an empty row puts the patient
		// out.
		AKI in = scored(new AKI(app, view(), patient(R.string.med_acute_kidney, M, true)));
		assertEquals(app.getString(R.string.aki_ind_in), in.getScore());
		assertEquals(RED, color(in));
		AKI out = scored(new AKI(app, view(), patient()));
		assertEquals(app.getString(R.string.aki_ind_notin), out.getScore());
	}

	@Test
	public void numberConstraintRejectsTextAndAllowsEmpty() {
		// A number field rejects text such as abc. MICA's age rejects 72.5 while the other given
		// values pass, and creatinine, left empty, is listed as optional rather than invalid.
		RCRI rcri = new RCRI(app, view(), patient(R.string.med_cr_val, M, "abc"));
		assertFalse(rcri.validateFactors());
		assertTrue(rcri.getInvalidFactors().containsKey(R.string.med_cr_val));
		MICA mica = new MICA(app, view(), patient(R.string.demo_age, D, "72.5", R.string.med_asa, M, R.string.med_asa_1,
				R.string.med_fx_ability, M, R.string.med_fx_ability_indep, R.string.surg_type, S, R.string.surg_other_skin));
		assertFalse(mica.validateFactors());
		assertEquals(new HashSet<>(Arrays.asList(R.string.demo_age)), mica.getInvalidFactors().keySet());
		assertTrue(mica.getOptionalFactors().containsKey(R.string.med_cr_val));
	}
}
