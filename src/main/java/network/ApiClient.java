/*
 * Every backend call funnels into post; the typed methods only choose a path, a request body and
 * the data type to parse. post enqueues the request on a shared OkHttp client, the answer is
 * parsed into an ApiResponse on OkHttp's thread, and deliver hands it to the main thread. Three
 * kinds of failure reach onError: no connection or an unreadable answer with NETWORK_ERROR, an
 * HTTP error status with that status, and a server code other than 0 with that code.
 * AppNavigator.register must have run before the first call, since the context comes from it.
 */
package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvevel.module_common.R;
import com.zenvevel.module_common.api.ApiCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import bean.Advertisement;
import bean.HeaderInfo;
import helper.SessionManager;
import navigation.AppNavigator;
import http.HttpResponse;
import model.GiftInfo;
import model.VipStatus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import privatephoto.PrivatePhotoBuyResult;
import privatephoto.PrivatePhotoConfig;
import request.AnchorRequest;
import request.BannerRequest;
import request.HeaderInfoRequest;
import request.PrivatePhotoConfigRequest;
import request.PrivatePhotoRequest;
import request.UserInfoListRequest;
import response.ApiResponse;
import user.UserInfo;

/**
 * The app's backend client: each call posts JSON to the base URL of the "settings" preference
 * "api_base_url" and hands the answer to the callback on the main thread, unless its owner is
 * destroyed by then. The caller is known by the login token, sent as the "token" header.
 */
public class ApiClient {
    /** Code of a call that got no answer from the server. */
    public static final int NETWORK_ERROR = -1;
    /**
     * One client serves all calls, so its connection pool and dispatcher threads are shared.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static void getUserInfoList(LifecycleOwner owner, UserInfoListRequest request, ApiCallback<ApiResponse<List<UserInfo>>> callback) {
        post(owner, "user/list", request, listOf(UserInfo.class), callback);
    }

    public static void getAnchors(LifecycleOwner owner, AnchorRequest request, ApiCallback<ApiResponse<List<UserInfo>>> callback) {
        post(owner, "anchor/list", request, listOf(UserInfo.class), callback);
    }

    public static void getBanners(LifecycleOwner owner, BannerRequest request, ApiCallback<ApiResponse<List<Advertisement>>> callback) {
        post(owner, "banner/list", request, listOf(Advertisement.class), callback);
    }

    public static void getHeaderInfo(LifecycleOwner owner, HeaderInfoRequest request, ApiCallback<ApiResponse<HeaderInfo>> callback) {
        post(owner, "notify/header", request, HeaderInfo.class, callback);
    }

    public static void getSystemNotifyUnread(LifecycleOwner owner, ApiCallback<ApiResponse<Integer>> callback) {
        post(owner, "notify/unread", null, Integer.class, callback);
    }

    public static void getVipStatus(LifecycleOwner owner, ApiCallback<ApiResponse<VipStatus>> callback) {
        post(owner, "vip/status", null, VipStatus.class, callback);
    }

    public static void blockUser(LifecycleOwner owner, String userId, ApiCallback<ApiResponse<Void>> callback) {
        post(owner, "block/add", Collections.singletonMap("userId", userId), Object.class, callback);
    }

    public static void getPrivatePhotoConfig(LifecycleOwner owner, PrivatePhotoConfigRequest request, ApiCallback<ApiResponse<PrivatePhotoConfig>> callback) {
        post(owner, "photo/config", request, PrivatePhotoConfig.class, callback);
    }

    public static void buyPrivatePhoto(LifecycleOwner owner, PrivatePhotoRequest request, ApiCallback<ApiResponse<PrivatePhotoBuyResult>> callback) {
        post(owner, "photo/buy", request, PrivatePhotoBuyResult.class, callback);
    }

    public static void getGiftList(LifecycleOwner owner, ApiCallback<ApiResponse<List<GiftInfo>>> callback) {
        post(owner, "gift/list", null, listOf(GiftInfo.class), callback);
    }

    public static void translate(LifecycleOwner owner, String text, ApiCallback<ApiResponse<String>> callback) {
        post(owner, "translate", Collections.singletonMap("text", text), String.class, callback);
    }

    /**
     * Makes a runtime type for a List of the given element, which Gson needs to read generic
     * lists; listOf(GiftInfo.class) gives List<GiftInfo>.
     */
    public static Type listOf(Class<?> type) {
        return TypeToken.getParameterized(List.class, type).getType();
    }

    /** Posts body as JSON to path; the answer's data is read as dataType. */
    @SuppressWarnings("unchecked")
    public static <T> void post(LifecycleOwner owner, String path, Object body, Type dataType, ApiCallback<T> callback) {
        Context context = AppNavigator.app();
        // Read on every call, so a changed setting applies from the next request; the string
        // resource is the fallback.
        String baseUrl = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("api_base_url", context.getString(R.string.api_base_url));
        // baseUrl and path are joined as they are, so the base must end with a slash; a base
        // ending in "/api/" plus "user/list" gives ".../api/user/list".
        Request.Builder request = new Request.Builder().url(baseUrl + path)
                .post(RequestBody.create(JSON, GSON.toJson(body == null ? Collections.emptyMap() : body)));
        // Read per call: after a login every later request carries the new token, and with none
        // stored the header is left out.
        String token = SessionManager.getInstance().getToken();
        if (token != null) {
            request.header("token", token);
        }
        // Wraps dataType in ApiResponse, e.g. ApiResponse<List<UserInfo>>, so Gson types the data
        // field.
        Type responseType = TypeToken.getParameterized(ApiResponse.class, dataType).getType();
        HTTP.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(owner, callback, null, NETWORK_ERROR, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status skips parsing and reports the HTTP code and reason phrase.
                    if (!response.isSuccessful()) {
                        deliver(owner, callback, null, response.code(), response.message());
                        return;
                    }
                    // Malformed JSON makes Gson throw a RuntimeException; an empty body parses to
                    // null, and the getCode call below then throws one; both land in the catch.
                    ApiResponse<?> result = GSON.fromJson(response.body().charStream(), responseType);
                    deliver(owner, callback, (T) result, result.getCode(), result.getMessage());
                } catch (RuntimeException e) {
                    deliver(owner, callback, null, NETWORK_ERROR, e.getMessage());
                } finally {
                    // finally closes the response on every path, the early return included,
                    // releasing its connection.
                    response.close();
                }
            }
        });
    }

    private static <T> void deliver(LifecycleOwner owner, ApiCallback<T> callback, T result, int code, String message) {
        // Posting to the main looper moves every callback onto the UI thread, whichever thread
        // calls deliver.
        new Handler(Looper.getMainLooper()).post(() -> {
            // With a destroyed owner nothing runs, not even onFinish; a null owner skips this
            // check.
            if (owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            // Success needs both a parsed result and code 0; an answer with code 9 is parsed yet
            // goes to onError with its message.
            if (result != null && code == 0) {
                callback.onSuccess(new HttpResponse<>(result));
            } else {
                callback.onError(code, message);
            }
            // Runs after either branch, so each delivered call ends with exactly one onFinish.
            callback.onFinish();
        });
    }
}
