/*
 * Lays out a titled four-row form for mail server, sender, username and password, with a Test
 * button beneath it. It exposes each field through plain String getters and setters. The button's
 * action command is set to "test-email", and a listener added through addActionListener must match
 * that string. Only the button reports actions, so the panel never reports field edits to
 * listeners.
 */
package net.dalnono.dview.setup.system;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;
import net.dalnono.dview.widgets.DPasswordField;
import net.dalnono.dview.widgets.DTextField;

public class EmailView extends DImagePanel {
  /**
   * Package-private, so other classes in this package can reach these widgets directly.
   */
  DTextField entServer = new DTextField(20,128);
  DTextField entFrom   = new DTextField(20,128);
  DTextField entUser   = new DTextField(20,128);
  DPasswordField entPass   = new DPasswordField(20,128);
  DButton btnTest	   = new DButton("Test");

  public EmailView() {  
    // The controller compares against this exact string, so changing it here means changing it
    // there too.
    this.btnTest.setActionCommand("test-email");

    final JLabel lblServer = new JLabel("Mail Server");
    // Only the server label is tied to its field; with the mnemonic set at the end of the
    // constructor, pressing the M mnemonic moves focus to the server field.
    lblServer.setLabelFor(this.entServer);
    final JLabel lblFrom   = new JLabel("Send From");
    final JLabel lblUser   = new JLabel("Username");
    final JLabel lblPass   = new JLabel("Password");

    this.setOpaque(false);
    this.setLayout(new GridBagLayout());
    this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK),
      "Email Settings"));

    // Labels sit in column 0, right-aligned with a 5-pixel gap before the fields in column 1,
    // which are left-aligned; rows 0 to 3 hold the four pairs.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(0,0,0,5);
    this.add(lblServer,c);

    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(0,0,0,0);
    this.add(this.entServer,c);

    // From the second row on, a 5-pixel top inset separates each row from the one above.
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5,0,0,5);
    this.add(lblFrom,c);

    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 1;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,0,0,0);
    this.add(this.entFrom,c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 2;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5,0,0,5);
    this.add(lblUser,c);

    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 2;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,0,0,0);
    this.add(this.entUser,c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 3;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5,0,0,5);
    this.add(lblPass,c);

    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 3;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5,0,0,0);
    this.add(this.entPass,c);

    // The button's row spans both columns, so it is centred under the whole form.
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 4;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(5,0,0,0);
    c.gridwidth = 2;
    this.add(btnTest,c);
    
    lblServer.setDisplayedMnemonic('M');
  }

  /**
   * Listeners attach to the Test button alone, so its clicks are the only action events this panel
   * delivers.
   */
  public void addActionListener(final ActionListener oListener) {
    this.btnTest.addActionListener(oListener);
  }

  public void removeActionListener(final ActionListener oListener) {
    this.btnTest.removeActionListener(oListener);
  }

  public void setServer(final String sServer) {
    this.entServer.setText(sServer);
  }
  
  public String getServer() {
    return this.entServer.getText();
  }

  public void setFrom(final String sFrom) {
    this.entFrom.setText(sFrom);
  }

  public String getFrom() {
    return this.entFrom.getText();
  }

  public void setUser(final String sUser) {
    this.entUser.setText(sUser);
  }

  public String getUser() {
    return this.entUser.getText();
  }

  public void setPassword(final String sPass) {
    this.entPass.setText(sPass);
  }

  /**
   * The password field returns a char array, which is converted here so callers can compare and
   * store it like the other fields.
   */
  public String getPassword() {
    return new String(this.entPass.getPassword());
  }
}
