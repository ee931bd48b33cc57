package net.dalnono.dview.common;

/**
 * Checks of typed network addresses
 */
public class InternetAddress {
	/**
	 * True for a dotted IPv4 address: four numbers from 0 to 255 of at most three digits
	 */
	public static boolean isValid(String sIP) {
		if (sIP == null)
			return false;
		String[] rgsPart = sIP.trim().split("\\.", -1);
		if (rgsPart.length != 4)
			return false;
		for (String sPart : rgsPart) {
			if (!sPart.matches("[0-9]{1,3}") || Integer.parseInt(sPart) > 255)
				return false;
		}
		return true;
	}
}
