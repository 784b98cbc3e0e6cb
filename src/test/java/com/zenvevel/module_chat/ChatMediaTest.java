/*
 * Drives the chat with Luna through media: choosing a gallery picture, recording voice with the
 * hold-to-talk button (cancelled, then sent), playing the clip back, and opening incoming video
 * and location messages. The test starts from a fresh login and an opened chat. Recording and
 * storage permissions are granted beforehand so no prompt interrupts.
 */
package com.zenvevel.module_chat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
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
import com.zenvevel.module_chat.widget.VoiceAnimator;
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
import static org.junit.Assert.assertNotEquals;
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
        // start() only fires an intent from the host; the chat activity is built from that intent
        // so it receives Luna as its contact.
        chat = Robolectric.buildActivity(SocialContactActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /**
     * Alternates backend and main-looper idling twice, so a reply whose handling starts another
     * request is also settled; each pass advances the fake clock by 500 ms.
     */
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
        // A 100000 px layout height gives every row a view holder; without a layout pass
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        return list.findViewHolderForAdapterPosition(chat.msgAdapter.getItemCount() - 1).itemView;
    }

    /** A touch through the activity's window, at the hold-to-talk button's middle, dy below it. */
    private void touch(int action, float dy) {
        View hold = chat.binding.tvHoldTalk;
        int[] at = new int[2];
        hold.getLocationOnScreen(at);
        // Dispatching through the activity rather than the view lets the activity's own touch
        // handling see the gesture; down time and event time are both 0.
        chat.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + hold.getWidth() / 2f, at[1] + hold.getHeight() / 2f + dy, 0));
    }

    /** The voice bar's colour at x, its round rects painted in order over the colour under the bar. */
    private static int colourAt(VoiceAnimator bar, float x, int under) {
        // A one-element array lets the anonymous Canvas update the running colour.
        int[] colour = {under};
        bar.draw(new Canvas() {
            @Override
            public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
                // Only round rects whose horizontal span covers x count, left edge included and
                // right excluded; each is blended over the colour so far, so later rects sit on
                // top.
                if (left <= x && x < right) {
                    colour[0] = ColorUtils.compositeColors(paint.getColor(), colour[0]);
                }
            }
        });
        return colour[0];
    }

    @Test
    public void picturesAndVoice() throws Exception {
        chat.binding.ivMore.performClick();
        idle();
        // The second entry of the more panel opens the gallery for a result, which the test
        // answers with one empty temporary PNG.
        chat.binding.rvMore.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(188, gallery.requestCode);
        File picture = File.createTempFile("pic", ".png", app.getCacheDir());
        LocalMedia media = new LocalMedia();
        // Only the path is set on the LocalMedia; PictureSelector.putIntentResult packs it as the
        // picker's result.
        media.setPath(picture.getPath());
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        idle();
        assertEquals(MsgTypeEnum.image, last().getMsgType());
        assertEquals(MsgStatusEnum.success, last().getStatus());
        assertEquals(View.VISIBLE, lastRow().findViewById(R.id.iv_pic).getVisibility());

        // rows is captured so the cancelled recording can be shown to add nothing.
        int rows = chat.msgAdapter.getItemCount();
        chat.binding.ivInputSwitch.performClick();
        // Advancing 100 ms runs what the input switch posted before the button is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(MotionEvent.ACTION_DOWN, 0);
        assertEquals(View.VISIBLE, chat.binding.llRecording.getVisibility());
        // Moving 10000 px above the button's centre shows the cancel hint; releasing there sends
        // nothing, so the row count is unchanged.
        touch(MotionEvent.ACTION_MOVE, -10000);
        assertEquals(View.VISIBLE, chat.binding.llRecordCancel.getVisibility());
        touch(MotionEvent.ACTION_UP, -10000);
        idle();
        assertEquals(rows, chat.msgAdapter.getItemCount());

        touch(MotionEvent.ACTION_DOWN, 0);
        // Holding for 2 seconds of the fake clock gives a clip whose row shows the duration 2".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(MotionEvent.ACTION_UP, 0);
        idle();
        assertEquals(MsgTypeEnum.audio, last().getMsgType());
        assertEquals(MsgStatusEnum.success, last().getStatus());
        assertEquals("2\"", ((TextView) lastRow().findViewById(R.id.tv_duration)).getText().toString());
        String clip = ((FileAttachment) last().getAttachment()).getPath();
        // The clip is registered with the shadow media player as 1000 ms long with no preparation
        // delay, so playback can start and end under the fake clock.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        lastRow().findViewById(R.id.layout_voice).performClick();
        assertTrue(AudioPlayer.getInstance(app).isPlaying(clip));
        // After 500 ms the clip is half played, so points a quarter and three quarters across the
        // voice bar, composited over the bubble's colour, should differ.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        VoiceAnimator bar = lastRow().findViewById(R.id.voice_animator);
        int bubble = ((GradientDrawable) lastRow().findViewById(R.id.layout_voice).getBackground()).getColor().getDefaultColor();
        assertNotEquals(colourAt(bar, bar.getWidth() * 0.25f, bubble), colourAt(bar, bar.getWidth() * 0.75f, bubble));
        // Two more seconds pass the clip's 1000 ms end, so playback has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(AudioPlayer.getInstance(app).isPlaying(clip));

        // An incoming video's cover opens ChatVideoPlayerActivity; an incoming location's map
        // opens VipActivity.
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
