package com.almedex.preopandroid.db;

/**
 * Column and table names shared by the schema patches and by code that reads the database;
 * renaming a value here changes the schema only for databases created after the change.
 */
public final class DBConsts {

	private DBConsts() {}

	public static final String TABLE_SECTIONS = "sections";

	public static final String SECTIONS_SID = "secid"; // automatically unique numeric id
	public static final String SECTIONS_NAME = "section";// user-facing name of the section
	public static final String SECTIONS_PARENT = "parent";
	public static final String SECTIONS_CATEGORY = "category";
	public static final String SECTIONS_REQUIRED = "required";
	
	public static final String TABLE_OPTIONSET = "optionset";
	public static final String OPTIONSET_SETID = "setid"; // this is non-null
	public static final String OPTIONSET_OPTIONID = "optionid"; // this is non-null
	public static final String OPTIONSET_NAME = "name"; // non-null
	public static final String OPTIONSET_PARENT = "parent"; // allow null
	
	public static final String TABLE_DEMOGRAPHICS = "demographics";
	public static final String TABLE_SURGERY = "surgery";
	public static final String TABLE_MEDICAL = "medical";
	/**
	 * The three field tables (demographics, surgery, medical) share these column names and the
	 * same layout.
	 */
	public static final String FIELD_FID = "fieldid"; // unique, autoincrement
	public static final String FIELD_NAME = "fieldname"; // unique, non-null
	public static final String FIELD_PARENT = "fieldparent"; // non-null; row id in the Sections table
	public static final String FIELD_TYPE = "fieldtype"; // must be one of the following:
															// FTYPE_* below
	public static final String FIELD_OPSET = "fieldoptionset"; // optionset identifier (do not null it if not relevant; instead, just
																// assign it an unused identifier)
	public static final String FIELD_HELP = "fieldhelp"; // help text

	public static final String FTYPE_NUMBER = "number";
	public static final String FTYPE_SELECT = "select";
	public static final String FTYPE_SELECTX = "XOR";
	public static final String FTYPE_FRACTION = "fraction";
	public static final String FTYPE_WNUMBER = "wholenumber";

	public static final String TABLE_PT_DATA = "pt_data";
	public static final String PT_DATA_PTID = "ptid";
	public static final String PT_DATA_TIMESTAMP = "created";

	/**
	 * SQLite's implicit row id column, usable on tables that declare no alias for it.
	 */
	public static final String SQLITE_ROW_ID = "rowid";

}
