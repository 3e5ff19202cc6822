/*
 * Checks that AcraHelper copies a CrashReportData two ways: into an EnumMap keyed by ReportField,
 * and into a HashMap keyed by the field's name. In both copies all three entries come through
 * unchanged.
 */
package com.almedex.fountain.shared;

import static org.junit.Assert.assertEquals;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.junit.Test;

import java.util.EnumMap;
import java.util.HashMap;

/**
 * Job 16: both clones of a crash report keep every key and value.
 */
public class AcraHelperTest {

	@Test
	public void clonesKeepEveryKeyAndValue() {
		CrashReportData crd = new CrashReportData();
		crd.put(ReportField.STACK_TRACE, "java.lang.RuntimeException: boom");
		crd.put(ReportField.APP_VERSION_CODE, "1");
		crd.put(ReportField.ANDROID_VERSION, "15");

		EnumMap<ReportField, String> ordered = AcraHelper.cloneMap(crd);
		assertEquals(crd, ordered);
		// An EnumMap iterates in the enum's ordinal order, not in insertion order, so
		// APP_VERSION_CODE comes first even though STACK_TRACE was put first.
		assertEquals(ReportField.APP_VERSION_CODE, ordered.keySet().iterator().next());

		HashMap<String, String> named = AcraHelper.cloneMapHM(crd);
		assertEquals(3, named.size());
		// In the HashMap copy the key is the constant's name, for example "STACK_TRACE".
		assertEquals("java.lang.RuntimeException: boom", named.get("STACK_TRACE"));
		assertEquals("1", named.get("APP_VERSION_CODE"));
		assertEquals("15", named.get("ANDROID_VERSION"));
	}
}
