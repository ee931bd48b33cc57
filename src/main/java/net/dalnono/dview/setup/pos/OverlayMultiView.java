package net.dalnono.dview.setup.pos;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The cameras that show the POS text, as the same grid of camera checkboxes as AssocView
 * ("1,3" for cameras 1 and 3), with the place of the text on the picture below it. Types 17 and
 * the inbound dialog hide the position.
 */
public class OverlayMultiView extends AssocView
{
   private static final String[] rgsPosition={ "left","right" };

   JPanel hboxPosition;
   JComboBox<String> cbxPosition;

   public OverlayMultiView()
   {
      super();
      this.setBorder( BorderFactory.createTitledBorder( BorderFactory.createLineBorder( Color.BLACK ),"Overlay POS on Camera" ) );

      cbxPosition=new JComboBox<String>( rgsPosition );
      hboxPosition=new JPanel();
      hboxPosition.setOpaque( false );
      hboxPosition.add( new JLabel( "Position" ) );
      hboxPosition.add( cbxPosition );

      GridBagConstraints c=new GridBagConstraints();
      c.gridx=0;
      c.gridy=1;
      c.anchor=GridBagConstraints.WEST;
      c.insets=new Insets( 2,5,2,5 );
      this.add( hboxPosition,c );
   }

   public void showPosition()
   {
      hboxPosition.setVisible( true );
   }

   public void hidePosition()
   {
      hboxPosition.setVisible( false );
   }

   /**
    * A value that is not offered, such as the "" of a new POS, selects the first position.
    */
   public void setPosition( final String sPosition )
   {
      cbxPosition.setSelectedIndex( 0 );
      cbxPosition.setSelectedItem( sPosition );
   }

   public String getPosition()
   {
      return (String)cbxPosition.getSelectedItem();
   }

   @Override public void setEnabled( final boolean fEnable )
   {
      super.setEnabled( fEnable );
      cbxPosition.setEnabled( fEnable );
   }

   /**
    * AssocView.setCameras starts with reset(), so the position is put back after it.
    */
   @Override public void setCameras( final String sCamera )
   {
      final Object oPosition=cbxPosition.getSelectedItem();
      super.setCameras( sCamera );
      cbxPosition.setSelectedItem( oPosition );
   }

   @Override public void reset()
   {
      super.reset();
      cbxPosition.setSelectedIndex( 0 );
   }
}
