package com.zenvevel.module_common.route.service.interfaces.msg;

import com.alibaba.android.arouter.facade.template.IProvider;

import callback.LoginCallback;

/**
 * The chat module's service, found at /chat/service.
 */
public interface ChatService extends IProvider {
    void login(String account, String token, LoginCallback callback);
}
