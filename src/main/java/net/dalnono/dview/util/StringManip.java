/*
 * Static helpers that cut strings to a maximum length, from the end or the middle, optionally with
 * an ellipsis.
 */
package net.dalnono.dview.util;

public class StringManip
{
	public static String shrinkWidth(String sSrc,int bMax,boolean fEllipsize,boolean fMiddle)
	{
		int bStop = 0;
		int bDiff = sSrc.length()-bMax;
		String sEllipse = "...";

		if(sSrc.length()<=bMax)
		{
			return sSrc;
		}
		if(!fMiddle&&fEllipsize)
		{
			// A bMax below 3 makes the end index negative and substring throws.
			return sSrc.substring(0,bMax-3)+"...";
		}
		else if(!fMiddle)
		{
			return sSrc.substring(0,bMax);
		}
		else if(fEllipsize)
		{
			// Length 20, max 10: diff 10, stop 10-6=4, keeping 4 chars, "...", then chars from 17,
			// giving 10.
			bStop=sSrc.length()/2-(bDiff+sEllipse.length())/2;
			return sSrc.substring(0,bStop)+"..."+sSrc.substring(bStop+bDiff+sEllipse.length());
		}
		else
		{
			bStop=sSrc.length()/2-bDiff/2;
			return sSrc.substring(0,bStop)+sSrc.substring(bStop+bDiff);
		}
	}

	public static String[] shrinkListWidth(String[] rgsSrc,int bMax,boolean fEllipsize,boolean fMiddle)
	{
		// Results go into a new array; the input array is not written.
		String[] rgsDst = new String[rgsSrc.length];

		for(int ix=0;ix<rgsSrc.length;ix++)
		{
			rgsDst[ix] = shrinkWidth(rgsSrc[ix],bMax,fEllipsize,fMiddle);
		}

		return rgsDst;
	}	
}
