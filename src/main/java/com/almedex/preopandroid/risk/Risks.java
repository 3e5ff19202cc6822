package com.almedex.preopandroid.risk;

/**
 * The risk calculators by kind, as returned by Risk.getRiskType().
 */
public enum Risks {
	/**
	 * Reordering these constants changes ordinal() and the order of values().
	 */
	RCRI, CARDIAC2, GIMELD, MICA, NEURO1, PULM2, RAKI, RRI
}
