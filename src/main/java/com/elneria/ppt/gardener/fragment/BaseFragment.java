package com.elneria.ppt.gardener.fragment;

import android.support.v4.app.Fragment;

import com.app.libs.wedgets.dialog.DialogControl;

/**
 * Base of the attendance list fragments: the wait dialog is the host activity's (BaseActivity
 * implements DialogControl); without such a host nothing is shown.
 */
public class BaseFragment extends Fragment implements DialogControl {

    /**
     * The host is looked up on every call. Before attach or after detach getActivity() is null,
     * the instanceof check fails, and the dialog calls do nothing.
     */
    private DialogControl host() {
        return getActivity() instanceof DialogControl ? (DialogControl) getActivity() : null;
    }

    @Override
    public void showWaitDialog() {
        DialogControl host = host();
        if (host != null) host.showWaitDialog();
    }

    @Override
    public void showWaitDialog(int resid) {
        DialogControl host = host();
        if (host != null) host.showWaitDialog(resid);
    }

    @Override
    public void showWaitDialog(String content) {
        DialogControl host = host();
        if (host != null) host.showWaitDialog(content);
    }

    @Override
    public void hideWaitDialog() {
        DialogControl host = host();
        if (host != null) host.hideWaitDialog();
    }
}
