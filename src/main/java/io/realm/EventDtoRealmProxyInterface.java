/*
 * Declares paired realmGet$ and realmSet$ accessors for each stored field of an event record, so
 * callers read and write it through this interface rather than through fields.
 */
package io.realm;

public interface EventDtoRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    /**
     * Coordinates are primitive doubles, so unlike the String fields they cannot hold null.
     */
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public String realmGet$venueAddress();
    public void realmSet$venueAddress(String value);
    public String realmGet$venueName();
    public void realmSet$venueName(String value);
    public String realmGet$venueDescription();
    public void realmSet$venueDescription(String value);
    public int realmGet$venueId();
    public void realmSet$venueId(int value);
    public int realmGet$weighting();
    public void realmSet$weighting(int value);
    public int realmGet$date_start();
    public void realmSet$date_start(int value);
    public int realmGet$date_end();
    public void realmSet$date_end(int value);
    public int realmGet$date_modified();
    public void realmSet$date_modified(int value);
    /**
     * A primitive boolean flag, so it has no null state.
     */
    public boolean realmGet$isAlvitix();
    public void realmSet$isAlvitix(boolean value);
}
