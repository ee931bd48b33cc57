/*
 * Stores one header as a validity flag, a version, a record flag, extension and vmd integers, a
 * timestamp and a name, with get, set or check accessors for each. reset gives false, zero and an
 * empty name, and the no-arg constructor calls it. The copy constructor resets and then copies all
 * seven fields through set.
 */
package net.dalnono.ffmpeg;

import java.io.Serializable;

public class B2_HEADER implements Serializable
{

    /**
     * Each constant is a distinct single bit, and EXT_NONE has no bits set, so several can be
     * combined into one int with | and tested with &.
     */
    public static byte EXT_NONE = 0x00;
    public static byte EXT_OVERLAY = 0x01;
    public static byte EXT_DRIVE = 0x02;
    public static byte EXT_POS = 0x04;
    public static byte EXT_VMD = 0x08;
    public static byte EXT_VMD2 = 0x10;
    public static byte EXT_LPR = 0x20;
    public static byte EXT_WATERMARK = 0x40;

    private boolean fValid;

    private int     bVersion;

    private boolean fRecord;
    
    private int     bExtension;
    private int     bVmd;
    
    private int     bTimestamp;

    private String  sName;

    public B2_HEADER()
    {
        reset();
    }

    public B2_HEADER( B2_HEADER header )
    {
        this ();
        set( header );
    }

    public void set( B2_HEADER header )
    {
        fValid = header.checkIsValid();
        bVersion = header.getVersion();
        fRecord = header.checkHasRecord();
        bExtension = header.getExtension();
        bVmd = header.getVmd();
        bTimestamp = header.getTimestamp();
        // The String reference is shared with the source header; because Strings are immutable,
        // this does not tie the two objects together.
        sName = header.getName();
    }

    public void reset()
    {
        fValid = false;

        bVersion = 0;

        fRecord = false;

        bExtension = 0;
        bVmd = 0;

        bTimestamp = 0;

        // The name starts as an empty string rather than null, so getName returns non-null unless
        // setName(null) is called.
        sName = "";
    }

    public void setValid( boolean fValid )
    {
        this.fValid = fValid;
    }

    public boolean checkIsValid()
    {
        return fValid;
    }

    public void setVersion( int bVersion )
    {
        this.bVersion = bVersion;
    }

    public int getVersion()
    {
        return bVersion;
    }

    public void setRecord( boolean fRecord )
    {
        this.fRecord = fRecord;
    }

    public boolean checkHasRecord()
    {
        return this.fRecord;
    }

    public void setExtension( int bExtension )
    {
        this.bExtension = bExtension;
    }

    public int getExtension()
    {
        return bExtension;
    }

    public void setVmd( int bVmd )
    {
        this.bVmd = bVmd;
    }

    public int getVmd()
    {
        return bVmd;
    }

    public void setTimestamp( int bTimestamp )
    {
        this.bTimestamp = bTimestamp;
    }

    public int getTimestamp()
    {
        return bTimestamp;
    }

    public void setName( String sName )
    {
        this.sName = sName;
    }

    public String getName()
    {
        return sName;
    }

}
