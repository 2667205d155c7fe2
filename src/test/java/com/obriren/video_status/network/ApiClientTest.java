/*
 * Runs ApiClient against the stub server under Robolectric: two requests through one client must
 * each reach their own listener, and handleErrorResponse and parseData are checked on fixed JSON
 * strings.
 */
package com.obriren.video_status.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obriren.video_status.StubServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * JUnit 4 requires rule fields to be public; requests go to the base URL of the rule's server.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each listener writes only to answers[index], so a reply handed to the wrong listener lands
     * in the wrong slot.
     */
    private static ApiClient.ResponseListener into(String[] answers, int index) {
        return new ApiClient.ResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                answers[index] = response;
            }
        };
    }

    @Test
    public void twoRequestsOnOneClientAnswerEachTheirOwnListener() {
        ApiClient client = new ApiClient(context);
        String[] answers = new String[2];
        client.sendRequest(stub.server.baseUrl() + "AppCategoryList.php", "{}", into(answers, 0));
        client.sendRequest(stub.server.baseUrl() + "AppVideoList.php", "{}", into(answers, 1));
        // Replies arrive through the listeners, not as return values, so the test waits for both
        // slots to fill before asserting.
        StubServerRule.waitUntil(() -> answers[0] != null && answers[1] != null);
        assertTrue(answers[0].contains("Category_list"));
        // If both listeners had received the category reply, the check above would still pass;
        // this one is what catches the mix-up.
        assertFalse(answers[1].contains("Category_list"));
    }

    @Test
    public void handleErrorResponseFlagsMissingBodiesAndRefusals() {
        assertTrue(ApiClient.handleErrorResponse(context, null, false));
        assertTrue(ApiClient.handleErrorResponse(context, "", false));
        assertTrue(ApiClient.handleErrorResponse(context, "{\"success\":false,\"message\":\"Unknown user\"}", false));
        assertFalse(ApiClient.handleErrorResponse(context, "{\"success\":true,\"data\":{}}", false));
        // Only a missing, empty or explicitly unsuccessful body is flagged; a body without any
        // success field is not.
        assertFalse(ApiClient.handleErrorResponse(context, "{\"message\":\"no flag\"}", false));
    }

    @Test
    public void parseDataReturnsTheDataObjectOrNull() throws Exception {
        JSONObject data = ApiClient.parseData("{\"success\":true,\"data\":{\"main_url\":\"u\"}}");
        assertEquals("u", data.getString("main_url"));
        assertNull(ApiClient.parseData("{\"success\":true}"));
        // A null body yields null rather than an exception.
        assertNull(ApiClient.parseData(null));
    }
}
