package obnomex.interstitial;

public final class R {

    public static final class layout {
        public static final int main = 2130903072;
        public static final int vrs_default_html = 2130903091;
        public static final int i12l_default_slider_action = 2130903065;
        public static final int i12l_default_two_button_action = 2130903066;
        public static final int i12l_fb_like = 2130903068;
    }

    public static final class string {
        public static final int hello = 2131230745;
        public static final int app_name = 2131230746;
        public static final int ga_key = 2131230747;
        public static final int flurry_key = 2131230748;
        public static final int vet_key = 2131230749;
        public static final int vet_uri = 2131230750;
        public static final int tracking_debug = 2131230751;
        public static final int tracking_dry_run = 2131230752;
        public static final int tracking_local_configuration = 2131230753;
    }

    public static final class drawable {
        public static final int rp_interstitials_bt_red = 2130837841;
        public static final int interstitials_btn_close = 2130837817;
        public static final int interstitials_btn_close_locked = 2130837818;
    }

    public static final class style {
        public static final int interstitialButton = 2131427330;
    }

    public static final class id {
        public static final int vrs_html_acceptButton = 2131165367;
        public static final int vrs_html_cancelButton = 2131165366;
        public static final int vrs_html_webContainer = 2131165365;
        public static final int i12l_slider_container = 2131165261;
        public static final int i12l_slider_exitButton = 2131165262;
        public static final int i12l_slider_image = 2131165263;
        public static final int i12l_slider_prevButton = 2131165264;
        public static final int i12l_slider_nextButton = 2131165266;
        public static final int i12l_slider_actionButton = 2131165265;
        public static final int i12l_2button_container = 2131165267;
        public static final int i12l_2button_image = 2131165268;
        public static final int i12l_2button_cancelButton = 2131165269;
        public static final int i12l_2button_actionButton = 2131165270;
        public static final int i12l_fb_like_container = 2131165272;
        public static final int i12l_fblike_webViewContainer = 2131165273;
        public static final int i12l_fblike_likeButtonContainer = 2131165274;
        public static final int i12l_fblike_cancelButton = 2131165275;
    }
}
