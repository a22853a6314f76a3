/*
 * Holds whether an action bar button is shown and what it does when clicked. Instances come only
 * from the nested Builder, which starts hidden with a do-nothing listener, so any setting the
 * caller leaves out keeps those defaults.
 */
package za.co.caldatix.alvitix.model.dto;

import android.view.View;

public class ActionBarButtonConfiguration {

    private boolean visible;

    private View.OnClickListener clickListener;

    private ActionBarButtonConfiguration(boolean visible, View.OnClickListener clickListener) {
        this.visible = visible;
        this.clickListener = clickListener;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public boolean isVisible() {
        return visible;
    }

    public static class Builder {

        /**
         * A built configuration stays hidden unless visible(true) is called.
         */
        private boolean visible = false;
        /**
         * A no-op listener rather than null, so a builder that never gets clickListener still
         * yields a listener that can be invoked and does nothing.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        public Builder visible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public Builder clickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public ActionBarButtonConfiguration build() {
            return new ActionBarButtonConfiguration(visible, clickListener);
        }
    }
}
