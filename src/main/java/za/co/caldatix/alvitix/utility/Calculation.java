package za.co.caldatix.alvitix.utility;

import android.content.Context;

/**
 * Unit conversions for layout code.
 */
public class Calculation {

    /**
     * Density-independent pixels to pixels for the given context's screen.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
