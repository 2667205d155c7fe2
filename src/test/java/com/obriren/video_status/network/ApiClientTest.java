package com.obriren.video_status.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void handleErrorResponseFlagsMissingBodiesAndRefusals() {
        assertTrue(ApiClient.handleErrorResponse(context, null, false));
        assertTrue(ApiClient.handleErrorResponse(context, "", false));
        assertTrue(ApiClient.handleErrorResponse(context, "{\"success\":false,\"message\":\"Unknown user\"}", false));
        assertFalse(ApiClient.handleErrorResponse(context, "{\"success\":true,\"data\":{}}", false));
        assertFalse(ApiClient.handleErrorResponse(context, "{\"message\":\"no flag\"}", false));
    }

    @Test
    public void parseDataReturnsTheDataObjectOrNull() throws Exception {
        JSONObject data = ApiClient.parseData("{\"success\":true,\"data\":{\"main_url\":\"u\"}}");
        assertEquals("u", data.getString("main_url"));
        assertNull(ApiClient.parseData("{\"success\":true}"));
        assertNull(ApiClient.parseData(null));
    }
}
