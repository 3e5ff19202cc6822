/*
 * Supplies the views and tab labels for the About dialog's three tabs. setupTab registers a tab
 * whose tag is an AboutTabType name and whose content comes from createTabContent.
 * createTabContent dispatches on that name to build the About view, the What's New list or the
 * change-log list. The About view is built once and cached in aboutView, unless the second
 * constructor took a replacement or an extra view from a callback. The two list builders walk
 * version codes from the installed app's down to zero, ask PlaqueResources for each version's
 * entries, and head each group with its version name.
 */
package com.almedex.fountain.ui.plaque;

import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.almedex.fountain.FountainAnalytics;
import com.almedex.fountain.R;
import com.almedex.tools.util.BlueToolsAndroid;

import java.util.List;

public class AboutTabContentFactory implements TabHost.TabContentFactory {

	/**
	 * Constant names double as tab tags; valueOf on a tag outside this set throws
	 * IllegalArgumentException.
	 */
	public enum AboutTabType {
		ABOUT, WHATS_NEW, CHANGE_LOG;
	}

	/**
	 * Handed to the callback so code outside the dialog can trigger rating.
	 */
	public interface RateMe {
		
		void rateMe();
		
	}

	public static final String LOG_ID = "AboutTabFactory";
	
	private final Context context;
	/**
	 * Extra view appended to the default About layout; set only when the callback gave no override
	 * view.
	 */
	private View adjunctAboutView;
	
	LayoutInflater inflater;
	/**
	 * Also acts as a cache: once set, by an override or by the first build, createAboutView
	 * returns it as is.
	 */
	View aboutView;
	View whatsNewView;
	View changeLogView;

	public AboutTabContentFactory(Context context) {
		this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The override wins: the adjunct getter is consulted only when overrideAboutView returns null,
	 * and each getter that returns non-null is called twice.
	 */
	public AboutTabContentFactory(Context context, AboutDialogMaster.AboutTabCallback cb) {
		this(context);
		// The callback receives its rating trigger at construction, before any tab content is
		// built.
		cb.rateMeActivator(new RateMeActivator(this.context));
		if (cb.overrideAboutView() != null) {
			this.aboutView = cb.overrideAboutView();
		} else if (cb.adjunctAboutView() != null) {
			this.adjunctAboutView = cb.adjunctAboutView();
		}						
	}
	
	private View createAboutView() {
		View view;
		if (aboutView != null) {
			view = aboutView;
		} else {
	        String verName;
			try {
				verName = inflater.getContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (NameNotFoundException e) {
				// A missing package becomes an unchecked exception, so building the tab fails
				// instead of showing no version.
				throw new RuntimeException(e);
			}
			aboutView = inflater.inflate(R.layout.plaque_about, null);
			TextView verView = (TextView)aboutView.findViewById(R.id.plaque_about_version_name);
			// Concatenating with "" turns a null versionName into the text "null" rather than
			// passing null to the format.
			verView.setText(context.getString(R.string.plaque_about_version_name, verName + ""));

			TextView title = (TextView)aboutView.findViewById(R.id.plaque_about_app_title);
			TextView dev = (TextView)aboutView.findViewById(R.id.plaque_about_developer);

			dev.setText(context.getString(R.string.plaque_about_developer_copyright, context.getString(R.string.plaque_about_developer),
							context.getString(R.string.plaque_about_copyright_date)));
			
			dev.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(LOG_ID, "Sending test exception");
					throw new RuntimeException("this is a test exception");
				}
			});           
			
			// Below Honeycomb inside an ActionBarActivity, these three labels are forced to black;
			// both list builders repeat this check for every text view they add.
			if ((!BlueToolsAndroid.androidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) &&
				(context instanceof ActionBarActivity)) {
				title.setTextColor(context.getResources().getColor(android.R.color.black));
				verView.setTextColor(context.getResources().getColor(android.R.color.black));
				dev.setTextColor(context.getResources().getColor(android.R.color.black));
			}

			ImageButton rateMe = (ImageButton)aboutView.findViewById(R.id.plaque_about_rate_me);
			TextView rateText = (TextView)aboutView.findViewById(R.id.plaque_about_rate_button_text);
			// One listener serves both the icon and its caption, and it creates a fresh
			// RateMeActivator on each tap.
			OnClickListener rateListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					new RateMeActivator(context).rateMe();
				}
			};
			rateMe.setOnClickListener(rateListener);
			rateText.setOnClickListener(rateListener);			
						
			// The adjunct goes into the inner item layout, and its wrapper is then made visible so
			// the section shows.
			if (adjunctAboutView != null) {
				LinearLayout adjItemLayout = (LinearLayout)aboutView.findViewById(R.id.plaque_about_adjunct);
				LinearLayout adjunct = (LinearLayout)aboutView.findViewById(R.id.plaque_about_adjunct_layout);				
				adjItemLayout.addView(adjunctAboutView);
				adjunct.setVisibility(View.VISIBLE);
			}

			view = aboutView;
		}
		return view;
	}

	/**
	 * Lists change-log entries newest version first; each version with entries gets a header
	 * followed by one line per entry.
	 */
	private View createChangeLogView() {

		// Logs an analytics event each time this tab's content is built.
		FountainAnalytics.aboutViewEvent(AboutTabType.CHANGE_LOG);		
		
        View view = inflater.inflate(R.layout.plaque_change_log, null);
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.plaque_item_layout);
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);

        int version;
		try {
			version = inflater.getContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			throw new RuntimeException(e);
		}
        
        SparseArray<String> verNames = PlaqueResources.getVersionNames(context);
        // The placeholder is shown whenever no version-name string exists for any code up to the
        // current one, even if change-log arrays exist.
        if (verNames.size() > 0) {
        	// Example: with versionCode 3, versions 3, 2, 1 and 0 are checked in that order; a
        	// version whose array is missing (null) or empty adds nothing.
        	for (int x = version; x >= 0; x--) {
        		List<String> changeLogs = PlaqueResources.getVersionChangeLogs(context, x);
        		if ((changeLogs != null) && (changeLogs.size() > 0)) {
        			TextView headerItem = new TextView(context);
        			LinearLayout.LayoutParams headerItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        																					   LinearLayout.LayoutParams.WRAP_CONTENT);
        			headerItem.setLayoutParams(headerItemParams);
        			headerItem.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        			if ((!BlueToolsAndroid.androidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) &&
        				(context instanceof ActionBarActivity)) {
        				headerItem.setTextColor(context.getResources().getColor(android.R.color.black));
        			}
    				// verNames.get(x) is null when version x has entries but no name string; the
    				// header is still added.
    				headerItem.setText(context.getString(R.string.plaque_version_header, verNames.get(x))); 
        			layout.addView(headerItem);
        			for (String item : changeLogs) {
        				TextView clItem = new TextView(context);
        	            LinearLayout.LayoutParams clItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        	            																	   LinearLayout.LayoutParams.WRAP_CONTENT);
	                    clItem.setLayoutParams(clItemParams);
	                    clItem.setText(context.getString(R.string.plaque_entry_item, item));
	        			if ((!BlueToolsAndroid.androidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) &&
	        				(context instanceof ActionBarActivity)) {
	        				clItem.setTextColor(context.getResources().getColor(android.R.color.black));
	        			}	                    
	                    layout.addView(clItem);		                    	
        			}
        		}
        	}
        } else {
        	TextView noCLs = new TextView(context);
        	noCLs.setText(context.getString(R.string.plaque_no_changelogs));
        	layout.addView(noCLs);
        }
		return view;
	}

	@Override
	public View createTabContent(String tag) {
		View view;
		// valueOf already throws for any tag that is not an enum name, so the default branch is
		// reached only by a constant with no case here.
		switch (AboutTabType.valueOf(tag)) {
			case ABOUT: {
				view = createAboutView();
				break;
			}
			case WHATS_NEW: {
				view = createWhatsNewView();
				break;
			}
			case CHANGE_LOG: {
				view = createChangeLogView();
				break;
			}
			default: {
				throw new RuntimeException("Unhandled tab type: " + tag);
			}
		}
		return view;
	}

	/**
	 * Same walk as createChangeLogView, but over the What's New arrays, with its own analytics
	 * event and empty-state message.
	 */
	private View createWhatsNewView() {
		FountainAnalytics.aboutViewEvent(AboutTabType.WHATS_NEW);		
        View view = inflater.inflate(R.layout.plaque_change_log, null);
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.plaque_item_layout);
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);

        int version;
		try {
			version = inflater.getContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			throw new RuntimeException(e);
		}
        
        SparseArray<String> verNames = PlaqueResources.getVersionNames(context);
        if (verNames.size() > 0) {
        	for (int x = version; x >= 0; x--) {
        		List<String> whatsNew = PlaqueResources.getVersionWhatsNew(context, x);
        		if ((whatsNew != null) && (whatsNew.size() > 0)) {
        			TextView headerItem = new TextView(context);
        			LinearLayout.LayoutParams headerItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        																					   LinearLayout.LayoutParams.WRAP_CONTENT);
        			headerItem.setLayoutParams(headerItemParams);
        			headerItem.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        			if ((!BlueToolsAndroid.androidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) &&
        				(context instanceof ActionBarActivity)) {
        					headerItem.setTextColor(context.getResources().getColor(android.R.color.black));
        			}
    				headerItem.setText(context.getString(R.string.plaque_version_header, verNames.get(x)));
        			layout.addView(headerItem);
        			for (String item : whatsNew) {
        				TextView clItem = new TextView(context);
        	            LinearLayout.LayoutParams clItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        	            																	   LinearLayout.LayoutParams.WRAP_CONTENT);
	                    clItem.setLayoutParams(clItemParams);
	                    clItem.setText(context.getString(R.string.plaque_entry_item, item));
	        			if ((!BlueToolsAndroid.androidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) &&
	        				(context instanceof ActionBarActivity)) {
	        				clItem.setTextColor(context.getResources().getColor(android.R.color.black));
	        			}	                    
	                    layout.addView(clItem);		                    	
        			}
        		}
        	}
        } else {
        	TextView noCLs = new TextView(context);
        	noCLs.setText(context.getString(R.string.plaque_no_whatsnew));
        	layout.addView(noCLs);
        }
		return view;
	}

	/**
	 * Labels each tab with its localized title; the tag must be an enum name, as in
	 * createTabContent.
	 */
	private void setupIndicator(String tag, TabSpec spec) {
		switch (AboutTabType.valueOf(tag)) {
			case ABOUT: {
				spec.setIndicator(context.getString(R.string.plaque_about_title));
				break;
			}
			case WHATS_NEW: {
				spec.setIndicator(context.getString(R.string.plaque_about_whatsnew_title));
				break;
			}
			case CHANGE_LOG: {
				spec.setIndicator(context.getString(R.string.plaque_about_changelog_title));
				break;
			}
			default: {
				throw new RuntimeException("Unhandled Type: " + tag);
			}
		}
	}

	public void setupTab(String tag, TabHost host) {
		// The factory itself is the content source, so TabHost calls createTabContent with this
		// tag to get the tab's view.
		TabSpec spec = host.newTabSpec(tag).setContent(this);
		setupIndicator(tag, spec);
		// Tabs appear in the order setupTab is called; the dialog master calls it in enum
		// declaration order.
		host.addTab(spec);
	}
	
}
