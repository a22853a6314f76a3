/*
 * Holds a list of weekly activation windows, each with a start day and time and an end day and
 * time. isCurrentlyActive checks the current time against each window in turn and returns true at
 * the first match.
 */
package za.co.caldatix.alvitix.api.response;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

import za.co.caldatix.alvitix.api.response.dto.ActivationTime;

//TODO add change name ActivationTimesResponse
public class ActivationTimes {

    private List<ActivationTime> activation_times;
    /**
     * The index runs from Monday as 0 to Sunday as 6, which matches Joda's day of week minus one.
     * indexOf returns -1 for a name not in this list.
     */
    private List<String> days = Arrays.asList("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday");

    public List<ActivationTime> getActivation_times() {
        return activation_times;
    }

    public void setActivation_times(List<ActivationTime> activation_times) {
        this.activation_times = activation_times;
    }

    /**
     * Needs activation_times to be non-null, or the loop throws NullPointerException. An empty
     * list returns false.
     */
    public boolean isCurrentlyActive() {
        for(ActivationTime time : activation_times) {
            DateTime now = DateTime.now();
            int startDay = days.indexOf(time.getStart_day().toLowerCase().trim());
            int endDay = days.indexOf(time.getEnd_day().toLowerCase().trim());

            int difference;
            if(endDay < startDay) {
                // Counts days across the week boundary. For saturday (5) to tuesday (1) it gives
                // (7-6)+(1+1)+1 = 4: saturday, sunday, monday and tuesday.
                difference = (7 - (startDay+1)) + (endDay+1) + 1;
            } else {
                // For friday (4) to sunday (6) it gives 3.
                difference = endDay - startDay + 1;
            }
            // Days from the start day to today (Joda counts monday as 1), e.g. thursday to friday = 1.
            int sinceStart = (now.getDayOfWeek() - 1 - startDay + 7) % 7;
            // getAsText gives the day name in the default locale, and that name is compared with
            // the stored start_day.
            boolean isStartDay = now.dayOfWeek().getAsText().equalsIgnoreCase(time.getStart_day());
            // isAfter is strict, so the exact start time does not count as active. isBefore on the
            // end time is strict as well.
            boolean isProperTimeStart = now.toLocalTime().isAfter(LocalTime.parse(time.getStart_time()));
            boolean isEndDay = now.dayOfWeek().getAsText().equalsIgnoreCase(time.getEnd_day());
            boolean isProperTimeEnd = now.toLocalTime().isBefore(LocalTime.parse(time.getEnd_time()));
            // A window whose start and end days match is that day's span of the clock.
            if(time.getStart_day().equalsIgnoreCase(time.getEnd_day())) {
                // On a single-day window, now must lie strictly between start_time and end_time on
                // that day.
                if(isStartDay && isProperTimeStart && isProperTimeEnd) {
                    return true;
                }
            } else if((isStartDay && isProperTimeStart)
                    || (isEndDay && isProperTimeEnd)
                    || (sinceStart > 0 && sinceStart < difference - 1)) {
                // Reached on the start day after start_time, on the end day before end_time, or on
                // a day strictly inside the window. For thursday (3) to saturday (5), difference
                // is 3. On friday, sinceStart is (5-1-3+7)%7 = 1, which passes the check 0 < 1 <
                // 2.
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Each window is added as "[[ ... ]], ", so a trailing separator remains. A null list
        // prints "ActivationTimes{}".
        String details = "";
        if (activation_times != null) {
            for (ActivationTime activationTime : activation_times) {
                details = details + "[[ " + activationTime.toString() + " ]], ";
            }
        }
        return "ActivationTimes{" +
                details +
                '}';
    }
}
