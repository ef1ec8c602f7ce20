/*
 * Checks that a saved login survives a simulated cold start and what the server answers when there
 * is no session, both through the same token request. Each test starts the backend in setUp and
 * uses the application object that Robolectric created. tokenReply sends the request, idles until
 * a reply or a failure has arrived, and parses the body as JSON.
 */
package com.app.libs.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.libs.http.PPTApi;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.TestSupport;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.msebera.android.httpclient.Header;

@RunWith(RobolectricTestRunner.class)
public class KZApplicationTest {

    private PPTGApplication app;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        app = (PPTGApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void aStoredLoginIsRestoredAtStartAndSentWithTheNextCall() throws Exception {
        TestSupport.login("13800000040", "000040");
        // a cold start: a new HTTP client without headers, the static login state gone, the stored properties kept
        KZApplication.isLogin = false;
        KZApplication.sid = null;
        app.onCreate();

        assertTrue(app.isLogin());
        // Status 1 with the token text shows that the restored session reached the server with
        // this request.
        JSONObject reply = tokenReply();
        assertEquals(1, reply.getInt("status"));
        assertEquals("rc-token-3", reply.getString("serviceResponse"));
    }

    @Test
    public void withoutAStoredLoginACallThatNeedsASessionIsAnswered701() throws Exception {
        assertFalse(app.isLogin());
        JSONObject reply = tokenReply();
        assertEquals(0, reply.getInt("status"));
        assertEquals(701, reply.getJSONObject("error").getInt("code"));
    }

    private static JSONObject tokenReply() throws Exception {
        // A one-element array lets the anonymous handler hand the body back, because it can only
        // capture effectively final locals.
        final String[] body = new String[1];
        PPTApi.getRongYunToken(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                body[0] = responseString;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A transport failure becomes a JSON status of minus the HTTP code, so 500 gives
                // -500. The assertions then fail on a readable value instead of a parse error.
                body[0] = "{\"status\":-" + statusCode + "}";
            }
        });
        // idleUntil runs pending work until the handler has filled the slot, and the assertion
        // fails if it gives up first.
        assertTrue(TestSupport.idleUntil(() -> body[0] != null));
        return new JSONObject(body[0]);
    }
}
