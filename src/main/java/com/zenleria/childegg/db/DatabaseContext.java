package com.zenleria.childegg.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import java.io.File;

/**
 * Places databases in the superEgg folder of external storage, which MyApplication makes.
 */
public class DatabaseContext extends ContextWrapper {

	public DatabaseContext(Context base) {
		super(base);
	}

	@Override
	public File getDatabasePath(String name) {
		return new File(Environment.getExternalStorageDirectory().getPath() + "/superEgg", name);
	}
}
