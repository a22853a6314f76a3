/*
 * Checks QAUtility.getAnswerIcon and TwitterValidator against fixed inputs, with chars(n) building
 * strings of known length. Answers map to icon names whatever their case or apostrophe style.
 * Tweets are valid from 1 to 140 characters, with a photo and any URL each counted as 23.
 */
package za.co.caldatix.alvitix.utility;

import org.junit.Test;

import host.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 19: answer icons and tweet length. */
public class QAUtilityAndTwitterValidatorTest extends AppTest {

    static String chars(int n) {
        // new char[n] holds n '\0' characters, and replace turns each into 'a'; chars(3) gives
        // "aaa".
        return new String(new char[n]).replace('\0', 'a');
    }

    @Test
    public void answersMapToTheirIconsIgnoringCaseAndUnknownOnesGetSomeIcon() {
        assertEquals("icon_right_here_right_now", QAUtility.getAnswerIcon("On_Fire"));
        assertEquals("icon_jam_packed", QAUtility.getAnswerIcon("pumping"));
        // The curly and the straight apostrophe both map to icon_bar, with case ignored.
        assertEquals("icon_bar", QAUtility.getAnswerIcon("a_bangin’_bar"));
        assertEquals("icon_bar", QAUtility.getAnswerIcon("A_Bangin'_Bar"));
        assertEquals("icon_music", QAUtility.getAnswerIcon("Hip_Hop"));
        // An unknown answer still gets an icon; only its prefix is checked.
        assertTrue(QAUtility.getAnswerIcon("no_such_answer").startsWith("icon_"));
    }

    @Test
    public void aTweetHoldsAtMost140CharactersWithAPhotoTaking23() {
        assertTrue(TwitterValidator.isValidTweet(chars(140)));
        assertFalse(TwitterValidator.isValidTweet(chars(141)));
        // An empty tweet is invalid, so the lower bound is one character.
        assertFalse(TwitterValidator.isValidTweet(""));
        // A photo takes 23 of the 140 characters: 117 + 23 = 140 fits, 118 + 23 = 141 does not.
        assertTrue(TwitterValidator.isValidTweetWithPhoto(chars(117)));
        assertFalse(TwitterValidator.isValidTweetWithPhoto(chars(118)));
        // The URL counts as 23 characters whatever its real length.
        assertEquals(23, TwitterValidator.getTweetLength("http://www.explorethenight.com/a/rather/long/path"));
        assertEquals(140, TwitterValidator.getTweetLengthWithPhoto(chars(117)));
    }
}
