/*
 * Reads and writes the recommendation database through static methods. Each method opens its own
 * RecomDbHelper, runs its queries and closes it, so no connection is held between calls.
 * ExaAppPackages lists app ids with their packages, ExaAppConcepts holds weighted phrases per app
 * id, and UserConcepts holds weighted phrases per package. getUserPackages returns the packages
 * found in UserConcepts, which is the kind of list getUserConceptWeights takes to sum phrase
 * weights, while insertRows fills any named table from prepared rows.
 */
package com.rennenia.applib.recom;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sqlite.DatabaseHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class RecomDao {
	
	public static List<RankedApp> loadAllApps(Context context)
	{
		DatabaseHelper dbHelper = new RecomDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		List<RankedApp> apps = new LinkedList<RankedApp>();
		
		// One more query runs per app, so the cost grows with the number of apps.
		Cursor appsCursor = db.rawQuery("SELECT AppId FROM ExaAppPackages;", null);
		
		while (appsCursor.moveToNext())
		{
			RankedApp app = new RankedApp(appsCursor.getInt(0));	
			Cursor conceptsCursor = db.rawQuery("SELECT Phrase, Relevance FROM ExaAppConcepts WHERE AppId=" + app.appId, null);
			while (conceptsCursor.moveToNext()) {
				// A phrase that appears twice for one app keeps the last relevance read.
				app.concepts.put(conceptsCursor.getString(0), conceptsCursor.getFloat(1));
			}
			conceptsCursor.close();
			apps.add(app);
		}
		
		appsCursor.close();
		dbHelper.close();
		
		return apps;
	}
	
	public static int getMaxAppId(Context context)
	{
		DatabaseHelper dbHelper = new RecomDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		// The aggregate yields a single row, whose value is read as the highest id.
		Cursor cMaxAppId = db.rawQuery("SELECT MAX(AppId) FROM ExaAppPackages;", null);
		cMaxAppId.moveToFirst();
		int appId = 0;
		if(cMaxAppId.getCount() > 0)
			 appId = cMaxAppId.getInt(0);
		
		cMaxAppId.close();
		dbHelper.close();
		db.close();
		
		return appId;
	}

	public static String getAppPackage(Context context, int appId)
	{
		DatabaseHelper dbHelper = new RecomDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cPackage = db.rawQuery("SELECT AppPackage FROM ExaAppPackages WHERE AppId=" + appId + ";", null);
		cPackage.moveToFirst();
		// Returns the package from the first matching row.
		String appPackage = cPackage.getString(0);
		
		cPackage.close();
		dbHelper.close();
		
		return appPackage;
	}
	
	public static HashMap<String, Float> getUserConceptWeights(Context context, List<String> userPackages)
	{
		DatabaseHelper dbHelper = new RecomDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		HashMap<String, Float> usrConcepts = new HashMap<String, Float>();
		
		for (String packageName : userPackages)
		{
			// The package name is passed as a bound argument, not joined into the SQL.
			Cursor cConcepts = db.rawQuery("SELECT Phrase, Relevance FROM UserConcepts WHERE AppPackage=?", new String[] { String.valueOf(packageName) });
			
			while (cConcepts.moveToNext())
			{
				// Sums relevance per phrase across all given packages; phrase "x" with 0.5 in one
				// package and 0.25 in another ends at 0.75.
				Float count = usrConcepts.get(cConcepts.getString(0));
				
				if (count == null)
					count = cConcepts.getFloat(1);
				else
					count += cConcepts.getFloat(1);
				
				usrConcepts.put(cConcepts.getString(0), count);
			}
			
			cConcepts.close();
		}

		// An empty package list gives an empty map.
		dbHelper.close();
		
		return usrConcepts;
	}
	
	public static void insertRows(Context context, String table, ContentValues[] rows)
	{
		// A null array opens no database.
		if (rows != null)
		{
			DatabaseHelper dbHelper = new RecomDbHelper(context);
	    	SQLiteDatabase database = dbHelper.getWritableDatabase();
	    	
	    	for (ContentValues values : rows)
	    	{   		
	    		// insert signals a failed row by returning -1, which is not checked, so the
	    		// remaining rows are still inserted.
	    		database.insert(table, null, values);
	    	}
	    	
	    	dbHelper.close();
		}
	}
	
	public static List<String> getUserPackages(Context context)
	{
		DatabaseHelper dbHelper = new RecomDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		// GROUP BY lists each package once, however many phrases it has.
		Cursor cPackages = db.rawQuery("SELECT AppPackage FROM UserConcepts GROUP BY AppPackage", null);
		
		List<String> packagesList = new LinkedList<String>();
		
		while (cPackages.moveToNext())
		{
			packagesList.add(cPackages.getString(0));
		}
		
		cPackages.close();
		dbHelper.close();
		
		return packagesList;
	}
}
