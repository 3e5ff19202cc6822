/*
 * Unchecked exception with no message or constructor of its own.
 */
package com.almedex.tools.shared;

public class SanitizedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

}
