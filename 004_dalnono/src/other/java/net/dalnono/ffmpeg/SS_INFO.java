/*
 * Carries five boolean flags and a stream number for one item, each behind a plain getter and
 * setter. reset clears every flag and sets the stream to 0, and the no-arg constructor calls it.
 * The copy constructor resets and then copies all six values from another instance.
 */
package net.dalnono.ffmpeg;

import java.io.Serializable;

public class SS_INFO implements Serializable
{
    private boolean fKey;
    private boolean fVideo;
    private boolean fMotion;
    private boolean fIdle;
    private boolean fIFrameOnly;

    /**
     * Nothing limits the range, so any int, including negatives, is stored as given.
     */
    private int stream;

    public SS_INFO()
    {
        reset();
    }

    public SS_INFO( SS_INFO info )
    {
        this();
        set( info );
    }

    public void set( SS_INFO info )
    {
        fKey = info.isKey();
        fVideo = info.isVideo();
        fMotion = info.isMotion();
        fIdle = info.isIdle();
        fIFrameOnly = info.isIFrameOnly();
        
        // A null info argument throws NullPointerException at its first getter call, so an
        // instance built through the copy constructor is never created in that case.
        stream = info.getStream();
    }

    public void reset()
    {
        fKey = false;
        fVideo = false;
        fMotion = false;
        fIdle = false;
        fIFrameOnly = false;

        stream = 0;
    }

    public boolean isKey()
    {
        return fKey;
    }

    public void setKey( boolean fKey )
    {
        this.fKey = fKey;
    }

    public boolean isVideo()
    {
        return fVideo;
    }

    public void setVideo( boolean fVideo )
    {
        this.fVideo = fVideo;
    }

    public boolean isMotion()
    {
        return fMotion;
    }

    public void setMotion( boolean fMotion )
    {
        this.fMotion = fMotion;
    }

    public boolean isIdle()
    {
        return fIdle;
    }

    public void setIdle( boolean fIdle )
    {
        this.fIdle = fIdle;
    }

    public boolean isIFrameOnly()
    {
        return fIFrameOnly;
    }

    public void setIFrameOnly( boolean fIFrameOnly )
    {
        this.fIFrameOnly = fIFrameOnly;
    }

    public int getStream()
    {
        return stream;
    }

    public void setStream( int stream )
    {
        this.stream = stream;
    }

}
