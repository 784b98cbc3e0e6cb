/*
 * Lets the signed-in user edit name, signature, age and height, prefilled from the session's
 * UserInfo. The Save action in the action bar builds a new UserInfo from the text fields and sends
 * it to the server; success closes the page, while failures show a toast chosen by the error code.
 * Tapping the age or height rows focuses the matching field and raises the keyboard.
 */
package com.zenvevel.module_user.activity;

import com.zenvevel.module_user.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenvevel.module_base.activity.BaseActivity;
import com.zenvevel.module_base.view.SuperActionBar;
import com.zenvevel.module_common.api.ApiCallback;
import com.zenvevel.module_user.databinding.UserActivityEditInfomationBinding;

import request.ApiRequests;

import helper.SessionManager;

import response.ApiResponse;

import http.HttpResponse;

import toast.ToastUtil;

import user.UserInfo;

public class EditInfoActivity extends BaseActivity<UserActivityEditInfomationBinding> {

    /**
     * Opens the editor from any Context; no extras are needed because the data comes from the
     * session.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EditInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right-hand text button is labelled Save and calls saveUserInfo on each tap.
        getSuperActionBar().setTitleWithRightText(getResources().getString(R.string.Edit_information), R.string.Save, false, new SuperActionBar.OnActionClickListener() {
            @Override
            public void onClick(View v) {
                saveUserInfo();
            }
        });
        getSuperActionBar().getRightTxtBtn().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        getSuperActionBar().setActionBarLineHeight(3);

        binding.layoutAge.setOnClickListener(this::onAgeClick);
        binding.layoutHeight.setOnClickListener(this::onHeightClick);
        // Without a session user there is nothing to edit, so bindUserInfo closes the page.
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        bindUserInfo(userInfo);
    }

    public final void bindUserInfo(UserInfo info) {
        if (info == null) {
            finish();
        } else {
            binding.etName.setText(info.getName());
            binding.etSignature.setText(info.getSignature());
            binding.etAge.setText(info.getAge()+"");
            binding.etHeight.setText(info.getHeight()+"");
            // Gender "2" shows Female; any other value, including null, shows Male.
            binding.tvGender.setText(TextUtils.equals(info.getGender(), "2") ? R.string.Female : R.string.Male);
        }
    }

    public final void saveUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.setName(binding.etName.getText().toString());
        userInfo.setSignature(binding.etSignature.getText().toString());
        String age = binding.etAge.getText().toString();
        String height = binding.etHeight.getText().toString();

        // An empty field is sent as 0, so clearing the age field sends age 0 rather than skipping
        // the request.
        userInfo.setAge(Integer.parseInt(TextUtils.isEmpty(age)?"0":age));
        userInfo.setHeight(Integer.parseInt(TextUtils.isEmpty(height)?"0":height));

        // The loading indicator stays until onFinish, which runs after either success or error.
        showLoading();
        ApiRequests.updateUserInfo(this, userInfo, new ApiCallback<ApiResponse<Void>>(this) {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<Void>> response) {
                super.onSuccess(response);
                finish();
            }

            @Override
            public void onError(int code, String text) {
                super.onError(code, text);
                String message = "";
                // Code 45 maps to an improper nickname message and 46 to an improper signature
                // message; every other code shows the generic network retry text.
                if (code == 45) {
                    message = getResources().getString(R.string.Improper_Nickname);
                }else if (code == 46) {
                    message = getResources().getString(R.string.Improper_Signature);
                }else {
                    message = getResources().getString(R.string.net_error_click_again);
                }
                ToastUtil.error(EditInfoActivity.this, message).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }
        });
    }

    private void onAgeClick(View v) {
        focusAndShowKeyboard(binding.etAge);
    }

    /**
     * Moves the cursor to the end of the existing text before asking the input method to show the
     * keyboard, so typing appends to the current value.
     */
    public final void focusAndShowKeyboard(EditText editText) {
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private void onHeightClick(View v) {
        focusAndShowKeyboard(binding.etHeight);
    }

    @Override
    public UserActivityEditInfomationBinding createBinding() {
        return UserActivityEditInfomationBinding.inflate(getLayoutInflater());
    }
}
