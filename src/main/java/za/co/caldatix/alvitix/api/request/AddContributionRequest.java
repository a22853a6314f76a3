/*
 * Holds the venue id, share text, question answer, image and title of a new contribution, the type
 * sent as the body of ContributionService.addContribution.
 */
package za.co.caldatix.alvitix.api.request;

/**
 * Request object for adding a contribution.
 */

public class AddContributionRequest {
    /**
     * Stays 0 when the no-arg constructor is used.
     */
    private int venue_id;
    private String share_text;
    private String question_answer;
    private String image;
    private String title;

    /**
     * Default constructor.
     */
    public AddContributionRequest() {
    }

    /**
     * Constructor with all params.
     *
     * @param venue_id        Id of venue to contribute to.
     * @param share_text      Share text.
     * @param question_answer Question answer.
     * @param image           Image id.
     * @param title           Title of contribution.
     */
    public AddContributionRequest(int venue_id, String share_text, String question_answer, String image, String title) {
        this.venue_id = venue_id;
        this.share_text = share_text;
        this.question_answer = question_answer;
        this.image = image;
        // The title is upper-cased in the default locale, so "my trip" becomes "MY TRIP". A null
        // title throws NullPointerException.
        this.title = title.toUpperCase();
    }

    public int getVenue_id() {
        return venue_id;
    }

    public void setVenue_id(int venue_id) {
        this.venue_id = venue_id;
    }

    public String getShare_text() {
        return share_text;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public String getQuestion_answer() {
        return question_answer;
    }

    public void setQuestion_answer(String question_answer) {
        this.question_answer = question_answer;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Applies the same upper-casing as the constructor, so a title from either path is always
     * upper case. The no-arg constructor still leaves the title null until this is called.
     */
    public void setTitle(String title) {
        this.title = title.toUpperCase();
    }

    @Override
    public String toString() {
        // Lists the fields in reverse of their declaration order, with strings quoted.
        return "AddContributionRequest{" +
                "title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", question_answer='" + question_answer + '\'' +
                ", share_text='" + share_text + '\'' +
                ", venue_id=" + venue_id +
                '}';
    }
}
