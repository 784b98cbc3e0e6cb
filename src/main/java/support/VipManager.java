/*
 * Fetches VIP status through ApiClient, tied to the given lifecycle owner, and caches the flag in
 * the singleton, so isVip() stays false until a fetch succeeds.
 */
package support;

import androidx.lifecycle.LifecycleOwner;

import com.zenvevel.module_common.api.ApiCallback;

import http.HttpResponse;
import model.VipStatus;
import network.ApiClient;
import response.ApiResponse;

/**
 * Asks the backend for the user's VIP status and keeps the last answer for isVip().
 */
public class VipManager {
    private static final VipManager INSTANCE = new VipManager();
    private boolean vip;

    public static VipManager getInstance() {
        return INSTANCE;
    }

    public boolean isVip() {
        return vip;
    }

    public void observeVipStatus(LifecycleOwner owner, VipStatusListener listener) {
        ApiClient.getVipStatus(owner, new ApiCallback<ApiResponse<VipStatus>>() {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<VipStatus>> response) {
                VipStatus status = response.body().getData();
                // The flag is stored before the listener runs, so the listener already sees the
                // new isVip().
                vip = status.vip;
                listener.onSuccess(status);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // A failure keeps the previous flag and passes on only the error code; the error
                // message is dropped.
                listener.onFailure(errorCode);
            }
        });
    }

    public interface VipStatusListener {
        void onSuccess(VipStatus vipStatus);

        void onFailure(int errorCode);
    }
}
