/*
 * Mutable Gson model of a scoreboard card. It holds a title plus a ScoreboardCard, which in turn
 * holds two Info blocks, a background image link, a call-to-action and a Footer. The nested
 * classes are static members reused by type, so one Info class serves both the "info" and "info2"
 * keys. Each nested object is null when its key is missing. A caller reaching for
 * getScoreboardCard().getFooter().getDeeplink() must therefore check each step.
 */
package co.classplus.app.data.model.peerchallenge;

import co.classplus.app.data.model.common.deeplink.DeeplinkModel;
import co.classplus.app.data.model.wellenia.CTAModel;
import com.google.gson.annotations.SerializedName;

/** The scoreboard card on a student's batch. */
public class ScoreBoardSummary {

  @SerializedName("title")
  private String title;

  @SerializedName("scoreboardCard")
  private ScoreboardCard scoreboardCard;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public ScoreboardCard getScoreboardCard() {
    return scoreboardCard;
  }

  public void setScoreboardCard(ScoreboardCard scoreboardCard) {
    this.scoreboardCard = scoreboardCard;
  }


  /**
   * The card body. It is static, so Gson can create it without an enclosing ScoreBoardSummary
   * instance.
   */
  public static class ScoreboardCard {

    @SerializedName("info")
    private Info info;

    /**
     * Second block of the same Info shape, parsed on its own from "info2"; it can be present while
     * "info" is absent, and the reverse.
     */
    @SerializedName("info2")
    private Info info2;

    @SerializedName("backgroundUrl")
    private String backgroundUrl;

    /**
     * The call-to-action is read as a CTAModel under "cta"; it is null when absent.
     */
    @SerializedName("cta")
    private CTAModel cta;

    @SerializedName("footer")
    private Footer footer;

    public Info getInfo() {
      return info;
    }

    public void setInfo(Info info) {
      this.info = info;
    }

    public Info getInfo2() {
      return info2;
    }

    public void setInfo2(Info info2) {
      this.info2 = info2;
    }

    public String getBackgroundUrl() {
      return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
      this.backgroundUrl = backgroundUrl;
    }

    public CTAModel getCta() {
      return cta;
    }

    public void setCta(CTAModel cta) {
      this.cta = cta;
    }

    public Footer getFooter() {
      return footer;
    }

    public void setFooter(Footer footer) {
      this.footer = footer;
    }

  }

  /**
   * One block of icon, heading and subheading, each kept as the string sent and null when absent.
   */
  public static class Info {

    @SerializedName("icon")
    private String icon;

    @SerializedName("heading")
    private String heading;

    @SerializedName("subHeading")
    private String subHeading;

    public String getIcon() {
      return icon;
    }

    public void setIcon(String icon) {
      this.icon = icon;
    }

    public String getHeading() {
      return heading;
    }

    public void setHeading(String heading) {
      this.heading = heading;
    }

    public String getSubHeading() {
      return subHeading;
    }

    public void setSubHeading(String subHeading) {
      this.subHeading = subHeading;
    }

  }

  /**
   * The card's bottom row: like FooterCard, but with a right icon as well.
   */
  public static class Footer {

    @SerializedName("leftIcon")
    private String leftIcon;

    @SerializedName("rightIcon")
    private String rightIcon;

    @SerializedName("text")
    private String text;

    @SerializedName("textColor")
    private String textColor;

    /**
     * Null when the JSON has no "deeplink", so check it before following it.
     */
    @SerializedName("deeplink")
    private DeeplinkModel deeplink;

    public String getLeftIcon() {
      return leftIcon;
    }

    public void setLeftIcon(String leftIcon) {
      this.leftIcon = leftIcon;
    }

    public String getRightIcon() {
      return rightIcon;
    }

    public void setRightIcon(String rightIcon) {
      this.rightIcon = rightIcon;
    }

    public String getText() {
      return text;
    }

    public void setText(String text) {
      this.text = text;
    }

    public String getTextColor() {
      return textColor;
    }

    public void setTextColor(String textColor) {
      this.textColor = textColor;
    }

    public DeeplinkModel getDeeplink() {
      return deeplink;
    }

    public void setDeeplink(DeeplinkModel deeplink) {
      this.deeplink = deeplink;
    }

  }

}
