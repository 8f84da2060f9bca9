/*
 * Keeps the app's session, user, org and cache values in one private SharedPreferences file and
 * forwards backend calls to ApiService. Most network methods return the ApiService Single
 * unchanged, so subscribing and threading are left to the caller. requestOrgSettings is the
 * exception: it subscribes itself on the IO scheduler, caches the result and posts it to LiveData.
 * Some calls take their token from the caller; others read it themselves through getAuthorization
 * or their org id through getOrgId, so after logout those calls send null or -1. Stored objects
 * are JSON strings written by one Gson.
 */
package app.data;

import app.deeplink.DeeplinkRouter;
import co.classplus.app.data.model.studentprofile.TabsResponseModel;
import co.classplus.app.data.model.studentprofile.batch.BatchProgressResponse;
import co.classplus.app.data.model.studentprofile.course.CoursesTabResponse;
import co.classplus.app.data.model.studentprofile.info.InfoResponseModel;
import co.classplus.app.data.model.studentprofile.payments.PaymentsResponseModel;
import co.classplus.app.data.model.notices.history.AttachmentResponse;
import app.data.network.ProgressRequestBody;
import okhttp3.MultipartBody;
import co.classplus.app.data.model.batch.tests.BatchTestsModel;
import co.classplus.app.data.model.homework.AssignmentStudentModel;
import co.classplus.app.data.model.homework.HomeworkListModel;
import co.classplus.app.data.model.studentlist.StudentListModel;
import co.classplus.app.data.model.student.TestLinkModel;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import app.core.main.data.network.response.ApiResponse;
import app.data.network.ApiService;
import co.classplus.app.data.model.batchV2.BatchesListingModel;
import co.classplus.app.data.model.callnhelp.CallbackRequestResponse;
import co.classplus.app.data.model.base.BaseResponseModel;
import co.classplus.app.data.model.chat.CreateConversationResponse;
import co.classplus.app.data.model.chatV2.ChatUsersResponseModel;
import co.classplus.app.data.model.chatV2.ParticipantsResponseModel;
import co.classplus.app.data.model.chatV2.filters.FiltersData;
import app.coupon.response.GraphQlResponse;
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponDetailsModel;
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponListResponse;
import co.classplus.app.ui.tutor.couponManagement.couponModels.StudentsResponse;
import co.classplus.app.data.model.leaderboard.LeaderboardResponse;
import co.classplus.app.data.model.grow.common.PosterFilterTagsResponseModel;
import co.classplus.app.data.model.grow.posters.PostersModel;
import co.classplus.app.data.model.grow.videos.VideoCollateralFiltersResponse;
import co.classplus.app.data.model.grow.videos.VideoTemplatesModel;
import app.platform.core.ui.feature.payments.model.FeeRecordCreateResponse;
import co.classplus.app.data.model.enquiry.EnquiriesResponse;
import co.classplus.app.data.model.payments.feerecord.FeeRecordModel;
import co.classplus.app.data.model.batch.list.BatchDetailResponseModel;
import co.classplus.app.data.model.batch.batchtiming.BatchTimingModel;
import co.classplus.app.data.model.batch.list.ResourceStatusResponseModel;
import co.classplus.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.classplus.app.data.model.batch.settings.SurveyHashResponse;
import co.classplus.app.data.model.batchV2.ArchiveBatchesResponse;
import co.classplus.app.data.model.jwplayer.HelpVideoData;
import co.classplus.app.data.model.notices.history.AnnouncementsResponse;
import co.classplus.app.data.model.notices.history.NoticeHistoryResponse;
import co.classplus.app.data.model.login_signup_otp.GenerateOtp;
import co.classplus.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.classplus.app.data.model.login_signup_otp.OrganizationDetails;
import co.classplus.app.data.model.login_signup_otp.RefreshTokenResponse;
import co.classplus.app.data.model.payments.settings.FeeSettingsModel;
import co.classplus.app.data.model.payments.zentelix.CreateLeadResponse;
import co.classplus.app.data.model.splash.BlockedPackagesResponse;
import co.classplus.app.data.model.splash.OrgSettingsResponse;
import co.classplus.app.data.model.bundlerecommendation.CartResponseModel;
import co.classplus.app.data.model.videostore.course.CourseListModel;
import co.classplus.app.data.model.dynamicStore.DynamicStoreTabsResponse;
import co.classplus.app.data.model.videostore.storetabs.StoreTabsModel;
import co.classplus.app.data.model.videostore.overview.CourseCouponsModel;
import co.classplus.app.data.model.videostore.contentupdates.GetQuasaLixModel;
import co.classplus.app.data.model.videostore.overview.GetOverviewModel;
import co.classplus.app.utils.AppConstants;
import co.classplus.app.data.model.freeresources.TagsListModel;
import co.classplus.app.data.model.resources.FreeResourceV2ApiModel;
import com.google.gson.JsonElement;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import co.classplus.app.data.model.antmedia.createSessionRM.CreateOVLiveSessionResponseModel;
import co.classplus.app.data.model.antmedia.models.getExistingSession.GetExistingSessionResponseModel;
import co.classplus.app.data.model.liveClasses.EndLiveClassResponseModel;

/**
 * The app's data: the session and settings, kept in SharedPreferences, and the backend calls.
 * Keys are grouped by prefix so that logout can clear the user's data, the session's tokens and
 * the cache apart: "user_", "auth_" and "cache_".
 */
@Singleton
public class DataManager {

  /**
   * Name of the single preferences file that every key lives in. Renaming it would leave all
   * values stored under the old name unread.
   */
  private static final String PREFS = "app_prefs";

  /**
   * Opened once in the constructor and shared by every getter and setter. Because the class is a
   * singleton, the whole app reads and writes one copy.
   */
  private final SharedPreferences prefs;
  private final ApiService api;
  /**
   * One Gson serves every JSON value kept in preferences: org details, help videos, permission
   * maps, content items and the cached org settings.
   */
  private final Gson gson = new Gson();

  @Inject
  public DataManager(Application application, ApiService api) {
    // MODE_PRIVATE restricts the file to this app.
    this.prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    this.api = api;
  }

  /**
   * apply() updates the in-memory values at once and writes to disk in the background, so a get
   * right after a put already sees the new value.
   */
  private void put(String key, String value) {
    prefs.edit().putString(key, value).apply();
  }

  private void put(String key, int value) {
    prefs.edit().putInt(key, value).apply();
  }

  private void put(String key, boolean value) {
    prefs.edit().putBoolean(key, value).apply();
  }

  /**
   * Removes every key that starts with the prefix in one editor and commits them with a single
   * apply. For example, clear("auth_") drops auth_access_token, auth_refresh_token and
   * auth_fcm_token but keeps user_id. permissions_map and permission_dialog_map carry none of the
   * three prefixes, so none of the clear methods ever removes them.
   */
  private void clear(String prefix) {
    SharedPreferences.Editor editor = prefs.edit();
    // Removals go to the editor and take effect only at apply, so the map being looped over is not
    // changed inside the loop.
    for (String key : prefs.getAll().keySet()) {
      if (key.startsWith(prefix)) editor.remove(key);
    }
    editor.apply();
  }

  // Backend calls

  public LiveData<ApiResponse<OrgSettingsResponse>> requestOrgSettings(String countryCode,
      String timeZone, int orgId, String orgCode) {
    // The LiveData is returned at once while still empty; its value arrives later from the IO
    // thread.
    MutableLiveData<ApiResponse<OrgSettingsResponse>> result = new MutableLiveData<>();
    // Unlike the other calls, this one subscribes here on Schedulers.io(), so the caller only
    // observes the returned LiveData.
    api.getOrgSettings(countryCode, timeZone, orgId, orgCode)
        .subscribeOn(Schedulers.io())
        .subscribe(response -> {
          // The response is cached as JSON before the success is posted, so an observer reacting
          // to Success can already read cachedOrgSettingsJson.
          put("cache_org_settings", gson.toJson(response));
          // postValue is used because this runs off the main thread. If two values are posted
          // before the main thread runs, observers receive only the last one.
          result.postValue(new ApiResponse.Success<>(response));
        }, throwable -> result.postValue(new ApiResponse.Error(throwable)));
    return result;
  }

  public Single<GenerateOtp> sendOtpApi(JsonObject params) {
    return api.sendOtp(params);
  }

  public Single<GenerateOtp> sendVoiceOtpApi(JsonObject params) {
    return api.sendVoiceOtp(params);
  }

  public Single<JsonObject> verifyOtpApi(JsonObject params) {
    return api.verifyOtp(params);
  }

  public Single<JsonObject> signUpApi(JsonObject params) {
    return api.signUp(params);
  }

  /** The OTP check as the login screen's presenter calls it. */
  public Single<JsonObject> loginWithOtp(JsonObject params) {
    // Identical to verifyOtpApi; both end in api.verifyOtp with the same params.
    return api.verifyOtp(params);
  }

  /** Sign-up as the sign-up screen calls it. */
  public Single<JsonObject> signUp(JsonObject params) {
    // Identical to signUpApi.
    return api.signUp(params);
  }

  /** The org's details for a visitor: logs the visitor in as a guest of the org. */
  public Single<JsonObject> getOrgDetails(JsonObject body) {
    return api.guestLogin(body);
  }

  public Single<RefreshTokenResponse> refreshToken(JsonObject body) {
    return api.refreshToken(body);
  }

  /**
   * This getOrgDetails overload is chosen by its argument. A String authorization reaches
   * api.getOrgDetails, while a JsonObject body reaches api.guestLogin.
   */
  public Single<OrgDetailsResponse> getOrgDetails(String authorization) {
    return api.getOrgDetails(authorization);
  }

  public Single<FeeSettingsModel> getFeeSettings(String authorization, Integer tutorId) {
    return api.getFeeSettings(authorization, tutorId);
  }

  public Single<JsonObject> updateDeviceToken(String authorization, JsonObject body) {
    return api.updateDeviceToken(authorization, body);
  }

  public Single<BlockedPackagesResponse> getBlockedPackages(String authorization) {
    return api.getBlockedPackages(authorization);
  }

  public Single<CreateLeadResponse> submitInstalment(String authorization, JsonObject body) {
    return api.submitInstalment(authorization, body);
  }

  public Single<BatchesListingModel> getBatches(String authorization, String search, String sortBy,
      int offset, int limit, int archived) {
    // Paging arguments come in offset-then-limit order here, the reverse of getStoreCourses.
    return api.getBatches(authorization, search, sortBy, offset, limit, archived);
  }

  /** A student's batches; a parent's call names the child's student id. */
  public Single<BatchesListingModel> getStudentBatches(String authorization, Integer studentId,
      String search, String sortBy, int offset, int limit) {
    // studentId may be null and is passed through as given.
    return api.getStudentBatches(authorization, studentId, search, sortBy, offset, limit);
  }

  /** A page of a test's ranks: of a batch's test, or of the test narrowed to some batches ("1,2"). */
  public Single<LeaderboardResponse> getTestLeaderboard(String authorization, int testId,
      Integer batchTestId, String batchIds, int offset, int limit) {
    return api.getTestLeaderboard(authorization, testId, batchTestId, batchIds, offset, limit);
  }

  /** A page of the ranks of a course's content. */
  public Single<LeaderboardResponse> getCourseLeaderboard(String authorization, int courseId,
      int contentId, int offset, int limit) {
    // contentId is required here, and offset precedes limit, as in getBatches.
    return api.getCourseLeaderboard(authorization, courseId, contentId, offset, limit);
  }

  /** A request to join the batch of that code, for the student (or a parent's child). */
  public Single<BaseResponseModel> joinBatch(String authorization, Integer studentId, JsonObject body) {
    return api.joinBatch(authorization, studentId, body);
  }

  public Single<CallbackRequestResponse> requestCallback(String authorization, JsonObject body) {
    return api.requestCallback(authorization, body);
  }

  // Home cards

  /** A home tab's cards, or one card's content: what the backend answers for the query. */
  public Single<JsonObject> getCards(String query, String cacheKey) {
    // Builds a body holding "query" and "cacheKey". Gson's addProperty turns a null argument into
    // JSON null instead of leaving the member out.
    JsonObject body = new JsonObject();
    body.addProperty("query", query);
    body.addProperty("cacheKey", cacheKey);
    // The token comes from the stored session rather than from the caller, so after clearAuthData
    // this call goes out with a null token.
    return api.getCards(getAccessToken(), body);
  }

  // Store and courses

  public Single<CourseListModel> getStoreCourses(String authorization, String tabCategory,
      String search, Integer sortId, String filterIds, String categoryIds, int limit, int offset) {
    // Here limit precedes offset, which is the reverse of getBatches, so callers must watch the
    // order.
    return api.getStoreCourses(authorization, tabCategory, search, sortId, filterIds, categoryIds,
        limit, offset);
  }

  /**
   * The three-argument overload passes refresh straight through. The four-argument overload below
   * passes toStoreEvent and a status instead.
   */
  public Single<GetOverviewModel> getCourseOverview(String authorization, int courseId,
      boolean refresh) {
    return api.getCourseOverview(authorization, courseId, refresh);
  }

  /** The coupons that apply to a course: a GraphQL query whose variables carry the token. */
  public Single<CourseCouponsModel> getCourseCoupons(JsonObject query) {
    return api.getCourseCoupons(query);
  }

  /**
   * Answers with a cart response. The purchase itself is posted separately, through
   * postCoursePurchase or placeOrder, which share one endpoint.
   */
  public Single<CartResponseModel> createCourseOrder(String authorization, JsonObject body) {
    return api.createCourseOrder(authorization, body);
  }

  public Single<BaseResponseModel> postCoursePurchase(String authorization, JsonObject body) {
    return api.postCoursePurchase(authorization, body);
  }

  /** A page of the course's content updates. */
  public Single<GetQuasaLixModel> getCourseUpdates(String authorization, int courseId, int limit,
      int offset) {
    // limit precedes offset, as in getStoreCourses.
    return api.getCourseUpdates(authorization, courseId, limit, offset);
  }

  public Single<BaseResponseModel> acceptCourseUpdates(String authorization, int courseId) {
    // The body holds only the course id, stored as a JSON number under "courseId".
    JsonObject body = new JsonObject();
    body.addProperty("courseId", courseId);
    return api.acceptCourseUpdates(authorization, body);
  }

  // Store tabs, video store, course overview, resell

  /** The store's tabs for a query. */
  public Single<DynamicStoreTabsResponse> getStoreTabs(String authorization, String query) {
    return api.getStoreTabs(authorization, query);
  }

  /** The video store's tabs of courses. */
  public Single<StoreTabsModel> getVideoStoreTabs(String authorization) {
    return api.getVideoStoreTabs(authorization);
  }

  /** The hashes of the surveys already shown on this device. */
  public java.util.Set<String> getShownSurveyHashes() {
    // The set that getStringSet returns must not be modified, so it is copied into a new HashSet.
    // On first use the default is an empty set.
    return new java.util.HashSet<>(prefs.getStringSet("user_shown_survey_hashes", new java.util.HashSet<>()));
  }

  public void addShownSurveyHash(String hash) {
    // Reads the set, adds to it and writes it back. Adding a hash that is already present leaves
    // the stored set unchanged.
    java.util.Set<String> shown = getShownSurveyHashes();
    shown.add(hash);
    // The fresh copy is written rather than the instance that preferences handed out, so the
    // change is recorded.
    prefs.edit().putStringSet("user_shown_survey_hashes", shown).apply();
  }

  // Course overview, resell, sign-ups, EMI schemes

  /** The GraphQL page of a course's coupons or its price, as the query's mapper answers. */
  public Single<co.classplus.app.data.model.videostore.overview.CouponOverviewResponse> queryGraphQl(JsonObject query) {
    return api.queryGraphQl(query);
  }

  /** A coupon redeemed or reversed. */
  public Single<co.classplus.app.data.model.videostore.overview.GraphQlMutationResponse> mutateGraphQl(JsonObject query) {
    return api.mutateGraphQl(query);
  }

  public Single<JsonObject> fetchMaxDiscount(JsonObject query) {
    return api.fetchMaxDiscount(query);
  }

  public Single<GetOverviewModel> getCourseOverview(String authorization, int courseId,
      boolean toStoreEvent, Integer status) {
    // The four-argument overload; status may be null and is passed through as is.
    return api.getCourseOverview(authorization, courseId, toStoreEvent, status);
  }

  /** The state the overview shows for the purchase's tax: the one last chosen. */
  public String getOverviewStates() {
    // Returns only the stored state name, not its key; setSelectedState writes both.
    return getStates();
  }

  public void saveSelectedState(String stateKey, String stateName) {
    // Same as setSelectedState. Both key and name go under user_ keys, so clearUserData forgets
    // the chosen state.
    setSelectedState(stateKey, stateName);
  }

  public String getSelectedId() {
    // Stored under a cache_ key, so clearCacheData forgets it; null until set.
    return prefs.getString("cache_selected_content_id", null);
  }

  public void setSelectedId(String id) {
    put("cache_selected_content_id", id);
  }

  /** Keeps a course's video on the device, by its id. */
  public void saveContentItem(app.client.core.data.local.entity.ContentItem item) {
    // Keeps one preference per item. An item with id 42 goes under cache_content_item_42 as that
    // item's JSON, and saving the same id again replaces it.
    put("cache_content_item_" + item.id, gson.toJson(item));
  }

  /** The list position of a kept video, or -1. */
  public int getIndexOfId(String id) {
    // Reads the key that saveContentItem wrote. A missing key gives -1 without any parsing;
    // otherwise the stored item's index field is returned.
    String json = prefs.getString("cache_content_item_" + id, null);
    return json == null ? -1
        : gson.fromJson(json, app.client.core.data.local.entity.ContentItem.class).index;
  }

  public Single<BaseResponseModel> addCourseToLibrary(String token, JsonObject body) {
    return api.addCourseToLibrary(token, body);
  }

  public Single<co.classplus.app.data.model.videostore.overview.live.LiveSessionResponse> getStudentLiveSession(String token,
      JsonObject body) {
    return api.getStudentLiveSession(token, body);
  }

  public Single<co.classplus.app.data.model.videostore.overview.live.LiveSessionResponse> getTutorLiveSession(String token,
      JsonObject body) {
    return api.getTutorLiveSession(token, body);
  }

  public Single<co.classplus.app.data.model.videostore.overview.LikeStatusResponse> updateStatus(String token, JsonObject body) {
    return api.updateStatus(token, body);
  }

  /**
   * The page is addressed by a url the caller supplies, not by limit and offset.
   */
  public Single<CourseListModel> fetchCourseListPage(String token, String url) {
    return api.fetchCourseListPage(token, url);
  }

  public Single<co.classplus.app.data.model.videostore.overview.live.UpcomingLivesResponse> getUpcomingLives(String token,
      int courseId, int isActive, int limit, int offset) {
    // isActive is an int flag, and limit precedes offset.
    return api.getUpcomingLives(token, courseId, isActive, limit, offset);
  }

  /** Publishes (1) or unpublishes (0) a course. */
  public Single<co.classplus.app.data.model.videostore.overview.PublishUnpublishResponseModel> updateCourseStatus(String token,
      JsonObject body) {
    return api.updateCourseStatus(token, body);
  }

  public Single<BatchTabsOrderSettings> getBatchTabs(String token, int courseId) {
    return api.getBatchTabs(token, courseId);
  }

  public Single<co.classplus.app.data.model.bundlerecommendation.SignedPayloadResponse> updateCourse(String token,
      JsonObject body) {
    // Answers with a signed-payload response, the same type that getSignedPayload returns.
    return api.updateCourse(token, body);
  }

  public Single<BaseResponseModel> markCourseFeatured(String token, JsonObject body) {
    return api.markCourseFeatured(token, body);
  }

  public Single<co.classplus.app.data.model.bundlerecommendation.OrderStatusResponse> getOrderStatus(String token,
      String orderId) {
    return api.getOrderStatus(token, orderId);
  }

  public Single<co.classplus.app.data.model.bundlerecommendation.SignedPayloadResponse> getSignedPayload(String token) {
    return api.getSignedPayload(token);
  }

  /** A paid order made a purchase: the same call as postCoursePurchase. */
  public Single<BaseResponseModel> placeOrder(String token, JsonObject body) {
    return api.postCoursePurchase(token, body);
  }

  public Single<BaseResponseModel> activateCourse(String token, JsonObject body) {
    return api.activateCourse(token, body);
  }

  /** What resellers of the course may do: each permission's key and status. */
  public Single<BaseResponseModel> updateSharedPermissions(String token, int courseId,
      JsonObject body) {
    return api.updateSharedPermissions(token, courseId, body);
  }

  public Single<BaseResponseModel> deleteCourse(String token, int courseId) {
    return api.deleteCourse(token, courseId);
  }

  /** A page of the users who signed up in the org's app. */
  public Single<co.classplus.app.data.model.videostore.recommendCourse.SignupsResponse> getSignups(String token, int limit,
      int offset) {
    // limit precedes offset.
    return api.getSignups(token, limit, offset);
  }

  /** The EMI schemes the org's courses may be paid by. */
  public Single<co.classplus.app.data.model.payments.zentelix.ZenteLixSchemesResponse> getZenteLixSchemes(String token) {
    return api.getZenteLixSchemes(token);
  }

  // Coupons

  /** A coupon of the user's org by its code: a GraphQL query whose variables carry the token. */
  public Single<CouponBaseModel> getCoupon(JsonObject query) {
    return api.getCoupon(query);
  }

  /** Whether a discount amount is valid: a GraphQL validator query. */
  public Single<GraphQlResponse> getCouponAmount(JsonObject query) {
    return api.getCouponAmount(query);
  }

  public Single<CouponListResponse> getCoupons() {
    // This and the next three coupon calls read the stored token themselves, so they take no
    // authorization argument, and a logged-out session sends null.
    return api.getCoupons(getAuthorization());
  }

  public Single<CouponDetailsModel> getCouponDetails(String code) {
    return api.getCouponDetails(getAuthorization(), code);
  }

  public Single<StudentsResponse> getCouponStudents() {
    return api.getCouponStudents(getAuthorization());
  }

  public Single<BaseResponseModel> createCoupon(JsonObject body) {
    return api.createCoupon(getAuthorization(), body);
  }

  /** The state the user last chose for a purchase's tax, or null. */
  public String getStates() {
    // Reads only the name; setSelectedState stores the key beside it under
    // user_selected_state_key.
    return prefs.getString("user_selected_state_name", null);
  }

  public void setSelectedState(String stateKey, String stateName) {
    // Both values are kept under user_ keys, so clearUserData removes the chosen state along with
    // the user.
    put("user_selected_state_key", stateKey);
    put("user_selected_state_name", stateName);
  }

  public Single<PosterFilterTagsResponseModel> getPosterFilterTags(String authorization) {
    return api.getPosterFilterTags(authorization);
  }

  public Single<PostersModel> getPosters(String authorization, int filterTagId, int limit, int offset) {
    return api.getPosters(authorization, filterTagId, limit, offset);
  }

  public Single<BaseResponseModel> postPoster(String authorization, JsonObject body) {
    return api.postPoster(authorization, body);
  }

  public Single<VideoCollateralFiltersResponse> getVideoFilters(String authorization) {
    return api.getVideoFilters(authorization);
  }

  public Single<VideoTemplatesModel> getVideoTemplates(String authorization, String category,
      int limit, int offset) {
    return api.getVideoTemplates(authorization, category, limit, offset);
  }

  public Single<VideoTemplatesModel> getMyVideos(String authorization) {
    return api.getMyVideos(authorization);
  }

  public Single<BaseResponseModel> updateUserSettings(int userId, JsonObject body) {
    // userId is sent as a path argument together with the stored token. The next two calls follow
    // the same pattern.
    return api.updateUserSettings(getAuthorization(), userId, body);
  }

  public Single<BaseResponseModel> removeDevice(int userId, JsonObject body) {
    return api.removeDevice(getAuthorization(), userId, body);
  }

  public Single<BaseResponseModel> updateProfileSection(int userId, int sectionId, JsonObject body) {
    return api.updateProfileSection(getAuthorization(), userId, sectionId, body);
  }

  public Single<FeeRecordModel> getFeeRecordDetails(String token, int feeRecordId, Integer caretakerTutorId) {
    // caretakerTutorId may be null and is passed through. All four fee-record calls take it as
    // their last argument.
    return api.getFeeRecord(token, feeRecordId, caretakerTutorId);
  }

  public Single<BaseResponseModel> deleteFeeRecord(String token, int feeRecordId, Integer caretakerTutorId) {
    return api.deleteFeeRecord(token, feeRecordId, caretakerTutorId);
  }

  public Single<FeeRecordCreateResponse> createFeeRecord(String token, JsonObject body, Integer caretakerTutorId) {
    return api.createFeeRecord(token, body, caretakerTutorId);
  }

  public Single<FeeRecordCreateResponse> updateFeeRecord(String token, JsonObject body, Integer caretakerTutorId) {
    return api.updateFeeRecord(token, body, caretakerTutorId);
  }

  public Single<BaseResponseModel> updateEnquiry(String token, int enquiryId, JsonObject body, Integer caretakerTutorId) {
    return api.updateEnquiry(token, enquiryId, body, caretakerTutorId);
  }

  public Single<EnquiriesResponse> getEnquiries(String status, String followup) {
    // Reads the stored token; status and followup pass through unchanged.
    return api.getEnquiries(getAuthorization(), status, followup);
  }

  // Batch details: the user id the callers pass is the session's own; the token names the user.

  public Single<BatchDetailResponseModel> getBatchDetails(int userId, String batchCode) {
    return api.getBatchDetails(getAuthorization(), batchCode);
  }

  public Single<BatchDetailResponseModel> getBatchDetail(String token, String batchCode) {
    // Same endpoint as getBatchDetails, but with a token the caller supplies.
    return api.getBatchDetails(token, batchCode);
  }

  public Single<BatchDetailResponseModel> getStudentBatchDetails(int userId, String batchCode, Integer orgId) {
    // orgId may be null; the userId argument is not sent.
    return api.getStudentBatchDetails(getAuthorization(), batchCode, orgId);
  }

  public Single<BatchTabsOrderSettings> getBatchTabsOrder(String token, String batchCode) {
    return api.getBatchTabsOrder(token, batchCode);
  }

  /** A batch's classes on a day, a page at a time; myClasses "1" keeps the user's own, "0" all. */
  public Single<BatchTimingModel> fetchClassTimings(String token, int batchId, String date, String myClasses,
      int limit, int offset, String search) {
    return api.fetchClassTimings(token, batchId, date, myClasses, limit, offset, search);
  }

  public Single<ArchiveBatchesResponse> archiveBatch(int userId, JsonObject body) {
    return api.archiveBatch(getAuthorization(), body);
  }

  public Single<BaseResponseModel> deleteStudyMaterial(int userId, String batchCode, JsonObject body) {
    return api.updateStudyMaterial(getAuthorization(), batchCode, body);
  }

  public Single<ResourceStatusResponseModel> getResourceStatus(String token, String youtubeKey, String batchCode) {
    return api.getResourceStatus(token, youtubeKey, batchCode);
  }

  public Single<SurveyHashResponse> getSurveyMonkeyHash(String token, String orgCode, String entityType, String entityId) {
    return api.getSurveyHash(token, orgCode, entityType, entityId);
  }

  public Single<BaseResponseModel> endAgoraSession(int userId, Integer sessionId) {
    return api.endAgoraSession(getAuthorization(), sessionId);
  }

  public Single<BaseResponseModel> endSession(int userId, Integer sessionId) {
    // Only the stored token and the session id are sent, and the session id may be null.
    return api.endSession(getAuthorization(), sessionId);
  }

  // Batch resources: the list query (limit, offset, sortBy, search, tags) goes as query parameters.

  public Single<FreeResourceV2ApiModel> getBatchResources(String token, String batchCode, int folderId, JsonObject query) {
    // queryOf flattens the JsonObject into string query parameters before the call. The two
    // resource calls below do the same.
    return api.getBatchResources(token, batchCode, folderId, queryOf(query));
  }

  public Single<FreeResourceV2ApiModel> getStudentBatchResources(String token, String batchCode, int folderId, JsonObject query) {
    return api.getStudentBatchResources(token, batchCode, folderId, queryOf(query));
  }

  public Single<FreeResourceV2ApiModel> getFreeResources(String token, int folderId, JsonObject query) {
    return api.getFreeResources(token, folderId, queryOf(query));
  }

  /** The study material of a folder (0 for the top): its folders and files. */
  public Single<co.classplus.app.data.model.freeresources.StudyMaterialModel> getStudyMaterial(String token, int folderId) {
    return api.getStudyMaterial(token, folderId);
  }

  public Single<TagsListModel> getResourceTags(String token, int isBatch, String batchCode, String search) {
    return api.getResourceTags(token, isBatch, batchCode, search);
  }

  public Single<BaseResponseModel> deleteBatchResource(String token, String batchCode, int videoId) {
    // The api call takes videoId before batchCode, which is the reverse of this method's
    // parameters.
    return api.deleteBatchResource(token, videoId, batchCode);
  }

  public Single<BaseResponseModel> updateResourceVisibility(String token, String batchCode, int videoId, JsonObject body) {
    // Here too the api takes videoId before batchCode.
    return api.updateResourceVisibility(token, videoId, batchCode, body);
  }

  public Single<BaseResponseModel> renameBatchResource(String token, int videoId, JsonObject body) {
    return api.renameBatchResource(token, videoId, body);
  }

  public Single<BaseResponseModel> deleteBatchResourceFolder(String token, String batchCode, JsonObject body) {
    return api.deleteBatchResourceFolder(token, batchCode, body);
  }

  public Single<BaseResponseModel> renameFreeResource(String token, int videoId, JsonObject body) {
    return api.renameFreeResource(token, videoId, body);
  }

  public Single<BaseResponseModel> deleteFreeResources(String token, JsonObject body) {
    return api.deleteFreeResources(token, body);
  }

  public Single<BaseResponseModel> deleteResourceFolder(String token, JsonObject body) {
    return api.deleteResourceFolder(token, body);
  }

  public Single<BaseResponseModel> deleteVideoFolder(String token, JsonObject body) {
    return api.deleteVideoFolder(token, body);
  }

  /** The same tags as getResourceTags, under the name the add-video screen calls. */
  public Single<TagsListModel> getTags(String token, int isBatch, String batchCode, String search) {
    return getResourceTags(token, isBatch, batchCode, search);
  }

  public Single<co.classplus.app.data.model.resources.YoutubeItemModel> getYoutubeVideoDetails(String token, JsonObject body) {
    return api.getYoutubeVideoDetails(token, body);
  }

  public Single<co.classplus.app.data.model.resources.AddBatchVideoResponseModel> addResource(String token, String batchCode, JsonObject body) {
    return api.addBatchVideo(token, batchCode, body);
  }

  public Single<co.classplus.app.data.model.resources.AddBatchVideoResponseModel> addBatchResource(String token, JsonObject body) {
    return api.addFreeVideo(token, body);
  }

  /** A flat JSON object as query parameters; null members are left out. */
  private static java.util.Map<String, String> queryOf(JsonObject query) {
    // Builds a new map on every call. For example, {"limit":20,"search":null,"sortBy":"name"}
    // gives limit="20" and sortBy="name", with numbers turned into their string form.
    java.util.Map<String, String> map = new java.util.HashMap<>();
    for (java.util.Map.Entry<String, JsonElement> e : query.entrySet()) {
      // JSON nulls are dropped. A Java null cannot appear here, because a JsonObject stores nulls
      // as JsonNull.
      if (!e.getValue().isJsonNull()) {
        // getAsString works on primitives only. A nested object, or an array without exactly one
        // element, makes Gson throw, so callers must pass primitive members only.
        map.put(e.getKey(), e.getValue().getAsString());
      }
    }
    return map;
  }

  // Live classes: a session's details, start or resume, scheduling, and its end

  public Single<GetExistingSessionResponseModel> getLiveSessionDetails(String token, JsonObject body) {
    return api.getLiveSessionDetails(token, body);
  }

  public Single<GetExistingSessionResponseModel> getExistingSession(String token, int liveSessionId) {
    return api.getExistingSession(token, liveSessionId);
  }

  public Single<CreateOVLiveSessionResponseModel> startLiveSession(String token, int liveSessionId,
      JsonObject body) {
    return api.startLiveSession(token, liveSessionId, body);
  }

  public Single<CreateOVLiveSessionResponseModel> createLiveSession(String token, JsonObject body) {
    return api.createLiveSession(token, body);
  }

  public Single<EndLiveClassResponseModel> endLiveSession(String token, int liveSessionId,
      Integer showFeedback) {
    // showFeedback may be null and is passed through as is.
    return api.endLiveSession(token, liveSessionId, showFeedback);
  }

  // Announcements

  public Single<NoticeHistoryResponse> getNoticeHistory(String token, String batchCode, int limit, int offset, String batchFilter) {
    return api.getNoticeHistory(token, batchCode, limit, offset, batchFilter);
  }

  public Single<NoticeHistoryResponse> getCachedNoticeHistory(String token, String batchCode, int limit, int offset,
      String batchFilter, Integer ownerId) {
    // Takes the same arguments as getNoticeHistory plus ownerId, which may be null.
    return api.getCachedNoticeHistory(token, batchCode, limit, offset, batchFilter, ownerId);
  }

  public Single<BaseResponseModel> postNotice(String token, int courseId, int batchId, int ownerId) {
    // The body holds the three ids as JSON numbers under "courseId", "batchId" and "ownerId".
    JsonObject body = new JsonObject();
    body.addProperty("courseId", courseId);
    body.addProperty("batchId", batchId);
    body.addProperty("ownerId", ownerId);
    return api.postNotice(token, body);
  }

  public Single<AnnouncementsResponse> getAnnouncements(String token, int courseId, int limit, int offset, String batchFilter) {
    return api.getAnnouncements(token, courseId, limit, offset, batchFilter);
  }

  // Group chat: the org id the callers pass is the session's own org.

  public Single<ParticipantsResponseModel> getParticipantsList(int orgId, String conversationId, String search,
      int limit, int offset) {
    // Reads the stored token here; orgId, conversationId, search and paging pass through.
    return api.getParticipantsList(getAuthorization(), orgId, conversationId, search, limit, offset);
  }

  /** Removes (action 0) the participants the body names. */
  public Single<BaseResponseModel> removeParticipant(int orgId, JsonObject body) {
    return api.updateParticipants(getAuthorization(), orgId, body);
  }

  public Single<BaseResponseModel> switchReplyStatus(int orgId, JsonObject body) {
    return api.switchReplyStatus(getAuthorization(), orgId, body);
  }

  public Single<BaseResponseModel> updateGroupName(int orgId, JsonObject body) {
    return api.updateGroupName(getAuthorization(), orgId, body);
  }

  /** A new group conversation. */
  public Single<CreateConversationResponse> createGroup(int orgId, JsonObject body) {
    return api.createGroup(getAuthorization(), orgId, body);
  }

  /** Adds (action 1) or removes (0) the participants the body names. */
  public Single<BaseResponseModel> createGroup(String token, JsonObject body) {
    // Unlike the org-id overload, this one takes the caller's token and passes a null org id to
    // updateParticipants.
    return api.updateParticipants(token, null, body);
  }

  public Single<ChatUsersResponseModel> getUsersWithFilters(String token, String type, String order,
      String batchIds, String courseIds, String appDownloads, String userTypes, int limit, int offset) {
    // All filters are strings passed through as given, and limit precedes offset.
    return api.getUsersWithFilters(token, type, order, batchIds, courseIds, appDownloads, userTypes, limit, offset);
  }

  public Single<FiltersData> getChatUsers(String token, String type, String order, Integer limit, Integer offset) {
    // limit and offset are Integers here and may be null.
    return api.getChatUsers(token, type, order, limit, offset);
  }

  // A user's profile and its tabs (info, courses, payments, batches)

  public Single<TabsResponseModel> getProfile(String token, int userId) {
    return api.getProfile(token, userId);
  }

  /** Sets the user's picture to that link; an empty link removes it. */
  public Single<BaseResponseModel> updateProfileImage(String token, int userId, String imageUrl) {
    JsonObject body = new JsonObject();
    // The body holds only "imageUrl". A null url becomes JSON null.
    body.addProperty("imageUrl", imageUrl);
    return api.updateProfileImage(token, userId, body);
  }

  /** Uploads a file; listener hears the bytes sent so far. */
  public Single<AttachmentResponse> uploadFile(String token, java.io.File file,
      ProgressRequestBody.Listener listener) {
    // ProgressRequestBody wraps the file so that its listener hears progress as the bytes are
    // written.
    okhttp3.RequestBody body = new ProgressRequestBody(file, listener);
    // Sent as a multipart part named "file", with the file's own name as the part's filename.
    return api.uploadFile(token, MultipartBody.Part.createFormData("file", file.getName(), body));
  }

  public Single<InfoResponseModel> getProfileInfo(String token, int userId, int tabCategory) {
    return api.getProfileInfo(token, userId, tabCategory);
  }

  public Single<BaseResponseModel> deleteParent(String token, int studentId, int parentId) {
    return api.deleteParent(token, studentId, parentId);
  }

  public Single<CoursesTabResponse> getProfileCourses(String token, int userId, Integer tabCategory) {
    // Unlike the info, payments and batches tabs, tabCategory here is an Integer and may be null.
    return api.getProfileCourses(token, userId, tabCategory);
  }

  public Single<PaymentsResponseModel> getProfilePayments(String token, int userId, int tabCategory) {
    return api.getProfilePayments(token, userId, tabCategory);
  }

  public Single<BaseResponseModel> sendInstalmentReminder(String token, int instalmentId, JsonObject body) {
    return api.sendInstalmentReminder(token, instalmentId, body);
  }

  public Single<BatchProgressResponse> getProfileBatches(String token, int userId, int tabCategory) {
    return api.getProfileBatches(token, userId, tabCategory);
  }

  public Single<BaseResponseModel> addStudentsToBatches(String token, JsonObject body) {
    return api.addStudentsToBatches(token, body);
  }

  public Single<BaseResponseModel> updateStudentBatchStatus(String token, JsonObject body) {
    return api.updateStudentBatchStatus(token, body);
  }

  public Single<BaseResponseModel> removeStudentFromBatch(String token, JsonObject body) {
    return api.removeStudentFromBatch(token, body);
  }

  /** Whether the profile's info tab shows tutors its hint; on until closed. */
  public boolean isProfileHintEnabled() {
    // Defaults to true, so the hint shows until it is turned off, and clearUserData brings it
    // back.
    return prefs.getBoolean("user_profile_hint_enabled", true);
  }

  public void setProfileHintEnabled(boolean enabled) {
    put("user_profile_hint_enabled", enabled);
  }

  // Contacts added from the phone: the org id the callers pass is the session's own org.

  public Single<co.classplus.app.data.model.student.AddStudentErrorModel> addStudentsToBatch(int orgId,
      String batchId, JsonObject body) {
    // Reads the stored token here; orgId and batchId pass through in this order.
    return api.addStudentsToBatch(getAuthorization(), orgId, batchId, body);
  }

  public Single<co.classplus.app.data.model.tutordashboard.AddFacultyContactsModel> addFacultyToBatch(int orgId,
      String batchId, JsonObject body) {
    return api.addFacultyToBatch(getAuthorization(), orgId, batchId, body);
  }

  public Single<co.classplus.app.data.model.videostore.overview.faculty.FacultyAddedResponseModel> addFacultyToCourse(
      int orgId, int courseId, JsonObject body) {
    // The api takes courseId before orgId, which is the reverse of this method's parameters.
    return api.addFacultyToCourse(getAuthorization(), courseId, orgId, body);
  }

  public Single<BaseResponseModel> addParentContact(int orgId, JsonObject body, int studentId) {
    // The api takes studentId before orgId, although studentId is this method's last parameter.
    return api.addParentContact(getAuthorization(), studentId, orgId, body);
  }

  public Single<co.classplus.app.data.model.tutordashboard.AddFacultyContactsModel> addEnquiryCaretakers(int orgId,
      JsonObject body) {
    return api.addEnquiryCaretakers(getAuthorization(), orgId, body);
  }

  public Single<co.classplus.app.data.model.tutordashboard.AddFacultyContactsModel> addPaymentCaretakers(int orgId,
      JsonObject body) {
    return api.addPaymentCaretakers(getAuthorization(), orgId, body);
  }

  // SMS recharge: the org's coins, redeemed for SMS

  public Single<co.classplus.app.data.model.smsrecharge.SmsCoinsResponse> getSmsCoins() {
    // The org id comes from getOrgId, so with no stored org details this call sends -1.
    return api.getSmsCoins(getAuthorization(), getOrgId());
  }

  public Single<BaseResponseModel> redeemSmsCoins(int coins) {
    // The body holds only "coins", and the org id again comes from the stored details.
    JsonObject body = new JsonObject();
    body.addProperty("coins", coins);
    return api.redeemSmsCoins(getAuthorization(), getOrgId(), body);
  }

  // A user's profile tabs' filters and assignments; ids sent as "1,2", null for none.

  /** The user's batches (type 2) or courses (type 3) that a profile tab's filters offer. */
  public Single<co.classplus.app.data.model.studentprofile.ProfileFiltersResponse> getProfileFilters(int userId,
      int type) {
    return api.getProfileFilters(getAuthorization(), userId, type);
  }

  public Single<co.classplus.app.data.model.studentprofile.Assignment.AssignmentsResponse> getProfileAssignments(
      int userId, Integer tabCategory, String batchIds, String courseIds, String startDate, String endDate,
      String testTypes) {
    // Every filter passes through as given, and null ones reach the api as null.
    return api.getProfileAssignments(getAuthorization(), userId, tabCategory, batchIds, courseIds, startDate,
        endDate, testTypes);
  }

  /** A student's test results of a performance sub-tab, as the filters leave them. */
  public Single<co.classplus.app.data.model.studentprofile.performance.PerformanceResponseModel> getProfilePerformance(
      int userId, Integer tabCategory, Integer subTabId, String batchIds, String courseIds, String startDate,
      String endDate, String testTypes) {
    return api.getProfilePerformance(getAuthorization(), userId, tabCategory, subTabId, batchIds, courseIds,
        startDate, endDate, testTypes);
  }

  // Session

  public String getAuthorization() {
    // The one stored access token, which getAccessToken, getAuthToken and getToken all return. It
    // is null before setAccessToken and after clearAuthData.
    return prefs.getString("auth_access_token", null);
  }

  /** The session's access token (the same one as getAuthorization). */
  public String getAccessToken() {
    return getAuthorization();
  }

  public String getAuthToken() {
    return getAuthorization();
  }

  public String getToken() {
    return getAuthorization();
  }

  public void setAccessToken(String token) {
    // Stored under an auth_ key, so clearAuthData removes it along with the refresh token and
    // expiry.
    put("auth_access_token", token);
  }

  public String getRefreshToken() {
    return prefs.getString("auth_refresh_token", null);
  }

  public void setRefreshToken(String token) {
    put("auth_refresh_token", token);
  }

  public void setTokenExpiryTime(String time) {
    // The expiry is stored as the string given; this class never parses it.
    put("auth_token_expiry", time);
  }

  public int getLoggedInMode() {
    // Defaults to the logged-out mode's type, so a fresh install, or one after clearUserData,
    // reads as logged out.
    return prefs.getInt("user_logged_in_mode", AppConstants.LoggedInMode.MODE_LOGGED_OUT.getType());
  }

  public void setLoggedInMode(AppConstants.LoggedInMode mode) {
    // Stores the enum's int type, not its name.
    put("user_logged_in_mode", mode.getType());
  }

  public String guestToken() {
    // Stored under a user_ key, so clearUserData removes the guest token and clearAuthData does
    // not.
    return prefs.getString("user_guest_token", null);
  }

  public String getGuestToken() {
    return guestToken();
  }

  public void setGuestId(int guestId) {
    put("user_guest_id", guestId);
  }

  public String getLastOrgCode() {
    return prefs.getString("user_last_org_code", null);
  }

  public void setLastOrgCode(String orgCode) {
    put("user_last_org_code", orgCode);
  }

  public void clearUserData() {
    // Removes every user_ key, including the user id, org details, settings, selected state,
    // deeplink hashes and shown survey hashes.
    clear("user_");
  }

  public void clearAuthData() {
    // Removes the access and refresh tokens, the expiry and the push-token keys.
    clear("auth_");
  }

  public void clearCacheData() {
    // Removes the cached org settings, the kept content items, the selected content id and the
    // offline video list.
    clear("cache_");
  }

  public String cachedOrgSettingsJson() {
    // Returns an empty string rather than null when nothing is cached; requestOrgSettings writes
    // this key.
    return prefs.getString("cache_org_settings", "");
  }

  // The user

  public int getCurrentUserId() {
    // Both this and getLoggedInUserId read getUserId, so both give -1 when no user is stored.
    return getUserId();
  }

  public int getLoggedInUserId() {
    return getUserId();
  }

  public int getUserId() {
    // -1 when unset, for example after clearUserData.
    return prefs.getInt("user_id", -1);
  }

  public void setUserId(int id) {
    put("user_id", id);
  }

  public String getUserName() {
    return prefs.getString("user_name", null);
  }

  public void setUserName(String name) {
    put("user_name", name);
  }

  public String getUserEmail() {
    return prefs.getString("user_email", null);
  }

  public void setUserEmail(String email) {
    put("user_email", email);
  }

  public String getUserMobile() {
    return prefs.getString("user_mobile", null);
  }

  public void setUserMobile(String mobile) {
    put("user_mobile", mobile);
  }

  public String getUserPhone() {
    // Returns the same stored value as getUserMobile.
    return getUserMobile();
  }

  public int getUserType() {
    // -1 when unset.
    return prefs.getInt("user_type", -1);
  }

  public void setUserType(int type) {
    put("user_type", type);
  }

  public String getUserTag() {
    return prefs.getString("user_tag", null);
  }

  public void setUserTag(String tag) {
    put("user_tag", tag);
  }

  public Integer getProfileCompleteStatus() {
    // getInt never returns null, so this Integer is always set; it holds STATUS.NO's value when
    // unset.
    return prefs.getInt("user_profile_complete", AppConstants.STATUS.NO.getValue());
  }

  public void setUserImageUrl(String url) {
    put("user_image_url", url);
  }

  public void setUserDob(String dob) {
    put("user_dob", dob);
  }

  public void setUserBio(String bio) {
    put("user_bio", bio);
  }

  public void setUserCreatedDate(String date) {
    put("user_created_date", date);
  }

  public void setSmsEnabled(int status) {
    put("user_sms_enabled", status);
  }

  public void setEmailsEnabled(int status) {
    put("user_emails_enabled", status);
  }

  public void setNotificationsEnabled(int status) {
    put("user_notifications_enabled", status);
  }

  public int getTutorId() {
    return prefs.getInt("user_tutor_id", -1);
  }

  public void setTutorId(int id) {
    put("user_tutor_id", id);
  }

  public void setPremiumExpiry(String expiry) {
    put("user_premium_expiry", expiry);
  }

  public int getPremiumStatus() {
    return prefs.getInt("user_premium_status", -1);
  }

  public void setPremiumStatus(int status) {
    put("user_premium_status", status);
  }

  public void setPremiumType(int type) {
    put("user_premium_type", type);
  }

  public void setUpgradeToProModel(String json) {
    put("user_upgrade_to_pro", json);
  }

  public void setStudentId(int id) {
    put("user_student_id", id);
  }

  public void setParentsJson(String json) {
    put("user_parents", json);
  }

  public void setParentId(int id) {
    put("user_parent_id", id);
  }

  /** A parent's children: written at login, read as the students linked to the parent. */
  public void setChildrenJson(String json) {
    // Written under user_students, the key that getStudentsJson reads, so the two methods share
    // storage despite their different names.
    put("user_students", json);
  }

  public String getStudentsJson() {
    return prefs.getString("user_students", null);
  }

  public int getSelectedStudentId() {
    // -1 until a student is chosen.
    return prefs.getInt("user_selected_student_id", -1);
  }

  public void setSelectedStudentId(int id) {
    put("user_selected_student_id", id);
  }

  public void setCaretakerTutorId(int id) {
    put("user_caretaker_tutor_id", id);
  }

  public void setTax(float tax) {
    // No float put helper exists, so this edits preferences directly; getTax reads the value back
    // with 0f as its default.
    prefs.edit().putFloat("user_tax", tax).apply();
  }

  /** The next coach mark the user is to see (0 before the first one). */
  public int getCoachMarkStep() {
    return prefs.getInt("user_coach_mark_step", 0);
  }

  public void setCoachMarkStep(int step) {
    put("user_coach_mark_step", step);
  }

  public float getTax() {
    // 0f when unset.
    return prefs.getFloat("user_tax", 0f);
  }

  // The user's settings (the login writes the same keys)

  public int getSmsSetting() {
    // Reads the key that setSmsEnabled writes, so the login and the settings screen share one
    // value; STATUS.NO when unset.
    return prefs.getInt("user_sms_enabled", AppConstants.STATUS.NO.getValue());
  }

  public void setSmsSetting(int status) {
    // Delegates so that this setter and setSmsEnabled write the same key. The other settings
    // setters below follow the same pattern.
    setSmsEnabled(status);
  }

  public int getEmailOnSetting() {
    return prefs.getInt("user_emails_enabled", AppConstants.STATUS.NO.getValue());
  }

  public void setEmailOnSetting(int status) {
    setEmailsEnabled(status);
  }

  public int getContentStoreSetting() {
    // Reads the key that setContentStoreFeature writes; STATUS.NO when unset.
    return prefs.getInt("user_content_store_feature", AppConstants.STATUS.NO.getValue());
  }

  public void setContentStoreSetting(int status) {
    setContentStoreFeature(status);
  }

  public int getGroupStudySetting() {
    // Reads the key that setGroupStudyEnabled writes.
    return prefs.getInt("user_group_study_enabled", AppConstants.STATUS.NO.getValue());
  }

  public void setGroupStudySetting(int status) {
    setGroupStudyEnabled(status);
  }

  public int getStoredMode() {
    // Same as getLoggedInMode.
    return getLoggedInMode();
  }

  public boolean isDeviceFlagSet() {
    // false by default, as is the stored flag below.
    return prefs.getBoolean("user_device_flag", false);
  }

  public void setDeviceFlag(boolean flag) {
    put("user_device_flag", flag);
  }

  public boolean isStoredFlagSet() {
    return prefs.getBoolean("user_stored_flag", false);
  }

  public void setStoredFlag(boolean flag) {
    put("user_stored_flag", flag);
  }

  /** The owner whose cached announcements a faculty reads; -1 for none. */
  public int getSavedOwnerId() {
    return prefs.getInt("user_saved_owner_id", -1);
  }

  /** The hash of the last one-time deeplink of that type that was opened, or null. */
  public String getDeeplinkHash(int type) {
    return prefs.getString("user_deeplink_hash_" + type, null);
  }

  public void setDeeplinkHash(String hash, int type) {
    // The type is part of the key, so type 3 uses user_deeplink_hash_3 and each type keeps only
    // its latest hash.
    put("user_deeplink_hash_" + type, hash);
  }

  // The org

  /** The org's id from its stored details; -1 when there are none. */
  public int getOrgId() {
    // The stored details are parsed on every call; no parsed object is kept between calls.
    String json = getOrganizationDetailsJson();
    OrganizationDetails details = json == null ? null : gson.fromJson(json, OrganizationDetails.class);
    // -1 both when nothing is stored and when the JSON parses to null.
    return details == null ? -1 : details.getOrgId();
  }

  public String getOrganizationDetailsJson() {
    return prefs.getString("user_org_details", null);
  }

  public void setOrganizationDetailsJson(String json) {
    // Everything that getOrgId, hasFeature and hasTab answer comes from this one string.
    put("user_org_details", json);
  }

  /**
   * A true features flag picks the details' features and false picks its tabs. A missing details
   * string or a null list yields a fresh empty list, so callers never get null.
   */
  private List<String> orgList(boolean features) {
    String json = getOrganizationDetailsJson();
    OrganizationDetails details = json == null ? null : gson.fromJson(json, OrganizationDetails.class);
    List<String> list = details == null ? null : features ? details.getFeatures() : details.getTabs();
    return list == null ? new ArrayList<>() : list;
  }

  /** Whether the org's details name the feature. */
  public boolean hasFeature(String feature) {
    // An exact, case-sensitive match against the list's strings.
    return orgList(true).contains(feature);
  }

  /** Whether the org's details name the tab. */
  public boolean hasTab(String tab) {
    return orgList(false).contains(tab);
  }

  public ArrayList<HelpVideoData> getHelpVideos() {
    // With nothing stored the JSON is null, which Gson turns into null, so the method falls back
    // to an empty list.
    ArrayList<HelpVideoData> videos = gson.fromJson(prefs.getString("user_help_videos", null),
        new TypeToken<ArrayList<HelpVideoData>>() {}.getType());
    return videos == null ? new ArrayList<>() : videos;
  }

  public void setHelpVideos(ArrayList<HelpVideoData> videos) {
    // Stored as a JSON array, so an empty list round-trips as an empty list.
    put("user_help_videos", gson.toJson(videos));
  }

  public void setContentStoreFeature(int status) {
    put("user_content_store_feature", status);
  }

  public void setStoreEnabled(int status) {
    put("user_store_enabled", status);
  }

  public void setGroupStudyEnabled(int status) {
    put("user_group_study_enabled", status);
  }

  public void setYoutubeKey(String key) {
    put("user_youtube_key", key);
  }

  public void setWatermarkActive(int status) {
    put("user_watermark_active", status);
  }

  public void setWebSocketEnabled(int status) {
    put("user_web_socket_enabled", status);
  }

  public void setFacebookAppId(String id) {
    put("user_facebook_app_id", id);
  }

  public void setTotalStudents(int count) {
    put("user_total_students", count);
  }

  public void setOrgCreatedDate(String date) {
    put("user_org_created_date", date);
  }

  public void setTotalSignedUp(int count) {
    put("user_total_signed_up", count);
  }

  public void setTotalStudyMaterial(int count) {
    put("user_total_study_material", count);
  }

  public void setAppUsageStartDate(String date) {
    put("user_app_usage_start_date", date);
  }

  public void setYoutubeHtml(int status) {
    put("user_youtube_html", status);
  }

  public void setUxCamEnabled(int status) {
    put("user_ux_cam_enabled", status);
  }

  public void setRestrictScreenCast(int status) {
    put("user_restrict_screen_cast", status);
  }

  public void setContactUs(String json) {
    put("user_contact_us", json);
  }

  // Push notifications

  public boolean isFcmTokenSaved() {
    // Only checks for presence: any non-null stored string counts as saved.
    return prefs.getString("auth_fcm_token", null) != null;
  }

  public String getDeviceToken() {
    return prefs.getString("auth_fcm_token", null);
  }

  public void setFcmToken(String token) {
    // Stored under an auth_ key, so clearAuthData removes it together with the registered and
    // refresh flags.
    put("auth_fcm_token", token);
  }

  public boolean isFcmTokenRegistered() {
    // false by default.
    return prefs.getBoolean("auth_fcm_token_registered", false);
  }

  public void setFcmTokenRegistered(boolean registered) {
    put("auth_fcm_token_registered", registered);
  }

  public void setFcmRefreshRequired(boolean required) {
    put("auth_fcm_refresh_required", required);
  }

  // Permissions the user was asked for: true once refused twice

  public Map<String, Boolean> getPermissionsMap() {
    // Returns null rather than an empty map when nothing is stored, so callers must check for
    // null.
    return readMap("permissions_map");
  }

  public void setPermissionsMap(Map<String, Boolean> map) {
    // The key has none of the user_, auth_ or cache_ prefixes, so no clear method removes it and
    // the stored answers outlive logout. The dialog map below behaves the same way.
    put("permissions_map", gson.toJson(map));
  }

  public Map<String, Boolean> getPermissionDialogMap() {
    return readMap("permission_dialog_map");
  }

  public void setPermissionDialogMap(Map<String, Boolean> map) {
    put("permission_dialog_map", gson.toJson(map));
  }

  private Map<String, Boolean> readMap(String key) {
    String json = prefs.getString(key, null);
    // Parsed as a HashMap of String to Boolean; the TypeToken keeps the generic types for Gson.
    return json == null ? null : gson.fromJson(json, new TypeToken<HashMap<String, Boolean>>() {}.getType());
  }

  // Batch tests and homework

  /** A page of a batch's tests; a search text keeps the tests whose names hold it. */
  public Single<BatchTestsModel> fetchBatchTests(String token, String batchCode, int limit, int offset,
      String search) {
    return api.fetchBatchTests(token, batchCode, limit, offset, search);
  }

  /** Where a student takes that test. */
  public Single<TestLinkModel> fetchTestLink(String token, Integer batchTestId) {
    // batchTestId may be null and is passed through.
    return api.fetchTestLink(token, batchTestId);
  }

  /** A page of a batch's homework, newest first; a search text keeps those whose topics hold it. */
  public Single<HomeworkListModel> fetchHomeworks(String token, int batchId, int limit, int offset,
      String search) {
    return api.fetchHomeworks(token, batchId, limit, offset, search);
  }

  /** A page of the students of a homework with that submission status. */
  public Single<AssignmentStudentModel> fetchHomeworkStudents(String token, int homeworkId, int limit,
      int offset, String search, String status) {
    return api.fetchHomeworkStudents(token, homeworkId, limit, offset, search, status);
  }

  /** A page of a batch's students of that type, active (1) or not. */
  public Single<StudentListModel> fetchBatchStudents(String token, String batchCode, int isActive,
      String type, int limit, int offset, String search) {
    // isActive is an int flag; type and search pass as strings, and limit precedes offset.
    return api.fetchBatchStudents(token, batchCode, isActive, type, limit, offset, search);
  }

  /** Approves the submissions of the chosen students of a homework. */
  public Single<BaseResponseModel> approveHomeworkStudents(String token, int homeworkId, JsonObject body) {
    return api.approveHomeworkStudents(token, homeworkId, body);
  }

  /** The key a peer challenge's link carries for the user, when the user has one. */
  public String getHashKey() {
    // null when none is stored. It is a user_ key, so it is cleared with the user's data.
    return prefs.getString("user_hash_key", null);
  }

  /** Keeps the session's hash key for links with {hash}, and hands it to the link router. */
  public void setHashKey(String hashKey) {
    // Stored first and then handed to the router's singleton, so both agree after this call.
    // clearUserData later removes only the stored copy.
    put("user_hash_key", hashKey);
    DeeplinkRouter.INSTANCE.setHash(hashKey);
  }

  // Offline downloads

  /** The content of a course. */
  public Single<co.classplus.app.data.model.videostore.content.CourseContentModel> getCourseContent(
      String token, int courseId) {
    return api.getCourseContent(token, courseId);
  }

  /** A video's URL signed for the user. */
  public Single<co.classplus.app.data.model.jwplayer.JWSignatureData> getJwSignature(String token,
      String url) {
    return api.getJwSignature(token, url);
  }

  /** The videos kept for offline viewing, as saved when their downloads were started. */
  public List<app.client.core.data.model.offline.ContentItem> getContentItems() {
    // A single JSON array under cache_offline_videos, separate from the per-item
    // cache_content_item_ keys that the other saveContentItem overload writes.
    String json = prefs.getString("cache_offline_videos", null);
    List<app.client.core.data.model.offline.ContentItem> items = json == null ? null : gson.fromJson(json,
        new TypeToken<List<app.client.core.data.model.offline.ContentItem>>() {}.getType());
    // An empty, modifiable list when nothing is stored, so saveContentItem can always add to the
    // result.
    return items == null ? new java.util.ArrayList<>() : items;
  }

  /** Saves a video for the offline list, in place of one with the same id. */
  public void saveContentItem(app.client.core.data.model.offline.ContentItem item) {
    // The overload is chosen by the item's class: this offline model goes into the list, while the
    // entity ContentItem goes into its own key.
    List<app.client.core.data.model.offline.ContentItem> items = getContentItems();
    // Any item with the same id is removed first and the new one is then appended, so a replaced
    // item moves to the end. For example, saving B' into [A, B, C] gives [A, C, B'].
    for (java.util.Iterator<app.client.core.data.model.offline.ContentItem> it = items.iterator(); it.hasNext(); ) {
      if (it.next().getId().equals(item.getId())) it.remove();
    }
    items.add(item);
    // The whole list is serialized and rewritten on every save.
    prefs.edit().putString("cache_offline_videos", gson.toJson(items)).apply();
  }
}
