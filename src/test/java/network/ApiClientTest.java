/*
 * Pins down the order in which ApiCallback hooks run for login calls made through ApiRequests
 * against TestBackend. Each recorder hook calls the base implementation first, then appends its
 * name to seen, so one list shows which hooks ran and in what order. One test covers a server
 * error code. The other checks that an answer for an owner activity destroyed before the reply is
 * not delivered.
 */
package network;

import androidx.fragment.app.FragmentActivity;

import com.zenvevel.module_common.api.ApiCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import http.HttpResponse;
import model.LoginResult;
import params.LoginParams;
import request.ApiRequests;
import response.ApiResponse;
import testsupport.TestBackend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time.
     */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    private ApiCallback<ApiResponse<LoginResult>> recorder(String name) {
        return new ApiCallback<ApiResponse<LoginResult>>() {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<LoginResult>> response) {
                super.onSuccess(response);
                // Records the token from the login data, e.g. "live success tk-alice".
                seen.add(name + " success " + response.body().getData().getToken());
            }

            @Override
            public void onError(int code, String text) {
                super.onError(code, text);
                seen.add(name + " error " + code);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                seen.add(name + " failure " + errorCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                seen.add(name + " finish");
            }
        };
    }

    @Test
    public void serverCodeReachesBothErrorHooksOnceThenFinish() throws Exception {
        // A wrong password gets code 2 from the backend; the expected order is onFailure, then
        // onError, both with 2, then onFinish, each exactly once.
        ApiRequests.loginByAccount(null, new LoginParams("alice", "wrong"), recorder("a"));
        TestBackend.idle();
        assertEquals(Arrays.asList("a failure 2", "a error 2", "a finish"), seen);
    }

    @Test
    public void answerForDestroyedOwnerIsDropped() throws Exception {
        ActivityController<FragmentActivity> live = Robolectric.buildActivity(FragmentActivity.class).setup();
        ActivityController<FragmentActivity> gone = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Both requests are sent before gone is destroyed; only live's success and finish are
        // recorded, so gone gets neither a result nor onFinish.
        ApiRequests.loginByAccount(live.get(), new LoginParams("alice", "alice123"), recorder("live"));
        ApiRequests.loginByAccount(gone.get(), new LoginParams("alice", "alice123"), recorder("gone"));
        gone.destroy();
        TestBackend.idle();
        assertEquals(Arrays.asList("live success tk-alice", "live finish"), seen);
    }
}
