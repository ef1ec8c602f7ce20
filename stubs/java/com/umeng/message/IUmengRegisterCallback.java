/* Stand-in for the Umeng push SDK (com.umeng.message), which is not served: the registration callback. */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
