/*
 * Polls the working directory for numbered command files (DVR1.txt, DVR2.txt and so on) and parses
 * each one into a set of viewer settings. For each file it reads it under a lock, deletes it,
 * moves to the next number and notifies observers. Credentials come from DalnonoAuth.txt, which is
 * read only while both username and password are empty, and the command file's own credential
 * lines can override them. The getters take the same lock, so a caller never reads a half-parsed
 * set. stop() and arm() drive the polling loop through a volatile flag.
 */
package net.dalnono.dsx;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Periodically reads commands from a command file
 */
class Parser extends Observable implements Runnable
{
    private Logger oLogger;
    /**
     * Written by stop() and arm() from other threads and read at the top of each loop pass, so it
     * is volatile; run() also clears it on exit.
     */
    private volatile boolean fRunning = true;
    /**
     * Shared zero-length array used as the camera list before any file is parsed and whenever the
     * camera line fails to parse.
     */
    private static Integer[] EMPTY_LIST = new Integer[0];
    /**
     * Guards every command field; processFile holds it for the whole parse and each getter takes
     * it for its read.
     */
    private Object oLock = new Object();
    /**
     * Combined with the index to give names such as DVR1.txt, resolved against the working
     * directory.
     */
    private final String sCommandFilePrefix = "DVR";
    private final String sCredentialFile = "DalnonoAuth.txt";

    // Command file fields
    private int bAction;
    private String sIP;
    private int bPort;
    /**
     * Holds the parsed camera numbers in file order; the array is replaced on each parse rather
     * than modified.
     */
    private Integer[] rgbCamera = EMPTY_LIST;
    private boolean fPtz;
    private int bPreset;
    /**
     * Fourteen characters once complete: eight from the start date line, then six appended from
     * the start time line.
     */
    private String sTimestampStart;
    private String sTimestampEnd;
    /**
     * Username and password both start empty, which is what allows the credential file to be read
     * before the first command file.
     */
    private String sUser;
    private String sPass;
    /**
     * Taken from the twelfth command line, and 1 when that line is missing or not a number.
     */
    private int bType;

    public Parser()
    {
        oLogger = Logger.getLogger(getClass().getName());
        sUser = "";
        sPass = "";
    }

    /**
     * Polling loop: a present file is parsed, deleted and announced, then the next number is
     * tried. A missing file restarts the sequence at 1, and a missing DVR1.txt waits 250 ms.
     */
    public void run()
    {
        try
        {
            int ixFile = 1;
            File oFile = new File(sCommandFilePrefix + ixFile + ".txt");
            File oCredentialFile = new File(sCredentialFile);
            while (fRunning)
            {
                try
                {
                    // Example: after DVR1 and DVR2 are handled, DVR3 is missing, so the index
                    // resets to 1 without sleeping. The next pass checks DVR1.txt and sleeps only
                    // if that is absent too.
                    if (!oFile.exists())
                    {
                        if (ixFile != 1)
                        {
                            ixFile = 1;
                            oFile = new File(sCommandFilePrefix + ixFile + ".txt");
                        }
                        else
                        {
                            sleep(250);
                        }
                    }
                    else
                    {
                        // Read only while both credentials are empty, so once any value is loaded,
                        // later edits to the credential file are not picked up.
                        if (sUser.equals("") && sPass.equals("") && oCredentialFile.exists())
                        {
                            oLogger.info("Found credential file [" + oCredentialFile.getName() + "]");
                            processCredential(oCredentialFile);
                        }
                        oLogger.info("Found command file [" + oFile.getName() + "]");
                        processFile(oFile);
                        dumpDebug();
                        // Deleting before moving on keeps the same file from being parsed again on
                        // the next pass.
                        oFile.delete();
                        ixFile++;
                        oFile = new File(sCommandFilePrefix + ixFile + ".txt");

                        // setChanged must come first, or notifyObservers does nothing. Observers
                        // run on this polling thread after processFile has released the lock.
                        setChanged();
                        notifyObservers();
                    }
                }
                catch (Exception e)
                {
                    // A failed parse also deletes the file but does not advance the index, so the
                    // next pass looks for the same name again.
                    oLogger.log(Level.WARNING, "Caught exception processing Command file", e);
                    oFile.delete();
                    sleep(250);
                }
            } // While
        }
        catch (Exception e)
        {
            oLogger.log(Level.WARNING, "Caught exception in main Command Parser loop", e);
        }
        finally
        {
            // Leaves the flag false after any exit, so a later start must call arm() before
            // polling resumes.
            fRunning = false;
        } // Finally
    }

    /**
     * Takes effect at the next loop check, so the current file or 250 ms sleep finishes first.
     */
    public void stop()
    {
        fRunning = false;
    }

    /**
     * Called before each new thread runs this parser, so a later start polls again after a stop
     * and a stop() that comes before run() is kept.
     */
    void arm()
    {
        fRunning = true;
    }

    /**
     * Reads the username from the first line and the password from the second, each trimmed. At
     * end of file readLine returns null, trim throws, and that field falls back to empty.
     */
    private void processCredential(File oFile)
    {
        synchronized (oLock)
        {
            try
            {
                DataInputStream oStream = new DataInputStream(new FileInputStream(oFile));
                BufferedReader oBuffer = new BufferedReader(new InputStreamReader(oStream));

                try
                {
                    sUser = oBuffer.readLine().trim();
                }
                catch (Exception pe)
                {
                    oLogger.log(Level.WARNING, "Error parsing username", pe);
                    sUser = "";
                }

                try
                {
                    sPass = oBuffer.readLine().trim();
                }
                catch (Exception pe)
                {
                    oLogger.log(Level.WARNING, "Error parsing password", pe);
                    sPass = "";
                }

                oStream.close();
                oLogger.fine("Processed credential file");
            }
            catch (Exception e)
            {
                oLogger.log(Level.WARNING, "Error while processing credential file", e);
            }
        }
    }

    /**
     * Reads up to twelve lines, each in its own try, so a bad or missing line takes its default
     * and parsing continues. A short file therefore gets defaults for every line after its last.
     * Only a failure outside the per-line blocks, such as opening the file, escapes as a
     * RuntimeException, and run() catches it.
     */
    private void processFile(File oFile)
    {
        synchronized (oLock)
        {
            try
            {
                DataInputStream oStream = new DataInputStream(new FileInputStream(oFile));
                BufferedReader oBuffer = new BufferedReader(new InputStreamReader(oStream));

                // Line 1
                try
                {
                    bAction = Integer.parseInt(oBuffer.readLine().trim());
                    // Only 1 (live) and 2 (recorded) are accepted; anything else is logged and
                    // becomes 1.
                    if ((bAction != 1) && (bAction != 2))
                    {
                        throw new Exception("Unsupported option " + bAction);
                    }
                }
                catch (Exception pe)
                {
                    oLogger
                        .log(
                            Level.WARNING,
                            "Error parsing Line 1: Action. 1 = Show Live Video 2 = Play Recorded Video",
                            pe);
                    bAction = 1;
                }

                // Line 2
                try
                {
                    String[] rgsLine;
                    String sLine = oBuffer.readLine().trim();
                    // Example: "host,8080" gives host and port 8080, and "host" alone keeps port
                    // 80. A non-numeric port falls into the catch, which also replaces the host
                    // already read.
                    rgsLine = sLine.split(",");
                    sIP = rgsLine[0];
                    bPort = 80;
                    if (rgsLine.length > 1)
                    {
                        bPort = Integer.parseInt(rgsLine[1]);
                    }
                }
                catch (Exception pe)
                {
                    oLogger
                        .log(
                            Level.WARNING,
                            "Error parsing Line 2: Server IP Address. Tells the app where the DVR lives on the network",
                            pe);
                    sIP = "127.0.0.1";
                    bPort = 80;
                }

                // Line 3
                try
                {
                    String[] rgsLine;
                    String sLine = oBuffer.readLine().trim();
                    rgsLine = sLine.split(",");
                    // Example: "1,3,4" gives [1, 3, 4]. One non-numeric entry makes the whole list
                    // empty, not just that entry.
                    rgbCamera = new Integer[rgsLine.length];
                    for (int ix = 0; ix < rgsLine.length; ix++)
                    {
                        rgbCamera[ix] = Integer.parseInt(rgsLine[ix]);
                    }
                }
                catch (Exception pe)
                {
                    oLogger.log(Level.WARNING,
                        "Error parsing Line 3: Camera(s). Comma Separated list of cameras to display.",
                        pe);
                    rgbCamera = EMPTY_LIST;
                }

                // Line 4
                try
                {
                    String sLine = oBuffer.readLine().trim();
                    // Only exactly 1 means PTZ; any other number is false.
                    fPtz = (Integer.parseInt(sLine) == 1) ? true : false;
                }
                catch (NullPointerException pe)
                {
                    // A missing line is treated as non-PTZ without a warning.
                    fPtz = false;
                }
                catch (Exception pe)
                {
                    oLogger
                        .log(
                            Level.WARNING,
                            "Error parsing Line 4: PTZ (Pan, Tilt, Zoom) is this camera a PTZ camera . 0 = False  1 = True",
                            pe);
                    fPtz = false;
                }

                // Line 5
                try
                {
                    String sLine = oBuffer.readLine().trim();
                    bPreset = Integer.parseInt(sLine);
                }
                catch (Exception pe)
                {
                    // The warning is logged only for PTZ cameras, where the preset matters; the
                    // value still becomes -1 either way.
                    if (fPtz)
                    {
                        oLogger
                            .log(
                                Level.WARNING,
                                "Error parsing Line 5: Preset. If PTZ is true and preset is non zero then move camera to the preset position defined here.",
                                pe);
                    }
                    bPreset = -1;
                }

                // Line 6
                try
                {
                    String[] rgsLine;
                    String sLine = oBuffer.readLine().trim();
                    // The date is split on slashes as month/day/year and rebuilt as a four-digit
                    // year, two-digit month and two-digit day. Fewer than three parts throw and
                    // take the default.
                    rgsLine = sLine.split("/");
                    sTimestampStart =
                        String.format("%04d%02d%02d", Integer.parseInt(rgsLine[2]),
                            Integer.parseInt(rgsLine[0]), Integer.parseInt(rgsLine[1]));
                }
                catch (Exception pe)
                {
                    if (bAction == 2)
                    {
                        oLogger
                            .log(
                                Level.WARNING,
                                "Error parsing Line 6: StartDate. Used in Play Recorded mode to determine the date we should begin playing video from.",
                                pe);
                    }
                    sTimestampStart = "19700101";
                }

                // Line 7
                try
                {
                    String[] rgsLine;
                    String sLine = oBuffer.readLine().trim();
                    rgsLine = sLine.split(":");
                    // Appends to whatever the date step left, so the date must always be parsed
                    // first. Example: "9:05:30" appends "090530".
                    sTimestampStart +=
                        String.format("%02d%02d%02d", Integer.parseInt(rgsLine[0]),
                            Integer.parseInt(rgsLine[1]), Integer.parseInt(rgsLine[2]));
                }
                catch (Exception pe)
                {
                    if (bAction == 2)
                    {
                        oLogger
                            .log(
                                Level.WARNING,
                                "Error parsing Line 7: Start Time. Used in play recorded mode to determine the time we should begin playing video from",
                                pe);
                    }
                    // Failed time parsing still appends six digits, keeping the timestamp at
                    // fourteen characters.
                    sTimestampStart += "000000";
                }

                // Line 8
                try
                {
                    String[] rgsLine;
                    String sLine = oBuffer.readLine().trim();
                    rgsLine = sLine.split("/");
                    sTimestampEnd =
                        String.format("%04d%02d%02d", Integer.parseInt(rgsLine[2]),
                            Integer.parseInt(rgsLine[0]), Integer.parseInt(rgsLine[1]));
                }
                catch (Exception pe)
                {
                    if (bAction == 2)
                    {
                        oLogger
                            .log(
                                Level.WARNING,
                                "Error parsing Line 8: StopDate. Used in Play Recorded mode to determine the when we should stop playing video.",
                                pe);
                    }
                    sTimestampEnd = "19700101";
                }

                // Line 9
                try
                {
                    String[] rgsLine;
                    String sLine = oBuffer.readLine().trim();
                    rgsLine = sLine.split(":");
                    sTimestampEnd +=
                        String.format("%02d%02d%02d", Integer.parseInt(rgsLine[0]),
                            Integer.parseInt(rgsLine[1]), Integer.parseInt(rgsLine[2]));
                }
                catch (Exception pe)
                {
                    if (bAction == 2)
                    {
                        oLogger
                            .log(
                                Level.WARNING,
                                "Error parsing Line 9: Stop Time. Used in play recorded mode to determine the time we should stop playing video.",
                                pe);
                    }
                    // The default end time is one hour, against the start's midnight. With both
                    // dates defaulted, the end is one hour after the start.
                    sTimestampEnd += "010000";
                }

                // Line 10
                try
                {
                    String sLine = oBuffer.readLine().trim();
                    // A blank line keeps the value from the credential file, and a non-blank one
                    // replaces it. A missing line throws into the empty catch and leaves it
                    // unchanged.
                    if (!"".equals(sLine))
                    {
                        sUser = sLine;
                    }
                }
                catch (Exception pe)
                {
                }

                // Line 11
                try
                {
                    String sLine = oBuffer.readLine().trim();
                    if (!"".equals(sLine))
                    {
                        sPass = sLine;
                    }
                }
                catch (Exception pe)
                {
                }

                // Line 12
                try
                {
                    String sLine = oBuffer.readLine().trim();
                    bType = Integer.parseInt(sLine);
                }
                catch (Exception pe)
                {
                    bType = 1;
                }

                oStream.close();
                oLogger.fine("Processed command file");
            }
            catch (Exception e)
            {
                oLogger.log(Level.WARNING, "Error while processing command file", e);
                // Rethrown so that run() logs it, deletes the file and sleeps.
                throw new RuntimeException("Error while processing command file", e);
            }
        }
    }

    /**
     * Logs the parsed values at FINE level, with the password masked as asterisks.
     */
    private void dumpDebug()
    {
        oLogger.fine("Command File Parameters");
        oLogger.fine("  Action          : " + bAction);
        oLogger.fine("  IP              : " + sIP);
        oLogger.fine("  Port            : " + bPort);
        oLogger.fine("  Cameras         : " + intArrayToString(rgbCamera));
        oLogger.fine("  isPtz           : " + fPtz);
        oLogger.fine("  Preset          : " + bPreset);
        oLogger.fine("  Start Timestamp : " + sTimestampStart);
        oLogger.fine("  End   Timestamp : " + sTimestampEnd);
        oLogger.fine("  Username        : " + sUser);
        oLogger.fine("  Password        : " + "********");
        oLogger.fine("  Type            : " + bType);
    }

    /**
     * Joins values with commas and no spaces. Example: [1, 3, 4] gives "1,3,4", and an empty array
     * gives "".
     */
    private String intArrayToString(Integer[] rgb)
    {
        String s = "";
        if (rgb.length > 0)
        {
            s = String.valueOf(rgb[0]);
        }
        for (int ix = 1; ix < rgb.length; ix++)
        {
            s += "," + rgb[ix];
        }
        return s;
    }

    /**
     * An interrupt is swallowed and the loop carries on, so stop() is what ends polling.
     */
    private void sleep(int bSleep)
    {
        try
        {
            Thread.sleep(bSleep);
        }
        catch (InterruptedException e)
        {
        }
    }

    public int getAction()
    {
        synchronized (oLock)
        {
            return bAction;
        }
    }

    /**
     * Port 80 is left out. Example: port 80 returns the host alone, and port 8080 returns
     * host:8080.
     */
    public String getServer()
    {
        synchronized (oLock)
        {
            if (bPort == 80)
            {
                return sIP;
            }
            return sIP + ":" + bPort;
        }
    }

    /**
     * Returns the parser's own array, and the next parse assigns a new one rather than changing
     * this one.
     */
    public Integer[] getCameraList()
    {
        synchronized (oLock)
        {
            return rgbCamera;
        }
    }

    public boolean isPtz()
    {
        synchronized (oLock)
        {
            return fPtz;
        }
    }

    public int getPreset()
    {
        synchronized (oLock)
        {
            return bPreset;
        }
    }

    public String getTimestampStart()
    {
        synchronized (oLock)
        {
            return sTimestampStart;
        }
    }

    public String getTimestampEnd()
    {
        synchronized (oLock)
        {
            return sTimestampEnd;
        }
    }

    public String getUsername()
    {
        synchronized (oLock)
        {
            return sUser;
        }
    }

    public String getPassword()
    {
        synchronized (oLock)
        {
            return sPass;
        }
    }
}  // class Parser
