/* Stand-in for the Hikvision VMS SDK's RealPlayURL (com.hikvision.vmsnetsdk): the live stream address of a camera. */
package com.hikvision.vmsnetsdk;

public class RealPlayURL {

    private String url1;

    public String getUrl1() {
        return url1;
    }
}
