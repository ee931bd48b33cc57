/*
 * Shows one numbered check box per camera in a four-column grid and tracks which ones are ticked,
 * to associate cameras with a POS. setNumcams rebuilds the boxes, and itemStateChanged mirrors
 * each box into rgf. setCameras and getCameras convert between the ticks and a comma-separated
 * list of 1-based camera numbers. setEnabled, together with the list from setEnabledCams, decides
 * which boxes can be used, and it unticks every box it disables.
 */
package net.dalnono.dview.setup.pos;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class AssocView extends JPanel implements ItemListener
{
   /**
    * rgbtn and rgf are parallel: index ix holds camera number ix+1, and rgf[ix] mirrors whether
    * rgbtn[ix] is ticked.
    */
   JCheckBox[] rgbtn;
   JPanel tbl;
   boolean[] rgf;
   int bNumcams;
   /**
    * Each entry is an Object[] pair {Boolean enabled, Integer camera number}. An empty array means
    * every box follows the panel's own enabled state.
    */
   Object[] rgfEnable;

   public AssocView()
   {
      this.setOpaque( false );
      this.setLayout( new GridBagLayout() );
      this.setBorder( BorderFactory.createTitledBorder( BorderFactory.createLineBorder( Color.BLACK ),"Associate Camera with POS" ) );

      tbl=new JPanel();
      tbl.setOpaque( false );
      tbl.setLayout( new GridBagLayout() );
      GridBagConstraints c=new GridBagConstraints();
      c.gridx=0;
      c.gridy=0;
      c.anchor=GridBagConstraints.CENTER;
      c.fill=GridBagConstraints.BOTH;
      c.insets=new Insets( 2,5,2,5 );
      this.add( tbl,c );

      rgbtn=new JCheckBox[0];
      rgf=new boolean[0];
      bNumcams=0;
      rgfEnable=new Object[0];
   }

   public void setNumcams( final int bNumcams,final String[] rgsName )
   {
      // An unchanged count returns at once, keeping the existing boxes, their ticks and their
      // tooltips, even if rgsName differs. rgsName needs at least bNumcams entries.
      if( this.bNumcams==bNumcams )
         return;
      this.bNumcams=bNumcams;

      // make the table
      tbl.removeAll();
      rgbtn=new JCheckBox[bNumcams];
      rgf=new boolean[bNumcams];
      int bCol=0,bRow=0;
      for( int ix=0;ix<rgbtn.length;ix++ )
      {
         final JCheckBox btn=new JCheckBox( String.valueOf( ix+1 ) );
         btn.setOpaque( false );
         btn.addItemListener( this );
         btn.setToolTipText( rgsName[ix] );
         rgbtn[ix]=btn;
         rgf[ix]=false;

         GridBagConstraints c=new GridBagConstraints();
         c.gridx=bCol;
         c.gridy=bRow;
         c.anchor=GridBagConstraints.WEST;
         tbl.add( btn,c );
         
         // Four boxes per row: with 6 cameras, boxes 1 to 4 fill row 0 and boxes 5 and 6 start row
         // 1.
         if( ++bCol>=4 )
         {
            bCol=0;
            bRow++;
         }
      }
      tbl.validate();
      tbl.repaint();
   }

   public void setCameras( final String sCamera )
   {
      reset();
      if( sCamera.equals( "" ) )
         return;
      for( int ix=0;ix<rgbtn.length;ix++ )
         rgbtn[ix].setSelected( false );
      final String[] rgs=sCamera.split( "," );
      for( int ixList=0;ixList<rgs.length;ixList++ )
      {
         // Entries are 1-based camera numbers, so "2,5" ticks the boxes labelled 2 and 5. Disabled
         // boxes stay unticked.
         int ixCamera=Integer.parseInt( rgs[ixList] );
         if( rgbtn[ixCamera-1].isEnabled() )
            rgbtn[ixCamera-1].setSelected( true );
      }
   }

   /**
    * Reads rgf rather than the boxes. rgf {true,false,true} gives "1,3", and no ticks give "".
    */
   public String getCameras()
   {
      String sCameras="";
      for( int ix=0;ix<rgf.length;ix++ )
      {
         if( rgf[ix] )
         {
            if( !sCameras.equals( "" ) )
               sCameras=sCameras+",";
            sCameras=sCameras+String.valueOf( ix+1 );
         }
      }
      return sCameras;
   }

   @Override public void setEnabled( boolean fEnable )
   {
      super.setEnabled( fEnable );
      if( fEnable&&rgfEnable.length!=0 )
      {
         // enable only the cameras marked as enabled in the enable cams list
         int ixCam;
         // For each camera number, the box is enabled only if some pair with that number has TRUE.
         // With {{true,1},{false,2}} and 3 cameras, box 1 is enabled and boxes 2 and 3 are
         // disabled and unticked.
         for( ixCam=1;ixCam<=rgbtn.length;ixCam++ )
         {
            fEnable=false;
            for( int ix=0;ix<rgfEnable.length;ix++ )
            {
               final Object[] o=(Object[])rgfEnable[ix];
               if( (Integer)o[1]==ixCam )
               {
                  if( (Boolean)o[0] )
                  {
                     fEnable=true;
                     break;
                  }
               }
            }
            rgbtn[ixCam-1].setEnabled( fEnable );
            // Unticking a disabled box fires an ItemEvent, so rgf drops that camera and getCameras
            // no longer reports it.
            if( !fEnable )
               rgbtn[ixCam-1].setSelected( fEnable );
         }
      }
      else
      {
         for( int ix=0;ix<rgbtn.length;ix++ )
         {
            rgbtn[ix].setEnabled( fEnable );
            if( !fEnable )
               rgbtn[ix].setSelected( fEnable );
         }
      }
   }

   public void setEnabledCams( final Object[] rgf )
   {
      rgfEnable=rgf;
      // Reapplies the panel's current enabled state, so a new list takes effect at once without
      // changing whether the panel itself is enabled.
      setEnabled( isEnabled() );
   }

   public void reset()
   {
      // Each untick goes through itemStateChanged, which clears the matching rgf entry.
      for( int ix=0;ix<rgbtn.length;ix++ )
         rgbtn[ix].setSelected( false );
   }

   @Override public void itemStateChanged( final ItemEvent evt )
   {
      JCheckBox btn=(JCheckBox)evt.getSource();
      // Finds which box fired by identity and records its new state. Boxes replaced by a later
      // setNumcams are no longer in rgbtn and so change nothing.
      for( int ix=0;ix<rgbtn.length;ix++ )
      {
         if( btn==rgbtn[ix] )
         {
            rgf[ix]=evt.getStateChange()==ItemEvent.SELECTED;
            break;
         }
      }
   }
}
