/*
 * Keeps the list of online users, the online count and a formatted server clock for display. It is
 * fed by a one-shot load from the MetaModel and by notify events. Heartbeats set the count
 * outright, while logins and logouts adjust it by one and edit the list separately, so the two can
 * differ. Each change that passes its parsing calls notifyObservers.
 */
package net.dalnono.dview.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

import net.dalnono.dview.backend.config.MetaModel;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.event.NotifyEvent;
import net.dalnono.dview.event.NotifyListener;

public class OnlineModel extends Observable implements NotifyListener
{
   private MetaModel oMetaModel;
   private List<String> rgsOnlineUsers = new ArrayList<String>();
   private int bOnlineUserCount = 0;
   /**
    * Placeholder until the first heartbeat; it becomes "??:?? ??" if a time fails to parse.
    */
   private String sTime = "XX:XX XX";
   private boolean fLoaded;

   public OnlineModel(NotifyModel oNotifyModel)
   {
      oMetaModel = (MetaModel)Store.getInstance().get("oMetaModel");

      // Register for notify events
      oNotifyModel.addNotifyListener(this);
      
      // Reset variables
      reset();
   }
   
   public void load() {
   	try {
   		// The result is read as an array of user names and merged without duplicates. Users
   		// missing from it are not removed, so call reset first to replace the list.
   		Object[] rgoResult = (Object[])oMetaModel.get("online.getUserList");
   		
   		for (int i = 0; i < rgoResult.length; i++)
   		{
   			if (!rgsOnlineUsers.contains(rgoResult[i]))
   				rgsOnlineUsers.add((String)rgoResult[i]);
   		}

   		fLoaded = true;
			setChanged();
			notifyObservers();
         
   	} catch (ArrayIndexOutOfBoundsException e) {
   	}
   }
   
   public boolean checkIsLoaded()
   {
   	return fLoaded;
   }
   
   public void reset()
   {
   	// Remove all users from list
   	rgsOnlineUsers.clear();
   	// The count and the server time are not reset here.
   	fLoaded = false;
   }
   
   /**
    * Users [a, b] give "Online: a b " with a trailing space; an empty list gives "Online: ".
    */
   public String getUserList()
   {
   	String sTemp = "Online: ";
   	for (int i = 0; i < rgsOnlineUsers.size(); i++)
   		sTemp = sTemp.concat(rgsOnlineUsers.get(i) + " ");
   	
   	return sTemp;
   }
   
   private void parseServerTime(String sTimeStr)
   {
      // Reads a 14-digit yyyyMMddHHmmss stamp and writes a 12-hour clock; an hour of 13 and minute
      // of 05 becomes "01:05 PM".
      SimpleDateFormat formatIn = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
      SimpleDateFormat formatOut = new SimpleDateFormat("hh:mm a", Locale.US);
      try
      {
      	Date dServerDate = formatIn.parse(sTimeStr);
      	sTime = formatOut.format(dServerDate);
      }
      catch (Exception e) { sTime = "??:?? ??"; }
   }
   
   public String getServerTime()
   {
   	 return sTime;
   }

   @Override
   public void notifyEvent(NotifyEvent evt)
   {
      int bEvent = evt.getEvent();
      String sMessage = evt.getMessage();

      // Heartbeat: user count and server time
      if(bEvent == NotifyEvents.HEARTBEAT) {

         // The heartbeat message is "count stamp". If the stamp is missing, the count is already
         // stored when rgs[1] throws, but observers are not notified.
         String[] rgs = sMessage.split(" ");
         try	{
         	bOnlineUserCount = Integer.parseInt(rgs[0]);

         	// parse server time
         	parseServerTime(rgs[1]);

         	setChanged();
         	notifyObservers();

         } catch (Exception e) {
         	return;
         }
      } else if (bEvent == NotifyEvents.AUTH_LOGIN) {

         // The count rises even when the user is already listed. The first space-separated token
         // of the message is taken as the user name.
         bOnlineUserCount++;
         String[] rgs = sMessage.split(" ");

         getUserList();
         updateUserlist(rgs[0], false);
         setChanged();
         notifyObservers();

      } else if (bEvent == NotifyEvents.AUTH_LOGOUT) {

         // This only decrements the last heartbeat or login-adjusted value; the next heartbeat
         // overwrites it.
         bOnlineUserCount--;
         String[] rgs = sMessage.split(" ");

         updateUserlist(rgs[0], true);

         setChanged();
         notifyObservers();
      }
   }

   public int getOnlineUserCount()
   {
   	return bOnlineUserCount;
   }

   /*
    * Insert or remove a user from userlist
    * fLogout == True means remove
    * fLogout == False means insert
    */
   public void updateUserlist(String sUser, Boolean fLogout)
   {
   	String sUserlist = "Online: ";

   	// User Logout
   	if(fLogout == true)
   		rgsOnlineUsers.remove(sUser);
   	else // User login
   	{
   		// Add user if it's not already in the list
   		if(!rgsOnlineUsers.contains(sUser))
   			rgsOnlineUsers.add(sUser);
   	}

   	for (int i = 0; i < rgsOnlineUsers.size(); i++)
   		sUserlist = sUserlist.concat(rgsOnlineUsers.get(i) + " ");
   }
}
