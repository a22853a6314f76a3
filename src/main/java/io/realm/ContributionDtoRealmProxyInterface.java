/*
 * Declares getter and setter pairs for the stored fields of a contribution record: id, venue id
 * and two date values are ints and the rest are strings, each read with realmGet$ and written with
 * realmSet$ under its field name.
 */
package io.realm;

public interface ContributionDtoRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$share_text();
    public void realmSet$share_text(String value);
    public String realmGet$image();
    public void realmSet$image(String value);
    public String realmGet$venue_name();
    public void realmSet$venue_name(String value);
    public String realmGet$venue_address();
    public void realmSet$venue_address(String value);
    public String realmGet$question_answer();
    public void realmSet$question_answer(String value);
    public int realmGet$venue_id();
    public void realmSet$venue_id(int value);
    public int realmGet$date_modified();
    public void realmSet$date_modified(int value);
    public int realmGet$date_posted();
    public void realmSet$date_posted(int value);
}
