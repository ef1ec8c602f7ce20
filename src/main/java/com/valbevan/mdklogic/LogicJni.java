/*
 * Java side of the native MDKLogic library. It loads the library when the class is first used,
 * hands out one lazily created instance, and declares the native calls together with the integer
 * codes they take and return. Query calls take listener objects, and results are handed to those
 * listeners. Play sessions are referred to by an int play handle in the stop, pause and reposition
 * calls.
 */
package com.valbevan.mdklogic;

public class LogicJni {

	/**
	 * Error codes -1 to -7; the MDK_ERROR_ group below repeats these values under another prefix,
	 * so names from either group compare equal.
	 */
	public static final int MDK_ERRCODE_ERROR = -1;
	public static final int MDK_ERRCODE_NETWORK = -2;
	public static final int MDK_ERRCODE_USERPWD = -3;
	public static final int MDK_ERRCODE_USER_LOCKED = -4;
	public static final int MDK_ERRCODE_NODATA = -5;
	public static final int MDK_ERRCODE_REFUSE = -6;
	public static final int MDK_ERRCODE_NOSUPPORT = -7;

	/**
	 * 0 and 1 here equal MDK_ERRCODE_SUCCESS and MDK_ERRCODE_READY, which are declared further
	 * down.
	 */
	public static final int MDK_ERROR_SUCCESS = 0;
	public static final int MDK_ERROR_READY = 1;
	public static final int MDK_ERROR_ERROR = -1;
	public static final int MDK_ERROR_NETWORK = -2;
	public static final int MDK_ERROR_USERPWD = -3;
	public static final int MDK_ERROR_USER_LOCKED = -4;
	public static final int MDK_ERROR_NODATA = -5;
	public static final int MDK_ERROR_REFUSE = -6;
	public static final int MDK_ERROR_NOSUPPORT = -7;

	/**
	 * Separate error range from -2990 to -2999, one code apart, which does not overlap the -1 to
	 * -7 codes; MDK_ERROR_SUC is negative too, so it is not equal to MDK_ERROR_SUCCESS.
	 */
	public static final int MDK_ERROR_DATA = -2990;
	public static final int MDK_ERROR_NONSUPPORT = -2991;
	public static final int MDK_ERROR_SUC = -2992;
	public static final int MDK_ERROR_PARAM = -2993;
	public static final int MDK_ERROR_SERVER = -2994;
	public static final int MDK_ERROR_ABNORMAL = -2995;
	public static final int MDK_ERROR_DISCONNECT = -2996;
	public static final int MDK_ERROR_TIMEOUT = -2997;
	public static final int MDK_ERROR_CONFLICT = -2998;
	public static final int MDK_ERROR_FAILED = -2999;

	/**
	 * Record source selectors start at 1, and 1 means all sources, as the MDK_QueryRecord comment
	 * states.
	 */
	public static final int MDK_SOURCE_ALL = 0x01;
	public static final int MDK_SOURCE_DEVICE = 0x02;
	public static final int MDK_SOURCE_CENTER = 0x03;

	public static final int MDK_IOT_IOTYPE_UNKNOWN = 0x00;
	public static final int MDK_IOT_IOTYPE_ANALOG = 0x01;
	public static final int MDK_IOT_IOTYPE_SMARTSENSOR = 0x02;

	public static final int MDK_CALLTYPE_UNKNOWN = 0x00;
	public static final int MDK_CALLTYPE_FACEPIC = 0x01;
	public static final int MDK_CALLTYPE_SENSORALARM = 0x02;
	public static final int MDK_CALLTYPE_DEVSTATUS = 0x03;
	public static final int MDK_CALLTYPE_SENSORSTATUS = 0x04;

	/**
	 * MDK_SERVER_OFFLINE continues this status numbering with 2, despite its SERVER prefix.
	 */
	public static final int MDK_STATUS_UNKNOWN = 0x00;
	public static final int MDK_STATUS_ONLINE = 0x01;
	public static final int MDK_SERVER_OFFLINE = 0x02;

	/**
	 * Same values as VIDEOFRAME_TYPE_I and VIDEOFRAME_TYPE_P further down.
	 */
	public static final int VFRAME_TYPE_I = 0x00;
	public static final int VFRAME_TYPE_P = 0x01;

	/**
	 * Codes 0 to 3; MDK_PointValuePairInfo and MDK_IotValuePair each carry an nValueType field
	 * beside their int, floating and string value fields.
	 */
	public static final int MDK_VALUE_TYPE_Int = 0x00;
	public static final int MDK_VALUE_TYPE_Double = 0x01;
	public static final int MDK_VALUE_TYPE_Char = 0x02;
	public static final int MDK_VALUE_TYPE_Bool = 0x03;

	/**
	 * Same numbering as MDK_INIT_PARAM's MDKDLL_SERVER_ codes.
	 */
	public static final int MDK_SERVER_UNKNOWN = 0x00;
	public static final int MDK_SERVER_CMS = 0x01;
	public static final int MDK_SERVER_DMS = 0x02;

	public static final int MDK_ALL_TYPE = 0x01;
	public static final int MDK_ALARM_TYPE = 0x02;

	/**
	 * Record type codes 3 to 6, declared out of numeric order; the MDK_QueryRecord comment gives 1
	 * as the value for all types.
	 */
	public static final int MDK_CARDRECORD_TYPE 	    = 0x05;
	public static final int MDK_MOVECHECK_TYPE 		    = 0x03;
	public static final int MDK_HANDRECORD_TYPE 		= 0x04;
	public static final int MDK_TIMERECORD_TYPE		    = 0x06;

	public static final int MDK_CHL_UNKNOWN = 0x00;
	public static final int MDK_CHL_VIDEO = 0x01;
	public static final int MDK_CHL_ALARMIN = 0x02;
	public static final int MDK_CHL_ALARMOUT = 0x03;
	public static final int MDK_CHL_TALK = 0x04;
	
	/**
	 * Stream index 0 is main and 1 to 3 are the Flux streams; NETSTREAM_TYPE_MAIN and
	 * NETSTREAM_TYPE_SUB1 repeat 0 and 1.
	 */
	public static final int MDK_Stream_Main 					 = 0x00;
	public static final int MDK_Stream_Flux1 					 = 0x01;
	public static final int MDK_Stream_Flux2 					 = 0x02;
	public static final int MDK_Stream_Flux3 					 = 0x03;

	/**
	 * MDK_StartRealplay takes a boolean bTcp rather than one of these codes.
	 */
	public static final int MDK_Net_TCP 					     = 0x00;
	public static final int MDK_Net_UDP 					     = 0x01;
	
	public static final int MDK_Data_Unknown 					 = 0x00;
	public static final int MDK_Data_Text 						 = 0x01;
	public static final int MDK_Data_Stream 					 = 0x02;
	public static final int MDK_Data_Audio 						 = 0x03;
	public static final int MDK_Data_Video 						 = 0x04;

	/**
	 * Duplicates MDK_ERROR_READY and MDK_ERROR_SUCCESS.
	 */
	public static final int MDK_ERRCODE_READY = 1;
	public static final int MDK_ERRCODE_SUCCESS = 0;
	
	public static final int VIDEO_ENCODE_TYPE_H264				 = 0x00;
	public static final int VIDEO_ENCODE_TYPE_H265 				 = 0x01;
	
	public static final int VIDEOFRAME_TYPE_I                    = 0x00;
	public static final int VIDEOFRAME_TYPE_P                    = 0x01;
	
	/**
	 * Pixel format codes start at 0x0a, so they do not overlap the 0 and 1 encode and frame type
	 * codes above.
	 */
	public static final int PIX_FMT_YUV420P 					 = 0x0a;
	public static final int PIX_FMT_RGBA 						 = 0x0b;
	public static final int PIX_FMT_RGB 						 = 0x0c;
	
	/**
	 * PLAYCTRL_ and PLAYBACK_CTRL_ map one to one over the values 0 to 4.
	 */
	public static final int PLAYCTRL_PLAY 					     = 0x00;
	public static final int PLAYCTRL_PAUSE 						 = 0x01;
	public static final int PLAYCTRL_SLOW 						 = 0x02;
	public static final int PLAYCTRL_FAST 						 = 0x03;
	public static final int PLAYCTRL_VERY_FAST 					 = 0x04;
	
	public static final int PLAYBACK_CTRL_PLAY 					 = 0x00;
	public static final int PLAYBACK_CTRL_PAUSE 				 = 0x01;
	public static final int PLAYBACK_CTRL_SLOW 					 = 0x02;
	public static final int PLAYBACK_CTRL_FAST 					 = 0x03;
	public static final int PLAYBACK_CTRL_VERY_FAST 			 = 0x04;
	
	public static final int NETSTREAM_TYPE_MAIN                  = 0x00;
	public static final int NETSTREAM_TYPE_SUB1                  = 0x01;
	
	static {
		// The load failure is only printed and not rethrown, so the class still loads, and any
		// native call made later throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("MDKLogic");
		} catch (UnsatisfiedLinkError e) {
			System.out.println("loadLibrary(API)," + e.getMessage());
		}
	}

	/**
	 * Set on the first instance() call and returned from then on.
	 */
	private static LogicJni _slogic = null;

	/**
	 * The private constructor makes this the only way to get an object; the first call creates it
	 * and later calls return the same one.
	 */
	public static LogicJni instance() {
		if (_slogic == null)
			_slogic = new LogicJni();

		return _slogic;
	}

	private LogicJni() {

	}

	/**
	 * Takes the listener that reports server type and on/off changes, and returns an int status
	 * code.
	 */
	public native int MDK_Init(MDK_StatusListener pStatusListenerCallback);

	/**
	 * host and port select the server, and name and pwd are the login credentials;
	 * MDK_ERROR_USERPWD and MDK_ERROR_USER_LOCKED name login failures.
	 */
	public native int MDK_Connect(String host, int port, String name,
			String pwd);

	public native int MDK_Discon();

	public native int MDK_CleanUp();

	/**
	 * Returns nothing, so there is no status to check. Each callback includes dwHandle, device id
	 * and channel, so one listener can tell concurrent play sessions apart.
	 */
	public native void MDK_SetStreamCallback(
			MDK_StreamDataListener pStreamDataCallback);

	/**
	 * Registers the receiver for device, channel and sensor status, point value, face picture and
	 * promotion events.
	 */
	public native void MDK_SetCallback(
			MDK_AllTypeListener pAllTypeListenerCallback);

	public native int MDK_QueryDevList(MDK_DevInfoListener pDevInfoCallback,
			int nType);

	public native int MDK_QueryDevInfo(String pcDeviceId,
			MDK_DevInfoListener pDevInfoCallback);

	/**
	 * nSesssionID keeps its spelling from the native signature.
	 */
	public native int MDK_QueryDevChannelInfo(String pcDeviceId,
			MDK_ChannelInfoListener pChannelCallback, int nSesssionID);

	public native int MDK_QueryDevStatus(String pcDeviceId);
	
	public native int MDK_QueryDevIotStatus(String pcDeviceId,
			int nMsgSession);

	public native int MDK_QueryChlStatus(String pcDeviceId,
			int nChannelIndex);

	public native int MDK_QuerySensorList(String pcDeviceId,
			MDK_SensorInfoListener pSensorCallback, int nMsgSession);

	public native int MDK_QuerySensorStatus(String pcDeviceId,
			int nChannelIndex);

	public native int MDK_QueryMeasurePointList(String pcDeviceId,
			int nMeasurePointID, MDK_MeasurePointInfoListener pMeasurePointCallback,
			int nMsgSession);

	/**
	 * stTime is passed as a string, and the readings go to pPointValueCallback.
	 */
	public native int MDK_GetMeasurePointValue(String pcDeviceId,
			int nMeasurePointID, String stTime, int nType,
			MDK_PointValuePairInfoListener pPointValueCallback, int nMsgSession);

	/**
	 * The new value is sent as an XML string in pcValueXML.
	 */
	public native int MDK_SetMeasurePointValue(String pcValueXML,
			int nMeasurePointID, MDK_PointValuePairInfoListener pPointValueCallback,
			int nMsgSession);

	public native int MDK_QueryPromotion(String szDeviceID);

	/**
	 * bSubscribe switches alarm and state subscription on or off for every device id in
	 * pStrDeviceID.
	 */
	public native void MDK_SubscribeAlarmAndState(boolean bSubscribe,
			String[] pStrDeviceID);

	/**
	 * nRecordType (1 all) and nSource (1 all) filter the records, nCount bounds how many are
	 * returned, and each record is delivered through pfnCallback.
	 */
	public native int MDK_QueryRecord(String szDeviceId, int nChlNo,
			int nRecordType, MDK_PlayTime stBeginTime, MDK_PlayTime stEndTime,
			int nSource, MDK_RecordListener pfnCallback, int nCount);
		
	/**
	 * bTcp chooses the transport, iStreamType is one of the MDK_Stream_ indexes, and nTimeout
	 * bounds the start.
	 */
	public native int MDK_StartRealplay(String szDeviceId,
			int iChannel, int iStreamType, boolean bTcp, int nTimeout);

	public native int MDK_StopRealplay(int mPlayHandle);

	/**
	 * Takes both a time window and an MDK_Record in pRec; bUseVideoWnd and bPlayAudio select video
	 * window use and audio output.
	 */
	public native int MDK_StartPlayback(String szDeviceId, int iChannel, 
			MDK_PlayTime stBeginTime, MDK_PlayTime stEndTime, int iStreamType, 
			MDK_Record pRec , boolean bUseVideoWnd , boolean bPlayAudio, int nTimeout);
	
	public native int MDK_StopPlayback(int mPlayHandle);

	/**
	 * true pauses and false resumes the session given by mPlayHandle.
	 */
	public native int MDK_PausePlayback(int mPlayHandle, boolean bPause);
	
	/**
	 * Moves the playback session to the time in pstCtrlTime.
	 */
	public native int MDK_ReposPlayback(int mPlayHandle, MDK_PlayTime pstCtrlTime);
}
