/*
 * Wraps one TestLink under the "data" key. setData lets a caller supply or replace the link
 * without parsing.
 */
package co.classplus.app.data.model.student;

import com.google.gson.annotations.SerializedName;

/** The answer to a student's request for a test's link: where and how the test is taken. */
public class TestLinkModel {

  @SerializedName("data")
  private TestLink data;

  public TestLink getData() {
    return data;
  }

  public void setData(TestLink data) {
    this.data = data;
  }

  /** A test's link: the web address, or the native test's id and access token. */
  public static class TestLink {

    /**
     * A primitive int, so it reads 0 when the key is missing, while isNative below is an Integer
     * and reads null.
     */
    @SerializedName("onlineTestType")
    private int onlineTestType;

    @SerializedName("url")
    private String url;

    /**
     * Unboxing getIsNative() directly throws NullPointerException when the key was absent, so
     * check for null first.
     */
    @SerializedName("isNative")
    private Integer isNative;

    @SerializedName("testId")
    private String testId;

    @SerializedName("cmsAccessToken")
    private String cmsAccessToken;

    public int getOnlineTestType() {
      return onlineTestType;
    }

    public String getUrl() {
      return url;
    }

    public Integer getIsNative() {
      return isNative;
    }

    public String getTestId() {
      return testId;
    }

    public String getCmsAccessToken() {
      return cmsAccessToken;
    }
  }
}
