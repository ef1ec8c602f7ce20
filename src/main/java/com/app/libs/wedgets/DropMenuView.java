/*
 * The view stacks the tab row, a one-pixel grey line and a container that takes the rest of the
 * height. setDropDownMenu fills the tab row and layers the container as content, then a dimming
 * mask, then a frame holding every popup view; switchMenu and closeMenu keep current_tab_position,
 * the tab text colours and the visibility of mask and frame in step. Popup view k belongs to the
 * tab at child index 2k.
 */
package com.app.libs.wedgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Drop-down filter menu: a row of tabs over the content view; a tab opens its own popup view over
 * the content and a tap on the dimmed rest closes it. The tab row holds the tabs with dividers
 * between them, so tab n sits at child index 2n, and that index is what the tab listener gets and
 * what setOtherTabText takes.
 */
public class DropMenuView extends LinearLayout {

    /**
     * Called when a tap opens a tab, also when it switches from another open tab; a tap that
     * closes the menu does not call it.
     */
    public interface TabClickListener {
        void ChooseClick(int clickTabIndex);
    }

    private static final int TEXT_SELECTED = Color.parseColor("#2E7D32");
    private static final int TEXT_UNSELECTED = Color.parseColor("#333333");

    private final LinearLayout tabMenuView;
    private final FrameLayout containerView;
    /**
     * popupMenuViews and maskView are created by setDropDownMenu and stay null before its first
     * call.
     */
    private FrameLayout popupMenuViews;
    private View maskView;
    /** Child index of the open tab in tabMenuView, -1 while the menu is closed. */
    private int current_tab_position = -1;
    private TabClickListener tabClickListener;

    public DropMenuView(Context context) {
        this(context, null);
    }

    public DropMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(Color.WHITE);
        addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        containerView = new FrameLayout(context);
        // MATCH_PARENT here fills the height left under the tab row and line.
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * One tab per text, each opening the popup view of the same position; contentView fills the rest.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        // Checked before anything is removed, so a mismatch leaves the current menu as it was.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("tabTexts.size() should be equal popupViews.size()");
        }
        // Calling again rebuilds the menu from scratch; old tabs, content, mask and popups are all
        // dropped.
        tabMenuView.removeAllViews();
        for (int i = 0; i < tabTexts.size(); i++) {
            // A divider follows every tab but the last: three texts give tab, divider, tab,
            // divider, tab, so the tabs sit at indexes 0, 2 and 4.
            addTab(tabTexts.get(i), i < tabTexts.size() - 1);
        }
        containerView.removeAllViews();
        containerView.addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        maskView = new View(getContext());
        maskView.setBackgroundColor(Color.parseColor("#88888888"));
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        // Adding order sets drawing order: the mask goes over the content, and the popup frame,
        // added next, over the mask.
        containerView.addView(maskView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setBackgroundColor(Color.WHITE);
        popupMenuViews.setVisibility(GONE);
        for (View popup : popupViews) {
            popup.setVisibility(GONE);
            // Popups wrap their height, so the mask shows below the open one and catches the
            // closing tap.
            popupMenuViews.addView(popup, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        containerView.addView(popupMenuViews, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The old tab views are gone, so no tab counts as open.
        current_tab_position = -1;
    }

    private void addTab(String text, boolean withDivider) {
        final TextView tab = new TextView(getContext());
        // Width 0 with weight 1 shares the row equally between tabs.
        tab.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(TEXT_UNSELECTED);
        int pad = dp(12);
        tab.setPadding(dp(5), pad, dp(5), pad);
        tab.setText(text);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(tab);
            }
        });
        tabMenuView.addView(tab);
        // Dividers are one pixel wide and inset 10dp top and bottom.
        if (withDivider) {
            View divider = new View(getContext());
            LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
            params.topMargin = dp(10);
            params.bottomMargin = dp(10);
            divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
            tabMenuView.addView(divider, params);
        }
    }

    /**
     * Opens the tapped tab's popup, or closes the menu when that tab is already open.
     */
    private void switchMenu(View target) {
        // Steps by 2 to visit tabs only; the cast holds because dividers sit at odd indexes.
        for (int i = 0; i < tabMenuView.getChildCount(); i = i + 2) {
            TextView tab = (TextView) tabMenuView.getChildAt(i);
            if (target != tab) {
                tab.setTextColor(TEXT_UNSELECTED);
                continue;
            }
            // The open tab tapped again closes the menu and returns before the listener is called.
            if (current_tab_position == i) {
                closeMenu();
                return;
            }
            // Switching from one open tab to another skips closeMenu: the mask and frame stay up
            // and only the frame's children change.
            current_tab_position = i;
            tab.setTextColor(TEXT_SELECTED);
            popupMenuViews.setVisibility(VISIBLE);
            maskView.setVisibility(VISIBLE);
            for (int j = 0; j < popupMenuViews.getChildCount(); j++) {
                // Popup index is the child index halved, e.g. the tab at child index 4 shows popup
                // 2.
                popupMenuViews.getChildAt(j).setVisibility(j == i / 2 ? VISIBLE : GONE);
            }
        }
        if (tabClickListener != null && current_tab_position != -1) {
            tabClickListener.ChooseClick(current_tab_position);
        }
    }

    /**
     * Sets the text of the open tab.
     */
    public void setTabText(String text) {
        if (current_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(current_tab_position)).setText(text);
        }
    }

    /**
     * Sets the text of the tab at that child index of the tab row (0, 2, 4, ...).
     */
    public void setOtherTabText(String text, int tabIndex) {
        // getChildAt gives null beyond the row, and instanceof rejects null and dividers, so an
        // odd or out-of-range index changes nothing.
        View tab = tabMenuView.getChildAt(tabIndex);
        if (tab instanceof TextView) {
            ((TextView) tab).setText(text);
        }
    }

    public void closeMenu() {
        // A no-op when closed; the popup children keep their visibility, which switchMenu resets
        // on the next open.
        if (current_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(current_tab_position)).setTextColor(TEXT_UNSELECTED);
            popupMenuViews.setVisibility(GONE);
            maskView.setVisibility(GONE);
            current_tab_position = -1;
        }
    }

    public void addTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density, truncating the fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
