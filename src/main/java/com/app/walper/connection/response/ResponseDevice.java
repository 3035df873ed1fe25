/*
 * Reply to registerDevice, read as JSON; only the status is mapped.
 */
package com.app.walper.connection.response;

public class ResponseDevice {
    public String status;
}
