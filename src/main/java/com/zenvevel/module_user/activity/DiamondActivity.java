/*
 * Shows the diamond recharge page: a list of diamond goods to buy, a banner carousel, the current
 * diamond balance and a dialog that asks the user to stay when leaving. onCreate wires the views
 * and starts three independent requests for goods, intercept-dialog content and banners, while
 * onStart refreshes the balance each time the page becomes visible. The balance and the status
 * view's visibility together decide whether the back key and the action-bar back arrow finish the
 * page or show the dialog first. Picking a goods item hands it to the pay page as JSON, and a VIP
 * refresh or Google Pay success event closes this page.
 */
package com.zenvevel.module_user.activity;

import event.GooglePaySuccessEvent;
import event.VipRefreshEvent;

import com.zenvevel.module_user.R;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvevel.module_base.activity.BaseActivity;
import com.zenvevel.module_base.view.SuperActionBar;
import com.zenvevel.module_common.api.ApiCallback;
import com.zenvevel.module_user.adapter.DiamondGoodsAdapter;
import com.zenvevel.module_user.adapter.GoodBannerAdapter;
import com.zenvevel.module_user.databinding.UserActivityDiamondBinding;
import com.zenvevel.module_user.dialog.DiamondInterceptDialog;
import com.google.gson.Gson;

import request.ApiRequests;

import helper.PayNavigator;

import java.util.List;

import util.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import params.BalanceParams;
import params.DiamondParams;

import http.HttpResponse;

import response.ApiResponse;

import banner.BannerItem;

import model.DiamondBalance;
import model.DiamondGoods;
import model.DiamondGoodsPage;
import model.InterceptInfo;

/**
 * 钻石充值页
 */
@Route(name = "Diamond", path = "/user/login/diamond/activity")
public class DiamondActivity extends BaseActivity<UserActivityDiamondBinding>{

    /**
     * Filled from the Intent extra of the same name by the ARouter injection in onCreate, and sent
     * with the goods request through DiamondParams.create.
     */
    @Autowired(name = "primitive", desc = "primitive", required = true)
    public boolean primitive;

    public DiamondGoodsAdapter goodsAdapter;
    public DiamondInterceptDialog interceptDialog;

    /**
     * -1 means the balance has not been loaded yet; shouldIntercept treats any value below zero as
     * "do not intercept".
     */
    public int diamondCount = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadGoodsList below, otherwise the goods request would be built with the
        // default primitive value of false.
        ARouter.getInstance().inject(this);

        // The back arrow follows the same rule as the hardware back key in onKeyUp, so both paths
        // either show the stay dialog or finish.
        getSuperActionBar().setTitleWithBack(getString(R.string.user_Diamond), R.drawable.super_action_bar_back_white_bg, new SuperActionBar.OnActionClickListener() {
            @Override
            public void onClick(View view) {
                if (shouldIntercept()) {
                    showInterceptDialog();
                } else {
                    finish();
                }
            }
        });
        StatusBarUtil.setTransparent(this);
        getSuperActionBar().setBackgroundColor(Color.TRANSPARENT);
        getSuperActionBar().getMiddleTitle().setTextColor(Color.WHITE);

        // 初始化 RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        goodsAdapter = new DiamondGoodsAdapter();
        binding.recyclerView.setAdapter(goodsAdapter);

        // Created before loadInterceptInfo runs, so the intercept-info response always has a dialog
        // to fill.
        interceptDialog = new DiamondInterceptDialog();
        // Stay only closes the dialog; leave closes it and then finishes the page.
        interceptDialog.setListener(new DiamondInterceptDialog.OnInterceptListener() {
            @Override
            public void onStay() {
                interceptDialog.dismiss();
            }

            @Override
            public void onLeave() {
                interceptDialog.dismiss();
                finish();
            }
        });

        // 网络请求 - 获取商品列表
        loadGoodsList();

        loadInterceptInfo();

        loadBanners();

        // Only the error state retries; taps on the status view in any other state do nothing.
        binding.emptyView.setOnClickStatusListener((view, status) -> {
            switch (status) {
                case error:
                    loadGoodsList();
                    break;
                default:
                    break;
            }
        });

        // The tapped item is serialised with Gson and passed as the "goods" string extra; a
        // position with no item is ignored.
        goodsAdapter.setOnItemClickListener((adapter, view, position) -> {
            DiamondGoods item = goodsAdapter.getItemOrNull(position);
            if (item != null) {
                ARouter.getInstance().build("/user/pay/activity").withString("goods", new Gson().toJson(item)).navigation(this);
            }
        });
    }

    /**
     * Shows the loading state, then picks one of four outcomes from the response: a non-empty link
     * redirects and closes this page, a null list shows the error state, an empty list shows the
     * empty state, and a non-empty list shows the content. For example, a page with an empty link
     * and three items ends in showContent with three rows.
     */
    public final void loadGoodsList() {
        binding.emptyView.showLoading();
        ApiRequests.getDiamondGoods(this, DiamondParams.create(primitive), new ApiCallback<ApiResponse<DiamondGoodsPage>>() {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<DiamondGoodsPage>> response) {
                super.onSuccess(response);

                DiamondGoodsPage page = response.body().getData();

                // When the server returns a link, the goods list is skipped entirely; a linkType
                // equal to 2 is passed to PayNavigator.open as its boolean flag.
                if (!TextUtils.isEmpty(page.link)) {
                    PayNavigator.open(DiamondActivity.this, page.link, page.linkType == 2);
                    finish();
                    return;
                }

                if (page.list != null) {
                    if (page.list.size() > 0) {
                        binding.emptyView.showContent();
                    } else {
                        binding.emptyView.showEmpty();
                    }
                    // The adapter is updated even for an empty list, so items from an earlier load
                    // are replaced.
                    goodsAdapter.setList(page.list);
                } else {
                    binding.emptyView.showError();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(int code, String text) {
                super.onError(code, text);
                // Failed requests land in the error state, whose tap handler in onCreate calls
                // this method again.
                binding.emptyView.showError();
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the back key only when the stay dialog is shown; otherwise the default handling
        // runs and the page closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shouldIntercept()) {
                showInterceptDialog();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * True only when the status view is GONE and a balance has arrived; for instance, before the
     * balance request returns diamondCount is -1, so back finishes immediately.
     */
    public final boolean shouldIntercept() {
        return binding.emptyView.getVisibility() == View.GONE && diamondCount >= 0;
    }

    public final void showInterceptDialog() {
        // Skips a null dialog and one already added to the fragment manager, so repeated back
        // presses do not show it twice.
        if (interceptDialog == null || interceptDialog.isAdded()) {
            return;
        }
        interceptDialog.show(getSupportFragmentManager(), "diamondInterceptDialog");
    }

    /**
     * Stores the count in diamondCount, which enables the back intercept, and shows it in
     * tvDiamond; on error the previous value, possibly -1, stays.
     */
    public final void loadDiamondCount() {
        ApiRequests.getDiamondBalance(this, new ApiCallback<ApiResponse<DiamondBalance>>(this) {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<DiamondBalance>> response) {
                super.onSuccess(response);
                diamondCount = response.body().getData().count;
                binding.tvDiamond.setText(response.body().getData().count+"");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(int code, String text) {
                super.onError(code, text);
            }
        });
    }

    /**
     * Reloading the balance here refreshes it each time the page returns to the foreground, for
     * example after coming back from the pay page.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadDiamondCount();
    }

    public final void loadBanners() {
        ApiRequests.getBanners(this, new ApiCallback<ApiResponse<List<BannerItem>>>(this) {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<List<BannerItem>>> response) {
                super.onSuccess(response);
                List<BannerItem> list = response.body().getData();
                // A null banner list leaves the banner without an adapter; otherwise the carousel
                // starts and loops automatically.
                if (list != null) {
                    binding.banner.setAdapter(new GoodBannerAdapter(list, DiamondActivity.this));
                    binding.banner.isAutoLoop(true);
                    binding.banner.start();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(int code, String text) {
                super.onError(code, text);
            }
        });
    }

    public final void loadInterceptInfo() {
        ApiRequests.getInterceptInfo(this, BalanceParams.create(), new ApiCallback<ApiResponse<InterceptInfo>>(this) {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<InterceptInfo>> response) {
                super.onSuccess(response);
                InterceptInfo info = response.body().getData();
                // Only the inner data of the response is handed to the dialog, which shows it when
                // opened later.
                interceptDialog.setData(info.data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(int code, String text) {
                super.onError(code, text);
            }
        });
    }

    @Override
    public boolean useDarkStatusBarText() {
        return false;
    }

    @Override
    public boolean useImmersiveStatusBar() {
        return true;
    }

    @Override
    public UserActivityDiamondBinding createBinding() {
        return UserActivityDiamondBinding.inflate(getLayoutInflater());
    }

    /**
     * Closes the page on the main thread when a VIP status refresh event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStatusRefreshEvent(VipRefreshEvent event) {
        finish();
    }

    /**
     * Closes the page on the main thread when a successful Google Pay event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGooglePaySuccessEvent(GooglePaySuccessEvent event) {
        finish();
    }
}
