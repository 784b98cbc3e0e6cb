/*
 * Signs the user in with an account and password. doLogin validates the trimmed fields and calls
 * the account login API, then logs in to the chat service with the returned uid and token. Only
 * after the chat login succeeds is the session saved, a LOGIN event posted and the main screen
 * opened. The loading indicator is dismissed on each branch of that chain rather than in onFinish,
 * because it must stay up across both requests. The saved account and password are prefilled on
 * open.
 */
package com.zenvevel.module_user.activity;

import com.zenvevel.module_user.R;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvevel.module_base.activity.BaseActivity;
import com.zenvevel.module_base.view.SuperActionBar;
import com.zenvevel.module_common.api.ApiCallback;
import com.zenvevel.module_common.route.service.interfaces.msg.ChatService;
import com.zenvevel.module_user.databinding.UserActivityLoginAccountBinding;

import event.AccountEvent;

import callback.LoginCallback;

import request.ApiRequests;

import helper.SessionManager;

import navigation.AppNavigator;

import org.greenrobot.eventbus.EventBus;

import toast.ToastUtil;

import params.LoginParams;

import response.ApiResponse;

import http.HttpResponse;

import model.LoginResult;

import util.FastClickUtil;

@Route(name = "Login Account", path = "/user/login/account/activity")
public class LoginAccountActivity extends BaseActivity<UserActivityLoginAccountBinding> implements View.OnClickListener {

    /**
     * Set once the chat login succeeds; finish reads it to choose the fade transition.
     */
    public boolean loginSucceeded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSuperActionBar().setTitleWithBack(getString(R.string.user_login_account_title), R.drawable.super_action_bar_back_white_bg, new SuperActionBar.DefaultClickListener());
        getSuperActionBar().setBackgroundColor(Color.TRANSPARENT);
        getSuperActionBar().getMiddleTitle().setTextColor(Color.WHITE);
        binding.btnLogin.setOnClickListener(this);
        // Prefills both fields from the values SessionManager holds, so a returning user can just
        // tap login.
        fillSavedAccount();
    }

    public final void fillSavedAccount() {
        SessionManager sm = SessionManager.getInstance();
        binding.etAccount.setText(sm.getAccount());
        binding.etPassword.setText(sm.getPassword());
    }

    /**
     * Only a finish after a successful login fades out; other exits keep the default transition.
     */
    @Override
    public void finish() {
        super.finish();
        if (loginSucceeded) {
            overridePendingTransition(R.anim.common_activity_fade_in, R.anim.common_activity_fade_out);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped, so a single press cannot start two login requests.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.btn_login) {
            doLogin();
        }
    }

    /**
     * Each field is trimmed before the emptiness check, so a password of only spaces counts as
     * empty and shows a warning without any request.
     */
    public final void doLogin() {
        String account = binding.etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.warning(this, getString(R.string.user_login_account_prompt_account)).show();
            return;
        }

        String password = binding.etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.warning(this, getString(R.string.user_login_account_prompt_password)).show();
            return;
        }

        showLoading();
        ApiRequests.loginByAccount(this, new LoginParams(account, password), new ApiCallback<ApiResponse<LoginResult>>(this) {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<LoginResult>> response) {
                super.onSuccess(response);

                // The chat service is resolved by route path; if none is found, the login response
                // is discarded and only the loading indicator is closed.
                ChatService chatService = (ChatService) ARouter.getInstance().build("/chat/service").navigation(LoginAccountActivity.this);
                if (chatService != null) {
                    // The uid and token from the account login are reused as the chat credentials.
                    chatService.login(response.body().getData().getUser().getUid(), response.body().getData().getToken(), new LoginCallback() {
                        @Override
                        public void onSuccess() {
                            loginSucceeded = true;
                            LoginResult result = response.body().getData();
                            // The session is written only here, after both logins succeed, so a
                            // chat failure leaves no saved login.
                            SessionManager.getInstance().saveLogin(result,  true);
                            EventBus.getDefault().post(AccountEvent.LOGIN);
                            ARouter.getInstance().build("/main/activity").navigation(LoginAccountActivity.this, new NavigationCallback() {
                                @Override
                                public void onFound(Postcard postcard) {

                                }

                                @Override
                                public void onLost(Postcard postcard) {

                                }

                                @Override
                                public void onArrival(Postcard postcard) {
                                    // Clears the AppNavigator stack once the main screen has
                                    // actually been reached.
                                    AppNavigator.getInstance().clear();
                                }

                                @Override
                                public void onInterrupt(Postcard postcard) {

                                }
                            });
                            dismissLoading();
                        }

                        @Override
                        public void onException(Throwable tr) {
                            // Chat exceptions and failures only close the loading indicator; no
                            // toast is shown for them.
                            dismissLoading();
                        }

                        @Override
                        public void onFailed(int stateCode) {
                            dismissLoading();
                        }
                    });
                } else {
                    dismissLoading();
                }
            }

            @Override
            public void onFinish() {
                // Loading is not dismissed here because the chat login may still be running when
                // the API request finishes.
                super.onFinish();
            }

            @Override
            public void onError(int code, String text) {
                super.onError(code, text);
                // An API failure closes the loading indicator and shows the same login failed
                // toast, whatever the code.
                dismissLoading();

                ToastUtil.error(LoginAccountActivity.this, getString(R.string.user_login_account_prompt_login_failed)).show();
            }
        });

    }

    @Override
    public UserActivityLoginAccountBinding createBinding() {
        return UserActivityLoginAccountBinding.inflate(getLayoutInflater());
    }
}
