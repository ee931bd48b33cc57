/*
 * Mutable, serializable holder for a validity flag, a reserved int, X and Y coordinates and a time
 * string. The no-argument constructor clears every field through reset. The copy constructor
 * clears the fields and then overwrites all five from another instance through set.
 */
package net.dalnono.ffmpeg;

import java.io.Serializable;

public class B2_EXT_DRIVE implements Serializable
{

	private boolean fValid;
	private int bReserved;
	private int bX;
	private int bY;
	private String sTime;
  
	public B2_EXT_DRIVE()
	{
		reset();
	}
  
	public B2_EXT_DRIVE(B2_EXT_DRIVE prev)
	{
		this();
		this.set(prev);
	}
  
	/**
	 * Copies all five fields through prev's getters. A null prev throws NullPointerException.
	 */
	public void set(B2_EXT_DRIVE prev)
	{
		this.fValid = prev.checkIsValid();
		this.bReserved = prev.getReserved();
		this.bX = prev.getX();
		this.bY = prev.getY();
		this.sTime = prev.getTime();
	}
  
	public void reset()
	{
		this.fValid = false;
		this.bReserved = 0;
		this.bX = 0;
		this.bY = 0;
		this.sTime = "";
	}
  
	public void setValid(boolean fValid)
	{
		this.fValid = fValid;
	}
  
	public boolean checkIsValid()
	{
		return fValid;
	}
  
	public void setReserved(int bReserved)
	{
		this.bReserved = bReserved;
	}
  
	public int getReserved()
	{
		return bReserved;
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
	
	public void setTime(String sTime)
	{
		this.sTime = sTime;
	}
	
	public String getTime()
	{
		return sTime;
	}
}
