/*
 * Holds one window's settings (camera and window ids, a rectangle on a 0 to 999 grid, five
 * sensitivity values and five flags) and converts them to and from a string-keyed map. load fills
 * fields from such a map, and freeze builds one with the same keys, so load(freeze()) restores the
 * same values. Coordinates are stored on the 0 to 999 scale, and the overloads that take a width
 * or height convert between that scale and pixels.
 */
package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class VmdWindow implements Cloneable {
	/**
	 * Stays -1 until load or setCamera supplies an id, so a map without a bCamera key leaves it at
	 * -1.
	 */
	private int bCamera = -1;
	private int bWindow = -1;

	private int bSx = 0;
	private int bEx = 0;
	private int bSy = 0;
	private int bEy = 0;
	
	private double bSens0 = 0;
	private double bSens1 = 0;
	private double bSens2 = 0;
	private double bSens3 = 0;
	private double bSens4 = 0;
	
	private boolean fEnable;
	private boolean fObjectDetect = false;
	private boolean fReport = false;
	private boolean fTripwire = false;
	private boolean fDirectional = false;

	/**
	 * Upper bound of the stored coordinate scale; the single-argument setters clamp to it and the
	 * pixel overloads scale by it.
	 */
	private static final int MAX = 999;

	public VmdWindow() {
		fEnable = false;
	}

	public VmdWindow(Map<String, Object> rgs) {
		this();
		load(rgs);
	}

	@Override
	protected VmdWindow clone() throws CloneNotSupportedException {
		return (VmdWindow) super.clone();
	}

	/**
	 * Unlisted keys are ignored, and absent keys leave their field unchanged. Integer and Boolean
	 * fields need values of exactly those types, while sensitivities go through toString, so any
	 * Number or numeric string parses. A wrong type, a null value or a bad number raises
	 * DataCorruptionError, and fields read before the failure keep their new values.
	 */
	public void load(Map<String, Object> rgs) {
		try {
			Iterator<String> iter = rgs.keySet().iterator();
			while (iter.hasNext()) {
				String sKey = iter.next();
				if (sKey.equals("bCamera")) {
					this.bCamera = ((Integer) rgs.get(sKey)).intValue();
				} else if (sKey.equals("bWindow")) {
					this.bWindow = ((Integer) rgs.get(sKey)).intValue();
				} else if (sKey.equals("bSx")) {
					this.bSx = ((Integer) rgs.get(sKey)).intValue();
				} else if (sKey.equals("bEx")) {
					this.bEx = ((Integer) rgs.get(sKey)).intValue();
				} else if (sKey.equals("bSy")) {
					this.bSy = ((Integer) rgs.get(sKey)).intValue();					
				} else if (sKey.equals("bEy")) {
					this.bEy = ((Integer) rgs.get(sKey)).intValue();
				} else if (sKey.equals("bSens0")) {
					this.bSens0 = Double.parseDouble(rgs.get(sKey).toString());
				} else if (sKey.equals("bSens1")) {
					this.bSens1 = Double.parseDouble(rgs.get(sKey).toString());
				} else if (sKey.equals("bSens2")) {
					this.bSens2 = Double.parseDouble(rgs.get(sKey).toString());
				} else if (sKey.equals("bSens3")) {
					this.bSens3 = Double.parseDouble(rgs.get(sKey).toString());
				} else if (sKey.equals("bSens4")) {
					this.bSens4 = Double.parseDouble(rgs.get(sKey).toString());
				} else if (sKey.equals("fEnable")) {
					this.fEnable = ((Boolean) rgs.get(sKey)).booleanValue();
				} else if (sKey.equals("fObjectDetect")) {
					this.fObjectDetect = ((Boolean) rgs.get(sKey)).booleanValue();
				} else if (sKey.equals("fReport")) {
					this.fReport = ((Boolean) rgs.get(sKey)).booleanValue();
				} else if (sKey.equals("fTripwire")) {
					this.fTripwire = ((Boolean) rgs.get(sKey)).booleanValue();
				} else if (sKey.equals("fDirectional")) {
					this.fDirectional = ((Boolean) rgs.get(sKey)).booleanValue();
				}
			}
		} catch (Exception e) {
			throw new DataCorruptionError("Vmd Window", e);
		}
	}

	/**
	 * Builds a new map on each call, holding all sixteen keys that load reads.
	 */
	public Map<String, Object> freeze() {
		Map<String, Object> rgs = new HashMap<String, Object>();
		rgs.put("bCamera", Integer.valueOf(bCamera));
		rgs.put("bWindow", Integer.valueOf(bWindow));
		rgs.put("bSx", Integer.valueOf(bSx));
		rgs.put("bEx", Integer.valueOf(bEx));
		rgs.put("bSy", Integer.valueOf(bSy));
		rgs.put("bEy", Integer.valueOf(bEy));
		rgs.put("bSens0", Double.valueOf(bSens0));
		rgs.put("bSens1", Double.valueOf(bSens1));
		rgs.put("bSens2", Double.valueOf(bSens2));
		rgs.put("bSens3", Double.valueOf(bSens3));
		rgs.put("bSens4", Double.valueOf(bSens4));
		rgs.put("fEnable", Boolean.valueOf(fEnable));
		rgs.put("fObjectDetect", Boolean.valueOf(fObjectDetect));	
		rgs.put("fReport", Boolean.valueOf(fReport));
		rgs.put("fTripwire", Boolean.valueOf(fTripwire));
		rgs.put("fDirectional", Boolean.valueOf(fDirectional));
		return rgs;
	}

	public int getCamera() {
		return bCamera;
	}
	
	public void setCamera(int bCamera) {
		this.bCamera = bCamera;
	}
	
	public int getWindow() {
		return bWindow;
	}
	
	public void setWindow(int bWindow) {
		this.bWindow = bWindow;
	}
	
	/**
	 * Values above 999 become 999; smaller values, negatives included, are stored unchanged, and
	 * the other three coordinate setters follow the same rule.
	 */
	public void setSx(int sx) {
		bSx = (sx < MAX ? sx : MAX);		
	}
	/**
	 * Scales a pixel position to the grid with truncation: sx 320 on width 640 gives 320 * 999.5 /
	 * 640 = 499.75, stored as 499. A width of 0 makes a positive sx Integer.MAX_VALUE, which is
	 * then clamped to 999.
	 */
	public void setSx(int sx, int width) {
		setSx((int) (sx * (MAX + 0.5) / width));
	}
	public int getSx() {
		return bSx;
	}
	/**
	 * Reverses setSx(int, int) with truncation: 499 on width 640 gives 499 * 640.5 / 999 = 319.9,
	 * returned as 319, so a round trip can lose a pixel.
	 */
	public int getSx(int width) {
		return (int) (bSx * (width + 0.5) / MAX);
	}
	
	public void setSy(int sy) {
		bSy = (sy < MAX ? sy : MAX);	
		
	}
	public void setSy(int sy, int height) {
		setSy((int) (sy * (MAX + 0.5) / height));
	}
	public int getSy() {
		return bSy;
	}
	public int getSy(int height) {
		return (int) (bSy * (height + 0.5) / MAX);
	}
	
	public void setEx(int ex) {
		bEx = (ex < MAX ? ex : MAX);
	}
	public void setEx(int ex, int width) {
		setEx((int) (ex * (MAX + 0.5) / width));
	}
	public int getEx() {
		return bEx;
	}
	public int getEx(int width) {
		return (int) (bEx * (width + 0.5) / MAX);
	}
	
	public void setEy(int ey) {
		bEy = (ey < MAX ? ey : MAX);
	}
	public void setEy(int ey, int height) {
		setEy((int) (ey * (MAX + 0.5) / height));
	}
	public int getEy() {
		return bEy;
	}
	public int getEy(int height) {
		return (int) (bEy * (height + 0.5) / MAX);
	}
	
	public void setSens0(double bSens0) {
		this.bSens0 = bSens0;
	}
	public double getSens0() {
		return bSens0;
	}
	
	public void setSens1(double bSens1) {
		this.bSens1 = bSens1;
	}
	public double getSens1() {
		return bSens1;
	}
	
	public void setSens2(double bSens2) {
		this.bSens2 = bSens2;
	}
	public double getSens2() {
		return bSens2;
	}

	public void setSens3(double bSens3) {
		this.bSens3 = bSens3;
	}
	public double getSens3() {
		return bSens3;
	}
	
	public void setSens4(double bSens4) {
		this.bSens4 = bSens4;
	}
	public double getSens4() {
		return bSens4;
	}

	/**
	 * Pixel width is the scaled end minus the scaled start, so it is negative when bEx is below
	 * bSx.
	 */
	public int getWidth(int width) {
		return getEx(width) - getSx(width);
	}
	
	
	public int getHeight(int height) {
		return getEy(height) - getSy(height);
	}
	
	public boolean isEnabled() {
		return fEnable;
	}
	
	/**
	 * Sets the flag to the given value rather than flipping it.
	 */
	public void toggle(boolean fEnable) {
		this.fEnable = fEnable;
	}
	
	public boolean isObjectDetect() {
		return fObjectDetect;
	}
	
	public void setObjectDetect(boolean fObjectDetect) {
		this.fObjectDetect = fObjectDetect;
	}
	
	public boolean isReport() {
		return fReport;
	}
	
	public void setReport(boolean fReport) {
		this.fReport = fReport;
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
