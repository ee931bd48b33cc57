package net.dalnono.ffmpeg;

import java.io.Serializable;

/**
 * B2_EXT_LPR
 *  
 * bBinmask 	1 byte 	0H Bin type. 1: LPR data. 0:BCR data. Currently only LPR is supported.
 * bCameraNo 	1 byte 	01H Camera number. Per the user’s conﬁguration
 * bExtID 	1 byte 	01H Conventional values deﬁned in header ﬁle by Brickcom.
 * bExtSize 	1 byte 	20H Size of the extension.
 * bVersion 	1 byte 	0 Version for the extension.
 * bReserved 	1 bytes 	0 Padding byte, reserved for future release.
 * bReserved 	2 bytes 	0 Padding bytes, reserved for future release.
 * dwExtFlag 	4 bytes 	0 Reserved for future release.
 * bMatchedLPN 	16 bytes 	‘\0’ Append end character in ASCII.
 * bNumber 	16 bytes 	‘\0’ Append end character in ASCII.
 * fConf 	1 byte 	0 Conﬁdence.
 * bState  1 byte 0 State.
 * wDetectionTime  2 bytes 0 Detection time.
 * bP1x  1 byte 0 point1 X.
 * bP1y  1 byte 0 point1 Y.
 * bP2x  1 byte 0 point2 X.
 * bP2y  1 byte 0 point2 Y.
 * bP3x  1 byte 0 point3 X.
 * bP3y  1 byte 0 point3 Y.
 * bP4x  1 byte 0 point4 X.
 * bP4y  1 byte 0 point4 Y.
 * bRoiX  1 byte 0 ROI,x start;
 * bRoiY  1 byte 0 ROI,y start;
 * bRoiEx  1 byte 0 ROI,x end;
 * bRoiEy  1 byte 0 ROI,y end;
 * 
 */

public class B2_EXT_LPR implements Serializable
{
	/**
	 * State codes run 0 to 5. reset stores -1 instead, so a cleared record is never read as
	 * STATE_WAITING.
	 */
	public static final int STATE_WAITING = 0x00;
	public static final int STATE_DETECTING = 0x01;
	public static final int STATE_HIT = 0x02;
	public static final int STATE_MISS = 0x03;
	public static final int STATE_TIMEOUT = 0x04;
	public static final int STATE_SAMEPLATE = 0x05;
	
	private boolean fValid;
	
	private int bExtID;
	private int bVersion;
	
	/** 16 byte character field **/
	private String sLastHitLPN;
	
	/** 16 byte character field **/
	private String sLPN;
	
	private int bConfidence;
	
	private int bState;
	
	/**
	 * Raw value as received. No scaled getter applies to it.
	 */
	private int bDetectionTime;
	
	private int bP1x;
	private int bP1y;
	private int bP2x;
	private int bP2y;
	private int bP3x;
	private int bP3y;
	private int bP4x;
	private int bP4y;
	
	private int bRoiSx;
	private int bRoiSy;
	private int bRoiEx;
	private int bRoiEy;
	
	
	public B2_EXT_LPR()
	{
		reset();
	}
	
	/**
	 * Builds a cleared record, then overwrites it from lpr. A null lpr throws NullPointerException
	 * inside set.
	 */
	public B2_EXT_LPR(B2_EXT_LPR lpr)
	{
		this();
		this.set(lpr);
	}
	
	/**
	 * Copies field by field. The two plate strings are shared with lpr, which is harmless because
	 * String is immutable.
	 */
	public void set(B2_EXT_LPR lpr)
	{
		this.fValid = lpr.checkIsValid();
		this.bExtID = lpr.getExtID();
		this.bVersion = lpr.getVersion();
		this.sLastHitLPN = lpr.getLastHitLPN();
		this.sLPN = lpr.getLPN();
		this.bConfidence = lpr.getConfidence();
		this.bState = lpr.getState();
		this.bDetectionTime = lpr.getDetectionTime();
		this.bP1x = lpr.getP1x();
		this.bP1y = lpr.getP1y();
		this.bP2x = lpr.getP2x();
		this.bP2y = lpr.getP2y();
		this.bP3x = lpr.getP3x();
		this.bP3y = lpr.getP3y();
		this.bP4x = lpr.getP4x();
		this.bP4y = lpr.getP4y();
		this.bRoiSx = lpr.getRoiSx();
		this.bRoiSy = lpr.getRoiSy();
		this.bRoiEx = lpr.getRoiEx();
		this.bRoiEy = lpr.getRoiEy();
	}
	
	public void reset()
	{
		this.fValid = false;
		this.sLastHitLPN = "";
		this.sLPN = "";
		this.bConfidence = 0;
		// -1 lies outside the STATE_ codes and marks a record with no state received yet.
		this.bState = -1;
		this.bDetectionTime = 0;
		this.bP1x = 0;
		this.bP1y = 0;
		this.bP2x = 0;
		this.bP2y = 0;
		this.bP3x = 0;
		this.bP3y = 0;
		this.bP4x = 0;
		this.bP4y = 0;
		this.bRoiSx = 0;
		this.bRoiSy = 0;
		this.bRoiEx = 0;
		this.bRoiEy = 0;
	}
	
	public int getExtID()
	{
		return bExtID;
	}
	
	public void setExtID(int bExtID)
	{
		this.bExtID = bExtID;
	}
	
	public boolean checkIsValid()
	{
		return fValid;
	}
  
	public void setValid(boolean fValid)
	{
		this.fValid = fValid;
	}
	
	public int getVersion () {
		return bVersion;
	}
	
	public void setVersion(int bVersion) {
		this.bVersion = bVersion;
	}

	public String getLastHitLPN() {
		return sLastHitLPN;
	}
	
	public void setLastHitLPN(String sLastHitLPN) {
		this.sLastHitLPN = sLastHitLPN;
	}
	
	public String getLPN() {
		return sLPN;
	}
	
	public void setLPN(String sLPN) {
		this.sLPN = sLPN;
	}
	
	public int getConfidence() {
		return bConfidence;
	}
	
	public void setConfidence(int bConfidence) {
		this.bConfidence = bConfidence;
	}
	
	public int getState() {
		return bState;
	}
	
	public void setState(int bState) {
		this.bState = bState;
	}
	
	public int getDetectionTime() {
		return bDetectionTime;
	}
	
	public void setDetectionTime(int bDetectionTime) {
		this.bDetectionTime = bDetectionTime;
	}
	
	public int getRoiSx() {
		return bRoiSx;
	}
	
	/** Scales the 0..999 value to the given dimension. */
	public int getRoiSx(int dimension) {
		// The 0.5 makes the sum a double, so large inputs cannot overflow int, and the cast
		// truncates toward zero. Example: 500 with dimension 640 gives 500*640.5/999 = 320.57,
		// which becomes 320. 999 gives 640.5, which becomes 640.
		return (int) (bRoiSx*(dimension+0.5)/999);
	}
	
	public void setRoiSx(int bRoiSx) {
		this.bRoiSx = bRoiSx;
	}
	
	public int getRoiSy() {
		return bRoiSy;
	}
	
	public int getRoiSy(int dimension) {
		// Scales the same way as getRoiSx(int). For one dimension, all ROI edges land on the same
		// pixel grid.
		return (int) (bRoiSy*(dimension+0.5)/999);
	}
	
	public void setRoiSy(int bRoiSy) {
		this.bRoiSy = bRoiSy;
	}
	
	public int getRoiEx() {
		return bRoiEx;
	}
	
	public int getRoiEx(int dimension) {
		return (int) (bRoiEx*(dimension+0.5)/999);
	}
	
	public void setRoiEx(int bRoiEx) {
		this.bRoiEx = bRoiEx;
	}
	
	public int getRoiEy() {
		return bRoiEy;
	}
	
	public int getRoiEy(int dimension) {
		return (int) (bRoiEy*(dimension+0.5)/999);
	}
	
	public void setRoiEy(int bRoiEy) {
		this.bRoiEy = bRoiEy;
	}
	
	public int getP1x() {
		return bP1x;
	}
	
	public int getP1x(int dimension) {
		// The point getters use the ROI scaling, so for one frame size the four corners and the
		// ROI line up pixel for pixel.
		return (int) (bP1x*(dimension+0.5)/999);
	}
	
	public void setP1x(int bP1x) {
		this.bP1x = bP1x;
	}

	public int getP1y() {
		return bP1y;
	}
	
	public int getP1y(int dimension) {
		return (int) (bP1y*(dimension+0.5)/999);
	}
	
	public void setP1y(int bP1y) {
		this.bP1y = bP1y;
	}

	public int getP2x() {
		return bP2x;
	}
	
	public int getP2x(int dimension) {
		return (int) (bP2x*(dimension+0.5)/999);
	}
	
	public void setP2x(int bP2x) {
		this.bP2x = bP2x;
	}

	public int getP2y() {
		return bP2y;
	}
	
	public int getP2y(int dimension) {
		return (int) (bP2y*(dimension+0.5)/999);
	}
	
	public void setP2y(int bP2y) {
		this.bP2y = bP2y;
	}

	public int getP3x() {
		return bP3x;
	}
	
	public int getP3x(int dimension) {
		return (int) (bP3x*(dimension+0.5)/999);
	}
	
	public void setP3x(int bP3x) {
		this.bP3x = bP3x;
	}
	
	public int getP3y() {
		return bP3y;
	}
	
	public int getP3y(int dimension) {
		return (int) (bP3y*(dimension+0.5)/999);
	}
	
	public void setP3y(int bP3y) {
		this.bP3y = bP3y;
	}
	
	public int getP4x() {
		return bP4x;
	}
	
	public int getP4x(int dimension) {
		return (int) (bP4x*(dimension+0.5)/999);
	}
	
	public void setP4x(int bP4x) {
		this.bP4x = bP4x;
	}

	public int getP4y() {
		return bP4y;
	}
	
	public int getP4y(int dimension) {
		return (int) (bP4y*(dimension+0.5)/999);
	}
	
	public void setP4y(int bP4y) {
		this.bP4y = bP4y;
	}
	
}
