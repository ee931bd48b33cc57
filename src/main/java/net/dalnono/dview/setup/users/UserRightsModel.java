/*
 * A cache of Rights objects keyed by user id and then server id, filled from the backend by
 * queries that need a session string set through setSession. load answers from the cache when it
 * can, otherwise queries "config.user.getRights" and "config.user.getCameras" and stores the
 * result, and it notifies Observers so they can read the entry with get. setRights writes to the
 * backend before updating the cache; cloneServer and cloneUser drop the cached entries they
 * overwrite so a later load fetches them again. reset clears both the session and the cache, after
 * which load does nothing until setSession is called again.
 */
package net.dalnono.dview.setup.users;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.backend.config.Rights;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;

public class UserRightsModel extends Observable
{
   private Logger oLogger; 
   private String sSess;
   /**
    * Outer key is the user id, inner key the server id; a missing key at either level means
    * nothing is cached yet.
    */
   private HashMap<Integer, Map<Integer, Rights>> rgbUser;
   private Store oStore;

   public UserRightsModel()
   {
      oLogger = Logger.getLogger(getClass().getName());
      sSess = null;
      rgbUser = new HashMap<Integer, Map<Integer, Rights>>();
      // The server connection is looked up in the store under "oServer" on each call rather than
      // held here.
      oStore = Store.getInstance();
   }

   public void load(int bUser, int bServer)
   {
      try
      {
         // Without a session the method returns silently and observers are not told.
         if(sSess == null) return;
         try
         {
            get(bUser, bServer);
            setChanged();
            notifyObservers();
            return;
         } catch(Exception e) {}

         RDAServer oServer = (RDAServer)oStore.get("oServer");
         Object[] rgo = (Object[])oServer.Query("config.user.getRights", sSess, bUser, bServer);
         // Each reply row is an Object[] of Integers unboxed into an int[] row, keeping the jagged
         // shape; e.g. [[1,2],[3]] becomes {{1,2},{3}}.
         int[][] rgbRight = new int[rgo.length][];
         for(int ix = 0; ix < rgo.length; ix++)
         {
            Object[] rgo2 = (Object[])rgo[ix];
            rgbRight[ix] = new int[rgo2.length];
            for(int ix2 = 0; ix2 < rgo2.length; ix2++)
               rgbRight[ix][ix2] = (Integer)rgo2[ix2];
         }
         rgo = (Object[])oServer.Query("config.user.getCameras", sSess, bUser, bServer);
         int[][] rgbCamera = new int[rgo.length][];
         for(int ix = 0; ix < rgo.length; ix++)
         {
            Object[] rgo2 = (Object[])rgo[ix];
            rgbCamera[ix] = new int[rgo2.length];
            for(int ix2 = 0; ix2 < rgo2.length; ix2++)
               rgbCamera[ix][ix2] = (Integer)rgo2[ix2];
         }

         Rights oRights = new Rights(rgbRight, rgbCamera);
         set(bUser, bServer, oRights);
         setChanged();
         notifyObservers();
      } catch(BackendException e)
      {
         oLogger.log(Level.WARNING,"User Rights Model Load [" + e.getMessage() + "]",e);
         setChanged();
         notifyObservers();
      }
   }

   /**
    * Returns early without touching the cache or notifying if the rights write is refused;
    * observers hear only when both writes succeed, and exceptions are logged rather than rethrown.
    */
   public void setRights(int bUser, int bServer, int[] rgbRight, int[] rgbCamera)
   {
      try
      {
         RDAServer oServer = (RDAServer)oStore.get("oServer");
         Integer[] rgb = new Integer[rgbRight.length];
         for(int ix = 0; ix < rgb.length; ix++)
            rgb[ix] = rgbRight[ix];
         boolean fResult = (Boolean)oServer.Query("config.user.setRights", sSess, bUser, bServer, rgb);
         if(fResult == false)
         {
            return;
         }
         rgb = new Integer[rgbCamera.length];
         for(int ix = 0; ix < rgb.length; ix++)
            rgb[ix] = rgbCamera[ix];
         fResult = (Boolean)oServer.Query("config.user.setCameras", sSess, bUser, bServer, rgb);
         if(fResult == false)
         {
            // The rights part may already be stored on the server, so the cached entry is dropped
            // to force the next load to refetch.
            Map<Integer, Rights> rgbServer = rgbUser.get(bUser);
            if(rgbServer != null) rgbServer.remove(bServer);
            return;
         }

         Rights oRights = new Rights(bServer, rgbRight, rgbCamera);
         set(bUser, bServer, oRights);
         setChanged();
         notifyObservers();
      } catch(Exception e)
      {
         oLogger.log(Level.WARNING,"User Rights Model Set [" + e.getMessage() + "]",e);
      }
   }

   public boolean cloneServer(int bSerialFrom, int bSerialTo)
   {
      try
      {
         RDAServer oServer = (RDAServer)oStore.get("oServer");
         Boolean fResult = (Boolean)oServer.Query("config.user.cloneServer", sSess, bSerialFrom, bSerialTo);
         // On success the target server's entry is removed for every cached user; the source
         // server's entries stay as they are.
         if(fResult.booleanValue())
            for(Map<Integer, Rights> rgbServer : rgbUser.values())
               rgbServer.remove(bSerialTo);
         return fResult.booleanValue();
      } catch (Exception e)
      {
         oLogger.log(Level.WARNING,"User Rights Model Clone Server [" + e.getMessage() + "]",e);
         return false;
      }
   }

   public boolean cloneUser(int bUserFrom, int bUserTo)
   {
      try
      {
         RDAServer oServer = (RDAServer)oStore.get("oServer");
         Boolean fResult = (Boolean)oServer.Query("config.user.cloneUser", sSess, bUserFrom, bUserTo);
         // On success the target user's whole cache is dropped so every server is reloaded for
         // that user.
         if(fResult.booleanValue()) rgbUser.remove(bUserTo);
         return fResult.booleanValue();
      } catch (Exception e)
      {
         oLogger.log(Level.WARNING,"User Rights Model Clone User [" + e.getMessage() + "]",e);
         return false;
      }
   }

   public String getAllUserInfo()
   {
      try
      {
         RDAServer oServer = (RDAServer)oStore.get("oServer");
         // Returns the backend's text unchanged, or the empty string after logging any failure.
         return (String)oServer.Query("config.user.getAllUserInfo", sSess);
      } catch (Exception e)
      {
         oLogger.log(Level.WARNING,"User Rights Model User Info [" + e.getMessage() + "]",e);
         return "";
      }
   }

   /**
    * Two separate messages tell whether the user or only that user's server entry is missing.
    */
   public Rights get(int bUser, int bServer) throws Exception
   {
      Map<Integer, Rights> rgbServer = rgbUser.get(bUser);
      if(rgbServer == null) throw new Exception("No rights for this user");
      Rights oRights = rgbServer.get(bServer);
      if(oRights == null) throw new Exception("No rights for this user/server");
      return oRights;
   }

   public void set(int bUser, int bServer, Rights oRights)
   {
      // The inner map is created on the first set for a user.
      Map<Integer, Rights> rgbServer = rgbUser.get(bUser);
      if(rgbServer == null)
      {
         rgbServer = new HashMap<Integer, Rights>();
         rgbUser.put(bUser, rgbServer);
      }
      rgbServer.put(bServer, oRights);
   }

   public void setSession(String sSess)
   {
      this.sSess = sSess;
   }

   public void reset()
   {
      sSess = null;
      // A fresh map replaces the old one rather than clearing it.
      rgbUser = new HashMap<Integer, Map<Integer, Rights>>();
   }
}
