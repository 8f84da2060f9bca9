package app.data.network;

import com.google.gson.JsonObject;

import app.platform.core.ui.feature.payments.model.FeeRecordCreateResponse;
import co.classplus.app.data.model.base.BaseResponseModel;
import co.classplus.app.data.model.enquiry.EnquiriesResponse;
import co.classplus.app.data.model.payments.feerecord.FeeRecordModel;
import co.classplus.app.data.model.login_signup_otp.GenerateOtp;
import co.classplus.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.classplus.app.data.model.login_signup_otp.RefreshTokenResponse;
import co.classplus.app.data.model.payments.settings.FeeSettingsModel;
import co.classplus.app.data.model.payments.zentelix.CreateLeadResponse;
import co.classplus.app.data.model.splash.BlockedPackagesResponse;
import co.classplus.app.data.model.splash.OrgSettingsResponse;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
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

  @PUT("v2/users/{userId}/settings")
  Single<BaseResponseModel> updateUserSettings(@Header("x-access-token") String token,
      @Path("userId") int userId, @Body JsonObject body);

  @POST("v2/users/{userId}/devices/remove")
  Single<BaseResponseModel> removeDevice(@Header("x-access-token") String token,
      @Path("userId") int userId, @Body JsonObject body);

  @PUT("v2/users/{userId}/profile/sections/{sectionId}")
  Single<BaseResponseModel> updateProfileSection(@Header("x-access-token") String token,
      @Path("userId") int userId, @Path("sectionId") int sectionId, @Body JsonObject body);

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

  @PUT("v2/enquiries/{id}")
  Single<BaseResponseModel> updateEnquiry(@Header("x-access-token") String token, @Path("id") int id,
      @Body JsonObject body, @Query("caretakerTutorId") Integer caretakerTutorId);

  @GET("v2/enquiries")
  Single<EnquiriesResponse> getEnquiries(@Header("x-access-token") String token,
      @Query("status") String status, @Query("followup") String followup);
}
