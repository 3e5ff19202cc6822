/*
 * Marks objects that expose a Long identifier through getId.
 */
package com.almedex.tools.shared;

public interface HasId {
    Long getId();
}
