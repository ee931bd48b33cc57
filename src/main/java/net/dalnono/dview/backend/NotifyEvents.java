/*
 * Integer codes for notification events: connection states at 0 to 2, a default at 100,
 * application events from 101 to 116, a log update at 500, and running and emergency codes at the
 * top.
 */
package net.dalnono.dview.backend;

public class NotifyEvents {
	public static int HEARTBEAT   = 0;
	public static int CONNECT     = 1;
	public static int DISCONNECT  = 2;
	
	public static int DEFAULT = 100;
	
	public static int AUTH_LOGIN          = 101;
	public static int AUTH_LOGOUT         = 102;
	
	public static int UPDATE_START        = 103;
	public static int UPDATE_END          = 104;
	
	public static int ENTERPRISE_REG      = 105;
	public static int PRODUCT_KEY         = 106;
	
	public static int UPDATE_MISMATCH     = 107;
	
	public static int TARE_ALERT          = 108;
	
	public static int HARDKILL_START      = 109;
	public static int HARDKILL_END        = 110;
	
	public static int SPOT_MONITOR        = 111;
	
	public static int TICKET_COUNT_ALERT  = 112;
	
	public static int EXTERNAL_DRIVE_EVENT = 113;
	
	public static int UPDATE_NONE         = 114;
	public static int UPDATE_FAILED       = 115;
	public static int UPDATE_PHASE2       = 116;
	
	public static int LOG_UPDATE          = 500;
	
	public static int RUNNING   = 9998;
	public static int EMERGENCY = 9999;
}
