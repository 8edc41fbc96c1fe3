/*
 * Sends a one-off summary of a recommendation run to a report endpoint on a background thread. The
 * constructor stores the run's counts, duration, relevance figures and ranked apps, and sendReport
 * starts the task. doInBackground writes these values as one JSON object wrapped under "report",
 * posts it as the "report" form field and drains the reply without acting on it. JSON and I/O
 * errors are printed and the task then ends.
 */
package com.rennenia.applib.recom;

import android.os.AsyncTask;

import billing.ui.HttpPoster;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecomReportTask extends AsyncTask<Void, Void, Void>
{
	private static String userAgent = "APPLIB/APPS 4 YOU";
	
	private int method;
	private int matching;
	private int notInstalled;
	private long duration;
	private float minRelev;
	private float avgRelev;
	private float maxRelev;
	private LinkedList<RankedApp> rankedApps;
	
	
	/**
	 * The relevance arguments arrive in max, avg, min order, the reverse of the field
	 * declarations.
	 */
	public RecomReportTask(int method, int matching, int notInstalled, long duration,
			float maxRelev, float avgRelev, float minRelev,
			LinkedList<RankedApp> rankedApps) 
	{
		super();
		this.rankedApps = new LinkedList<RankedApp>();
		
		this.method = method;
		this.matching = matching;
		this.notInstalled = notInstalled;
		this.duration = duration;
		this.maxRelev = maxRelev;
		this.avgRelev = avgRelev;
		this.minRelev = minRelev;
		this.rankedApps = rankedApps;
	}

	@Override
	protected Void doInBackground(Void... voids) 
	{

		try {
			JSONObject j = new JSONObject();
			JSONObject report = new JSONObject();
			
			JSONArray jAppRanks = new JSONArray();
			
			report.put("Method", method);
			report.put("Matching", matching);
			report.put("NotInstalled", notInstalled);
			report.put("MinRelev", minRelev);
			report.put("AvgRelev", avgRelev);
			report.put("MaxRelev", maxRelev);
			report.put("Duration", duration);
			
			// Per-app ranks are added only for a non-empty list; otherwise the report has no
			// "AppsRanks" key.
			if (rankedApps != null && rankedApps.size() > 0)
			{
				
				for (RankedApp app : rankedApps)
				{
					JSONObject jApp = new JSONObject();
					
					jApp.put("AppId", app.appId);
					jApp.put("Rank", app.rank);
					// MatchCnt is the number of phrases in the app's concept map.
					jApp.put("MatchCnt", app.concepts.size());
					
					jAppRanks.put(jApp);
				}
				
				report.put("AppsRanks", jAppRanks);
			}
			
			j.put("report", report);
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("report", j.toString());
			
			InputStream is = HttpPoster.post("https://reports.example/mobile/recom_report.php", userAgent, params);
						
            if (is != null) {
            	BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            	StringBuilder sb = new StringBuilder();
            
            	// the response is read but not used
            	String line = null;
            	while ((line = reader.readLine()) != null) 
            	{
            		sb.append(line + "\n");
            	}
            	
            	is.close();
            };
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void sendReport()
	{
		// Starts the task with no check; AsyncTask runs each instance only once, so calling this
		// twice on the same task fails.
		execute();
	}

}
