package net.dalnono.dview.playback;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.dalnono.dview.backend.config.DtimeModel;
import net.dalnono.dview.util.ImageLoader;
import net.dalnono.dview.util.RelativeDimension;

/**
 * This class extends a standard JButton to show a preview of a given video event.
 */
class PreviewButton extends JButton
{
   /**
    * setEvent uses oSize and the placeholder, so clearEvent must run before it or the preview is
    * requested with a null size.
    */
   private ImageIcon imgCurr;
   private ImageIcon imgPlaceholder = null;
   private Event oEvent;
   Dimension oSize;
   int ixButton;
   private Logger oLogger = Logger.getLogger(getClass().getName());
   private DtimeModel oDtimeModel;
   
   /** 
    * instantiates an empty button object.
    */
   public PreviewButton(DtimeModel oDtimeModel, int ixButton)
   {
      super();
      
      this.oDtimeModel = oDtimeModel;
      this.ixButton = ixButton;
      setOpaque(false);
      setBorderPainted(false);
      setContentAreaFilled(false);
      setFocusPainted(false);
      setVerticalTextPosition(SwingConstants.BOTTOM);
      setHorizontalTextPosition(SwingConstants.CENTER);
      // imgPlaceholder is still null here, so the button has no icon until clearEvent runs.
      setIcon(imgPlaceholder);
      setIconTextGap(5);
      setBackground(new Color(0x5FA3));
      setForeground(Color.WHITE);
      setFont(getFont().deriveFont(8f));
      setText(" ");
   }
   
   /**
    * keeps the button transparent while enabled
    * and opaque while disabled.
    */
   @Override
   public void setEnabled(boolean fEnabled)
   {
      // While disabled the button turns opaque so its background colour shows.
      super.setEnabled(fEnabled);
      if( fEnabled )
         setOpaque(false);
      else
         setOpaque(true);
   }
   
   /**
    * clears out a given event so we can
    * use this for a new event.
    */
   public void clearEvent()
   {
      // The placeholder and oSize are created only here, once, and then reused. A failed load
      // leaves the placeholder null, so the button shows no icon and the next clearEvent tries
      // again.
      if( imgPlaceholder == null )
      {
         oSize = new RelativeDimension(100, 75);
         try
         {
            imgPlaceholder = new ImageIcon(ImageLoader.GetImage("images/dtplaceholder.gif", oSize));
         }
         catch(IOException e)
         {
            oLogger.warning("Error loading placeholder image [images/dtplaceholder.gif]: " + e);
         }
      }
      setEnabled(true);
      // Event id 0 marks an empty button, and the controller ignores this command.
      setActionCommand("select-event-0");
      setIcon(imgPlaceholder);
      setText(" ");
      oEvent = null;
   }
   
   /**
    * releases the memory that we use, and we
    * cannot be used again until we run clearEvent()
    */
   public void releaseMemory()
   {
      // After this call the placeholder is rebuilt on the next clearEvent.
      setIcon(null);
      imgPlaceholder = null;
   }
   
   /**
    * sets the Event object on this button, when the
    * button is pressed this is the event that will
    * be loaded.
    *
    * @param sServer URL base for the backend so we can fetch preview images
    * @param oEvent Event that we will be responsible for showing.
    */
   public void setEvent(final String sServer, final Event oEvent)
   {
      this.oEvent = oEvent;
      setActionCommand("select-event-" + oEvent.getID());
      setText(oEvent.getTimeAsText(oDtimeModel.getDateFormat()));
      setIcon(imgPlaceholder);
      setDisabledIcon(imgPlaceholder);
      
      // spawn thread to load the preview at a latter date
      (new Thread(new Runnable(){
         // The image loads off the Swing thread, and the icon is set back on that thread through
         // invokeLater.
         public void run()
         {
            ImageIcon imgLoaded;
            try
            {
               imgLoaded = new ImageIcon(ImageLoader.GetImage(
                  sServer + oEvent.getPreview(),
                  oSize
               ));
            }
            catch(IOException e)
            {
               oLogger.info("Error loading preview image [" + oEvent.getPreview() + "]");
               imgLoaded = imgPlaceholder;
            }
            // imgLoaded stays null only when the load failed and no placeholder exists, and then the
            // icon is left unchanged.
            if( imgLoaded != null )
            {
               final ImageIcon imgShow = imgLoaded;
               SwingUtilities.invokeLater(new Runnable(){
                  public void run()
                  {
                     if( PreviewButton.this.oEvent != oEvent )
                        return;
                     imgCurr = imgShow;
                     setIcon(imgCurr);
                     setDisabledIcon(imgCurr);
                  }
               });
            }
         }
      }, "PreviewThread")).start();
   }
   
   /**
    * gets the event that we are assigned
    * to display.
    *
    * @return event assigned to this button
    */
   public Event getEvent()
   {
      return oEvent;
   }
   
   /**
    * gets the index number of this button
    *
    * @return index number of this button
    */
   public int getIndex()
   {
      return ixButton;
   }
}
