/*
 * Holds one trip read from a string-keyed map: parse copies each entry into a public field, turns
 * the coordinate strings into Doubles and takes the trip id from the separate key argument.
 */
package com.alvitix.native_app.model;

import java.util.Map;

public class Trip {

    public String cabNums;
    public String status;
    public Double pickupLat;
    public Double pickupLon;
    public String pickupTitle;
    public Double dropoffLat;
    public Double dropoffLon;
    public String dropoffTitle;
    public String userName;
    public String userMobile;
    public String rideCode;
    public String userImg;
    public String tripId;

    public void parse(Map<String, Object> newPost, String key) throws NullPointerException {
        cabNums = (String) newPost.get("cabNums");
        status = (String) newPost.get("status");
        // Coordinates arrive as strings, so a missing entry makes Double.valueOf throw
        // NullPointerException and a non-String value throws ClassCastException.
        pickupLat = Double.valueOf((String) newPost.get("pickupLat"));
        pickupLon = Double.valueOf((String) newPost.get("pickupLon"));
        pickupTitle = (String) newPost.get("pickupTitle");
        // Only dropoffLat's presence gates all three dropoff fields; when it is absent they keep
        // their earlier values, which are null on a fresh Trip.
        if (newPost.containsKey("dropoffLat")) {
            dropoffLat = Double.valueOf((String) newPost.get("dropoffLat"));
            dropoffLon = Double.valueOf((String) newPost.get("dropoffLon"));
            dropoffTitle = (String) newPost.get("dropoffTitle");
        }
        userName = (String) newPost.get("userName");
        userMobile = (String) newPost.get("userMobile");
        rideCode = (String) newPost.get("rideCode");
        userImg = (String) newPost.get("userImg");
        tripId = key;
    }
}
