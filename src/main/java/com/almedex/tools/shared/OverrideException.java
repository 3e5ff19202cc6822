/*
 * Unchecked exception carrying only a message built from the given string.
 */
package com.almedex.tools.shared;

public class OverrideException extends RuntimeException {

    private static final long serialVersionUID = 7967071302408624372L;

    public OverrideException(String string) {
        super(string);
    }

}
