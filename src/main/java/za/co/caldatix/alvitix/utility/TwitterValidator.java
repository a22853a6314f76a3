/*
 * Static wrappers over the twitter-text Validator, each building a fresh Validator; the photo
 * variants count 23 extra characters.
 */
package za.co.caldatix.alvitix.utility;

import com.twitter.Validator;

public class TwitterValidator {
    public static boolean isValidTweet(String tweet) {
        Validator tv = new Validator();
        return tv.isValidTweet(tweet);
    }

    public static boolean isValidTweetWithPhoto(String tweet) {
        Validator tv = new Validator();
        // A space plus 22 digits adds 23 characters, matching getTweetLengthWithPhoto.
        return tv.isValidTweet(tweet + " 2345678901234567890123");
    }

    public static int getTweetLength(String tweet){
        Validator tv = new Validator();
        return tv.getTweetLength(tweet);
    }

    public static int getTweetLengthWithPhoto(String tweet) {
        Validator tv = new Validator();
        return tv.getTweetLength(tweet) + 23;
    }
}
