/*
 * Checks the blocked-users screen against TestBackend, with alice's session saved straight from
 * JSON. It covers the list, unblocking row by row until the empty state appears, and an unblock
 * that fails because the server is down. Rows are read after a forced 1080×1920 measure and
 * layout. state reports "content" or the text of the empty view's first child.
 */
package com.zenvevel.module_user;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevel.module_user.activity.MyBlockedListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import helper.SessionManager;
import json.JsonUtil;
import model.LoginResult;
import testsupport.TestBackend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BlockedListTest {
    private MyBlockedListActivity screen;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Only the token and userId are saved; the backend finds the caller by the token header
        // alone.
        SessionManager.getInstance().saveLogin(JsonUtil.fromJson("{\"token\":\"tk-alice\",\"user\":{\"userId\":\"10001\"}}", LoginResult.class), false);
        screen = Robolectric.buildActivity(MyBlockedListActivity.class).setup().get();
        // Waits for the list request the activity made during setup.
        TestBackend.idle();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    private RecyclerView list() {
        RecyclerView list = screen.binding.recyclerView;
        // Without a layout pass the RecyclerView has no child views; a fixed exact size makes
        // getChildAt return the visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private String name(int row) {
        return ((TextView) list().getChildAt(row).findViewById(R.id.tv_blocked_name)).getText().toString();
    }

    private void unblockFirst() throws Exception {
        list().getChildAt(0).findViewById(R.id.tv_unblock).performClick();
        TestBackend.idle();
    }

    private String state() {
        // Any visibility other than GONE counts as a state message, so an INVISIBLE empty view
        // still reports its text.
        return screen.binding.emptyView.getVisibility() == View.GONE ? "content" : ((TextView) screen.binding.emptyView.getChildAt(0)).getText().toString();
    }

    @Test
    public void unblockingBothEndsEmpty() throws Exception {
        assertEquals("Sofia", name(0));
        assertEquals("Emma", name(1));
        assertEquals("content", state());

        // Each unblock removes row 0: Sofia goes and Emma moves up; after the second, alice's
        // blocked array in the backend is empty.
        unblockFirst();
        assertEquals(1, list().getChildCount());
        assertEquals("Emma", name(0));
        unblockFirst();
        assertEquals(screen.getString(R.string.base_state_empty), state());
        assertEquals(0, TestBackend.server().user("alice").getAsJsonArray("blocked").size());
    }

    @Test
    public void failedUnblockKeepsTheRowAndShowsError() throws Exception {
        // With the server stopped the unblock fails: the error state shows on an opaque background
        // and the adapter keeps both rows. Restarting on the same port lets tearDown stop a
        // running server.
        TestBackend.stop();
        unblockFirst();
        assertEquals(screen.getString(R.string.base_state_error), state());
        assertEquals(255, Color.alpha(((ColorDrawable) screen.binding.emptyView.getBackground()).getColor()));
        assertEquals(2, screen.blockedAdapter.getData().size());
        TestBackend.server().start();
    }
}
