package com.almedex.preopandroid.risk;

/**
 * Fails when the factor's value does not parse as the given number type; an empty value passes
 * unless the factor is required.
 */
public class RiskNumberConstraint extends RiskConstraint {
	private final Class<? extends Number> type;
	private final boolean required;

	public RiskNumberConstraint(int resid, Risk<?> risk, Class<? extends Number> type, boolean required) {
		super(resid, risk);
		this.type = type;
		this.required = required;
	}

	@Override
	public boolean satisfied() {
		clearReasons();
		String val = risk.getAdapterValue(resid);
		if (val == null || val.equals("")) {
			if (required)
				addReason(resid);
			// An empty value passes only when the factor is optional, and no reason is added in
			// that case.
			return !required;
		}
		try {
			// Integer rejects decimals such as "2.5". Other types go through parseDouble, which
			// also accepts "1e3" and "NaN".
			if (type == Integer.class)
				Integer.parseInt(val);
			else
				Double.parseDouble(val);
			return true;
		} catch (NumberFormatException e) {
			addReason(resid);
			return false;
		}
	}
}
