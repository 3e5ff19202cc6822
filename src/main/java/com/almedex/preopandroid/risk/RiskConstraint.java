package com.almedex.preopandroid.risk;

import com.almedex.tools.util.Constraint;

/**
 * Fails, with the factor's resource id as its reason, while the risk holds no value for that factor.
 */
public class RiskConstraint extends Constraint<Integer> {
	protected final int resid;
	protected final Risk<?> risk;

	public RiskConstraint(int resid, Risk<?> risk) {
		this.resid = resid;
		this.risk = risk;
	}

	@Override
	public boolean satisfied() {
		// Reasons are reset on every check, so a factor filled since the last check drops out.
		clearReasons();
		String val = risk.getAdapterValue(resid);
		if (val == null || val.equals("")) {
			addReason(resid);
			return false;
		}
		return true;
	}
}
