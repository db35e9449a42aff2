/*
 * Sends the package names of all launchable apps to a category service and stores each launcher
 * activity of every returned package in the app database with its category id. onPreExecute resets
 * foundApps and marks the classifier running. doInBackground does the query, the request and the
 * database writes, and onPostExecute clears running and reports the outcome. Any exception during
 * the request or parsing ends the work early and leaves foundApps false, though rows added before
 * the failure stay in the database.
 */
package com.example.floatwindow.classifier;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.example.floatwindow.AppInfoHelper;
import com.example.floatwindow.FloatApplication;
import com.example.floatwindow.database.FloatProvider;
import com.example.floatwindow.model.AppModel;
import com.example.floatwindow.model.ApplicationInfo;
import com.example.floatwindow.receiver.StatisticsHelper;
import com.network.connection.ConnectionListener;

import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class ClassifyTask extends AsyncTask<Void, Void, Void>
{
	final AppClassifier classifier;


	ClassifyTask(AppClassifier classifier)
	{
		this.classifier = classifier;
	}

	/**
	 * Runs on the worker thread. It calls AppModel.clearApps before anything else, then builds a
	 * request such as {"all":1,"data":[{"p":"pkg"},...]}.
	 */
	protected Void classifyApps(Void... params)
	{
		Context context = classifier.manager.getContext();
		
		PackageManager pm = context.getPackageManager();
		FloatProvider provider = ((FloatApplication)context.getApplicationContext()).getProvider();
		
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
		
		AppModel.clearApps(context);
		// 加载后台分类的category data.
		
		JSONObject requestObj = new JSONObject();
		
		// Removes duplicates: a package with two launcher activities yields two ResolveInfo
		// entries but only one "p" object in the request.
		HashSet<String> sentPackages = new HashSet<String>();
		
		try
		{
			JSONArray array = new JSONArray();
			
			int size = apps.size();
			for (int i = 0; i < size; i++)
			{
				ResolveInfo info = apps.get(i);
				boolean existed = sentPackages.contains(info.activityInfo.packageName);
				if(!existed)
				{
					sentPackages.add(info.activityInfo.packageName);
					
					JSONObject app = new JSONObject();
					app.put("p", info.activityInfo.packageName);
					array.put(app);
				}
			}
			
			requestObj.put("all", 1);
			requestObj.put("data", array);
			
			
			
			// The body is the JSON text encoded as UTF-8. The reply is read as
			// {"data":[{"p":...,"c":...}]}, where "c" is a decimal string. A missing key, or a "c"
			// that is not numeric, throws and skips every later entry.
			HttpPost post = new HttpPost(AppInfoHelper.serverUrl("http://api.vendor.example") + "/dh3g/app/categorypackage");
			post.setEntity(new StringEntity(requestObj.toString(), HTTP.UTF_8));
			
			HttpResponse resp = ConnectionListener.execute(post);
			
			String jsonText = EntityUtils.toString(resp.getEntity());
			
			
			JSONObject json = new JSONObject(jsonText);
			JSONArray data = json.getJSONArray("data");
			int length = data.length();
			
			for (int i = 0; i < length; i++)
			{
				JSONObject appcls = data.getJSONObject(i);
				String packageName = appcls.getString("p");
				String categoryString = appcls.getString("c");
				int categoryid = Integer.parseInt(categoryString);
				
				// Reuses the launcher intent, limited to one package, so each returned package
				// resolves back to all of its launcher activities. A package that is no longer
				// installed resolves to none and adds nothing.
				mainIntent.setPackage(packageName);
				
				List<ResolveInfo> appitems = pm.queryIntentActivities(mainIntent, 0);
				
				int count = appitems.size();
				
				for (int j = 0; j < count; j++)
				{
					ResolveInfo info = appitems.get(j);
						
					ApplicationInfo application = new ApplicationInfo(pm, info);

					// Each activity gets a fresh id from the provider plus the server's category,
					// so a "c" of "5" gives category 5.
					application.id = provider.nextAppId();
					application.category = categoryid;
					
					classifier.appModel.addApplicationInfoToDatabase(application);
				}
			}
			
			// Reached only when every entry was handled without an exception. The end toast and
			// the callbacks read this flag.
			classifier.foundApps = true;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		
		return null;
	}
	
	/**
	 * The category page's loader latch and the folder-classify flag follow foundApps, but only
	 * when a listener is set.
	 */
	protected void onClassifyDone(Void r)
	{
		// Cleared before any callback runs, so a listener may call classify() again from
		// onClassifierEnd.
		classifier.running = false;
		
		if(classifier.foundApps)
		{
			classifier.manager.showToast("完成智能分类..");
		}
		
		if (classifier.listener != null)
		{
			classifier.listener.onClassifierEnd(classifier.foundApps);
			
			if(classifier.manager != null)
			{
				classifier.manager.getGridView().getDragController()
				.setAppsLoaded(classifier.foundApps);
				

				StatisticsHelper.setNeedFolderClassify(classifier.manager.getContext(), classifier.foundApps);
			}
		}
	}
	
	@Override
	protected Void doInBackground(Void[] res)
	{
		return classifyApps(res);
	}
	
	@Override
	protected void onPostExecute(Void res)
	{
		// Runs on the main thread after classifyApps returns, whether or not it succeeded.
		onClassifyDone(res);
	}
	
	@Override
	protected void onPreExecute()
	{
		// Runs on the main thread before the background work starts. Setting running here is what
		// makes AppClassifier.classify ignore repeated calls.
		if (classifier.listener != null)
		{
			classifier.listener.onClassifierStart();
		}
		
		// Reset so that an earlier successful run does not count as this run's result.
		classifier.foundApps = false;
		
		classifier.manager.showToast("正在智能分类应用.");
		classifier.running = true;
	}
}
