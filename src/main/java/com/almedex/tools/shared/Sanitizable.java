/*
 * Objects sanitized with a Sanitizer that report whether that happened.
 */
package com.almedex.tools.shared;

public interface Sanitizable {

    void sanitize(Sanitizer sanitizer);

    boolean sanitized();

}
