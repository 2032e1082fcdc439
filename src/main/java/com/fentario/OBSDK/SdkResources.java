package com.fentario.OBSDK;

/**
 * Resource ids grouped by kind, one nested class each. The private constructors keep this class
 * and its nested classes from being instantiated.
 */
public final class SdkResources {
  private SdkResources() {
  }

  /**
   * Fields are not final, so they are not compile-time constants and cannot serve as switch case
   * labels.
   */
  public static final class attr {
    private attr() {
    }

    public static int ob_installation_key = 2130969754;

    public static int ob_widget_id = 2130969755;

    public static int ob_widget_index = 2130969756;
  }

  public static final class bool {
    private bool() {
    }

    public static int isTablet = 2131034118;

    public static int obsdk_isTablet = 2131034121;
  }

  public static final class color {
    private color() {
    }

    public static int black = 2131099690;

    public static int colorAccent = 2131099719;

    public static int colorPrimary = 2131099721;

    public static int colorPrimaryDark = 2131099722;

    public static int white = 2131101151;
  }

  public static final class dimen {
    private dimen() {
    }

    public static int activity_horizontal_margin = 2131165265;

    public static int activity_vertical_margin = 2131165266;

    public static int font_size = 2131165469;
  }

  public static final class drawable {
    private drawable() {
    }

    public static int adchoices = 2131230842;

    public static int ic_action_play_over_video = 2131231027;

    public static int image_gradient = 2131231204;

    public static int outbrain_logo = 2131231471;

    public static int placeholder_image = 2131231472;

    public static int recommendedbylarge = 2131231489;

    public static int rounded_blue_border = 2131231492;

    public static int rounded_blue_solid = 2131231493;

    public static int weekly_highlights_date_wrapper = 2131231559;
  }

  public static final class id {
    private id() {
    }

    public static int ob_rec_cta_tv = 2131428490;

    public static int sf_read_more_gradient = 2131428823;
  }

  public static final class string {
    private string() {
    }

    public static int action_settings = 2132082726;

    public static int app_name = 2132082730;

    public static int article_txt_1 = 2132082746;

    public static int article_txt_2 = 2132082747;

    public static int article_txt_3 = 2132082748;
  }

  public static final class style {
    private style() {
    }

    public static int AppTheme = 2132148235;

    public static int AppTheme_AppBarOverlay = 2132148236;

    public static int AppTheme_NoActionBar = 2132148237;

    public static int AppTheme_PopupOverlay = 2132148238;
  }

  public static final class styleable {
    private styleable() {
    }

    /**
     * Holds attr.ob_installation_key, ob_widget_id and ob_widget_index in that order. The index
     * constants below point into this array, so reordering either side means changing both.
     */
    public static int[] SFWebViewWidget = new int[] { 2130969754, 2130969755, 2130969756 };

    /**
     * For example, SFWebViewWidget[0] is 2130969754, the value of attr.ob_installation_key.
     */
    public static int SFWebViewWidget_ob_installation_key = 0;

    public static int SFWebViewWidget_ob_widget_id = 1;

    public static int SFWebViewWidget_ob_widget_index = 2;
  }
}
