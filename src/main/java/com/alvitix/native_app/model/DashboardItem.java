/*
 * Builds a dashboard entry from a key-value map, reading a date in seconds and preformatting it as
 * text, and taking the title and icon from the questionAnswer value.
 */
package com.alvitix.native_app.model;

import com.alvitix.native_app.dialog.DialogBadge;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Map;

public class DashboardItem {
    public String title;
    public String placeName;
    public String dateText;
    public String shareText;
    public int iconResource;
    public long date;
    public String questionAnswer;

    public static DashboardItem parseDashboardItem(Map<String, Object> newPost) {
        DashboardItem d = new DashboardItem();
        // The map may hold the date as a Double or a Long; a Double is rounded, so 90.6 becomes
        // 91. Any other type throws ClassCastException, and a missing date throws
        // NullPointerException on unboxing.
        if (newPost.get("date") instanceof Double) {
            d.date = Math.round((Double) newPost.get("date"));
        } else {
            d.date = (Long) newPost.get("date");
        }
        d.questionAnswer = (String) newPost.get("questionAnswer");
        d.title = DialogBadge.getBigBadgeText(d.questionAnswer);
        d.iconResource = DialogBadge.getBigBadgeResource(d.questionAnswer);
        d.placeName = (String) newPost.get("placeName");
        d.shareText = (String) newPost.get("shareText");

        // date is in seconds
        Date time = new Date(d.date*1000);
        // Formats in the device's default time zone and locale; HH:mm gives 24-hour time, such as
        // 14:05.
        SimpleDateFormat sdf = new SimpleDateFormat("c HH:mm");
        d.dateText = sdf.format(time);
        return d;
    }
}
