/*
 * Serializable notification config whose single field defaults to empty.
 */
package com.app.walper.model.conf;

import java.io.Serializable;

public class ConfNotification implements Serializable {
    public String one_signal_appid = "";
}
