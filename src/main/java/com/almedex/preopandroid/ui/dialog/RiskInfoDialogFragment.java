package com.almedex.preopandroid.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.ScrollView;
import android.widget.TextView;

import com.almedex.preopandroid.PreOpAnalytics;
import com.almedex.preopandroid.R;
import com.almedex.preopandroid.risk.Risk;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a risk's title, reference and assessment, turning PubMed citations into tappable links.
 */
public class RiskInfoDialogFragment extends DialogFragment {
	
	public static final String TAG = "INFO_DIALOG";

	/**
	 * "(PMID 123)" becomes an anchor to the PubMed entry for 123 with the original text kept as
	 * the label; text with no match is returned unchanged.
	 */
	protected static String linkPMID(String text) {
		Pattern p = Pattern.compile("\\(PMID (\\d+)\\)");
		Matcher m = p.matcher(text);
		while (m.find()) {
			String num = m.group(1);
			String rplc = "<a href=\"http://www.ncbi.nlm.nih.gov/pubmed/" + num + "\">" 
					+ m.group() + "</a>";
			// replaceFirst replaces the earliest match not already an anchor's label; the matcher
			// keeps scanning the original string, so repeated identical citations are each linked
			// in turn.
			text = text.replaceFirst("(?<!\">)\\(PMID " + m.group(1) + "\\)", rplc);
		}
		return text;
	}
	
	/**
	 * The texts shown go in the arguments, so a fragment the system recreates still has them.
	 */
	public static RiskInfoDialogFragment newInstance(final Risk<?> risk) {
		RiskInfoDialogFragment frag = new RiskInfoDialogFragment();
		frag.setRisk(risk);
		Bundle args = new Bundle();
		args.putString("title", risk.getTitle());
		args.putString("ref", risk.getReference());
		args.putString("assess", risk.getRiskAssess());
		frag.setArguments(args);
		return frag;
	}
	
    private Risk<?> risk;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        ScrollView layout = (ScrollView)getActivity().getLayoutInflater().inflate(R.layout.risk_info, null);
        TextView title = (TextView) layout.findViewById(R.id.risk_title);
        title.setText(getArguments().getString("title"));
        TextView ref = (TextView) layout.findViewById(R.id.risk_ref);
        ref.setText(Html.fromHtml(linkPMID(getArguments().getString("ref"))));
        // LinkMovementMethod is what makes the HTML anchors respond to taps.
        ref.setMovementMethod(LinkMovementMethod.getInstance());
        TextView assess = (TextView) layout.findViewById(R.id.risk_assessment);
        assess.setText(Html.fromHtml(linkPMID(getArguments().getString("assess"))));
        assess.setMovementMethod(LinkMovementMethod.getInstance());

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(layout)
        // Add action buttons
               .setCancelable(true)
               .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
       });
        return builder.create();
    }

	public void setRisk(final Risk<?> risk) {
		this.risk = risk;
	}
	
	public void show(FragmentManager manager) {
		// The analytics event fires only through this show overload; the inherited show(manager,
		// tag) skips it.
		PreOpAnalytics.showRiskInfo(risk);
		super.show(manager, TAG);
	}
}
