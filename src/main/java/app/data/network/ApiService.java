/*
 * Declares the Retrofit contract for the app's backend: each method maps to one HTTP call whose
 * path, query string, headers and body Retrofit builds from its annotations, and returns an RxJava
 * Single that yields the decoded model or an error. Most calls take the caller's token and send it
 * in an x-access-token header, while the org-settings, OTP, verify, register, guest, token-refresh
 * and GraphQL calls go out without one. Request bodies are Gson JsonObjects that callers assemble
 * themselves, and every path is relative, resolving against the base URL the Retrofit instance is
 * built with. Nothing here holds state; each call stands alone.
 */
package app.data.network;

import co.classplus.app.data.model.studentprofile.TabsResponseModel;
import co.classplus.app.data.model.studentprofile.batch.BatchProgressResponse;
import co.classplus.app.data.model.studentprofile.course.CoursesTabResponse;
import co.classplus.app.data.model.studentprofile.info.InfoResponseModel;
import co.classplus.app.data.model.studentprofile.payments.PaymentsResponseModel;
import co.classplus.app.data.model.notices.history.AttachmentResponse;
import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.Part;
import co.classplus.app.data.model.batch.tests.BatchTestsModel;
import co.classplus.app.data.model.homework.AssignmentStudentModel;
import co.classplus.app.data.model.homework.HomeworkListModel;
import co.classplus.app.data.model.studentlist.StudentListModel;
import co.classplus.app.data.model.student.TestLinkModel;
import com.google.gson.JsonObject;

import app.coupon.response.GraphQlResponse;
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponDetailsModel;
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponListResponse;
import co.classplus.app.ui.tutor.couponManagement.couponModels.StudentsResponse;
import co.classplus.app.data.model.batchV2.BatchesListingModel;
import co.classplus.app.data.model.callnhelp.CallbackRequestResponse;
import co.classplus.app.data.model.base.BaseResponseModel;
import co.classplus.app.data.model.chat.CreateConversationResponse;
import co.classplus.app.data.model.chatV2.ChatUsersResponseModel;
import co.classplus.app.data.model.chatV2.ParticipantsResponseModel;
import co.classplus.app.data.model.chatV2.filters.FiltersData;
import co.classplus.app.data.model.leaderboard.LeaderboardResponse;
import co.classplus.app.data.model.grow.common.PosterFilterTagsResponseModel;
import co.classplus.app.data.model.grow.posters.PostersModel;
import co.classplus.app.data.model.grow.videos.VideoCollateralFiltersResponse;
import co.classplus.app.data.model.grow.videos.VideoTemplatesModel;
import app.platform.core.ui.feature.payments.model.FeeRecordCreateResponse;
import co.classplus.app.data.model.enquiry.EnquiriesResponse;
import co.classplus.app.data.model.payments.feerecord.FeeRecordModel;
import co.classplus.app.data.model.batch.list.BatchDetailResponseModel;
import co.classplus.app.data.model.batch.list.ResourceStatusResponseModel;
import co.classplus.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.classplus.app.data.model.batch.batchtiming.BatchTimingModel;
import co.classplus.app.data.model.batch.settings.SurveyHashResponse;
import co.classplus.app.data.model.batchV2.ArchiveBatchesResponse;
import co.classplus.app.data.model.login_signup_otp.GenerateOtp;
import co.classplus.app.data.model.notices.history.AnnouncementsResponse;
import co.classplus.app.data.model.notices.history.NoticeHistoryResponse;
import co.classplus.app.data.model.login_signup_otp.OrgDetailsResponse;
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
import co.classplus.app.data.model.freeresources.TagsListModel;
import co.classplus.app.data.model.resources.FreeResourceV2ApiModel;
import io.reactivex.Single;
import java.util.Map;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PATCH;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import co.classplus.app.data.model.antmedia.createSessionRM.CreateOVLiveSessionResponseModel;
import co.classplus.app.data.model.antmedia.models.getExistingSession.GetExistingSessionResponseModel;
import co.classplus.app.data.model.liveClasses.EndLiveClassResponseModel;

/**
 * The backend's endpoints that the app calls.
 */
public interface ApiService {

  /**
   * Sent with no token header. orgId is a primitive int, so it is always in the query, even as 0,
   * while a null countryCode, timeZone or orgCode is left out of the URL by Retrofit.
   */
  @GET("v2/orgs/settings")
  Single<OrgSettingsResponse> getOrgSettings(@Query("countryCode") String countryCode,
      @Query("timeZone") String timeZone, @Query("orgId") int orgId, @Query("orgCode") String orgCode);

  /**
   * Takes only a JsonObject body, like the voice, verify, register and guest calls below; Retrofit
   * throws on a null body instead of sending an empty request.
   */
  @POST("v2/otp/generate")
  Single<GenerateOtp> sendOtp(@Body JsonObject body);

  /**
   * Same unauthenticated body shape as sendOtp, posted to the voice path and decoded into the same
   * GenerateOtp model.
   */
  @POST("v2/otp/generate/voice")
  Single<GenerateOtp> sendVoiceOtp(@Body JsonObject body);

  /**
   * The reply stays a raw JsonObject, so the caller picks out the fields it needs; signUp and
   * guestLogin work the same way.
   */
  @POST("v2/users/verify")
  Single<JsonObject> verifyOtp(@Body JsonObject body);

  @POST("v2/users/register")
  Single<JsonObject> signUp(@Body JsonObject body);

  @POST("v2/users/guest")
  Single<JsonObject> guestLogin(@Body JsonObject body);

  /**
   * No header is taken, so whatever identifies the session has to be inside the body the caller
   * builds.
   */
  @POST("v2/users/token/refresh")
  Single<RefreshTokenResponse> refreshToken(@Body JsonObject body);

  /**
   * Every method with an x-access-token parameter gets the token per call; if the string passed is
   * null, Retrofit drops the header and the request goes out without it.
   */
  @GET("v2/orgs/details")
  Single<OrgDetailsResponse> getOrgDetails(@Header("x-access-token") String token);

  /**
   * tutorId is boxed, so null omits it: getFeeSettings(t, null) requests plain
   * v2/payments/settings, while 7 gives ?tutorId=7.
   */
  @GET("v2/payments/settings")
  Single<FeeSettingsModel> getFeeSettings(@Header("x-access-token") String token,
      @Query("tutorId") Integer tutorId);

  /**
   * The token travels as a header while the device details go in the body.
   */
  @POST("v2/users/device-token")
  Single<JsonObject> updateDeviceToken(@Header("x-access-token") String token, @Body JsonObject body);

  @GET("v2/orgs/blocked-packages")
  Single<BlockedPackagesResponse> getBlockedPackages(@Header("x-access-token") String token);

  @POST("v2/payments/instalments/lead")
  Single<CreateLeadResponse> submitInstalment(@Header("x-access-token") String token,
      @Body JsonObject body);

  /**
   * Query parameters follow declaration order and only the String ones can be skipped:
   * getBatches(t, null, "name", 20, 10, 0) builds
   * v2/batches?sortBy=name&offset=20&limit=10&isArchived=0. isArchived is an int, so callers pass
   * a number, not a boolean.
   */
  @GET("v2/batches")
  Single<BatchesListingModel> getBatches(@Header("x-access-token") String token,
      @Query("search") String search, @Query("sortBy") String sortBy, @Query("offset") int offset,
      @Query("limit") int limit, @Query("isArchived") int archived);

  /**
   * Has no archive flag, unlike getBatches; studentId is boxed and left out when null.
   */
  @GET("v2/batches/student")
  Single<BatchesListingModel> getStudentBatches(@Header("x-access-token") String token,
      @Query("studentId") Integer studentId, @Query("search") String search,
      @Query("sortBy") String sortBy, @Query("offset") int offset, @Query("limit") int limit);

  /**
   * testId fills the {testId} segment, so 12 gives v2/tests/12/leaderboard. batchTestId and
   * batchIds are optional, and batchIds is one parameter, so several ids must already be joined
   * into a single string.
   */
  @GET("v2/tests/{testId}/leaderboard")
  Single<LeaderboardResponse> getTestLeaderboard(@Header("x-access-token") String token,
      @Path("testId") int testId, @Query("batchTestId") Integer batchTestId,
      @Query("batchIds") String batchIds, @Query("offset") int offset, @Query("limit") int limit);

  /**
   * contentId, offset and limit are primitives and always sent; there is no way to leave contentId
   * out here.
   */
  @GET("v2/course/{courseId}/leaderboard")
  Single<LeaderboardResponse> getCourseLeaderboard(@Header("x-access-token") String token,
      @Path("courseId") int courseId, @Query("contentId") int contentId,
      @Query("offset") int offset, @Query("limit") int limit);

  /**
   * Mixes a query value and a JSON body in one POST; a null studentId posts without the query.
   */
  @POST("v2/batches/join")
  Single<BaseResponseModel> joinBatch(@Header("x-access-token") String token,
      @Query("studentId") Integer studentId, @Body JsonObject body);

  /**
   * Only the body and token are sent; the reply has its own CallbackRequestResponse model.
   */
  @POST("v2/callback/request")
  Single<CallbackRequestResponse> requestCallback(@Header("x-access-token") String token,
      @Body JsonObject body);

  // Store and courses

  @GET("v2/course/store/courses")
  Single<CourseListModel> getStoreCourses(@Header("x-access-token") String token,
      @Query("tabCategory") String tabCategory, @Query("search") String search,
      @Query("sortBy") Integer sortId, @Query("filterIds") String filterIds,
      @Query("categoryIds") String categoryIds, @Query("limit") int limit,
      @Query("offset") int offset);

  /**
   * First of two getCourseOverview overloads on the same path; refresh is written into the query
   * as the text true or false.
   */
  @GET("v2/course/overview")
  Single<GetOverviewModel> getCourseOverview(@Header("x-access-token") String token,
      @Query("courseId") int courseId, @Query("refresh") boolean refresh);

  /**
   * The graphql methods all post to the same relative path without a token header and differ only
   * in the model Gson decodes the reply into, so the query in the body must ask for fields that
   * fit that model.
   */
  @POST("graphql")
  Single<CourseCouponsModel> getCourseCoupons(@Body JsonObject query);

  @POST("graphql")
  Single<CouponBaseModel> getCoupon(@Body JsonObject query);

  @POST("graphql")
  Single<GraphQlResponse> getCouponAmount(@Body JsonObject query);

  /**
   * Shares its path with createCoupon; only GET versus POST tells listing from creating.
   */
  @GET("v2/coupons")
  Single<CouponListResponse> getCoupons(@Header("x-access-token") String token);

  /**
   * code is a String, so null leaves plain v2/coupons/details with no query.
   */
  @GET("v2/coupons/details")
  Single<CouponDetailsModel> getCouponDetails(@Header("x-access-token") String token,
      @Query("code") String code);

  @GET("v2/coupons/students")
  Single<StudentsResponse> getCouponStudents(@Header("x-access-token") String token);

  @POST("v2/coupons")
  Single<BaseResponseModel> createCoupon(@Header("x-access-token") String token,
      @Body JsonObject body);

  /**
   * The order details ride in the body; the reply decodes into CartResponseModel, not the base
   * model the purchase call uses.
   */
  @POST("v2/course/order")
  Single<CartResponseModel> createCourseOrder(@Header("x-access-token") String token,
      @Body JsonObject body);

  @POST("v2/course/purchase")
  Single<BaseResponseModel> postCoursePurchase(@Header("x-access-token") String token,
      @Body JsonObject body);

  /**
   * Paged by limit and offset; all three query values are primitives and always sent.
   */
  @GET("v2/course/updates")
  Single<GetQuasaLixModel> getCourseUpdates(@Header("x-access-token") String token,
      @Query("courseId") int courseId, @Query("limit") int limit, @Query("offset") int offset);

  /**
   * Acceptance details are carried in the body only.
   */
  @POST("v2/course/updates/accept")
  Single<BaseResponseModel> acceptCourseUpdates(@Header("x-access-token") String token,
      @Body JsonObject body);

  @GET("v2/grow/posters/tags")
  Single<PosterFilterTagsResponseModel> getPosterFilterTags(@Header("x-access-token") String token);

  /**
   * filterTagId is an int, so a tag value is always sent; 0 goes out as filterTagId=0.
   */
  @GET("v2/grow/posters")
  Single<PostersModel> getPosters(@Header("x-access-token") String token,
      @Query("filterTagId") int filterTagId, @Query("limit") int limit, @Query("offset") int offset);

  @POST("v2/grow/posters/used")
  Single<BaseResponseModel> postPoster(@Header("x-access-token") String token, @Body JsonObject body);

  @GET("v2/grow/videos/filters")
  Single<VideoCollateralFiltersResponse> getVideoFilters(@Header("x-access-token") String token);

  /**
   * category may be null to leave it out; limit and offset are always in the query.
   */
  @GET("v2/grow/videos/templates")
  Single<VideoTemplatesModel> getVideoTemplates(@Header("x-access-token") String token,
      @Query("category") String category, @Query("limit") int limit, @Query("offset") int offset);

  /**
   * Only the token is sent, yet it decodes into the same VideoTemplatesModel as the template list.
   */
  @GET("v2/grow/videos/mine")
  Single<VideoTemplatesModel> getMyVideos(@Header("x-access-token") String token);

  /**
   * userId fills the path segment; Retrofit URL-encodes path values, though an int needs none.
   */
  @PUT("v2/users/{userId}/settings")
  Single<BaseResponseModel> updateUserSettings(@Header("x-access-token") String token,
      @Path("userId") int userId, @Body JsonObject body);

  /**
   * Removal is a POST so the device details can go in the body.
   */
  @POST("v2/users/{userId}/devices/remove")
  Single<BaseResponseModel> removeDevice(@Header("x-access-token") String token,
      @Path("userId") int userId, @Body JsonObject body);

  /**
   * Two path segments are filled: userId 5 and sectionId 2 give v2/users/5/profile/sections/2.
   */
  @PUT("v2/users/{userId}/profile/sections/{sectionId}")
  Single<BaseResponseModel> updateProfileSection(@Header("x-access-token") String token,
      @Path("userId") int userId, @Path("sectionId") int sectionId, @Body JsonObject body);

  /**
   * caretakerTutorId is optional on all four fee-record calls; when it is null the request has no
   * query string.
   */
  @GET("v2/payments/records/{id}")
  Single<FeeRecordModel> getFeeRecord(@Header("x-access-token") String token, @Path("id") int id,
      @Query("caretakerTutorId") Integer caretakerTutorId);

  @DELETE("v2/payments/records/{id}")
  Single<BaseResponseModel> deleteFeeRecord(@Header("x-access-token") String token,
      @Path("id") int id, @Query("caretakerTutorId") Integer caretakerTutorId);

  @POST("v2/payments/records")
  Single<FeeRecordCreateResponse> createFeeRecord(@Header("x-access-token") String token,
      @Body JsonObject body, @Query("caretakerTutorId") Integer caretakerTutorId);

  @PUT("v2/payments/records")
  Single<FeeRecordCreateResponse> updateFeeRecord(@Header("x-access-token") String token,
      @Body JsonObject body, @Query("caretakerTutorId") Integer caretakerTutorId);

  /**
   * id fills the path while the changes ride in the body.
   */
  @PUT("v2/enquiries/{id}")
  Single<BaseResponseModel> updateEnquiry(@Header("x-access-token") String token, @Path("id") int id,
      @Body JsonObject body, @Query("caretakerTutorId") Integer caretakerTutorId);

  /**
   * Both filters are Strings; null for either drops it from the query.
   */
  @GET("v2/enquiries")
  Single<EnquiriesResponse> getEnquiries(@Header("x-access-token") String token,
      @Query("status") String status, @Query("followup") String followup);

  // Batch details

  @GET("v2/batches/details")
  Single<BatchDetailResponseModel> getBatchDetails(@Header("x-access-token") String token,
      @Query("batchCode") String batchCode);

  /**
   * orgId is boxed and optional; getBatchDetails sends only batchCode.
   */
  @GET("v2/batches/student/details")
  Single<BatchDetailResponseModel> getStudentBatchDetails(@Header("x-access-token") String token,
      @Query("batchCode") String batchCode, @Query("orgId") Integer orgId);

  /**
   * batchCode is the only query value; null gives a bare v2/batches/tabs.
   */
  @GET("v2/batches/tabs")
  Single<BatchTabsOrderSettings> getBatchTabsOrder(@Header("x-access-token") String token,
      @Query("batchCode") String batchCode);

  /**
   * myClasses is a String rather than a flag, so the caller chooses its text; search may be null,
   * while batchId, limit and offset always go out.
   */
  @GET("v2/batches/classes")
  Single<BatchTimingModel> fetchClassTimings(@Header("x-access-token") String token,
      @Query("batchId") int batchId, @Query("date") String date, @Query("myClasses") String myClasses,
      @Query("limit") int limit, @Query("offset") int offset, @Query("search") String search);

  /**
   * The batches to archive are listed in the body; the reply has its own ArchiveBatchesResponse.
   */
  @POST("v2/batches/archive")
  Single<ArchiveBatchesResponse> archiveBatch(@Header("x-access-token") String token,
      @Body JsonObject body);

  /**
   * batchCode goes in the query and the material changes in the body.
   */
  @POST("v2/batches/study-material")
  Single<BaseResponseModel> updateStudyMaterial(@Header("x-access-token") String token,
      @Query("batchCode") String batchCode, @Body JsonObject body);

  /**
   * Both keys are optional Strings and drop out when null.
   */
  @GET("v2/batches/resource-status")
  Single<ResourceStatusResponseModel> getResourceStatus(@Header("x-access-token") String token,
      @Query("youtubeKey") String youtubeKey, @Query("batchCode") String batchCode);

  /**
   * entityId is a String even though it names an id, so it is sent exactly as given.
   */
  @GET("v2/surveys/hash")
  Single<SurveyHashResponse> getSurveyHash(@Header("x-access-token") String token,
      @Query("orgCode") String orgCode, @Query("entityType") String entityType,
      @Query("entityId") String entityId);

  /**
   * Both end calls take sessionId as a boxed Integer, so a null id sends a DELETE with no query at
   * all.
   */
  @DELETE("v2/live/agora/sessions")
  Single<BaseResponseModel> endAgoraSession(@Header("x-access-token") String token,
      @Query("sessionId") Integer sessionId);

  @DELETE("v2/live/sessions")
  Single<BaseResponseModel> endSession(@Header("x-access-token") String token,
      @Query("sessionId") Integer sessionId);

  /**
   * Uses POST because the lookup criteria travel in a JSON body; getExistingSession reads the same
   * model by path id instead.
   */
  @POST("v2/live/sessions/details")
  Single<GetExistingSessionResponseModel> getLiveSessionDetails(
      @Header("x-access-token") String token, @Body JsonObject body);

  @GET("v2/live/sessions/{id}")
  Single<GetExistingSessionResponseModel> getExistingSession(@Header("x-access-token") String token,
      @Path("id") int liveSessionId);

  /**
   * Start and create decode the same CreateOVLiveSessionResponseModel; here the id fills the {id}
   * segment and the settings go in the body.
   */
  @POST("v2/live/sessions/{id}/start")
  Single<CreateOVLiveSessionResponseModel> startLiveSession(@Header("x-access-token") String token,
      @Path("id") int liveSessionId, @Body JsonObject body);

  @POST("v2/live/sessions/create")
  Single<CreateOVLiveSessionResponseModel> createLiveSession(@Header("x-access-token") String token,
      @Body JsonObject body);

  /**
   * showFeedback is boxed: null leaves it out, 1 gives ?showFeedback=1.
   */
  @PUT("v2/live/sessions/{id}/end")
  Single<EndLiveClassResponseModel> endLiveSession(@Header("x-access-token") String token,
      @Path("id") int liveSessionId, @Query("showFeedback") Integer showFeedback);

  // Announcements

  @GET("v2/notices/history")
  Single<NoticeHistoryResponse> getNoticeHistory(@Header("x-access-token") String token,
      @Query("batchCode") String batchCode, @Query("limit") int limit, @Query("offset") int offset,
      @Query("batchFilter") String batchFilter);

  /**
   * Same query as getNoticeHistory plus an optional ownerId, sent to the cached path.
   */
  @GET("v2/notices/history/cached")
  Single<NoticeHistoryResponse> getCachedNoticeHistory(@Header("x-access-token") String token,
      @Query("batchCode") String batchCode, @Query("limit") int limit, @Query("offset") int offset,
      @Query("batchFilter") String batchFilter, @Query("ownerId") Integer ownerId);

  /**
   * The notice content travels entirely in the body.
   */
  @POST("v2/notices/notify")
  Single<BaseResponseModel> postNotice(@Header("x-access-token") String token, @Body JsonObject body);

  /**
   * Keyed by courseId where the notice history uses batchCode, with the same paging and
   * batchFilter.
   */
  @GET("v2/courses/announcements")
  Single<AnnouncementsResponse> getAnnouncements(@Header("x-access-token") String token,
      @Query("courseId") int courseId, @Query("limit") int limit, @Query("offset") int offset,
      @Query("batchFilter") String batchFilter);

  // Group chat

  @GET("v2/chat/conversations/participants")
  Single<ParticipantsResponseModel> getParticipantsList(@Header("x-access-token") String token,
      @Query("orgId") int orgId, @Query("conversationId") String conversationId,
      @Query("search") String search, @Query("limit") int limit, @Query("offset") int offset);

  /**
   * orgId is boxed here but a primitive int in the other group-chat calls, so only this one can
   * leave it out.
   */
  @POST("v2/chat/conversations/participants")
  Single<BaseResponseModel> updateParticipants(@Header("x-access-token") String token,
      @Query("orgId") Integer orgId, @Body JsonObject body);

  @PUT("v2/chat/conversations/participants/reply")
  Single<BaseResponseModel> switchReplyStatus(@Header("x-access-token") String token,
      @Query("orgId") int orgId, @Body JsonObject body);

  @PUT("v2/chat/conversations/name")
  Single<BaseResponseModel> updateGroupName(@Header("x-access-token") String token,
      @Query("orgId") int orgId, @Body JsonObject body);

  /**
   * The group is built from the body; the reply decodes into CreateConversationResponse rather
   * than the base model.
   */
  @POST("v2/chat/conversations")
  Single<CreateConversationResponse> createGroup(@Header("x-access-token") String token,
      @Query("orgId") int orgId, @Body JsonObject body);

  /**
   * Each filter is a single String parameter, so id lists must already be joined; nulls are
   * dropped and only limit and offset are always sent.
   */
  @GET("v2/chat/users")
  Single<ChatUsersResponseModel> getUsersWithFilters(@Header("x-access-token") String token,
      @Query("type") String type, @Query("order") String order, @Query("batchIds") String batchIds,
      @Query("courseIds") String courseIds, @Query("appDownloads") String appDownloads,
      @Query("userTypes") String userTypes, @Query("limit") int limit, @Query("offset") int offset);

  /**
   * Requests the filters path and decodes FiltersData; limit and offset are boxed here, unlike in
   * getUsersWithFilters, so null omits them.
   */
  @GET("v2/chat/users/filters")
  Single<FiltersData> getChatUsers(@Header("x-access-token") String token, @Query("type") String type,
      @Query("order") String order, @Query("limit") Integer limit, @Query("offset") Integer offset);

  /**
   * A POST whose reply stays raw JSON for the caller to parse.
   */
  @POST("v2/cards")
  Single<JsonObject> getCards(@Header("x-access-token") String token, @Body JsonObject body);

  // Batch resources: the list of a folder (folderId 0 is the top), its tags, and the actions on one

  @GET("v2/batches/resources")
  Single<FreeResourceV2ApiModel> getBatchResources(@Header("x-access-token") String token,
      @Query("batchCode") String batchCode, @Query("folderId") int folderId, @QueryMap Map<String, String> query);

  @GET("v2/batches/resources/student")
  Single<FreeResourceV2ApiModel> getStudentBatchResources(@Header("x-access-token") String token,
      @Query("batchCode") String batchCode, @Query("folderId") int folderId, @QueryMap Map<String, String> query);

  /**
   * Same folder and QueryMap rules as the batch lists, without a batchCode.
   */
  @GET("v2/resources/free")
  Single<FreeResourceV2ApiModel> getFreeResources(@Header("x-access-token") String token,
      @Query("folderId") int folderId, @QueryMap Map<String, String> query);

  /**
   * Names the model fully instead of importing it; only the folder id is sent.
   */
  @GET("v2/material")
  Single<co.classplus.app.data.model.freeresources.StudyMaterialModel> getStudyMaterial(
      @Header("x-access-token") String token, @Query("folderId") int folderId);

  /**
   * isBatch is an int flag; batchCode and search are optional Strings.
   */
  @GET("v2/resources/tags")
  Single<TagsListModel> getResourceTags(@Header("x-access-token") String token, @Query("isBatch") int isBatch,
      @Query("batchCode") String batchCode, @Query("search") String search);

  /**
   * The parameter is named videoId but it fills the {id} segment of any batch resource.
   */
  @DELETE("v2/batches/resources/{id}")
  Single<BaseResponseModel> deleteBatchResource(@Header("x-access-token") String token,
      @Path("id") int videoId, @Query("batchCode") String batchCode);

  /**
   * PATCH carries the visibility change in its body, with batchCode in the query.
   */
  @PATCH("v2/batches/resources/{id}")
  Single<BaseResponseModel> updateResourceVisibility(@Header("x-access-token") String token,
      @Path("id") int videoId, @Query("batchCode") String batchCode, @Body JsonObject body);

  @PUT("v2/batches/resources/{id}/name")
  Single<BaseResponseModel> renameBatchResource(@Header("x-access-token") String token,
      @Path("id") int videoId, @Body JsonObject body);

  /**
   * Folder deletes are POSTs to a /delete path so the folder ids can go in the body.
   */
  @POST("v2/batches/resources/folders/delete")
  Single<BaseResponseModel> deleteBatchResourceFolder(@Header("x-access-token") String token,
      @Query("batchCode") String batchCode, @Body JsonObject body);

  @PUT("v2/resources/free/{id}/name")
  Single<BaseResponseModel> renameFreeResource(@Header("x-access-token") String token,
      @Path("id") int videoId, @Body JsonObject body);

  /**
   * Deletes free resources in bulk through the body rather than by path id.
   */
  @POST("v2/resources/free/delete")
  Single<BaseResponseModel> deleteFreeResources(@Header("x-access-token") String token, @Body JsonObject body);

  @POST("v2/resources/free/folders/delete")
  Single<BaseResponseModel> deleteResourceFolder(@Header("x-access-token") String token, @Body JsonObject body);

  @POST("v2/resources/videos/folders/delete")
  Single<BaseResponseModel> deleteVideoFolder(@Header("x-access-token") String token, @Body JsonObject body);

  // Adding a video: its details from the link, then the video into a batch's resources or the free ones

  @POST("v2/resources/videos/details")
  Single<co.classplus.app.data.model.resources.YoutubeItemModel> getYoutubeVideoDetails(
      @Header("x-access-token") String token, @Body JsonObject body);

  /**
   * Posts to the same path getBatchResources reads with GET; the video data is in the body and the
   * batch in the query.
   */
  @POST("v2/batches/resources")
  Single<co.classplus.app.data.model.resources.AddBatchVideoResponseModel> addBatchVideo(
      @Header("x-access-token") String token, @Query("batchCode") String batchCode, @Body JsonObject body);

  /**
   * Free counterpart of addBatchVideo with the same reply model and no batchCode.
   */
  @POST("v2/resources/free")
  Single<co.classplus.app.data.model.resources.AddBatchVideoResponseModel> addFreeVideo(
      @Header("x-access-token") String token, @Body JsonObject body);
  // A user's profile and its tabs (info, courses, payments, batches)

  @GET("v2/users/{userId}/profile")
  Single<TabsResponseModel> getProfile(@Header("x-access-token") String token,
      @Path("userId") int userId);

  /**
   * Sends JSON only; file bytes would have to go through the multipart uploadFile call.
   */
  @PUT("v2/users/{userId}/profile/image")
  Single<BaseResponseModel> updateProfileImage(@Header("x-access-token") String token,
      @Path("userId") int userId, @Body JsonObject body);

  @Multipart
  @POST("v2/files")
  Single<AttachmentResponse> uploadFile(@Header("x-access-token") String token,
      @Part MultipartBody.Part file);

  /**
   * tabCategory is an int here and for payments and batches, but a boxed Integer for courses,
   * which alone can omit it.
   */
  @GET("v2/users/{userId}/profile/info")
  Single<InfoResponseModel> getProfileInfo(@Header("x-access-token") String token,
      @Path("userId") int userId, @Query("tabCategory") int tabCategory);

  /**
   * Both ids are path segments: student 3 and parent 8 give v2/students/3/parents/8.
   */
  @DELETE("v2/students/{studentId}/parents/{parentId}")
  Single<BaseResponseModel> deleteParent(@Header("x-access-token") String token,
      @Path("studentId") int studentId, @Path("parentId") int parentId);

  @GET("v2/users/{userId}/profile/courses")
  Single<CoursesTabResponse> getProfileCourses(@Header("x-access-token") String token,
      @Path("userId") int userId, @Query("tabCategory") Integer tabCategory);

  @GET("v2/users/{userId}/profile/payments")
  Single<PaymentsResponseModel> getProfilePayments(@Header("x-access-token") String token,
      @Path("userId") int userId, @Query("tabCategory") int tabCategory);

  /**
   * instalmentId fills the path; the body carries the reminder details.
   */
  @POST("v2/payments/instalments/{instalmentId}/reminder")
  Single<BaseResponseModel> sendInstalmentReminder(@Header("x-access-token") String token,
      @Path("instalmentId") int instalmentId, @Body JsonObject body);

  @GET("v2/users/{userId}/profile/batches")
  Single<BatchProgressResponse> getProfileBatches(@Header("x-access-token") String token,
      @Path("userId") int userId, @Query("tabCategory") int tabCategory);

  /**
   * POST on v2/batches/students is declared twice: this one sends only the body and reads a base
   * model, while addStudentsToBatch adds orgId and batchId queries and reads AddStudentErrorModel.
   * A GET on the same path lists students.
   */
  @POST("v2/batches/students")
  Single<BaseResponseModel> addStudentsToBatches(@Header("x-access-token") String token,
      @Body JsonObject body);

  @PUT("v2/batches/students/status")
  Single<BaseResponseModel> updateStudentBatchStatus(@Header("x-access-token") String token,
      @Body JsonObject body);

  /**
   * Removal is a POST to /remove so the entries can be listed in the body.
   */
  @POST("v2/batches/students/remove")
  Single<BaseResponseModel> removeStudentFromBatch(@Header("x-access-token") String token,
      @Body JsonObject body);
  // Store tabs, video store, course overview, resell

  @GET("v2/store/tabs")
  Single<DynamicStoreTabsResponse> getStoreTabs(@Header("x-access-token") String token,
      @Query("query") String query);

  /**
   * Takes no query; getStoreTabs above takes one and decodes a different model.
   */
  @GET("v2/course/store/tabs")
  Single<StoreTabsModel> getVideoStoreTabs(@Header("x-access-token") String token);
  // Contacts added from the phone

  @POST("v2/batches/students")
  Single<co.classplus.app.data.model.student.AddStudentErrorModel> addStudentsToBatch(
      @Header("x-access-token") String token, @Query("orgId") int orgId, @Query("batchId") String batchId,
      @Body JsonObject body);

  /**
   * batchId is a String here while other batch calls use an int, so it is sent in whatever text
   * form the caller holds.
   */
  @POST("v2/batches/faculty")
  Single<co.classplus.app.data.model.tutordashboard.AddFacultyContactsModel> addFacultyToBatch(
      @Header("x-access-token") String token, @Query("orgId") int orgId, @Query("batchId") String batchId,
      @Body JsonObject body);

  /**
   * courseId goes in the path, orgId in the query, the contacts in the body.
   */
  @POST("v2/course/{courseId}/faculty")
  Single<co.classplus.app.data.model.videostore.overview.faculty.FacultyAddedResponseModel> addFacultyToCourse(
      @Header("x-access-token") String token, @Path("courseId") int courseId, @Query("orgId") int orgId,
      @Body JsonObject body);

  @POST("v2/students/{studentId}/parents")
  Single<BaseResponseModel> addParentContact(@Header("x-access-token") String token,
      @Path("studentId") int studentId, @Query("orgId") int orgId, @Body JsonObject body);

  /**
   * Enquiry and payment caretakers use the same request shape and reply model as
   * addFacultyToBatch.
   */
  @POST("v2/enquiries/caretakers")
  Single<co.classplus.app.data.model.tutordashboard.AddFacultyContactsModel> addEnquiryCaretakers(
      @Header("x-access-token") String token, @Query("orgId") int orgId, @Body JsonObject body);

  @POST("v2/payments/caretakers")
  Single<co.classplus.app.data.model.tutordashboard.AddFacultyContactsModel> addPaymentCaretakers(
      @Header("x-access-token") String token, @Query("orgId") int orgId, @Body JsonObject body);

  @GET("v2/sms/coins")
  Single<co.classplus.app.data.model.smsrecharge.SmsCoinsResponse> getSmsCoins(
      @Header("x-access-token") String token, @Query("orgId") int orgId);

  /**
   * orgId rides in the query while the redeem details go in the body.
   */
  @POST("v2/sms/coins/redeem")
  Single<BaseResponseModel> redeemSmsCoins(@Header("x-access-token") String token, @Query("orgId") int orgId,
      @Body JsonObject body);

  // A user's profile and its tabs

  @GET("v2/users/{userId}/profile/filters")
  Single<co.classplus.app.data.model.studentprofile.ProfileFiltersResponse> getProfileFilters(
      @Header("x-access-token") String token, @Path("userId") int userId, @Query("type") int type);

  /**
   * Every filter is an optional String or boxed Integer, so any null is dropped; dates go out as
   * plain text in whatever format the caller gives.
   */
  @GET("v2/users/{userId}/profile/assignments")
  Single<co.classplus.app.data.model.studentprofile.Assignment.AssignmentsResponse> getProfileAssignments(
      @Header("x-access-token") String token, @Path("userId") int userId, @Query("tabCategory") Integer tabCategory,
      @Query("batchIds") String batchIds, @Query("courseIds") String courseIds, @Query("startDate") String startDate,
      @Query("endDate") String endDate, @Query("testTypes") String testTypes);

  /**
   * Same filters as the assignments call plus subTabId, also optional.
   */
  @GET("v2/users/{userId}/profile/performance")
  Single<co.classplus.app.data.model.studentprofile.performance.PerformanceResponseModel> getProfilePerformance(
      @Header("x-access-token") String token, @Path("userId") int userId, @Query("tabCategory") Integer tabCategory,
      @Query("subTabId") Integer subTabId, @Query("batchIds") String batchIds, @Query("courseIds") String courseIds,
      @Query("startDate") String startDate, @Query("endDate") String endDate, @Query("testTypes") String testTypes);
  /**
   * Paged by primitive limit and offset; search may be null.
   */
  @GET("v2/batches/tests")
  Single<BatchTestsModel> fetchBatchTests(@Header("x-access-token") String token,
      @Query("batchCode") String batchCode, @Query("limit") int limit, @Query("offset") int offset,
      @Query("search") String search);

  /**
   * A null batchTestId gives plain v2/tests/link with no query.
   */
  @GET("v2/tests/link")
  Single<TestLinkModel> fetchTestLink(@Header("x-access-token") String token,
      @Query("batchTestId") Integer batchTestId);

  @GET("v2/batches/homework")
  Single<HomeworkListModel> fetchHomeworks(@Header("x-access-token") String token,
      @Query("batchId") int batchId, @Query("limit") int limit, @Query("offset") int offset,
      @Query("search") String search);

  /**
   * homeworkId fills the path; status and search are optional text filters.
   */
  @GET("v2/homework/{homeworkId}/students")
  Single<AssignmentStudentModel> fetchHomeworkStudents(@Header("x-access-token") String token,
      @Path("homeworkId") int homeworkId, @Query("limit") int limit, @Query("offset") int offset,
      @Query("search") String search, @Query("status") String status);

  /**
   * isActive is an int flag and type a String; this GET shares its path with the student POSTs
   * above.
   */
  @GET("v2/batches/students")
  Single<StudentListModel> fetchBatchStudents(@Header("x-access-token") String token,
      @Query("batchCode") String batchCode, @Query("isActive") int isActive, @Query("type") String type,
      @Query("limit") int limit, @Query("offset") int offset, @Query("search") String search);

  /**
   * The students to approve are listed in the body.
   */
  @POST("v2/homework/{homeworkId}/approve")
  Single<BaseResponseModel> approveHomeworkStudents(@Header("x-access-token") String token,
      @Path("homeworkId") int homeworkId, @Body JsonObject body);

  // Offline downloads

  @GET("v2/course/content")
  Single<co.classplus.app.data.model.videostore.content.CourseContentModel> getCourseContent(
      @Header("x-access-token") String token, @Query("courseId") int courseId);

  /**
   * url is a query value, so Retrofit percent-encodes it; pass it unencoded or its characters get
   * encoded twice.
   */
  @GET("v2/videos/signature")
  Single<co.classplus.app.data.model.jwplayer.JWSignatureData> getJwSignature(
      @Header("x-access-token") String token, @Query("url") String url);
  // Course overview, resell, sign-ups, EMI schemes

  @POST("graphql")
  Single<co.classplus.app.data.model.videostore.overview.CouponOverviewResponse> queryGraphQl(@Body JsonObject query);

  /**
   * Same graphql path as queryGraphQl; only the decode target differs, so the body must hold a
   * mutation whose reply fits GraphQlMutationResponse.
   */
  @POST("graphql")
  Single<co.classplus.app.data.model.videostore.overview.GraphQlMutationResponse> mutateGraphQl(@Body JsonObject query);

  /**
   * The reply stays raw JSON.
   */
  @POST("graphql")
  Single<JsonObject> fetchMaxDiscount(@Body JsonObject query);

  /**
   * Second getCourseOverview overload, told apart by its parameter list; status is boxed, so null
   * sends only courseId and toStoreEvent, as in ?courseId=4&toStoreEvent=false.
   */
  @GET("v2/course/overview")
  Single<GetOverviewModel> getCourseOverview(@Header("x-access-token") String token,
      @Query("courseId") int courseId, @Query("toStoreEvent") boolean toStoreEvent,
      @Query("status") Integer status);

  @POST("v2/course/library")
  Single<BaseResponseModel> addCourseToLibrary(@Header("x-access-token") String token,
      @Body JsonObject body);

  /**
   * Student and tutor variants post to different paths but decode the same LiveSessionResponse.
   */
  @POST("v2/course/live/student")
  Single<co.classplus.app.data.model.videostore.overview.live.LiveSessionResponse> getStudentLiveSession(
      @Header("x-access-token") String token, @Body JsonObject body);

  @POST("v2/course/live/tutor")
  Single<co.classplus.app.data.model.videostore.overview.live.LiveSessionResponse> getTutorLiveSession(
      @Header("x-access-token") String token, @Body JsonObject body);

  @POST("v2/course/like")
  Single<co.classplus.app.data.model.videostore.overview.LikeStatusResponse> updateStatus(
      @Header("x-access-token") String token, @Body JsonObject body);

  @GET
  Single<CourseListModel> fetchCourseListPage(@Header("x-access-token") String token,
      @retrofit2.http.Url String url);

  /**
   * isActive is an int flag; all four query values are always sent.
   */
  @GET("v2/course/live/upcoming")
  Single<co.classplus.app.data.model.videostore.overview.live.UpcomingLivesResponse> getUpcomingLives(
      @Header("x-access-token") String token, @Query("courseId") int courseId,
      @Query("isActive") int isActive, @Query("limit") int limit, @Query("offset") int offset);

  /**
   * The fully qualified retrofit2.http.PUT is the same annotation as the imported PUT.
   */
  @retrofit2.http.PUT("v2/course/status")
  Single<co.classplus.app.data.model.videostore.overview.PublishUnpublishResponseModel> updateCourseStatus(
      @Header("x-access-token") String token, @Body JsonObject body);

  /**
   * Reads the course tabs path but decodes into the batch tab-order model that getBatchTabsOrder
   * also returns.
   */
  @GET("v2/course/tabs")
  Single<co.classplus.app.data.model.batch.settings.BatchTabsOrderSettings> getBatchTabs(
      @Header("x-access-token") String token, @Query("courseId") int courseId);

  /**
   * Returns the same SignedPayloadResponse as getSignedPayload, which needs no body.
   */
  @POST("v2/course/order/update")
  Single<co.classplus.app.data.model.bundlerecommendation.SignedPayloadResponse> updateCourse(
      @Header("x-access-token") String token, @Body JsonObject body);

  @retrofit2.http.PUT("v2/course/featured")
  Single<BaseResponseModel> markCourseFeatured(@Header("x-access-token") String token,
      @Body JsonObject body);

  /**
   * orderId is text; null drops it from the query.
   */
  @GET("v2/course/order/status")
  Single<co.classplus.app.data.model.bundlerecommendation.OrderStatusResponse> getOrderStatus(
      @Header("x-access-token") String token, @Query("orderId") String orderId);

  @GET("v2/course/order/payload")
  Single<co.classplus.app.data.model.bundlerecommendation.SignedPayloadResponse> getSignedPayload(
      @Header("x-access-token") String token);

  @POST("v2/course/activate")
  Single<BaseResponseModel> activateCourse(@Header("x-access-token") String token,
      @Body JsonObject body);

  /**
   * courseId fills the path; the permission changes ride in the body.
   */
  @retrofit2.http.PUT("v2/course/{courseId}/permissions")
  Single<BaseResponseModel> updateSharedPermissions(@Header("x-access-token") String token,
      @Path("courseId") int courseId, @Body JsonObject body);

  /**
   * Deletes by path id only, with no body or query.
   */
  @retrofit2.http.DELETE("v2/course/{courseId}")
  Single<BaseResponseModel> deleteCourse(@Header("x-access-token") String token,
      @Path("courseId") int courseId);

  /**
   * Paged by primitive limit and offset, both always sent.
   */
  @GET("v2/users/signups")
  Single<co.classplus.app.data.model.videostore.recommendCourse.SignupsResponse> getSignups(
      @Header("x-access-token") String token, @Query("limit") int limit, @Query("offset") int offset);

  /**
   * Only the token is sent; the reply decodes into ZenteLixSchemesResponse.
   */
  @GET("v2/payments/zentelix/schemes")
  Single<co.classplus.app.data.model.payments.zentelix.ZenteLixSchemesResponse> getZenteLixSchemes(
      @Header("x-access-token") String token);
}
