package com.almedex.tools.db;

import com.almedex.tools.util.BlueToolsAndroid;

import java.util.ArrayList;

/**
 * An abstract collection class which makes it easier to create
 * and store a collection of patches for a database.
 * 
 *
 */
public abstract class PatchList extends ArrayList<Patch> {
	private static final long serialVersionUID = 1L;
	
	/**
	 * A simple shorthand for the most common type of concatenation in db column creation commands.
	 * @param field The field to concatenate a definition for.
	 * @param type The specific data type to use for this field.
	 * @return A string databased separated "field type"
	 */
	protected String cat(String field, String type){
		// For example cat("name", "TEXT") gives "name TEXT," with the trailing comma kept for the
		// next column.
		return new StringBuilder().append(field).append(" ").append(type).append(",").toString();
	}
	
	/**
	 * A simple shorthand for the most common type of concatenation in db column creation commands.
	 * @param field The field to concatenate a definition for.
	 * @param type The specific data type to use for this field.
	 * @return A string databased separated "field type"
	 */
	protected String cat(String field, String type, boolean last){
		// The final column must use last=true; otherwise its trailing comma ends up before the
		// closing parenthesis and the SQL is invalid.
		return last? 
			BlueToolsAndroid.getAndroidInstance().removeTail(cat(field,type), 1)
			: cat(field, type);
	}
	
	/**
	 * Builds a CREATE TABLE statement with an integer primary key "_id"
	 * followed by the given column definitions.
	 */
	protected String getTableCreationString(String tableName, String... fieldsAndTypes){
		// The "_id" column is always added, so the field strings must not define it again.
		String creationString = "CREATE TABLE "+tableName+" (_id INTEGER PRIMARY KEY,";
		for(String str :fieldsAndTypes){
			creationString += str;
		}
		creationString+=")";
		return creationString;
	}
}
