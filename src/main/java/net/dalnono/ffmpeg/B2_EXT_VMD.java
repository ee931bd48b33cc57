package net.dalnono.ffmpeg;

import java.io.Serializable;

/**
 * B2_EXT_VMD
 *  
 * bBinmask     1 bytes    0H Bin type. 1: LPR data. 0:BCR data. Currently only VMD is supported.
 * bCameraNo 1 bytes 01H Camera number. Per the user’s conﬁguration
 * bExtID       1 bytes 00H Conventional values deﬁned in header ﬁle by Brickcom.
 * bExtSize  1 bytes 2CH Size of the extension.
 * bVersion     1 bytes 0 Version for the extension.
 * bReserved 1 bytes 0 Padding byte, reserved for future release.
 * bReserved 2 bytes 0 Padding bytes, reserved for future release.
 * dwExtFlag    4 bytes 0 Reserved for future release.
 * bWindowID  1 byte 0 Window ID
 * bSx             1 byte 0 Start X
 * bSy             1 byte 0 Start Y
 * bEx            1 byte 0 End  X
 * bEy            1 byte 0 End  Y
 * bSens0     1 byte 0 sensitivity0 0.99~1
 * bSens1       1 byte 0 sensitivity1
 * bSens2       1 byte 0 sensitivity2
 * bSens3       1 byte 0 sensitivity3
 * bSens4       1 byte 0 sensitivity4
 * fTrigger0  2 bytes 0 trigger0 0.99~1
 * fTrigger1  2 bytes 0 trigger1
 * fTrigger2    2 bytes 0 trigger2
 * fTrigger3    2 bytes 0 trigger3
 * fTrigger4    2 bytes 0 trigger4
 * bMotionLevel       1 byte 0 motion level 1~5
 * fTripwire   2 bytes 0 Whether this window uses the tripwire function.
 * fDirectional  2 bytes 0 Whether this window uses the directional function.
 * 
 */

public class B2_EXT_VMD implements Serializable
{
	
	private boolean fValid;
	
	private int bExtID;
	private int bVersion;
	private int bWindowID;
	private int bSx;
	private int bSy;
	private int bEx;
	private int bEy;
	private int bSens0;
	private int bSens1;
	private int bSens2;
	private int bSens3;
	private int bSens4;
	private boolean fTrigger0;
	private boolean fTrigger1;
	private boolean fTrigger2;
	private boolean fTrigger3;
	private boolean fTrigger4;
	private int bMotionLevel;
	private boolean fTripwire;
	private boolean fDirectional;
	
	
	public B2_EXT_VMD() {
		reset();
	}
	
	public B2_EXT_VMD(B2_EXT_VMD vmd) {
		this();
		this.set(vmd);
	}
	
	/**
	 * Copies field by field from vmd. A null vmd throws NullPointerException here.
	 */
	public void set(B2_EXT_VMD vmd)
	{
		this.fValid = vmd.isValid();
		this.bExtID = vmd.getExtID();
		this.bVersion = vmd.getVersion();
		this.bWindowID = vmd.getWindowID();
		this.bSx = vmd.getSx();
		this.bSy = vmd.getSy();
		this.bEx = vmd.getEx();
		this.bEy = vmd.getEy();
		this.bSens0 = vmd.getSens0();
		this.bSens1 = vmd.getSens1();
		this.bSens2 = vmd.getSens2();
		this.bSens3 = vmd.getSens3();
		this.bSens4 = vmd.getSens4();
		this.fTrigger0 = vmd.isTrigger0();
		this.fTrigger1 = vmd.isTrigger1();
		this.fTrigger2 = vmd.isTrigger2();
		this.fTrigger3 = vmd.isTrigger3();
		this.fTrigger4 = vmd.isTrigger4();
		this.bMotionLevel = vmd.getMotionLevel();
		this.fTripwire = vmd.isTripwire();
		this.fDirectional = vmd.isDirectional();
	}
	
	public void reset()
	{
		this.fValid = false;
		// -1 marks a record with no window, kept apart from a real window ID of 0.
		this.bWindowID = -1;
		this.bSx = 0;
		this.bSy = 0;
		this.bEx = 0;
		this.bEy = 0;
		this.bSens0 = 0;
		this.bSens1 = 0;
		this.bSens2 = 0;
		this.bSens3 = 0;
		this.bSens4 = 0;
		this.fTrigger0 = false;
		this.fTrigger1 = false;
		this.fTrigger2 = false;
		this.fTrigger3 = false;
		this.fTrigger4 = false;
		// 0 sits below the 1 to 5 motion-level range listed above, so a cleared record carries no
		// level.
		this.bMotionLevel = 0;
		this.fTripwire = false;
		this.fDirectional = false;
	}
	
	public int getExtID()
	{
		return bExtID;
	}
	
	public void setExtID(int bExtID) {
		this.bExtID = bExtID;
	}
	
	public boolean isValid() {
		return fValid;
	}
	
	public void setValid(boolean fValid) {
		this.fValid = fValid;
	}
	
	public int getVersion () {
		return bVersion;
	}
	
	public void setVersion(int bVersion) {
		this.bVersion = bVersion;
	}

	public int getWindowID() {
		return bWindowID;
	}
	
	public void setWindowID(int bWindowID) {
		this.bWindowID = bWindowID;
	}
	
	public int getSx() {
		return bSx;
	}
	
	/** Scales the 0..999 value to the given dimension. */
	public int getSx(int dimension) {
		// The 0.5 makes the sum a double, and the cast truncates toward zero. Example: 100 with
		// dimension 1920 gives 100*1920.5/999 = 192.24, which becomes 192.
		return (int) (bSx*(dimension+0.5)/999);
	}
	
	public void setSx(int bSx) {
		this.bSx = bSx;
	}
	
	public int getSy() {
		return bSy;
	}
	
	public int getSy(int dimension) {
		// Scales the same way as getSx(int). For one dimension, all window edges land on one pixel
		// grid.
		return (int) (bSy*(dimension+0.5)/999);
	}
	
	public void setSy(int bSy) {
		this.bSy = bSy;
	}
	
	public int getEx() {
		return bEx;
	}
	
	public int getEx(int dimension) {
		return (int) (bEx*(dimension+0.5)/999);
	}
	
	public void setEx(int bEx) {
		this.bEx = bEx;
	}
	
	public int getEy() {
		return bEy;
	}
	
	public int getEy(int dimension) {
		return (int) (bEy*(dimension+0.5)/999);
	}
	
	public void setEy(int bEy) {
		this.bEy = bEy;
	}
	
	public int getSens0() {
		return bSens0;
	}
	
	public void setSens0(int bSens0) {
		this.bSens0 = bSens0;
	}
	
	public int getSens1() {
		return bSens1;
	}
	
	public void setSens1(int bSens1) {
		this.bSens1 = bSens1;
	}
	
	public int getSens2() {
		return bSens2;
	}
	
	public void setSens2(int bSens2) {
		this.bSens2 = bSens2;
	}
	
	public int getSens3() {
		return bSens3;
	}
	
	public void setSens3(int bSens3) {
		this.bSens3 = bSens3;
	}
	
	public int getSens4() {
		return bSens4;
	}
	
	public void setSens4(int bSens4) {
		this.bSens4 = bSens4;
	}
	
	public boolean isTrigger0() {
		return fTrigger0;
	}
	
	public void setTrigger0(boolean fTrigger0) {
		this.fTrigger0 = fTrigger0;
	}
	
	public boolean isTrigger1() {
		return fTrigger1;
	}
	
	public void setTrigger1(boolean fTrigger1) {
		this.fTrigger1 = fTrigger1;
	}
	
	public boolean isTrigger2() {
		return fTrigger2;
	}
	
	public void setTrigger2(boolean fTrigger2) {
		this.fTrigger2 = fTrigger2;
	}
	
	public boolean isTrigger3() {
		return fTrigger3;
	}
	
	public void setTrigger3(boolean fTrigger3) {
		this.fTrigger3 = fTrigger3;
	}
	
	public boolean isTrigger4() {
		return fTrigger4;
	}
	
	public void setTrigger4(boolean fTrigger4) {
		this.fTrigger4 = fTrigger4;
	}
	
	public int getMotionLevel() {
		return bMotionLevel;
	}
	
	public void setMotionLevel(int bMotionLevel) {
		this.bMotionLevel = bMotionLevel;
	}
	
	public int getWidth(int dimension) {
		// The difference of two truncated values. Example: Sx 100, Ex 600, dimension 1920 give
		// 1153 - 192 = 961. The result is negative whenever Ex lies below Sx.
		return getEx(dimension)-getSx(dimension);
	}
	
	public int getHeight(int dimension) {
		// Same as getWidth(int), on the vertical axis, with the same truncation and sign.
		return getEy(dimension)-getSy(dimension);
	}
	
	public boolean isTripwire() {
		return fTripwire;
	}
	
	public void setTripwire(boolean fTripwire) {
		this.fTripwire = fTripwire;
	}
	
	public boolean isDirectional() {
		return fDirectional;
	}
	
	public void setDirectional(boolean fDirectional) {
		this.fDirectional = fDirectional;
	}
	
}
