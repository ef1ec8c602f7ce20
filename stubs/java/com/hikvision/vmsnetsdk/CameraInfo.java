/* Stand-in for the Hikvision VMS SDK's CameraInfo (com.hikvision.vmsnetsdk): a camera known by its id. */
package com.hikvision.vmsnetsdk;

public class CameraInfo {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
