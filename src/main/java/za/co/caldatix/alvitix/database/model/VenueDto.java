/*
 * Stores one venue as a Realm object, with text details, coordinates, a weighting, two linked type
 * objects and a list of question-answer objects. Realm reads and writes each field through the
 * plain getters and setters, and toString prints every field in declaration order for logging. The
 * venue type prints as its bare string, since VenueTypeDto.toString returns only that value.
 */
package za.co.caldatix.alvitix.database.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class VenueDto extends RealmObject {

   /**
    * Realm treats id as the primary key, so each stored venue has a distinct id and a lookup by id
    * finds at most one object.
    */
   @PrimaryKey
    private int id;
    private String name;
    private String description;
    private String address;
    private double latitude;
    private double longitude;
    private double weighting;
    private int date_modified;
    private int image_id;
    private String openingTimes;
    /**
     * A link to a separate Realm object rather than an embedded string, so several venues can
     * point at records of the same type.
     */
    private VenueTypeDto venue_type;
    private MusicTypeDto music_type;
    /**
     * A to-many relationship: Realm keeps the QuestionAnswerDto items in this list, and on a
     * stored venue the list reads from and writes to the database.
     */
    private RealmList<QuestionAnswerDto> questions;

    /**
     * Realm requires a public no-argument constructor to build instances when reading from the
     * database.
     */
    public VenueDto() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getWeighting() {
        return weighting;
    }

    public void setWeighting(double weighting) {
        this.weighting = weighting;
    }

    public int getDate_modified() {
        return date_modified;
    }

    public void setDate_modified(int date_modified) {
        this.date_modified = date_modified;
    }

    public int getImage_id() {
        return image_id;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public String getOpeningTimes() {
        return openingTimes;
    }

    public void setOpeningTimes(String openingTimes) {
        this.openingTimes = openingTimes;
    }

    public VenueTypeDto getVenue_type() {
        return venue_type;
    }

    public void setVenue_type(VenueTypeDto venue_type) {
        this.venue_type = venue_type;
    }

    public MusicTypeDto getMusic_type() {
        return music_type;
    }

    public void setMusic_type(MusicTypeDto music_type) {
        this.music_type = music_type;
    }

    public RealmList<QuestionAnswerDto> getQuestions() {
        return questions;
    }

    public void setQuestions(RealmList<QuestionAnswerDto> questions) {
        this.questions = questions;
    }

    @Override
    public String toString() {
        // venue_type and questions are printed through their own toString methods, so a null link
        // or list prints as "null".
        return "VenueDto{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", address='" + address + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", weighting=" + weighting +
                ", date_modified=" + date_modified +
                ", image_id=" + image_id +
                ", openingTimes='" + openingTimes + '\'' +
                ", venue_type=" + venue_type +
                ", music_type=" + music_type +
                ", questions=" + questions +
                '}';
    }
}
