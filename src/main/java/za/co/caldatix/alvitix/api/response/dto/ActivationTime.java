/*
 * Holds the four parts of a window as raw strings with no parsing, checks or derived values, so
 * comparing or ordering windows is left to callers.
 */
package za.co.caldatix.alvitix.api.response.dto;

/**
 * One activation window, from start_day start_time to end_day end_time; days are weekday names ("friday"), times "HH:mm".
 */
public class ActivationTime {

    /**
     * A window may run past midnight: friday 22:00 to saturday 04:00 lasts six hours, so
     * start_time and end_time alone do not order it.
     */
    private String start_day;
    private String start_time;
    private String end_day;
    private String end_time;

    public String getStart_day() {
        return start_day;
    }

    public void setStart_day(String start_day) {
        this.start_day = start_day;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_day() {
        return end_day;
    }

    public void setEnd_day(String end_day) {
        this.end_day = end_day;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    @Override
    public String toString() {
        return "ActivationTime{" +
                "start_day='" + start_day + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_day='" + end_day + '\'' +
                ", end_time='" + end_time + '\'' +
                '}';
    }
}
