/*
 * Holds one feed contribution as a Realm record keyed by id, filled from the api's Contribution by
 * populate and read back through plain getters. getFormattedShareText merges the stored answer and
 * venue name into the share text's placeholders, so those fields need to be populated first for
 * the sentence to come out complete.
 */
package za.co.caldatix.alvitix.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import za.co.caldatix.alvitix.api.response.dto.Contribution;

/**
 * Stored feed contribution. Dates are unix seconds; the feed sorts by "date_posted".
 */
public class ContributionDto extends RealmObject {

    /**
     * Realm keeps at most one object per primary key value, so ids must be unique among stored
     * contributions.
     */
    @PrimaryKey
    private int id;
    private String title;
    private String share_text;
    private String image;
    private String venue_name;
    private String venue_address;
    private String question_answer;
    private int venue_id;
    private int date_modified;
    /**
     * As ints, these unix-second values can go no higher than 2147483647.
     */
    private int date_posted;

    public ContributionDto() {
    }

    /**
     * Copies every field of the api contribution into this object; must run inside a write
     * transaction for a managed object.
     */
    public void populate(Contribution contribution) {
        // Copies field by field with no null check on the source, so a null contribution throws
        // NullPointerException at the first getter.
        setId(contribution.getId());
        setTitle(contribution.getTitle());
        setShare_text(contribution.getShare_text());
        setImage(contribution.getImage());
        setVenue_name(contribution.getVenue_name());
        setVenue_address(contribution.getVenue_address());
        setQuestion_answer(contribution.getQuestion_answer());
        setVenue_id(contribution.getVenue_id());
        setDate_modified(contribution.getDate_modified());
        setDate_posted(contribution.getDate_posted());
    }

    /**
     * The share text as the feed shows it: any "___" left in it is filled with the answer and any
     * "***" with the venue name; an absent text gives "".
     */
    public String getFormattedShareText() {
        String text = getShare_text();
        if (text == null) {
            return "";
        }
        // A null answer leaves "___" in place, because String.replace throws on a null
        // replacement.
        if (getQuestion_answer() != null) {
            // replace changes every occurrence, not just the first, so two blanks both receive the
            // answer.
            text = text.replace("___", getQuestion_answer());
        }
        if (getVenue_name() != null) {
            text = text.replace("***", getVenue_name());
        }
        // trim removes only leading and trailing whitespace; runs of spaces inside the text stay.
        return text.trim();
    }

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

    public int getDate_modified() {
        return date_modified;
    }

    public void setDate_modified(int date_modified) {
        this.date_modified = date_modified;
    }

    public int getDate_posted() {
        return date_posted;
    }

    public void setDate_posted(int date_posted) {
        this.date_posted = date_posted;
    }
}
