package net.dalnono.dview.utilities.apex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * Represents an apex log entry (one selectable ticket).
 *
 */
public class ApexLog
{
    private int bID;
    private int bPos;
    private String sTimestamp;
    private int bSize;
    private String bTicket;
    private int bNumcam;
    private int bUniqueID;
    private int bReprint;
    private String sFilename;
    private String sInfo;
    private String[] rgsFile;
    private boolean fPrev;
    private boolean fNext;

    /**
     * Creates a blank ApexLog object
     */
    public ApexLog()
    {
        bID = 0;
        bPos = 0;
        sTimestamp = "";
        bSize = 0;
        bTicket = "0";
        bNumcam = 0;
        bUniqueID = 0;
        bReprint = 0;
        sFilename = "";
        sInfo = "";
        rgsFile = new String[0];
        fPrev = false;
        fNext = false;
    }

    /**
     * Creates an ApexLog object from a map.
     * @param rgs the map to load the data from.
     */
    public ApexLog(Map<String,Object> rgs)
    {
        this();

        thaw(rgs);
    }

    /**
     * Loads the data from a map.
     * @param rgs the map to load the data from.
     */
    public void thaw(Map<String,Object> rgs)
    {
        try
        {
            Object[] rgo;

            for (Iterator<String> iter = rgs.keySet().iterator(); iter.hasNext(); )
            {
                String sKey = iter.next();

                if (sKey.equals("bID"))
                    bID = (Integer)rgs.get(sKey);
                else if (sKey.equals("bPos"))
                    bPos = (Integer)rgs.get(sKey);
                else if (sKey.equals("sTimestamp"))
                    sTimestamp = (String)rgs.get(sKey);
                else if (sKey.equals("bSize"))
                    bSize = (Integer)rgs.get(sKey);
                else if (sKey.equals("bTicket"))
                    bTicket = (String)rgs.get(sKey);
                else if (sKey.equals("bNumcam"))
                    bNumcam = (Integer)rgs.get(sKey);
                else if (sKey.equals("bUniqueID"))
                    bUniqueID = (Integer)rgs.get(sKey);
                else if (sKey.equals("bReprint"))
                    bReprint = (Integer)rgs.get(sKey);
                else if (sKey.equals("sFilename"))
                    sFilename = (String)rgs.get(sKey);
                else if (sKey.equals("sInfo"))
                    sInfo = (String)rgs.get(sKey);
                else if (sKey.equals("rgsFile"))
                {
                    rgo = (Object[])rgs.get(sKey);
                    rgsFile = new String[rgo.length];
                    for (int ix = 0; ix < rgo.length; ix++)
                        rgsFile[ix] = (String)rgo[ix];
                }
            }

            fPrev = false;
            fNext = false;
        }
        catch(Exception e)
        {
            throw new DataCorruptionError("Apex Log (Ticket, UniqueID, Reprint, etc)", e);
        }
    }

    /**
     * Freezes the ApexLog object into a map
     *
     * @return A map respresenting the data held by the ApexLog
     */
    public Map<String,Object> freeze()
    {
        Map<String,Object> rgs = new HashMap<String,Object>();

        rgs.put("bID", bID);
        rgs.put("bPos", bPos);
        rgs.put("sTimestamp", sTimestamp);
        rgs.put("bSize", bSize);
        rgs.put("bTicket", bTicket);
        rgs.put("bNumcam", bNumcam);
        rgs.put("bUniqueID", bUniqueID);
        rgs.put("bReprint", bReprint);
        rgs.put("sFilename", sFilename);
        rgs.put("sInfo", sInfo);
        rgs.put("rgsFile", rgsFile);

        return rgs;
    }

    /**
     * Returns the id of the log entry.
     *
     * @return The id of the log entry.
     */
    public int getID()
    {
        return bID;
    }

    /**
     * Sets the id of the log entry.
     *
     * @param bID the id of the log entry.
     */
    public void setID(int bID)
    {
        this.bID = bID;
    }

    /**
     * Returns the position of the log in the apex list.
     *
     * @return The position of the log in the apex list.
     */
    public int getPos()
    {
        return bPos;
    }

    /**
     * Sets the position of the log in the apex list.
     * @param bPos the position of the log in the apex list.
     */
    public void setPos(int bPos)
    {
        this.bPos = bPos;
    }

    /**
     * Returns the timestamp (yyyyMMddHHmmss) of the log entry
     *
     * @return The timestamp of the log entry.
     */
    public String getTimestamp()
    {
        return sTimestamp;
    }

    /**
     * Sets the timestamp (yyyyMMddHHmmss) of the log entry
     *
     * @param sTimestamp the timestamp of the log entry.
     */
    public void setTimestamp(String sTimestamp)
    {
        this.sTimestamp = sTimestamp;
    }

    /**
     * Returns a text value of the timestamp.
     *
     * @return A human readable timestamp.
     */
    public String getTimeAsText()
    {
        String s = sTimestamp;
        return s.substring(4,6)+
               "/"+s.substring(6,8)+
               "/"+s.substring(0,4)+
               " "+s.substring(8,10)+
               ":"+s.substring(10,12)+
               ":"+s.substring(12,14);
    }

    /**
     * Returns a user friendly label for this log entry.
     *
     * @return A user friendly label for this log entry.
     */
    public String getLabel()
    {
        return String.format("%s - %02d",
                             bTicket,
                             bReprint);
    }

    /**
     * Returns the size of the ticket.
     *
     * @return The size of the ticket.
     */
    public int getSize()
    {
        return bSize;
    }

    /**
     * Sets the size of the ticket.
     *
     * @param bSize the desired size of the ticket.
     */
    public void setSize(int bSize)
    {
        this.bSize = bSize;
    }

    /**
     * Returns the id of the ticket.
     *
     * @return The id of the ticket.
     */
    public String getTicket()
    {
        return bTicket;
    }

    /**
     * Sets the id of the ticket.
     *
     * @param bTicket The id of the ticket.
     */
    public void setTicket(String bTicket)
    {
        this.bTicket = bTicket;
    }

    /**
     * Returns the numcam value of the log entry.
     *
     * @return The numcam value of the log entry.
     */
    public int getNumcam()
    {
        return bNumcam;
    }

    /**
     * Sets the numcam value of the log entry.
     *
     * @param bNumcam the numcam value of the log entry.
     */
    public void setNumcam(int bNumcam)
    {
        this.bNumcam = bNumcam;
    }

    /**
     * Returns unic id for the log entry.
     *
     * @return The unic id for the log entry.
     */
    public int getUniqueID()
    {
        return bUniqueID;
    }

    /**
     * Sets the unic id for the log entry.
     *
     * @param bUniqueID The unic id for the log entry
     */
    public void setUniqueID(int bUniqueID)
    {
        this.bUniqueID = bUniqueID;
    }

    /**
     * Returns the reprint number of the ticket.
     *
     * @return The reprint number of the ticket.
     */
    public int getReprint()
    {
        return bReprint;
    }

    /**
     * Sets the reprint number of the ticket.
     *
     * @param bReprint the reprint number of the ticket.
     */
    public void setReprint(int bReprint)
    {
        this.bReprint = bReprint;
    }

    /**
     * Returns the filename of the log entry
     *
     * @return The filename of the log entry
     */
    public String getFilename()
    {
        return sFilename;
    }

    /**
     * Sets the filename of the log entry.
     *
     * @param sFilename the filename of the log entry.
     */
    public void setFilename(String sFilename)
    {
        this.sFilename = sFilename;
    }

    /**
     * Returns the additional info stored in the log entry.
     *
     * @return The additional info stored in the log entry.
     */
    public String getInfo()
    {
        return sInfo;
    }

    /**
     * Sets teh additional info stored in the log entry.
     * @param sInfo the additional info stored in the log entry.
     */
    public void setInfo(String sInfo)
    {
        this.sInfo = sInfo;
    }

    /**
     * Returns true if there is a log entry before this one.
     *
     * @return True if there is a log entry before this one.
     */
    public boolean hasPrev()
    {
        return fPrev;
    }

    /**
     * Sets whether or not there is a log entry before this one.
     *
     * @param fPrev whether or not there is a log entry before this one.
     */
    public void setPrev(boolean fPrev)
    {
        this.fPrev = fPrev;
    }

    /**
     * Returns true if there is a log entry after this one.
     *
     * @return True if there is a log entry after this one.
     */
    public boolean hasNext()
    {
        return fNext;
    }

    /**
     * Sets whether or not there is a log entry after this one.
     *
     * @param fNext whether or not there is a log entry after this one.
     */
    public void setNext(boolean fNext)
    {
        this.fNext = fNext;
    }

    /**
     * Returns the first file of the entry, used as the preview.
     *
     * @return The first file of the entry, or an empty string if there is none.
     */
    public String getPreview()
    {
        if (rgsFile.length == 0)
            return "";
        else
            return rgsFile[0];
    }

    /**
     * Returns the number of files with the ticket.
     *
     * @return The number of files with the ticket.
     */
    public int getNumFile()
    {
        return rgsFile.length;
    }

    /**
     * Returns the file at the given index.
     *
     * @param ix the index of the file to retrieve.
     *
     * @return The file at the given index, or an empty string if out of range.
     */
    public String getFile(int ix)
    {
        if ((ix < 0) || (ix >= rgsFile.length))
            return "";
        else
            return rgsFile[ix];
    }

    /**
     * Returns a list of all of the files for the ticket
     *
     * @return A list of all of the files for the ticket
     */
    public String[] getFiles()
    {
        return rgsFile;
    }
}
