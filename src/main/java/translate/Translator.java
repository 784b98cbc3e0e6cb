package translate;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zenvevel.module_common.api.ApiCallback;

import http.HttpResponse;
import network.ApiClient;
import response.ApiResponse;

/**
 * Stand-in: a translation service can't be had here, so the backend's translate call stands in
 * for it. Creating a Translator starts translating the message's text.
 */
public class Translator {

    public interface TranslateCallback {
        void onFailed(IMMessage message, String exceptionMessage);

        void onSuccess(IMMessage message, String translateContent);
    }

    public Translator(IMMessage message, TranslateCallback callback) {
        ApiClient.translate(null, message.getContent(), new ApiCallback<ApiResponse<String>>() {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<String>> response) {
                super.onSuccess(response);
                callback.onSuccess(message, response.body().getData());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                callback.onFailed(message, errorMessage);
            }
        });
    }
}
