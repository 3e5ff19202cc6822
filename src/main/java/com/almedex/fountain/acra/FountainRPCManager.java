package com.almedex.fountain.acra;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.almedex.fountain.db.FountainContract.FeedbackEntries;
import com.almedex.fountain.db.FountainDBHelper;
import com.almedex.fountain.shared.DeprecationException;
import com.almedex.fountain.shared.DeprecationException.ProcessedStatus;
import com.almedex.fountain.shared.FeedbackType;
import com.almedex.fountain.ui.FeedbackDialogMaster.FeedbackCallback;
import com.almedex.tools.util.BlueToolsAndroid;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * Sends feedback to the feedback service. The service answers with the ProcessedStatus of the entry
 * and whether this version is deprecated, as "status=..." and "deprecated=..." lines.
 */
public class FountainRPCManager {
	public static final String LOG_ID = "FountainRPC";
	/**
	 * Each post waits up to 10 s to connect and up to 10 s per read, on both the fresh send and
	 * every replayed entry.
	 */
	private static final int TIMEOUT_MS = 10000;
	/** FountainDBHelper's feedback methods are to be called one at a time. */
	private static final Object FEEDBACK_LOCK = new Object();

	private final String serviceUrl, service;
	private final Activity activity;

	public FountainRPCManager(String serviceUrl, String service, Activity activity) {
		this.serviceUrl = serviceUrl;
		this.service = service;
		this.activity = activity;
	}

	/**
	 * Sends off the UI thread. When the send fails and store is set, the entry is kept locally;
	 * after a send succeeds, the kept entries are sent too. A deprecated answer reaches the
	 * activity's FeedbackCallback.
	 */
	public void sendFeedback(final FeedbackType type, final String message, final String email, final boolean store) {
		new AsyncTask<Void, Void, DeprecationException>() {
			@Override
			protected DeprecationException doInBackground(Void... params) {
				// Held across the post, the save and the replay, so two sends never replay or
				// clear the same stored rows at once.
				synchronized (FEEDBACK_LOCK) {
					FountainDBHelper db = new FountainDBHelper(activity);
					try {
						DeprecationException de;
						try {
							de = post(type.toString(), message, email, BlueToolsAndroid.getAndroidInstance().getVersionCode(activity));
						} catch (IOException e) {
							Log.w(LOG_ID, "Feedback not sent", e);
							// With store unset, a failed send is dropped and only the log line
							// records the failure.
							if (store)
								db.saveEntry(type, message, email);
							return null;
						}
						// Stored entries are replayed only after the fresh entry got through, so
						// the service is known to be answering.
						try {
							sendStoredEntries(db);
						} catch (IOException e) {
							Log.w(LOG_ID, "Stored feedback kept for the next send", e);
						}
						return de;
					} finally {
						db.close();
					}
				}
			}

			@Override
			protected void onPostExecute(DeprecationException de) {
				// Runs on the UI thread. The activity must implement FeedbackCallback, or the cast
				// throws ClassCastException.
				if (de != null)
					((FeedbackCallback) activity).showDeprecationMessage(de);
			}
		}.execute();
	}

	private void sendStoredEntries(FountainDBHelper db) throws IOException {
		Cursor c = db.getFeedbackEntries();
		try {
			while (c.moveToNext()) {
				// Replayed entries send the versionCode stored with them, not the current one.
				// Their answers, deprecation included, are not used.
				post(c.getString(c.getColumnIndexOrThrow(FeedbackEntries.FEEDBACK_CAT)),
						c.getString(c.getColumnIndexOrThrow(FeedbackEntries.FEEDBACK_MESSAGE)),
						c.getString(c.getColumnIndexOrThrow(FeedbackEntries.FEEDBACK_EMAIL)),
						c.getInt(c.getColumnIndexOrThrow(FeedbackEntries.FEEDBACK_APPDATA_VERSIONCODE)));
			}
		} finally {
			c.close();
		}
		// Rows are cleared only after every stored row has posted; an IOException in the loop
		// leaves all of them in place.
		db.clearFeedbackEntries();
	}

	/**
	 * @return the exception to show when the service says this version is deprecated, else null
	 */
	private DeprecationException post(String type, String message, String email, int versionCode) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(serviceUrl + service).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Each value is form-encoded in UTF-8, and a null becomes an empty value. For example,
			// type BUG and message "a b" give type=BUG&message=a+b.
			String body = "package=" + encode(activity.getPackageName()) + "&versionCode=" + versionCode
					+ "&type=" + encode(type) + "&message=" + encode(message) + "&email=" + encode(email);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 counts as a failed send, so the caller stores the entry
			// when store is set.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("Feedback service answered " + conn.getResponseCode());
			Properties answer = new Properties();
			answer.load(conn.getInputStream());
			// The status line must name a ProcessedStatus constant exactly; otherwise valueOf
			// throws an unchecked exception, not an IOException.
			ProcessedStatus status = ProcessedStatus.valueOf(answer.getProperty("status"));
			Log.i(LOG_ID, "Feedback " + type + " sent: " + status);
			// parseBoolean is true only for "true" in any case, so a missing deprecated line means
			// not deprecated.
			if (Boolean.parseBoolean(answer.getProperty("deprecated")))
				return new DeprecationException(status, "Version " + versionCode + " is deprecated");
			return null;
		} finally {
			// Runs on every path, including the throws after the connection opened.
			conn.disconnect();
		}
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
