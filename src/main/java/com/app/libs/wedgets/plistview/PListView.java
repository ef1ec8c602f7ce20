/*
 * Drives both gestures from onTouchEvent. A finger moving near the top resizes the header's
 * content view, and a finger moving at the bottom is added up in pullUp. The release then decides
 * whether to call startRefresh or startLoadMore. The refreshing and loading flags guard each other
 * and the entry points, so a new request waits until stopRefresh or stopLoadMore clears its flag.
 * The list also registers itself as its own scroll listener so it can load when scrolling stops at
 * the end.
 */
package com.app.libs.wedgets.plistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elneria.ppt.gardener.R;

/**
 * A ListView with pull-to-refresh and load-more. Pulling the top of the list down past the
 * header's height and letting go asks for a refresh; at the end of the list a footer asks for the
 * next page when tapped, pulled up, or reached by scrolling. Each request goes to the
 * {@link IPListViewListener} once, until the screen calls {@link #stopRefresh()} /
 * {@link #stopLoadMore()}. The header is always row 0, so item positions start at 1.
 */
public class PListView extends ListView implements AbsListView.OnScrollListener {

    public interface IPListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Finger travel per pixel the header (or the pull-up) grows. */
    private static final float DRAG_RATE = 1.8f;

    private IPListViewListener listener;

    private final View headerContent;
    private final TextView headerHint;
    private final View headerProgress;
    /**
     * Full header height, read from the layout's fixed height before the header is collapsed. It
     * is the threshold both for refresh and for pull-up.
     */
    private final int headerHeight;
    private boolean refreshEnabled = true;
    private boolean refreshing;

    private final View footer;
    private final View footerContent;
    private final TextView footerHint;
    private final View footerProgress;
    private boolean footerAdded;
    private boolean loadEnabled;
    private boolean loading;

    /**
     * -1 means no touch is being followed. A MOVE that arrives without a DOWN starts from its own
     * position, so its first step is zero.
     */
    private float lastY = -1;
    /**
     * Pixels the list has been pulled up while its last row was showing, already divided by
     * DRAG_RATE.
     */
    private float pullUp;

    public PListView(Context context) {
        this(context, null);
    }

    public PListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.plistview_header, this, false);
        headerContent = header.findViewById(R.id.plistview_header_content);
        headerHint = header.findViewById(R.id.plistview_header_hint);
        headerProgress = header.findViewById(R.id.plistview_header_progress);
        headerHeight = headerContent.getLayoutParams().height;
        setHeaderHeight(0);
        addHeaderView(header, null, false);

        footer = inflater.inflate(R.layout.plistview_footer, this, false);
        footerContent = footer.findViewById(R.id.plistview_footer_content);
        footerHint = footer.findViewById(R.id.plistview_footer_hint);
        footerProgress = footer.findViewById(R.id.plistview_footer_progress);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setPullLoadEnable(false);
        // Calls the superclass directly so the list itself receives scroll-state changes.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Adds the footer once, with the first adapter, so later adapter changes do not stack more
        // footers.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IPListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
        // While a refresh runs the header is left open until stopRefresh collapses it.
        if (!enable && !refreshing) setHeaderHeight(0);
    }

    /**
     * Shows the "more" footer, or hides it and ends a running load (a screen turns it off when a
     * page comes back shorter than asked, i.e. there is no more).
     */
    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        if (enable) {
            footerContent.setVisibility(VISIBLE);
            showFooterIdle();
        } else {
            loading = false;
            footerContent.setVisibility(GONE);
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            // Cleared before collapsing so that setHeaderHeight resets the hint and hides the
            // progress.
            refreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            showFooterIdle();
        }
    }

    private void showFooterIdle() {
        footerHint.setText(R.string.plistview_footer_more);
        footerProgress.setVisibility(GONE);
    }

    private void startRefresh() {
        // Set first: with refreshing true, setHeaderHeight leaves the loading hint and progress
        // alone.
        refreshing = true;
        setHeaderHeight(headerHeight);
        headerHint.setText(R.string.plistview_header_loading);
        headerProgress.setVisibility(VISIBLE);
        if (listener != null) listener.onRefresh();
    }

    private void startLoadMore() {
        // Only one request at a time: nothing loads while loading is disabled, a load is running,
        // or a refresh is running.
        if (!loadEnabled || loading || refreshing) return;
        loading = true;
        footerHint.setText(R.string.plistview_footer_loading);
        footerProgress.setVisibility(VISIBLE);
        if (listener != null) listener.onLoadMore();
    }

    private int getHeaderHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
        // Clamped at zero so that an upward drag past closed never gives a negative height.
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
        if (!refreshing) {
            headerProgress.setVisibility(GONE);
            // The hint switches to the ready text once the header is pulled past its full height,
            // e.g. above 120 px if the layout gives 120.
            headerHint.setText(height > headerHeight ? R.string.plistview_header_ready : R.string.plistview_header_normal);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) lastY = ev.getRawY();
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pulling at the top works only when refresh is allowed and idle. Once the header
                // is open, upward moves shrink it too. E.g. a 90 px downward move adds 50 px (90 /
                // 1.8). Returning true stops the list from scrolling, and setSelection(0) keeps
                // the header in view.
                if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || dy > 0)) {
                    setHeaderHeight((int) (getHeaderHeight() + dy / DRAG_RATE));
                    setSelection(0);
                    return true;
                }
                // At the last row an upward move (negative dy) grows pullUp; e.g. dy of -36 adds
                // 20.
                if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
                    pullUp -= dy / DRAG_RATE;
                }
                break;
            // Any other action, such as up or cancel, ends the gesture and acts on what was
            // pulled.
            default:
                lastY = -1;
                if (!refreshing && getHeaderHeight() > 0) {
                    // A release past full height starts a refresh; anything shorter springs back
                    // to zero.
                    if (refreshEnabled && getHeaderHeight() > headerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (pullUp > headerHeight) startLoadMore();
                pullUp = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads when scrolling stops with the last row visible and at least one real item. With
        // only the header and footer the count equals their sum, so nothing loads.
        if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
