/*
 * Serializable enum of five list kinds, from FEATURED to SHUFFLE.
 */
package com.app.walper.model.type;

import java.io.Serializable;

public enum Type implements Serializable {
    FEATURED,
    POPULAR,
    RATED,
    RECENT,
    SHUFFLE;
}
