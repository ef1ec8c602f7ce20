/*
 * Robolectric test of changing a password. After logging in a second teacher account, the test
 * submits the old and new passwords and follows the login screen the password screen starts. It
 * then checks that the old password is refused and the new one logs in. The @After step writes the
 * old password back into the backend's users table, so later tests can still log in with it.
 */
package com.elneria.ppt.gardener.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        TestSupport.login("13800000041", "000041");
    }

    @After
    public void restorePassword() {
        // JUnit runs this even when the test fails, so a changed password does not carry over to
        // the next test.
        Backend.get().find("users", "userName", "13800000041").addProperty("password", "000041");
    }

    @Test
    public void newPasswordLogsInAndOldOneNoLonger() {
        // MyFragment opens it with a plain intent
        final ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.et_old_password)).setText("000041");
        ((EditText) modify.findViewById(R.id.et_new_password)).setText("654321");
        modify.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only once the change has gone through, so the test idles until it
        // does.
        TestSupport.idleUntil(() -> modify.isFinishing());

        Intent toLogin = shadowOf(modify).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The login screen must get isGoMainView set to true.
        assertTrue(toLogin.getBooleanExtra("isGoMainView", false));
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

        // Clears earlier toasts, so the wait below stops on the refusal of the old password and
        // not on an older toast.
        ShadowToast.reset();
        LoginActivityTest.type(login, "13800000041", "000041");
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        LoginActivityTest.type(login, "13800000041", "654321");
        TestSupport.idleUntil(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
