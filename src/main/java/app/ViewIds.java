package app;

import co.iron.psvql.R;

/**
 * The ids of views that screens look up by hand.
 */
public final class ViewIds {

  private ViewIds() {
  }

  public static final int close_button = R.id.close_button;
  public static final int download = R.id.download;
  public static final int whatsApp = R.id.whatsApp;
  public static final int facebook = R.id.facebook;
  public static final int more_option = R.id.more_option;
  public static final int iv_poster = R.id.iv_poster;
  public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;
  public static final int tvMainHeading = R.id.tvMainHeading;
  public static final int tvSubHeading = R.id.tvSubHeading;
  public static final int clMyVideos = R.id.clMyVideos;
  public static final int ivMyVideoLogo = R.id.ivMyVideoLogo;
}
