/*
 * Shows the goods description from the "goods" extra and a pay button. A tap checks the static
 * paid flag: when it is false, the unpaid toast shows and the screen stays open; when it is true,
 * a GooglePaySuccessEvent is posted through EventBus and the screen finishes.
 */
package com.zenvevel.module_user.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.module_user.R;
import com.zenvevel.module_user.databinding.UserActivityPayBinding;

import org.greenrobot.eventbus.EventBus;

import event.GooglePaySuccessEvent;

/**
 * Billing stand-in: no store here, so every payment answers unpaid unless a test called answerPaid(true).
 */
@Route(path = "/user/pay/activity")
public class PayActivity extends FragmentActivity {

    /**
     * Static, so one answerPaid call affects every later PayActivity in the process until it is
     * changed.
     */
    static boolean paid;

    public static void answerPaid(boolean value) {
        paid = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserActivityPayBinding binding = UserActivityPayBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvGoods.setText(describe());
        binding.btnPay.setOnClickListener(v -> {
            if (!paid) {
                Toast.makeText(this, R.string.user_pay_unpaid, Toast.LENGTH_SHORT).show();
                return;
            }
            EventBus.getDefault().post(paidEvent());
            finish();
        });
    }

    String describe() {
        // Returns null when the extra is missing, which leaves the goods text empty.
        return getIntent().getStringExtra("goods");
    }

    Object paidEvent() {
        return new GooglePaySuccessEvent();
    }
}
