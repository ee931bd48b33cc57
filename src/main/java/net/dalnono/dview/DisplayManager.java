/*
 * Starts and stops a local X display for the viewer. The constructor builds a child-process
 * environment that points DISPLAY at display 1 and picks the directory holding the X tools.
 * start() then launches Xorg, the metacity window manager, resource merging, screen-blanking
 * shutoff, a resolution switch and autostart commands in that order, and stop() undoes the
 * resolution change and kills the two processes it started. Most steps shell out through
 * getCommandOutput, and callers read its empty-string result as "nothing found". sXrandr carries
 * the previous mode from setResolution to restoreResolution, so stop() only reverts what start()
 * changed.
 */
package net.dalnono.dview;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplayManager
{
    /*
     * Private Variables
     */
    private Logger oLogger = null;
    /**
     * Handles of the X server and window manager this instance launched; they stay null when X was
     * already running or a launch failed, and stop() destroys only non-null ones.
     */
    private Process oProcessX11;
    private Process oProcessWM;
    /**
     * Mode name that was active before setResolution switched; empty means there is nothing to
     * restore.
     */
    private String sXrandr;
    /**
     * Directory prefix, ending in a slash, used for Xorg, xrdb, xset and xrandr.
     */
    private String sPath;
    /**
     * Environment passed to every child process, built once in the constructor.
     */
    private String[] rgsEnv;
    /**
     * Display number used in DISPLAY, in the X socket path and in every tool's -display option.
     */
    private String sDisplay = "1";

    /**
     * Public constructor for Display Manager
     */
    public DisplayManager() 
    {
    	oLogger = Logger.getLogger(this.getClass().getName());
    	Map<String,String> env = System.getenv();
    	// Four slots hold the fixed HOME, LOGNAME, USER and SHELL entries, plus one more when
    	// DISPLAY must be appended; for example, 10 inherited variables without DISPLAY give 15
    	// slots, while 10 that include DISPLAY give 14 because that slot is rewritten in place.
    	rgsEnv = new String[env.size() + (env.containsKey("DISPLAY") ? 4 : 5)];
    	int ix = 0;
    	boolean fFound = false;
    	for (String sName : env.keySet())
    	{
    		//We need to make sure we set DISPLAY to our own display
    		if (sName.equals("DISPLAY"))
    		{
    			// DISPLAY is replaced rather than copied, so children draw on this class's display
    			// instead of the one the JVM inherited.
    			rgsEnv[ix++] = "DISPLAY=localhost:" + sDisplay;
    			fFound = true;
    		}
    		else
    			rgsEnv[ix++] = sName + "=" + env.get(sName);
    	}

    	rgsEnv[ix++] = "HOME=/root";
    	rgsEnv[ix++] = "LOGNAME=root";
    	rgsEnv[ix++] = "USER=root";
    	rgsEnv[ix++] = "SHELL=/bin/bash";
    	// Appended only when the loop found no DISPLAY, which is what the fifth extra slot was
    	// reserved for.
    	if (!fFound)
    		rgsEnv[ix++] = "DISPLAY=localhost:" + sDisplay;
        
        oProcessX11 = null;
        oProcessWM = null;
        sXrandr = "";

        try 
        {
            // Defaults to the X11R6 layout and switches to /usr/bin when xset is found there; any
            // exception during the check also falls back to /usr/bin.
            sPath = "/usr/X11R6/bin/";
            if (new File("/usr/bin/xset").exists()) 
                sPath = "/usr/bin/";
        }
        catch (Exception e) 
        {
            sPath = "/usr/bin/";
        }
    }
    
    /**
     * Sleeps for the given delay, ignoring interruptions
     * 
     * @param bDelay in milliseconds
     */
    private void sleep(int bDelay)
    {	
        // An interrupt ends the delay early and is not re-raised.
        try { Thread.sleep(bDelay); } catch (InterruptedException e) { }	
    }
    
    /**
     * Start the display manager
     */
    public void start()
    {
        oLogger.info("Initializing graphical display");
        // Order matters: the window manager, xrdb and xset need a running X server, the fixed
        // pauses give each launched process time to come up, and getResolution reads the log that
        // Xorg writes.
        this.startX11();
        sleep(2000);
        this.startWindowManager();
        sleep(1000);
        this.mergeXResources();
        sleep(1000);
        this.disableSleep();
        this.setResolution(this.getResolution());
        this.processAutorun();
    }
    
    /**
     * Starts the X11 Display servers
     */
    public void startX11()
    {
        try
        {
            Runtime oRun = Runtime.getRuntime();
            // The display's socket file is taken as the sign that an X server is already running;
            // if it exists no server is started and oProcessX11 stays null.
            if (!(new File("/tmp/.X11-unix/X"+sDisplay).exists()))
            {
                oLogger.info("Starting X on display :"+sDisplay);
                // Needs either xorg.conf or an xorg.conf.d directory; with neither, X is not
                // started, but start() still goes on with the later steps.
                if (!(new File("/etc/X11/xorg.conf").exists()) && 
                		!(new File("/etc/X11/xorg.conf.d/").exists()))
                    oLogger.severe("No X configured, aborting");

                else
                {
                	// A non-empty grep result means the release file names that release, and then
                	// -terminate is left off the Xorg command line; if grep finds nothing or
                	// fails, the option is passed.
                	String sRelease = getCommandOutput ("grep 'CentOS release 6' /etc/redhat-release");
    				String sOption = "-terminate ";
    				if (!(sRelease.equals("")))
    					sOption = "";
                    // exec splits this string on whitespace, so sOption carries its own trailing
                    // space and an empty sOption adds nothing.
                    oProcessX11 = oRun.exec(sPath+"Xorg :"+sDisplay+" -br "+sOption+"-dpms -quiet vt7", rgsEnv);
                    int ix = 0;
                    try 
                    {
                        // Polls once a second, for at most 60 tries, until the socket file
                        // appears.
                        while (ix < 60)
                        {
                            // exitValue throws IllegalThreadStateException while Xorg is still
                            // running, which leads to the socket check; if it returns instead, the
                            // server has already exited and the failure is logged.
                            try 
                            { oProcessX11.exitValue(); } 
                            catch(IllegalThreadStateException e) 
                            {
                                if ((new File("/tmp/.X11-unix/X"+sDisplay).exists()))
                                    break;
                                Thread.sleep(1000);
                                ix++;
                                continue;
                            }
                            oLogger.severe("Failed to start X server");
                            break;
                        }  
                    } 
                    catch (InterruptedException e) {}               
                }
            }
            else
                oLogger.info("X display :"+sDisplay+" already running, skipping X start");
        } 
        catch (IOException e)  { oLogger.log(Level.SEVERE,"Error starting X display.",e); }
    }
    
    /**
     * Stops the display manager
     */
    public void stop()
    {
        // The resolution is restored before the processes are destroyed because xrandr needs the
        // display to still be up.
        this.restoreResolution();
        if (oProcessWM != null)
            oProcessWM.destroy();
        // Fields are cleared so a second stop() does not call destroy on the same processes again.
        oProcessWM = null;
        if (oProcessX11 != null)
            oProcessX11.destroy();
        oProcessX11 = null;
        oLogger.info("Shutdown graphical display");
    }
    
    /**
     * Starts the window manager (i.e metacity)
     */
    private void startWindowManager()
    {
        try
        {
            oLogger.info("Starting window manager");
            // Metacity is launched from a fixed path, not from sPath; --replace takes over from
            // any window manager already on the display.
            String sCommand = "/usr/bin/metacity --display=:"+sDisplay+" --replace";
            oProcessWM = Runtime.getRuntime().exec(sCommand, rgsEnv);
        } catch (IOException e) {
            oLogger.severe("Could not start window manager.");
        }
    }
    
    /**
     * Merges the system X resources file into the display, if it exists
     */
    private void mergeXResources()
    {
        try
        {
            oLogger.info("Merging X resources");
            String sResourcePath = "/etc/X11/Xresources";
            // Skipped without a log entry when the resources file is absent; the xrdb process is
            // not waited on.
            if (new File(sResourcePath).exists())
                Runtime.getRuntime().exec(sPath+"xrdb -display :"+sDisplay+" -merge "+sResourcePath, rgsEnv);
        } catch (IOException e) { oLogger.warning("Error merging X resources."); }
    }
    
    /**
     * Disable screen blanking and power saving on the display
     */
    private void disableSleep()
    {
        try
        {
            oLogger.info("Disabling sleep");
            // Turns off DPMS, the screen-saver timeout and blanking; the xset process is not
            // waited on.
            Runtime.getRuntime().exec(
            		sPath+"xset -display :"+sDisplay+" -dpms s noblank s 0 0", rgsEnv);
        } catch (IOException e) { oLogger.warning("Error disabling sleep."); }
    }

    /**
     *  Executes the command through the shell and returns its output
     *  
     *  @param sCommand shell command to run
     *  @return the command output, or an empty string on error
     */
    private String getCommandOutput (String sCommand) 
    { 
        try
        {
	        // Running through sh -c lets callers pass pipes and redirections as one string.
	        String[] rgsCommand = { "/bin/sh", "-c", sCommand };
	        Process oProc = Runtime.getRuntime().exec(rgsCommand, rgsEnv);
	        InputStream is = oProc.getInputStream();
	        InputStreamReader isr = new InputStreamReader(is);
	        BufferedReader br = new BufferedReader(isr);
	        String sReturn = "";
	        String sLine = "";
	        // Lines are joined with newline separators and no trailing newline, so one-line output
	        // compares directly with expected text and no output gives an empty string.
	        while ((sLine = br.readLine()) != null) 
	        {
	        	if (!sReturn.equals(""))
	        		sReturn += "\n";
	        	sReturn += sLine;
	        }
	        return sReturn;
          }
          catch (Exception e) {
              // Any failure yields an empty string, which callers cannot tell apart from a command
              // that printed nothing.
              e.printStackTrace();
              return "";
          }
    } 

    /**
     * Obtains the current resolution from log files associated with the display
     */
    private Dimension getResolution()
    {
    	sleep(500);
        // Returned unchanged whenever any step below throws, so callers always get a size.
        Dimension oSize = new Dimension(1024,768);
        try 
        {
        	String sXFile = "";
        	// The display-1 log is preferred over the display-0 log; with neither present, the
        	// default size is kept.
        	if ((new File("/var/log/Xorg.1.log")).exists())
        		sXFile = "Xorg.1.log";
        	else if ((new File("/var/log/Xorg.0.log")).exists())
        		sXFile = "Xorg.0.log";
        	else
        		throw new Exception("X log file does not exist to read desired resolution.");

            // Takes the first "Virtual size is" line and falls back to the first "using initial
            // mode" line; stderr is discarded, so a missing match yields an empty string.
            String sResolution = getCommandOutput ("grep 'Virtual size is' /var/log/"+sXFile+" 2>/dev/null | head --lines=1");
            if (sResolution.equals(""))
            	sResolution = getCommandOutput ("grep 'using initial mode' /var/log/"+sXFile+" 2>/dev/null | head --lines=1");
        	if (sResolution.equals(""))
        		throw new Exception("Cannot find resolution line in X log file");
             
            // The lazy prefix makes the first WxH pair win: for a line ending "Virtual size is
            // 1280x1024 (pitch 1280)" the groups are 1280 and 1024.
            Pattern oPattern = Pattern.compile(".*?(\\d+)x(\\d+).*");
            Matcher oMatch = oPattern.matcher(sResolution);
            
            if (!oMatch.find())
            	throw new Exception("Regex failed searching for resolution from X log file");
            if (oMatch.groupCount() != 2)
            	throw new Exception("Regex failed to find valid groups from X log file");
            
            oSize = new Dimension(Integer.parseInt(oMatch.group(1)),Integer.parseInt(oMatch.group(2)));
        } 
        catch(Exception e)
        { 
        	oLogger.severe("Error getting resolution"); 
        	oLogger.severe(e.toString());
        }
        return oSize;
    }
    
    /**
     * Switches to the given resolution if xrandr offers it, remembering the previous one
     *
     * @param oSize desired dimension size is passed in.
     */
    private void setResolution(Dimension oSize)
    {
        try
        {
            // Chooses the listing format by version: the grep matches minor versions 2 through 99
            // of major version 1, so "1.5" takes the newer branch and "1.1" takes the older one.
            String sOut = getCommandOutput (sPath+"xrandr -v 2>/dev/null | grep -E 'version +1\\.([2-9]|[1-9][0-9])'");
            if (sOut.equals("")) 
            {
                oLogger.finer("Found xrandr < 1.2");
                // Older xrandr lists sizes as "W x H" with spaces; a non-empty second field from a
                // non-starred matching line means the size is offered but is not the current one.
                sOut = getCommandOutput (sPath+"xrandr -q | grep -v '*' | grep '"+oSize.width+" x "+oSize.height+"'"+
                        " | sed 's/^[ \t]*//' | tr -s \" \" | cut -d' ' -f2");
                if (!sOut.equals(""))
                {
                    oLogger.finer("Setting resolution to "+oSize.width+"x"+oSize.height);
                    // The starred line is the current size, and its second field is saved so
                    // restoreResolution can switch back.
                    sXrandr = getCommandOutput (sPath+"xrandr -q | grep '*' | "+
                            "sed 's/^[ \t*]//' | tr -s \" \" | cut -d' ' -f2");
                    getCommandOutput (sPath+"xrandr -s '"+oSize.width+"x"+oSize.height+"'");
                }
            }
            else
            {
                oLogger.finer("Found xrandr >= 1.2");
                // Newer xrandr lists modes as "WxH", so output header lines containing "connected"
                // are excluded and the first matching mode line is used.
                sOut = getCommandOutput (sPath+"xrandr -q | grep -v '*' | grep -v 'connected' | grep '"+
                        oSize.width+"x"+oSize.height+"' | head -n 1 | sed 's/^[ \t]*//' | cut -d' ' -f1");
                if (!sOut.equals(""))
                {
                    oLogger.finer("Setting resolution to "+oSize.width+"x"+oSize.height);
                    // Saves the first field of the starred mode line, the active mode name, before
                    // switching.
                    sXrandr = getCommandOutput (sPath+"xrandr -q | grep '*' | sed 's/^[ \t*]*//' | cut -d' ' -f1");
                    getCommandOutput (sPath+"xrandr -s '"+oSize.width+"x"+oSize.height+"'");
                }
            }
        } 
        catch(Exception e) 
        { 
        	e.printStackTrace();
        	// Clearing the saved mode on failure makes restoreResolution do nothing.
        	sXrandr = ""; 
        }
    }
    
    /**
     * Restores the current resolution from that of prior resolution
     * Called from stop() function
     */
    private void restoreResolution()
    {
        try
        {
            // Nothing to restore when setResolution never switched; this also makes repeated calls
            // do nothing.
            if (sXrandr.equals(""))
                return;
            oLogger.finer("Restoring resolution to "+sXrandr);
            getCommandOutput (sPath+"xrandr -s "+sXrandr);
            // Cleared after use so a later call does not switch again.
            sXrandr = "";
        } 
        catch(Exception e) 
        { 
        	oLogger.severe("Error restoring resolution");
        	oLogger.severe(e.toString());
        }
    }
    
    /**
     * Reads autorun directory and create processess as per the directory contents
     */
    private void processAutorun()
    {
        try
        {
            oLogger.info("Processing Autostart directory (bomgar)");
            // This local sPath shadows the tools-directory field and points at the user's
            // autostart directory.
            String sPath = System.getProperty("user.home") + "/.config/autostart";
            File oDir = new File(sPath);
            // list returns null when the path is not a directory or cannot be read, which ends
            // autorun processing.
            String[] rgsFile = oDir.list();
            BufferedReader oFileBuffer;
            if (rgsFile == null)
            {
                oLogger.finest("No autorun files");
                return;
            }
            
            sleep(2000);
            
            for (int ix = 0; ix < rgsFile.length; ix++)
            {
                // Files are processed in the order list returns them, and File.list does not
                // guarantee any order.
                try (FileReader oFile = new FileReader(sPath+"/"+rgsFile[ix]))
                {
                    oFileBuffer = new BufferedReader(oFile);
                    String sLine = oFileBuffer.readLine();
                    while (sLine != null)
                    {
                        // Only the first Exec= line of each file is run; the break skips the rest
                        // of that file.
                        if (sLine.startsWith("Exec="))
                        {
                        	// Each file gets its own log named by its index in the listing, e.g.
                        	// the third file writes to /tmp/dview-autostart-2.log, and both stdout
                        	// and stderr go there.
                        	String sLog = "/tmp/dview-autostart-"+String.valueOf(ix)+".log";
                            String sCommand = sLine.substring(5);
                            sCommand = sCommand + " 1>"+sLog+" 2>"+sLog;
                            oLogger.info("Processing autostart command ["+sCommand+"]");
                            // Run through sh so the redirections take effect; the process is not
                            // waited on.
                            Runtime.getRuntime().exec(new String[] { "/bin/sh", "-c", sCommand }, rgsEnv);
                            break;
                        }
                        sLine = oFileBuffer.readLine();
                    }
                    oFileBuffer.close();
                } 
                catch (IOException e)
                {
                    oLogger.log(Level.WARNING,"processAutorun ["+e.getMessage()+"]", e);
                }
            }
        } 
        catch(Exception e) 
        { 
        	oLogger.severe("Error processing Autorun");
        	oLogger.severe(e.toString());
        }
    }

    public void configMonitors()
    {
    	try
    	{
    		// Runs the monitor-config script through the shell and discards its output;
    		// getCommandOutput already catches exceptions, so a failure prints a stack trace
    		// instead of reaching this handler.
    		this.getCommandOutput ("/usr/local/bin/monitor-config");
    	}
    	catch (Exception e)
    	{
    		oLogger.info("Error running monitor-config");
    	}
    }
}
