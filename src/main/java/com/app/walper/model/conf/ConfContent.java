/*
 * Serializable content config, by default an empty URL and a false flag.
 */
package com.app.walper.model.conf;

import java.io.Serializable;

public class ConfContent implements Serializable {
    public String more_app_url = "";
    public boolean new_version = false;
}
