// Stand-in for SnappyDB's DBFactory (the served library is Android-native code only): opens a
// key/value store kept as files in a folder named after the DB under the app's files dir.
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {

    public static DB open(Context context, String dbName) throws SnappydbException {
        File folder = new File(context.getFilesDir(), dbName);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new SnappydbException("Could not open database " + dbName);
        }
        return new DB(folder);
    }
}
