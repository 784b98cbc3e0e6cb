/*
 * Exposes chat login to other modules through ARouter at /chat/service; init does nothing, and
 * login hands the account, token and callback straight to LoginHelper.
 */
package com.zenvevel.module_chat.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.module_common.route.service.interfaces.msg.ChatService;

import callback.LoginCallback;
import login.LoginHelper;

@Route(path = "/chat/service")
public class ChatServiceImpl implements ChatService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void login(String account, String token, LoginCallback callback) {
        LoginHelper.login(account, token, callback);
    }
}
