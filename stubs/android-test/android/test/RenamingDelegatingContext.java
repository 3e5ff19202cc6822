/*
 * Stand-in for android.test.RenamingDelegatingContext, which is in neither Robolectric's android-all
 * nor any runnable served jar. Only what DBTestAssist and BluePatchDBHelper use: a context that
 * opens, locates and deletes databases under the given prefix.
 */
package android.test;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class RenamingDelegatingContext extends ContextWrapper {
    private final String filePrefix;

    public RenamingDelegatingContext(Context context, String filePrefix) {
        super(context);
        this.filePrefix = filePrefix;
    }

    public String getDatabasePrefix() {
        return filePrefix;
    }

    @Override
    public File getDatabasePath(String name) {
        return super.getDatabasePath(filePrefix + name);
    }

    @Override
    public boolean deleteDatabase(String name) {
        // Unlike the real class, deletes names this context never opened instead of returning
        // false.
        return super.deleteDatabase(filePrefix + name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(filePrefix + name, mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
            DatabaseErrorHandler errorHandler) {
        return super.openOrCreateDatabase(filePrefix + name, mode, factory, errorHandler);
    }
}
