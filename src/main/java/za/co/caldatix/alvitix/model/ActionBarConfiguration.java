/*
 * Holds the settings for an action bar: a title plus one ActionBarButtonConfiguration each for
 * back, filter, map view, list view, contribute and action text. The nested Builder starts every
 * button slot from one default configuration and the title from "EXPLORE THE NIGHT". Callers
 * override single entries by chaining, and build passes all seven values to the constructor. The
 * result can still be changed later through its setters.
 */
package za.co.caldatix.alvitix.model;

import za.co.caldatix.alvitix.model.dto.ActionBarButtonConfiguration;

public class ActionBarConfiguration {
    private String title;
    private ActionBarButtonConfiguration backConfig;
    private ActionBarButtonConfiguration filterConfig;
    private ActionBarButtonConfiguration viewMapConfig;
    private ActionBarButtonConfiguration viewListConfig;
    private ActionBarButtonConfiguration contributeConfig;
    private ActionBarButtonConfiguration actionTextConfig;

    /**
     * The six button arguments share one type and are matched only by position, so two swapped
     * arguments still compile; Builder.build passes them in the declared order.
     */
    public ActionBarConfiguration(String title, ActionBarButtonConfiguration backConfig,
                                  ActionBarButtonConfiguration filterConfig,
                                  ActionBarButtonConfiguration viewMapConfig,
                                  ActionBarButtonConfiguration viewListConfig,
                                  ActionBarButtonConfiguration contributeConfig,
                                  ActionBarButtonConfiguration actionTextConfig) {
        this.title = title;
        this.backConfig = backConfig;
        this.filterConfig = filterConfig;
        this.viewMapConfig = viewMapConfig;
        this.viewListConfig = viewListConfig;
        this.contributeConfig = contributeConfig;
        this.actionTextConfig = actionTextConfig;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ActionBarButtonConfiguration getBackConfig() {
        return backConfig;
    }

    public void setBackConfig(ActionBarButtonConfiguration backConfig) {
        this.backConfig = backConfig;
    }

    public ActionBarButtonConfiguration getFilterConfig() {
        return filterConfig;
    }

    public void setFilterConfig(ActionBarButtonConfiguration filterConfig) {
        this.filterConfig = filterConfig;
    }

    public ActionBarButtonConfiguration getViewMapConfig() {
        return viewMapConfig;
    }

    public void setViewMapConfig(ActionBarButtonConfiguration viewMapConfig) {
        this.viewMapConfig = viewMapConfig;
    }

    public ActionBarButtonConfiguration getViewListConfig() {
        return viewListConfig;
    }

    public void setViewListConfig(ActionBarButtonConfiguration viewListConfig) {
        this.viewListConfig = viewListConfig;
    }

    public ActionBarButtonConfiguration getContributeConfig() {
        return contributeConfig;
    }

    public void setContributeConfig(ActionBarButtonConfiguration contributeConfig) {
        this.contributeConfig = contributeConfig;
    }

    public ActionBarButtonConfiguration getActionTextConfig() {
        return actionTextConfig;
    }

    public void setActionTextConfig(ActionBarButtonConfiguration actionTextConfig) {
        this.actionTextConfig = actionTextConfig;
    }

    /**
     * Each builder method assigns one field and returns this so calls chain; setting the same
     * entry twice keeps the last value, and entries never set keep their defaults.
     */
    public static class Builder {
        /**
         * Built once per Builder and placed in every slot that is not overridden, so one
         * configuration can hold the same instance in several slots, and a change made to that
         * object through one slot shows through the others.
         */
        private ActionBarButtonConfiguration defaultConfig = (new ActionBarButtonConfiguration.Builder()).build();

        /**
         * Used when title is never called; title(null) replaces it with null.
         */
        private String title = "EXPLORE THE NIGHT";
        /**
         * Field initializers run in declaration order, so defaultConfig is already assigned when
         * these lines read it; declaring it below them would leave these fields null.
         */
        private ActionBarButtonConfiguration backConfig = defaultConfig;
        private ActionBarButtonConfiguration filterConfig = defaultConfig;
        private ActionBarButtonConfiguration viewMapConfig = defaultConfig;
        private ActionBarButtonConfiguration viewListConfig = defaultConfig;
        private ActionBarButtonConfiguration contributeConfig = defaultConfig;
        private ActionBarButtonConfiguration actionTextConfig = defaultConfig;

        public Builder() {

        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder backButtonConfig(ActionBarButtonConfiguration config) {
            this.backConfig = config;
            return this;
        }

        public Builder filterConfig(ActionBarButtonConfiguration config) {
            this.filterConfig = config;
            return this;
        }

        public Builder viewMapConfig(ActionBarButtonConfiguration config) {
            this.viewMapConfig = config;
            return this;
        }

        public Builder viewListConfig(ActionBarButtonConfiguration config) {
            this.viewListConfig = config;
            return this;
        }

        public Builder contributeConfig(ActionBarButtonConfiguration config) {
            this.contributeConfig = config;
            return this;
        }

        public Builder actionTextConfig(ActionBarButtonConfiguration config) {
            this.actionTextConfig = config;
            return this;
        }

        /**
         * Each call creates a new configuration, but the button objects are passed by reference,
         * so two builds from one Builder share them.
         */
        public ActionBarConfiguration build() {
            return new ActionBarConfiguration(this.title,
                    this.backConfig,
                    this.filterConfig,
                    this.viewMapConfig,
                    this.viewListConfig,
                    this.contributeConfig,
                    this.actionTextConfig);
        }
    }
}
