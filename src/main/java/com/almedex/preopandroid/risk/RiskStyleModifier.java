package com.almedex.preopandroid.risk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.almedex.preopandroid.R;
import com.almedex.preopandroid.dynafields.DataField;
import com.almedex.preopandroid.dynafields.StyleModifier;

import java.util.ArrayList;

/**
 * Marks a factor's row as needed while the risk lists it as invalid, as contributing while it is
 * one of the risk's negative factors, and plain otherwise.
 */
public class RiskStyleModifier implements StyleModifier {
	private final Risk<?> risk;
	private final Context context;

	public RiskStyleModifier(Risk<?> risk, Context context) {
		this.risk = risk;
		this.context = context;
	}

	@Override
	public void adjustStyle(DataField df, View v) {
		// Invalid takes precedence over negative, so a factor that is both missing and
		// contributing shows as needed.
		if (risk.getInvalidFactors().containsValue(df))
			v.setBackgroundColor(context.getResources().getColor(R.color.risk_factor_needed));
		else if (isNegativeFactor(df))
			v.setBackgroundColor(context.getResources().getColor(R.color.risk_factor_contributing));
		else
			v.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Restyles the label the factor's adapter keeps; check boxes keep none and are left as they are.
	 */
	@Override
	public void adjustStyle(DataField df) {
		// One DataField may sit under several resource ids, so the label of every matching id is
		// restyled.
		for (int resid : risk.dfMap.keySet()) {
			if (risk.getDataField(resid) == df) {
				View label = risk.getDataFieldAdapter(resid).getLabel(df);
				if (label != null)
					adjustStyle(df, label);
			}
		}
	}

	private boolean isNegativeFactor(DataField df) {
		ArrayList<Integer> negatives = risk.getNegativeFactors();
		// A risk with no negative factors may give null, which counts as none.
		if (negatives != null)
			for (int resid : negatives)
				if (risk.getDataField(resid) == df)
					return true;
		return false;
	}
}
