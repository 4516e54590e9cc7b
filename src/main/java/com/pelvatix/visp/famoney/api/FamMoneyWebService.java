/*
 * Declares the app's REST endpoints as a Retrofit interface; Retrofit turns each annotated method
 * into one HTTP request. Relative paths are resolved against the Retrofit base URL, and each
 * method returns a Call that the caller either runs synchronously, as the token interceptor does
 * with refreshAccessToken, or enqueues. Most methods take the Authorization value as an explicit
 * header parameter. Some take none: getAppInfo, refreshAccessToken, logout, getLegalDisclosure,
 * validateEmailAndRoleForKid, getPricePlan, getPricePlans, updatePricePlan, unsubscribe and
 * adminPayFee. Several paths are declared more than once with different parameters or response
 * types.
 */
package com.pelvatix.visp.famoney.api;

import com.pelvatix.visp.famoney.model.AccountInfo;
import com.pelvatix.visp.famoney.model.Alert;
import com.pelvatix.visp.famoney.model.AppInfo;
import com.pelvatix.visp.famoney.model.ChildProfile;
import com.pelvatix.visp.famoney.model.ChildValidation;
import com.pelvatix.visp.famoney.model.DeleteAlertRequest;
import com.pelvatix.visp.famoney.model.InviteResponse;
import com.pelvatix.visp.famoney.model.LinkAccountRequest;
import com.pelvatix.visp.famoney.model.LinkAccountResponse;
import com.pelvatix.visp.famoney.model.MarketingOptInRequest;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.ParentProfileBilling;
import com.pelvatix.visp.famoney.model.PlaidLinkToken;
import com.pelvatix.visp.famoney.model.PricePlan;
import com.pelvatix.visp.famoney.model.PricePlans;
import com.pelvatix.visp.famoney.model.ProfileWalletResponse;
import com.pelvatix.visp.famoney.model.PromoCode;
import com.pelvatix.visp.famoney.model.SSOAuthenticationResponse;
import com.pelvatix.visp.famoney.model.SaveDisclosureRequest;
import com.pelvatix.visp.famoney.model.ScheduleTransfer;
import com.pelvatix.visp.famoney.model.SendEmailRequestBody;
import com.pelvatix.visp.famoney.model.SendEmailResponse;
import com.pelvatix.visp.famoney.model.Settings;
import com.pelvatix.visp.famoney.model.Task;
import com.pelvatix.visp.famoney.model.TaskApproval;
import com.pelvatix.visp.famoney.model.TaskCalculateFirstDateRequest;
import com.pelvatix.visp.famoney.model.TaskCreation;
import com.pelvatix.visp.famoney.model.TaskRejection;
import com.pelvatix.visp.famoney.model.TransactionData;
import com.pelvatix.visp.famoney.model.TransferFundInfo;
import com.pelvatix.visp.famoney.model.TransferFundResponse;
import com.pelvatix.visp.famoney.model.UnifiedTransaction;
import com.pelvatix.visp.famoney.model.UpdateFundAccount;
import com.pelvatix.visp.famoney.model.UpdateParentProfile;
import com.pelvatix.visp.famoney.model.ValidEmailResponse;
import com.pelvatix.visp.famoney.model.WalletAccountInfo;
import com.pelvatix.visp.famoney.model.WrapperResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Each Authorization argument is sent as-is, so callers pass the full header value, in the form
 * the interceptor writes: "Bearer " plus the token.
 */
public interface FamMoneyWebService {


    /**
     * Get AppInfo(version code, version name etc.)
     * Get AppVersion(is app in maintenance, is app deprecated etc) information
     *
     * @return AppInfo
     */
    @GET("app")
    Call<WrapperResponse<AppInfo>> getAppInfo(@Query("os") String os);

    /**
     * Exchange the refresh token for a new access token.
     *
     * @param refreshToken
     * @param os
     * @return
     */

    @FormUrlEncoded
    @POST("token")
    Call<SSOAuthenticationResponse> refreshAccessToken(@Field("refreshToken") String refreshToken, @Field("os") String os);

    /**
     * The int family code is sent as its decimal string in the form body.
     */
    @FormUrlEncoded
    @POST("profiles/child/activate")
    Call<ResponseBody> childProfileActivate(@Header("Authorization") String accessToken, @Field("familyCode") int familyCode);

    /**
     * Revoke the tokens
     *
     * @return
     */
    @FormUrlEncoded
    @POST("revoke")
    Call<ResponseBody> logout(@Field("accessToken") String accessToken);

    /**
     * Get Nico user profile details
     */
    @GET("profiles")
    Call<ParentProfile> getNicoProfile(@Header("Authorization") String accessToken);

    /**
     * Update Nico profile
     */
    @PUT("profiles")
    Call<ParentProfile> updateNicoProfile(@Header("Authorization") String accessToken, @Body ParentProfile parentProfile);

    /*
     * Update Nico profile
     */
    @PUT("profiles")
    Call<UpdateParentProfile> updateProfile(@Header("Authorization") String accessToken, @Body ParentProfile parentProfile);

    /**
     * Get all the setting
     *
     * @return
     */
    @GET("settings")
    Call<Settings> getAllSettings(@Header("Authorization") String accessToken);


    /**
     * Update the settings
     *
     * @return
     */
    @PUT("settings")
    Call<Settings> setSettings(@Header("Authorization") String accessToken, @Query("childId") String childId, @Body HashMap<String, String> setting);


    /**
     * Get all the Transaction
     *
     * @return
     */
    @GET("transactions")
    Call<TransactionData> getAllTransactions(@Header("Authorization") String accessToken, @QueryMap Map<String, String> query);

    /**
     * Update users device Token Id
     */

    @POST("devices")
    Call<ResponseBody> registerDevice(@Header("Authorization") String accessToken, @Body HashMap<String, Object> deviceInfo);

    @HTTP(method = "DELETE", path = "devices", hasBody = true)
    Call<ResponseBody> unregisterDevice(@Header("Authorization") String accessToken, @Body HashMap<String, Object> deviceInfo);


    /*
     * Update last viewed family feed list item time
     */

    @FormUrlEncoded
    @PATCH("profiles")
    Call<ResponseBody> updateLastViewedFeedTime(@Header("Authorization") String accessToken, @Field("feedLastViewedAt") String feedLastViewedAt);

    /*
     * Update last viewed alerts list item time
     */

    @FormUrlEncoded
    @PATCH("profiles")
    Call<ResponseBody> updateLastViewedAlertTime(@Header("Authorization") String accessToken, @Field("alertsLastViewedAt") String alertsLastViewedAt);

    /**
     * This is the third PATCH on "profiles"; each one sends a single form field and leaves the
     * rest of the profile unchanged.
     */
    @FormUrlEncoded
    @PATCH("profiles")
    Call<ResponseBody> setParentOnBoardedNicoProfile(@Header("Authorization") String accessToken, @Field("onboarded") boolean onboarded);

    @HTTP(method = "DELETE", path = "alerts", hasBody = true)
    Call<ResponseBody> deleteAlerts(@Header("Authorization") String accessToken, @Body DeleteAlertRequest alertRequest);

    /**
     * The result is wrapped in WrapperResponse, unlike most calls in this interface.
     */
    @POST("accounts/fund")
    Call<WrapperResponse<LinkAccountResponse>> linkAccount(@Header("Authorization") String accessToken, @Body LinkAccountRequest linkAccountRequest);

    /*
     * Update child Nico profile
     */

    @PUT("profiles/child/{id}")
    Call<ParentProfile> updateChildNicoProfile(@Header("Authorization") String accessToken, @Body ParentProfile parentProfile, @Path("id") String childId);

    /*
     * add Child to Nico Profile
     */
    @POST("profiles/child")
    Call<ResponseBody> addChild(@Header("Authorization") String accessToken, @Body ChildProfile childProfile);

    /**
     * Same endpoint as getChildAccountInfo; the caller picks the method, and so the response type,
     * to match the accountType it requests.
     */
    @GET("accounts")
    Call<AccountInfo> getAccountInfo(@Header("Authorization") String accessToken, @Query("accountType") String accountType);

    /**
     * Parses the same "accounts" response into the child-account type.
     */
    @GET("accounts")
    Call<AccountInfo.ChildAccountInfo> getChildAccountInfo(@Header("Authorization") String accessToken, @Query("accountType") String accountType);

    /*
     * Get all Alerts list
     */
    @GET("alerts")
    Call<List<Alert>> getAlerts(@Header("Authorization") String accessToken);

    /**
     * Sends no Authorization header and asks for HTML; the raw body is returned as a ResponseBody
     * and not parsed.
     */
    @GET("solutions-and-services/family-money/docs/{disclosureName}")
    @Headers("Accept: text/html")
    Call<ResponseBody> getLegalDisclosure(@Path("disclosureName") String disclosureName);

    @POST("consents")
    Call<ResponseBody> saveLegalDisclosure(@Header("Authorization") String accessToken, @Body SaveDisclosureRequest saveDisclosureRequest);

    /**
     * Also returns a WrapperResponse around the created wallet.
     */
    @POST("accounts/wallet")
    Call<WrapperResponse<ProfileWalletResponse>> createWalletAccount(@Header("Authorization") String accessToken, @Body WalletAccountInfo walletAccountInfo);


    /**
     * The annotation holds a full URL, so the request goes to the given host rather than the base
     * URL, with hostName filled into the URL.
     */
    @FormUrlEncoded
    @POST("https://{hostName}/plaid/linkToken")
    Call<PlaidLinkToken> generatePlaidToken(@Path("hostName") String hostName, @Header("Authorization") String accessToken, @Field("idpUserId") String idpUserId);

    /**
     * Fetches a Plaid link token for an already linked fund account, identified by its id.
     */
    @GET("accounts/fund/{id}/link-token")
    Call<PlaidLinkToken> verifyAccount(@Header("Authorization") String accessToken, @Path("id") String fundId);

    @PUT("accounts/fund/{id}")
    Call<ResponseBody> updateAccount(@Header("Authorization") String accessToken, @Body UpdateFundAccount updateFundAccount, @Path("id") String fundId);

    /**
     * The trailing slash is part of the request URL.
     */
    @DELETE("accounts/fund/{id}/")
    Call<AccountInfo> deleteAccount(@Header("Authorization") String accessToken, @Path("id") String fundId);

    @POST("transfers")
    Call<TransferFundResponse.Transfer> transferFund(@Header("Authorization") String accessToken, @Body TransferFundInfo transferFundInfo);

    @GET("transfers")
    Call<TransferFundResponse> getAllTransfers(@Header("Authorization") String accessToken);

    /**
     * Rest call of Marketing Opt In API*/
    @PUT("consents/marketing-optin")
    Call<ResponseBody> updateMarketingOptIn(@Header("Authorization") String accessToken, @Body MarketingOptInRequest optInRequest);

    /**
     * Call<Void> discards any response body; only the status matters.
     */
    @POST("profiles/send-code")
    Call<Void> sendInviteCode(@Header("Authorization") String accessToken);

    /**
     * The child id is sent as a form field, not in the path.
     */
    @FormUrlEncoded
    @POST("profiles/child/invite")
    Call<InviteResponse> sendEmailInviteToChild(@Header("Authorization") String accessToken, @Field("childId") String childId);

    @POST("am/unRegister")
    Call<ResponseBody> unregisterSSO(@Header("Authorization") String accessToken);

    /**
     * No Authorization header is sent; role, email and familyCode all go in the query string.
     */
    @GET("verifications/emails")
    Call<WrapperResponse<ChildValidation>> validateEmailAndRoleForKid(@Query("role") String role, @Query("email") String email, @Query("familyCode") int familyCode);

    /**
     * Unlike validateEmailAndRoleForKid, this check sends the access token.
     */
    @GET("profiles/validate")
    Call<ValidEmailResponse> validateChildEmail(@Query("email") String email, @Header("Authorization") String accessToken);

/*---------------------------------- FamMoney API Calls ----------------------------------- */

    @GET("tasks")
    Call<List<TaskCreation>> getTasks(@Header("Authorization") String accessToken);

    /**
     * The task id is inserted into the path, and Retrofit URL-encodes it.
     */
    @GET("tasks/{id}")
    Call<TaskCreation> getTask(@Header("Authorization") String accessToken, @Path("id") String taskId);

    @POST("tasks")
    Call<TaskCreation> createTask(@Header("Authorization") String accessToken, @Body Task task);

    /**
     * Posts the schedule to "tasks/calc" and returns a TaskCreation that carries the computed
     * first date.
     */
    @POST("tasks/calc")
    Call<TaskCreation> calculateTaskFirstDate(@Header("Authorization") String accessToken, @Body TaskCalculateFirstDateRequest task);

    @PUT("tasks/{id}")
    Call<TaskCreation> updateTask(@Header("Authorization") String accessToken, @Path("id") String taskId, @Body Task task);

    @DELETE("tasks/{id}")
    Call<TaskCreation> deleteTask(@Header("Authorization") String accessToken, @Path("id") String taskId);

    /**
     * Approval can return several tasks, so the result is a list.
     */
    @PUT("tasks/approve")
    Call<ArrayList<TaskCreation>> approveTask(@Header("Authorization") String accessToken, @Body TaskApproval task);

    /**
     * Rejection returns an unparsed body.
     */
    @PUT("tasks/reject")
    Call<ResponseBody> rejectTask(@Header("Authorization") String accessToken, @Body TaskRejection task);

    /**
     * Form-encoded PUT; Retrofit leaves out any field whose value is null, so imageId or
     * childNotes can be skipped by passing null.
     */
    @FormUrlEncoded
    @PUT("tasks/{id}/complete")
    Call<TaskCreation> completeTask(@Header("Authorization") String accessToken, @Path("id") String taskId, @Field("lastUpdatedDateTime") String lastUpdatedDateTime
            , @Field("imageId") String imageId, @Field("childNotes") String notes);

    /**
     * A null query argument is left out of the URL, so each filter is optional.
     */
    @GET("unified-transactions")
    Call<List<UnifiedTransaction>> getUnifiedTransactions(@Header("Authorization") String accessToken, @Query("childId") String childId, @Query("accountType") String accountType, @Query("sort") String sort);


    /*---------------------------------- Service Provisioning API calls ----------------------------------- */

    @GET("serviceprov/price-plan")
    Call<PricePlan> getPricePlan(@Query("profileId") String profileId);

    /**
     * The plural path returns every available plan for the profile as a list.
     */
    @GET("serviceprov/price-plans")
    Call<List<PricePlans>> getPricePlans(@Query("profileId") String profileId);

    /**
     * Same GET path as getPricePlan, but it sends the access token instead of a profileId and
     * parses the result as PricePlans.
     */
    @GET("serviceprov/price-plan")
    Call<PricePlans> getPromoCodes(@Header("Authorization") String accessToken);

    /**
     * No body and no Authorization header; the plan id goes in the path, followed by a trailing
     * slash.
     */
    @PUT("serviceprov/price-plan/{planId}/")
    Call<PricePlan> updatePricePlan(@Path("planId") String price_plan_id);

    @PUT("serviceprov/price-plan")
    Call<PricePlans> postPromoCode(@Header("Authorization") String accessToken, @Body PromoCode promoCode);

    /**
     * Its declaration matches postPromoCode exactly, so both send the same request.
     */
    @PUT("serviceprov/price-plan")
    Call<PricePlans> setPricePlanWithPromoCode(@Header("Authorization") String accessToken, @Body PromoCode promoCode);

    /**
     * The profile to unsubscribe is chosen only by the profileId query, with no access token.
     */
    @DELETE("serviceprov/price-plan")
    Call<ResponseBody> unsubscribe(@Query("profileId") String profileId);

    /**
     * Multipart upload; the Part passed in supplies its own field name, filename and content type.
     */
    @Multipart
    @POST("images")
    Call<ResponseBody> postImage(@Header("Authorization") String accessToken, @Part MultipartBody.Part image);

    /**
     * encoded = true leaves slashes in the url argument unescaped, so a multi-segment relative
     * path can be passed in; the query map is added after it.
     */
    @GET("{url}")
    Call<ResponseBody> getImage(@Header("Authorization") String accessToken, @Path(value = "url", encoded = true) String getImageUrl, @QueryMap Map<String, String> query);

    @GET("transfers/scheduled")
    Call<List<ScheduleTransfer>> getScheduleTransfers(@Header("Authorization") String accessToken);

    /**
     * The schedule id in the path picks the schedule, and the body holds its new values.
     */
    @PUT("transfers/scheduled/{id}")
    Call<ScheduleTransfer> updateScheduleTransfers(@Header("Authorization") String accessToken, @Path("id") String scheduleID, @Body ScheduleTransfer scheduleTransfer);

    /**
     * Only the status of the delete is kept.
     */
    @DELETE("transfers/scheduled/{id}")
    Call<Void> deleteScheduleTransfers(@Header("Authorization") String accessToken, @Path("id") String scheduleID);

    /**
     * Posts the e-mail request and parses the server's reply as a SendEmailResponse.
     */
    @POST("svcs/send-email")
    Call<SendEmailResponse> resendMailKYC(@Header("Authorization") String accessToken, @Body SendEmailRequestBody inviteEmailRequest);

    /**
     * PUT with no body; the token alone identifies whose plan is cancelled.
     */
    @PUT("serviceprov/cancel-plan")
    Call<ParentProfileBilling> cancelPlan(@Header("Authorization") String accessToken);

    /**
     * Mirrors cancelPlan and returns the updated billing state.
     */
    @PUT("serviceprov/reactivate-plan")
    Call<ParentProfileBilling> reactivatePlan(@Header("Authorization") String accessToken);

    /**
     * Picks the profile only by query parameter and sends no Authorization header; the trailing
     * slash is kept in the URL.
     */
    @PUT("servicefee/pay/")
    Call<ParentProfileBilling> adminPayFee(@Query("profileId") String profileId);
}
