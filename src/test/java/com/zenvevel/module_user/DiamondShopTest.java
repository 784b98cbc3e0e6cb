/*
 * Tests the diamond shop against TestBackend with alice's session saved in setUp. It covers the
 * balance and goods list, passing a chosen item to PayActivity, the dialog on back, and the empty,
 * error, retry and external-link paths. PayActivity.answerPaid decides whether tapping Pay ends as
 * paid, and tearDown resets it to false so a paid answer can't carry into the next test. open
 * builds the shop and waits for its calls. row lays the list out at a fixed size before reading a
 * child. back sends a back key and returns the intercept dialog's view, or null.
 */
package com.zenvevel.module_user;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.zenvevel.module_user.activity.DiamondActivity;
import com.zenvevel.module_user.activity.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import helper.SessionManager;
import json.JsonUtil;
import model.LoginResult;
import testsupport.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiamondShopTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        SessionManager.getInstance().saveLogin(JsonUtil.fromJson("{\"token\":\"tk-alice\",\"user\":{\"userId\":\"10001\"}}", LoginResult.class), false);
    }

    @After
    public void tearDown() {
        PayActivity.answerPaid(false);
        TestBackend.stop();
    }

    private DiamondActivity open() throws Exception {
        DiamondActivity shop = Robolectric.buildActivity(DiamondActivity.class).setup().get();
        TestBackend.idle();
        return shop;
    }

    private View row(DiamondActivity shop, int i) {
        RecyclerView list = shop.binding.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i);
    }

    private String state(DiamondActivity shop) {
        return shop.binding.emptyView.getVisibility() == View.GONE ? "content" : ((TextView) shop.binding.emptyView.getChildAt(0)).getText().toString();
    }

    private View back(DiamondActivity shop) {
        // The back key goes through onKeyUp, and the looper runs the dialog transaction before the
        // lookup by tag; null means the shop showed no dialog.
        shop.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = shop.getSupportFragmentManager().findFragmentByTag("diamondInterceptDialog");
        return dialog == null ? null : dialog.requireView();
    }

    private PayActivity tapGoods(DiamondActivity shop) {
        // Row 1 is expected to be the 300-diamond item, whose JSON travels in the intent's goods
        // extra.
        row(shop, 1).performClick();
        Intent pay = shadowOf(shop).getNextStartedActivity();
        assertTrue(pay.getStringExtra("goods").contains("\"goodsId\":\"d300\""));
        // Robolectric records but does not start the next activity, so PayActivity is built from
        // the captured intent.
        PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        payScreen.findViewById(R.id.btnPay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return payScreen;
    }

    @Test
    public void goodsBalanceBackDialogAndUnpaidPurchase() throws Exception {
        DiamondActivity shop = open();
        assertEquals("100", shop.binding.tvDiamond.getText().toString());
        assertEquals("content", state(shop));
        assertEquals("300 diamonds", ((TextView) row(shop, 1).findViewById(R.id.tv_goods_diamonds)).getText().toString());
        assertEquals("$4.99", ((TextView) row(shop, 1).findViewById(R.id.tv_goods_price)).getText().toString());
        assertEquals(2, shop.binding.banner.getRealCount());

        // Answered unpaid, the pay screen and the shop both stay open and the unpaid toast is
        // shown.
        assertFalse(tapGoods(shop).isFinishing());
        assertEquals(shop.getString(R.string.user_pay_unpaid), ShadowToast.getTextOfLatestToast());
        assertFalse(shop.isFinishing());

        View dialog = back(shop);
        // The backend builds this text by formatting its intercept string with alice's balance of
        // 100.
        assertEquals("You have 100 diamonds left. Top up before you go?", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        // Stay keeps the shop open; a second back shows the dialog again, and Leave finishes the
        // shop.
        dialog.findViewById(R.id.btnStay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shop.isFinishing());
        back(shop).findViewById(R.id.btnLeave).performClick();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void paidPurchaseClosesTheShop() throws Exception {
        DiamondActivity shop = open();
        PayActivity.answerPaid(true);
        // A paid answer finishes both the pay screen and the shop.
        assertTrue(tapGoods(shop).isFinishing());
        assertTrue(shop.isFinishing());
    }

    @Test
    public void emptyErrorRetryAndLink() throws Exception {
        // An empty goods array gives the empty state, and back then shows no dialog.
        TestBackend.server().data.add("goods", new JsonArray());
        DiamondActivity shop = open();
        assertEquals(shop.getString(R.string.base_state_empty), state(shop));
        assertEquals(null, back(shop));

        // A shop opened with the server down shows the error state; after a restart with a
        // one-item list, tapping the empty view retries and shows content.
        TestBackend.stop();
        shop = open();
        assertEquals(shop.getString(R.string.base_state_error), state(shop));
        TestBackend.server().start();
        TestBackend.server().data.remove("goods");
        TestBackend.server().data.add("goods", JsonUtil.fromJson("[{\"goodsId\":\"d60\",\"diamonds\":60,\"price\":\"$0.99\"}]", JsonArray.class));
        shop.binding.emptyView.performClick();
        TestBackend.idle();
        assertEquals("content", state(shop));

        // With a non-empty goodsLink and a request whose primitive flag is false, the backend
        // answers with the link and its type instead of the list; with type 2 the shop opens the
        // link as intent data and finishes.
        TestBackend.server().data.add("goodsLink", new JsonPrimitive("https://pay.example/top-up"));
        TestBackend.server().data.add("goodsLinkType", new JsonPrimitive(2));
        shop = open();
        assertEquals("https://pay.example/top-up", shadowOf(shop).getNextStartedActivity().getDataString());
        assertTrue(shop.isFinishing());
    }
}
