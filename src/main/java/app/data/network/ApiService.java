package app.data.network;

import com.google.gson.JsonObject;

import co.classplus.app.data.model.base.BaseResponseModel;
import co.classplus.app.data.model.grow.common.PosterFilterTagsResponseModel;
import co.classplus.app.data.model.grow.posters.PostersModel;
import co.classplus.app.data.model.grow.videos.VideoCollateralFiltersResponse;
import co.classplus.app.data.model.grow.videos.VideoTemplatesModel;
import co.classplus.app.data.model.login_signup_otp.GenerateOtp;
import co.classplus.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.classplus.app.data.model.login_signup_otp.RefreshTokenResponse;
import co.classplus.app.data.model.payments.settings.FeeSettingsModel;
import co.classplus.app.data.model.payments.zentelix.CreateLeadResponse;
import co.classplus.app.data.model.splash.BlockedPackagesResponse;
import co.classplus.app.data.model.splash.OrgSettingsResponse;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend's endpoints that the app calls.
 */
public interface ApiService {

  @GET("v2/orgs/settings")
  Single<OrgSettingsResponse> getOrgSettings(@Query("countryCode") String countryCode,
      @Query("timeZone") String timeZone, @Query("orgId") int orgId, @Query("orgCode") String orgCode);

  @POST("v2/otp/generate")
  Single<GenerateOtp> sendOtp(@Body JsonObject body);

  @POST("v2/otp/generate/voice")
  Single<GenerateOtp> sendVoiceOtp(@Body JsonObject body);

  @POST("v2/users/verify")
  Single<JsonObject> verifyOtp(@Body JsonObject body);

  @POST("v2/users/register")
  Single<JsonObject> signUp(@Body JsonObject body);

  @POST("v2/users/token/refresh")
  Single<RefreshTokenResponse> refreshToken(@Body JsonObject body);

  @GET("v2/orgs/details")
  Single<OrgDetailsResponse> getOrgDetails(@Header("x-access-token") String token);

  @GET("v2/payments/settings")
  Single<FeeSettingsModel> getFeeSettings(@Header("x-access-token") String token,
      @Query("tutorId") Integer tutorId);

  @POST("v2/users/device-token")
  Single<JsonObject> updateDeviceToken(@Header("x-access-token") String token, @Body JsonObject body);

  @GET("v2/orgs/blocked-packages")
  Single<BlockedPackagesResponse> getBlockedPackages(@Header("x-access-token") String token);

  @POST("v2/payments/instalments/lead")
  Single<CreateLeadResponse> submitInstalment(@Header("x-access-token") String token,
      @Body JsonObject body);

  @GET("v2/grow/posters/tags")
  Single<PosterFilterTagsResponseModel> getPosterFilterTags(@Header("x-access-token") String token);

  @GET("v2/grow/posters")
  Single<PostersModel> getPosters(@Header("x-access-token") String token,
      @Query("filterTagId") int filterTagId, @Query("limit") int limit, @Query("offset") int offset);

  @POST("v2/grow/posters/used")
  Single<BaseResponseModel> postPoster(@Header("x-access-token") String token, @Body JsonObject body);

  @GET("v2/grow/videos/filters")
  Single<VideoCollateralFiltersResponse> getVideoFilters(@Header("x-access-token") String token);

  @GET("v2/grow/videos/templates")
  Single<VideoTemplatesModel> getVideoTemplates(@Header("x-access-token") String token,
      @Query("category") String category, @Query("limit") int limit, @Query("offset") int offset);

  @GET("v2/grow/videos/mine")
  Single<VideoTemplatesModel> getMyVideos(@Header("x-access-token") String token);
}
