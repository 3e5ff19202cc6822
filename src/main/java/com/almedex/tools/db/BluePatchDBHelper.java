package com.almedex.tools.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.test.RenamingDelegatingContext;
import android.util.Log;

import com.almedex.tools.util.BlueToolsAndroid;

import java.util.ArrayList;

/**
 * A small helper class to aid in the dynamic application of database patches. 
 * 
 * This abstract class extends android.database.sqlite.SQLiteOpenHelper , and
 * allows for easier dynamic application of changes to a database structure through
 * {@link com.almedex.tools.db.Patch} objects whereby each incremental patch applied
 * to the database will automatically increase the version tracked by the database. <br /><br />
 *  This is done simply by creating and applying Patch Objects as you need to them. You can 
 *  even assess the current version of the database by either {@link #getVersion() getVersion} to get
 *  the in memory version, or through {@link android.database.sqlite.SQLiteDatabase#getVersion()
 *  getVersion} of your open database object.
 *  
 *  The Patch objects can be reverted, which allows for database downgrades.
 *  This helper will automatically apply those updates or revert them through several database callbacks.
 *  
 *  
 */ 
public abstract class BluePatchDBHelper extends SQLiteOpenHelper {
	public static final String LOG_ID = "BluePatchDBH";
	/**
	 * Patch i (zero-based) moves the schema from version i to version i+1, so the list size is the
	 * highest version reachable.
	 */
	ArrayList<Patch> patches;
	int VERSION;
	final String dbName;
	Context context;
	////////////////
	//
	//Testing Items
	//
	////////////////
	public static void registerContentProvider(BlueContentProvider cp)
	{
		if(providers == null)
			providers = new ArrayList<BlueContentProvider>();
		providers.add(cp);
		Log.d(LOG_ID, "Registered Content Provider: "+cp.getClass().getName());
	}
	
	/**
	 * Shared by all helper instances; providers are never removed, so each one registered stays in
	 * the list for the life of the process.
	 */
	private static ArrayList<BlueContentProvider> providers;
	private static boolean testOverride = false;
	
	protected static void resetProviders(){
		if(providers!=null){
			for(BlueContentProvider bcp:providers){
				Log.i(LOG_ID, "Resetting Provider: "+ bcp.getClass().getName());
				
				bcp.resetProvider();
			}
		}
	}
	public static final String TEST_PREFIX = "test_";
	/**
	 * Must be set before a helper is constructed, since the name prefix is chosen in the
	 * constructor; turning it on also resets every registered provider.
	 */
	public static void setTestOverride(boolean override){
		Log.i(LOG_ID, "Setting test override: "+ override);
		testOverride = override;
		if(override){
			resetProviders();
		}
	}
	////////////////////
	//
	//End Testing Items
	///////////////////
	

	
	/**
	 * Create a new patch helper
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 * @param patches
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public BluePatchDBHelper(final Context context, final String name,
			final SQLiteDatabase.CursorFactory factory, final int version, final ArrayList<Patch> patches){
		// With the override on, a database named "app.db" opens as "test_app.db" and leaves the
		// real file untouched.
		super(context, testOverride? TEST_PREFIX+name: name, factory,version);
		// getDatabaseName exists only from Ice Cream Sandwich, so older levels log without the
		// name.
		if(BlueToolsAndroid.androidVersionAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)){
			Log.i(LOG_ID, "Initialized Database(testOverride: "
					+testOverride+"): "+getDatabaseName());		
		}else
			Log.i(LOG_ID, "Initialized Database(testOverride: "
					+testOverride+"): ");		
		Log.d(LOG_ID,"DB Using Context: "+context);
		this.VERSION = version;
		this.patches = patches;
		this.context = context;
		this.dbName = name;
	}
	
	/**
	 * This method allows for adding and applying a new patch at the time its application
	 * is required after database creation time has passed. 
	 * @param newPatch The new patch to be added to the list of existing patches.
	 */
	public void addPatchAndUpgrade(Patch newPatch)
	{
		this.patches.add(newPatch);
		// The pre-increment passes the old and new version, e.g. 3 and 4, so only the newly added
		// patch is applied; the database then records the new version.
		onUpgrade(this.getWritableDatabase(),VERSION, ++VERSION);
		getWritableDatabase().setVersion(VERSION);
	}
	
	public String[] args(ArrayList<?> args){
		String[] argsF = new String[args.size()];
		int x =0;
		for (Object o: args)
			argsF[x++]=o.toString();
		return argsF;
	}
	
	protected String[] args(Object... args){
		String[] res = new String[args.length];
		int x = 0;
		for(Object o: args)
		{
			res[x++] = o.toString();
		}
		return res;
	}
	
	protected String[] args(String... args){return args;}
	
	/**
	 * @return the Context to which this database helper resides
	 */
	public Context getContext(){
		return context;
	}
	  
	/**
	 * @return the database name provided in the constructor, with any test prefix applied.
	 */
	public String getDBName(){ 
		// A RenamingDelegatingContext's own prefix takes precedence over the test override prefix.
		return (context instanceof RenamingDelegatingContext)?
				((RenamingDelegatingContext)context).getDatabasePrefix()+dbName
				:(testOverride?TEST_PREFIX+dbName:dbName);
	}
	/**
	 * @return The Array of Patches provided for this database helper
	 */
	public ArrayList<Patch> getPatches()
	{
		return patches;
	}
	
	/**
	 * @return the current version of the database
	 */
	public int getVersion() {
		return VERSION;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		//There should be no differences between this and upgrading the database
		//to a later version as a new install has no versioning information. 
		onUpgrade(db, db.getVersion(),VERSION);
	}
	
	/**
	 * Handles the <code>Patch</code> revert operations implemented in the 
	 * {@link Patch} class by any subclasses.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(LOG_ID, "Downgrading: "+oldVersion+" to "+newVersion);
		// Reverts newest first; going from 4 to 2 calls revert on patches 3 and 1.
		for(int i = oldVersion; i> newVersion;i--){
			
			patches.get(i-1).revert(db);
		}
	}
	
	/**
	 * Handles the <code>Patch</code> apply operations implemented in the 
	 * {@link Patch} class by any subclasses.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(LOG_ID, "Upgrading: "+oldVersion +" to "+newVersion);
		
		// When newVersion exceeds the number of patches, nothing is applied at all rather than a
		// partial run.
		for(int i=oldVersion; i< newVersion && newVersion <= patches.size(); i++){
			
			patches.get(i).apply(db);
		}
	}
	
	/**
	 * Applies patches directly without touching the list or the tracked version.
	 */
	public void patchApplyBypass(Patch... pats){
		for(Patch p: pats){
			p.apply(this.getWritableDatabase());
		}
	}
	
	public void setVersion(int version){
		this.VERSION = version;
	}
	
	/**
	 * If a patch needs to replaced, this method will both apply the replacement but also 
	 * call all needed revert methods to remove the old one.
	 * @param newPatch The new Patch to replace the last one in the {@link #patches} collection.
	 */
	public void swapLastPatch(Patch newPatch){
		// Reverts and removes the patch at index VERSION-1, then re-applies the replacement at
		// that index; the version number does not change.
		this.onDowngrade(getWritableDatabase(), VERSION, VERSION-1);
		this.patches.remove(VERSION-1);
		this.patches.add(VERSION-1, newPatch);
		this.onUpgrade(getWritableDatabase(), VERSION-1, VERSION);
	}
}
