/*
 * Holds one rectangle with an ID, a version, a validity flag and a vector pair, all as int or
 * boolean fields that reset sets to zero or false. The position, size and vector values each have
 * a raw getter and an overload taking an int, which rescales the value by (i + 0.5) / 999 and
 * truncates. The centroid overloads are built on those getters. The copy constructor runs reset
 * and then set, copying every field from another instance.
 */
package net.dalnono.ffmpeg;

import java.io.Serializable;

public class B2_EXT_OD implements Serializable
{

    private boolean fValid;

    private int bExtID;
    private int bVersion;
    
    private int bX;
    private int bY;
    private int bWidth;
    private int bHeight;

    private int bXVector;
    private int bYVector;

    public B2_EXT_OD()
    {
        reset();
    }

    public B2_EXT_OD(B2_EXT_OD od)
    {
        // A null argument throws NullPointerException inside set, after reset has already run.
        this();
        set(od);
    }

    public void set(B2_EXT_OD od)
    {
        fValid = od.isValid();

        bExtID = od.getExtID();
        bVersion = od.getVersion();
        
        bX = od.getX();
        bY = od.getY();
        bWidth = od.getWidth();
        bHeight = od.getHeight();

        bXVector = od.getXVector();
        bYVector = od.getYVector();
    }

    public void reset()
    {
        fValid = false;

        bExtID = 0;
        bVersion = 0;

        bX = 0;
        bY = 0;
        bWidth = 0;
        bHeight = 0;

        bXVector = 0;
        bYVector = 0;
    }

    public int getExtID()
    {
        return bExtID;
    }

    public void setExtID(int bExtID)
    {
        this.bExtID = bExtID;
    }

    public boolean isValid()
    {
        return fValid;
    }

    public void setValid(boolean fValid)
    {
        this.fValid = fValid;
    }

    public int getVersion()
    {
        return bVersion;
    }

    public void setVersion(int bVersion)
    {
        this.bVersion = bVersion;
    }

    public int getX()
    {
        return bX;
    }
    
    public int getX(int i)
    {
        // For example, bX 500 and i 1919 give 500 * 1919.5 / 999 ≈ 960.7, which truncates to 960.
        // The cast truncates toward zero, so negative results round up.
        return (int) (bX * (i + 0.5) / 999.0);
    }

    public void setX(int bX)
    {
        this.bX = bX;
    }

    public int getY()
    {
        return bY;
    }
    
    public int getY(int i)
    {
        return (int) (bY * (i + 0.5) / 999.0);
    }

    public void setY(int bY)
    {
        this.bY = bY;
    }

    public int getXCentroid()
    {
        // Integer division drops the odd unit, so bX 10 and bWidth 5 give 12.
        return bX + (bWidth / 2);
    }
    
    public int getXCentroid(int i)
    {
        // The origin and the width are scaled and truncated separately before half the width is
        // added, so the result may differ by one from scaling getXCentroid().
        return getX(i) + (getWidth(i) / 2);
    }

    public int getYCentroid()
    {
        return bY + (bHeight / 2);
    }
    
    public int getYCentroid(int i)
    {
        return getY(i) + (getHeight(i) / 2);
    }

    public int getXVector()
    {
        return bXVector;
    }
    
    public int getXVector(int i)
    {
        return (int) (bXVector * (i + 0.5) / 999.0);
    }

    public void setXVector(int bXVector)
    {
        this.bXVector = bXVector;
    }

    public int getYVector()
    {
        return bYVector;
    }
    
    public int getYVector(int i)
    {
        return (int) (bYVector * (i + 0.5) / 999.0);
    }

    public void setYVector(int bYVector)
    {
        this.bYVector = bYVector;
    }

    public int getWidth()
    {
        return bWidth;
    }
    
    public int getWidth(int i)
    {
        return (int) (bWidth * (i + 0.5) / 999.0);
    }

    public void setWidth(int bWidth)
    {
        this.bWidth = bWidth;
    }

    public int getHeight()
    {
        return bHeight;
    }
    
    public int getHeight(int i)
    {
        return (int) (bHeight * (i + 0.5) / 999.0);
    }

    public void setHeight(int bHeight)
    {
        this.bHeight = bHeight;
    }

}
