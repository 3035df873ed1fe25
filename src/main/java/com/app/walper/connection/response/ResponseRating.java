/*
 * Reply to submitRating: a status and the returned Rating.
 */
package com.app.walper.connection.response;

import com.app.walper.model.Rating;

public class ResponseRating {
    public String status;
    public Rating rating;
}
