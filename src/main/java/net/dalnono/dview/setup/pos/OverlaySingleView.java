package net.dalnono.dview.setup.pos;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The one camera that shows the POS text: a "None" button and one radio button per camera,
 * labelled from 1, four per row, laid out like AssocView. The camera is exchanged as its number
 * ("3"), or "" for none.
 */
public class OverlaySingleView extends JPanel
{
   JRadioButton btnNone;
   JRadioButton[] rgbtn;
   ButtonGroup grp;
   JPanel tbl;
   int bNumcams;
   Object[] rgfEnable;

   public OverlaySingleView()
   {
      this.setOpaque( false );
      this.setLayout( new GridBagLayout() );
      this.setBorder( BorderFactory.createTitledBorder( BorderFactory.createLineBorder( Color.BLACK ),"Overlay POS on Camera" ) );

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

      btnNone=new JRadioButton( "None" );
      btnNone.setOpaque( false );
      rgbtn=new JRadioButton[0];
      bNumcams=0;
      rgfEnable=new Object[0];
      setNumcams( 0,new String[0] );
      btnNone.setSelected( true );
   }

   /**
    * Rebuilds only when the count changes; the choice goes back to "None". rgsName needs at least
    * bNumcams entries.
    */
   public void setNumcams( final int bNumcams,final String[] rgsName )
   {
      if( this.bNumcams==bNumcams&&tbl.getComponentCount()!=0 )
         return;
      this.bNumcams=bNumcams;

      tbl.removeAll();
      grp=new ButtonGroup();
      grp.add( btnNone );
      GridBagConstraints c=new GridBagConstraints();
      c.gridx=0;
      c.gridy=0;
      c.gridwidth=4;
      c.anchor=GridBagConstraints.WEST;
      tbl.add( btnNone,c );

      rgbtn=new JRadioButton[bNumcams];
      int bCol=0,bRow=1;
      for( int ix=0;ix<rgbtn.length;ix++ )
      {
         final JRadioButton btn=new JRadioButton( String.valueOf( ix+1 ) );
         btn.setOpaque( false );
         btn.setToolTipText( rgsName[ix] );
         grp.add( btn );
         rgbtn[ix]=btn;

         c=new GridBagConstraints();
         c.gridx=bCol;
         c.gridy=bRow;
         c.anchor=GridBagConstraints.WEST;
         tbl.add( btn,c );

         if( ++bCol>=4 )
         {
            bCol=0;
            bRow++;
         }
      }
      btnNone.setSelected( true );
      tbl.validate();
      tbl.repaint();
   }

   /**
    * The camera number is 1-based; "" chooses none. A non-numeric value throws
    * NumberFormatException and a number above the camera count
    * ArrayIndexOutOfBoundsException, as in AssocView. A disabled camera leaves "None" chosen.
    */
   public void setCamera( final String sCamera )
   {
      reset();
      if( sCamera.equals( "" ) )
         return;
      int ixCamera=Integer.parseInt( sCamera );
      if( rgbtn[ixCamera-1].isEnabled() )
         rgbtn[ixCamera-1].setSelected( true );
   }

   public String getCamera()
   {
      for( int ix=0;ix<rgbtn.length;ix++ )
      {
         if( rgbtn[ix].isSelected() )
            return String.valueOf( ix+1 );
      }
      return "";
   }

   /**
    * Same rule as AssocView: each rgfEnable entry is an Object[] with a Boolean at [0] and a
    * 1-based camera number at [1]. A disabled camera that was chosen falls back to "None".
    */
   @Override public void setEnabled( boolean fEnable )
   {
      super.setEnabled( fEnable );
      btnNone.setEnabled( fEnable );
      for( int ixCam=1;ixCam<=rgbtn.length;ixCam++ )
      {
         boolean fCam=fEnable;
         if( fEnable&&rgfEnable.length!=0 )
         {
            fCam=false;
            for( int ix=0;ix<rgfEnable.length;ix++ )
            {
               final Object[] o=(Object[])rgfEnable[ix];
               if( (Integer)o[1]==ixCam&&(Boolean)o[0] )
               {
                  fCam=true;
                  break;
               }
            }
         }
         rgbtn[ixCam-1].setEnabled( fCam );
         if( !fCam&&rgbtn[ixCam-1].isSelected() )
            btnNone.setSelected( true );
      }
   }

   public void setEnabledCams( final Object[] rgf )
   {
      rgfEnable=rgf;
      setEnabled( isEnabled() );
   }

   public void reset()
   {
      btnNone.setSelected( true );
   }
}
