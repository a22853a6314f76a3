package com.githang.viewpagerindicator;

public final class R {
    public static final class attr {
        public static final int iconHeight = 2130771973;
        public static final int iconWidth = 2130771974;
        public static final int tabView = 2130771978;
    }
    public static final class color {
        public static final int tab_text_normal = 2131689585;
        public static final int tab_text_selected = 2131689586;
        public static final int tab_text_selector = 2131689643;
    }
    public static final class style {
        public static final int TabView = 2131493063;
        public static final int Theme_IndicatorDefault = 2131493126;
    }
    public static final class styleable {
        public static final int[] TabView = { 0x7f010005, 0x7f010006, 0x7f01000a };
        public static final int TabView_iconHeight = 0;
        public static final int TabView_iconWidth = 1;
        public static final int TabView_tabView = 2;
    }
}
