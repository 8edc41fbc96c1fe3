/*
 * Uploads pending user actions to a report endpoint off the main thread and clears them once the
 * server confirms. The constructor takes a snapshot of the pending actions from ActionStore, and
 * reportActions starts the task only when that snapshot is not empty. doInBackground writes the
 * snapshot as JSON, posts it as the "report" form field and reads a JSON reply. The reply's
 * "result" must be 1 before that many actions are cleared. Any failure is printed and leaves the
 * actions pending for a later task.
 */
package com.rennenia.applib.recom;

import android.content.Context;
import android.os.AsyncTask;

import billing.ui.HttpPoster;

import com.rennenia.applib.a4u.ActionStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionReportTask extends AsyncTask<Void, Void, Void>
{
	private Context context;
	private RecomAction[] actions;
	private static String userAgent = "APPLIB/APPS 4 YOU";
	
	public ActionReportTask (Context context)
	{
		this.context = context;
		
		// The snapshot is taken here; actions stored after construction are not part of this
		// report.
		actions = ActionStore.getPendingActions(context);
	}

	@Override
	protected Void doInBackground (Void... voids) 
	{
		try {
			JSONObject j = new JSONObject();
			JSONObject report = new JSONObject();
			
			JSONArray reportActions = new JSONArray();
			
			if (actions != null && actions.length > 0)
			{
				
				for (RecomAction action : actions)
				{
					JSONObject jAction = new JSONObject();
					
					jAction.put("Method", action.method);
					jAction.put("Action", action.action);
					jAction.put("Package", action.packageName);
					
					reportActions.put(jAction);
				}
				
				// With no actions the "actions" key is left out, and the posted field becomes
				// {"report":{}}.
				report.put("actions", reportActions);
			}

			j.put("report", report);
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("report", j.toString());
			
			InputStream is = HttpPoster.post("https://reports.example/mobile/action_report.php", userAgent, params);
						
            if (is != null) {
            	// The reply is decoded as ISO-8859-1 and rebuilt line by line.
            	BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            	StringBuilder sb = new StringBuilder();
            
            	String line = null;
            	while ((line = reader.readLine()) != null) 
            	{
            		sb.append(line + "\n");
            	}
            	
            	is.close();
            
            	String responseString = sb.toString();
            
            	JSONObject jResponse = new JSONObject(responseString);
            	
            	int result = 0;
            	
            	// A reply without "result" counts as 0, so nothing is cleared and the same actions
            	// are sent again next time.
            	if (jResponse.has("result"))
            		result = jResponse.getInt("result");
            	
            	if (result == 1)
            	{
            		//clear the reported actions; any stored since then stay pending.
            		
            		ActionStore.clearActions(context, actions.length);
            	}	
            }
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e) {
			
			e.printStackTrace();
		}
		
		return null;
	}
	
	public void reportActions()
	{
		if (actions != null && actions.length > 0)
		{
			// AsyncTask runs each instance only once, so every report needs a new task.
			execute();
		}
	}

}
