package net.dalnono.dview.playback;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.common.DController;

/**
 * Observes EventModel, fills the preview view with its events and forwards button commands through
 * throwAction.
 */
public class PreviewController extends DController implements Observer, ActionListener
{
   private String sYMDHMSPrev;
   private String sYMDHMSNext;
   private String sServer;
   private String sAuth;
   private AuthModel oAuthModel;
   private EventModel oEventModel;
   private PreviewView oView;
   
   /**
    * default constructor
    *
    * @param oAuthModel Authentication model
    * @param oEventModel Event Model
    * @param oView View that will display our graphics reference
    */
   public PreviewController(AuthModel oAuthModel, EventModel oEventModel, PreviewView oView)
   {
      this.oAuthModel = oAuthModel;
      this.oEventModel = oEventModel;
      this.oView = oView;
   }
   
   /**
    * gets the view that we are responsible for
    *
    * @return GUI object that this controller will maintain.
    */
   public JPanel getView()
   {
      return oView;
   }
   
   /**
    * setup initial observation of the Event Model
    */
   public void activate()
   {
      // The controller registers first and then clears the view, so it starts empty.
      oEventModel.addObserver(this);
      oView.addActionListener(this);
      reset();
   }
   
   /**
    * remove observation of the Event Model
    */
   public void deactivate()
   {
      // The view's images are released here, so activate must run again before the view is reused.
      oView.releaseMemory();
      oEventModel.deleteObserver(this);
      oView.removeActionListener(this);
   }
   
   /**
    * clear out the view and any information
    * we have stored.
    */
   private void reset()
   {
      sYMDHMSPrev = null;
      sYMDHMSNext = null;
      oView.reset();
   }
   
   /**
    * remember what the server is we will pull
    * on for information
    *
    * @param sServer URL of server.
    */
   public void setServer(String sServer)
   {
      this.sServer = sServer;
   }
   
   /**
    * set the needed authentication information
    *
    * @param sSess Session to authenticate with if set will ignore username and password
    * @param sUser Username to authenticate with
    * @param sPass Password for the user account
    */
   public void setAuth(String sSess, String sUser, String sPass)
   {
      // The result is a query-string fragment added to the preview URLs. A session wins over user
      // and password, and a missing user or password leaves it null, so update then does nothing.
      if( sSess != null )
         sAuth = "session=" + sSess;
      else if( sUser != null && sPass != null )
         sAuth = "user=" + PlayerPosController.encodeParam(sUser) + "&pass=" + PlayerPosController.encodeParam(sPass);
      else
         sAuth = null;
   }
   
   /**
    * event called from the GUI when a button is pressed
    *
    * @param evt Event with the action command in it.
    */
   public void actionPerformed(ActionEvent evt)
   {
      String sCommand = evt.getActionCommand();
      // Commands are split on "-". A command starting with "select" needs at least three parts, or
      // the indexing below throws.
      String[] rgs = sCommand.split("-");
      
      // select a time stamp, if it isn't the default
      if( rgs[0].equals("select") && rgs[1].equals("event") )
      {
         int bEventID = Integer.parseInt(rgs[2]);
         // Id 0 is the command an empty button carries. It is swallowed here and never forwarded.
         if( bEventID == 0 )
            return;
         
         oView.setSelected(bEventID);
      }
      // Every other command, and any select with a nonzero id, is passed on.
      throwAction(sCommand);
   }

   /**
    * when the EventModel has new information
    * we receive the update and show it on the
    * view.
    */
   public void update(Observable oObj, Object oArg)
   {
      // Updates are ignored until both auth and server are set.
      if( sAuth == null || sServer == null )
         return;
         
      // An empty model clears the view and the stored timestamps.
      if( !oEventModel.checkIsLoaded() )
      {
         reset();
         return;
      }
      // The view is reset before filling so prev/next buttons and previews from the last result do
      // not linger.
      reset();
      
      // grab the raw time stamps and tell the gui we
      // have information on them.
      sYMDHMSPrev = oEventModel.getPrevTimestamp();
      if( sYMDHMSPrev != null )
         oView.enablePrevTimestamp(true);
      sYMDHMSNext = oEventModel.getNextTimestamp();
      if( sYMDHMSNext != null )
         oView.enableNextTimestamp(true);
      
      // The preview file name is appended to this base by the button, giving server +
      // "/?cmd=fetch&" + auth + "&type=preview&file=" + file.
      String sServerPreview = sServer + "/?cmd=fetch&" + sAuth + "&type=preview&file=";
      Event[] rgoEvent = oEventModel.getList();
      for( int ix=0; ix<rgoEvent.length; ix++ )
         oView.setEvent(ix, sServerPreview, rgoEvent[ix]);
   }
   
   /**
    * call to visually select the first preview window
    */
   public void selectFirst()
   {
      oView.selectFirst();
   }
   
   /**
    * call to visually select then previous preview window
    */
   public void selectPrev()
   {
      oView.selectPrev();
   }
   
   /**
    * call to visually select the next preview window
    */
   public void selectNext()
   {
      oView.selectNext();
   }
   
   /**
    * call to visually select the last preview window
    */
   public void selectLast()
   {
      oView.selectLast();
   }
   
   /**
    * call to visually select a specific preview window
    *
    * @param ix Index of the preview window to be selected
    */
   public void selectIndex(int ix)
   {
      oView.selectIndex(ix);
   }
   
   /**
    * gets the previous timestamp in an array of YYYYMMDDHHMMSS
    *
    * @return Previous timestamp, or null if there is no more
    */
   public String getTimestampPrev()
   {
      // This is null when there is no previous timestamp or no update has arrived yet.
      return(sYMDHMSPrev);
   }
   
   /**
    * gets the next timestamp in an array of YYYYMMDDHHMMSS
    *
    * @return Next timestamp, or null if there is no more
    */
   public String getTimestampNext()
   {
      return(sYMDHMSNext);
   }
}
