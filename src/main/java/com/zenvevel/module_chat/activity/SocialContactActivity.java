/*
 * Runs a one-to-one chat screen over the NIM SDK for a single contact, passed in as a JSON
 * UserInfo string and parsed once in onCreate. History pages reach MsgAdapter through loadHistory.
 * The adapter's list is kept in ascending time order and is also fed by three NIM observers and
 * EventBus events, which insert or replace entries by message uuid. Outgoing text, image, audio,
 * gift, answer and unlock messages are added to that list and handed to MessageSender.
 * Hold-to-talk recording, private-photo purchase, the emoji pager, the input panels and a looping
 * gift animation all post through uiHandler, which onDestroy clears along with the observers.
 */
package com.zenvevel.module_chat.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import network.ApiClient;

import event.BlockUserEvent;
import event.VipRefreshEvent;

import attachment.CallAttachment;
import attachment.CallNotifyAttachment;
import attachment.GiftAttachment2;
import attachment.PrivatePhotoAttachment;
import attachment.PrivatePhotoUnlockAttachment;
import attachment.QaAnswerAttachment;
import attachment.QuestionAttachment;

import call.CallLauncher;

import chatkit.AppFeatureFlags;
import chatkit.AudioPlayer;
import chatkit.MessageListener;
import chatkit.ProximitySensorHelper;

import com.zenvevel.module_chat.R;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.module_base.activity.BaseActivity;
import com.zenvevel.module_chat.adapter.AnswerAdapter;
import com.zenvevel.module_chat.adapter.ExpressionAdapter;
import com.zenvevel.module_chat.adapter.InputMoreAdapter;
import com.zenvevel.module_chat.adapter.MsgAdapter;
import com.zenvevel.module_chat.databinding.ChatSocialContactActivityBinding;
import com.zenvevel.module_chat.databinding.ChatSocialContactTitleBarMiddleBinding;
import com.zenvevel.module_chat.dialog.PriPhotoDialog;
import com.zenvevel.module_common.api.ApiCallback;
import com.zenvevel.module_common.dialog.GiftDialogFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NetCallAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.NIMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import org.greenrobot.eventbus.Subscribe;

import giftapi.GiftSendApi;

import giftrequest.GiftRequest;

import http.HttpResponse;

import item.GiftItem;
import item.InputMoreItem;
import item.QaOption;

import json.JsonUtil;

import logging.DebugLogger;

import messageevent.LocalMessageSavedEvent;
import event.MessageEvent;

import model.GiftInfo;
import model.VipStatus;

import permission.PermissionHelper;

import picture.PictureSelectorHelper;
import picture.PictureStyleProvider;

import privatephoto.PrivatePhotoBuyResult;
import privatephoto.PrivatePhotoConfig;

import request.PrivatePhotoConfigRequest;
import request.PrivatePhotoRequest;
import request.UserInfoListRequest;

import response.ApiResponse;

import com.alibaba.android.arouter.launcher.ARouter;

import sender.MessageSender;

import util.DefaultImageOptions;
import util.ImageLoader;
import support.PrivatePhotoCounter;
import support.VipManager;

import toast.ToastUtil;

import user.UserInfo;

import viewer.ImageViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Opened by this ARouter path or by the static starters below. Either way it needs the
 * "jump_into_chat_act" extra; without it parseIntentData finishes the activity.
 */
@Route(path = "/chat/social_contact/activity", name = "social_contact_activity")
public class SocialContactActivity extends BaseActivity<ChatSocialContactActivityBinding> implements View.OnClickListener {

    /**
     * Last image path picked in onActivityResult. It is kept between results and is only sent when
     * non-empty.
     */
    public String selectedImagePath;
    /**
     * Resolves a bare user id to a UserInfo with one list request, then opens the chat with the
     * first returned user serialized to JSON. When the server returns no users nothing is started,
     * and a request failure shows a retry toast. The request is asynchronous, so this returns
     * before the screen opens.
     */
    public static void startChatWithUserId(Context context, String userId) {
        List<String> userIds = new ArrayList<>();
        userIds.add(userId);

        ApiClient.getUserInfoList(null, new UserInfoListRequest(userIds), new ApiCallback<ApiResponse<List<UserInfo>>>(context) {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<List<UserInfo>>> apiResponseHttpResponse) {
                super.onSuccess(apiResponseHttpResponse);

                Intent intent = new Intent(context, SocialContactActivity.class);
                if (apiResponseHttpResponse.body().getData() != null && apiResponseHttpResponse.body().getData().size() > 0) {
                    intent.putExtra("jump_into_chat_act", JsonUtil.toJson(apiResponseHttpResponse.body().getData().get(0)));
                    context.startActivity(intent);

                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                ToastUtil.show(R.string.net_error_click_again);
            }
        });
    }

    /**
     * Entry for callers that already hold the UserInfo. The JSON goes under the key the generated
     * injector reads.
     */
    public static void start(Context context, UserInfo user) {
        Intent intent = new Intent(context, SocialContactActivity.class);
        intent.putExtra("jump_into_chat_act", JsonUtil.toJson(user));
        context.startActivity(intent);
    }

    /**
     * Needs contact already parsed, which is why onCreate calls it after parseIntentData. It
     * replaces the action bar's middle area with a custom view holding the avatar, the name, the
     * status and the typing hint that uiHandler toggles, and it wires the right button to the
     * settings screen.
     */
    public final void initTitleBar() {
        getSuperActionBar().setRightButton("", R.drawable.chat_more,this::openMoreSetting);
        titleBarMiddleBinding = ChatSocialContactTitleBarMiddleBinding.inflate(getLayoutInflater());
        // Existing middle views are removed so only this binding's view shows.
        getSuperActionBar().getMiddleContainer().removeAllViews();
        getSuperActionBar().getMiddleContainer().addView(titleBarMiddleBinding.getRoot());
        ImageLoader.with(this).load(contact.getAvatar()).apply(DefaultImageOptions.get()).into(titleBarMiddleBinding.ivAvatar);
        titleBarMiddleBinding.tvName.setText(contact.getName());
    }

    private void openMoreSetting(View view) {
        SocialSettingActivity.start(this, contact);
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * The callback turns on earpiece mode in AudioPlayer only when the first sensor value is
     * exactly 0, and turns it off for any other value. The helper is registered in onResume and
     * unregistered in onPause.
     */
    public final void initProximitySensor() {
        proximitySensor = new ProximitySensorHelper(new ProximitySensorHelper.ProximityCallback() {
            @Override
            public void onChanged(float[] values) {
                boolean status = Float.compare(0f, values[0]) == 0;
                AudioPlayer.getInstance(getApplicationContext()).setEarpieceMode(status);
            }
        });
    }

    /**
     * Created in initView. It is null before that, which is why onResume and onPause check it.
     */
    public ProximitySensorHelper proximitySensor;

    /**
     * Set by initTitleBar. uiHandler null-checks it before toggling the typing hint.
     */
    public ChatSocialContactTitleBarMiddleBinding titleBarMiddleBinding;

    /**
     * Formats whole seconds as minutes:seconds with two-digit seconds; minutes are not padded and
     * can exceed 59. For example, 65 gives 1 minute and 5 seconds, so "1:05", and 600 gives
     * "10:00".
     */
    public static String formatDuration(int totalSeconds) {
        int minutes = totalSeconds / 60;
        String min = minutes + "";

        int seconds = totalSeconds - minutes * 60;

        if (seconds >= 0 && seconds < 10) {
            return min + ":" + ("0" + seconds);
        } else {
            return min + ":" + (seconds + "");
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    public final void initRecordTouch(){
        // Every hold-to-talk gesture goes through onRecordTouch.
        binding.tvHoldTalk.setOnTouchListener((v, event) -> onRecordTouch(v, event));
    }

    /**
     * True while the hold-to-talk button is pressed. The third wave animator restarts the set only
     * while it is true, so it must be cleared before cancelAnimators.
     */
    public boolean recordHeld;
    /**
     * Tracks whether the finger is still down. onRecordStart skips the overlay and timer when the
     * press ended before the recorder reported start.
     */
    public boolean recordTouchActive;
    /**
     * Whether the current take will be discarded. setRecordCancelled sets it from ACTION_MOVE,
     * beginRecording resets it, and stopRecording passes it to completeRecord.
     */
    public boolean recordCancelled;
    /**
     * Set by the recorder's onRecordStart callback and cleared in stopRecording.
     * setRecordCancelled and the failure toast act only while it is true.
     */
    public boolean recordStarted;
    /**
     * Elapsed seconds shown by the record timer, reset to 0 on each start.
     */
    public int recordSeconds;
    /**
     * True until the first history page is applied. That page is de-duplicated against live
     * messages and scrolls to the bottom; later pages are not.
     */
    public boolean isFirstLoad = true;
    public AnimatorSet voiceWaveAnimator1;
    public AnimatorSet voiceWaveAnimator2;
    public AnimatorSet voiceWaveAnimator3;

    /**
     * Created lazily on the first press and reused for every later take.
     */
    public AudioRecorder audioRecorder;

    /**
     * Stops the gift animation loop from rescheduling itself after onDestroy.
     */
    public boolean isDestroyed = false;

    /**
     * Cancelling an Android Animator also fires onAnimationEnd. Callers therefore clear recordHeld
     * first, so the third animator's listener does not start the waves again.
     */
    public final void cancelAnimators() {
        if (voiceWaveAnimator1 != null) {
            voiceWaveAnimator1.cancel();
        }
        if (voiceWaveAnimator2 != null) {
            voiceWaveAnimator2.cancel();
        }
        if (voiceWaveAnimator3 != null) {
            voiceWaveAnimator3.cancel();
        }
    }

    /**
     * Replaced with a fresh set on every pass of the gift loop; onDestroy cancels the latest one.
     */
    public AnimatorSet giftLightAnimator;
    /**
     * Built on first use in showGiftDialog and reused afterwards.
     */
    public GiftDialogFragment giftDialog;

    /**
     * Bound to the main looper, so posts from NIM callbacks and timers touch views on the UI
     * thread. Message 101 shows the typing hint and hides the status text; 102 does the reverse.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    if (titleBarMiddleBinding != null) {
                        titleBarMiddleBinding.tvInputting.setVisibility(View.VISIBLE);
                        titleBarMiddleBinding.tvStatus.setVisibility(View.GONE);
                    }
                    break;
                case 102:
                    if (titleBarMiddleBinding != null) {
                        titleBarMiddleBinding.tvInputting.setVisibility(View.GONE);
                        titleBarMiddleBinding.tvStatus.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Filled by ARouter.inject in parseIntentData from the extra of the same name. It holds the
     * chat partner as JSON.
     */
    @Autowired(desc = "UserResponse的Json字符串", name = "jump_into_chat_act", required = true)
    public String userResponseJson;

    /**
     * Parsed from userResponseJson. Its IM account is the session id of every message sent here
     * and the filter for incoming ones.
     */
    public UserInfo contact;
    public MsgAdapter msgAdapter;

    /**
     * Set only by the VIP observer callbacks and false until one arrives. It gates the
     * location-map click.
     */
    public boolean isVip;

    /**
     * Must run before anything that reads contact. An empty extra shows a toast and calls
     * finish(); onCreate then returns on isFinishing() before building any UI.
     */
    public final void parseIntentData() {
        ARouter.getInstance().inject(this);
        if (TextUtils.isEmpty(userResponseJson)) {
            ToastUtil.show(R.string.net_error_click_again);
            finish();
        }

        contact = JsonUtil.fromJson(userResponseJson, UserInfo.class);
    }

    /**
     * Order matters here. contact must exist before the title bar and list are built, and initView
     * must create the adapter before initData loads history into it. The NIM observers are
     * registered last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseIntentData();
        if (isFinishing()) return;

        initTitleBar();

        initView();

        initData();

        // true registers. onDestroy passes the same field instances with false to unregister,
        // which is why the observers are stored in fields.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(msgStatusObserver, true);
    }

    public Observer<CustomNotification> customNotificationObserver = (message) -> {
        onCustomNotification(message);
    };
    /**
     * Null or empty batches are dropped before onMessagesComing.
     */
    public Observer<List<IMMessage>> messageObserver = this::onMessagesReceived;

    private void onMessagesReceived(List<IMMessage> messages) {
        if (messages != null && !messages.isEmpty()) {
            onMessagesComing(messages);
        }
    }

    /**
     * Ignores notifications from other sessions and any that arrive while the screen is not
     * resumed, and swallows malformed JSON or missing keys. For showTime 3, message 101 shows the
     * typing hint at once and 102 restores the status 3000 ms later. Pending 101 and 102 messages
     * are removed first, so a repeated notification restarts the window instead of an older 102
     * cutting it short.
     */
    private void onCustomNotification(CustomNotification notification) {
        if (!TextUtils.equals(contact.getImAccount(), notification.getSessionId())) {
            return;
        }
        if (this.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            return;
        }

        String content = notification.getContent();
        try {
            JSONObject json = new JSONObject(content);
            // Notification 1001 shows the hint view for showTime seconds (2 seconds when 0)
            if (TextUtils.equals(json.getString("id"), "1001")) {
                JSONObject data = json.getJSONObject("data");
                int showTime = data.getInt("showTime");

                uiHandler.removeMessages(101);
                uiHandler.removeMessages(102);
                uiHandler.sendEmptyMessage(101);
                long time = showTime * 1000;
                time = time == 0 ? 2000 : time;
                uiHandler.sendEmptyMessageDelayed(102, time);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Receives status changes. Only those for this contact's session reach onNewMessage.
     */
    public final Observer<IMMessage> msgStatusObserver = (msg) -> {
        onMessageStatusChanged(msg);
    };


    private void onMessageStatusChanged(IMMessage message) {
        if (message.getSessionId().equals(contact.getImAccount())) {
            onNewMessage(message);
        }
    }


    /**
     * Wraps the gift chosen in the dialog, extra field included, in a custom P2P message.
     * sendMessage then both appends and sends it.
     */
    private void sendGift(GiftInfo gift) {
        GiftAttachment2 attachment = new GiftAttachment2(gift.giftName, gift.giftIcon, gift.giftId, gift.price, gift.animation, gift.count, gift.effect, gift.giftType, gift.extra);

        IMMessage msg = MessageBuilder.createCustomMessage(contact.getImAccount(), SessionTypeEnum.P2P, attachment);

        sendMessage(msg);
    }

    /**
     * Called by the adapter for a question message, so the attachment must be a QuestionAttachment
     * or the cast throws. Each call creates a new layout manager and AnswerAdapter, replacing the
     * earlier ones.
     */
    public final void showAnswerOptions(IMMessage message) {
        binding.llAnswer.setVisibility(View.VISIBLE);
        QuestionAttachment questionAttachment = (QuestionAttachment) message.getAttachment();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        binding.rvAnswer.setLayoutManager(manager);

        AnswerAdapter adapter = new AnswerAdapter(questionAttachment.getOptions());
        binding.rvAnswer.setAdapter(adapter);


        binding.tvQuestion.setText(questionAttachment.getQuestion());

        adapter.setOnItemClickListener((a, v, p) -> onAnswerClick(message, adapter, a, v, p));
    }

    /**
     * Hides the answer panel and marks the question answered in its local extension.
     * updateIMMessage saves that flag with the stored message. The chosen option's id and text are
     * then sent as a QaAnswerAttachment to the question's own session.
     */
    private void onAnswerClick(IMMessage message, AnswerAdapter adapter, BaseQuickAdapter a, View v, int p) {
        binding.llAnswer.setVisibility(View.GONE);

        Map<String, Object> localExtension = message.getLocalExtension();
        // A message with no local extension gets a new map so the flag can be stored.
        if (localExtension == null) {
            localExtension = new HashMap<>();
        }
        localExtension.put("answered", true);
        message.setLocalExtension(localExtension);

        NIMClient.getService(MsgService.class).updateIMMessage(message);

        QaAnswerAttachment attachment = new QaAnswerAttachment();
        QaOption option = adapter.getItem(p);
        attachment.setAnswerId(option.id);
        attachment.setAnswerContent(adapter.getItem(p).content);

        sendQaAnswer(message.getSessionId(), attachment);
    }


    /**
     * A non-200 code or an exception only stops the refresh spinner. Results go through
     * postHistory to the main-looper handler.
     */
    public final RequestCallback<List<IMMessage>> historyCallback =
            new RequestCallbackWrapper<List<IMMessage>>() {
                @Override
                public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                    if (code != 200 || exception != null) {
                        binding.refreshLayout.setRefreshing(false);
                        return;
                    }

                    if (messages != null) {
                        postHistory(messages);
                    }
                }
            };

    /**
     * Asks the NIM store for up to 20 messages older than the current oldest item, in ascending
     * order, so the page can be inserted at the front unchanged. Serves both the first load and
     * every pull-to-refresh.
     */
    public final void loadHistory() {
        IMMessage anchor = oldestMessageOrEmpty();
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 20, true)
                .setCallback(historyCallback);
    }

    /**
     * Index 0 is the oldest item because the list is kept in ascending time. With an empty list,
     * an empty message for this session with time 0 is used as the anchor instead.
     */
    public final IMMessage oldestMessageOrEmpty() {
        if (msgAdapter.getItemCount() == 0) {
            return MessageBuilder.createEmptyMessage(contact.getImAccount(), SessionTypeEnum.P2P, 0);
        }

        return msgAdapter.getItem(0);
    }

    /**
     * Trims the input and ignores empty text. The message is sent before it is added to the list,
     * unlike sendMessage, which adds first; both end with a delayed scroll.
     */
    public final void sendText() {
        String text = binding.etInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        binding.etInput.setText("");

        IMMessage message = MessageBuilder.createTextMessage(contact.getImAccount(), SessionTypeEnum.P2P, text);
        sendMessageNow(message);
        msgAdapter.addData(message);

        scrollToBottom();
    }


    /**
     * Defers onHistoryLoaded to uiHandler, which runs on the main looper.
     */
    public final void postHistory(List<IMMessage> messages) {
        uiHandler.post(() -> onHistoryLoaded(messages));
    }

    /**
     * On the first page, live messages already in the list are removed when isTheSame matches, so
     * the prepended page does not show them twice. For example, the list holds live message M and
     * the page returns [A, B, M]: M is removed, then [A, B, M] goes in at index 0. Later pages
     * skip this check.
     */
    private void onHistoryLoaded(List<IMMessage> messages) {
        binding.refreshLayout.setRefreshing(false);
        if (messages == null) {
            return;
        }

        if (isFirstLoad && msgAdapter.getItemCount() > 0) {
            for (IMMessage message : messages) {
                for (IMMessage known : msgAdapter.getData()) {
                    if (known.isTheSame(message)) {
                        msgAdapter.remove(known);
                        break;
                    }
                }
            }
        }

        // Prepending keeps ascending order because the page is older than everything already
        // shown.
        msgAdapter.addData(0, messages);

        // Only the first page jumps to the bottom; older pages leave the scroll position alone.
        if (isFirstLoad) {
            scrollToBottom();
        }
        isFirstLoad = false;
    }

    /**
     * Linear search by uuid that returns the first matching index, or -1 when absent.
     */
    public final int findMessageIndex(String uuid) {
        List<IMMessage> list = msgAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getUuid(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A status update for a known message replaces the entry in place. An unknown outgoing message
     * is inserted by time. An unknown incoming one is dropped here, because incoming messages
     * reach the list through messageObserver.
     */
    public final void onNewMessage(IMMessage message) {
        int idx = findMessageIndex(message.getUuid());
        if (idx < 0) {
            if (message.getDirect() == MsgDirectionEnum.Out) {
                insertMessageByTime(message);
            }
            return;
        }

        if (idx >= 0 && idx < msgAdapter.getItemCount()) {
            updateMessageAt(message, idx);
        }
    }

    /**
     * Inserts only when the list is empty or the message is newer than the oldest shown item. The
     * loop then finds the first item newer than the message. With times [10, 20, 30]: 25 lands at
     * index 2, giving [10, 20, 25, 30]; 35 runs to index 3 and goes last; 5 is skipped. Messages
     * whose local extension flags isDeletedMsg true are not added.
     */
    public final void insertMessageByTime(IMMessage message) {
        List<IMMessage> list = msgAdapter.getData();
        boolean shouldAppend = list.size() == 0 || message.getTime() > list.get(0).getTime();
        if (!shouldAppend) {
            return;
        }

        int insertPos;
        for (insertPos = 0; insertPos < list.size(); insertPos++) {
            IMMessage current = list.get(insertPos);
            if (message.getTime() < current.getTime()) {
                break;
            }
        }

        boolean isTxtRevoke = false;
        Map<String, Object> map = message.getLocalExtension();

        // When present, the flag must be a Boolean because it is cast directly.
        if (map != null && map.containsKey("isDeletedMsg")) {
            isTxtRevoke = (boolean) map.get("isDeletedMsg");
        }

        if (!isTxtRevoke) {
            msgAdapter.addData(insertPos, message);
        }
    }

    /**
     * Replacing the entry rebinds the row with the new status.
     */
    public final void updateMessageAt(IMMessage message, int idx) {
        msgAdapter.setData(idx, message);
    }

    /**
     * Waits 200 ms so newly added items are laid out. The target index is read when the runnable
     * runs, not when it is posted.
     */
    public final void scrollToBottom() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.rvMessage.scrollToPosition(msgAdapter.getItemCount() - 1);
            }
        }, 200);
    }


    /**
     * Replaced on every recording start and cancelled in stopRecording and onDestroy.
     */
    public Timer recordTimer;
    public TimerTask recordTimerTask;

    /**
     * Shows the image message at the bottom at once, then hands the file to MessageSender as a
     * first send.
     */
    public final void sendImage(String path) {
        File file = new File(path);
        IMMessage message = MessageBuilder.createImageMessage(contact.getImAccount(), SessionTypeEnum.P2P, file);

        msgAdapter.addData(message);
        scrollToBottom();
        sendImageFile(message, false, file);
    }

    /**
     * Ticks every 1000 ms from the start, on a Timer thread. Each tick hops to the UI thread,
     * shows the current count and then increments it, so the display reads 0:00, then 0:01, and so
     * on. An older timer is cancelled first so two never run together.
     */
    public final void startRecordTimer() {
        if (recordTimer != null) recordTimer.cancel();

        recordSeconds = 0;
        recordTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String durationStr = formatDuration(recordSeconds);
                        binding.tvRecordTime.setText(durationStr);

                        SocialContactActivity.this.recordSeconds++;
                    }
                });
            }
        };

        recordTimer = new Timer();
        recordTimer.schedule(recordTimerTask, 0, 1000);
    }

    /**
     * Expects contact to be set. It runs before initData because initMessageList creates the
     * msgAdapter that history loading fills.
     */
    public final void initView() {

        initVipState();
        setClickListeners();
        initMorePanel();

        initMessageList();

        initRecordTouch();

        initProximitySensor();
        initEmojiPanel();

        startGiftAnimation();
    }




    /**
     * Shows the cached VIP state immediately, then subscribes for updates. The isVip field is not
     * set here.
     */
    public final void initVipState() {
        updateVipViews(VipManager.getInstance().isVip());
        initVipObserver();
    }

    /**
     * Shows either the open-VIP button or the VIP area, never both.
     */
    public final void updateVipViews(boolean isVip) {
        if (isVip) {
            binding.tvOpenVip.setVisibility(View.GONE);
            binding.llVip.setVisibility(View.VISIBLE);
        } else {
            binding.tvOpenVip.setVisibility(View.VISIBLE);
            binding.llVip.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setClickListeners() {
        binding.ivInputSwitch.setOnClickListener(this);
        binding.ivMore.setOnClickListener(this);
        binding.tvSend.setOnClickListener(this);
        binding.etInput.setOnTouchListener((v, event) -> onEditTouch(v, event));
        binding.ivGift.setOnClickListener(this);
        binding.ivAudioCall.setOnClickListener(this);
        binding.ivVideoCall.setOnClickListener(this);
        binding.tvOpenVip.setOnClickListener(this);
    }

    /**
     * Returns false so the EditText still handles the touch itself, including cursor placement and
     * focus.
     */
    private boolean onEditTouch(View v, MotionEvent event) {
        binding.rvMore.setVisibility(View.GONE);
        requestInputFocus();
        binding.llExpression.setVisibility(View.GONE);

        return false;
    }

    /**
     * Shows the keyboard 100 ms later rather than at once. showKeyboard also moves the cursor to
     * the end of the text.
     */
    public final void requestInputFocus() {
        uiHandler.postDelayed(this::showKeyboard, 100);
    }

    /**
     * Switches between the text field and the hold-to-talk button. Going to voice hides the
     * keyboard; going to text also closes the more panel and brings the keyboard back. The
     * expression panel closes in both directions, and the switch icon shows the other mode.
     */
    public final void toggleInputMode() {
        binding.llExpression.setVisibility(View.GONE);
        if (binding.etInput.getVisibility() == View.VISIBLE) {
            binding.tvHoldTalk.setVisibility(View.VISIBLE);
            binding.etInput.setVisibility(View.GONE);
            binding.ivInputSwitch.setImageResource(R.drawable.chat_icon_text_input);
            hideKeyboard();
        } else {
            binding.tvHoldTalk.setVisibility(View.GONE);
            binding.etInput.setVisibility(View.VISIBLE);
            binding.rvMore.setVisibility(View.GONE);
            binding.ivInputSwitch.setImageResource(R.drawable.chat_icon_voice_input);
            requestInputFocus();
        }
    }

    private void showKeyboard() {
        binding.etInput.requestFocus();
        binding.etInput.setSelection(binding.etInput.getText().length());
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(binding.etInput, 0);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.etInput.getWindowToken(), 0);
        binding.etInput.clearFocus();
    }

    /**
     * Closing is immediate. Opening hides the keyboard at once and reveals the panel 100 ms later.
     */
    public final void toggleMorePanel() {
        binding.llExpression.setVisibility(View.GONE);
        if (binding.rvMore.getVisibility() == View.VISIBLE) {
            binding.rvMore.setVisibility(View.GONE);
        } else {
            uiHandler.postDelayed(() -> showMorePanel(), 100);
            hideKeyboard();
        }
    }

    private void showMorePanel() {
        binding.rvMore.setVisibility(View.VISIBLE);
    }


    /**
     * Builds two entries in a two-column grid. Clicks are matched by their localized title
     * strings, so the two titles must stay distinct.
     */
    public final void initMorePanel() {
        InputMoreAdapter adapter = new InputMoreAdapter();

        List<InputMoreItem> list = new ArrayList<>();

        String expression = getString(R.string.Expression);
        String photo = getString(R.string.Photo);

        list.add(new InputMoreItem(expression, R.drawable.chat_icon_expression));
        list.add(new InputMoreItem(photo, R.drawable.chat_icon_photo));

        binding.rvMore.setLayoutManager(new GridLayoutManager(this, 2));
        binding.rvMore.setAdapter(adapter);

        adapter.setList(list);

        adapter.setOnItemClickListener((a, v, p) -> onMoreItemClick(expression, adapter, photo, a, v, p));
    }

    /**
     * Without storage permission the tap only requests it; the gallery opens on a later tap once
     * the permission is granted.
     */
    private void onMoreItemClick(String expression, InputMoreAdapter adapter, String photo, BaseQuickAdapter a, View v, int p) {

        if (TextUtils.equals(expression, adapter.getItem(p).title)) {
            openExpressionPanel();
        } else if (TextUtils.equals(photo, adapter.getItem(p).title)) {
            if (PermissionHelper.with(this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                openGallery();
            } else {
                PermissionHelper.with(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }


    /**
     * Each call inflates three new animator sets for the wave images and replaces the fields, so
     * cancelAnimators always targets the latest ones. Only the third set listens for its end, and
     * it restarts all three while recordHeld is true.
     */
    public final void startVoiceAnimations() {
        voiceWaveAnimator1 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.chat_animator_recorder_voice_bg1);
        voiceWaveAnimator1.setTarget(binding.ivVoiceBg1);
        voiceWaveAnimator1.setInterpolator(new LinearInterpolator());
        voiceWaveAnimator1.start();

        voiceWaveAnimator2 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.chat_animator_recorder_voice_bg2);
        voiceWaveAnimator2.setTarget(binding.ivVoiceBg2);
        voiceWaveAnimator2.setInterpolator(new LinearInterpolator());
        voiceWaveAnimator2.start();

        voiceWaveAnimator3 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.chat_animator_recorder_voice_bg3);
        voiceWaveAnimator3.setTarget(binding.ivVoiceBg3);
        voiceWaveAnimator3.setInterpolator(new LinearInterpolator());
        voiceWaveAnimator3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Loop the wave animations while the record button is held
                if (recordHeld) {
                    startVoiceAnimations();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        voiceWaveAnimator3.start();
    }

    /**
     * Checks the feature flag and three permissions in turn. A missing permission is requested and
     * the touch is ignored, so a new press is needed after granting. DOWN starts the recorder and
     * the waves. MOVE toggles the cancel view as the finger leaves or re-enters. UP or CANCEL
     * stops both and completes the take. Every branch returns false.
     */
    private boolean onRecordTouch(View v, MotionEvent event) {
        if (!AppFeatureFlags.canRecordVoice) {
            // The toast shows once per press, on DOWN, not on every move.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ToastUtil.show(R.string.can_not_recorder_voice);
            }
            return false;
        }

        if (!PermissionHelper.with(this).isGranted(Manifest.permission.RECORD_AUDIO)) {
            PermissionHelper.with(this).request(Manifest.permission.RECORD_AUDIO);
            return false;
        }

        if (!PermissionHelper.with(this).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionHelper.with(this).request(Manifest.permission.READ_EXTERNAL_STORAGE);
            return false;
        }

        if (!PermissionHelper.with(this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.with(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            recordTouchActive = true;

            initRecorder();
            beginRecording();

            // Must be true before startVoiceAnimations so the end listener keeps looping.
            recordHeld = true;

            startVoiceAnimations();

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            // Cleared before cancelAnimators, whose cancel fires onAnimationEnd; otherwise the
            // waves would start again.
            recordHeld = false;
            cancelAnimators();

            recordTouchActive = false;
            stopRecording(isTouchOutside(v, event));

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            recordTouchActive = true;
            setRecordCancelled(isTouchOutside(v, event));
        }

        return false;
    }

    /**
     * Does nothing until the recorder has reported start, or when the state is unchanged. MOVE
     * events therefore redraw the views only on a real change.
     */
    public final void setRecordCancelled(boolean cancelled) {
        if (!recordStarted) {
            return;
        }
        if (recordCancelled == cancelled) {
            return;
        }

        recordCancelled = cancelled;
        updateRecordViews(cancelled);
    }

    /**
     * Cancels the timer, lets the screen sleep again and asks the recorder to finish.
     * completeRecord receives the recordCancelled field, so a discard must be set through
     * setRecordCancelled beforehand, as onStop does. recordStarted is cleared first, so a later
     * onRecordFail shows no toast. A kept take comes back through onRecordSuccess and is sent.
     */
    public final void stopRecording(boolean cancelled) {

        if (recordTimer != null) {
            recordTimer.cancel();
        }
        if (recordTimerTask != null) {
            recordTimerTask.cancel();
        }

        recordStarted = false;
        // setFlags with 0 under this mask clears FLAG_KEEP_SCREEN_ON, which beginRecording set.
        getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (audioRecorder != null) {
            audioRecorder.completeRecord(recordCancelled);
        }

        hideRecordViews();
    }

    /**
     * Requires initRecorder to have created audioRecorder. Keeps the screen on for the take and
     * resets the cancel state for it.
     */
    public final void beginRecording() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioRecorder.startRecord();
        recordCancelled = false;
    }

    /**
     * Builds an AAC recorder once, passing 120 as the NIM recorder's maximum duration.
     * onRecordStart marks the take started and shows the overlay and timer only if the finger is
     * still down. On success the file is sent as an audio message. At the maximum length the
     * overlay is hidden and the recorder is told to end the take.
     */
    public final void initRecorder() {
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder(this, RecordType.AAC, 120, new IAudioRecordCallback() {
                @Override
                public void onRecordReady() {

                }

                @Override
                public void onRecordStart(File audioFile, RecordType recordType) {
                    recordStarted = true;

                    if (!recordTouchActive) return;

                    showRecordViews();
                    updateRecordViews(false);
                    startRecordTimer();
                }

                @Override
                public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
                    sendAudio(audioFile, audioLength);
                }

                @Override
                public void onRecordFail() {
                    // Failures reported before start, or after stopRecording cleared
                    // recordStarted, show no toast.
                    if (recordStarted) {
                        ToastUtil.show(R.string.recordFailed);
                    }
                }

                @Override
                public void onRecordCancel() {

                }

                @Override
                public void onRecordReachedMaxTime(int maxTime) {
                    hideRecordViews();
                    audioRecorder.handleEndRecord(true, maxTime);
                }
            });
        }
    }

    public final void showRecordViews() {
        binding.llRecording.setVisibility(View.VISIBLE);
    }

    public final void hideRecordViews() {
        binding.llRecording.setVisibility(View.GONE);
        binding.llRecordCancel.setVisibility(View.GONE);
    }

    /**
     * Both positions are in screen coordinates. Moving below the view never counts as outside.
     */
    public final boolean isTouchOutside(View view, MotionEvent event) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);

        // Outside when left or right of the view, or more than 40px above it
        return event.getRawX() < loc[0]
                || event.getRawX() > loc[0] + view.getWidth()
                || event.getRawY() < (loc[1] - 40);
    }


    /**
     * Shows one of the two overlays: the recording view normally, or the cancel view once the
     * finger is outside.
     */
    public final void updateRecordViews(boolean cancelled) {
        showRecordViews();

        if (cancelled) {
            binding.llRecording.setVisibility(View.GONE);
            binding.llRecordCancel.setVisibility(View.VISIBLE);
        } else {
            binding.llRecording.setVisibility(View.VISIBLE);
            binding.llRecordCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the recorder's success callback with the file and its length. It adds the
     * message, scrolls and sends it as a first send.
     */
    public final void sendAudio(File file, long duration) {
        IMMessage message = MessageBuilder.createAudioMessage(contact.getImAccount(), SessionTypeEnum.P2P, file, duration);
        msgAdapter.addData(message);
        scrollToBottom();
        sendAudioFile(message, false, file, duration);
    }


    public final void sendImageFile(IMMessage message, boolean resend, File file) {
        MessageSender.getInstance().sendImage(message, contact.getImAccount(), resend, this, file);
    }

    public final void sendAudioFile(IMMessage message, boolean resend, File file, long duration) {
        MessageSender.getInstance().sendAudio(message, contact.getImAccount(), resend, this, file, duration);
    }

    /**
     * Adds the message first and then sends it, so the row shows while the send is in flight.
     */
    public final void sendMessage(IMMessage message) {
        msgAdapter.addData(message);
        scrollToBottom();
        sendMessageNow(message, false);
    }

    public final void sendMessageNow(IMMessage message) {
        sendMessageNow(message, false);
    }

    /**
     * Every send goes through here; only resendMessage passes resend true.
     */
    public final void sendMessageNow(IMMessage message, boolean resend) {
        MessageSender.getInstance().send(message, contact.getImAccount(), resend, this);
    }

    /**
     * Goes to the question's session rather than to contact's account. The message is added to the
     * list before it is sent.
     */
    public final void sendQaAnswer(String sessionId, QaAnswerAttachment answer) {
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.P2P, answer);

        Map<String, Object> map = message.getRemoteExtension();
        // A newly built message may have no remote extension, so a map is created before the flag
        // is added.
        if (map == null) {
            map = new HashMap<>();
        }

        // 标识问答回答消息
        map.put("qaAnswer", "1");
        message.setRemoteExtension(map);

        msgAdapter.addData(message);
        scrollToBottom();

        sendMessageNow(message, false);
    }


    /**
     * Registered with this activity as owner. Success updates isVip, the VIP views and every list
     * row. Failure sets isVip false and refreshes the rows but leaves the VIP views as they were.
     * refreshVip calls this again on each VipRefreshEvent.
     */
    public final void initVipObserver() {
        // 观察VIP状态变化
        VipManager.getInstance().observeVipStatus(this, new VipManager.VipStatusListener() {
            @Override
            public void onSuccess(VipStatus userVipStatus) {

                isVip = userVipStatus.vip;
                updateVipViews(isVip);
                msgAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode) {
                // 请求失败时默认非VIP
                isVip = false;

                msgAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Decides whether to confirm before buying. With no config yet, or with alwaysConfirm, the
     * dialog shows every time. Otherwise the dialog shows only while PrivatePhotoCounter is 0, and
     * each confirmation raises the count. For example, with alwaysConfirm false and a count of 0,
     * the dialog shows and confirming sets the count to 1; the next locked photo is bought without
     * the dialog.
     */
    public final void openPrivatePhoto(IMMessage message) {

        if (priPhotoConfig == null || priPhotoConfig.alwaysConfirm) {
            showPriPhotoDialog(message);
        } else {
            if (PrivatePhotoCounter.getInstance().getCount() == 0) {
                showPriPhotoDialog(message);
            } else {
                purchasePrivatePhoto(message);
            }
        }
    }

    /**
     * Null until loadPriPhotoConfig succeeds.
     */
    public PrivatePhotoConfig priPhotoConfig;

    /**
     * The message must carry a PrivatePhotoAttachment whose photo id parses as a long, or the cast
     * or Long.parseLong throws. On success the returned URL and price go into the local extension
     * and are saved, and matching rows are redrawn. An unlock message naming the original uuid is
     * then sent to the contact and the photo opens. Error code 9 opens the diamond page; other
     * failures show a toast.
     */
    public final void purchasePrivatePhoto(IMMessage message) {
        PrivatePhotoAttachment attachment = (PrivatePhotoAttachment) message.getAttachment();

        PrivatePhotoRequest request = new PrivatePhotoRequest();
        request.photoId = Long.parseLong(attachment.getPhotoId());
        request.account = contact.getImAccount();
        request.messageUuid = message.getUuid();

        ApiClient.buyPrivatePhoto(this, request, new ApiCallback<ApiResponse<PrivatePhotoBuyResult>>(this) {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<PrivatePhotoBuyResult>> apiResponseHttpResponse) {
                super.onSuccess(apiResponseHttpResponse);
                Map<String, Object> extension = message.getLocalExtension();
                if (extension == null) {
                    extension = new HashMap<>();
                }
                extension.put("privatePhotoUrl", apiResponseHttpResponse.body().getData().privatePhotoUrl);
                extension.put("buydiamonds", apiResponseHttpResponse.body().getData().buyDiamonds);
                message.setLocalExtension(extension);

                NIMClient.getService(MsgService.class).updateIMMessage(message);

                // Every row with this uuid is refreshed; the loop does not stop at the first
                // match.
                int idx = 0;
                for (IMMessage msg : msgAdapter.getData()) {
                    if (message.getUuid().equals(msg.getUuid())) {
                        msgAdapter.notifyItemChanged(idx);
                    }
                    idx++;
                }

                PrivatePhotoUnlockAttachment unlockAttachment = new PrivatePhotoUnlockAttachment(message.getUuid(), apiResponseHttpResponse.body().getData().unlockInfo, apiResponseHttpResponse.body().getData().buyDiamonds);
                IMMessage unlockMessage = MessageBuilder.createCustomMessage(contact.getImAccount(), SessionTypeEnum.P2P, unlockAttachment);
                sendMessageNow(unlockMessage);

                ToastUtil.show(R.string.buy_pri_photo_success);
                ImageViewer.show(SocialContactActivity.this, apiResponseHttpResponse.body().getData().privatePhotoUrl);
            }


            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);

                if (errorCode == 9) {
                    ARouter.getInstance().build("/user/login/diamond/activity").navigation(SocialContactActivity.this);
                } else {
                    ToastUtil.show(R.string.buy_pri_photo_failed);
                }

            }
        });
    }

    /**
     * Closes the more panel and the keyboard so only the emoji pager shows.
     */
    public final void openExpressionPanel() {
        binding.llExpression.setVisibility(View.VISIBLE);
        binding.rvMore.setVisibility(View.GONE);
        hideKeyboard();
    }

    /**
     * Splits the 79 integers from 0x1F601 to 0x1F64F into pages of lineCount times pageCount,
     * which is 27. Each page is padded with 0 up to 27 entries and then ends with -1, so every
     * page list holds 28 entries. Here that gives 3 pages: 27, 27, and 25 values plus two 0s. One
     * dot view is added per page, and the selected page's dot is marked on each page change.
     */
    public final void initEmojiPanel() {
        List<Integer> emojiList = new ArrayList<>();

        for (int i = 0x1F601; i < 0x1F650; i++) {
            emojiList.add(i);
        }

        List<List<Integer>> totalList = new ArrayList<>();
        int lineCount = 9;
        int pageCount = 3;
        for (int i = 0; i < emojiList.size(); i++) {
            // A new page starts at every multiple of 27.
            if (i % (lineCount * pageCount) == 0) {
                List<Integer> itemList = new ArrayList<>();
                for (int j = i; j < i + (lineCount * pageCount); j++) {
                    if (j < emojiList.size()) {
                        itemList.add(emojiList.get(j));
                    } else {
                        itemList.add(0);
                    }
                }
                itemList.add(-1);
                totalList.add(itemList);
            }
        }

        List<ImageView> pointViews = new ArrayList<>();
        for (int i = 0; i < totalList.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.chat_item_point, null, false);
            ImageView iv = view.findViewById(R.id.iv_point);
            pointViews.add(iv);
            binding.llPoint.addView(view);
        }

        ExpressionAdapter adapter = new ExpressionAdapter(totalList);
        binding.vpExpression.setAdapter(adapter);


        adapter.setOnExpressionClickListener(s -> insertEmoji(s));

        binding.vpExpression.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int i) {
                super.onPageSelected(i);

                for (int position = 0; position < pointViews.size(); position++) {
                    if (position == i) {
                        pointViews.get(position).setSelected(true);
                    } else {
                        pointViews.get(position).setSelected(false);
                    }
                }
            }
        });
    }

    /**
     * "/delete" dispatches a DEL key press, so the field removes a character as a keyboard would.
     * Any other string replaces the text from the selection start, raised to 0 when negative, to
     * the selection end.
     */
    private void insertEmoji(String emoji) {
        Editable editable = binding.etInput.getText();

        if (emoji.equals("/delete")) {
            binding.etInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = binding.etInput.getSelectionStart();
            int end = binding.etInput.getSelectionEnd();
            if (start < 0) {
                start = 0;
            }

            editable.replace(start, start < 0 ? 0 : end, emoji);
        }
    }

    /**
     * Single image, returned directly without preview, camera off. Request code CHOOSE_REQUEST is
     * one that onActivityResult accepts.
     */
    public final void openGallery() {
        // The shared configuration and UI style are applied first, and the single-mode options
        // below are set on top of them.
        PictureSelectionModel model = PictureSelectorHelper.applyConfig(PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .setPictureUIStyle(PictureStyleProvider.create(this)));

        model.selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isPreviewImage(false)
                .isCamera(false);
        model.forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Pull-to-refresh loads the next older page through the same loadHistory. The private-photo
     * config is requested alongside the first load.
     */
    public final void initData() {
        binding.refreshLayout.setOnRefreshListener(this::loadHistory);
        // 初始加载最近的聊天消息
        loadHistory();

        loadPriPhotoConfig();
    }

    /**
     * The price goes into static fields shared by every instance. The list and any
     * existing dialog are refreshed. On failure priPhotoConfig stays null, so openPrivatePhoto
     * always asks for confirmation.
     */
    public final void loadPriPhotoConfig() {
        ApiClient.getPrivatePhotoConfig(this, new PrivatePhotoConfigRequest(contact.getUserStringId()), new ApiCallback<ApiResponse<PrivatePhotoConfig>>(this) {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<PrivatePhotoConfig>> apiResponseHttpResponse) {
                super.onSuccess(apiResponseHttpResponse);
                priPhotoConfig = apiResponseHttpResponse.body().getData();

                PriPhotoDialog.price = apiResponseHttpResponse.body().getData().price;

                PrivatePhotoAttachment.unlockPrice = apiResponseHttpResponse.body().getData().price;

                // Rows are redrawn so visible private-photo messages pick up the new price.
                msgAdapter.notifyDataSetChanged();

                if (priPhotoDialog != null) {
                    priPhotoDialog.setPrice(apiResponseHttpResponse.body().getData().price);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * One dialog instance is reused, and showPriPhotoDialog replaces its listener on each call.
     */
    public PriPhotoDialog priPhotoDialog;

    /**
     * The confirm listener is replaced on each call, so confirming buys the photo from the latest
     * click. Confirm buys first, then raises the counter when the config allows skipping, or
     * resets it to 0 when alwaysConfirm is on; with no config the counter is untouched. The
     * isAdded check prevents showing the dialog twice.
     */
    public final void showPriPhotoDialog(IMMessage message) {
        if (priPhotoDialog == null) {
            priPhotoDialog = new PriPhotoDialog();
        }

        priPhotoDialog.setOnConfirmListener(new PriPhotoDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                purchasePrivatePhoto(message);
                if (priPhotoConfig != null && !priPhotoConfig.alwaysConfirm) {
                    int count = PrivatePhotoCounter.getInstance().getCount() + 1;
                    PrivatePhotoCounter.getInstance().setCount(count);
                } else if (priPhotoConfig != null && priPhotoConfig.alwaysConfirm) {
                    PrivatePhotoCounter.getInstance().setCount(0);
                }
            }

            @Override
            public void onCancel() {
            }
        });

        if (!priPhotoDialog.isAdded()) {
            priPhotoDialog.show(getSupportFragmentManager(), "PriPicPhoto");
        }
    }

    /**
     * The adapter receives contact and this activity. Only the child views listed in
     * addChildClickViewIds report to onMessageChildClick, so any new clickable row view must be
     * added there too.
     */
    public final void initMessageList() {
        msgAdapter = new MsgAdapter(contact, this);


        binding.rvMessage.setLayoutManager(new LinearLayoutManager(this));
        binding.rvMessage.setAdapter(msgAdapter);


        msgAdapter.setMessageListener(new MessageListener() {

            // Sends the gift request to the server first and sends the custom gift message only on
            // success. That message is built from the clicked item, without the extra field
            // sendGift passes. Error code 9 shows the not-enough-diamonds toast and opens the
            // diamond page.
            @Override
            public void onSendAskedGift(GiftItem item) {
                GiftRequest request = new GiftRequest();
                request.userStringId = contact.getUserStringId();
                request.giftId = item.giftId;
                GiftSendApi.sendGift(SocialContactActivity.this, request, new ApiCallback<ApiResponse<GiftInfo>>(SocialContactActivity.this) {
                    @Override
                    public void onSuccess(HttpResponse<ApiResponse<GiftInfo>> apiResponseHttpResponse) {
                        super.onSuccess(apiResponseHttpResponse);
                        // 构造赠送礼物自定义消息
                        GiftAttachment2 attachment = new GiftAttachment2(item.giftName, item.giftIcon, item.giftId, item.price, item.animation, item.count, item.effect, item.giftType);
                        IMMessage msg = MessageBuilder.createCustomMessage(contact.getImAccount(), SessionTypeEnum.P2P, attachment);
                        sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        super.onFailure(errorCode, errorMessage);

                        if (errorCode == 9) {
                            ToastUtil.show(com.zenvevel.module_common.R.string.diamonds_not_enough);
                            ARouter.getInstance().build("/user/login/diamond/activity").navigation(SocialContactActivity.this);
                        } else {
                            ToastUtil.show(com.zenvevel.module_common.R.string.Sending_failed);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            }

            @Override
            public void onShowQuestion(IMMessage message) {
                showAnswerOptions(message);
            }
        });
        msgAdapter.addChildClickViewIds(R.id.iv_avatar, R.id.fl_locationMap, R.id.fl_priPhoto, R.id.iv_failed, R.id.ll_call);
        msgAdapter.setOnItemChildClickListener((a, v, p) -> onMessageChildClick(a, v, p));
    }

    /**
     * Dispatches by the clicked view's id. A call row starts a new call: an audio
     * NetCallAttachment, or a CallAttachment with callType 1, passes 2, the value the audio-call
     * button uses, and any other case passes 1, as the video button does. A CallNotifyAttachment
     * always passes 1. The location map opens only for VIP users; others go to the VIP page.
     */
    private void onMessageChildClick(BaseQuickAdapter a, View v, int p) {
        if (v.getId() == R.id.iv_avatar) {
            ARouter.getInstance().build("/user/detail/activity").withString("userStringId", contact.getUserStringId()).navigation(this);
        } else if (v.getId() == R.id.iv_failed) {
            onFailedClick(msgAdapter.getItem(p));
        } else if (v.getId() == R.id.ll_call) {
            NIMMessage nimMessage = msgAdapter.getItem(p);
            if (nimMessage.getAttachment() instanceof NetCallAttachment) {

                if (((NetCallAttachment) nimMessage.getAttachment()).getType() == ChannelType.AUDIO.getValue()) {
                    CallLauncher.startCall(this, this, contact, 2);
                } else {
                    CallLauncher.startCall(this, this, contact, 1);
                }
            } else if (nimMessage.getAttachment() instanceof CallAttachment) {
                CallAttachment callAttachment = (CallAttachment) nimMessage.getAttachment();
                if (callAttachment.getCallType() == 1) {
                    CallLauncher.startCall(this, this, contact, 2);
                } else {
                    CallLauncher.startCall(this, this, contact, 1);
                }
            } else if (nimMessage.getAttachment() instanceof CallNotifyAttachment) {
                CallLauncher.startCall(this, this, contact, 1);
            }

        } else if (v.getId() == R.id.fl_priPhoto) {
            onPriPhotoClick(p, v.findViewById(R.id.iv_pic));
        } else if (v.getId() == R.id.fl_locationMap) {
            if (isVip) {
                MapActivity.start(this, JsonUtil.toJson(contact), msgAdapter.getItem(p));
            } else {
                ARouter.getInstance().build("/user/login/vip/activity").navigation(this);
            }
        }
    }

    /**
     * For a locked attachment, a privatePhotoUrl saved by purchasePrivatePhoto marks the photo as
     * bought, and that URL is shown instead of the attachment's. Locked and not bought starts the
     * purchase flow; otherwise the image opens, from the given ImageView when one is present.
     * Other attachment types are ignored.
     */
    public final void onPriPhotoClick(int position, ImageView imageView) {
        IMMessage message = msgAdapter.getItem(position);
        MsgAttachment attachment = message.getAttachment();
        if (attachment instanceof PrivatePhotoAttachment) {
            PrivatePhotoAttachment att = (PrivatePhotoAttachment) attachment;

            String imageUrl = att.getPhotoUrl();
            boolean purchased = false;
            if (att.isLocked()) {
                Map<String, Object> extension = message.getLocalExtension();
                if (extension != null && extension.containsKey("privatePhotoUrl")) {
                    imageUrl = (String) extension.get("privatePhotoUrl");
                    purchased = true;
                }
            }

            if (att.isLocked() && !purchased) {
                openPrivatePhoto(message);
            } else {
                if (imageView != null) {
                    ImageViewer.show(this, imageView, imageUrl);
                } else {
                    ImageViewer.show(this, imageUrl);
                }
            }
        }
    }

    /**
     * Only outgoing messages react. A failed one is resent. A non-failed one is resent too, unless
     * it carries a FileAttachment, in which case nothing happens.
     */
    public final void onFailedClick(IMMessage message) {
        if (message.getDirect() == MsgDirectionEnum.Out) {
            if (message.getStatus() == MsgStatusEnum.fail) {
                resendMessage(message);
            } else if (message.getAttachment() instanceof FileAttachment) {
            } else {
                resendMessage(message);
            }
        }
    }
    /**
     * Finds the list entry with the same uuid, the last one when several match, marks it sending,
     * moves the message to the end of the list and scrolls. The message is then sent with resend
     * true whether or not an entry was found.
     */
    public final void resendMessage(IMMessage message) {
        IMMessage fail = null;
        for (IMMessage m : msgAdapter.getData()) {
            if (TextUtils.equals(m.getUuid(), message.getUuid())) {
                fail = m;
            }
        }

        if (fail != null) {
            fail.setStatus(MsgStatusEnum.sending);
            msgAdapter.remove(fail);
            msgAdapter.addData(message);
            scrollToBottom();
        }

        if (message.getMsgType() == MsgTypeEnum.image) {
            sendMessageNow(message, true);
        } else if (message.getMsgType() == MsgTypeEnum.audio) {
            sendMessageNow(message, true);
        } else {
            sendMessageNow(message, true);
        }
    }


    /**
     * isBottom is measured before anything is added, so auto-scroll happens only when the user was
     * already at the last item. Messages for this session are appended straight to the adapter's
     * backing list, which bypasses its notifications; hence the sort and notifyDataSetChanged.
     * Other sessions' messages are ignored, and draft CallAttachments are marked draft before
     * display.
     */
    public final void onMessagesComing(List<IMMessage> messages) {
        LinearLayoutManager ll = (LinearLayoutManager) binding.rvMessage.getLayoutManager();
        boolean isBottom = ll.findLastCompletelyVisibleItemPosition() >= (msgAdapter.getItemCount() - 1);
        boolean newMsg = false;

        DebugLogger.log("\u7d22\u8981\u793c\u7269", "newMessageCome");

        for (IMMessage message : messages) {

            if (message.getMsgType().getValue() == MsgTypeEnum.custom.getValue() && message.getAttachment() instanceof CallAttachment) {
                if (((CallAttachment) message.getAttachment()).isDraft()) {
                    message.setStatus(MsgStatusEnum.draft);
                }
            }

            if (message.getSessionId().equals(contact.getImAccount())) {
                msgAdapter.getData().add(message);
                newMsg = true;
            }
        }
        if (newMsg) {
            if (msgAdapter.getData().size() > 0) {
                // Restores ascending time order when messages arrive out of order.
                // Collections.sort is stable, so equal times keep their arrival order.
                Collections.sort(msgAdapter.getData(), (m1, m2) -> compareMessageTime(m1, m2));
            }
            msgAdapter.notifyDataSetChanged();
        }

        if (newMsg && isBottom) {
            scrollToBottom();
        }
    }

    /**
     * Returns only the sign of the difference, which avoids the truncation that casting the long
     * difference to int would cause.
     */
    public static int compareMessageTime(IMMessage m1, IMMessage m2) {
        long delta = m1.getTime() - m2.getTime();
        return delta == 0 ? 0 : (delta < 0 ? -1 : 1);
    }

    /**
     * Starts one pass of a loop: the light animation starts now and the gift animation 1000 ms
     * later. When the gift animation ends, this runs again unless the activity is destroyed. Each
     * pass inflates new animator sets.
     */
    public final void startGiftAnimation() {
        uiHandler.postDelayed(() -> playGiftAnimation(), 1000);

        giftLightAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.chat_animator_chat_gift_light);
        giftLightAnimator.setTarget(binding.ivGiftLight);
        giftLightAnimator.start();
    }

    /**
     * The set is local, so the loop is stopped by isDestroyed and by the cleared uiHandler, not by
     * a cancel in onDestroy.
     */
    private void playGiftAnimation() {
        final AnimatorSet giftAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.chat_animator_chat_gift);
        giftAnimator.setTarget(binding.ivGiftAnim);
        giftAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!isDestroyed) {
                    startGiftAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        giftAnimator.start();
    }

    @Override
    public ChatSocialContactActivityBinding createBinding() {
        return ChatSocialContactActivityBinding.inflate(getLayoutInflater());
    }

    /**
     * Stops every loop and timer. isDestroyed ends the gift loop, and recordHeld is cleared before
     * cancelAnimators so the wave listener does not restart. Pending uiHandler posts are dropped,
     * and the NIM observers are unregistered with the same instances onCreate registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        isDestroyed = true;

        if (giftLightAnimator != null) {
            giftLightAnimator.cancel();
            giftLightAnimator = null;
        }

        recordHeld = false;
        cancelAnimators();

        AudioPlayer.getInstance(getApplicationContext()).release();

        if (recordTimer != null) {
            recordTimer.cancel();
        }
        if (recordTimerTask != null) {
            recordTimerTask.cancel();
        }

        uiHandler.removeCallbacksAndMessages(null);

        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(msgStatusObserver, false);
    }

    /**
     * Tells the NIM SDK which conversation is open while the screen is in front; onPause resets it
     * to none. The proximity sensor likewise listens only while resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (contact != null) {
            NIMClient.getService(MsgService.class).setChattingAccount(contact.getImAccount(), SessionTypeEnum.P2P);
        }

        if (proximitySensor != null) {
            proximitySensor.register();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);

        if (proximitySensor != null) {
            proximitySensor.unregister();
        }
    }

    /**
     * Leaving the screen discards any take in progress. setRecordCancelled(true) runs first, so
     * stopRecording passes a cancel to completeRecord. If no take had started, setRecordCancelled
     * does nothing and completeRecord gets the current field value.
     */
    @Override
    public void onStop() {
        super.onStop();
        setRecordCancelled(true);

        stopRecording(true);
    }

    /**
     * Accepts request codes CHOOSE_REQUEST and REQUEST_CAMERA. The crop path wins, then the
     * Android Q path when it is non-empty, then the plain path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK &&
                (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA)) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() != 0) {
                // Only the first item is used, matching the single-selection mode set in
                // openGallery.
                LocalMedia media = selectList.get(0);

                if (media.isCut()) {
                    selectedImagePath = media.getCutPath();
                } else {
                    selectedImagePath = TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath();
                }
            }

            if (!TextUtils.isEmpty(selectedImagePath)) {
                sendImage(selectedImagePath);
            }
        }
    }

    /**
     * The call buttons pass 2 for audio and 1 for video to CallLauncher.
     */
    @Override
    public void onClick(View v) {
        if (v == binding.ivInputSwitch) {
            toggleInputMode();
        } else if (v == binding.ivMore) {
            toggleMorePanel();
        } else if (v == binding.tvSend) {
            sendText();
        } else if (v == binding.ivGift) {
            showGiftDialog();
        } else if (v == binding.ivAudioCall) {
            CallLauncher.startCall(this, this, contact, 2);
        } else if (v == binding.ivVideoCall) {
            CallLauncher.startCall(this, this, contact, 1);
        } else if (v == binding.tvOpenVip) {
            ARouter.getInstance().build("/user/login/vip/activity").navigation(this);
        }
    }

    /**
     * The dialog and its arguments, gift type 1 and this contact's user id, are set once. Later
     * calls reuse the same dialog and its send listener.
     */
    public final void showGiftDialog() {
        if (giftDialog == null) {
            giftDialog = new GiftDialogFragment();
            giftDialog.setOnSendGiftListener(gift -> {
                sendGift(gift);
            });

            Bundle args = new Bundle();
            args.putInt("giftType", 1);
            args.putString("send_someone", contact.getUserStringId());
            giftDialog.setArguments(args);
        }

        if (!giftDialog.isAdded()) {
            giftDialog.show(getSupportFragmentManager(), giftDialog.toString());
        }
    }

    /**
     * Closes the chat when a block event names this contact.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void block(BlockUserEvent event) {
        if (TextUtils.equals(event.userId, contact.getUserStringId())) {
            finish();
        }
    }

    /**
     * Mirrors onNewMessage and insertMessageByTime for locally saved messages. A known uuid is
     * replaced in place, using the last match. An unknown outgoing message is inserted by time
     * only when the list is empty or it is newer than the oldest item. Unlike insertMessageByTime,
     * it does not check the isDeletedMsg flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void saveLocalMessage(LocalMessageSavedEvent event) {
        int idx = -1;
        for (int i = 0; i < msgAdapter.getData().size(); i++) {

            if (TextUtils.equals(msgAdapter.getData().get(i).getUuid(), event.message.getUuid())) {
                idx = i;
            }
        }
        if (idx < 0) {
            if (event.message.getDirect() == MsgDirectionEnum.Out) {
                List<IMMessage> list = msgAdapter.getData();
                boolean shouldAppend = list.size() == 0 || event.message.getTime() > list.get(0).getTime();

                if (shouldAppend) {
                    int index;
                    for (index = 0; index < list.size(); index++) {
                        IMMessage m = list.get(index);
                        if (event.message.getTime() < m.getTime()) {
                            break;
                        }
                    }
                    msgAdapter.addData(index, event.message);
                }
            }
        } else if (idx >= 0 && idx < msgAdapter.getData().size()) {
            msgAdapter.setData(idx, event.message);
        }
    }

    /**
     * Replaces only the first entry with the same uuid and does nothing when none matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessage(MessageEvent event) {
        int idx = 0;
        for (IMMessage m : msgAdapter.getData()) {
            if (m.getUuid().equals(event.message.getUuid())) {
                msgAdapter.setData(idx, event.message);
                break;
            }
            idx++;
        }
    }

    /**
     * Registers the VIP observer again through initVipObserver.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVip(VipRefreshEvent event) {
        initVipObserver();
    }
}
