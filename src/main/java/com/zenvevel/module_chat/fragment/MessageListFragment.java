package com.zenvevel.module_chat.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import bean.Advertisement;
import bean.HeaderInfo;

import call.CallLauncher;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.module_base.fragment.BaseFragment;
import com.zenvevel.module_chat.activity.SocialContactActivity;
import com.zenvevel.module_chat.activity.TeamMsgActivity;
import com.zenvevel.module_chat.adapter.AdvertisementBannerAdapter;
import com.zenvevel.module_chat.adapter.AnchorBannerAdapter;
import com.zenvevel.module_chat.adapter.MessageListAdapter;
import com.zenvevel.module_chat.databinding.ChatFragmentMessageListBinding;
import com.zenvevel.module_chat.databinding.ChatItemMessageListBinding;
import com.zenvevel.module_chat.dialog.DeleteContactDialogFragment;
import com.zenvevel.module_common.api.ApiCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import display.StatusBarUtils;

import event.BlockUserEvent;
import event.UnreadCountEvent;
import event.VipRefreshEvent;

import http.HttpResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import listener.DeleteConfirmListener;

import login.LoginHelper;

import helper.SessionManager;
import support.VipManager;

import network.ApiClient;

import org.greenrobot.eventbus.ThreadMode;

import request.AnchorRequest;
import request.BannerRequest;
import request.HeaderInfoRequest;
import request.UserInfoListRequest;

import com.zenvevel.module_chat.R;

import response.ApiResponse;

import session.SessionItem;

import user.UserInfo;

import util.TimeFormatter;
import util.UserInfoCache;

import model.VipStatus;

import com.alibaba.android.arouter.launcher.ARouter;

import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * 消息列表Fragment
 * 使用ViewBinding和BaseQuickAdapter，通过云信观察者刷新最近会话列表
 * @Route 路由注册，用于页面跳转
 * <path>: 路由路径，"/chat/list/fragment"
 * <name>: 路由名称，"Message List"
 */
@Route(
    name = "Message List",
    path = "/chat/list/fragment"
)
public class MessageListFragment extends BaseFragment<ChatFragmentMessageListBinding> {
    // 顶部固定头部的ViewBinding
    public ChatItemMessageListBinding headerBinding;

    // 消息列表的适配器
    public MessageListAdapter adapter;

    public Handler handler = new Handler(Looper.getMainLooper());

    public StatusCode status; // 当前在线状态

    /**
     * 监听在线/登录态变化。
     * <p>
     * 状态变化后修正顶部提示文案，并在必要时发起自动登录。
     */
    public Observer<StatusCode> statusObserver = this::onStatusChanged; // 状态变化回调
    /**
     * 监听最近会话批量变化。
     * <p>
     * 收到变更后再请求用户资料，拿到列表展示所需的完整数据。
     */
    public Observer<List<RecentContact>> contactsObserver = this::onRecentContactsChanged; // 最近会话列表观察者
    /**
     * 会话排序规则统一按最后消息时间倒序。
     */
    public Comparator<SessionItem> timeComparator = MessageListFragment::compareByTime;
    /**
     * 监听单条消息状态变化，按 sessionId 局部更新对应会话。
     */
    public Observer<IMMessage> msgStatusObserver = this::onMessageStatusChanged; // 消息状态观察者
    /**
     * 监听会话删除事件。
     */
    public Observer<RecentContact> contactDeletedObserver = this::removeContact; // 删除会话观察者

    /**
     * 删除会话时直接从当前列表移除。
     */
    private void removeContact(RecentContact contact) {
        if (contact == null) {
            return;
        }
        Iterator<SessionItem> iterator = adapter.getData().iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().recentContact.getContactId(), contact.getContactId())) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
        refreshBadges();
    }

    /**
     * 根据云信在线状态更新提示文案。
     *
     * @param statusCode 云信定义的状态枚举
     */
    private void onStatusChanged(StatusCode statusCode) {
        status = statusCode;
        if (!statusCode.wontAutoLogin()) {
            switch (statusCode) {
                case NET_BROKEN:
                    binding.tvStatus.setVisibility(View.VISIBLE);
                    binding.tvStatus.setText(R.string.no_network);
                    break;
                case UNLOGIN:
                    binding.tvStatus.setVisibility(View.VISIBLE);
                    binding.tvStatus.setText(R.string.no_login);
                    // 未登录时尝试自动登录云信
                    autoLoginIfNeeded();
                    break;
                case CONNECTING:
                    binding.tvStatus.setVisibility(View.VISIBLE);
                    binding.tvStatus.setText(R.string.connecting);
                    break;
                case LOGINING:
                    binding.tvStatus.setVisibility(View.VISIBLE);
                    binding.tvStatus.setText(R.string.login_ing);
                    break;
                default:
                    binding.tvStatus.setVisibility(View.GONE);
                    // 进入可用状态时重新拉一遍完整会话列表
                    loadRecentContacts();
                    break;
            }
        }
    }

    /**
     * 收到消息状态回调后，只刷新对应会话，而不是重新拉取整个列表。
     */
    private void onMessageStatusChanged(IMMessage message) {
        if (message == null) {
            return;
        }
        String sessionId = message.getSessionId();
        int index = indexOfSession(sessionId);
        if (index < 0 || index >= adapter.getData().size()) {
            return;
        }
        RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(sessionId, SessionTypeEnum.P2P);
        if (recentContact != null) {
            SessionItem item = adapter.getItem(index);
            item.recentContact = recentContact;
            adapter.setData(index, item);
        } else {
            adapter.removeAt(index);
        }
    }

    /**
     * 收到最近会话列表变化时，需要把云信会话和后台用户资料重新对齐。
     */
    private void onRecentContactsChanged(List<RecentContact> contacts) {
        List<String> accountIds = new ArrayList<>();
        for (RecentContact contact : contacts) {
            accountIds.add(contact.getContactId());
        }
        ApiClient.getUserInfoList(this, new UserInfoListRequest(accountIds), new ApiCallback<ApiResponse<List<UserInfo>>>(getContext()) {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<List<UserInfo>>> httpResponse) {
                super.onSuccess(httpResponse);
                // 把最近会话对象和用户信息配对后再更新列表
                refreshContactList(contacts, httpResponse.body().getData());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * 解除所有云信观察者，避免页面销毁后仍持有事件回调。
     */
    public final void unregisterObservers() {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(contactsObserver, false);
        service.observeMsgStatus(msgStatusObserver, false);
        service.observeRecentContactDeleted(contactDeletedObserver, false);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
    }

    /**
     * 列表为空时切换空视图；只要头部仍可见就不要显示空页面。
     */
    public final void updateEmptyView() {
        if (adapter.getData().size() <= 0 && headerBinding.getRoot().getVisibility() != View.VISIBLE) {
            binding.stateLayout.showEmpty();
        } else {
            binding.stateLayout.showContent();
        }
    }

    /**
     * 把云信会话和业务用户资料拼成展示模型，并移除列表中已经过期的旧会话。
     */
    public final void refreshContactList(List<RecentContact> contacts, List<UserInfo> userInfos) {
        for (RecentContact recentContact : contacts) {
            Iterator<SessionItem> iterator = adapter.getData().iterator();
            while (iterator.hasNext()) {
                SessionItem item = iterator.next();
                if (TextUtils.equals(recentContact.getContactId(), item.recentContact.getContactId())) {
                    iterator.remove();
                }
            }
        }
        List<SessionItem> sessionItems = new ArrayList<>();
        for (RecentContact contact : contacts) {
            for (int i = 0; i < userInfos.size(); i++) {
                if (TextUtils.equals(contact.getContactId(), userInfos.get(i).getAccid())) {
                    sessionItems.add(new SessionItem(contact, userInfos.get(i)));
                    // 缓存用户信息
                    UserInfoCache.getInstance().put(userInfos.get(i).getAccid(), userInfos.get(i));
                }
            }
        }
        adapter.addData(sessionItems);
        sortContacts(adapter.getData());
        adapter.notifyDataSetChanged();
        refreshBadges();
    }

    /**
     * 弹框确认后删除指定用户对应的会话。
     *
     * @param account 用户标识
     */
    public void confirmDeleteSession(String account) {
        if (adapter == null || adapter.getData().size() <= 0) {
            return;
        }

        for (SessionItem item : adapter.getData()) {
            if (account.equals(item.userInfo.getUserId())) {
                if (!TextUtils.isEmpty(item.recentContact.getContactId())) {
                    showDeleteDialog(item.recentContact.getContactId());
                }
                return;
            }
        }
    }

    public final void showDeleteDialog(final String contactId) {
        DeleteContactDialogFragment.show(getChildFragmentManager()).setOnConfirmListener(new DeleteConfirmListener() {
            @Override
            public void cancel() {
            }

            @Override
            public void confirm() {
                NIMClient.getService(MsgService.class)
                        .deleteRecentContact2(contactId, SessionTypeEnum.P2P);
            }
        });
    }

    /**
     * 直接删除指定用户的聊天会话，不弹确认框
     *
     * @param account 用户标识
     */
    public void deleteRecentContact(String account) {
        if (adapter == null || adapter.getData().size() <= 0) {
            return;
        }

        for (SessionItem item : adapter.getData()) {
            if (account.equals(item.userInfo.getUserId())) {
                if (!TextUtils.isEmpty(item.recentContact.getContactId())) {
                    NIMClient.getService(MsgService.class)
                            .deleteRecentContact2(item.recentContact.getContactId(), SessionTypeEnum.P2P);
                }
                return;
            }
        }
    }

    /**
     * 同步未读总数和空列表状态。
     */
    public final void refreshBadges() {
        postUnreadTotal();
        updateEmptyView();
    }

    public final int indexOfSession(String sessionId) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            SessionItem item = adapter.getItem(i);
            if (TextUtils.equals(item.recentContact.getContactId(), sessionId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 加载消息列表及扩展信息
     * 查询最近联系人列表，并获取每个联系人的用户信息
     */
    public final void loadRecentContacts() {
        // 首先加载头部信息
        loadHeaderInfo();

        SdkLifecycleObserver sdkObserver = NIMClient.getService(SdkLifecycleObserver.class);
        // 设置SDK初始化完成的监听器
        sdkObserver.observeMainProcessInitCompleteResult(new Observer<Boolean>() {
            @Override
            public void onEvent(Boolean success) {
                NIMClient.getService(SdkLifecycleObserver.class).observeMainProcessInitCompleteResult(this, false);
                // 查询最近联系人列表（最多50条）
                NIMClient
                        .getService(MsgService.class)
                        .queryRecentContacts(50)
                        .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                            @Override
                            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                                if (code != 200 || recents == null) {
                                    handler.post(() -> hideRefreshing());
                                    return;
                                }
                                loadContactsWithInfo(recents);
                            }

                            private void hideRefreshing() {
                                binding.refreshLayout.setRefreshing(false);
                            }
                        });
            }
        }, true);
    }

    public final void loadContactsWithInfo(List<RecentContact> contacts) {
        List<String> accountIds = new ArrayList<>();
        for (RecentContact contact : contacts) {
            accountIds.add(contact.getContactId());
        }
        ApiClient.getUserInfoList(this, new UserInfoListRequest(accountIds), new ApiCallback<ApiResponse<List<UserInfo>>>(getContext()) {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<List<UserInfo>>> httpResponse) {
                super.onSuccess(httpResponse);
                updateContacts(contacts, httpResponse.body().getData());
                binding.refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                binding.refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void reloadData() {
        super.reloadData();
        loadHeaderInfo();
    }

    /**
     * 刷新所有数据
     * 重新加载最近联系人和顶部轮播
     */
    public final void refreshAll() {
        loadRecentContacts();
        observeVipStatus();
    }

    /**
     * 初始化列表、顶部固定行和下拉刷新交互。
     * <p>
     * 页面本身由两部分组成：
     * 1. 顶部固定行，作为团队消息入口；
     * 2. 下方普通会话列表，展示最近联系人。
     */
    public final void initViews() {
        binding.banner.addBannerLifecycleObserver(getViewLifecycleOwner());
        adapter = new MessageListAdapter();
        headerBinding = ChatItemMessageListBinding.inflate(LayoutInflater.from(requireContext()), null, false);
        adapter.addHeaderView(headerBinding.getRoot());
        headerBinding.getRoot().setVisibility(View.VISIBLE);
        headerBinding.tvName.setText("");
        headerBinding.tvTime.setText("");
        headerBinding.tvUnread.setVisibility(View.GONE);
        headerBinding.ivAvatar.setImageResource(R.mipmap.common_icon_logo);
        headerBinding.tvContent.setText(requireContext().getString(R.string.app_team, requireContext().getString(R.string.app_name)));
        headerBinding.getRoot().setOnClickListener(this::openTeamChat);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);
        binding.refreshLayout.setOnRefreshListener(() -> {
            refreshAll();
        });
        adapter.setOnItemLongClickListener(this::onItemLongClick);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // 跳转社交联系人界面
                SocialContactActivity.start(MessageListFragment.this.getContext(), adapter.getItem(position).userInfo);
            }
        });
        binding.titleBar.ivNotify.setOnClickListener(this::openSystemNotify);
    }

    /**
     * 销毁时解除观察者并清理待执行的消息
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterObservers();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        autoLoginIfNeeded();
        observeUnreadCount();
    }

    /**
     * Fragment视图创建完成后调用
     * 初始化视图，加载消息列表并注册观察者
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyStatusBarPadding();
        initViews();
        refreshAll();
        // 注册消息和状态观察者
        registerObservers();
    }

    /**
     * 当前状态为未登录且允许自动登录时，重新登录云信。
     */
    public final void autoLoginIfNeeded() {
        if (status == null || status.wontAutoLogin()) {
            return;
        }
        if (status == StatusCode.UNLOGIN) {
            LoginHelper.login(SessionManager.getInstance().getUserInfo().getAccid(), SessionManager.getInstance().getImToken(), null);
        }
    }

    /**
     * 注册云信会话、消息状态、会话删除和在线状态观察者。
     */
    public final void registerObservers() {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(contactsObserver, true);
        service.observeMsgStatus(msgStatusObserver, true);
        service.observeRecentContactDeleted(contactDeletedObserver, true);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
    }

    /**
     * 将最近会话和用户资料配对，并填充到消息列表
     */
    public final void updateContacts(List<RecentContact> contacts, List<UserInfo> userInfos) {
        List<SessionItem> sessionItems = new ArrayList<>();
        for (RecentContact contact : contacts) {
            for (int i = 0; i < userInfos.size(); i++) {
                if (TextUtils.equals(contact.getContactId(), userInfos.get(i).getAccid())) {
                    sessionItems.add(new SessionItem(contact, userInfos.get(i)));
                    UserInfoCache.getInstance().put(userInfos.get(i).getAccid(), userInfos.get(i));
                }
            }
        }
        adapter.setList(sessionItems);
        refreshBadges();
    }

    /**
     * 进入团队消息页。
     */
    private void openTeamChat(View view) {
        TeamMsgActivity.start(requireContext());
    }

    /**
     * 长按会话弹出删除确认框。
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        showDeleteDialog(this.adapter.getItem(position).recentContact.getContactId());
        return true;
    }

    /**
     * 打开系统通知界面。
     */
    private void openSystemNotify(View view) {
        ARouter.getInstance().build("/user/systemNotify/activity").navigation(getContext());
    }

    /**
     * 会话时间降序。
     */
    public static int compareByTime(SessionItem o1, SessionItem o2) {
        long diff = o1.recentContact.getTime() - o2.recentContact.getTime();
        if (diff == 0) return 0;
        return diff > 0 ? -1 : 1;
    }

    /**
     * 对 Adapter 当前的数据执行一次显式排序。
     */
    public final void sortContacts(List<SessionItem> data) {
        Collections.sort(data, timeComparator);
    }

    /**
     * 删除指定会话
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void block(BlockUserEvent event) {
        deleteRecentContact(event.userId);
    }

    /**
     * 加载 banner 广告
     */
    public final void loadAdvertisementData() {
        ApiClient.getBanners(this, new BannerRequest(2), new ApiCallback<ApiResponse<List<Advertisement>>>(getContext()) {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<List<Advertisement>>> httpResponse) {
                super.onSuccess(httpResponse);
                AdvertisementBannerAdapter adapter = new AdvertisementBannerAdapter(httpResponse.body().getData(), MessageListFragment.this);
                binding.banner.setAdapter(adapter);
                adapter.setOnBannerListener((advertisement, position) -> {
                    onBannerClick(advertisement, position);
                });
            }

            private void onBannerClick(Advertisement advertisement, int position) {
                ARouter.getInstance().build("/user/login/vip/activity").navigation(MessageListFragment.this.getContext());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * 加载 banner 主播
     */
    public final void loadAnchorData() {
        ApiClient.getAnchors(this, new AnchorRequest(1, 50), new ApiCallback<ApiResponse<List<UserInfo>>>(getContext()) {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<List<UserInfo>>> httpResponse) {
                super.onSuccess(httpResponse);
                // 设置适配器
                AnchorBannerAdapter adapter = new AnchorBannerAdapter(httpResponse.body().getData(), MessageListFragment.this);
                binding.banner.setAdapter(adapter);
                adapter.setOnAnchorClickListener(new AnchorBannerAdapter.OnAnchorClickListener() {
                    @Override
                    public void onClick(UserInfo userInfo, int position, View view) {
                        if (view.getId() == R.id.iv_chat) {
                            SocialContactActivity.start(MessageListFragment.this.getContext(), userInfo);
                        } else if (view.getId() == R.id.iv_video) {
                            CallLauncher.startCall(MessageListFragment.this, MessageListFragment.this.getContext(), adapter.getData(position), 1);
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
            }
        });
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return true;
    }

    /**
     * 加载头部信息
     * 显示名称、时间和未读数量
     */
    public final void loadHeaderInfo() {
        ApiClient.getHeaderInfo(this, new HeaderInfoRequest(), new ApiCallback<ApiResponse<HeaderInfo>>() {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<HeaderInfo>> httpResponse) {
                super.onSuccess(httpResponse);
                if (headerBinding == null || httpResponse.body() == null) return;
                HeaderInfo headerInfo = httpResponse.body().getData();
                if (headerInfo == null) {
                    return;
                }
                String title = TextUtils.isEmpty(headerInfo.title) ? headerInfo.defaultTitle : headerInfo.title;
                headerBinding.tvName.setText(title);
                headerBinding.tvTime.setText(TimeFormatter.format(headerInfo.time, true));
                headerBinding.tvUnread.setText(headerInfo.unreadCount > 99 ? "99+" : "" + headerInfo.unreadCount);
                headerBinding.tvUnread.setVisibility(headerInfo.unreadCount > 0 ? View.VISIBLE : View.GONE);
                updateEmptyView();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * 查询系统消息未读数量
     */
    public final void observeUnreadCount() {
        ApiClient.getSystemNotifyUnread(getViewLifecycleOwner(), new ApiCallback<ApiResponse<Integer>>(requireContext()) {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<Integer>> httpResponse) {
                super.onSuccess(httpResponse);
                binding.titleBar.ivNotify.setSelected(httpResponse.body().getData().intValue() > 0);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * 给顶部标题栏预留状态栏高度，避免和系统状态栏重叠。
     */
    public final void applyStatusBarPadding() {
        binding.titleBar.getRoot().setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * VIP状态变化后重新加载顶部轮播。
     *
     * @param event VIP 刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVip(VipRefreshEvent event) {
        observeVipStatus();
    }

    /**
     * 广播云信未读消息总数。
     */
    public final void postUnreadTotal() {
        int unreadNum = NIMClient.getService(MsgService.class)
                .getTotalUnreadCount();
        EventBus.getDefault().post(new UnreadCountEvent(unreadNum));
    }

    /**
     * 创建消息页的 ViewBinding。
     */
    @Override
    public ChatFragmentMessageListBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return ChatFragmentMessageListBinding.inflate(inflater);
    }

    /**
     * 查询 VIP 状态：VIP 展示主播轮播，否则或查询失败时展示广告轮播。
     */
    public final void observeVipStatus() {
        VipManager.getInstance().observeVipStatus(this, new VipManager.VipStatusListener() {
            @Override
            public void onSuccess(VipStatus vipStatus) {
                if (vipStatus.vip) {
                    loadAnchorData();
                } else {
                    loadAdvertisementData();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                loadAdvertisementData();
            }

        });
    }
}
