/*
 * Integer codes for four viewer kinds, held in public non-final static fields.
 */
package net.dalnono.dview;

public class VIEWER_TYPE {
	public static int DVIEW = 0;
	public static int DSX = 1;
	public static int LVIEW = 2;
	public static int SVIEW = 3;
}
