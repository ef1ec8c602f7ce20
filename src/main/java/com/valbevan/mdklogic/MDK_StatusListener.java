/*
 * Server status callback passed to MDK_Init: a server type code and an on/off value.
 */
package com.valbevan.mdklogic;

public interface MDK_StatusListener {
    void onStatus(int severType, int onOff);
}
