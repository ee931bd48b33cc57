/*
 * Holds one video frame's image or raw bytes together with its metadata: name, timestamp, GMT
 * offset, recording and motion values, overlay text, drive time and several extension records. One
 * instance is meant to be reused: reset() restores every field to its empty default and clears the
 * lists in place. The list setters append to what is already there rather than replacing it.
 * Getters hand back the internal objects themselves. parseDriveTime turns the drive-time string
 * into display text and colors.
 */
package net.dalnono.dview.stream;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;

import net.dalnono.ffmpeg.B2_EXT_LPR;
import net.dalnono.ffmpeg.B2_EXT_OD;
import net.dalnono.ffmpeg.B2_EXT_POS;
import net.dalnono.ffmpeg.B2_EXT_VMD;
import net.dalnono.ffmpeg.B2_EXT_WATERMARK;
import net.dalnono.ffmpeg.SS_INFO;

public class DStreamFrame implements Serializable {
	public BufferedImage image;
	public byte[] bytes;
	
	private String name;
	private long timestamp;
	private int gmtoffset;
	private boolean isRecording;
	private int vmd;
	private String[] posOverlay;
	private String driveTime;
	/**
	 * These lists are created once and only cleared by reset(), so a list obtained from a getter
	 * stays the same object across resets.
	 */
	private ArrayList<B2_EXT_POS> rgb2Pos                      = new ArrayList<B2_EXT_POS>();
	private ArrayList<B2_EXT_VMD> rgb2Vmd                      = new ArrayList<B2_EXT_VMD>();
	private ArrayList<B2_EXT_OD> rgb2Od                        = new ArrayList<B2_EXT_OD>();
	/**
	 * Unlike the lists, the setters replace these three objects with newly constructed ones built
	 * from the argument, so a reference fetched earlier no longer follows the frame after a set.
	 */
	private B2_EXT_LPR b2Lpr                                   = new B2_EXT_LPR();
	private B2_EXT_WATERMARK b2Watermark                       = new B2_EXT_WATERMARK();
	private SS_INFO ssInfo									   = new SS_INFO();
	
	public DStreamFrame() {
		reset();
	}
	
	/**
	 * The constructor also runs this, so it alone defines the empty state; the extension objects
	 * are reset in place rather than reallocated.
	 */
	public void reset() {
		bytes = null;
		image = null;
		name = "";
		timestamp = 0L;
		gmtoffset = 0;
		isRecording = false;
		vmd = 0;
		posOverlay = new String[0];
		driveTime = "";
		rgb2Pos.clear();
		rgb2Vmd.clear();
		rgb2Od.clear();
		b2Lpr.reset();
		b2Watermark.reset();
		ssInfo.reset();
	}
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public int getGmtoffset() {
		return gmtoffset;
	}
	
	public void setGmtoffset(int gmtoffset) {
		this.gmtoffset = gmtoffset;
	}
	
	public String[] getOverlay() {
		return posOverlay;
	}
	
	/**
	 * The array is copied element by element, so later changes to the caller's array do not reach
	 * this frame; null becomes an empty array, so getOverlay never returns null.
	 */
	public void setOverlay(String[] overlay) {
		if (overlay == null) {
			posOverlay = new String[0];
			return;
		}
		posOverlay = new String[overlay.length];
		for (int i = 0; i < overlay.length; ++i) {
			posOverlay[i] = overlay[i];
		}
	}
	
	public ArrayList<B2_EXT_POS> getPos(){
		return rgb2Pos;
	}
	
	/**
	 * Appends a new object built from each element without clearing first, so calling this twice
	 * doubles the entries; a null list throws NullPointerException in the loop.
	 */
	public void setPos(ArrayList<B2_EXT_POS> pos){		
		for(B2_EXT_POS aPos : pos) {
			rgb2Pos.add(new B2_EXT_POS(aPos));
		}		
	}
	
	public void setPos(B2_EXT_POS pos){		
		rgb2Pos.add(new B2_EXT_POS(pos));
	}
	
	public ArrayList<B2_EXT_VMD> getVmdB2(){
		return rgb2Vmd;
	}
	
	public void setVmdB2(ArrayList<B2_EXT_VMD> vmdB2){		
		for(B2_EXT_VMD aVmdB2 : vmdB2) {
			rgb2Vmd.add(new B2_EXT_VMD(aVmdB2));
		}		
	}
	
	public void setVmdB2(B2_EXT_VMD vmdB2){		
		rgb2Vmd.add(new B2_EXT_VMD(vmdB2));
	}
	
	public ArrayList<B2_EXT_OD> getOdB2(){
		return rgb2Od;
	}
	
	public void setOdB2(ArrayList<B2_EXT_OD> odB2){		
		for(B2_EXT_OD aOdB2 : odB2) {
			rgb2Od.add(new B2_EXT_OD(aOdB2));
		}		
	}
	
	public void setOdB2(B2_EXT_OD odB2){		
		rgb2Od.add(new B2_EXT_OD(odB2));
	}
	
	public void setLprB2(B2_EXT_LPR lprB2){		
		b2Lpr = new B2_EXT_LPR(lprB2);
	}
	
	public B2_EXT_LPR getLprB2(){		
		return b2Lpr;
	}
	
	public void setWatermarkB2(B2_EXT_WATERMARK watermarkB2){		
		b2Watermark = new B2_EXT_WATERMARK(watermarkB2);
	}
	
	public B2_EXT_WATERMARK getWatermarkB2(){		
		return b2Watermark;
	}
	
	public String getDriveTime() {
		return driveTime;
	}
	
	public void setDriveTime(String driveTime) {
		this.driveTime = driveTime;
	}
	
	public boolean checkHasRecord() {
		return isRecording;
	}
	
	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
	}
	
	public int getVmd() {
		return vmd;
	}
	
	public void setVmd(int vmd) {
		this.vmd = vmd;
	}
	
	public void setSSInfo(SS_INFO ssInfo){		
		this.ssInfo = new SS_INFO(ssInfo);
	}
	
	public SS_INFO getSSInfo(){		
		return ssInfo;
	}
	
	/**
	 * Parse the drive time data
	 * @return A 4 element Object array containing: String, Color, String, Color.
	 */
	public Object[] parseDriveTime() {
		
		// If there's isn't a time return red with no text.
		String avg  = "";
		String curr = "";
		Color avgColor  = Color.RED;
		Color currColor = Color.RED;
		// An empty drive time returns both texts empty and both colors red.
		if ("".equals(driveTime)) return new Object[] { avg, avgColor, curr, currColor };
		
		// There are 2 possible time formats:
		// 1: G-40~Y-60
		// 2: G-80
		String[] avgTime = driveTime.split("~");
		// For "G-40~Y-60" this gives avg "40" in green and curr "60" in yellow; for "G-80" it
		// gives avg "80" in green, while curr stays empty and red.
		String[] time = avgTime[0].split("-");
		// A first segment without exactly one dash returns early, so avg stays empty even if a
		// valid second segment follows.
		if (time.length != 2) return new Object[] { avg, avgColor, curr, currColor };
		// It's possible to have just the average time
		if (time[0].equals("G")) avgColor = Color.GREEN;
		else if (time[0].equals("Y")) avgColor = Color.YELLOW;
		else avgColor                       = Color.RED;
		avg									= time[1];
		
		if (avgTime.length > 1) {
			time = avgTime[1].split("-");
			// A malformed second segment keeps the average already parsed but leaves curr empty
			// and red.
			if (time.length != 2) return new Object[] { avg, avgColor, curr, currColor };
			if (time[0].equals("G")) currColor = Color.GREEN;
			else if (time[0].equals("Y")) currColor = Color.YELLOW;
			else currColor = Color.RED;
			curr = time[1];
		}
		
		return new Object[] { avg, avgColor, curr, currColor };
	}
}
