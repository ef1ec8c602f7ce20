/* Stand-in for the Hikvision VMS SDK's ServInfo (com.hikvision.vmsnetsdk): the server info a login fills. */
package com.hikvision.vmsnetsdk;

public class ServInfo {
}
