/*
 * Checks EditText input for numeric field types and gives the message shown on failure. WNUMBER
 * input must parse as an int and FRACTION input as a double, so "12" passes both types while "1.5"
 * passes only FRACTION.
 */
package com.almedex.preopandroid.dynafields;

import com.almedex.preopandroid.db.FieldType;
import com.almedex.tools.ui.widget2db.EditTextAdapter;

public class ETValidator implements EditTextAdapter.Validator {
    
    private final FieldType type;

    public ETValidator(FieldType type){
        this.type = type;
    }
    
    @Override
    public String getError () {
        String error = null;
        // NUMBER shares the whole-number message with WNUMBER; any other type throws.
        switch (type) {
        case WNUMBER:
        case NUMBER:
            error = "Must be a full number (no decimals permitted)";
            break;
        case FRACTION:
            error = "Must be a proper decimal value";
            break;
        default:
            throw new RuntimeException("Unhandled verification error message for type: " + type);
        }
        return error;
    }

    @Override
    public boolean isValid (String input) {
        // A NumberFormatException leaves valid false, so "abc" or an empty string fails both
        // WNUMBER and FRACTION.
        boolean valid = false;
        switch (type) {
        case WNUMBER:
            try {
                Integer.parseInt(input);
                valid = true;
            } catch (NumberFormatException e) {
                break;
            }
            break;
        case FRACTION:
            try {
                Double.parseDouble(input);
                valid = true;
            } catch (NumberFormatException e) {
                break;
            }
            break;
        case NUMBER:
        default:
            throw new RuntimeException("Unhandled verification for type: " + type);
        }
        return valid;
    }
}
