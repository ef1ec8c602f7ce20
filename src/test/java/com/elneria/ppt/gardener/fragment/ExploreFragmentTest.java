/*
 * Robolectric tests of the explore tab and of the web page screen, run against the test backend.
 * The first test counts the backend's adverts at position 3 and hosts the tab in the main screen
 * through OldTabHost. It waits for the banner, checks that the banner's pager has exactly that
 * many pages, then clicks the gift and VIP entries and reads the intents the main screen started.
 * The second test starts the web page screen directly with a secure address and checks that the
 * page, and a link followed from it, load exactly as given.
 */
package com.elneria.ppt.gardener.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;
import com.elneria.ppt.gardener.activity.MainActivity;
import com.elneria.ppt.gardener.activity.OpenVipActivity;
import com.elneria.ppt.gardener.activity.WebPageActivity;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest {

    @Before
    public void setUp() {
        // Each test starts from a running backend and a logged-in account, so the tab's requests
        // have a server and a session to use.
        TestSupport.startBackend();
        TestSupport.login("13800000040", "000040");
    }

    @Test
    public void exploreShowsTheAdsAndOpensTheGiftPage() {
        int banners = 0;
        for (JsonElement ad : Backend.get().table("adverts")) {
            // Only adverts whose position field is 3 are counted, and that count is the expected
            // number of banner pages, so the check follows the seed data instead of a fixed
            // number.
            if (ad.getAsJsonObject().get("position").getAsInt() == 3) banners++;
        }
        ExploreFragment explore = ExploreFragment.newInstance(1);
        MainActivity main = OldTabHost.show(explore);
        final View banner = explore.getView().findViewById(R.id.ad_banner);
        // The adverts arrive asynchronously, so the looper is idled until the banner turns visible
        // before its pager is read.
        TestSupport.idleUntil(() -> banner.getVisibility() == View.VISIBLE);
        // more than one advert: they turn in the banner instead of the single picture
        assertEquals(View.GONE, explore.getView().findViewById(R.id.image_ad).getVisibility());
        // The banner's first child is taken as its ViewPager, and the adapter's page count must
        // equal the advert count found above.
        assertEquals(banners, ((ViewPager) ((ViewGroup) banner).getChildAt(0)).getAdapter().getCount());

        explore.getView().findViewById(R.id.layout_gift).performClick();
        // getNextStartedActivity consumes the intent it returns, so the VIP click below reads its
        // own intent and not this one.
        Intent gift = shadowOf(main).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), gift.getComponent().getClassName());
        // The expected address ends with the session id the application holds after login, so it
        // matches only when setUp's login set one.
        assertEquals("http://app-server.example:5000/koala/h5/gift/giftList.html?sid="
                + PPTGApplication.getInstance().getSid(), gift.getStringExtra("Url"));

        explore.getView().findViewById(R.id.layout_vip).performClick();
        assertEquals(OpenVipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecurePageAndItsSecureLinksLoadAsGiven() {
        Intent secure = new Intent().putExtra("Url", "https://app-server.example/koala/h5/gift/giftList.html");
        // setup drives the activity through its start-up, so by now the WebView has already loaded
        // the Url extra.
        WebView web = Robolectric.buildActivity(WebPageActivity.class, secure).setup().get().findViewById(R.id.comwebview);
        assertEquals("https://app-server.example/koala/h5/gift/giftList.html", shadowOf(web).getLastLoadedUrl());

        // Calling the client's shouldOverrideUrlLoading directly stands for a tap on a link, and
        // the last loaded URL shows that the WebView loaded that link unchanged.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://app-server.example/koala/h5/gift/gift.html?id=2");
        assertEquals("https://app-server.example/koala/h5/gift/gift.html?id=2", shadowOf(web).getLastLoadedUrl());
    }
}
