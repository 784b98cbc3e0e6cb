/*
 * Shows the list of users the current user has blocked and lets each one be unblocked. onCreate
 * registers with EventRegistry, sets up the adapter and loads the list. Tapping a row's unblock
 * view sends the unblock request and, on success, removes that row locally without reloading the
 * list.
 */
package com.zenvevel.module_user.activity;

import com.zenvevel.module_user.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenvevel.module_base.activity.BaseActivity;
import com.zenvevel.module_common.api.ApiCallback;
import com.zenvevel.module_user.adapter.UserBlockRVAdapter;
import com.zenvevel.module_user.databinding.UserActivityBlockedListBinding;

import request.ApiRequests;

import block.BlockedUser;
import block.UnblockRequest;

import java.util.List;

import registry.EventRegistry;

import response.ApiResponse;

import http.HttpResponse;

public class MyBlockedListActivity extends BaseActivity<UserActivityBlockedListBinding> {

    //被屏蔽列表Adapater
    public UserBlockRVAdapter blockedAdapter;

    /**
     * Opens the list from any Context without extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyBlockedListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSuperActionBar().setTitle(getResources().getString(R.string.blocked_list));
        getSuperActionBar().setActionBarLineHeight(3);
        // Paired with the unregister in onDestroy, so the registry does not keep this activity
        // after it is destroyed.
        EventRegistry.register(this);
        // Must precede loadBlockedList because its success callback writes into blockedAdapter.
        initRecyclerView();

        loadBlockedList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventRegistry.unregister(this);
    }

    /**
     * A null body, a null list and an empty list all end in the empty state; only a request error
     * shows the error state.
     */
    public final void loadBlockedList() {
        binding.emptyView.showLoading();
        ApiRequests.getBlockedList(this, new ApiCallback<ApiResponse<List<BlockedUser>>>() {

            @Override
            public void onSuccess(HttpResponse<ApiResponse<List<BlockedUser>>> response) {
                super.onSuccess(response);
                if (response.body() == null) {
                    binding.emptyView.showEmpty();
                    return;
                }
                List<BlockedUser> list = response.body().getData();
                if (list == null || list.size() == 0) {
                    binding.emptyView.showEmpty();
                    return;
                }
                // Content is shown and then the list is set, so two blocked users give showContent
                // and two rows.
                binding.emptyView.showContent();
                blockedAdapter.setList(list);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(int code, String text) {
                super.onError(code, text);
                binding.emptyView.showError();
            }
        });
    }

    public final void initRecyclerView() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        blockedAdapter = new UserBlockRVAdapter(this);
        // Registers the unblock view for child clicks, so only taps on it reach the child click
        // listener below.
        blockedAdapter.addChildClickViewIds(R.id.tv_unblock);
        binding.recyclerView.setAdapter(blockedAdapter);

        blockedAdapter.setOnItemChildClickListener((adapter, view, position) -> unblockUser(blockedAdapter.getItem(position)));
    }

    /**
     * The blocked user's userId is sent in the UnblockRequest, and the row is removed only after
     * the server confirms.
     */
    public final void unblockUser(BlockedUser blockedUser) {
        ApiRequests.unblockUser(this, new UnblockRequest(blockedUser.userId),
                new ApiCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(HttpResponse<ApiResponse> response) {
                        super.onSuccess(response);
                        blockedAdapter.remove(blockedUser);
                        // Removing the last row switches to the empty state, for example when
                        // going from one row to zero.
                        if (blockedAdapter.getData().size() == 0) {
                            binding.emptyView.showEmpty();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(int code, String text) {
                        super.onError(code, text);
                        // A failed unblock puts the status view into its error state.
                        binding.emptyView.showError();
                    }
                });
    }

    @Override
    public UserActivityBlockedListBinding createBinding() {
        return UserActivityBlockedListBinding.inflate(getLayoutInflater());
    }
}
