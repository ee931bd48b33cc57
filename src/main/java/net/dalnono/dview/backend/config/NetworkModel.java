package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;

/**
 * Network model.
 */
public class NetworkModel extends Observable
{

    private Logger oLogger = Logger.getLogger(getClass().getName());

    private MetaModel oMetaModel;

    /* Enable DHCPV6 */
    private boolean fDhcpV6;

    /* Enable DHCP */
    private boolean fDhcp;

    /* MAC Address */
    private String sMac;

    /* IP */
    private String sIP;

    /* IPV6 */
    private String sIPV6;

    /* Prefix IPV6 */
    private String sPrefixV6;

    /* Netmask */
    private String sNetmask;

    /* Gateway */
    private String sGateway;

    /* Gateway IPV6 */
    private String sGatewayV6;

    /* Name Server */
    private String sNameserver;

    /* Name Server IPV6 */
    private String sNameserverV6;

    /* Public Port */
    private int bPublicPort;

    /* Public RTSP Port */
    private int bPublicRtspPort;

    /* Force IP */
    private String sForceIP;

    /* Force Netmask */
    private String sForceNetmask;

    /* NIC2 */
    private boolean fNIC2;

    /* Enable DHCP 2 */
    private boolean fDhcp2;

    /* MAC Address 2 */
    private String sMac2;

    /* IP Address 2 */
    private String sIP2;

    /* IP Address 2 V6 */
    private String sIP2V6;

    /* Prefix 2 V6 */
    private String sPrefix2V6;

    /* Netmask 2 */
    private String sNetmask2;

    /* DHCP Server */
    private boolean fDhcpServer;

    /* NTP Server */
    private boolean fNtpServer;

    private String sSess;

    private boolean fLoaded;

    /**
     * Constructor.
     */
    public NetworkModel()
    {

        super();

        // The meta model is looked up once, at construction, so a later replacement of
        // "oMetaModel" in the Store is not seen by this instance.
        oMetaModel = (MetaModel)Store.getInstance().get("oMetaModel");
        // Start from the defaults so the getters return usable values before the first load.
        reset();
    }


    /**
     * Load.
     */
    public void load()
    {

        // Only keys listed below are read. Unknown keys are ignored, and missing keys leave the
        // field at its reset default or its last loaded value.
        Map<String,Object> rgoResult = (Map)oMetaModel.get("config.network.getAll");

        Iterator<String> iter = rgoResult.keySet().iterator();

        while(iter.hasNext())
        {

            String sKey = iter.next();

            // These wire names ("fDHCP", "fDHCPServer", ...) differ in case from the field names
            // and must match the keys written in save, or a value loads but is never sent back.
            if(sKey.equals("fDHCP"))
            {
                // A null or non-Boolean value here throws while unboxing or casting, which aborts
                // the load with fLoaded and the observers untouched.
                fDhcp = (Boolean)rgoResult.get(sKey);
            }
            else if(sKey.equals("fDHCPV6"))
            {
                fDhcpV6 = (Boolean)rgoResult.get(sKey);
            }
            else if(sKey.equals("sMac"))
            {
                sMac = (String)rgoResult.get(sKey);
            }
            else if(sKey.equals("sIP"))
            {
                sIP = (String)rgoResult.get(sKey);
            }
            else if(sKey.equals("sIPV6"))
            {
                sIPV6 = (String)rgoResult.get(sKey);
            }
            else if(sKey.equals("sPrefixV6"))
            {
                sPrefixV6 = (String)rgoResult.get(sKey);
            }
            else if(sKey.equals("sNetmask"))
            {
                sNetmask = (String)rgoResult.get(sKey);
            }
            else if(sKey.equals("sGateway"))
            {
                sGateway = (String)rgoResult.get(sKey);
            }
            else if(sKey.equals("sGatewayV6"))
            {
                sGatewayV6 = (String)rgoResult.get(sKey);
            }
            else if(sKey.equals("sNameserver"))
            {
                sNameserver = (String)rgoResult.get(sKey);
            }
            else if(sKey.equals("sNameserverV6"))
            {
                sNameserverV6 = (String)rgoResult.get(sKey);
            }
            else if(sKey.equals("bPublicPort"))
            {
                // The port arrives as an Integer and is unboxed with no range check; a null value
                // throws here.
                bPublicPort = (Integer)rgoResult.get(sKey);
            }
            else if(sKey.equals("bPublicRtspPort"))
            {
                bPublicRtspPort = (Integer)rgoResult.get(sKey);
            }
            else if(sKey.equals("sForceIP"))
            {
                sForceIP = (String)rgoResult.get(sKey);
            }
            else if(sKey.equals("sForceNetmask"))
            {
                sForceNetmask = (String)rgoResult.get(sKey);
            }
            else if(sKey.equals("fNIC2"))
            {
                fNIC2 = (Boolean)rgoResult.get(sKey);
            }
            else if(sKey.equals("fDHCP2"))
            {
                fDhcp2 = (Boolean)rgoResult.get(sKey);
            }
            else if(sKey.equals("sMac2"))
            {
                sMac2 = (String)rgoResult.get(sKey);
            }
            else if(sKey.equals("sIP2"))
            {
                sIP2 = (String)rgoResult.get(sKey);
            }
            else if(sKey.equals("sIP2V6"))
            {
                sIP2V6 = (String)rgoResult.get(sKey);
            }
            else if(sKey.equals("sPrefix2V6"))
            {
                sPrefix2V6 = (String)rgoResult.get(sKey);
            }
            else if(sKey.equals("sNetmask2"))
            {
                sNetmask2 = (String)rgoResult.get(sKey);
            }
            else if(sKey.equals("fDHCPServer"))
            {
                fDhcpServer = (Boolean)rgoResult.get(sKey);
            }
            else if(sKey.equals("fNTPServer"))
            {
                fNtpServer = (Boolean)rgoResult.get(sKey);
            }

        }

        oLogger.finest("loaded");

        // Set only after every key was read, so a load that throws part way does not mark the
        // model as loaded.
        fLoaded = true;

        // Observable.notifyObservers does nothing unless the changed flag is set first.
        setChanged();
        notifyObservers();

    }


    /**
     * True from a completed load until the next reset.
     */
    public boolean checkIsLoaded()
    {
        return fLoaded;
    }


    /**
     * Set the session.
     *
     * @param sSess Session.
     */
    public void setSession(String sSess)
    {
        // The session is passed as the first argument of every server query made by save and
        // restart; it stays null until set.
        this.sSess = sSess;
    }


    /**
     * Reset.
     */
    public void reset()
    {
        // Defaults: DHCP is on for both interfaces, DHCPv6 is off, and the public ports are 80
        // (HTTP) and 554 (RTSP). Observers are not notified, and the session is kept.
        fDhcpV6 = false;
        fDhcp = true;
        sMac = "";
        sIP = "";
        sIPV6 = "";
        sPrefixV6 = "";
        sNetmask = "";
        sGateway = "";
        sGatewayV6 = "";
        sNameserver = "";
        sNameserverV6 = "";
        bPublicPort = 80;
        bPublicRtspPort = 554;
        sForceIP = "";
        sForceNetmask = "";
        fNIC2 = false;
        fDhcp2 = true;
        sMac2 = "";
        sIP2 = "";
        sIP2V6 = "";
        sPrefix2V6 = "";
        sNetmask2 = "";
        fDhcpServer = true;
        fNtpServer = true;

        // Cleared so checkIsLoaded reports false until load runs again.
        fLoaded = false;
    }


    /**
     * Save
     *
     * @return True on success
     */
    public boolean save()
    {
        try
        {

            // The server is fetched from the Store on each call rather than cached.
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");

            // Booleans and ints are autoboxed into the map; the key set mirrors the one read by
            // load.
            HashMap rgh = new HashMap();

            rgh.put("fDHCPV6", fDhcpV6);
            rgh.put("fDHCP", fDhcp);
            rgh.put("sMac", sMac);
            rgh.put("sIP", sIP);
            rgh.put("sIPV6", sIPV6);
            rgh.put("sPrefixV6", sPrefixV6);
            rgh.put("sNetmask", sNetmask);
            rgh.put("sGateway", sGateway);
            rgh.put("sGatewayV6", sGatewayV6);
            rgh.put("sNameserver", sNameserver);
            rgh.put("sNameserverV6", sNameserverV6);
            rgh.put("bPublicPort", bPublicPort);
            rgh.put("bPublicRtspPort", bPublicRtspPort);
            rgh.put("sForceIP", sForceIP);
            rgh.put("sForceNetmask", sForceNetmask);
            rgh.put("fNIC2", fNIC2);
            rgh.put("fDHCP2", fDhcp2);
            rgh.put("sMac2", sMac2);
            rgh.put("sIP2", sIP2);
            rgh.put("sIP2V6", sIP2V6);
            rgh.put("sPrefix2V6", sPrefix2V6);
            rgh.put("sNetmask2", sNetmask2);
            rgh.put("fDHCPServer", fDhcpServer);
            rgh.put("fNTPServer", fNtpServer);

            // Every field is sent as it stands, with no validation. The query result is ignored,
            // and the model is not reloaded, so it keeps the local values.
            oServer.Query("config.network.setAll", new Object[]{ sSess, rgh} );

            oLogger.finest("saved");

            setChanged();
            notifyObservers();

            // Observers are notified only on success. A runtime exception other than
            // BackendException propagates to the caller.
            return true;

        }
        catch(BackendException e)
        {

            oLogger.log(Level.WARNING, "Network Model Save [" + e.getMessage() + "]", e);
            return false;

        }
    }


    /**
     * Restart Network.
     *
     * @return True on success
     */
    public boolean restart()
    {
        try
        {

            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer)oStore.get("oServer");

            // Asks the server to reload the network, then re-reads the settings below. load
            // notifies the observers, so restart does not do so itself.
            oServer.Query("config.network.reloadNetwork", new Object[]{ sSess } );

            oLogger.finest("restarted");

            // Runs only when the query returned without a BackendException.
            load();
            return true;

        }
        catch(BackendException e)
        {

            oLogger.log(Level.WARNING, "Network Model Restart [" + e.getMessage() + "]", e);
            return false;

        }
    }

    // Getters and setters methods

    /**
     * Get the DHCP.
     *
     * @return the DHCP.
     */
    public boolean getDhcp()
    {
        // Setters below change only local state and do not notify observers; the server sees the
        // values at the next save.
        return fDhcp;
    }


    /**
     * Set the DHCP.
     *
     * @param fDhcp Network DHCP.
     */
    public void setDhcp(boolean fDhcp)
    {
        this.fDhcp = fDhcp;
    }


    /**
     * Get the DHCPV6.
     *
     * @return the DHCPV6.
     */
    public boolean getDhcpV6()
    {
        return fDhcpV6;
    }


    /**
     * Set the DHCPV6.
     *
     * @param fDhcpV6 Network DHCPV6.
     */
    public void setDhcpV6(boolean fDhcpV6)
    {
        this.fDhcpV6 = fDhcpV6;
    }


    /**
     * Get the Mac.
     *
     * @return Mac.
     */
    public String getMac()
    {
        return sMac;
    }


    /**
     * Set the Mac.
     *
     * @param sMac Mac.
     */
    public void setMac(String sMac)
    {
        this.sMac = sMac;
    }


    /**
     * Get the IP.
     *
     * @return IP
     */
    public String getIP()
    {
        return sIP;
    }


    /**
     * Set the IP.
     *
     * @param sIP IP
     */
    public void setIP(String sIP)
    {
        this.sIP = sIP;
    }


    /**
     * Get the IPV6.
     *
     * @return IP
     */
    public String getIPV6()
    {
        return sIPV6;
    }


    /**
     * Set the IPV6.
     *
     * @param sIPV6 IP
     */
    public void setIPV6(String sIPV6)
    {
        this.sIPV6 = sIPV6;
    }


    /**
     * Get the the IPV6 prefix.
     *
     * @return Prefix IPV6
     */
    public String getPrefixV6()
    {
        return sPrefixV6;
    }


    /**
     * Set the IPV6 prefix.
     *
     * @param sPrefixV6 IP
     */
    public void setPrefixV6(String sPrefixV6)
    {
        this.sPrefixV6 = sPrefixV6;
    }


    /**
     * Get the Netmask.
     *
     * @return String
     */
    public String getNetmask()
    {
        return sNetmask;
    }


    /**
     * Set the Netmask.
     *
     * @param sNetmask String
     */
    public void setNetmask(String sNetmask)
    {
        this.sNetmask = sNetmask;
    }


    /**
     * Get the Gateway.
     *
     * @return String
     */
    public String getGateway()
    {
        return sGateway;
    }


    /**
     * Set the GatewayV6.
     *
     * @param sGatewayV6 Gateway
     */
    public void setGatewayV6(String sGatewayV6)
    {
        this.sGatewayV6 = sGatewayV6;
    }


    /**
     * Get the GatewayV6.
     *
     * @return String
     */
    public String getGatewayV6()
    {
        return sGatewayV6;
    }


    /**
     * Set the Gateway.
     *
     * @param sGateway Gateway
     */
    public void setGateway(String sGateway)
    {
        this.sGateway = sGateway;
    }


    /**
     * Get the Name Server.
     *
     * @return String
     */
    public String getNameserver()
    {
        return sNameserver;
    }


    /**
     * Set the Name Server.
     *
     * @param sNameserver String
     */
    public void setNameserver(String sNameserver)
    {
        this.sNameserver = sNameserver;
    }


    /**
     * Get the Name Server IPv6.
     *
     * @return String
     */
    public String getNameserverV6()
    {
        return sNameserverV6;
    }


    /**
     * Set the Name Server IPv6.
     *
     * @param sNameserverV6 String
     */
    public void setNameserverV6(String sNameserverV6)
    {
        this.sNameserverV6 = sNameserverV6;
    }


    /**
     * Get the Public Port.
     *
     * @return the Public Port.
     */
    public int getPublicPort()
    {
        return bPublicPort;
    }


    /**
     * Set the Public Port.
     *
     * @param bPublicPort Network bPublicPort.
     */
    public void setPublicPort(int bPublicPort)
    {
        this.bPublicPort = bPublicPort;
    }


    /**
     * Get the Public Rtsp Port.
     *
     * @return the Public Rtsp Port.
     */
    public int getPublicRtspPort()
    {
        return bPublicRtspPort;
    }


    /**
     * Set the Public Rtsp Port.
     *
     * @param bPublicRtspPort Network bPublicRtspPort.
     */
    public void setPublicRtspPort(int bPublicRtspPort)
    {
        this.bPublicRtspPort = bPublicRtspPort;
    }


    /**
     * Get the Force IP.
     *
     * @return Force IP.
     */
    public String getForceIP()
    {
        return sForceIP;
    }


    /**
     * Set the Force IP.
     *
     * @param sForceIP Force IP.
     */
    public void setForceIP(String sForceIP)
    {
        this.sForceIP = sForceIP;
    }


    /**
     * Get the Force Netmask.
     *
     * @return Force Netmask.
     */
    public String getForceNetmask()
    {
        return sForceNetmask;
    }


    /**
     * Set the Force Netmask.
     *
     * @param sForceNetmask Force Netmask.
     */
    public void setForceNetmask(String sForceNetmask)
    {
        this.sForceNetmask = sForceNetmask;
    }


    /**
     * Check on nic 2.
     *
     * @return true if nic 2.
     */
    public boolean checkNIC2()
    {
        // There is no setter; fNIC2 changes only through load or reset, and save sends back
        // whatever value it holds.
        return fNIC2;
    }


    /**
     * Get the DHCP 2.
     *
     * @return the DHCP 2.
     */
    public boolean getDhcp2()
    {
        return fDhcp2;
    }


    /**
     * Set the DHCP 2.
     *
     * @param fDhcp2 DHCP 2.
     */
    public void setDhcp2(boolean fDhcp2)
    {
        this.fDhcp2 = fDhcp2;
    }


    /**
     * Get the Mac 2.
     *
     * @return Mac 2.
     */
    public String getMac2()
    {
        return sMac2;
    }


    /**
     * Set the Mac 2.
     *
     * @param sMac2 Mac 2.
     */
    public void setMac2(String sMac2)
    {
        this.sMac2 = sMac2;
    }


    /**
     * Get the IP 2.
     *
     * @return IP 2.
     */
    public String getIP2()
    {
        return sIP2;
    }


    /**
     * Set the IP 2.
     *
     * @param sIP2 IP 2.
     */
    public void setIP2(String sIP2)
    {
        this.sIP2 = sIP2;
    }


    /**
     * Get the IP 2 V6.
     *
     * @return IP 2.
     */
    public String getIP2V6()
    {
        return sIP2V6;
    }


    /**
     * Set the IP 2 V6.
     *
     * @param sIP2V6 IP 2.
     */
    public void setIP2V6(String sIP2V6)
    {
        this.sIP2V6 = sIP2V6;
    }


    /**
     * Get the IP Prefix 2 V6.
     *
     * @return IP 2.
     */
    public String getPrefix2V6()
    {
        return sPrefix2V6;
    }


    /**
     * Set the IP Prefix 2 V6.
     *
     * @param sPrefix2V6 IP 2.
     */
    public void setPrefix2V6(String sPrefix2V6)
    {
        this.sPrefix2V6 = sPrefix2V6;
    }


    /**
     * Get the Netmask 2.
     *
     * @return Netmask 2.
     */
    public String getNetmask2()
    {
        return sNetmask2;
    }


    /**
     * Set the Netmask 2.
     *
     * @param sNetmask2 Netmask 2.
     */
    public void setNetmask2(String sNetmask2)
    {
        this.sNetmask2 = sNetmask2;
    }


    /**
     * Get the DHCP Server.
     *
     * @return the DHCP Server.
     */
    public boolean getDhcpServer()
    {
        return fDhcpServer;
    }


    /**
     * Set the DHCP Server.
     *
     * @param fDhcpServer DHCP Server.
     */
    public void setDhcpServer(boolean fDhcpServer)
    {
        this.fDhcpServer = fDhcpServer;
    }


    /**
     * Get the NTP Server.
     *
     * @return the NTP Server.
     */
    public boolean getNtpServer()
    {
        return fNtpServer;
    }


    /**
     * Set the NTP Server.
     *
     * @param fNtpServer NTP Server.
     */
    public void setNtpServer(boolean fNtpServer)
    {
        this.fNtpServer = fNtpServer;
    }


}
