/*
 * Builds the system setup page as a transparent two-column grid, with a bar of three buttons at
 * the bottom of the left column. The page holds no sub-views until the caller passes each one to
 * its add method, and the caller picks which to add. Listeners reach the buttons only through
 * addActionListener and removeActionListener. promptSave works by clicking those same buttons, so
 * what it does depends on the listeners attached when it runs.
 */
package net.dalnono.dview.setup.system;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;

/**
 * Page layout. The left column holds General (row 0), Email (row 1) and the button bar (row 3).
 * The right column holds Camera (row 0), Timelapse (row 1) and DIO output (row 2).
 */
public class SystemView extends DImagePanel {
  DButton btnDefault = new DButton("Default");
  DButton btnRestore;
  DButton btnSave;
  /**
   * Inner grids that the add methods fill; the constructor creates both before any add method can
   * be called.
   */
  JPanel vboxLeft;
  JPanel vboxRight;

  public SystemView() {
    super();

    // Listeners tell the buttons apart only by these command strings, so renaming one silently
    // breaks dispatch in any listener that compares against it.
    btnDefault.setActionCommand("default");
    btnRestore = new DButton("Restore");
    btnRestore.setActionCommand("restore");
    btnSave = new DButton("Save");
    btnSave.setActionCommand("save");

    JPanel hboxControl = new JPanel();

    hboxControl.setOpaque(false);
    
    setOpaque(false);

    setLayout(new GridBagLayout());

    hboxControl.setLayout(new BoxLayout(hboxControl, BoxLayout.LINE_AXIS));
    hboxControl.add(btnDefault);
    hboxControl.add(Box.createRigidArea(new Dimension(10, 0)));
    hboxControl.add(btnRestore);
    hboxControl.add(Box.createRigidArea(new Dimension(10, 0)));
    hboxControl.add(btnSave);

    this.vboxLeft = new JPanel();
    vboxLeft.setOpaque(false);
    vboxLeft.setLayout(new GridBagLayout());
    this.vboxRight = new JPanel();
    vboxRight.setOpaque(false);
    vboxRight.setLayout(new GridBagLayout());

    // The button bar sits in row 3, and no add method uses row 2 of the left column. GridBagLayout
    // gives an empty row no height, so the bar ends up directly below Email.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 3;
    c.insets = new Insets(5, 5, 5, 5);
    vboxLeft.add(hboxControl, c);

    // A fresh constraints object keeps the bar's insets and row 3 from carrying over. It is then
    // reused for the right column, which keeps row 0 and vertical fill and changes only the column
    // and anchor.
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.VERTICAL;
    add(vboxLeft, c);
    c.gridx = 1;
    c.anchor = GridBagConstraints.NORTHEAST;
    add(vboxRight, c);

    btnDefault.setMnemonic('D');
    btnRestore.setMnemonic('R');
    // Alt+V triggers Save.
    btnSave.setMnemonic('V');
  }

  /**
   * Each call adds the listener again to every button. Calling it twice for one listener doubles
   * every action, so it must be paired with removeActionListener.
   */
  public void addActionListener(ActionListener oListener) {
    btnDefault.addActionListener(oListener);
    btnRestore.addActionListener(oListener);
    btnSave.addActionListener(oListener);
  }

  public void removeActionListener(ActionListener oListener) {
    btnDefault.removeActionListener(oListener);
    btnRestore.removeActionListener(oListener);
    btnSave.removeActionListener(oListener);
  }

  /**
   * General has zero weights, so any spare space in the left column goes to Email instead.
   */
  public void addGeneralView(GeneralView oGeneralView) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(5, 5, 5, 5);
    this.vboxLeft.add(oGeneralView, c);
  }

  public void addEmailView(EmailView oEmailView) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 0.5;
    c.weighty = 0.5;
    this.vboxLeft.add(oEmailView, c);
  }

  public void addCameraView(CameraView oCameraView) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 0.5;
    // Camera's weighty of 1 against 0.5 each for Timelapse and DIO gives it half of any spare
    // height, since 1 / (1 + 0.5 + 0.5) = 0.5. The other two get a quarter each.
    c.weighty = 1;
    this.vboxRight.add(oCameraView, c);
  }

  public void addTimelapseView(TimelapseView oTimelapseView) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 0.5;
    c.weighty = 0.5;
    this.vboxRight.add(oTimelapseView, c);
  }

  public void addDioOutputView(DioOutputView oDioOutputView) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 2;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 0.5;
    c.weighty = 0.5;
    this.vboxRight.add(oDioOutputView, c);
  }

  public void promptSave() {
    int bResult = Messages.getInstance().promptMessageYesNo("Save", "Save changes?");
    // Any result other than No saves, and only No restores. doClick dispatches the button's action
    // events at once, to whatever listeners are attached at that moment.
    if (bResult != JOptionPane.NO_OPTION) {
      btnSave.doClick();
    } else {
      btnRestore.doClick();
    }
  }
}
