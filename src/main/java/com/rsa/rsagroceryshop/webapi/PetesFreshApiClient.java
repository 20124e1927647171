/*
 * Declares the Retrofit 1 service interface that the app uses to reach the shop's REST service.
 * Each method maps one HTTP verb and relative path to a typed reply, and most send a request model
 * as the JSON body. Retrofit builds the implementation at runtime from a RestAdapter, which
 * supplies the endpoint these paths are appended to and the converter (Gson by default). No method
 * takes a Callback, so every call is synchronous: it blocks its thread until the reply is parsed
 * and signals failure by throwing a RetrofitError. Many account-bound calls carry the user token
 * as a path segment rather than in the body.
 */
package com.rsa.rsagroceryshop.webapi;

import com.google.gson.JsonElement;
import com.rsa.rsagroceryshop.models.AOGCheckInRequest;
import com.rsa.rsagroceryshop.models.AOGCommonRequest;
import com.rsa.rsagroceryshop.models.AOGCommonResponse;
import com.rsa.rsagroceryshop.models.AOGGetCoupon;
import com.rsa.rsagroceryshop.models.CommonPostRequest;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.GetAllProductListResponse;
import com.rsa.rsagroceryshop.models.GetCategoriesForCoupons;
import com.rsa.rsagroceryshop.models.GetMyCardAndSaveAmountDetails;
import com.rsa.rsagroceryshop.models.GetRewardsListResponse;
import com.rsa.rsagroceryshop.models.GetShoppingListResponse;
import com.rsa.rsagroceryshop.models.GetTermsList;
import com.rsa.rsagroceryshop.models.RequestAOGGetSubDept;
import com.rsa.rsagroceryshop.models.RequestAOGOrderAgain;
import com.rsa.rsagroceryshop.models.RequestAOGPlaceOrder;
import com.rsa.rsagroceryshop.models.RequestAddNewAddress;
import com.rsa.rsagroceryshop.models.RequestAddToCardProduct;
import com.rsa.rsagroceryshop.models.RequestAddToCart;
import com.rsa.rsagroceryshop.models.RequestAddToWishList;
import com.rsa.rsagroceryshop.models.RequestAogSaveTransaction;
import com.rsa.rsagroceryshop.models.RequestAogUpdateCustomerInfo;
import com.rsa.rsagroceryshop.models.RequestAppliedCoupons;
import com.rsa.rsagroceryshop.models.RequestChangePin;
import com.rsa.rsagroceryshop.models.RequestCreditCard;
import com.rsa.rsagroceryshop.models.RequestDeleteMessage;
import com.rsa.rsagroceryshop.models.RequestForgotPassword;
import com.rsa.rsagroceryshop.models.RequestGetAddressList;
import com.rsa.rsagroceryshop.models.RequestGetAllCategories;
import com.rsa.rsagroceryshop.models.RequestGetClearList;
import com.rsa.rsagroceryshop.models.RequestGetCompanySettingsByStoreGroup;
import com.rsa.rsagroceryshop.models.RequestGetProductList;
import com.rsa.rsagroceryshop.models.RequestGetStoreDetails;
import com.rsa.rsagroceryshop.models.RequestGetStoreList;
import com.rsa.rsagroceryshop.models.RequestGetSubCategoryList;
import com.rsa.rsagroceryshop.models.RequestLogin;
import com.rsa.rsagroceryshop.models.RequestMyCart;
import com.rsa.rsagroceryshop.models.RequestMyOrderList;
import com.rsa.rsagroceryshop.models.RequestProductsDetails;
import com.rsa.rsagroceryshop.models.RequestRegisterNewUser;
import com.rsa.rsagroceryshop.models.RequestRegisterUser;
import com.rsa.rsagroceryshop.models.RequestSaveAcceptTerms;
import com.rsa.rsagroceryshop.models.RequestSimilarProductList;
import com.rsa.rsagroceryshop.models.RequestTimeSlot;
import com.rsa.rsagroceryshop.models.RequestUpdateClientUserSetting;
import com.rsa.rsagroceryshop.models.RequestUpdateDeviceInfo;
import com.rsa.rsagroceryshop.models.RequestUpdateProfile;
import com.rsa.rsagroceryshop.models.ResponseAOGGetCoupons;
import com.rsa.rsagroceryshop.models.ResponseAOGOrderAgain;
import com.rsa.rsagroceryshop.models.ResponseAOGPlaceOrder;
import com.rsa.rsagroceryshop.models.ResponseAOGSubDeptFilterList;
import com.rsa.rsagroceryshop.models.ResponseAOGUpdateCustomerInfo;
import com.rsa.rsagroceryshop.models.ResponseAddNewAddress;
import com.rsa.rsagroceryshop.models.ResponseAddToProductInCart;
import com.rsa.rsagroceryshop.models.ResponseAddToWishList;
import com.rsa.rsagroceryshop.models.ResponseAppliedCoupons;
import com.rsa.rsagroceryshop.models.ResponseContactList;
import com.rsa.rsagroceryshop.models.ResponseCreditCard;
import com.rsa.rsagroceryshop.models.ResponseGetAOGStoreDetails;
import com.rsa.rsagroceryshop.models.ResponseGetAddressList;
import com.rsa.rsagroceryshop.models.ResponseGetAllCategories;
import com.rsa.rsagroceryshop.models.ResponseGetCart;
import com.rsa.rsagroceryshop.models.ResponseGetProductList;
import com.rsa.rsagroceryshop.models.ResponseGetStoreList;
import com.rsa.rsagroceryshop.models.ResponseLogin;
import com.rsa.rsagroceryshop.models.ResponseMessages;
import com.rsa.rsagroceryshop.models.ResponseMyOrdersList;
import com.rsa.rsagroceryshop.models.ResponseProductDetails;
import com.rsa.rsagroceryshop.models.ResponseSaveAcceptTerms;
import com.rsa.rsagroceryshop.models.ResponseSimilarProductList;
import com.rsa.rsagroceryshop.models.ResponseStateList;
import com.rsa.rsagroceryshop.models.ResponseTimeSlot;
import com.rsa.rsagroceryshop.models.ResponseWeeklyAdGallery;
import com.rsa.rsagroceryshop.models.SaveAddToProductResponse;
import com.rsa.rsagroceryshop.models.ValidateMemberNumberResponse;
import com.rsa.rsagroceryshop.models.VehicleInfoListResponse;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Calls made through this interface block their thread, so on Android they must run off the main
 * thread or the platform rejects the network access.
 */
public interface PetesFreshApiClient {


    //Common started
    @POST("/GetClientStores/1")
    ResponseGetStoreList getClientStore(@Body CommonPostRequest requestBody);

    /**
     * Only STATIC_ID varies. The trailing 0 is a fixed part of the path, so the request for id "7"
     * goes to /getclientstoresbyclientapp/7/0.
     */
    @POST("/getclientstoresbyclientapp/{STATIC_ID}/0")
    ResponseGetStoreList getClientStoresByClientApp(@Path("STATIC_ID") String staticId, @Body CommonPostRequest requestBody);


    /**
     * Retrofit URL-encodes each path value and rejects a null one before sending, so both ids must
     * be present.
     */
    @POST("/GetClientMessages/{KCLIENT_ID}/{USER_TOKEN}")
    ResponseMessages getMessagesList(@Path("KCLIENT_ID") String KClientId, @Path("USER_TOKEN") String userToken,
                                     @Body CommonPostRequest requestBody);

    /**
     * The whole request model is serialized as the JSON body, so the server sees whatever fields
     * are set on it, including nulls if the converter is configured to emit them.
     */
    @POST("/DeleteUserMessage")
    CommonResponse DeleteUserMessage(@Body RequestDeleteMessage requestDeleteMessage);

    @POST("/UpdateUserProfile")
    CommonResponse updateUserProfile(@Body RequestUpdateProfile requestUpdateProfile);

    @POST("/ChangePassword")
    CommonResponse changePin(@Body RequestChangePin requestChangePin);

    @POST("/ForgotPassword")
    CommonResponse forgotPin(@Body RequestForgotPassword requestForgotPassword);

    @POST("/UpdateDeviceInfo")
    CommonResponse UpdateDeviceInfo(@Body RequestUpdateDeviceInfo updateDeviceInfo);

    /**
     * Login is the step that yields the user token that the token-bearing paths below expect.
     */
    @POST("/ValidateUser")
    ResponseLogin createUserLogin(@Body RequestLogin loginRequest);

    /**
     * The older and newer registration calls hit different paths with different request models but
     * both reply with the shared CommonResponse shape.
     */
    @POST("/Register")
    CommonResponse createUserRegistration(@Body RequestRegisterUser requestRegisterUser);

    @POST("/NewRegister")
    CommonResponse createNewUserRegistration(@Body RequestRegisterNewUser requestRegisterNewUser);
    //Common ended

    //Coupon
    @POST("/GetDetailsForCoupons/{PRODUCT_ID}/{USER_TOKEN}/{IS_WEEKLY_COUPON}")
    GetAllProductListResponse getAllProductListResponse(@Path("PRODUCT_ID") String productId,
                                                        @Path("USER_TOKEN") String userToken, @Path("IS_WEEKLY_COUPON") String isWeeklyCoupon,
                                                        @Body CommonPostRequest requestBody);

    /**
     * All three search inputs are path segments, so a scanned code or search text is URL-encoded
     * into the path. An empty value leaves an empty segment (for example, a doubled slash), which
     * may route differently on the server.
     */
    @POST("/SearchCoupons/{USER_TOKEN}/{PRODUCT_TYPE}/{SCANNED_PRODUCT}")
    GetAllProductListResponse searchCouponInfoResponse(@Path("USER_TOKEN") String userToken,
                                                       @Path("PRODUCT_TYPE") String productType,
                                                       @Path("SCANNED_PRODUCT") String scannedProduct,
                                                       @Body CommonPostRequest requestBody);

    /**
     * As with the other token-bearing POSTs here, an empty CommonPostRequest body still has to be
     * supplied, because the parameter is not optional.
     */
    @POST("/GetCategoriesForCoupons/{USER_TOKEN}")
    GetCategoriesForCoupons getCategoriesForCoupons(@Path("USER_TOKEN") String userToken, @Body CommonPostRequest requestBody);
    //Coupon

    //My Shopping Cart
    @POST("/GetMyCartDetails/{USER_TOKEN}")
    GetShoppingListResponse GetMyCartDetails(@Path("USER_TOKEN") String userToken,
                                             @Body CommonPostRequest requestBody);

    /**
     * Saving the cart sends the full RequestAddToCardProduct body, and the reply is parsed as
     * SaveAddToProductResponse rather than the shared CommonResponse.
     */
    @POST("/SaveMyCart")
    SaveAddToProductResponse addToCardProduct(@Body RequestAddToCardProduct requestAddToCardProduct);

    /**
     * Removal is keyed by product id and user token in the path, so the body carries no item data.
     */
    @POST("/RemoveFromCart/{PRODUCT_ID}/{USER_TOKEN}")
    CommonResponse removeToCardResponse(@Path("PRODUCT_ID") String productId,
                                        @Path("USER_TOKEN") String userToken,
                                        @Body CommonPostRequest requestBody);
    //My Shopping Cart

    @POST("/request.api")
    ResponseCreditCard creditCard(@Body RequestCreditCard requestCreditCard);

    /**
     * This is a GET with no body, so the token in the path is the only input.
     */
    @GET("/GetMyCardAndSaveAmountInfo/{USER_TOKEN}")
    GetMyCardAndSaveAmountDetails GetMyCardAndSaveAmountInfo(@Path("USER_TOKEN") String userToken);

    /**
     * This method and the next target the same path. This one returns the raw Gson tree so that
     * callers can read fields that the model does not declare.
     */
    @POST("/GetCompanySettingsAndContactInfoByStoreGroup")
    JsonElement GetCompanySettingsAndContactInfoByStoreGroup(@Body RequestGetCompanySettingsByStoreGroup
                                                                     getCompanySettingsByStoreGroup);

    /**
     * The reply is bound to ResponseContactList, so JSON fields without a matching model field are
     * dropped.
     */
    @POST("/GetCompanySettingsAndContactInfoByStoreGroup")
    ResponseContactList GetCompanySettingsAndContactInfo(@Body RequestGetCompanySettingsByStoreGroup
                                                                 getCompanySettingsByStoreGroup);

    @POST("/GetLMRewards/{USER_TOKEN}")
    GetRewardsListResponse getRewardsList(@Path("USER_TOKEN") String userToken,
                                          @Body CommonPostRequest requestBody);

    /**
     * The card number travels in the URL path, not in the body.
     */
    @POST("/ValidateMemberNumber/{CARD_NUMBER}")
    ValidateMemberNumberResponse validateMemberNumberResponse(@Path("CARD_NUMBER") String cardNumber,
                                                              @Body CommonPostRequest requestBody);

    /**
     * The terms are fetched by GET, while acceptance is posted separately through SaveAcceptTerms
     * below.
     */
    @GET("/GetTerms/{USER_TOKEN}")
    GetTermsList GetTermsList(@Path("USER_TOKEN") String userToken);

    @POST("/SaveAcceptTerms")
    ResponseSaveAcceptTerms SaveAcceptTerms(@Body RequestSaveAcceptTerms saveAcceptTerms);

    /**
     * The gallery depends on both the user and the store, so either id being wrong yields a
     * different or empty gallery.
     */
    @GET("/WeeklyAdGallery/{USER_TOKEN}/{STORE_ID}")
    ResponseWeeklyAdGallery GetWeeklyAdGallery(@Path("USER_TOKEN") String userToken,
                                               @Path("STORE_ID") String storeId);

    @POST("/UpdateClientUserSetting")
    CommonResponse UpdateClientUserSetting(@Body RequestUpdateClientUserSetting updateClientUserSetting);

    // AOG config calls

    @POST("/AogState")
    ResponseStateList aogState(@Body AOGCommonRequest requestBody);

    /**
     * From here on, the methods use the Aog-prefixed paths and their own request and response
     * models instead of the shared CommonPostRequest.
     */
    @POST("/AogGetCoupon")
    ResponseAOGGetCoupons aogGetCoupon(@Body AOGGetCoupon requestBody);

    @POST("/AogCheckIn")
    AOGCommonResponse AogCheckIn(@Body AOGCheckInRequest requestBody);

    /**
     * This is the only call with no parameters at all, so its reply cannot depend on the user or
     * the store.
     */
    @GET("/AogVehicleInfo")
    VehicleInfoListResponse AogVehicleInfo();

    @POST("/AogUpdateCustomerInfo")
    ResponseAOGUpdateCustomerInfo aogUpdateCustomerInfo(@Body RequestAogUpdateCustomerInfo requestBody);

    @POST("/AogGetStore")
    ResponseGetStoreList aogGetStore(@Body RequestGetStoreList requestBody);

    @POST("/AogGetStoreDetail")
    ResponseGetAOGStoreDetails aogGetStoreDetail(@Body RequestGetStoreDetails requestBody);

    /**
     * The address list and the add/edit call share this endpoint family, and one path serves both
     * adding and editing an address.
     */
    @POST("/AogCustomerAddressList")
    ResponseGetAddressList aogCustomerAddressList(@Body RequestGetAddressList requestBody);

    @POST("/AogCustomerAddressAddEdit")
    ResponseAddNewAddress aogCustomerAddressAddEdit(@Body RequestAddNewAddress requestBody);

    /**
     * The wishlist fetch reuses the order-list request model and the product-list reply model.
     */
    @POST("/AogGetWishlist")
    ResponseGetProductList aogGetWishlist(@Body RequestMyOrderList requestBody);

    /**
     * Several wishlist and cart mutations here, as well as the transaction save, all parse their
     * reply as ResponseAddToWishList, so they share one reply shape.
     */
    @POST("/AogRemoveFromWishlist")
    ResponseAddToWishList aogRemoveFromWishlist(@Body RequestAddToWishList requestBody);

    /**
     * Clearing takes its own request model, while removing a single item below reuses the wishlist
     * request model.
     */
    @POST("/AogClearCart")
    ResponseAddToWishList aogClearCart(@Body RequestGetClearList requestBody);

    @POST("/AogRemoveFromCart")
    ResponseAddToWishList aogRemoveFromCart(@Body RequestAddToWishList requestBody);

    @POST("/AogGetCart")
    ResponseGetCart aogGetCart(@Body RequestMyCart requestBody);

    @POST("/AogAddToWishlist")
    ResponseAddToWishList aogAddToWishlist(@Body RequestAddToWishList requestBody);

    /**
     * Adding to the cart has a dedicated reply model, unlike the removal and clear calls above.
     */
    @POST("/AogAddToCart")
    ResponseAddToProductInCart aogAddToCart(@Body RequestAddToCart requestBody);

    @POST("/AogCouponApply")
    ResponseAppliedCoupons aogCouponApply(@Body RequestAppliedCoupons requestBody);

    /**
     * The method name says place order, but the path it posts to is /AogSaveOrder.
     */
    @POST("/AogSaveOrder")
    ResponseAOGPlaceOrder aogPlaceOrder(@Body RequestAOGPlaceOrder requestBody);

    @POST("/AogGetMyOrder")
    ResponseMyOrdersList aogMyOrders(@Body RequestMyOrderList requestBody);

    /**
     * Reordering takes its own request model and returns its own reply, separate from the
     * my-orders list call above.
     */
    @POST("/AogOrderAgain")
    ResponseAOGOrderAgain AogOrderAgain(@Body RequestAOGOrderAgain requestBody);

    @POST("/AogSaveTransaction")
    ResponseAddToWishList aogSaveTransaction(@Body RequestAogSaveTransaction requestBody);

    @POST("/AogStoreTimeSlots")
    ResponseTimeSlot aogStoreTimeSlots(@Body RequestTimeSlot requestBody);

    /**
     * Categories and subcategories both parse into ResponseGetAllCategories. Only the request
     * model differs.
     */
    @POST("/AogGetAllCategory")
    ResponseGetAllCategories aogGetAllCategory(@Body RequestGetAllCategories requestBody);

    @POST("/AogGetAllSubCategory")
    ResponseGetAllCategories aogGetAllSubCategory(@Body RequestGetSubCategoryList requestBody);

    @POST("/AogGetProducts")
    ResponseGetProductList aogGetProducts(@Body RequestGetProductList requestBody);

    /**
     * Details, suggestions and sub-department filters each have their own request and response
     * models, unlike the shared category reply above.
     */
    @POST("/AogGetProductsDetails")
    ResponseProductDetails aogGetProductsDetails(@Body RequestProductsDetails requestBody);

    @POST("/AogGetProductsSuggested")
    ResponseSimilarProductList aogGetProductsSuggested(@Body RequestSimilarProductList requestBody);

    @POST("/AogGetSubDepartment")
    ResponseAOGSubDeptFilterList AogGetSubDepartment(@Body RequestAOGGetSubDept requestBody);

    // AOG config calls
}
