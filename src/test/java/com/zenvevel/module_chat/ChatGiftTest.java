/*
 * Drives one chat with Luna through Robolectric against the fake backend and IM server: sending
 * gifts, answering a gift request, unlocking a private photo, answering a question, seeing a
 * translation and starting an audio call. Steps push or tap, then mostly call idle() so network
 * replies and main-thread work settle before the rows are checked. Alice's balance on the fake
 * backend is read after each paid step to check what was charged.
 */
package com.zenvevel.module_chat;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.zenvevel.module_chat.activity.SocialContactActivity;
import com.zenvevel.module_user.activity.DiamondActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import attachment.CallAttachment;
import attachment.GiftAttachment2;
import attachment.PrivatePhotoAttachment;
import attachment.QuestionAttachment;
import attachments.AskTributeAttachment;
import call.CallActivity;
import helper.SessionManager;
import item.GiftItem;
import item.QaOption;
import json.JsonUtil;
import login.LoginHelper;
import testsupport.TestBackend;
import user.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatGiftTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private SocialContactActivity chat;

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /**
     * Alternates backend and main-looper idling twice, then drains the backend once more, because
     * a reply handled on the main thread can issue another request that needs its own backend
     * pass.
     */
    private void idle() throws Exception {
        for (int i = 0; i < 2; i++) {
            TestBackend.idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        TestBackend.idle();
    }

    private static View row(RecyclerView list, int position) {
        // Measuring with zero (unspecified) specs and laying out 100000 px tall gives every row a
        // view holder, since findViewHolderForAdapterPosition returns null for positions not laid
        // out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View last() {
        return row(chat.binding.rvMessage, chat.msgAdapter.getItemCount() - 1);
    }

    private void push(MsgAttachment attachment) throws Exception {
        ImServer.push(MessageBuilder.createCustomMessage("20001", SessionTypeEnum.P2P, attachment));
        idle();
    }

    private int balance() {
        return TestBackend.server().user("alice").get("balance").getAsInt();
    }

    private static GiftItem gift(int id, String name) {
        // Only id and name are set; the name is spliced into the JSON unescaped, so it must not
        // contain a quote.
        return JsonUtil.fromJson("{\"giftId\":" + id + ",\"giftName\":\"" + name + "\"}", GiftItem.class);
    }

    @Test
    public void giftsPhotosQuestionsCallsAndTranslation() throws Exception {
        // With the choreographer paused, frame callbacks run only as the test advances the main
        // looper's clock.
        ShadowChoreographer.setPaused(true);
        TestBackend.start();
        ImServer.reset();
        // Alice is flagged VIP on the fake backend before logging in and opening the chat.
        TestBackend.server().user("alice").addProperty("vip", true);
        SessionManager.getInstance().saveLogin(JsonUtil.fromJson("{\"token\":\"tk-alice\",\"user\":{\"userId\":\"10001\",\"accid\":\"10001\",\"name\":\"Alice\"}}", model.LoginResult.class), false);
        LoginHelper.login("10001", "tk-alice", null);
        Activity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SocialContactActivity.start(home, JsonUtil.fromJson("{\"userId\":\"20001\",\"accid\":\"20001\",\"name\":\"Luna\"}", UserInfo.class));
        chat = Robolectric.buildActivity(SocialContactActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();

        chat.binding.ivGift.performClick();
        idle();
        // Tapping the first gift in the gift dialog sends it: the last row becomes a Rose gift
        // with its title shown, and the balance reads 90.
        row(chat.giftDialog.getView().findViewById(R.id.rv_gift), 0).performClick();
        idle();
        assertEquals("Rose", ((GiftAttachment2) chat.msgAdapter.getItem(chat.msgAdapter.getItemCount() - 1).getAttachment()).getGiftName());
        assertEquals(View.VISIBLE, last().findViewById(R.id.tv_gift_title).getVisibility());
        assertEquals(90, balance());

        push(new AskTributeAttachment(Arrays.asList(gift(2, "Heart"), gift(3, "Crown"))));
        // asked remembers the request row's position, since sending a gift appends rows after it.
        int asked = chat.msgAdapter.getItemCount() - 1;
        row(last().findViewById(R.id.rv_gifts), 0).performClick();
        idle();
        assertEquals("Heart", ((GiftAttachment2) chat.msgAdapter.getItem(chat.msgAdapter.getItemCount() - 1).getAttachment()).getGiftName());
        assertEquals(60, balance());
        // Tapping the second offered gift (Crown) charges nothing, the balance stays 60 and the
        // diamond screen opens; the first (Heart) cost 30, from 90 to 60.
        row(row(chat.binding.rvMessage, asked).findViewById(R.id.rv_gifts), 1).performClick();
        idle();
        assertEquals(DiamondActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(60, balance());

        push(new PrivatePhotoAttachment("501", "photo/501.jpg", true));
        int photo = chat.msgAdapter.getItemCount() - 1;
        assertEquals(View.VISIBLE, last().findViewById(R.id.iv_lock).getVisibility());
        last().findViewById(R.id.fl_priPhoto).performClick();
        idle();
        // Unlocking charges 20 (60 to 40) and hides the lock on the photo's own row; a dialog is
        // left showing, and it is closed before the next step.
        chat.priPhotoDialog.getView().findViewById(R.id.btn_pri_photo_unlock).performClick();
        idle();
        assertEquals(40, balance());
        assertEquals(View.GONE, row(chat.binding.rvMessage, photo).findViewById(R.id.iv_lock).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        push(new QuestionAttachment("Coffee or tea?", Arrays.asList(new QaOption("1", "Coffee"), new QaOption("2", "Tea"))));
        // last() is called for its layout pass, so the question row is bound before the answer
        // panel is checked.
        last();
        assertEquals(View.VISIBLE, chat.binding.llAnswer.getVisibility());
        // Picking the second option (Tea) hides the answer panel and appends Tea as the last row's
        // text.
        row(chat.binding.rvAnswer, 1).performClick();
        idle();
        assertEquals(View.GONE, chat.binding.llAnswer.getVisibility());
        assertEquals("Tea", ((TextView) last().findViewById(R.id.tv_content)).getText().toString());

        ImServer.push(MessageBuilder.createTextMessage("20001", SessionTypeEnum.P2P, "Hola"));
        // The text row is laid out before idling; after the backend replies, its translation line
        // reads the fake service's result.
        last();
        idle();
        assertEquals("[en] Hola", ((TextView) last().findViewById(R.id.tv_translation)).getText().toString());

        push(new CallAttachment(1, false));
        // the invitation's title fits on one line
        TextView title = last().findViewById(R.id.tv_invite_title);
        assertTrue(title.getWidth() >= title.getPaint().measureText(title.getText().toString()));

        chat.binding.ivAudioCall.performClick();
        // The audio-call button starts CallActivity, which is built from that intent and shows
        // Luna with the audio-calling label.
        CallActivity call = Robolectric.buildActivity(CallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Luna", call.binding.tvCallName.getText().toString());
        assertEquals(app.getString(R.string.chat_media_calling_audio), call.binding.tvCallType.getText().toString());
    }
}
