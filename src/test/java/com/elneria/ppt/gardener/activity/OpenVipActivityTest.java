/*
 * Checks the paid-membership screen's gift flow from start to finish. Tapping the gift row opens
 * the web page with the session id, and the page's bridge link returns the chosen packs as an OK
 * result. The test feeds that result back into the first screen, whose label must then show the
 * count. A final tap on the open-membership row must give a toast, because this account has no
 * child left to sign up.
 */
package com.elneria.ppt.gardener.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenVipActivityTest {

    @Before
    public void setUp() {
        // The backend must run and the user be logged in before any activity is built, since the
        // screen reads the session id when it makes the gift URL.
        TestSupport.startBackend();
        TestSupport.login("13800000040", "000040");
    }

    @Test
    public void giftChoiceComesBackFromTheGiftPage() {
        OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
        vip.findViewById(R.id.layout_select_gift).performClick();
        // The gift page is started for a result, so the request is taken from the shadow and not
        // from the plain started-activity queue.
        ShadowActivity.IntentForResult select = shadowOf(vip).getNextStartedActivityForResult();
        assertEquals(WebPageActivity.class.getName(), select.intent.getComponent().getClassName());
        assertEquals("http://app.example:5000/koala/h5/gift/giftList.html?sid=" + PPTGApplication.getInstance().getSid(),
                select.intent.getStringExtra("Url"));

        // the gift page hands the chosen packs to the app through its bridge link
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, select.intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.comwebview);
        // A link with this scheme is caught by the page's WebViewClient rather than loaded, and
        // its param "2,3" carries two pack ids.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "kzaction://com.elneria.action/putCheckedGift?param=2,3");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // Hands the gift page's own result code and intent to the membership screen, as the
        // framework would when the page closes.
        shadowOf(vip).receiveResult(select.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("您选择了2个大礼包", ((TextView) vip.findViewById(R.id.tv_gift_num)).getText().toString());

        vip.findViewById(R.id.layout_open_vip).performClick();
        // The label shows a count of 2 for the two ids in "2,3".
        assertEquals("暂无需要开通的孩子", ShadowToast.getTextOfLatestToast());
    }
}
