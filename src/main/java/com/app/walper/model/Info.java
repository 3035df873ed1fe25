/*
 * Serializable server info holding one flag that defaults to false.
 */
package com.app.walper.model;

import java.io.Serializable;

public class Info implements Serializable {
    public boolean out_of_date = false;
}
