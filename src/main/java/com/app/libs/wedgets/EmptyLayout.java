/*
 * Inflates three state views in the constructor and adds them as its own children, then takes at
 * most one content view. showOnly makes at most one of them visible, and the show methods then set
 * this layout's own visibility. The content view is toggled only while it is a direct child; with
 * the ListView constructor it stays in its own parent and the ListView's empty-view handling
 * decides when this layout is seen.
 */
package com.app.libs.wedgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.app.libs.wedgets.emptyview.EmptyView;
import com.elneria.ppt.gardener.R;

/**
 * Shows the state of a list that has nothing to show yet: loading, error (with a retry button)
 * or empty. It is either placed in a layout (then a child it holds is the content, and without
 * one "content" means it hides itself), or made for a ListView, where it becomes that list's
 * empty view beside it, so the list hides it as soon as it has rows.
 */
public class EmptyLayout extends FrameLayout implements EmptyView {
    private View contentView;
    private View loadingView;
    private View errorView;
    private View emptyView;
    /**
     * Kept so a later setErrorView can wire the same listener to the new view's retry button.
     */
    private View.OnClickListener errorButtonClickListener;

    public EmptyLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated against this FrameLayout for its layout params but not attached; replace adds
        // them.
        setLoadingView(inflater.inflate(R.layout.empty_layout_loading, this, false));
        setErrorView(inflater.inflate(R.layout.empty_layout_error, this, false));
        setEmptyView(inflater.inflate(R.layout.empty_layout_empty, this, false));
        // Starts with every state view hidden.
        showOnly(null);
    }

    public EmptyLayout(Context context, ListView listView) {
        this(context);
        contentView = listView;
        ViewGroup parent = (ViewGroup) listView.getParent();
        if (parent != null) {
            // Placed right after the list in its parent with the list's layout params; with no
            // parent yet it is not added at all.
            parent.addView(this, parent.indexOfChild(listView) + 1, listView.getLayoutParams());
        }
        listView.setEmptyView(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // State views were added by the constructor before the XML children, so the first other
        // child is taken as content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != loadingView && child != errorView && child != emptyView) {
                contentView = child;
                break;
            }
        }
    }

    private boolean holdsContent() {
        return contentView != null && contentView.getParent() == this;
    }

    private void showOnly(View state) {
        if (loadingView != null) loadingView.setVisibility(state == loadingView ? VISIBLE : GONE);
        if (errorView != null) errorView.setVisibility(state == errorView ? VISIBLE : GONE);
        if (emptyView != null) emptyView.setVisibility(state == emptyView ? VISIBLE : GONE);
        // Content is visible only when no state view is requested.
        if (holdsContent()) contentView.setVisibility(state == null ? VISIBLE : GONE);
    }

    @Override
    public void showContent() {
        showOnly(null);
        // Without held content this layout hides itself entirely.
        setVisibility(holdsContent() ? VISIBLE : GONE);
    }

    @Override
    public void showLoading() {
        showOnly(loadingView);
        setVisibility(VISIBLE);
    }

    @Override
    public void showError() {
        showOnly(errorView);
        setVisibility(VISIBLE);
    }

    @Override
    public void showEmpty() {
        showOnly(emptyView);
        setVisibility(VISIBLE);
    }

    public void setErrorButtonClickListener(View.OnClickListener listener) {
        errorButtonClickListener = listener;
        // When the error view has no view with the retry id, the listener is only stored.
        View button = errorView == null ? null : errorView.findViewById(R.id.empty_layout_retry);
        if (button != null) button.setOnClickListener(listener);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Nullable
    @Override
    public View getLoadingView() {
        return loadingView;
    }

    @Nullable
    @Override
    public View getErrorView() {
        return errorView;
    }

    @Nullable
    @Override
    public View getEmptyView() {
        return emptyView;
    }

    @Override
    public void setLoadingView(@NonNull View view) {
        loadingView = replace(loadingView, view);
    }

    @Override
    public void setErrorView(@NonNull View view) {
        errorView = replace(errorView, view);
        // The new error view gets the stored retry listener.
        if (errorButtonClickListener != null) setErrorButtonClickListener(errorButtonClickListener);
    }

    @Override
    public void setEmptyView(@NonNull View view) {
        emptyView = replace(emptyView, view);
    }

    private View replace(View old, View view) {
        // The new view takes over the old one's visibility, GONE when there was none, so a state
        // showing before the swap keeps showing.
        int visibility = old == null ? GONE : old.getVisibility();
        if (old != null) removeView(old);
        view.setVisibility(visibility);
        // Added last, so it draws above the content and earlier children.
        addView(view);
        return view;
    }
}
