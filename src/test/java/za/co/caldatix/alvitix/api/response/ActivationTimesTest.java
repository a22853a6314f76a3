/*
 * Tests of ActivationTimes.isCurrentlyActive. windows builds the object from "day time day time"
 * strings through Gson, and check fixes Joda's clock at each labelled time and compares the result
 * with the expected value. The @After method puts the real clock back.
 */
package za.co.caldatix.alvitix.api.response;

import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;

import host.AppTest;

import static org.junit.Assert.assertEquals;

/** Job 19: whether now falls in an activation window. */
public class ActivationTimesTest extends AppTest {

    @After
    public void systemClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    static ActivationTimes windows(String... windows) {
        StringBuilder json = new StringBuilder("{\"activation_times\":[");
        for (String window : windows) {
            String[] w = window.split(" ");
            // A comma goes in before every object except the first, found by the builder still
            // ending in '['.
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append(String.format(
                    "{\"start_day\":\"%s\",\"start_time\":\"%s\",\"end_day\":\"%s\",\"end_time\":\"%s\"}", w[0], w[1], w[2], w[3]));
        }
        return new Gson().fromJson(json + "]}", ActivationTimes.class);
    }

    /** Checks the windows at times of the week of Monday 27 May 2024, e.g. "fri 18:01" -> true. */
    static void check(ActivationTimes times, Object... atAndActive) {
        String days = "mon tue wed thu fri sat sun";
        for (int i = 0; i < atAndActive.length; i += 2) {
            String[] at = ((String) atAndActive[i]).split("[ :]");
            DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 5, 27, Integer.parseInt(at[1]), Integer.parseInt(at[2]))
                    .plusDays(days.indexOf(at[0]) / 4).getMillis());
            // The message names the windows and the label, so a failure shows which time went
            // wrong.
            assertEquals(times + " at " + atAndActive[i], atAndActive[i + 1], times.isCurrentlyActive());
        }
    }

    @Test
    public void nowIsActiveOnlyInsideAWindow() {
        // Cape Town's windows: Friday and Saturday nights.
        check(windows("friday 18:00 saturday 04:00", "saturday 18:00 sunday 04:00"),
                "fri 17:59", false, "fri 18:01", true, "sat 03:59", true, "sat 04:00", false, "sat 12:00", false,
                "sat 23:00", true, "sun 03:59", true, "sun 04:01", false, "thu 23:00", false, "mon 02:00", false);
        // Longer windows count the days between whole, across the week's end too.
        check(windows("friday 18:00 monday 04:00"), "sat 12:00", true, "sun 12:00", true, "mon 03:00", true, "tue 12:00", false, "wed 20:00", false);
        // A window that starts on Sunday and ends on Monday wraps across the end of the week.
        check(windows("sunday 18:00 monday 04:00"), "sun 19:00", true, "mon 01:00", true, "mon 05:00", false, "fri 20:00", false);
        check(windows("monday 00:00 sunday 23:59"), "mon 00:01", true, "wed 03:00", true, "sun 23:00", true);
        // A window within one day.
        check(windows("friday 18:00 friday 23:00"), "fri 20:00", true, "fri 23:30", false, "tue 20:00", false);
    }
}
