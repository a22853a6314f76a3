/*
 * Pairs each tutorial page constant with the layout resource id that getLayout returns.
 */
package za.co.caldatix.alvitix.model;

import com.alvitix.native_app.R;

public enum TutorialPage {

    LIST(R.layout.tutorial_list),
    MAP(R.layout.tutorial_map);

    private int layout;

    TutorialPage(int layout) {
        this.layout = layout;
    }

    public int getLayout() {
        return layout;
    }
}
