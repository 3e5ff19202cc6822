/*
 * Builds a dialog telling the user that the app version is deprecated, with a status line taken
 * from a DeprecationException passed in the fragment arguments. The Update button opens a market
 * link for this package, and Cancel simply dismisses. onAttach must supply the activity before
 * onCreateDialog inflates the layout.
 */
package com.almedex.fountain.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.almedex.fountain.R;
import com.almedex.fountain.app.FountainApplication;
import com.almedex.fountain.shared.DeprecationException;

public class DeprecationDialogMaster {

    Activity activity;
    public DeprecationDialogMaster() {
        
    }
    
    /**
     * Argument key under which callers must put the serialized DeprecationException.
     */
    public static final String DEPRECATION_EXCEPTION = "DEPRECATION_EXCEPTION";
    public void onAttach(Activity activity) {
        this.activity = activity;
    }


    DeprecationException de;
    /**
     * Precondition: args holds a DeprecationException under DEPRECATION_EXCEPTION. The exception's
     * status picks one of four summary strings.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState, Bundle args) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.fountain_deprecation_dialog, null);
        de = (DeprecationException)args.getSerializable(DEPRECATION_EXCEPTION);

        builder.setTitle(R.string.fountain_deprecation_title);
        TextView summary = (TextView)view.findViewById(R.id.fountain_deprecation_details);
        
        switch (de.getStatus()) {
        case PROCESSED_COMPLETE:
            summary.setText(R.string.fountain_deprecation_status_processed_complete);
            break;
        case PROCESSED_INCOMPLETE:
            summary.setText(R.string.fountain_deprecation_status_processed_incomplete);
            break;
        case NOT_PROCESSED:
            summary.setText(R.string.fountain_deprecation_status_not_processed);
            break;
        case SAVED_FOR_REVIEW:
            summary.setText(R.string.fountain_deprecation_status_saved_for_review);
            break;

        // Reached only for a status constant not listed above, so adding a status without a string
        // here fails when the dialog is created.
        default:
            throw new RuntimeException("Unhandled Status Type: " + de.getStatus().toString());
        }
        
        builder.setPositiveButton(R.string.fountain_deprecation_update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The market-link string resource is formatted with the application's package
                // name, so the link points at this app's listing.
                intent.setData(Uri.parse(activity.getString(R.string.fountain_market_link, FountainApplication.getInstance().getPackageName())));
                activity.startActivity(intent);
            }
        });
        
        builder.setView(view);
        builder.setCancelable(true);
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(R.string.fountain_deprecation_cancel, null);
        return builder.create();
    }

}
