package com.fennenix.android.egnumberschanger;

public final class R {
    public static final class attr {
        public static final int adSize = 0x7f010000;
        public static final int adSizes = 0x7f010001;
        public static final int adUnitId = 0x7f010002;
    }
    public static final class drawable {
        public static final int egyptflag = 0x7f020000;
        public static final int etisalat = 0x7f020001;
        public static final int icon = 0x7f020002;
        public static final int mobinil = 0x7f020003;
        public static final int vodafone = 0x7f020004;
    }
    public static final class id {
        public static final int adView = 0x7f030000;
        public static final int app_name = 0x7f030001;
        public static final int contactsbackupbutton = 0x7f030002;
        public static final int contactsrestorebutton = 0x7f030003;
        public static final int dualoptionbutton = 0x7f030004;
        public static final int imageView4 = 0x7f030005;
        public static final int linearLayout1 = 0x7f030006;
        public static final int linearLayout2 = 0x7f030007;
        public static final int linearLayoutAd = 0x7f030008;
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7f040000;
    }
    public static final class layout {
        public static final int main = 0x7f050000;
    }
    public static final class string {
        public static final int app_name = 0x7f060000;
        public static final int common_google_play_services_unknown_issue = 0x7f060001;
        public static final int contactsbackupbutton_text = 0x7f060002;
        public static final int contactsrestorebutton_text = 0x7f060003;
        public static final int s1 = 0x7f060004;
        public static final int s2 = 0x7f060005;
        public static final int s3 = 0x7f060006;
        public static final int s4 = 0x7f060007;
        public static final int s5 = 0x7f060008;
        public static final int s6 = 0x7f060009;
        public static final int s7 = 0x7f06000a;
        public static final int startconversionbutton_text = 0x7f06000b;
    }
    public static final class style {
        public static final int Theme_IAPTheme = 0x7f070000;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
    }
}
