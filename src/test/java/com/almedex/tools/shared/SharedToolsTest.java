/*
 * Checks small shared utilities: which classes a DTOGroup translates, clearing the maps registered
 * with DTOHelper, how StatusMap keeps its boolean status and its level in step, and the Android
 * XML escaper.
 */
package com.almedex.tools.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;

/**
 * Job 23: DTO groups, the DTO map registry, status maps and the Android XML escaper.
 */
public class SharedToolsTest {

	@Test
	public void dtoGroupDecidesWhatIsTranslated() {
		DTOGroup group = new DTOGroup().includes(String.class).excludes(Integer.class);
		assertTrue(group.translate(String.class));
		assertFalse(group.translate(Integer.class));
		// A class neither included nor excluded follows the default, which is true until
		// setTranslateDefault(false).
		assertTrue(group.translate(Long.class));
		group.setTranslateDefault(false);
		assertFalse(group.translate(Long.class));
		// An excluded class among the arguments makes translateOr false even with String included;
		// without one, a single included class is enough.
		assertFalse(group.translateOr(Long.class, Integer.class, String.class));
		assertTrue(group.translateOr(Long.class, String.class));
		DTOGroup imported = new DTOGroup().importGroup(group);
		// importGroup carries the exclusions over.
		assertFalse(imported.translate(Integer.class));

		HashMap<String, String> cache = new HashMap<String, String>();
		cache.put("a", "b");
		DTOHelper.registerMap(cache);
		DTOHelper.clearAllMaps();
		assertTrue(cache.isEmpty());
	}

	@Test
	public void statusMapKeepsStatusAndLevelInStep() {
		StatusMap<String> status = new StatusMap<String>(true);
		assertEquals(StatusMap.Level.NONE, status.getLevel());
		// Setting an error level turns the status false, and setting the status true returns the
		// level to NONE.
		status.setLevel(StatusMap.Level.ERROR);
		assertFalse(status.getStatus());
		assertTrue(status.isError());
		status.setStatus(true);
		assertEquals(StatusMap.Level.NONE, status.getLevel());
		// A warning level still counts as a true status.
		StatusMap<String> warning = new StatusMap<String>(StatusMap.Level.WARNING, "low");
		assertTrue(warning.isWarning());
		assertTrue(warning.getStatus());
		assertEquals("x", warning.setCarrier("x").getCarrier());
	}

	@Test
	public void xmlEscaperEscapesApostrophes() {
		// Apostrophes gain a backslash, while double quotes are left as they are.
		assertEquals("Don\\'t \"quote\"", new AndroidXMLEscaper().escape("Don't \"quote\""));
	}
}
