/*
 * Runs the app from its launcher under Robolectric and reports each screen it reaches, with an
 * optional real login. start builds the launcher, and next follows the intent the current screen
 * started and brings that screen up. show lays the window out at display size, prints its texts
 * through print and saves a numbered PNG. The shot counter is the only state, and it orders the
 * screenshot files within a run.
 */
package com.elneria.ppt.gardener;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elneria.ppt.gardener.activity.LoginActivity;
import com.elneria.ppt.gardener.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start example: the backend stand-in, then the launcher under Robolectric. It prints what each
 * screen shows and writes target/appstart-N-Screen.png. Given -Dphone=... -Dpassword=... it logs in
 * on the login screen as a user would and shows the next screen too.
 *
 *     mvn -B test -Dtest=AppStart [-Dphone=13800000040 -Dpassword=000040]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Incremented before each screenshot, so the first file written is appstart-1-<screen>.png.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        TestSupport.startBackend();
        // setup() runs create, start and resume, so anything the launcher starts during those
        // steps is recorded for next to pick up.
        SplashActivity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity screen = next(launcher);

        String phone = System.getProperty("phone");
        String password = System.getProperty("password");
        // The login path runs only when both properties are given and the launcher led to the
        // login screen. Otherwise only that first screen is shown.
        if (phone != null && password != null && screen instanceof LoginActivity) {
            // A final copy, so the lambda below can use it.
            final Activity login = screen;
            ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
            ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
            System.out.println("(typed the phone and the password, clicked the login button)");
            // Clearing toasts first means that any toast seen afterwards comes from this login
            // attempt.
            ShadowToast.reset();
            login.findViewById(R.id.btn_login).performClick();
            TestSupport.idleUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
            // A finishing login screen means the app moved on. Otherwise the latest toast is
            // printed and the login screen is shown as it stands.
            if (login.isFinishing()) {
                next(login);
            } else {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                show(login);
            }
        }
    }

    /** Starts the screen that from opened, then shows it. */
    private Activity next(Activity from) throws Exception {
        // The intent comes from the shadow's record of started activities, and it is null if from
        // started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Building the screen with the same intent passes its extras on to it.
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.idle();
        show(screen);
        return screen;
    }

    /** Prints the visible texts of the screen and writes its screenshot. */
    private void show(Activity screen) throws Exception {
        // Pending main-thread work runs first, so the views reflect the finished state.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = screen.getWindow().getDecorView();
        DisplayMetrics dm = screen.getResources().getDisplayMetrics();
        // With the w360dp-h640dp-xhdpi qualifiers the display is 720 by 1280 pixels (2x density).
        // Measuring and laying out the decor at exactly that size gives draw and isShown a
        // full-screen layout.
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);

        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        print(decor);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("Toast: " + toast);

        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", "appstart-" + (++shot) + "-" + screen.getClass().getSimpleName() + ".png");
        // Creates the target directory if it does not exist yet.
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // A set password-variation bit in the input type masks the text. An empty field prints
            // only its bracketed hint.
            boolean secret = (edit.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
            String text = edit.getText().length() == 0 ? "" : secret ? "******" : edit.getText().toString();
            System.out.println("[" + edit.getHint() + "] " + text);
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) System.out.println(text);
        }
        // EditText and TextView are handled above and then fall through to here. Only containers
        // recurse, depth first in child order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
