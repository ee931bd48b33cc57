/*
 * Shows the configured devices as a read-only two-column table of ID and name, and lets the user
 * pick several rows to associate cameras with a POS. setDeviceList fills the table. setDevices and
 * getDevices convert between the row selection and a comma-separated list of device IDs taken from
 * column 0. Call setDeviceList before setDevices, because selection works by matching IDs against
 * rows already in the table.
 */
package net.dalnono.dview.setup.pos;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import net.dalnono.dview.backend.config.Device;

public class AssocImgView extends JPanel
{
   JTable tblDevice;
   DefaultTableModel tblDeviceModel;
   final String[]rgsHeader={ "ID","Camera" };
   EventListenerList rglDevice;

   public AssocImgView()
   {
      // Cells are never editable, so the table acts only as a selection list.
      tblDeviceModel=new DefaultTableModel( rgsHeader,0 ) {
         @Override public boolean isCellEditable( final int ixRow,final int ixCol ) { return false; }
      };
      tblDevice=new JTable( tblDeviceModel );
      tblDevice.setShowGrid( false );
      final ListSelectionModel tblDeviceSelectionModel=tblDevice.getSelectionModel();
      tblDeviceSelectionModel.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
      final JScrollPane scrDevice=new JScrollPane( tblDevice );

      this.setOpaque( false );
      this.setLayout( new GridBagLayout() );
      this.setBorder( BorderFactory.createTitledBorder( BorderFactory.createLineBorder( Color.BLACK ),"Associate Camera with POS" ) );

      GridBagConstraints c=new GridBagConstraints();
      c.gridx=0;
      c.gridy=0;
      c.fill=GridBagConstraints.BOTH;
      c.weightx=1;
      c.weighty=1;
      c.anchor=GridBagConstraints.NORTHWEST;
      c.insets=new Insets( 5,5,5,5 );
      this.add( scrDevice,c );
   }

   public void setDeviceList( final Device rgoDevice[] )
   {
      // IDs are stored as strings so that setDevices can compare them directly with the split
      // input text.
      final String rgs[][]=new String[rgoDevice.length][2];
      for( int ix=0;ix<rgoDevice.length;ix++ )
      {
         rgs[ix][0]=String.valueOf( rgoDevice[ix].getID() );
         rgs[ix][1]=rgoDevice[ix].getName();
      }
      tblDeviceModel.setDataVector( rgs,rgsHeader );
   }

   public void setDevices( final String sDevice )
   {
      // Earlier selections are cleared first, so the result reflects only sDevice. An empty string
      // leaves nothing selected.
      reset();
      if( sDevice.equals( "" ) )
         return;
      String[] rgs=sDevice.split( "," );
      for( int ixList=0;ixList<rgs.length;ixList++ )
      {
         for( int ixRow=0;ixRow<tblDeviceModel.getRowCount();ixRow++ )
         {
            // Each listed ID selects every row whose ID text matches exactly. For example, "3,7"
            // selects the rows with IDs "3" and "7", and IDs with no row are ignored.
            if( rgs[ixList].equals( tblDeviceModel.getValueAt( ixRow,0 ) ) )
               tblDevice.getSelectionModel().addSelectionInterval( ixRow,ixRow );
         }
      }
   }

   public String getDevices()
   {
      String sResult="";
      // Builds the list in row order. Selected rows 0 and 2 with IDs 3 and 7 give "3,7", and no
      // selection gives "".
      for( int ix : tblDevice.getSelectedRows() )
      {
         if( ix>=0 )
         {
            if( !sResult.equals( "" ) )
               sResult=sResult+",";
            sResult=sResult+tblDeviceModel.getValueAt( ix,0 );
         }
      }
      return sResult;
   }

   public void reset()
   {
      tblDevice.getSelectionModel().clearSelection();
   }
}
