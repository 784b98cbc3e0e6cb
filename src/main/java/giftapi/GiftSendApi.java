package giftapi;

import androidx.lifecycle.LifecycleOwner;

import com.zenvevel.module_common.api.ApiCallback;

import giftrequest.GiftRequest;
import model.GiftInfo;
import network.ApiClient;
import response.ApiResponse;

/** Sends a gift: its price leaves the sender's diamonds, code 9 when they are short. */
public class GiftSendApi {
    public static void sendGift(LifecycleOwner owner, GiftRequest request, ApiCallback<ApiResponse<GiftInfo>> callback) {
        ApiClient.post(owner, "gift/send", request, GiftInfo.class, callback);
    }
}
