/*
 * Turns each service request into one blocking HTTP call and a Result, choosing the endpoint per
 * call. Every public method passes a lambda naming one client method to mainCall, aogCall or call;
 * these pick the URL, client gets or builds the cached Retrofit client for that URL, and call runs
 * the lambda and sorts the outcome. The singleton, the URL-keyed client cache and
 * EnvironmentConfig are shared by all callers and threads. Each Result holds exactly one of a
 * value or an error.
 */
package com.rsa.rsagroceryshop.webapi;

import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.AOGCommonRequest;
import com.rsa.rsagroceryshop.models.AOGGetCoupon;
import com.rsa.rsagroceryshop.models.CommonPostRequest;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.GetAllProductListResponse;
import com.rsa.rsagroceryshop.models.GetCategoriesForCoupons;
import com.rsa.rsagroceryshop.models.GetMyCardAndSaveAmountDetails;
import com.rsa.rsagroceryshop.models.GetShoppingListResponse;
import com.rsa.rsagroceryshop.models.GetTermsList;
import com.rsa.rsagroceryshop.models.RequestAOGGetSubDept;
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
import com.rsa.rsagroceryshop.models.RequestGetAddressList;
import com.rsa.rsagroceryshop.models.RequestGetAllCategories;
import com.rsa.rsagroceryshop.models.RequestGetClearList;
import com.rsa.rsagroceryshop.models.RequestGetCompanySettingsByStoreGroup;
import com.rsa.rsagroceryshop.models.RequestGetProductList;
import com.rsa.rsagroceryshop.models.RequestGetStoreDetails;
import com.rsa.rsagroceryshop.models.RequestGetSubCategoryList;
import com.rsa.rsagroceryshop.models.RequestLogin;
import com.rsa.rsagroceryshop.models.RequestMyCart;
import com.rsa.rsagroceryshop.models.RequestMyOrderList;
import com.rsa.rsagroceryshop.models.RequestProductsDetails;
import com.rsa.rsagroceryshop.models.RequestSaveAcceptTerms;
import com.rsa.rsagroceryshop.models.RequestSimilarProductList;
import com.rsa.rsagroceryshop.models.RequestTimeSlot;
import com.rsa.rsagroceryshop.models.RequestUpdateClientUserSetting;
import com.rsa.rsagroceryshop.models.RequestUpdateProfile;
import com.rsa.rsagroceryshop.models.ResponseAOGGetCoupons;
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

import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * The app's one entry to the store's services. Each method makes one synchronous call (so it runs
 * only in doInBackground) and wraps the reply or the RetrofitError into a Result.
 * Main calls go to the main service, aog* calls to the AOG endpoint that sign-in handed over, and
 * the card call to the card gateway. The system properties shop.baseUrl and shop.creditCardUrl
 * replace the main and gateway URLs of EnvironmentConfig (for a test server).
 */
public class PetesFreshApiService {

    /**
     * Created lazily by getInstance and kept for the process.
     */
    private static PetesFreshApiService instance;
    /**
     * Asked for the endpoint URL on every call, so a URL change reaches the next request; the log
     * level is read only when a client is built.
     */
    private final EnvironmentConfig config = new EnvironmentConfig();
    /**
     * One Retrofit client per distinct URL string, never evicted; guarded by the synchronized
     * client method.
     */
    private final Map<String, PetesFreshApiClient> clients = new HashMap<>();

    /**
     * The single client method a public method wants run, written as a lambda so URL choice and
     * error wrapping stay in call.
     */
    private interface Call<T> {
        T run(PetesFreshApiClient client);
    }

    /**
     * Synchronized so two threads cannot each create an instance, which would split the client
     * cache.
     */
    public static synchronized PetesFreshApiService getInstance() {
        if (instance == null) {
            instance = new PetesFreshApiService();
        }
        return instance;
    }

    /**
     * One RestAdapter per endpoint: the AOG endpoint is known only after sign-in and may change
     * with the next one. A null endpoint makes the builder throw.
     */
    private synchronized PetesFreshApiClient client(String url) {
        // Get before build: a repeated URL reuses its client, so each adapter is built once per
        // URL.
        PetesFreshApiClient client = clients.get(url);
        if (client == null) {
            // The log level is fixed when the adapter is built; cached clients keep the one read
            // then.
            client = new RestAdapter.Builder().setEndpoint(url).setLogLevel(config.getRetrofitLogLevel())
                    .build().create(PetesFreshApiClient.class);
            clients.put(url, client);
        }
        return client;
    }

    /**
     * Every branch returns exactly one of value or error. Example: an HTTP 500 arrives as a thrown
     * RetrofitError and is returned as it is, so its status reaches Utility.showError; a null
     * reply becomes an unexpected error for the URL.
     */
    private <T> Result<T> call(String url, Call<T> call) {
        try {
            T value = call.run(client(url));
            // A call that returns no body object counts as a failure, so callers never get a
            // Result with neither value nor error.
            if (value == null) {
                return new Result<>(null, RetrofitError.unexpectedError(url, new IllegalStateException("Empty reply")));
            }
            return new Result<>(value, null);
        } catch (RetrofitError error) {
            return new Result<>(null, error);
        } catch (RuntimeException e) {
            // Any other runtime failure, including the builder's throw on a null URL, is wrapped
            // as an unexpected error rather than escaping to the background task.
            return new Result<>(null, RetrofitError.unexpectedError(url, e));
        }
    }

    private <T> Result<T> mainCall(Call<T> call) {
        // The property is read each call: set later, it redirects the next main call, which then
        // builds and caches a client for the new URL.
        return call(System.getProperty("shop.baseUrl", config.getBaseUrl()), call);
    }

    private <T> Result<T> aogCall(Call<T> call) {
        // No property override here; the AOG URL comes from EnvironmentConfig on each call, so
        // whatever URL it holds when the call starts is used.
        return call(config.getAOGBaseUrl(), call);
    }

    public Result<ResponseLogin> createUserLogin(RequestLogin request) {
        // Sign-in always uses the main service, since the AOG endpoint is not known before it.
        return mainCall(c -> c.createUserLogin(request));
    }

    /**
     * The gateway URL follows EnvironmentConfig's sandbox or live mode at the time of the call.
     */
    public Result<ResponseCreditCard> creditCard(RequestCreditCard request) {
        // Uses neither mainCall nor aogCall: the gateway has its own property and
        // EnvironmentConfig URL.
        return call(System.getProperty("shop.creditCardUrl", config.getCreditCardUrl()), c -> c.creditCard(request));
    }

    public Result<ResponseGetStoreList> getClientStore(CommonPostRequest request) {
        return mainCall(c -> c.getClientStore(request));
    }

    /**
     * The arguments are forwarded in order to the client's getAllProductListResponse; only the
     * method name differs.
     */
    public Result<GetAllProductListResponse> getDepartmentWiseProductList(String productId, String userToken, String isWeeklyCoupon, CommonPostRequest request) {
        return mainCall(c -> c.getAllProductListResponse(productId, userToken, isWeeklyCoupon, request));
    }

    public Result<SaveAddToProductResponse> addToCardProduct(RequestAddToCardProduct request) {
        return mainCall(c -> c.addToCardProduct(request));
    }

    /**
     * Forwards to the client's removeToCardResponse and yields a CommonResponse.
     */
    public Result<CommonResponse> removeToCardProduct(String productId, String userToken, CommonPostRequest request) {
        return mainCall(c -> c.removeToCardResponse(productId, userToken, request));
    }

    public Result<GetShoppingListResponse> GetMyCartDetails(String userToken, CommonPostRequest request) {
        return mainCall(c -> c.GetMyCartDetails(userToken, request));
    }

    /**
     * Takes only the user token, with no request object.
     */
    public Result<GetMyCardAndSaveAmountDetails> GetMyCardAndSaveAmountInfo(String userToken) {
        return mainCall(c -> c.GetMyCardAndSaveAmountInfo(userToken));
    }

    public Result<CommonResponse> UpdateClientUserSetting(RequestUpdateClientUserSetting request) {
        return mainCall(c -> c.UpdateClientUserSetting(request));
    }

    public Result<ResponseContactList> GetCompanySettingsAndContactInfo(RequestGetCompanySettingsByStoreGroup request) {
        return mainCall(c -> c.GetCompanySettingsAndContactInfo(request));
    }

    /**
     * Methods starting with aog or Aog go to the AOG endpoint, each with one request object.
     */
    public Result<ResponseAOGUpdateCustomerInfo> aogUpdateCustomerInfo(RequestAogUpdateCustomerInfo request) {
        return aogCall(c -> c.aogUpdateCustomerInfo(request));
    }

    public Result<ResponseGetCart> aogGetCart(RequestMyCart request) {
        return aogCall(c -> c.aogGetCart(request));
    }

    public Result<ResponseAOGGetCoupons> aogGetCoupon(AOGGetCoupon request) {
        return aogCall(c -> c.aogGetCoupon(request));
    }

    public Result<ResponseAOGPlaceOrder> aogPlaceOrder(RequestAOGPlaceOrder request) {
        return aogCall(c -> c.aogPlaceOrder(request));
    }

    /**
     * Clearing the cart replies with ResponseAddToWishList, the reply type also used by the
     * remove-from-cart, both wish list calls and aogSaveTransaction.
     */
    public Result<ResponseAddToWishList> aogClearCart(RequestGetClearList request) {
        return aogCall(c -> c.aogClearCart(request));
    }

    public Result<ResponseAddNewAddress> aogCustomerAddressAddEdit(RequestAddNewAddress request) {
        return aogCall(c -> c.aogCustomerAddressAddEdit(request));
    }

    /**
     * States are fetched with the generic AOGCommonRequest.
     */
    public Result<ResponseStateList> aogState(AOGCommonRequest request) {
        return aogCall(c -> c.aogState(request));
    }

    /**
     * Returns ResponseTimeSlot, whose slots carry a selected flag the app sets on the returned
     * objects.
     */
    public Result<ResponseTimeSlot> aogStoreTimeSlots(RequestTimeSlot request) {
        return aogCall(c -> c.aogStoreTimeSlots(request));
    }

    public Result<ResponseGetAllCategories> aogGetAllCategory(RequestGetAllCategories request) {
        return aogCall(c -> c.aogGetAllCategory(request));
    }

    /**
     * Sub-categories come back in the same ResponseGetAllCategories type as aogGetAllCategory.
     */
    public Result<ResponseGetAllCategories> aogGetAllSubCategory(RequestGetSubCategoryList request) {
        return aogCall(c -> c.aogGetAllSubCategory(request));
    }

    public Result<ResponseGetProductList> aogGetProducts(RequestGetProductList request) {
        return aogCall(c -> c.aogGetProducts(request));
    }

    /**
     * The only method whose name starts with a capital Aog; it still uses aogCall.
     */
    public Result<ResponseAOGSubDeptFilterList> AogGetSubDepartment(RequestAOGGetSubDept request) {
        return aogCall(c -> c.AogGetSubDepartment(request));
    }

    public Result<ResponseAddToProductInCart> aogAddToCart(RequestAddToCart request) {
        return aogCall(c -> c.aogAddToCart(request));
    }

    public Result<ResponseAddToWishList> aogRemoveFromCart(RequestAddToWishList request) {
        return aogCall(c -> c.aogRemoveFromCart(request));
    }

    public Result<ResponseAddToWishList> aogAddToWishlist(RequestAddToWishList request) {
        return aogCall(c -> c.aogAddToWishlist(request));
    }

    public Result<ResponseAddToWishList> aogRemoveFromWishlist(RequestAddToWishList request) {
        return aogCall(c -> c.aogRemoveFromWishlist(request));
    }

    public Result<ResponseProductDetails> aogGetProductsDetails(RequestProductsDetails request) {
        return aogCall(c -> c.aogGetProductsDetails(request));
    }

    /**
     * Suggested products return ResponseSimilarProductList, which extends ResponseGetProductList,
     * the type of aogGetProducts.
     */
    public Result<ResponseSimilarProductList> aogGetProductsSuggested(RequestSimilarProductList request) {
        return aogCall(c -> c.aogGetProductsSuggested(request));
    }

    /**
     * GetTermsList and SaveAcceptTerms drive AlertUtil's terms dialog; both go to the main
     * service.
     */
    public Result<GetTermsList> GetTermsList(String userToken) {
        return mainCall(c -> c.GetTermsList(userToken));
    }

    public Result<ResponseSaveAcceptTerms> SaveAcceptTerms(RequestSaveAcceptTerms request) {
        return mainCall(c -> c.SaveAcceptTerms(request));
    }

    public Result<GetCategoriesForCoupons> getCategoriesForCoupons(String userToken, CommonPostRequest request) {
        return mainCall(c -> c.getCategoriesForCoupons(userToken, request));
    }

    /**
     * Arguments go to the client unchanged and in the same order; the reply type is shared with
     * getDepartmentWiseProductList.
     */
    public Result<GetAllProductListResponse> searchCouponInfoResponse(String userToken, String productType, String scannedProduct, CommonPostRequest request) {
        return mainCall(c -> c.searchCouponInfoResponse(userToken, productType, scannedProduct, request));
    }

    /**
     * Takes the user token and a store id, passed through as given.
     */
    public Result<ResponseWeeklyAdGallery> GetWeeklyAdGallery(String userToken, String storeId) {
        return mainCall(c -> c.GetWeeklyAdGallery(userToken, storeId));
    }

    public Result<CommonResponse> changePin(RequestChangePin request) {
        return mainCall(c -> c.changePin(request));
    }

    public Result<CommonResponse> updateUserProfile(RequestUpdateProfile request) {
        return mainCall(c -> c.updateUserProfile(request));
    }

    /**
     * The clientId comes first, then the token, matching the client method's parameter order.
     */
    public Result<ResponseMessages> getMessagesList(String clientId, String userToken, CommonPostRequest request) {
        return mainCall(c -> c.getMessagesList(clientId, userToken, request));
    }

    /**
     * Deletion replies with the shared CommonResponse, as changePin and updateUserProfile do.
     */
    public Result<CommonResponse> DeleteUserMessage(RequestDeleteMessage request) {
        return mainCall(c -> c.DeleteUserMessage(request));
    }

    /**
     * Its Data type is what PrefUtils stores under storeDetails.
     */
    public Result<ResponseGetAOGStoreDetails> aogGetStoreDetail(RequestGetStoreDetails request) {
        return aogCall(c -> c.aogGetStoreDetail(request));
    }

    public Result<ResponseGetAddressList> aogCustomerAddressList(RequestGetAddressList request) {
        return aogCall(c -> c.aogCustomerAddressList(request));
    }

    public Result<ResponseAppliedCoupons> aogCouponApply(RequestAppliedCoupons request) {
        return aogCall(c -> c.aogCouponApply(request));
    }

    public Result<ResponseAddToWishList> aogSaveTransaction(RequestAogSaveTransaction request) {
        return aogCall(c -> c.aogSaveTransaction(request));
    }

    public Result<ResponseMyOrdersList> aogMyOrders(RequestMyOrderList request) {
        return aogCall(c -> c.aogMyOrders(request));
    }

    /**
     * The wish list is requested with RequestMyOrderList, the request type of aogMyOrders, and
     * returns a product list.
     */
    public Result<ResponseGetProductList> aogGetWishlist(RequestMyOrderList request) {
        return aogCall(c -> c.aogGetWishlist(request));
    }
}
