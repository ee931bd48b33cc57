package net.dalnono.dview.playback;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.common.DController;

public class PreviewPosController extends DController implements Observer, ActionListener
{
   private int bStartPrev;
   private int bStartNext;
   private String sServer;
   private String sAuth;
   private AuthModel oAuthModel;
   private PosLogModel oPosLogModel;
   private PreviewPosView oView;
   private boolean fLoaded;
   
   /**
    * default constructor
    *
    * @param oAuthModel Authentication model
    * @param oPosLogModel Pos Log Model
    * @param oView View that will display our graphics reference
    */
   public PreviewPosController(AuthModel oAuthModel, PosLogModel oPosLogModel, PreviewPosView oView)
   {
      this.oAuthModel = oAuthModel;
      this.oPosLogModel = oPosLogModel;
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
    * start listening to the view and clear it out
    */
   public void activate()
   {
      // Only the view is registered here. update runs only if this controller is added to the
      // PosLogModel as an observer by its owner.
      oView.addActionListener(this);
      reset();
   }
   
   /**
    * release the view and stop listening to it
    */
   public void deactivate()
   {
      oView.releaseMemory();
      oView.removeActionListener(this);
   }
   
   /**
    * clear out the view and any information
    * we have stored.
    */
   private void reset()
   {
      // -1 means no page in that direction, the same value getPrevStart and getNextStart use.
      bStartPrev = -1;
      bStartNext = -1;
      fLoaded = false;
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
      throwAction(sCommand);
   }

   /**
    * gets the data and puts them onto the view
    */
   private void loadView()
   {
      bStartPrev = oPosLogModel.getPrevStart();
      if( bStartPrev != -1 )
         oView.enablePrevTimestamp(true);
      bStartNext = oPosLogModel.getNextStart();
      if( bStartNext != -1 )
         oView.enableNextTimestamp(true);
      
      // The preview file name is appended to this base by the button, giving server +
      // "/?cmd=fetch&" + auth + "&type=preview&file=" + file.
      String sServerPreview = sServer + "/?cmd=fetch&" + sAuth + "&type=preview&file=";
      PosLog[] rgoEvent = oPosLogModel.getList();
      for( int ix=0; ix<rgoEvent.length; ix++ )
         oView.setEvent(ix, sServerPreview, rgoEvent[ix]);
      // This marks the view as filled so selectIndex does not load it a second time.
      fLoaded = true;
   }

   /**
    * when the PosLogModel has new information
    * we receive the update and show it on the
    * view.
    */
   public void update(Observable oObj, Object oArg)
   {
      // Updates are ignored until both auth and server are set.
      if( sAuth == null || sServer == null )
         return;
         
      if( !oPosLogModel.checkIsLoaded() )
      {
         reset();
         return;
      }
      // The view is reset before filling so prev/next buttons and previews from the last page do
      // not linger.
      reset();
      loadView();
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
      // When no update has filled the view since the last reset, the view is first filled from the
      // model's current page. This needs server and auth set, or the preview URLs contain "null".
      if( !fLoaded )
         loadView();
      oView.selectIndex(ix);
   }
   
   /**
    * gets the start position of the previous
    * set of data that is to be loaded.
    *
    * @return previous start
    */
   public int getStartPrev()
   {
      return(bStartPrev);
   }
   
   /**
    * gets the start position of the next
    * set of data that is to be loaded.
    *
    * @return next start
    */
   public int getStartNext()
   {
      return(bStartNext);
   }
}
