/*
 * Drives the chat message list end to end under Robolectric. It logs in through the API against
 * TestBackend, pushes IM texts through ImServer, builds MainActivity and reads
 * MessageListFragment's bindings to check contact rows, the notice header, the IM status line, the
 * banner and contact deletion. Two helpers pace the work. idle answers pending backend calls and
 * moves the main looper on by 500 ms. untilStatusShown steps queued tasks one at a time, so a
 * status text that later tasks hide can still be caught. The backend is started inside the test
 * and stopped in tearDown.
 */
package com.zenvevel.module_chat;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.zenvevel.app.MainActivity;
import com.zenvevel.module_chat.activity.TeamMsgActivity;
import com.zenvevel.module_chat.adapter.AdvertisementBannerAdapter;
import com.zenvevel.module_chat.adapter.AnchorBannerAdapter;
import com.zenvevel.module_chat.fragment.MessageListFragment;
import com.zenvevel.module_common.api.ApiCallback;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import event.VipRefreshEvent;
import helper.SessionManager;
import http.HttpResponse;
import login.LoginHelper;
import model.LoginResult;
import params.LoginParams;
import request.ApiRequests;
import response.ApiResponse;
import testsupport.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
    /**
     * Set by messageList once MainActivity is built; rows and untilStatusShown read it, so they
     * only work after that point.
     */
    private MessageListFragment list;

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /**
     * Backend answers run first, then 500 ms of looper time lets delayed UI work run, and the
     * second drain answers any calls that work started.
     */
    private void idle() throws Exception {
        TestBackend.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestBackend.idle();
    }

    /**
     * Each message comes from the given account in a P2P session, and pushes are spaced by a short
     * sleep; the assertions expect the contact with the latest message on top.
     */
    private static void push(String from, String text) throws InterruptedException {
        ImServer.push(MessageBuilder.createTextMessage(from, SessionTypeEnum.P2P, text));
        Thread.sleep(5);
    }

    /** Each contact row as "name:content:unread" (unread "-" when hidden), the team row left out. */
    private String rows() {
        RecyclerView rv = list.binding.recyclerView;
        StringBuilder out = new StringBuilder();
        // Starts at 1 because position 0 is the team header row; every contact row must be laid
        // out, or findViewHolderForAdapterPosition gives null.
        for (int i = 1; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            TextView unread = row.findViewById(R.id.tvUnread);
            out.append(text(row, R.id.tvName)).append(':').append(text(row, R.id.tvContent)).append(':')
                    .append(unread.getVisibility() == View.VISIBLE ? unread.getText() : "-").append(' ');
        }
        // trim drops the space after the last row, so an empty list gives "".
        return out.toString().trim();
    }

    /** Runs the main looper's tasks one by one up to the status line's showing: image loads may come first. */
    private void untilStatusShown() {
        // Stops after 20 tasks, so a status line that never appears ends in a failed assertion
        // rather than an endless loop.
        for (int i = 0; i < 20 && list.binding.tvStatus.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void messageList() throws Exception {
        TestBackend.start();
        ImServer.reset();
        // The owner is null and only onSuccess is overridden, so a refused login saves no session
        // and MainActivity would then have no signed-in user.
        ApiRequests.loginByAccount(null, new LoginParams("alice", "alice123"), new ApiCallback<ApiResponse<LoginResult>>() {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<LoginResult>> response) {
                SessionManager.getInstance().saveLogin(response.body().getData(), false);
            }
        });
        // Waits for the login answer so the session is saved before the activity is created.
        TestBackend.idle();
        push("20001", "Hi");
        push("20001", "Are you there?");
        push("20002", "Hello");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (MessageListFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        idle();
        // Newest first: 20002 (Mia) sent last with one unread, then 20001 (Luna) with two unread.
        assertEquals("Mia:Hello:1 Luna:Are you there?:2", rows());
        assertEquals("Your profile was approved", list.headerBinding.tvName.getText().toString());
        assertEquals("2", list.headerBinding.tvUnread.getText().toString());
        assertTrue(list.binding.titleBar.ivNotify.isSelected());
        list.headerBinding.getRoot().performClick();
        assertEquals(TeamMsgActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the status line follows the IM login
        LoginHelper.login("10001", "tk-alice", null);
        untilStatusShown();
        assertEquals(View.VISIBLE, list.binding.tvStatus.getVisibility());
        assertEquals(main.getString(R.string.login_ing), list.binding.tvStatus.getText().toString());
        idle();
        assertEquals(View.GONE, list.binding.tvStatus.getVisibility());
        // logged out by the IM server: the line says so, and the saved IM token logs in again
        ImServer.dropConnection();
        untilStatusShown();
        assertEquals(main.getString(R.string.no_login), list.binding.tvStatus.getText().toString());
        idle();
        assertEquals("10001", ImServer.loggedInAccount());
        assertEquals(View.GONE, list.binding.tvStatus.getVisibility());

        // not VIP: ads; VIP: anchors
        assertTrue(list.binding.banner.getAdapter() instanceof AdvertisementBannerAdapter);
        assertEquals(2, list.binding.banner.getRealCount());
        // ViewPager2's first child is its internal RecyclerView, whose children are the page
        // views; the first page must already have a drawable after idle.
        RecyclerView pages = (RecyclerView) list.binding.banner.getViewPager2().getChildAt(0);
        assertNotNull(((ImageView) pages.getChildAt(0)).getDrawable());
        // Marking alice VIP in the backend data and posting VipRefreshEvent makes the fragment
        // reload, after which the banner holds four anchor pages.
        TestBackend.server().user("alice").addProperty("vip", true);
        EventBus.getDefault().post(new VipRefreshEvent());
        idle();
        assertTrue(list.binding.banner.getAdapter() instanceof AnchorBannerAdapter);
        assertEquals(4, list.binding.banner.getRealCount());

        // A new text from 20001 moves Luna to the top and raises her unread count from 2 to 3.
        push("20001", "Still up?");
        idle();
        assertEquals("Luna:Still up?:3 Mia:Hello:1", rows());

        // a long press asks to delete and opens no chat
        shadowOf(main).clearNextStartedActivities();
        View row = list.binding.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // Touch down 10 px inside the first contact row and release one second later, longer than
        // the platform long-press timeout, so the gesture counts as a long press, not a tap.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        // The delete prompt is found by tag in the fragment's child manager; confirming it removes
        // Luna's row once idle has run.
        DialogFragment dialog = (DialogFragment) list.getChildFragmentManager().findFragmentByTag("delete_contact");
        dialog.requireView().findViewById(R.id.btnConfirm).performClick();
        idle();
        assertEquals("Mia:Hello:1", rows());
    }
}
