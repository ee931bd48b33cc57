/*
 * Builds the license key entry screen: eight four-character text fields, seed and version labels,
 * a timed error label, and Power/Quit and Set buttons on a panel over a generated background. A
 * shared key listener moves focus between fields as they fill or Enter is pressed. It enables Set
 * only while the joined key has 32 characters. The controller reads and writes the key through
 * getProductKey and setProductKey and receives clicks via addActionListener.
 */
package net.dalnono.dview.license;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalnono.dview.config.Store;
import net.dalnono.dview.util.Drawing;
import net.dalnono.dview.util.RelativeDimension;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;
import net.dalnono.dview.widgets.DTextField;
import net.dalnono.dview.widgets.DTimeoutLabel;

/**
 * UI for the License Key screen
 */
public class LicenseView extends DImagePanel implements ComponentListener {
  private DImagePanel panMain;
  
  private DButton btnSet;
  private DButton btnPower;
  
  private DTimeoutLabel lblMessage;
  private JLabel lblSeed;
  private JLabel lblVersion;
  
  private DTextField[] rgentKey;
  
  /**
   * Taken from the Store: true labels the power button Power with mnemonic R, false labels it Quit
   * with mnemonic Q; both send "power".
   */
  private boolean fLocal;
  private int bColorLight;
  /**
   * Set by the key listener to the index of the field that raised the key release, then advanced
   * to pick the next field.
   */
  private int ixKeyCurr = -1;
  
  public LicenseView() {
    // Unboxing throws NullPointerException if the Store lacks "fLocal" or "bColorLight", so both
    // entries must be set before construction.
    fLocal = (Boolean)Store.getInstance().get("fLocal");
    bColorLight = (Integer)Store.getInstance().get("bColorLight");
    // Eight fields of four characters each give the 32 characters that checkKeyChecksum requires.
    rgentKey = new DTextField[8];
    
    CreateScreen();
  }
  
  public void cleanup() {
    // Stops the message label's pending timer; the controller calls this from deactivate.
    lblMessage.cancelTimer();
  }
  
  /**
   * Create the widget display
   */
  private void CreateScreen() {
    setLayout(new GridBagLayout());
    addComponentListener(this);
    
    panMain = new DImagePanel();
    panMain.setLayout(new GridBagLayout());
    add(panMain, CreateConstraint(0, 0, 1, 1, null));
    
    JLabel lblTitle = new JLabel("Example DVS License Registration");
    lblTitle.setFont(lblTitle.getFont().deriveFont(Font.BOLD, 14F));
    lblTitle.setForeground(Color.white);
    panMain.add(lblTitle, CreateConstraint(0, 0, 8, 1, new Insets(10, 0, 5, 0)));

    JLabel lblSubTitle = new JLabel("Contact 555-555-0100 to activate your DVS");
    lblSubTitle.setFont(lblSubTitle.getFont().deriveFont(Font.PLAIN, 12F));
    lblSubTitle.setForeground(Color.white);
    panMain.add(lblSubTitle, CreateConstraint(0, 1, 8, 1, new Insets(0, 0, 5, 0)));

    lblSeed = new JLabel("Seed: 0");
    lblSeed.setFont(lblSeed.getFont().deriveFont(Font.BOLD, 12F));
    lblSeed.setForeground(Color.white);
    panMain.add(lblSeed, CreateConstraint(0, 2, 8, 1, new Insets(5, 10, 5, 5)));

    lblVersion = new JLabel("Version: 0");
    lblVersion.setFont(lblVersion.getFont().deriveFont(Font.BOLD, 12F));
    lblVersion.setForeground(Color.white);
    panMain.add(lblVersion, CreateConstraint(0, 3, 8, 1, new Insets(5, 10, 5, 5)));

    // Fields occupy grid row 4, one per column 0 to 7, which is why the full-width rows span 8
    // columns.
    for(int ix = 0; ix < rgentKey.length; ix++) {
      rgentKey[ix] = new DTextField(4, 4);
      panMain.add(rgentKey[ix], CreateConstraint(ix, 4, 1, 1, new Insets(10, 5, 5, 10)));
    }

    lblMessage = new DTimeoutLabel();
    lblMessage.setFont(lblMessage.getFont().deriveFont(Font.BOLD, 12F));
    lblMessage.setForeground(Color.red);
    lblMessage.setTimeout(10000L);
    panMain.add(lblMessage, CreateConstraint(0, 5, 5, 1, new Insets(5, 10, 5, 10)));
    
    JPanel panButtons = new JPanel();
    panButtons.setOpaque(false);
    panButtons.setLayout(new BoxLayout(panButtons, BoxLayout.X_AXIS));
    
    if( fLocal )
      btnPower = new DButton("Power");
    else
      btnPower = new DButton("Quit");
    btnPower.setActionCommand("power");
    panButtons.add(btnPower);
    
    panButtons.add(Box.createRigidArea(new Dimension(40, 0)));
    
    btnSet = new DButton("Set");
    btnSet.setActionCommand("set-key");
    panButtons.add(btnSet);

    panMain.add(panButtons, CreateConstraint(0, 6, 8, 1, new Insets(5, 10, 10, 10)));
   
    if( fLocal )
      btnPower.setMnemonic('R');
    else
      btnPower.setMnemonic('Q');
    btnSet.setMnemonic('S');
    
    KeyListener oListener = new KeyListener() {
      public void keyTyped(KeyEvent e) { }
      public void keyPressed(KeyEvent e) { }
      
      public void keyReleased(KeyEvent e) {
        // On each key release, Set is enabled only while the joined key, with dashes removed, has
        // exactly 32 characters; the source field's index is found next.
        DTextField ent = (DTextField)e.getSource();
        
        // Check for completed key data
        btnSet.setEnabled(checkKeyChecksum(getProductKey()));

        // Linear search; ixKeyCurr ends at 8 when the source is not one of the key fields.
        for(ixKeyCurr=0; ixKeyCurr < rgentKey.length && ent != rgentKey[ixKeyCurr]; ixKeyCurr++);

        // Enter moves to the next field; past the last field (index 7) it clicks Set, but only if
        // Set is enabled.
        if( e.getKeyCode() == KeyEvent.VK_ENTER ) {
          if( ++ixKeyCurr < rgentKey.length )
            rgentKey[ixKeyCurr].requestFocusInWindow();
          else if( btnSet.isEnabled() )
            btnSet.doClick();
        }
        else {      
          // Auto-advance: typing the fourth character into field 2 moves focus to field 3; the
          // last field never advances.
          if( ent.getText().length() == 4 && ++ixKeyCurr < rgentKey.length )
            rgentKey[ixKeyCurr].requestFocusInWindow();
        }
      }
    };
    
    for(int ix = 0; ix < rgentKey.length; ix++)
      rgentKey[ix].addKeyListener(oListener);
  }

  /**
   * Create a GridBagConstraint
   * @param gridx
   * @param gridy
   * @param gridwidth
   * @param gridheight
   * @param insets
   * @return
   */
  private GridBagConstraints CreateConstraint(int gridx, int gridy, int gridwidth, int gridheight, Insets insets)
  {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = gridx;
    gbc.gridy = gridy;
    gbc.gridwidth = gridwidth;
    gbc.gridheight = gridheight;
    if( insets != null )
      gbc.insets = insets;
    // Equal weights make all cells share extra space evenly; a null insets argument keeps the
    // default zero insets.
    gbc.weightx = 0.5;
    gbc.weighty = 0.5;
    return gbc;
  }
  
  /*
   * (non-Javadoc)
   * @see java.awt.Component#setVisible(boolean)
   */
  public void setVisible(boolean fVisible) {
    super.setVisible(fVisible);
    
    if( fVisible ) {
      // Showing the screen puts the cursor in the first key field.
      rgentKey[0].requestFocusInWindow();
    }
  }
  
  /**
   * Adds a listener to the views buttons
   * @param oListener
   */
  public void addActionListener(ActionListener oListener) {
    // Both buttons feed the same listener, which tells them apart by their action commands
    // "set-key" and "power".
    btnSet.addActionListener(oListener);
    btnPower.addActionListener(oListener);
  }
  
  /**
   * Removes a listener from the views buttons
   * @param oListener
   */
  public void removeActionListener(ActionListener oListener) {
    btnSet.removeActionListener(oListener);
    btnPower.removeActionListener(oListener);
  }
  
  /**
   * Sets the product seed
   * @param sSeed
   */
  public void setProductSeed(String sSeed) {
    lblSeed.setText("Seed: "+ sSeed);
  }
  
  /**
   * Sets the product key on the UI
   * @param sKey
   */
  public void setProductKey(String sKey) {
    // Splits on dashes: "ABCD-EF12" fills the first two fields and blanks the other six, and any
    // parts beyond the eighth are dropped.
    String[] rgsKey = sKey.split("-");

    for(int ix = 0; ix < rgentKey.length; ix++) {
      if( ix < rgsKey.length )
        rgentKey[ix].setText(rgsKey[ix]);
      else
        rgentKey[ix].setText("");
    }
    
    // Check if key is valid
    btnSet.setEnabled( checkKeyChecksum(sKey) );
  }
  
  /**
   * Gets the product key from the UI
   * @return
   */
  public String getProductKey() {
    // Joins the eight fields with dashes and upper-cases the result; empty fields still add their
    // dash, so a blank form yields seven dashes.
    String sKey = rgentKey[0].getText();
    for(int ix = 1; ix < rgentKey.length; ix++)
      sKey += "-"+ rgentKey[ix].getText();
    return sKey.toUpperCase();
  }
  
  /**
   * Prompt the user with a failed product key change
   */
  public void promptKeyUpdateFailed() {
    // The message disappears after the label's timeout; the first field is selected so the user
    // can retype from the start.
    lblMessage.setText("Product Key Invalid!");
    rgentKey[0].selectAll();
    rgentKey[0].requestFocusInWindow();
  }
  
  /**
   * Format the string with Zero Pad data
   * @param s
   * @param bLength
   * @return
   */
  private String zeroPad(String s, int bLength) {
    // Left-pads with zeros: "F0" padded to 4 gives "00F0", and strings already that long come back
    // unchanged.
    while( s.length() < bLength )
      s = "0"+ s;
    return s;
  }
  
  /**
   * Calculate a Fletcher-style checksum of the string
   * @param s
   * @return
   */
  private String getChecksum(String s) {
    // Seeds for the two running sums; an empty string returns them unchanged as "56AF".
    int bLeft = 0x56;
    int bRight = 0xAF;
    
    if( s.length() > 0 ) {
      for(int ix=0; ix < s.length(); ix++) {
        bRight += (int)s.charAt(ix);
        // One subtraction keeps each sum within 255 as long as character codes are at most 255.
        if( bRight > 255 )
          bRight -= 255;
        
        bLeft += bRight;
        if( bLeft > 255 )
          bLeft -= 255;
      }
    }
    
    // bLeft forms the high byte and bRight the low byte. For "A" (code 65), bRight is 240 and
    // bLeft is 326-255=71, giving 0x47F0, returned as "47F0".
    int bSum = (bLeft << 8) + bRight;   
    return zeroPad(Integer.toHexString(bSum).toUpperCase(), 4);
  }
  
  /**
   * Checks that the key, without dashes, is 32 characters long
   * @param s
   * @return
   */
  private boolean checkKeyChecksum(String s) {
    String sKey = s.toUpperCase().replace("-", "");
    
    if( sKey.length() != 32 )
      return false;
    
    return true;
  }
  
  /* (non-Javadoc)
   * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
   */
  public void componentHidden(ComponentEvent evt) { }

  /* (non-Javadoc)
   * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
   */
  public void componentMoved(ComponentEvent evt) { }

  /* (non-Javadoc)
   * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
   */
  public void componentResized(ComponentEvent evt) {
    // Make the login background
    Dimension oSize = new RelativeDimension(800, 600);  // Declare the panel dimension where the background must be tiled
    setImage(Drawing.makeLoginBackground(oSize.width, oSize.height));

    // Make the sub panel
    bColorLight = (Integer) Store.getInstance().get("bColorLight");
    // bColorLight is reread from the Store just above, so a changed colour appears on the next
    // resize, when both images are rebuilt.
    panMain.setImage(Drawing.makeBrushedRectangleRoundedRaised(400, 300, bColorLight));  
  }

  /* (non-Javadoc)
   * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
   */
  public void componentShown(ComponentEvent evt) { }

  public void setVersion(String sVersion)
  {
    // Called from the controller's constructor with the Store's "sVersion" value.
    lblVersion.setText("Version: "+ sVersion);
  }
}
