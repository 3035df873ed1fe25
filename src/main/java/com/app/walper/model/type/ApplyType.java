/*
 * A three-valued choice, HOME, LOCK or BOTH, with no behaviour of its own.
 */
package com.app.walper.model.type;

public enum ApplyType {
    HOME, LOCK, BOTH
}
