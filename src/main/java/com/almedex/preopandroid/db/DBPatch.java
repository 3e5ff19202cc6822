/*
 * Defines the database migrations as a list of Patch objects, each able to apply and revert its
 * changes. The constructor puts a no-op baseline patch first and the v2 patch second, and
 * getPatches hands that list out. The v2 patch creates a sections table, an option-set table and
 * three field tables that share one column layout, then fills them from string resources read
 * through the stored Context. Section rows are inserted first so that each field row can find its
 * section's generated row id by resource id when its parent column is set.
 */
package com.almedex.preopandroid.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.almedex.preopandroid.R;
import com.almedex.tools.db.Patch;

import java.util.ArrayList;

public class DBPatch {

	/**
	 * Built once in the constructor; the baseline patch is at index 0 and the v2 patch at index 1.
	 */
	private final ArrayList<Patch> patches;
	/**
	 * Used to resolve every name, category and help string from resources, so the stored text is
	 * whatever the resources hold for the current configuration when the patch runs.
	 */
	private final Context context;

	/**
	 * Temporary key carried only inside section ContentValues; it holds the section's resource id
	 * until the row is inserted, and is removed before the insert because the sections table has
	 * no such column.
	 */
	private static final String RESID= "RESID";

	public DBPatch(Context ctx) {
		this.context = ctx;
		patches = new ArrayList<Patch>();
		// Placeholder patch with empty apply and revert, so the first schema change sits in the
		// second slot of the list.
		final Patch baselinePatch = new Patch(this.context) {
			@Override
			public void apply(SQLiteDatabase db) {
				// do nothing, as this is the basis for database upgrades
			}
			@Override
			public void revert(SQLiteDatabase db) {
				// do nothing, as this is the basis for the database
			}
		};
		this.patches.add(baselinePatch);
		this.patches.add(this.v2Patch());
	}

	/**
	 * Builds one surgery field row; parentRes must be a section resource id already stored in
	 * surgRowMapping, otherwise the parent is null and the NOT NULL insert fails.
	 */
	private ContentValues addToSurgeryTable(int nameRes, int parentRes, FieldType ft, int optSet,
											int helpRes, SparseArray<Long> surgRowMapping) {
		ContentValues cv = new ContentValues();
		cv.put(DBConsts.FIELD_NAME, this.context.getResources().getString(nameRes));
		cv.put(DBConsts.FIELD_PARENT, surgRowMapping.get(parentRes));
		cv.put(DBConsts.FIELD_TYPE, ft.getText());
		cv.put(DBConsts.FIELD_OPSET, optSet);
		cv.put(DBConsts.FIELD_HELP, this.context.getString(helpRes));
		return cv;
	}

	/**
	 * Same row layout as the surgery builder. parentRes is looked up in the section mapping, and a
	 * section whose insert failed yields a null parent, which the NOT NULL column on fieldparent
	 * rejects.
	 */
	private ContentValues addToMedicalTable(int nameRes, int parentRes, FieldType ft, int optSet,
											int helpRes, SparseArray<Long> medRowMapping) {
		ContentValues cv = new ContentValues();
		cv.put(DBConsts.FIELD_NAME, this.context.getResources().getString(nameRes));
		cv.put(DBConsts.FIELD_PARENT, medRowMapping.get(parentRes));
		cv.put(DBConsts.FIELD_TYPE, ft.getText());
		cv.put(DBConsts.FIELD_OPSET, optSet);
		cv.put(DBConsts.FIELD_HELP, this.context.getString(helpRes));
		return cv;

	}

	/**
	 * Demographics field row, built like the other two.
	 */
	private ContentValues addToDemographicsTable(int nameRes, int parentRes, FieldType ft,
		int optSet, int helpRes, SparseArray<Long> demRowMapping) {
		ContentValues cv = new ContentValues();
		cv.put(DBConsts.FIELD_NAME, this.context.getResources().getString(nameRes));
		cv.put(DBConsts.FIELD_PARENT, demRowMapping.get(parentRes));
		cv.put(DBConsts.FIELD_TYPE, ft.getText());
		cv.put(DBConsts.FIELD_OPSET, optSet);
		cv.put(DBConsts.FIELD_HELP, this.context.getString(helpRes));
		return cv;
	}


	/**
	 * The RESID entry lets populate map this section's resource id to its row id after insertion;
	 * parent and required are not set here, so both columns stay null.
	 */
	private ContentValues addToSections(int resid, int catresid) {
		ContentValues cv = new ContentValues();
		cv.put(DBPatch.RESID, resid);
		cv.put(DBConsts.SECTIONS_NAME, this.context.getResources().getString(resid));
		cv.put(DBConsts.SECTIONS_CATEGORY, this.context.getResources().getString(catresid));
		return cv;
	}

	/**
	 * setid groups options into one list and optid orders them within it; the pair is not declared
	 * unique, so a repeated pair is stored twice.
	 */
	private ContentValues addToOptSet(int setid, int optid, int name, int parentName) {
		ContentValues cv = new ContentValues();
		cv.put(DBConsts.OPTIONSET_SETID, setid);
		cv.put(DBConsts.OPTIONSET_OPTIONID, optid);
		cv.put(DBConsts.OPTIONSET_NAME, this.context.getResources().getString(name));
		String parent;
		// A parentName of 0 marks an option with no group, since 0 is never a valid Android
		// resource id; such options get an empty string rather than SQL NULL in the parent column.
		if (parentName != 0) {
			parent = this.context.getResources().getString(parentName);
		}
		else {
			parent = "";
		}
		cv.put(DBConsts.OPTIONSET_PARENT, parent);
		return cv;
	}

	/**
	 * Returns the live list, not a copy, so a caller that changes it changes the patches this
	 * object holds.
	 */
	public ArrayList<Patch> getPatches() {
		return this.patches;
	}

	/**
	 * Protected so a subclass can supply its own second-version patch; the constructor calls it,
	 * so an override runs before the subclass's own fields are set.
	 */
	protected Patch v2Patch() {
		final Patch patchV2 = new Patch(this.context) {
			@Override
			public void apply(SQLiteDatabase db) {
				ArrayList<String> creationScripts = new ArrayList<String>();
				// Sections get an autoincrement key; populate relies on that generated key and
				// does not insert secid itself.
				String createCategories = "CREATE TABLE " +
                        DBConsts.TABLE_SECTIONS + " (" +
                        DBConsts.SECTIONS_SID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        DBConsts.SECTIONS_NAME + " TEXT NOT NULL," +
                        DBConsts.SECTIONS_PARENT + " TEXT," +
                        DBConsts.SECTIONS_CATEGORY + " TEXT NOT NULL," +
                        DBConsts.SECTIONS_REQUIRED + " INTEGER)";
				creationScripts.add(createCategories);
				String createOptionSet = "CREATE TABLE " +
                        DBConsts.TABLE_OPTIONSET + " (" +
                        DBConsts.OPTIONSET_SETID + " INTEGER NOT NULL," +
                        DBConsts.OPTIONSET_OPTIONID + " INTEGER NOT NULL," +
                        DBConsts.OPTIONSET_NAME + " TEXT NOT NULL," +
                        DBConsts.OPTIONSET_PARENT + " TEXT)";
				creationScripts.add(createOptionSet);
				// Only the table names differ for the three field tables; the loop below appends
				// the same column list to each, so a column change here applies to all three.
				String createDemographics = "CREATE TABLE " +
                        DBConsts.TABLE_DEMOGRAPHICS;
				String createMedical = "CREATE TABLE " +
                        DBConsts.TABLE_MEDICAL;
				String createSurgery = "CREATE TABLE " +
                        DBConsts.TABLE_SURGERY;
				ArrayList<String> fields = new ArrayList<String>();
				fields.add(createDemographics);
				fields.add(createMedical);
				fields.add(createSurgery);
				for (String f : fields) {
					// fieldname is UNIQUE within each table, so inserting a duplicate field name
					// into the same table throws and is caught in populate; the same name may
					// still appear in two different tables.
					String g = f + " (" + DBConsts.FIELD_FID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
							DBConsts.FIELD_NAME + " TEXT UNIQUE NOT NULL," +
							DBConsts.FIELD_PARENT + " INTEGER NOT NULL," +
							DBConsts.FIELD_TYPE + " TEXT NOT NULL," +
							DBConsts.FIELD_OPSET + " INTEGER," +
							DBConsts.FIELD_HELP + " TEXT" +
							")";
					creationScripts.add(g);
				}
				// execSQL throws SQLException on failure, for example when a table already exists,
				// in which case the remaining statements and populate are skipped.
				for (String f : creationScripts) {
					db.execSQL(f);
				}
				// Runs only after every table exists, because the inserts below target all five
				// tables.
				this.populate(db);
			}

			// The order is fixed: sections first, then option sets, then the three field tables,
			// whose parent ids come from sectionMapping filled in the first step.
			private void populate(SQLiteDatabase db) {

				ArrayList<ContentValues> rows = new ArrayList<ContentValues>();

				// SECTIONS
				rows.add(addToSections(R.string.section_demo_general,
						R.string.category_demographics));
				rows.add(addToSections(R.string.section_med_general,
						R.string.category_medical));
				rows.add(addToSections(R.string.section_med_cv,
						R.string.category_medical));
				rows.add(addToSections(R.string.section_med_pulm,
						R.string.category_medical));
				rows.add(addToSections(R.string.section_med_renal,
						R.string.category_medical));
				rows.add(addToSections(R.string.section_med_gihep,
						R.string.category_medical));
				rows.add(addToSections(R.string.section_med_neuro,
						R.string.category_medical));
				rows.add(addToSections(R.string.section_med_endoc,
						R.string.category_medical));
				rows.add(addToSections(R.string.section_med_heme,
						R.string.category_medical));
				rows.add(addToSections(R.string.section_med_other,
						R.string.category_medical));
				rows.add(addToSections(R.string.section_med_func,
						R.string.category_medical));
				rows.add(addToSections(R.string.section_med_social,
						R.string.category_medical));
				rows.add(addToSections(R.string.section_med_lab,
						R.string.category_medical));
				rows.add(addToSections(R.string.section_med_asa,
						R.string.category_medical));
				rows.add(addToSections(R.string.section_surg_general,
						R.string.category_surgical));
				rows.add(addToSections(R.string.section_surg_other,
						R.string.category_surgical));
				rows.add(addToSections(R.string.section_surg_wound,
						R.string.category_surgical));
				// insert everything, and record row ids while you're at it
				SparseArray<Long> sectionMapping = new SparseArray<Long>();
				for (ContentValues v : rows) {
					try {
						// getAsInteger returns a boxed Integer; unboxing here needs the RESID
						// entry, which addToSections always puts.
						int resid = v.getAsInteger(DBPatch.RESID);
						v.remove(DBPatch.RESID);
						long row = db.insertOrThrow(DBConsts.TABLE_SECTIONS,
								null, v);
						// Records resource id to row id; for example, if section_med_cv is the
						// third row inserted into an empty table, its mapping holds row id 3, and
						// each medical field built with that resource id gets fieldparent 3.
						sectionMapping.put(resid, row);
					}
					catch (Exception e) {
						// A failed insert is only logged and the loop goes on, so later sections
						// are still added and field rows that point at the failed section end up
						// with a null parent.
						e.printStackTrace();
					}
				}

				// Option sets in use: 1 heart-failure timing, 2 diabetes treatment, 3 surgery
				// type, 4 surgery status, 5 functional ability, 6 white-cell range, 7 ASA class, 8
				// gender, 9 BMI range. A field row that uses a set refers to it by this number in
				// fieldoptionset.
				rows = new ArrayList<ContentValues>();
				// medical
				rows.add(addToOptSet(1, 1, R.string.med_chf_recent_30, 0));
				rows.add(addToOptSet(1, 2, R.string.med_chf_no_recent, 0));
				rows.add(addToOptSet(2, 1, R.string.med_dm_insulin, 0));
				rows.add(addToOptSet(2, 2, R.string.med_dm_non_insulin, 0));
				
				// Set 3 is the only grouped list: each option names a group label, such as
				// thoracic or vascular, in the parent column, and consecutive optids within a
				// group keep the groups together when ordered by optid.
				rows.add(addToOptSet(3, 1, R.string.surg_cns_intracranial, R.string.surg_par_cns));
				rows.add(addToOptSet(3, 2, R.string.surg_cns_spine, R.string.surg_par_cns));
				rows.add(addToOptSet(3, 3, R.string.surg_thoracic_minor_lung, R.string.surg_par_thoracic));
				rows.add(addToOptSet(3, 4, R.string.surg_thoracic_sig_lung, R.string.surg_par_thoracic));
				rows.add(addToOptSet(3, 5, R.string.surg_thoracic_esophag, R.string.surg_par_thoracic));
				rows.add(addToOptSet(3, 6, R.string.surg_thoracic_otherintra, R.string.surg_par_thoracic));
				rows.add(addToOptSet(3, 7, R.string.surg_thoracic_bari, R.string.surg_par_thoracic));
				rows.add(addToOptSet(3, 8, R.string.surg_amvasc_first, R.string.surg_par_amvasc));
				rows.add(addToOptSet(3, 9, R.string.surg_amvasc_aaa, R.string.surg_par_amvasc));
				rows.add(addToOptSet(3, 10, R.string.surg_amvasc_thoracic, R.string.surg_par_amvasc));
				rows.add(addToOptSet(3, 11, R.string.surg_vasc_pv, R.string.surg_par_vasc));
				rows.add(addToOptSet(3, 12, R.string.surg_vasc_carotid, R.string.surg_par_vasc));
				rows.add(addToOptSet(3, 13, R.string.surg_vasc_venous, R.string.surg_par_vasc));
				rows.add(addToOptSet(3, 14, R.string.surg_abd_hernia, R.string.surg_par_abd));
				rows.add(addToOptSet(3, 15, R.string.surg_abd_gal, R.string.surg_par_abd));
				rows.add(addToOptSet(3, 16, R.string.surg_abd_fore, R.string.surg_par_abd));
				rows.add(addToOptSet(3, 17, R.string.surg_abd_duod, R.string.surg_par_abd));
				rows.add(addToOptSet(3, 18, R.string.surg_abd_anorectal, R.string.surg_par_abd));
				rows.add(addToOptSet(3, 19, R.string.surg_abd_other_int, R.string.surg_par_abd));
				rows.add(addToOptSet(3, 20, R.string.surg_headneck_mouth, R.string.surg_par_headneck));
				rows.add(addToOptSet(3, 21, R.string.surg_headneck_thyroid, R.string.surg_par_headneck));
				rows.add(addToOptSet(3, 22, R.string.surg_headneck_other, R.string.surg_par_headneck));
				rows.add(addToOptSet(3, 23, R.string.surg_uro_prostate, R.string.surg_par_uro));
				rows.add(addToOptSet(3, 24, R.string.surg_uro_other, R.string.surg_par_uro));
				rows.add(addToOptSet(3, 25, R.string.surg_other_ortho, R.string.surg_par_other));
				rows.add(addToOptSet(3, 26, R.string.surg_other_breast, R.string.surg_par_other));
				rows.add(addToOptSet(3, 27, R.string.surg_other_skin, R.string.surg_par_other));
				
				rows.add(addToOptSet(4, 1, R.string.surg_status_emerg, 0));
				rows.add(addToOptSet(4, 2, R.string.surg_status_in, 0));
				rows.add(addToOptSet(4, 3, R.string.surg_status_amb, 0));
				
				rows.add(addToOptSet(5, 1, R.string.med_fx_ability_indep, 0)); 
				rows.add(addToOptSet(5, 2, R.string.med_fx_ability_part, 0)); 
				rows.add(addToOptSet(5, 3, R.string.med_fx_ability_full, 0)); 
				
				rows.add(addToOptSet(6, 1, R.string.med_wbc_l25, 0)); 
				rows.add(addToOptSet(6, 2, R.string.med_wbc_g10, 0)); 
				
				// ASA
				rows.add(addToOptSet(7, 1, R.string.med_asa_1, 0));
				rows.add(addToOptSet(7, 2, R.string.med_asa_2, 0));
				rows.add(addToOptSet(7, 3, R.string.med_asa_3, 0));
				rows.add(addToOptSet(7, 4, R.string.med_asa_4, 0));
				rows.add(addToOptSet(7, 5, R.string.med_asa_5, 0));
				
				//demographics
				rows.add(addToOptSet(8, 1, R.string.demo_gender_m, 0));
				rows.add(addToOptSet(8, 2, R.string.demo_gender_f, 0));
				
				rows.add(addToOptSet(9, 1, R.string.demo_bmi_l18, 0)); 
				rows.add(addToOptSet(9, 2, R.string.demo_bmi_g40, 0)); 
							
				// Each option is inserted on its own; a failure is logged and skips just that
				// option.
				for (ContentValues v : rows) {
					try {
						db.insertOrThrow(DBConsts.TABLE_OPTIONSET, null, v);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// DEMOGRAPHICS
				rows = new ArrayList<ContentValues>();
				// gender
				rows.add(addToDemographicsTable(R.string.demo_gender,
						R.string.section_demo_general, FieldType.SELECTX, 8, R.string.demo_gender_help,
						sectionMapping));
				// age
				rows.add(addToDemographicsTable(R.string.demo_age,
						R.string.section_demo_general, FieldType.WNUMBER, 0, R.string.demo_age_help,
						sectionMapping));
				// BMI
				rows.add(addToDemographicsTable(R.string.demo_bmi,
						R.string.section_demo_general, FieldType.SELECTX, 9, R.string.demo_bmi_help,
						sectionMapping));
				// Parent ids here all come from the demographics general section; if that section
				// failed to insert, all three rows fail on the NOT NULL parent.
				for (ContentValues v : rows) {
					try {
						db.insertOrThrow(DBConsts.TABLE_DEMOGRAPHICS, null, v); 
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// MEDICAL
				rows = new ArrayList<ContentValues>();
				rows.add(addToMedicalTable(R.string.med_septic,
						R.string.section_med_general, FieldType.SELECT, 0, R.string.med_septic_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_impaired,
						R.string.section_med_general, FieldType.SELECT, 0, R.string.med_impaired_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_wtloss,
						R.string.section_med_general, FieldType.SELECT, 0, R.string.med_wtloss_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_cad,
						R.string.section_med_cv, FieldType.SELECT, 0, R.string.med_cad_help,
						sectionMapping));
				// Heart failure is a single-choice field backed by option set 1; plain SELECT
				// fields such as hypertension carry set 0.
				rows.add(addToMedicalTable(R.string.med_chf,
						R.string.section_med_cv, FieldType.SELECTX, 1, R.string.med_chf_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_htn,
						R.string.section_med_cv, FieldType.SELECT, 0, R.string.med_htn_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_afib,
						R.string.section_med_cv, FieldType.SELECT, 0, R.string.med_afib_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_copd,
						R.string.section_med_pulm, FieldType.SELECT, 0, R.string.med_copd_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_dysp,
						R.string.section_med_pulm, FieldType.SELECT, 0, R.string.med_dysp_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_acute_kidney,
						R.string.section_med_renal, FieldType.SELECT, 0, R.string.med_acute_kidney_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_dialysisx2,
						R.string.section_med_renal, FieldType.SELECT, 0, R.string.med_dialysisx2_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_ascites,
						R.string.section_med_gihep, FieldType.SELECT, 0, R.string.med_ascites_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_cirrhosis,
						R.string.section_med_gihep, FieldType.SELECT, 0, R.string.med_cirrhosis_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_gerd,
						R.string.section_med_gihep, FieldType.SELECT, 0, R.string.med_gerd_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_cog_impair,
						R.string.section_med_neuro, FieldType.SELECT, 0, R.string.med_cog_impair_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_cva,
						R.string.section_med_neuro, FieldType.SELECT, 0, R.string.med_cva_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_dm,
						R.string.section_med_endoc, FieldType.SELECTX, 2, R.string.med_dm_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_coag,
						R.string.section_med_heme, FieldType.SELECT, 0, R.string.med_coag_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_fx_ability,
						R.string.section_med_social, FieldType.SELECTX, 5, R.string.med_fx_ability_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_smoker,
						R.string.section_med_social, FieldType.SELECT, 0, R.string.med_smoker_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_alcohol,
						R.string.section_med_social, FieldType.SELECT, 0, R.string.med_alcohol_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_na,
						R.string.section_med_lab, FieldType.SELECT, 0, R.string.med_na_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_hct,
						R.string.section_med_lab, FieldType.SELECT, 0, R.string.med_hct_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_plt,
						R.string.section_med_lab, FieldType.SELECT, 0, R.string.med_plt_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_wbc,
						R.string.section_med_lab, FieldType.SELECTX, 6, R.string.med_wbc_help,
						sectionMapping));
				// AST / ALT
				rows.add(addToMedicalTable(R.string.med_ast,
						R.string.section_med_lab, FieldType.SELECT, 0, R.string.med_ast_help,
						sectionMapping));
				// albumin
				rows.add(addToMedicalTable(R.string.med_albumin,
						R.string.section_med_lab, FieldType.SELECT, 0, R.string.med_albumin_help,
						sectionMapping));
				// FRACTION marks the lab values entered as decimal numbers, as opposed to the
				// whole-number age field; none of them has an option set.
				rows.add(addToMedicalTable(R.string.med_cr_val,
						R.string.section_med_lab, FieldType.FRACTION, 0, R.string.med_cr_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_serbili,
						R.string.section_med_lab, FieldType.FRACTION, 0, R.string.med_serbili_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_inr,
						R.string.section_med_lab, FieldType.FRACTION, 0, R.string.med_inr_help,
						sectionMapping));
				rows.add(addToMedicalTable(R.string.med_asa,
						R.string.section_med_asa, FieldType.SELECTX, 7, R.string.med_asa_help,
						sectionMapping));
				
				// Medical rows are inserted in list order, so their autoincrement field ids follow
				// the order in which they were added above.
				for (ContentValues v : rows) {
					try {
						db.insertOrThrow(DBConsts.TABLE_MEDICAL, null, v);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}

				// SURGERY
				rows = new ArrayList<ContentValues>();
				// Surgery type uses grouped set 3, status uses set 4, and wound has no option set.
				rows.add(addToSurgeryTable(R.string.surg_type,
						R.string.section_surg_general, FieldType.SELECTX, 3, R.string.surg_type_help,
						sectionMapping));
				rows.add(addToSurgeryTable(R.string.surg_status,
						R.string.section_surg_other, FieldType.SELECTX, 4, R.string.surg_status_help,
						sectionMapping));
				rows.add(addToSurgeryTable(R.string.surg_wound,
						R.string.section_surg_wound, FieldType.SELECT, 0, R.string.surg_wound_help,
						sectionMapping));
				// As with the other tables, an insert that fails is only logged and the remaining
				// surgery rows are still inserted.
				for (ContentValues v : rows) {
					try {
						db.insertOrThrow(DBConsts.TABLE_SURGERY, null, v);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void revert(SQLiteDatabase db) {
				// Drops all five tables created by apply; IF EXISTS keeps revert from failing when
				// apply stopped partway or the tables are already gone.
				ArrayList<String> destroyScripts = new ArrayList<String>();
				String destroyCategories = "DROP TABLE IF EXISTS " +
				DBConsts.TABLE_SECTIONS;
				destroyScripts.add(destroyCategories);
				String destroyOptionSet = "DROP TABLE IF EXISTS " +
				DBConsts.TABLE_OPTIONSET;
				destroyScripts.add(destroyOptionSet);
				String destroyDemographics = "DROP TABLE IF EXISTS " +
				DBConsts.TABLE_DEMOGRAPHICS;
				destroyScripts.add(destroyDemographics);
				String destroySurgery = "DROP TABLE IF EXISTS " +
				DBConsts.TABLE_SURGERY;
				destroyScripts.add(destroySurgery);
				String destroyMedical = "DROP TABLE IF EXISTS " +
				DBConsts.TABLE_MEDICAL;
				destroyScripts.add(destroyMedical);
				// The tables declare no foreign keys, so the order in which they are dropped has
				// no effect on the result.
				for (String f : destroyScripts) {
					db.execSQL(f);
				}
			}

		};
		return patchV2;
	}
}
