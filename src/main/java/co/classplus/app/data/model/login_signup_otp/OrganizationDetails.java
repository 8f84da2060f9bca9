/*
 * Holds the org's identity, counts and feature switches as Gson reads them from JSON. Most
 * switches stay raw ints, exactly as sent, rather than booleans. contactUs is kept as an unparsed
 * JsonElement. Every field has a getter, and most have setters, so a stored copy can be changed in
 * place. Gson matches fields by their SerializedName keys, so where a field sits in the class does
 * not matter to parsing.
 */
package co.classplus.app.data.model.login_signup_otp;

import co.classplus.app.data.model.jwplayer.HelpVideoData;
import com.google.gson.JsonElement;
import co.classplus.app.data.model.drawer.DrawerOptionsModel;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * The org's details and settings, kept with the session.
 */
public class OrganizationDetails {

  @SerializedName("orgId")
  private int orgId;

  @SerializedName("orgCode")
  private String orgCode;

  @SerializedName("orgName")
  private String orgName;

  @SerializedName("appIconUrl")
  private String appIconUrl;

  /**
   * Each switch stored as an int reads 0 when its key is absent. Callers must compare the int
   * themselves, because nothing here turns it into a boolean.
   */
  @SerializedName("isStoreEnabled")
  private int isStoreEnabled;

  @SerializedName("isResourcesFeature")
  private int isResourcesFeature;

  @SerializedName("isContentStoreFeature")
  private int isContentStoreFeature;

  @SerializedName("isGroupStudyEnabled")
  private int isGroupStudyEnabled;

  /**
   * Null when the org sends no help videos. Each entry is a HelpVideoData.
   */
  @SerializedName("helpVideos")
  private ArrayList<HelpVideoData> helpVideos;

  /**
   * Kept as a plain string as sent. This class never uses it itself.
   */
  @SerializedName("youtubeKey")
  private String youtubeKey;

  @SerializedName("isWatermarkActive")
  private int isWatermarkActive;

  @SerializedName("isWebSocketEnabled")
  private int isWebSocketEnabled;

  @SerializedName("facebookAppId")
  private String facebookAppId;

  /**
   * The totals are ints copied as sent, and a missing key reads 0. Nothing keeps them consistent
   * with one another.
   */
  @SerializedName("totalStudents")
  private int totalStudents;

  /**
   * Dates stay as strings here. Any parsing, and its format, belongs to the reader.
   */
  @SerializedName("orgCreatedDate")
  private String orgCreatedDate;

  @SerializedName("totalSignedUp")
  private int totalSignedUp;

  @SerializedName("totalStudyMaterial")
  private int totalStudyMaterial;

  @SerializedName("appUsageStartDate")
  private String appUsageStartDate;

  @SerializedName("youtubeHtml")
  private int youtubeHtml;

  @SerializedName("uxCamEnabled")
  private int uxCamEnabled;

  @SerializedName("restrictScreenCast")
  private int restrictScreenCast;

  /**
   * Kept as a raw JsonElement, so any JSON shape is accepted: object, array, string or null. A
   * reader must check the element's type before reading from it.
   */
  @SerializedName("contactUs")
  private JsonElement contactUs;

  /**
   * Plain string lists, null when their keys are absent. Nothing here checks the names or removes
   * duplicates.
   */
  @SerializedName("features")
  private ArrayList<String> features;

  @SerializedName("tabs")
  private ArrayList<String> tabs;

  /**
   * Null when absent. Each entry is a DrawerOptionsModel.
   */
  @SerializedName("drawerOptions")
  private ArrayList<DrawerOptionsModel> drawerOptions;

  public int getOrgId() {
    return orgId;
  }

  public void setOrgId(int orgId) {
    this.orgId = orgId;
  }

  public String getOrgCode() {
    return orgCode;
  }

  public void setOrgCode(String orgCode) {
    this.orgCode = orgCode;
  }

  public String getOrgName() {
    return orgName;
  }

  public void setOrgName(String orgName) {
    this.orgName = orgName;
  }

  public int getIsStoreEnabled() {
    return isStoreEnabled;
  }

  public void setIsStoreEnabled(int isStoreEnabled) {
    this.isStoreEnabled = isStoreEnabled;
  }

  public int getIsContentStoreFeature() {
    return isContentStoreFeature;
  }

  public void setIsContentStoreFeature(int isContentStoreFeature) {
    this.isContentStoreFeature = isContentStoreFeature;
  }

  public int getIsGroupStudyEnabled() {
    return isGroupStudyEnabled;
  }

  public void setIsGroupStudyEnabled(int isGroupStudyEnabled) {
    this.isGroupStudyEnabled = isGroupStudyEnabled;
  }

  public ArrayList<HelpVideoData> getHelpVideos() {
    return helpVideos;
  }

  public void setHelpVideos(ArrayList<HelpVideoData> helpVideos) {
    this.helpVideos = helpVideos;
  }

  public String getYoutubeKey() {
    return youtubeKey;
  }

  public void setYoutubeKey(String youtubeKey) {
    this.youtubeKey = youtubeKey;
  }

  public int getIsWatermarkActive() {
    return isWatermarkActive;
  }

  public void setIsWatermarkActive(int isWatermarkActive) {
    this.isWatermarkActive = isWatermarkActive;
  }

  public int getIsWebSocketEnabled() {
    return isWebSocketEnabled;
  }

  public void setIsWebSocketEnabled(int isWebSocketEnabled) {
    this.isWebSocketEnabled = isWebSocketEnabled;
  }

  public String getFacebookAppId() {
    return facebookAppId;
  }

  public void setFacebookAppId(String facebookAppId) {
    this.facebookAppId = facebookAppId;
  }

  public int getTotalStudents() {
    return totalStudents;
  }

  public void setTotalStudents(int totalStudents) {
    this.totalStudents = totalStudents;
  }

  public String getOrgCreatedDate() {
    return orgCreatedDate;
  }

  public void setOrgCreatedDate(String orgCreatedDate) {
    this.orgCreatedDate = orgCreatedDate;
  }

  public int getTotalSignedUp() {
    return totalSignedUp;
  }

  public void setTotalSignedUp(int totalSignedUp) {
    this.totalSignedUp = totalSignedUp;
  }

  public int getTotalStudyMaterial() {
    return totalStudyMaterial;
  }

  public void setTotalStudyMaterial(int totalStudyMaterial) {
    this.totalStudyMaterial = totalStudyMaterial;
  }

  public String getAppUsageStartDate() {
    return appUsageStartDate;
  }

  public void setAppUsageStartDate(String appUsageStartDate) {
    this.appUsageStartDate = appUsageStartDate;
  }

  public int getYoutubeHtml() {
    return youtubeHtml;
  }

  public void setYoutubeHtml(int youtubeHtml) {
    this.youtubeHtml = youtubeHtml;
  }

  public int getUxCamEnabled() {
    return uxCamEnabled;
  }

  public void setUxCamEnabled(int uxCamEnabled) {
    this.uxCamEnabled = uxCamEnabled;
  }

  public int getRestrictScreenCast() {
    return restrictScreenCast;
  }

  public void setRestrictScreenCast(int restrictScreenCast) {
    this.restrictScreenCast = restrictScreenCast;
  }

  public JsonElement getContactUs() {
    return contactUs;
  }

  public void setContactUs(JsonElement contactUs) {
    this.contactUs = contactUs;
  }

  public ArrayList<String> getFeatures() {
    return features;
  }

  public void setFeatures(ArrayList<String> features) {
    this.features = features;
  }

  public ArrayList<String> getTabs() {
    return tabs;
  }

  public void setTabs(ArrayList<String> tabs) {
    this.tabs = tabs;
  }

  public ArrayList<DrawerOptionsModel> getDrawerOptions() {
    return drawerOptions;
  }

  public void setDrawerOptions(ArrayList<DrawerOptionsModel> drawerOptions) {
    this.drawerOptions = drawerOptions;
  }

  /**
   * Maps the isResourcesFeature key. Like the other switches, it is a raw int.
   */
  public int getIsResourcesFeature() {
    return isResourcesFeature;
  }

  public void setIsResourcesFeature(int isResourcesFeature) {
    this.isResourcesFeature = isResourcesFeature;
  }

  /**
   * appIconUrl has a getter but no setter, so only parsing fills it.
   */
  public String getAppIconUrl() {
    return appIconUrl;
  }

  /**
   * Declared after the methods, but Gson still fills it from its key. It has no setter, so it
   * changes only by parsing, and a missing key reads 0.
   */
  @SerializedName("isOfflineDownloadDisabled")
  private int isOfflineDownloadDisabled;

  public int getIsOfflineDownloadDisabled() {
    return isOfflineDownloadDisabled;
  }
}
