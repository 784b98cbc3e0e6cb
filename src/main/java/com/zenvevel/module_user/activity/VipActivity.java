package com.zenvevel.module_user.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.module_user.R;

import event.VipRefreshEvent;

/**
 * Billing stand-in for the VIP purchase: answers unpaid unless a test called PayActivity.answerPaid(true).
 */
@Route(path = "/user/login/vip/activity")
public class VipActivity extends PayActivity {

    @Override
    String describe() {
        return getString(R.string.user_vip);
    }

    @Override
    Object paidEvent() {
        return new VipRefreshEvent();
    }
}
