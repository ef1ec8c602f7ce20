/*
 * Sensor status for onSensorStatus, keyed by device id and numeric sensor id.
 */
package com.valbevan.mdklogic;

public class MDK_SensorStatus {
	public String szDeviceId;
    public int sensorId;
    public int status;
}
