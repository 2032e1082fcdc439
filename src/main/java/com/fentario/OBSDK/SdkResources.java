/*
 * Gathers Android resource IDs for the SDK in nested holder classes laid out like a generated R
 * class, so SDK code can refer to them through one class. Most fields copy their value from the
 * app's R class, while the attr IDs and the styleable array are written as literal numbers. The
 * styleable array and its index constants only work together: each index names a position in the
 * array.
 */
package com.fentario.OBSDK;

import fr.torrolix.midezo.clone.R;

public final class SdkResources {
  /**
   * Only static fields live here, so the private constructor keeps the class and each nested
   * holder from being instantiated.
   */
  private SdkResources() {
  }

  public static final class attr {
    private attr() {
    }

    /**
     * These literal IDs reappear, in this order, in styleable.SFWebViewWidget; if one changes, the
     * array must change with it or the index constants point at the wrong attribute.
     */
    public static int ob_installation_key = 2130969754;

    public static int ob_widget_id = 2130969755;

    public static int ob_widget_index = 2130969756;
  }

  public static final class bool {
    private bool() {
    }

    /**
     * Assigned from R when the class initializes, so these follow the app's own resource IDs
     * instead of fixed numbers.
     */
    public static int isTablet = R.bool.isTablet;

    public static int obsdk_isTablet = R.bool.obsdk_isTablet;
  }

  public static final class color {
    private color() {
    }

    public static int black = R.color.black;

    public static int colorAccent = R.color.colorAccent;

    public static int colorPrimary = R.color.colorPrimary;

    public static int colorPrimaryDark = R.color.colorPrimaryDark;

    public static int white = R.color.white;
  }

  public static final class dimen {
    private dimen() {
    }

    public static int activity_horizontal_margin = R.dimen.activity_horizontal_margin;

    public static int activity_vertical_margin = R.dimen.activity_vertical_margin;

    public static int font_size = R.dimen.font_size;
  }

  public static final class drawable {
    private drawable() {
    }

    public static int adchoices = R.drawable.adchoices;

    public static int ic_action_play_over_video = R.drawable.ic_action_play_over_video;

    public static int image_gradient = R.drawable.image_gradient;

    public static int outbrain_logo = R.drawable.outbrain_logo;

    public static int placeholder_image = R.drawable.placeholder_image;

    public static int recommendedbylarge = R.drawable.recommendedbylarge;

    public static int rounded_blue_border = R.drawable.rounded_blue_border;

    public static int rounded_blue_solid = R.drawable.rounded_blue_solid;

    public static int weekly_highlights_date_wrapper = R.drawable.weekly_highlights_date_wrapper;
  }

  public static final class id {
    private id() {
    }

    public static int ob_rec_cta_tv = R.id.ob_rec_cta_tv;

    public static int sf_read_more_gradient = R.id.sf_read_more_gradient;
  }

  public static final class string {
    private string() {
    }

    public static int action_settings = R.string.action_settings;

    public static int app_name = R.string.app_name;

    public static int article_txt_1 = R.string.article_txt_1;

    public static int article_txt_2 = R.string.article_txt_2;

    public static int article_txt_3 = R.string.article_txt_3;
  }

  public static final class style {
    private style() {
    }

    public static int AppTheme = R.style.AppTheme;

    public static int AppTheme_AppBarOverlay = R.style.AppTheme_AppBarOverlay;

    public static int AppTheme_NoActionBar = R.style.AppTheme_NoActionBar;

    public static int AppTheme_PopupOverlay = R.style.AppTheme_PopupOverlay;
  }

  public static final class styleable {
    private styleable() {
    }

    public static int[] SFWebViewWidget = new int[] { 2130969754, 2130969755, 2130969756 };

    /**
     * Each index is a position in SFWebViewWidget: index 1 yields 2130969755, which equals
     * attr.ob_widget_id.
     */
    public static int SFWebViewWidget_ob_installation_key = 0;

    public static int SFWebViewWidget_ob_widget_id = 1;

    public static int SFWebViewWidget_ob_widget_index = 2;
  }
}
