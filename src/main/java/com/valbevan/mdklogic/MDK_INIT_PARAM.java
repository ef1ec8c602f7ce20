/*
 * Holds server and status codes plus server id, port and login command fields. The server codes
 * match LogicJni's MDK_SERVER_ values, and offline is 2 here as well.
 */
package com.valbevan.mdklogic;

public class MDK_INIT_PARAM {
	public static final int MDKDLL_SERVER_UNKNOWN 		= 0x00;
	public static final int MDKDLL_SERVER_CMS 			= 0x01;
	public static final int MDKDLL_SERVER_DMS 			= 0x02;
	
	public static final int MDKDLL_STATUS_UNKNOWN 		= 0x00;
	public static final int MDKDLL_STATUS_ONLINE 		= 0x01;
	public static final int MDKDLL_STATUS_OFFLINE 		= 0x02;
	
	public String  serverid = "";
	public int  serverPort   = 0;
	public int  loginCmd     = 0;
}
