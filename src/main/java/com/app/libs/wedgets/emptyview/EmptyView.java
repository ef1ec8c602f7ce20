/*
 * Contract for a container that switches between content, loading, error and empty states. It also
 * lets callers read or replace the view used for each state.
 */
package com.app.libs.wedgets.emptyview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public interface EmptyView {
    /**
     * show content.
     */
    void showContent();

    /**
     * show loading state.
     */
    void showLoading();

    /**
     * show error state.
     */
    void showError();

    /**
     * show empty state.
     */
    void showEmpty();

    View getContentView();

    /**
     * Annotated nullable, like the error and empty getters, so callers must check the result.
     */
    @Nullable
    View getLoadingView();

    @Nullable
    View getErrorView();

    @Nullable
    View getEmptyView();

    void setLoadingView(@NonNull View loadingView);

    void setErrorView(@NonNull View errorView);

    void setEmptyView(@NonNull View emptyView);
}
