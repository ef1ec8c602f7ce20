/*
 * Stand-in for the Hikvision VMS network SDK (com.hikvision.vmsnetsdk.VMSNetSDK): only what the app
 * calls. It makes no network call: the platform address the app names is never contacted, and a
 * login succeeds when a user name and a password are given.
 */
package com.hikvision.vmsnetsdk;

public class VMSNetSDK {

    private static VMSNetSDK instance;

    private VMSNetSDK() {
    }

    public static synchronized VMSNetSDK getInstance() {
        if (instance == null) {
            instance = new VMSNetSDK();
        }
        return instance;
    }

    /** Signs in to the platform at servAddr; true when name and password are not empty. */
    public boolean login(String servAddr, String userName, String password, String macAddress, ServInfo servInfo) {
        return servAddr != null && servAddr.length() > 0
                && userName != null && userName.length() > 0
                && password != null && password.length() > 0
                && servInfo != null;
    }
}
