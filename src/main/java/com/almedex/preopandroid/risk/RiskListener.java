package com.almedex.preopandroid.risk;

/**
 * Told when a risk has re-validated and re-scored after one of its factors changed.
 */
public interface RiskListener {
	/**
	 * The risk passed is the one that scored itself; listeners refresh any other risks themselves.
	 */
	void onRiskUpdated(Risk<?> risk, boolean fromUser);
}
