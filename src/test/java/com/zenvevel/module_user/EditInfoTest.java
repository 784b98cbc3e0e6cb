/*
 * Checks the profile editor against TestBackend. The session saved in setUp holds alice's name,
 * gender "2", age, height and signature. save fills name and age and taps the action bar's right
 * button. saved reads alice's info object from the backend data, showing what reached the server.
 * The tests cover a save that goes through, one refused for a bad word, one that fails with the
 * server down, and opening with no saved user.
 */
package com.zenvevel.module_user;

import com.google.gson.JsonObject;
import com.zenvevel.module_user.activity.EditInfoActivity;

import androidx.test.core.app.ApplicationProvider;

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

@RunWith(RobolectricTestRunner.class)
public class EditInfoTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        SessionManager.getInstance().saveLogin(JsonUtil.fromJson("{\"token\":\"tk-alice\",\"user\":{\"userId\":\"10001\",\"accid\":\"10001\","
                + "\"name\":\"Alice\",\"gender\":\"2\",\"age\":24,\"height\":165,\"signature\":\"Hello there\"}}", LoginResult.class), false);
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    private JsonObject saved() {
        return TestBackend.server().user("alice").getAsJsonObject("info");
    }

    /**
     * Builds a fresh screen each time, so earlier edits don't carry over, and waits for the update
     * call before returning.
     */
    private EditInfoActivity save(String name, String age) throws Exception {
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        edit.binding.etName.setText(name);
        edit.binding.etAge.setText(age);
        edit.getSuperActionBar().getRightTxtBtn().performClick();
        TestBackend.idle();
        return edit;
    }

    @Test
    public void savedNameAndEmptyAgeReachTheBackend() throws Exception {
        // Gender "2" shows as the Female string, the empty age reaches the backend as 0, and
        // height stays 165.
        EditInfoActivity edit = save("Alicia", "");

        assertEquals(edit.getString(R.string.Female), edit.binding.tvGender.getText().toString());
        assertTrue(edit.isFinishing());
        assertEquals("Alicia", saved().get("name").getAsString());
        assertEquals(0, saved().get("age").getAsInt());
        assertEquals(165, saved().get("height").getAsInt());
    }

    @Test
    public void refusedOrFailedSaveKeepsTheScreen() throws Exception {
        // The backend refuses a name containing any of its badWords with code 45: the nickname
        // toast shows, the screen stays and the stored name is still Alice.
        EditInfoActivity edit = save("spam bot", "30");
        assertEquals(edit.getString(R.string.Improper_Nickname), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("Alice", saved().get("name").getAsString());

        // With the server stopped the save fails with the retry toast; the restart lets tearDown
        // stop a running server.
        TestBackend.stop();
        edit = save("Alicia", "30");
        assertEquals(edit.getString(R.string.net_error_click_again), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        TestBackend.server().start();
    }

    @Test
    public void noSignedInUserClosesTheScreen() {
        // Removing the user key from the session preferences leaves no signed-in user, and the
        // screen finishes during setup.
        ApplicationProvider.getApplicationContext().getSharedPreferences("session", 0).edit().remove("user").commit();
        assertTrue(Robolectric.buildActivity(EditInfoActivity.class).setup().get().isFinishing());
    }
}
