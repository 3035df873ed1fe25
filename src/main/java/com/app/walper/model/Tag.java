/*
 * Serializable tag with an id and a name, unset by default.
 */
package com.app.walper.model;

import java.io.Serializable;

public class Tag implements Serializable {
    public long id = -1;
    public String name = "";
}
