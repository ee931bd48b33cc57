/*
 * Serializable holder for overlay text: a validity flag, position, line width, line count, X and
 * Y, plus an ordered list of text lines. Copies made through set or the copy constructor get their
 * own list, and the line getters hand out copies, so instances never share the internal list.
 */
package net.dalnono.ffmpeg;

import java.io.Serializable;
import java.util.ArrayList;

public class B2_EXT_OVERLAY implements Serializable
{
	private boolean fValid;
	
	private int bPos;
	private int bLineWidth;
	private int bLineCount;
	private int bX;
	private int bY;
	
	/**
	 * Created at declaration so that reset, which the constructor calls, has a list to clear.
	 */
	private ArrayList<String> rgsLine = new ArrayList<String>();
  
	public B2_EXT_OVERLAY()
	{
		reset();
	}
	
	public B2_EXT_OVERLAY(B2_EXT_OVERLAY overlay)
	{
		this();
		this.set(overlay);
	}
	
	public void set(B2_EXT_OVERLAY overlay)
	{
		this.fValid = overlay.checkIsValid();
		this.bPos = overlay.getPos();
		this.bLineWidth = overlay.getLineWidth();
		this.bLineCount = overlay.getLineCount();
		this.bX = overlay.getX();
		this.bY = overlay.getY();
		// Wrapping the clone from getLines gives this instance its own list, so later line edits
		// on either object leave the other unchanged.
		this.rgsLine = new ArrayList<String>(overlay.getLines());
	}
	
	public void reset()
	{
		this.fValid = false;
		this.bPos = 0;
		this.bLineWidth = 0;
		this.bLineCount = 0;
		bX = 0;
		bY = 0;
		rgsLine.clear();
	}
  
	public void setValid(boolean fValid)
	{
		this.fValid = fValid;
	}
  
	public boolean checkIsValid()
	{
		return fValid;
	}
  
	public void setPos(int bPos)
	{
		this.bPos = bPos;
	}
	
	public int getPos()
	{
		return bPos;
	}
	
	public void setLineWidth(int bLineWidth)
	{
		this.bLineWidth = bLineWidth;
	}
  
	public int getLineWidth()
	{
		return bLineWidth;
	}
  
	public void setLineCount(int bLineCount)
	{
		this.bLineCount = bLineCount;
	}
  
	public int getLineCount()
	{
		return bLineCount;
	}
  
	public void setX(int bX)
	{
		this.bX = bX;
	}
	
	public int getX()
	{
		return bX;
	}
	
	public void setY(int bY)
	{
		this.bY = bY;
	}
	
	public int getY()
	{
		return bY;
	}
	
	/**
	 * Appends only. bLineCount is stored separately and does not change here.
	 */
	public void addLine(String sLine)
	{
		rgsLine.add(sLine); 
	}
	
	/**
	 * Appends each element after any existing lines rather than replacing them. A null array
	 * throws NullPointerException in the loop.
	 */
	public void setLines(String[] rgsLine)
	{
		for(String sLine: rgsLine)
			addLine(sLine);
	}
  
	public ArrayList<String> getLines()
	{
		// Shallow clone: callers can't add or remove internal lines through it. The cast is needed
		// because clone returns Object.
		return (ArrayList<String>) rgsLine.clone(); 
	}

	/**
	 * Returns a copy of the lines as a String[].
	 */
	public String[] getLinesAr()
	{
		// The array is sized to the list, so toArray fills it in place and returns it.
		String[] aLines = new String[rgsLine.size()];
			
		return rgsLine.toArray(aLines);
	}
}
