/*
 * Mirrors one contribution entry: its display text, an image string, the chosen answer, and its
 * venue by id with the name and address copied alongside. There is no logic besides the getters,
 * setters and toString. Unset fields read as 0 or null.
 */
package za.co.caldatix.alvitix.api.response.dto;

/**
 * A contribution of the feed; dates are unix seconds.
 */
public class Contribution {

    private int id;
    private String title;
    private String share_text;
    private String image;
    /**
     * A single string; nothing here splits it or checks it against a Question's answers list.
     */
    private String question_answer;
    /**
     * The id travels with venue_name and venue_address, so the venue can be shown from this object
     * without fetching it.
     */
    private int venue_id;
    private String venue_name;
    private String venue_address;
    /**
     * Unix seconds in an int. For a java.util.Date use date_posted * 1000L, because 1500000000 *
     * 1000 in int arithmetic wraps to a wrong value.
     */
    private int date_posted;
    /**
     * Same unit as date_posted; 0 when never set.
     */
    private int date_modified;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShare_text() {
        return share_text;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getQuestion_answer() {
        return question_answer;
    }

    public void setQuestion_answer(String question_answer) {
        this.question_answer = question_answer;
    }

    public int getVenue_id() {
        return venue_id;
    }

    public void setVenue_id(int venue_id) {
        this.venue_id = venue_id;
    }

    public String getVenue_name() {
        return venue_name;
    }

    public void setVenue_name(String venue_name) {
        this.venue_name = venue_name;
    }

    public String getVenue_address() {
        return venue_address;
    }

    public void setVenue_address(String venue_address) {
        this.venue_address = venue_address;
    }

    public int getDate_posted() {
        return date_posted;
    }

    public void setDate_posted(int date_posted) {
        this.date_posted = date_posted;
    }

    public int getDate_modified() {
        return date_modified;
    }

    public void setDate_modified(int date_modified) {
        this.date_modified = date_modified;
    }

    @Override
    public String toString() {
        return "Contribution{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", share_text='" + share_text + '\'' +
                ", image='" + image + '\'' +
                ", question_answer='" + question_answer + '\'' +
                ", venue_id=" + venue_id +
                ", venue_name='" + venue_name + '\'' +
                ", venue_address='" + venue_address + '\'' +
                ", date_posted=" + date_posted +
                ", date_modified=" + date_modified +
                '}';
    }
}
