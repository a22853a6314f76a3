/*
 * Wraps the list of Event entries of one response; it is null until set, and toString shows each
 * Event's full text.
 */
package za.co.caldatix.alvitix.api.response;

import java.util.List;

import za.co.caldatix.alvitix.api.response.dto.Event;

public class EventsList {

    private List<Event> events;

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    @Override
    public String toString() {
        return "EventsList{" +
                "events=" + events +
                '}';
    }
}
