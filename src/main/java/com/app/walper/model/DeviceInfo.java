/*
 * Serializable device record whose string fields all default to empty, never null;
 * Tools.getDeviceInfo fills four of them.
 */
package com.app.walper.model;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    public String regid = "";
    public String regid_one_signal = "";
    public String device = "";
    public String os_version = "";
    public String app_version = "";
    public String serial = "";
}
