package com.zenvevel.module_chat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zenvevel.module_chat.activity.ChatVideoPlayerActivity;
import com.zenvevel.module_chat.activity.SocialContactActivity;
import com.zenvevel.module_user.activity.VipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import chatkit.AudioPlayer;
import helper.SessionManager;
import json.JsonUtil;
import login.LoginHelper;
import testsupport.TestBackend;
import user.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private SocialContactActivity chat;

    @Before
    public void open() throws Exception {
        ShadowChoreographer.setPaused(true);
        TestBackend.start();
        ImServer.reset();
        SessionManager.getInstance().saveLogin(JsonUtil.fromJson("{\"token\":\"tk-alice\",\"user\":{\"userId\":\"10001\",\"accid\":\"10001\",\"name\":\"Alice\"}}", model.LoginResult.class), false);
        LoginHelper.login("10001", "tk-alice", null);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SocialContactActivity.start(home, JsonUtil.fromJson("{\"userId\":\"20001\",\"accid\":\"20001\",\"name\":\"Luna\"}", UserInfo.class));
        chat = Robolectric.buildActivity(SocialContactActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    private void idle() throws Exception {
        for (int i = 0; i < 2; i++) {
            TestBackend.idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private IMMessage last() {
        return chat.msgAdapter.getItem(chat.msgAdapter.getItemCount() - 1);
    }

    private View lastRow() {
        RecyclerView list = chat.binding.rvMessage;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        return list.findViewHolderForAdapterPosition(chat.msgAdapter.getItemCount() - 1).itemView;
    }

    private void touch(int action, float y) {
        chat.binding.tvHoldTalk.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, y, 0));
    }

    @Test
    public void picturesAndVoice() throws Exception {
        chat.binding.ivMore.performClick();
        idle();
        chat.binding.rvMore.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(188, gallery.requestCode);
        File picture = File.createTempFile("pic", ".png", app.getCacheDir());
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        idle();
        assertEquals(MsgTypeEnum.image, last().getMsgType());
        assertEquals(MsgStatusEnum.success, last().getStatus());
        assertEquals(View.VISIBLE, lastRow().findViewById(R.id.iv_pic).getVisibility());

        int rows = chat.msgAdapter.getItemCount();
        chat.binding.ivInputSwitch.performClick();
        touch(MotionEvent.ACTION_DOWN, 1);
        assertEquals(View.VISIBLE, chat.binding.llRecording.getVisibility());
        touch(MotionEvent.ACTION_MOVE, -10000);
        assertEquals(View.VISIBLE, chat.binding.llRecordCancel.getVisibility());
        touch(MotionEvent.ACTION_UP, -10000);
        idle();
        assertEquals(rows, chat.msgAdapter.getItemCount());

        touch(MotionEvent.ACTION_DOWN, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(MotionEvent.ACTION_UP, 1);
        idle();
        assertEquals(MsgTypeEnum.audio, last().getMsgType());
        assertEquals(MsgStatusEnum.success, last().getStatus());
        assertEquals("2\"", ((TextView) lastRow().findViewById(R.id.tv_duration)).getText().toString());
        String clip = ((FileAttachment) last().getAttachment()).getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        lastRow().findViewById(R.id.layout_voice).performClick();
        assertTrue(AudioPlayer.getInstance(app).isPlaying(clip));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(AudioPlayer.getInstance(app).isPlaying(clip));

        ImServer.push(MessageBuilder.createVideoMessage("20001", SessionTypeEnum.P2P, File.createTempFile("vid", ".mp4", app.getCacheDir())));
        idle();
        lastRow().findViewById(R.id.iv_cover).performClick();
        assertEquals(ChatVideoPlayerActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        ImServer.push(MessageBuilder.createLocationMessage("20001", SessionTypeEnum.P2P, "Plaza"));
        idle();
        lastRow().findViewById(R.id.fl_locationMap).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }
}
