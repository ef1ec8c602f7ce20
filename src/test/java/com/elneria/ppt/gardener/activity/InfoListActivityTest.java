/*
 * Opens the article list screen with an articleType extra and checks, for each type, the bar
 * title, the first article and the page URL a row click starts, which is ARTICLE_PAGE plus the
 * article id. Type 1 loads twenty rows, and a footer click fetches a second and last page of two
 * more. One test makes that fetch fail by swapping ApiHttpClient's static client for one sent
 * through an unreachable proxy, restores the original, and checks that the next click still gets
 * the page. Type 3 lists only approved experiences and offers publishing, and type 2 is reopened
 * with no active network to show the last list from a cache.
 */
package com.elneria.ppt.gardener.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.libs.http.ApiHttpClient;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InfoListActivityTest {

    private static final String ARTICLE_PAGE = "http://portal.example:5000/koala/h5/articleDetail/articleDetail.html?id=";

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    /**
     * The intent holds only articleType; that value picks both the screen's title and the articles
     * it lists.
     */
    private static InfoListActivity open(int articleType) {
        Intent intent = new Intent().putExtra("articleType", articleType);
        return Robolectric.buildActivity(InfoListActivity.class, intent).setup().get();
    }

    /** The article rows the list holds (without the pull header and the "more" footer). */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String title(ListView list, int row) {
        // Shifts the index past the header views, so row 0 is the first article.
        View v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) v.findViewById(R.id.tv_safety_title)).getText().toString();
    }

    @Test
    public void newsPagesOnAndOpensAnArticle() {
        InfoListActivity news = open(1);
        final ListView list = (ListView) news.findViewById(R.id.list_info_view);
        TestSupport.idleUntil(() -> rows(list) > 0);
        assertEquals("校园资讯", ((TextView) news.findViewById(R.id.bar_title_txt)).getText().toString());
        // The first page holds twenty articles.
        assertEquals(20, rows(list));
        assertEquals("Spring sports day results", title(list, 0));

        // the "more" footer brings the second page, the last one: the footer goes
        View more = list.findViewById(R.id.plistview_footer_content);
        more.performClick();
        TestSupport.idleUntil(() -> rows(list) > 20);
        // Twenty from the first page plus two from the second gives 22; row 21 is the last of
        // them.
        assertEquals(22, rows(list));
        assertEquals("Summer holiday club", title(list, 21));
        assertEquals(View.GONE, more.getVisibility());
        // no loading state is left over the list once the next page is in
        assertEquals(View.GONE, news.findViewById(android.R.id.empty).getVisibility());

        // Adapter positions count the one header here, so 1 + 21 opens row 21, the last article.
        list.performItemClick(null, 1 + 21, 0);
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ARTICLE_PAGE + "27", page.getStringExtra("Url"));
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() {
        InfoListActivity news = open(1);
        final ListView list = (ListView) news.findViewById(R.id.list_info_view);
        TestSupport.idleUntil(() -> rows(list) > 0);
        View more = list.findViewById(R.id.plistview_footer_content);

        // the network drops for one "more": the request goes to a port where nothing answers
        AsyncHttpClient client = ReflectionHelpers.getStaticField(ApiHttpClient.class, "client");
        AsyncHttpClient down = new AsyncHttpClient();
        down.setProxy("127.0.0.1", 9);
        // No retries, so the request fails once during the idle below rather than being tried
        // again.
        down.setMaxRetriesAndTimeout(0, 0);
        ApiHttpClient.setHttpClient(down);
        more.performClick();
        TestSupport.idle();
        // Restored before the second click, so that click reaches the backend; the same footer
        // must still accept a click after the failure.
        ApiHttpClient.setHttpClient(client);

        more.performClick();
        TestSupport.idleUntil(() -> rows(list) > 20);
        assertEquals(22, rows(list));
    }

    @Test
    public void safetyAndHeadlinesListTheirOwnArticles() {
        // Each entry holds the articleType, the expected bar title, the first article's title and
        // that article's id.
        String[][] kinds = {
                {"2", "校园安全", "Fire drill: what children learned", "28"},
                {"4", "头条", "Enrolment for the autumn term is open", "1"},
        };
        for (String[] kind : kinds) {
            InfoListActivity screen = open(Integer.parseInt(kind[0]));
            final ListView list = (ListView) screen.findViewById(R.id.list_info_view);
            TestSupport.idleUntil(() -> rows(list) > 0);
            assertEquals(kind[1], ((TextView) screen.findViewById(R.id.bar_title_txt)).getText().toString());
            assertEquals(kind[2], title(list, 0));
            // Position 1 is the first article after the header.
            list.performItemClick(null, 1, 0);
            assertEquals(ARTICLE_PAGE + kind[3], shadowOf(screen).getNextStartedActivity().getStringExtra("Url"));
        }
    }

    @Test
    public void experiencesOnlyListApprovedOnesAndOfferPublishing() {
        InfoListActivity experiences = open(3);
        final ListView list = (ListView) experiences.findViewById(R.id.list_info_view);
        TestSupport.idleUntil(() -> rows(list) > 0);
        // four approved; the one waiting for review and the rejected one are not published
        assertEquals(4, rows(list));
        assertEquals("Reading together every evening", title(list, 0));
        list.performItemClick(null, 1, 0);
        assertEquals(ARTICLE_PAGE + "34", shadowOf(experiences).getNextStartedActivity().getStringExtra("Url"));

        TextView publish = (TextView) experiences.findViewById(R.id.bar_txt_right);
        assertEquals("发布", publish.getText().toString());
        publish.performClick();
        Intent write = shadowOf(experiences).getNextStartedActivity();
        assertEquals(WritePublishActivity.class.getName(), write.getComponent().getClassName());
        // The write screen receives the type in publishType, and 3 matches this list's
        // articleType.
        assertEquals(3, write.getIntExtra("publishType", 0));
    }

    @Test
    public void withoutANetworkTheLastLoadedListShowsFromTheCache() {
        InfoListActivity online = open(2);
        final ListView loaded = (ListView) online.findViewById(R.id.list_info_view);
        TestSupport.idleUntil(() -> rows(loaded) > 0);
        int count = rows(loaded);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the screen is opened again and read without waiting, so the
        // cached rows must already be shown after setup.
        shadowOf(cm).setActiveNetworkInfo(null);
        InfoListActivity offline = open(2);
        ListView cached = (ListView) offline.findViewById(R.id.list_info_view);
        assertEquals("暂无网络", ShadowToast.getTextOfLatestToast());
        assertEquals(count, rows(cached));
        assertEquals("Fire drill: what children learned", title(cached, 0));
    }
}
