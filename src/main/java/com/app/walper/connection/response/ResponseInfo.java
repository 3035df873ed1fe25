/*
 * Reply to getInfo; ActivitySplash copies info, content and notification into ThisApplication when
 * the status is "success".
 */
package com.app.walper.connection.response;

import com.app.walper.model.Info;
import com.app.walper.model.conf.ConfContent;
import com.app.walper.model.conf.ConfNotification;

public class ResponseInfo {
    public String status;
    public Info info;
    public ConfContent content;
    public ConfNotification notification;
}
