/*
 * Tests two feedback forms that share one rule: text shorter than ten characters is refused with a
 * toast, and the form stays open. The current form is reached from the settings screen's feedback
 * entry and closes with a success toast once the text is accepted. The older form empties its
 * content field after sending. The test then reads the last row of the backend's feedback table to
 * find the stored text.
 */
package com.elneria.ppt.gardener.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        TestSupport.login("13800000040", "000040");
    }

    @Test
    public void feedbackFromSettingsIsSentAndCloses() {
        // MyFragment's "settings" entry opens SettingsActivity, whose first entry is the feedback form
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_feedback).performClick();
        Intent toFeedback = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), toFeedback.getComponent().getClassName());
        final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, toFeedback).setup().get();
        EditText content = (EditText) feedback.findViewById(R.id.feedback_layout_content);
        EditText phone = (EditText) feedback.findViewById(R.id.feedback_layout_contact);

        // "Too short" has nine characters, one below the minimum that the toast names.
        content.setText("Too short");
        phone.setText("13800000040");
        feedback.findViewById(R.id.btn_login).performClick();
        assertEquals("输入内容不得小于10个字符", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        content.setText("Please keep the recordings of the yard camera longer.");
        feedback.findViewById(R.id.btn_login).performClick();
        // The request completes asynchronously, so the test waits for the activity to finish
        // instead of checking right after the click.
        TestSupport.idleUntil(() -> feedback.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOlderFeedbackFormRefusesAShortTextAndStoresAGoodOne() {
        final FeedBackActivityBak feedback = Robolectric.buildActivity(FeedBackActivityBak.class).setup().get();
        final EditText content = (EditText) feedback.findViewById(R.id.feedback_layout_content);
        ((EditText) feedback.findViewById(R.id.feedback_layout_contact)).setText("13800000040");
        content.setText("Too short");
        feedback.findViewById(R.id.feedback_layout_submit).performClick();
        assertEquals("输入内容不得小于10个字符", ShadowToast.getTextOfLatestToast());

        String text = "The gate camera shows the yard at night too dark.";
        content.setText(text);
        feedback.findViewById(R.id.feedback_layout_submit).performClick();
        // The form emptying its content field is what the test waits on; the stored text is then
        // the last row, because it was just appended.
        TestSupport.idleUntil(() -> content.length() == 0);
        JsonArray stored = Backend.get().table("feedback");
        assertEquals(text, stored.get(stored.size() - 1).getAsJsonObject().get("content").getAsString());
    }
}
