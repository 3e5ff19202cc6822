/*
 * Saves Objectify entities to the App Engine local datastore and loads them back. setUp starts the
 * local service, registers every entity class and then opens a session; tearDown closes these in
 * reverse order. Each test saves its entities, clears the session cache so the load really reads
 * from the datastore, and then checks the sorted references, the embedded actions and the filtered
 * counts.
 */
package com.almedex.fountain.shared.model;

import static org.junit.Assert.assertEquals;

import com.almedex.fountain.shared.FeedbackStatus;
import com.almedex.fountain.shared.FeedbackType;
import com.almedex.tools.shared.feedback.Feedback;
import com.google.appengine.tools.development.testing.LocalDatastoreServiceTestConfig;
import com.google.appengine.tools.development.testing.LocalServiceTestHelper;
import com.googlecode.objectify.ObjectifyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.Closeable;

import static com.googlecode.objectify.ObjectifyService.ofy;

/**
 * Job 17: the server-side entities on Objectify's local test datastore.
 */
public class ModelsTest {
	private final LocalServiceTestHelper datastore = new LocalServiceTestHelper(new LocalDatastoreServiceTestConfig());
	private Closeable session;

	@Before
	public void setUp() {
		datastore.setUp();
		// Objectify must have each entity class registered before it saves or loads that kind, so
		// registration comes before begin() and before any test runs.
		ObjectifyService.register(UpdateEntry.class);
		ObjectifyService.register(AppDetails.class);
		ObjectifyService.register(FeedbackEntry.class);
		ObjectifyService.register(CrashData.class);
		ObjectifyService.register(Feedback.class);
		session = ObjectifyService.begin();
	}

	@After
	public void tearDown() throws Exception {
		// The session is closed before the datastore it used is torn down, in the reverse order of
		// setUp.
		session.close();
		datastore.tearDown();
	}

	/**
	 * now() makes the save synchronous, so the entry is already stored when the AppDetails that
	 * holds it is saved.
	 */
	static UpdateEntry entry(int order, String desc) {
		UpdateEntry entry = new UpdateEntry();
		entry.setOrder(order);
		entry.setDesc(desc);
		ofy().save().entity(entry).now();
		return entry;
	}

	@Test
	public void appDetailsListsItsEntriesSortedByOrder() {
		AppDetails details = new AppDetails();
		details.setAppPackage("com.almedex.preopandroid");
		details.setVersionCode(1);
		// Entries go in out of order (3, 1, 2), so the loaded order "first second third" proves
		// they are sorted by their order value rather than kept in the order they were added.
		details.addChangeLogEntry(entry(3, "third"));
		details.addChangeLogEntry(entry(1, "first"));
		details.addChangeLogEntry(entry(2, "second"));
		details.addWhatsNewEntry(entry(2, "later"));
		details.addWhatsNewEntry(entry(1, "sooner"));
		ofy().save().entity(details).now();
		// clear() drops the session cache; without it the load below could hand back the same
		// in-memory object and prove nothing about what was stored.
		ofy().clear();

		// The WithEntries load group is passed so that the referenced UpdateEntry objects are
		// fetched together with the AppDetails.
		AppDetails loaded = ofy().load().group(AppDetails.WithEntries.class).type(AppDetails.class).id(details.getId()).now();
		StringBuilder changes = new StringBuilder();
		for (UpdateEntry e : loaded.getChangeLogEntries())
			changes.append(e.getDesc()).append(' ');
		assertEquals("first second third ", changes.toString());
		assertEquals("sooner", loaded.getWhatsNewEntries().get(0).getDesc());
		// A count of one shows that appPackage can be used in a filter query on the stored entity.
		assertEquals(1, ofy().load().type(AppDetails.class).filter("appPackage", "com.almedex.preopandroid").count());
	}

	@Test
	public void feedbackEntryKeepsItsActionsAndDetails() {
		AppDetails details = new AppDetails();
		details.setVersionName("1.0");
		ofy().save().entity(details).now();
		FeedbackEntry fe = new FeedbackEntry();
		fe.setType(FeedbackType.BUG);
		fe.setStatus(FeedbackStatus.NEW);
		fe.setMessage("List is empty");
		fe.setDetails(details);
		// Two empty actions are added; a size of 2 after reloading shows that both were kept and
		// none collapsed into one.
		fe.addAction(new EntryAction());
		fe.addAction(new EntryAction());
		ofy().save().entity(fe).now();
		ofy().clear();

		FeedbackEntry loaded = ofy().load().type(FeedbackEntry.class).id(fe.getId()).now();
		assertEquals(2, loaded.getActions().size());
		assertEquals("1.0", loaded.getDetails().getVersionName());
		// Filters on the enum value, so the type field has to be stored in a queryable form.
		assertEquals(1, ofy().load().type(FeedbackEntry.class).filter("type", FeedbackType.BUG).count());
	}
}
