package com.app.libs.wedgets.dialog;

/**
 * 用来控制Dialog相关操作
 */
public interface DialogControl {
    /**
     * 显示默认的对话框
     */
    void showWaitDialog();

    /**
     * 根据string资源显示对话框
     *
     * @param resid 支持带format的字符串
     */
    void showWaitDialog(int resid);

    /**
     * 根据参数显示对话框
     *
     * @param content 显示内容
     */
    void showWaitDialog(String content);

    /**
     * 隐藏等待对话框
     */
    void hideWaitDialog();
}
