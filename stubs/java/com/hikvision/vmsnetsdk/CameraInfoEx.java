/* Stand-in for the Hikvision VMS SDK's CameraInfoEx (com.hikvision.vmsnetsdk): the camera details kept by the app. */
package com.hikvision.vmsnetsdk;

public class CameraInfoEx {
}
