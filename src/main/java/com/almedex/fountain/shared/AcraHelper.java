package com.almedex.fountain.shared;

import java.util.EnumMap;
import java.util.HashMap;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;

public class AcraHelper {
	//sends back iterable EnumMap clone of reportData
	public static EnumMap<ReportField, String> cloneMap(CrashReportData crd) {
		// EnumMap keeps keys in ReportField declaration order, so iterating the copy is
		// deterministic.
		EnumMap<ReportField, String> clone = new EnumMap<ReportField, String>(ReportField.class);
		for(ReportField key : crd.keySet()) {
			clone.put(key, crd.get(key));
		}
		return clone;
	}
	
	//sends back HashMap clone of reportData(with ReportField keys changed to strings)
	public static HashMap<String, String> cloneMapHM(CrashReportData crd) {
		HashMap<String, String> clone = new HashMap<String, String>();
		for(ReportField key : crd.keySet()) {
			// Keys become the enum constant names, for example ReportField.STACK_TRACE becomes
			// "STACK_TRACE".
			clone.put(key.toString(), crd.get(key));
		}
		return clone;
	}
}
