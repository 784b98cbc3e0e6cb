/*
 * Checks plain text chat with Luna. A chat built without a contact closes; a chat with one sends
 * text, skips blank input, collapses hidden rows and keeps history across reopening. It also shows
 * the typing indicator, receives replies, marks and resends a failed send, and closes when the
 * contact is blocked from settings. Before each test, login runs through the fake backend's
 * account login and then the IM login. rows() renders the list as one string so each step is
 * checked in a single comparison.
 */
package com.zenvevel.module_chat;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.zenvevel.module_chat.activity.SocialContactActivity;
import com.zenvevel.module_chat.activity.SocialSettingActivity;
import com.zenvevel.module_common.api.ApiCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import helper.SessionManager;
import http.HttpResponse;
import json.JsonUtil;
import login.LoginHelper;
import model.LoginResult;
import params.LoginParams;
import request.ApiRequests;
import response.ApiResponse;
import testsupport.TestBackend;
import user.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTextTest {
    private Activity host;
    /**
     * Luna's IM account is 20001, the sender of the messages the fake IM server pushes.
     */
    private final UserInfo luna = JsonUtil.fromJson("{\"userId\":\"20001\",\"accid\":\"20001\",\"name\":\"Luna\"}", UserInfo.class);

    @Before
    public void logIn() throws Exception {
        TestBackend.start();
        ImServer.reset();
        // The gift button's endless pulse would keep the paused clock running.
        ValueAnimator.setDurationScale(0f);
        // The backend reply is only delivered by the TestBackend.idle() below, which saves the
        // session before the IM login.
        ApiRequests.loginByAccount(null, new LoginParams("alice", "alice123"), new ApiCallback<ApiResponse<LoginResult>>() {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<LoginResult>> response) {
                SessionManager.getInstance().saveLogin(response.body().getData(), false);
            }
        });
        TestBackend.idle();
        LoginHelper.login("10001", "tk-alice", null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /**
     * Backend, then main looper for 500 ms, then backend again, so a request made while the main
     * thread runs is also answered.
     */
    private void idle() throws Exception {
        TestBackend.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestBackend.idle();
    }

    private SocialContactActivity open() throws Exception {
        SocialContactActivity.start(host, luna);
        // Each open() builds a new activity from the intent that start() fired.
        SocialContactActivity chat = Robolectric.buildActivity(SocialContactActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        return chat;
    }

    private void send(SocialContactActivity chat, String text) throws Exception {
        chat.binding.etInput.setText(text);
        chat.binding.tvSend.performClick();
        idle();
    }

    /** The text of each row, with "!" when its send failed and "…" while it is sending. */
    private String rows(SocialContactActivity chat) {
        RecyclerView list = chat.binding.rvMessage;
        // Exact 1080 by 20000 px specs and layout give every row a view holder before the rows are
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            out.append(((TextView) row.findViewById(R.id.tv_content)).getText());
            out.append(shown(row, R.id.iv_failed) ? "!" : "").append(shown(row, R.id.pb_sending) ? "…" : "").append(' ');
        }
        // trim drops the space after the last row; an empty list gives an empty string.
        return out.toString().trim();
    }

    private static boolean shown(View row, int id) {
        View v = row.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    @Test
    public void chatWithoutAContactCloses() {
        // Built straight from an intent rather than through start(), the chat finishes during
        // setup and toasts the retry message; destroy() then ends its lifecycle.
        ActivityController<SocialContactActivity> chat = Robolectric.buildActivity(SocialContactActivity.class, new Intent(host, SocialContactActivity.class).putExtra("jump_into_chat_act", "")).setup();
        assertTrue(chat.get().isFinishing());
        assertEquals(host.getString(R.string.net_error_click_again), ShadowToast.getTextOfLatestToast());
        chat.destroy();
    }

    @Test
    public void chatWithAContact() throws Exception {
        SocialContactActivity chat = open();
        assertEquals("Luna", chat.titleBarMiddleBinding.tvName.getText().toString());
        // Before idling, the new row shows the sending spinner ("…"); after the backend pass it is
        // plain.
        chat.binding.etInput.setText("Hi Luna");
        chat.binding.tvSend.performClick();
        assertEquals("Hi Luna…", rows(chat));
        idle();
        assertEquals("Hi Luna", rows(chat));
        // Blank input sends nothing, so only two rows remain after the next send.
        send(chat, "  ");
        send(chat, "How are you?");
        assertEquals("Hi Luna How are you?", rows(chat));

        // a row hidden for the contact's accid collapses; its holder, recycled for a visible row, shows that row
        BaseViewHolder holder = chat.msgAdapter.createViewHolder(chat.binding.rvMessage, chat.msgAdapter.getItemViewType(0));
        chat.msgAdapter.getData().get(0).setLocalExtension(Map.of("isShow", false, "rAccId", chat.msgAdapter.contact.getAccid()));
        chat.msgAdapter.bindViewHolder(holder, 0);
        assertEquals(0, holder.itemView.getLayoutParams().height);
        chat.msgAdapter.bindViewHolder(holder, 1);
        assertNotEquals(0, holder.itemView.getLayoutParams().height);
        // The extension is cleared so later renders of row 0 show it again.
        chat.msgAdapter.getData().get(0).setLocalExtension(null);

        chat.finish();
        // Reopening after finish() still shows both messages.
        chat = open();
        assertEquals("Hi Luna How are you?", rows(chat));

        // The notification's showTime of 2 matches the two seconds after which the typing
        // indicator is gone.
        ImServer.pushNotification("20001", "{\"id\":\"1001\",\"data\":{\"showTime\":2}}");
        idle();
        assertEquals(View.VISIBLE, chat.titleBarMiddleBinding.tvInputting.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, chat.titleBarMiddleBinding.tvInputting.getVisibility());

        ImServer.push(MessageBuilder.createTextMessage("20001", SessionTypeEnum.P2P, "Fine, thanks"));
        idle();
        assertEquals("Hi Luna How are you? Fine, thanks", rows(chat));

        // Logged out of IM, the send fails and its row gets the failed mark "!"; after logging
        // back in, rows() lays out the list so row 3 has a holder, and tapping its failed icon
        // resends it.
        NIMClient.getService(AuthService.class).logout();
        send(chat, "Still there?");
        assertEquals("Hi Luna How are you? Fine, thanks Still there?!", rows(chat));
        LoginHelper.login("10001", "tk-alice", null);
        idle();
        rows(chat);
        chat.binding.rvMessage.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_failed).performClick();
        idle();
        assertEquals("Hi Luna How are you? Fine, thanks Still there?", rows(chat));

        // The title bar's right button opens settings; blocking there finishes both the settings
        // screen and the chat.
        chat.getSuperActionBar().getRightTxtBtn().performClick();
        SocialSettingActivity settings = Robolectric.buildActivity(SocialSettingActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        settings.binding.tvBlock.performClick();
        idle();
        assertTrue(settings.isFinishing());
        assertTrue(chat.isFinishing());
    }
}
