/*
 * Builds a dialog that edits the Apex settings: tickets to keep, hourly ticket threshold, network
 * share, share password and XML report file format. The constructor lays out the field grid and
 * the OK/Cancel row, packs the dialog and loads defaults through reset(). A caller fills the
 * fields with the set* methods, calls showDialog(), and then reads getUserOption() and the get*
 * methods. The two check-box flags are not read from the boxes directly; itemStateChanged keeps
 * them in step with the boxes.
 */
package net.dalnono.dview.setup.pos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalnono.dview.VIEWER_TYPE;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DPasswordField;
import net.dalnono.dview.widgets.DTextField;

public class ApexDialog implements ItemListener
{
   /**
    * Values returned by getUserOption(); UNDECIDED_OPTION is what it returns until OK or Cancel
    * has been pressed since the last showDialog().
    */
   public static final int OK_OPTION=0;
   public static final int CANCEL_OPTION=1;
   public static final int UNDECIDED_OPTION=2;

   private JPanel oParent=null;
   private JDialog oDialog=null;
   private JPanel vboxMain=null,hboxButton=null;
   private DTextField entKeep;
   private DTextField entTicketThreshold;
   private JCheckBox btnShare;
   private DPasswordField entSharePW;
   private JCheckBox btnFormat;
   private DTextField entFileFormat;
   /**
    * Copies of the Share and Format check-box states, written only by itemStateChanged.
    * setShare/setFormat reach them only through the ItemEvent the box fires.
    */
   private boolean fShare=false,fFormat=false;
   /**
    * Set to UNDECIDED_OPTION by showDialog() and replaced by the OK or Cancel handler just before
    * the dialog is hidden.
    */
   private int retValue=UNDECIDED_OPTION;
   /**
    * Compared with VIEWER_TYPE.SVIEW in createMain, so it must be assigned before createMain runs.
    */
   private int bViewerType;
   
   public ApexDialog( JPanel oParent, boolean fModal, int bViewerType )
   {
      this.oParent=oParent;
      this.bViewerType=bViewerType;
      vboxMain=createMain();
      hboxButton=createButton();

      // The parent panel's top-level ancestor is cast to JFrame, so the panel must sit in a JFrame
      // window or in none.
      final JFrame fraParent=(JFrame)oParent.getTopLevelAncestor();
      oDialog=new JDialog( fraParent,"Apex Configuration",fModal );
      oDialog.setAlwaysOnTop( true );
      oDialog.getContentPane().setBackground( new Color( 0x909090 ) );
      oDialog.setLayout( new BorderLayout() );
      oDialog.add( vboxMain,BorderLayout.CENTER );
      oDialog.add( hboxButton,BorderLayout.SOUTH );
      // The window close button does nothing, so only OK or Cancel can hide the dialog and set
      // retValue.
      oDialog.setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
      oDialog.setResizable( false );
      oDialog.pack();
      // reset() runs after createMain has attached the item listeners, so setFormat(true) fires an
      // ItemEvent and fFormat becomes true along with the box.
      reset();
   }

   public void showDialog()
   {
      // The option is cleared before each showing. With a modal dialog, setVisible(true) blocks
      // until a button hides it, and getUserOption() then holds that button's value.
      retValue=UNDECIDED_OPTION;
      oDialog.setLocationRelativeTo( (JFrame)oParent.getTopLevelAncestor() );
      oDialog.setVisible( true );
   }

   private JPanel createMain()
   {
      final JLabel lblKeep=new JLabel( "Num Tickets to Keep" );
      entKeep=new DTextField( 10,10 );
      final JLabel lblTicketThreshold=new JLabel( "Hourly Ticket Threshold" );
      entTicketThreshold=new DTextField( 10,10 );
      final JLabel lblShare=new JLabel( "Share on Network" );
      btnShare=new JCheckBox( "Enable" );
      // Both check boxes report to this object's itemStateChanged, which updates fShare or
      // fFormat.
      btnShare.addItemListener( this );
      btnShare.setOpaque( false );
      final JLabel lblShareUser=new JLabel( "Share Username" );
      // The share user name is a fixed label, not an input, and no getter returns it.
      final JLabel lblShareUserName=new JLabel( "samba" );
      final JLabel lblSharePW=new JLabel( "Share Password" );
      entSharePW=new DPasswordField( 10,10 );
      final JLabel lblFormat=new JLabel( "Apex XML Report Format" );
      btnFormat=new JCheckBox( "Enable" );
      btnFormat.addItemListener( this );
      btnFormat.setOpaque( false );
      final JLabel lblFileFormat=new JLabel( "File Format" );
      entFileFormat=new DTextField( 10,32 );

      final JPanel hbox=new JPanel();
      hbox.setOpaque( false );
      hbox.setLayout( new GridBagLayout() );
      GridBagConstraints c=new GridBagConstraints();
      c.gridx=0;
      c.gridy=0;
      c.anchor=GridBagConstraints.EAST;
      c.fill=GridBagConstraints.HORIZONTAL;
      c.insets=new Insets( 2,5,2,5 );
      hbox.add( lblKeep,c );
      c=new GridBagConstraints();
      c.gridx=1;
      c.gridy=0;
      c.anchor=GridBagConstraints.WEST;
      c.fill=GridBagConstraints.HORIZONTAL;
      c.insets=new Insets( 2,5,2,5 );
      hbox.add( entKeep,c );

      c=new GridBagConstraints();
      c.gridx=0;
      c.gridy=1;
      c.anchor=GridBagConstraints.EAST;
      c.fill=GridBagConstraints.HORIZONTAL;
      c.insets=new Insets( 2,5,2,5 );
      hbox.add( lblTicketThreshold,c );
      c=new GridBagConstraints();
      c.gridx=1;
      c.gridy=1;
      c.anchor=GridBagConstraints.WEST;
      c.fill=GridBagConstraints.HORIZONTAL;
      c.insets=new Insets( 2,5,2,5 );
      hbox.add( entTicketThreshold,c );

      // For SVIEW the share rows (gridy 2 to 4) are never added. GridBagLayout gives empty rows no
      // height, so the format rows at gridy 5 and 6 sit directly below the threshold row.
      if( bViewerType!=VIEWER_TYPE.SVIEW )
      {
         c=new GridBagConstraints();
         c.gridx=0;
         c.gridy=2;
         c.anchor=GridBagConstraints.EAST;
         c.fill=GridBagConstraints.HORIZONTAL;
         c.insets=new Insets( 2,5,2,5 );
         hbox.add( lblShare,c );
         c=new GridBagConstraints();
         c.gridx=1;
         c.gridy=2;
         c.anchor=GridBagConstraints.WEST;
         c.fill=GridBagConstraints.HORIZONTAL;
         c.insets=new Insets( 2,5,2,5 );
         hbox.add( btnShare,c );

         c=new GridBagConstraints();
         c.gridx=0;
         c.gridy=3;
         c.anchor=GridBagConstraints.EAST;
         c.fill=GridBagConstraints.HORIZONTAL;
         c.insets=new Insets( 2,5,2,5 );
         hbox.add( lblShareUser,c );
         c=new GridBagConstraints();
         c.gridx=1;
         c.gridy=3;
         c.anchor=GridBagConstraints.WEST;
         c.fill=GridBagConstraints.HORIZONTAL;
         c.insets=new Insets( 2,5,2,5 );
         hbox.add( lblShareUserName,c );

         c=new GridBagConstraints();
         c.gridx=0;
         c.gridy=4;
         c.anchor=GridBagConstraints.EAST;
         c.fill=GridBagConstraints.HORIZONTAL;
         c.insets=new Insets( 2,5,2,5 );
         hbox.add( lblSharePW,c );
         c=new GridBagConstraints();
         c.gridx=1;
         c.gridy=4;
         c.anchor=GridBagConstraints.WEST;
         c.fill=GridBagConstraints.HORIZONTAL;
         c.insets=new Insets( 2,5,2,5 );
         hbox.add( entSharePW,c );
      }

      c=new GridBagConstraints();
      c.gridx=0;
      c.gridy=5;
      c.anchor=GridBagConstraints.EAST;
      c.fill=GridBagConstraints.HORIZONTAL;
      c.insets=new Insets( 2,5,2,5 );
      hbox.add( lblFormat,c );
      c=new GridBagConstraints();
      c.gridx=1;
      c.gridy=5;
      c.anchor=GridBagConstraints.WEST;
      c.fill=GridBagConstraints.HORIZONTAL;
      c.insets=new Insets( 2,5,2,5 );
      hbox.add( btnFormat,c );

      c=new GridBagConstraints();
      c.gridx=0;
      c.gridy=6;
      c.anchor=GridBagConstraints.EAST;
      c.fill=GridBagConstraints.HORIZONTAL;
      c.insets=new Insets( 2,5,2,5 );
      hbox.add( lblFileFormat,c );
      c=new GridBagConstraints();
      c.gridx=1;
      c.gridy=6;
      c.anchor=GridBagConstraints.WEST;
      c.fill=GridBagConstraints.HORIZONTAL;
      c.insets=new Insets( 2,5,2,5 );
      hbox.add( entFileFormat,c );

      return hbox;
   }

   private JPanel createButton()
   {
      final Dimension szButton=new Dimension( 75,23 );
      final DButton btnCancel=new DButton( "Cancel" );
      btnCancel.setMnemonic( 'C' );
      btnCancel.setPreferredSize( szButton );
      btnCancel.addActionListener( new ActionListener() {
         @Override public void actionPerformed( final ActionEvent evt )
         {
            // Both handlers only record the choice and hide the dialog. Reading or checking the
            // field values is left to the caller.
            retValue=CANCEL_OPTION;
            oDialog.setVisible( false );
         }
      } );
 
      final DButton btnOk=new DButton( "OK" );
      btnOk.setMnemonic( 'O' );
      btnOk.setPreferredSize( szButton );
      btnOk.addActionListener( new ActionListener() {
         @Override public void actionPerformed( final ActionEvent evt )
         {
            retValue=OK_OPTION;
            oDialog.setVisible( false );
         }
      } );

      final JPanel hbox=new JPanel();
      hbox.setOpaque( false );
      hbox.add( btnOk );
      hbox.add( Box.createRigidArea( new Dimension( 10,10 ) ) );
      hbox.add( btnCancel );
      hbox.setBorder( BorderFactory.createEmptyBorder( 0,10,10,10 ) );
      return hbox;
   }

   public int getUserOption()
   {
      return retValue;
   }

   public int getKeep()
   {
      // An empty or non-numeric entry falls back to 10000, so "abc" gives 10000 and " 50" also
      // gives 10000, because parseInt does not trim spaces.
      int bKeep=10000;
      try {
         bKeep=Integer.parseInt( entKeep.getText() );
      } catch( Exception e ) { } 
      return bKeep;
   }

   public void setKeep( final int bKeep )
   {
      entKeep.setText( String.valueOf( bKeep ) );
   }

   public int getTicketThreshold()
   {
      // Same fallback scheme as getKeep, with 1000 as the default when the text does not parse as
      // an int.
      int bTicketThreshold=1000;
      try {
         bTicketThreshold=Integer.parseInt( entTicketThreshold.getText() );
      } catch( Exception e ) { }
      return bTicketThreshold;
   }

   public void setTicketThreshold( final int bTicketThreshold )
   {
      entTicketThreshold.setText( String.valueOf( bTicketThreshold ) );
   }

   public boolean checkHasShare()
   {
      return fShare;
   }

   /**
    * JCheckBox fires an ItemEvent only when its state actually changes. Setting the value it
    * already holds leaves fShare untouched, which is harmless because the flag already matches.
    */
   public void setShare( final boolean fShare )
   {
      btnShare.setSelected( fShare );
   }

   public String getSharePW()
   {
      return entSharePW.getText();
   }

   public void setSharePW( final String sPassword )
   {
      entSharePW.setText( sPassword );
   }

   public boolean getFormat()
   {
      return fFormat;
   }

   public void setFormat( final boolean fFormat )
   {
      btnFormat.setSelected( fFormat );
   }

   public String getFileFormat()
   {
      return entFileFormat.getText();
   }

   public void setFileFormat( final String sFileFormat )
   {
      entFileFormat.setText( sFileFormat );
   }

   @Override public void itemStateChanged( final ItemEvent evt )
   {
      // The cast holds because only btnShare and btnFormat register this listener. Any other
      // source would leave both flags unchanged.
      final JCheckBox btn=(JCheckBox)evt.getSource();
      if( btn==btnShare )
         fShare=evt.getStateChange()==ItemEvent.SELECTED;
      else
      if( btn==btnFormat )
         fFormat=evt.getStateChange()==ItemEvent.SELECTED;
   }

   /**
    * Restores the keep count, share off, empty password, format on and the default file format
    * pattern. The ticket threshold field is not set here.
    */
   public void reset()
   {
      setKeep( 10000 );
      setShare( false );
      setSharePW( "" );
      setFormat( true );
      setFileFormat( "Tk.%k.%u.D%02r" );
   }
}
