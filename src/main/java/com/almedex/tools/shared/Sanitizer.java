/*
 * Marker interface with no methods, passed to Sanitizable.sanitize.
 */
package com.almedex.tools.shared;

public interface Sanitizer {
}
