/*
 * Thin wrappers over ApiClient.post for the login, profile, diamond shop, banner and block-list
 * calls; each fixes a path, a body and the type that the answer's data is parsed as.
 */
package request;

import androidx.lifecycle.LifecycleOwner;

import com.zenvevel.module_common.api.ApiCallback;

import java.util.List;

import banner.BannerItem;
import helper.SessionManager;
import block.BlockedUser;
import block.UnblockRequest;
import model.DiamondBalance;
import model.DiamondGoodsPage;
import model.InterceptInfo;
import model.LoginResult;
import params.BalanceParams;
import params.DiamondParams;
import params.LoginParams;
import response.ApiResponse;
import user.UserInfo;

import static network.ApiClient.listOf;
import static network.ApiClient.post;

/** The user screens' backend calls (see network.ApiClient). */
public class ApiRequests {

    public static void loginByAccount(LifecycleOwner owner, LoginParams params, ApiCallback<ApiResponse<LoginResult>> callback) {
        // Stored before posting because SessionManager.saveLogin reads these values when called
        // with remember; a second login sent before then overwrites them.
        SessionManager.getInstance().setLoginInput(params.account, params.password);
        post(owner, "user/login", params, LoginResult.class, callback);
    }

    public static void updateUserInfo(LifecycleOwner owner, UserInfo userInfo, ApiCallback<ApiResponse<Void>> callback) {
        // Sends the whole UserInfo as the body; the data in the answer is read as a plain Object.
        post(owner, "user/update", userInfo, Object.class, callback);
    }

    public static void getDiamondGoods(LifecycleOwner owner, DiamondParams params, ApiCallback<ApiResponse<DiamondGoodsPage>> callback) {
        post(owner, "diamond/goods", params, DiamondGoodsPage.class, callback);
    }

    public static void getDiamondBalance(LifecycleOwner owner, ApiCallback<ApiResponse<DiamondBalance>> callback) {
        // A null body goes as {}; the token header tells the server whose balance to send.
        post(owner, "diamond/balance", null, DiamondBalance.class, callback);
    }

    public static void getInterceptInfo(LifecycleOwner owner, BalanceParams params, ApiCallback<ApiResponse<InterceptInfo>> callback) {
        // BalanceParams has no fields, so Gson posts {} just like a null body.
        post(owner, "diamond/intercept", params, InterceptInfo.class, callback);
    }

    /** The diamond screen's banners are type 1. */
    public static void getBanners(LifecycleOwner owner, ApiCallback<ApiResponse<List<BannerItem>>> callback) {
        post(owner, "banner/list", new BannerRequest(1), listOf(BannerItem.class), callback);
    }

    public static void getBlockedList(LifecycleOwner owner, ApiCallback<ApiResponse<List<BlockedUser>>> callback) {
        // No body: the token header picks whose blocked list comes back.
        post(owner, "block/list", null, listOf(BlockedUser.class), callback);
    }

    public static void unblockUser(LifecycleOwner owner, UnblockRequest request, ApiCallback<ApiResponse> callback) {
        // Answer data is read as a plain Object; callers get the raw ApiResponse.
        post(owner, "block/remove", request, Object.class, callback);
    }
}
