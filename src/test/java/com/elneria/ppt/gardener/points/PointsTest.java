/*
 * Drives the four points screens against seeded data and checks the cash balance, the paged points
 * log, the tips and usage link, and the withdrawal form's rules. Each test logs in, builds a
 * screen from an intent, and waits until the balance view shows something other than "0", which
 * means the balance reply has arrived. The intent each screen starts is taken through next and
 * built by hand with the shared Screens helper. Screens also remembers every controller, so
 * tearDown can close them all. Withdrawals use the second teacher, so the first teacher's 362.0
 * total stays the same for the other tests.
 */
package com.elneria.ppt.gardener.points;

import static com.elneria.ppt.gardener.points.Screens.next;
import static com.elneria.ppt.gardener.points.Screens.text;
import static com.elneria.ppt.gardener.points.Screens.texts;
import static com.elneria.ppt.gardener.points.Screens.toast;
import static com.elneria.ppt.gardener.points.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;
import com.elneria.ppt.gardener.activity.CandyInfoListActivity;
import com.elneria.ppt.gardener.activity.MyCandyActivity;
import com.elneria.ppt.gardener.activity.MyVirtualCoinActivity;
import com.elneria.ppt.gardener.activity.PickupCashActivity;
import com.elneria.ppt.gardener.activity.WebPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Points (MyCandyActivity, MyVirtualCoinActivity, CandyInfoListActivity, PickupCashActivity) on the seed of
 * points.json: teacher 13800000040 has 350 cash + 12 pending points and 25 ledger entries; the withdrawals are
 * made by teacher 13800000041 (500 cash points).
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    /**
     * Holds every controller this test starts, so tearDown can close them in one pass.
     */
    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so screens left open by one test cannot take events
        // meant for the next.
        screens.close();
    }

    /** A screen that nothing in the app starts, started by an intent as the manifest allows. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T screen = screens.start(type, intent);
        TextView value = screen.findViewById(R.id.tv_point_value);
        // A balance that really is zero would never pass this wait, so these tests only suit
        // accounts with a non-zero balance.
        assertTrue(TestSupport.idleUntil(() -> !"0".equals(value.getText().toString())));
        return screen;
    }

    private MyVirtualCoinActivity points() {
        // A plain intent with no extras, unlike the cash screen, which is opened with the isType
        // flag.
        return open(MyVirtualCoinActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyVirtualCoinActivity.class));
    }

    private static float balance(Activity screen) {
        // Parses the shown text, e.g. "362.0" gives 362.0f, and throws NumberFormatException if
        // the text is not a number.
        return Float.parseFloat(text(screen.getWindow().getDecorView(), R.id.tv_point_value));
    }

    private static ListView log(CandyInfoListActivity screen) {
        return screen.findViewById(R.id.list_info_view);
    }

    @Test
    public void theBalanceAndThePagedLog() {
        // This teacher's seed has 350 cash and 12 pending points, and the screen shows their sum,
        // 350 + 12 = 362.
        TestSupport.login("13800000040", "000040");
        MyCandyActivity cash = open(MyCandyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCandyActivity.class).putExtra("isType", true));
        assertEquals("362.0", text(cash.getWindow().getDecorView(), R.id.tv_point_value));
        assertEquals("我的现金积分", text(cash.getWindow().getDecorView(), R.id.tv_tag_point));

        // The app only records the intent it starts, so next(cash) takes it and screens.start
        // builds the log screen from it.
        cash.findViewById(R.id.bar_txt_right).performClick();
        CandyInfoListActivity details = screens.start(CandyInfoListActivity.class, next(cash));
        ListView list = log(details);
        // The first page holds 20 of the 25 entries.
        assertTrue(TestSupport.idleUntil(() -> texts(list, R.id.tv_title).size() == 20));
        TextView newest = TestSupport.rows(list).get(0).findViewById(R.id.tv_value);
        assertEquals("30.0", newest.getText().toString());
        // The newest entry's value is drawn in red.
        assertEquals(Color.RED, newest.getCurrentTextColor());

        // the footer asks for the next page: the last five entries, and no more pages after it
        list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.plistview_footer_content).performClick();
        // The footer is the adapter's last position, so getView renders it without it being a
        // child view; after it loads, 20 + 5 = 25 rows, and index 24 is the last entry.
        assertTrue(TestSupport.idleUntil(() -> texts(list, R.id.tv_title).size() == 25));
        assertEquals("推荐家长注册奖励", texts(list, R.id.tv_title).get(24));
    }

    @Test
    public void thePointsScreenShowsTheTipsAndOpensTheUsagePage() {
        TestSupport.login("13800000040", "000040");
        MyVirtualCoinActivity coin = points();
        TextView tips = coin.findViewById(R.id.tv_tips);
        // The tips arrive in a separate reply from the balance, so they need their own wait; only
        // the opening rule is checked.
        assertTrue(TestSupport.idleUntil(() -> tips.getText().toString().startsWith("提取金额须为100元的整数倍")));
        assertEquals("362.0", text(coin.getWindow().getDecorView(), R.id.tv_point_value));

        coin.findViewById(R.id.btn_about_candy).performClick();
        Intent usage = next(coin);
        assertEquals(WebPageActivity.class.getName(), usage.getComponent().getClassName());
        // Only the intent is checked; the web page screen is never built.
        assertEquals("积分使用说明", usage.getStringExtra("Title"));
    }

    @Test
    public void aWithdrawalLowersTheBalanceAndShowsInTheLog() {
        // A separate account with 500 cash points, so withdrawals here cannot change the first
        // teacher's 362.0.
        TestSupport.login("13800000041", "000041");
        MyVirtualCoinActivity coin = points();
        float before = balance(coin);

        coin.findViewById(R.id.btn_pickup_cash).performClick();
        PickupCashActivity pickup = screens.start(PickupCashActivity.class, next(coin));
        type(pickup.getWindow().getDecorView(), R.id.et_account, "li@pay.example");
        type(pickup.getWindow().getDecorView(), R.id.et_account_name, "Teacher Li");
        // 100 is a multiple of 100 and below the balance, so it passes both checks tested further
        // down.
        type(pickup.getWindow().getDecorView(), R.id.et_monery_value, "100");
        pickup.findViewById(R.id.btn_pickup_cash).performClick();
        assertTrue(TestSupport.idleUntil(() -> "提交完成，将在一天之内到账，请注意查收".equals(toast())));

        // A newly opened screen loads the balance again, e.g. 500 - 100 = 400 with the seed's
        // figure.
        assertEquals(before - 100, balance(points()), 0.001);
        // The log is opened from the first screen, whose button still works after the second
        // screen was opened.
        coin.findViewById(R.id.bar_txt_right).performClick();
        CandyInfoListActivity details = screens.start(CandyInfoListActivity.class, next(coin));
        assertTrue(TestSupport.idleUntil(() -> !texts(log(details), R.id.tv_title).isEmpty()));
        assertEquals("提现", texts(log(details), R.id.tv_title).get(0));
        // The newest row is the withdrawal, shown as a negative amount.
        assertEquals("-100.0", texts(log(details), R.id.tv_value).get(0));
    }

    @Test
    public void anAmountOverTheBalanceOrNotInHundredsIsRefused() {
        TestSupport.login("13800000041", "000041");
        MyCandyActivity cash = open(MyCandyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCandyActivity.class).putExtra("isType", true));
        float balance = balance(cash);

        cash.findViewById(R.id.btn_pickup_cash).performClick();
        PickupCashActivity pickup = screens.start(PickupCashActivity.class, next(cash));
        // The float is joined to the string as it stands, so a balance of 500 reads "¥500.0".
        assertEquals("温馨提示本次最高提现金额 ¥" + balance, text(pickup.getWindow().getDecorView(), R.id.tv_max_sum));
        type(pickup.getWindow().getDecorView(), R.id.et_account, "li@pay.example");
        type(pickup.getWindow().getDecorView(), R.id.et_account_name, "Teacher Li");

        // The cast drops the fraction before adding, e.g. 500.0 gives "600": a multiple of 100
        // that is only too large.
        type(pickup.getWindow().getDecorView(), R.id.et_monery_value, String.valueOf((int) balance + 100));
        pickup.findViewById(R.id.btn_pickup_cash).performClick();
        // The toast is read right after the click with no idling, so this check runs before any
        // request is sent.
        assertEquals("输入提现金额过大", toast());

        // 150 is under the balance but not a multiple of 100, so only the second rule refuses it.
        type(pickup.getWindow().getDecorView(), R.id.et_monery_value, "150");
        pickup.findViewById(R.id.btn_pickup_cash).performClick();
        assertEquals("输入金额必须是100的整数倍", toast());

        // Lets any pending work finish before a fresh screen reads the balance, which must equal
        // the earlier one.
        TestSupport.idle();
        assertEquals(balance, balance(open(MyCandyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCandyActivity.class).putExtra("isType", true))), 0.001);
    }
}
