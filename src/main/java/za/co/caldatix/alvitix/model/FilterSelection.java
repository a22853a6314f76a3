/*
 * Holds a filter choice: arrays of type and music selections, an event flag and a radius.
 * getDefault builds the baseline of empty arrays, event true and radius 20. isDefault compares
 * against that baseline through equals, which compares array contents rather than array
 * references.
 */
package za.co.caldatix.alvitix.model;

import java.util.Arrays;

public class FilterSelection {

    private String[] typeSelection;
    private String[] musicSelection;
    private boolean event;
    private int radius;

    public FilterSelection() {}

    public FilterSelection(String[] typeSelection, String[] musicSelection, boolean event, int radius) {
        this.typeSelection = typeSelection;
        this.musicSelection = musicSelection;
        this.event = event;
        this.radius = radius;
    }

    public String[] getTypeSelection() {
        return typeSelection;
    }

    public void setTypeSelection(String[] typeSelection) {
        this.typeSelection = typeSelection;
    }

    public String[] getMusicSelection() {
        return musicSelection;
    }

    public void setMusicSelection(String[] musicSelection) {
        this.musicSelection = musicSelection;
    }

    public boolean isEvent() {
        return event;
    }

    public void setEvent(boolean event) {
        this.event = event;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public String toString() {
        return "FilterSelection{" +
                "typeSelection='" + typeSelection + '\'' +
                ", musicSelection='" + musicSelection + '\'' +
                ", event=" + event +
                ", radius=" + radius +
                '}';
    }

    /**
     * Returns a fresh object on each call, so a caller can change the result without affecting
     * later defaults.
     */
    public static FilterSelection getDefault() {
        return new FilterSelection(new String[]{}, new String[]{}, true, 20);
    }

    @Override
    public boolean equals(Object o) {
        try {
            FilterSelection select = (FilterSelection) o;
            // Arrays.equals compares element by element and in order, so {"a","b"} and {"b","a"}
            // are not equal, and two null arrays count as equal.
            return (Arrays.equals(this.typeSelection, select.getTypeSelection()) &&
                    Arrays.equals(this.musicSelection, select.getMusicSelection()) &&
                    event == select.isEvent() &&
                    radius == select.radius);
        }
        catch (ClassCastException e)
        {
            // Reached when o is not a FilterSelection; identity comparison then gives false.
            return super.equals(o);
        }
    }

    /**
     * True only for empty arrays, event true and radius 20; new FilterSelection() is not default
     * because it has null arrays, false and 0.
     */
    public boolean isDefault() {
        return equals(FilterSelection.getDefault());
    }
}
