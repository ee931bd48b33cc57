/*
 * Presents the export choices as a column of checkboxes and keeps a boolean mirror of each one,
 * which the checkHas... methods read back. The mirrors are updated only by itemStateChanged as the
 * boxes are toggled. The ticket-number row (a checkbox plus from/to text fields) is laid out only
 * when the constructor is told not to hide it, but its widgets are always created. reset() puts
 * the boxes into their default state, and because selecting a box fires an item event it is also
 * what brings the mirrored flags in line with those defaults. getTicketFrom and getTicketTo return
 * the typed range only while ticket-by-number is checked.
 */
package net.dalnono.dview.utilities.export;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.dalnono.dview.widgets.DTextField;

/**
 * View class that shows export options to the user.  There are
 * many options.  Use the get/check methods to retrieve
 * the options of the UI.
 */
public class OptionsView extends JPanel implements ItemListener {

    //{ widget attributes (UI)
    JCheckBox       btnPostOverlay;
    JCheckBox       btnPlayer;
    JCheckBox       btnVideo;
    JCheckBox       btnVideoFlagged;
    JCheckBox       btnClearFlags;
    JCheckBox       btnTimelapse;
    JCheckBox       btnAlarm;
    JCheckBox       btnTicketsByTime;
    JCheckBox       btnTicketsByNum;
    /**
     * Range bounds typed by the user, read through getTicketFrom and getTicketTo, which parse them
     * as integers.
     */
    DTextField      entTicketFrom;
    DTextField      entTicketTo;
    //} widget attributes (UI)

    //{ setting attributes
    boolean         fPostOverlay;
    /**
     * Each setting flag starts false and changes only in itemStateChanged, so it reflects its
     * checkbox only through changes made after this panel was registered as item listener.
     */
    boolean         fPlayer;
    boolean         fVideo;
    boolean         fVideoFlagged;
    boolean         fClearFlags;
    boolean         fTimelapse;
    boolean         fAlarm;
    boolean         fTicketsByTime;
    boolean         fTicketsByNum;
    //} setting attributes

    //{ construction
    public OptionsView() {
        // Delegating with false shows the ticket-by-number checkbox and the range fields.
        this(false);
    }

    /**
     * Constructs an options view.
     *
     * @param fHideTicketsByNum - Hide "Export Tickets By Number"?,
     *  true will make it hidden; false will show it
     */
    public OptionsView(boolean fHideTicketsByNum) {
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createLineBorder(Color.BLACK),
                    "Options"));
        setOpaque(false);

        // post overlay
        btnPostOverlay = new JCheckBox("Post Overlay");
        btnPostOverlay.setOpaque(false);
        // This panel is the item listener on every checkbox, so each toggle reaches
        // itemStateChanged, which updates the matching flag.
        btnPostOverlay.addItemListener(this);
        btnPostOverlay.setMnemonic('O');

        // include player
        btnPlayer = new JCheckBox("Include Player");
        btnPlayer.setOpaque(false);
        btnPlayer.addItemListener(this);
        btnPlayer.setMnemonic('P');

        // export checkbox
        btnVideo = new JCheckBox("Export Video");
        btnVideo.setOpaque(false);
        btnVideo.addItemListener(this);
        btnVideo.setMnemonic('E');

        btnVideoFlagged = new JCheckBox("Export Flagged Video");
        btnVideoFlagged.setOpaque(false);
        btnVideoFlagged.addItemListener(this);

        btnClearFlags = new JCheckBox("Clear Flags when Finished");
        btnClearFlags.setOpaque(false);
        btnClearFlags.addItemListener(this);

        btnTimelapse = new JCheckBox("Timelapse");
        btnTimelapse.setOpaque(false);
        btnTimelapse.addItemListener(this);

        btnAlarm = new JCheckBox("Export Alarm Reports");
        btnAlarm.setOpaque(false);
        btnAlarm.addItemListener(this);

        // tickets
        if (fHideTicketsByNum) {
            // When the by-number option is hidden, the by-time checkbox is the only ticket choice,
            // so its label drops the "by Time" qualifier.
            btnTicketsByTime = new JCheckBox("Export Tickets");
        } else {
            btnTicketsByTime = new JCheckBox("Export Tickets by Time");
        }
        btnTicketsByTime.setOpaque(false);
        btnTicketsByTime.addItemListener(this);

        btnTicketsByNum = new JCheckBox("Export Tickets by Number");
        btnTicketsByNum.setOpaque(false);
        btnTicketsByNum.addItemListener(this);

        entTicketFrom = new DTextField(10, 10);
        entTicketTo = new DTextField(10, 10);
        // The from and to fields share one row panel so they appear side by side in a single grid
        // cell.
        JPanel hboxTicket = new JPanel();
        hboxTicket.setOpaque(false);
        hboxTicket.add(entTicketFrom);
        hboxTicket.add(entTicketTo);

        // place at form
        GridBagConstraints c = new GridBagConstraints();
        // Each option takes its own row in column 0, left-aligned with 5-pixel side insets: rows 0
        // to 7 always, and rows 8 and 9 only when ticket numbers are shown.
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 5, 0, 5);
        add(btnPostOverlay, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 5, 0, 5);
        add(btnPlayer, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 5, 0, 5);
        add(btnVideo, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 5, 0, 5);
        add(btnVideoFlagged, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 4;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 5, 0, 5);
        add(btnClearFlags, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 5;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 5, 0, 5);
        add(btnTimelapse, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 6;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 5, 0, 5);
        add(btnAlarm, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 7;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 5, 0, 5);
        add(btnTicketsByTime, c);

        // When hidden, btnTicketsByNum and the range fields are still enabled, reset and toggled
        // by the other methods; they are simply never added to this panel, so they do not appear.
        if (!fHideTicketsByNum) {
            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 8;
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets(0, 5, 0, 5);
            add(btnTicketsByNum, c);

            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 9;
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets(0, 5, 0, 5);
            add(hboxTicket, c);
        }
    }
    //} construction

    //{ methods
    @Override
    public void setEnabled(boolean fEnable) {
        // The ticket range text fields follow the same enabled state as the checkboxes.
        super.setEnabled(fEnable);
        btnPostOverlay.setEnabled(fEnable);
        btnPlayer.setEnabled(fEnable);
        btnVideo.setEnabled(fEnable);
        btnVideoFlagged.setEnabled(fEnable);
        btnClearFlags.setEnabled(fEnable);
        btnTimelapse.setEnabled(fEnable);
        btnAlarm.setEnabled(fEnable);
        btnTicketsByTime.setEnabled(fEnable);
        btnTicketsByNum.setEnabled(fEnable);
        entTicketFrom.setEnabled(fEnable);
        entTicketTo.setEnabled(fEnable);
    }

    /**
     * Defaults are Include Player and Export Video checked, everything else unchecked, and a
     * ticket range of 1 to 1. setSelected fires an item event only when the state actually
     * changes, so on a fresh panel this turns fPlayer and fVideo true through itemStateChanged and
     * leaves the other flags false.
     */
    public void reset() {
        btnPostOverlay.setSelected(false);
        btnPlayer.setSelected(true);
        btnVideo.setSelected(true);
        btnVideoFlagged.setSelected(false);
        btnClearFlags.setSelected(false);
        btnTimelapse.setSelected(false);
        btnAlarm.setSelected(false);
        btnTicketsByTime.setSelected(false);
        btnTicketsByNum.setSelected(false);
        entTicketFrom.setText("1");
        entTicketTo.setText("1");
    }

    public boolean checkHasPostOverlay() {
        return fPostOverlay;
    }

    public boolean checkHasPlayer() {
        return fPlayer;
    }

    public boolean checkHasVideo() {
        return fVideo;
    }

    public boolean checkHasVideoFlagged() {
        return fVideoFlagged;
    }

    public boolean checkHasClearFlags() {
        return fClearFlags;
    }

    public boolean checkHasTimelapse() {
        return fTimelapse;
    }

    public boolean checkHasAlarm() {
        return fAlarm;
    }

    public boolean checkHasTicketsByTime() {
        return fTicketsByTime;
    }

    public boolean checkHasTicketsByNum() {
        return fTicketsByNum;
    }

    public int getTicketFrom() {
        try {
            // Returns 0 whenever ticket-by-number is unchecked, whatever text the field holds.
            if (!fTicketsByNum) return 0;
            // Any text Integer.parseInt rejects, such as an empty field or "12a", becomes 0
            // through the catch below; "7" returns 7.
            return Integer.parseInt(entTicketFrom.getText());
        }
        catch (Exception e) {
            return 0;
        }
    }

    public int getTicketTo() {
        try {
            if (!fTicketsByNum) return 0;
            // Same rules as getTicketFrom: with the box checked, From "5" and To "9" give 5 and 9,
            // while an unchecked box or unparsable text gives 0.
            return Integer.parseInt(entTicketTo.getText());
        }
        catch (Exception e) {
            return 0;
        }
    }

    /**
     * Show or hide the ticket export UI.
     *
     *
     * @param fVisible - true shows the ticket widgets; false hides them
     */
    public void toggleApex(boolean fVisible) {
        // Changing visibility does not touch the selection or the mirrored flags, so a hidden
        // ticket checkbox that is still checked keeps reporting true.
        btnTicketsByTime.setVisible(fVisible);
        btnTicketsByNum.setVisible(fVisible);
        entTicketFrom.setVisible(fVisible);
        entTicketTo.setVisible(fVisible);
    }

    /**
     * Set Alarm UI.
     *
     *
     * @param fVisible - show the Alarm Reports button?
     */
    public void toggleAlarm(boolean fVisible) {
        // Hiding the checkbox leaves fAlarm as it was, so checkHasAlarm still reports the last
        // selection.
        btnAlarm.setVisible(fVisible);
    }
    //} methods

    //{ event listeners
    @Override
    public void itemStateChanged(ItemEvent evt) {
        // The cast holds because this listener is added only to the checkboxes built in the
        // constructor.
        JCheckBox btn = (JCheckBox) evt.getSource();
        if (btn == btnPostOverlay) {
            // SELECTED sets the flag true and DESELECTED sets it false; an event from any other
            // source falls through every branch and changes nothing.
            fPostOverlay = (evt.getStateChange() == ItemEvent.SELECTED);

        } else if (btn == btnPlayer) {
            fPlayer = (evt.getStateChange() == ItemEvent.SELECTED);

        } else if (btn == btnVideo) {
            fVideo = (evt.getStateChange() == ItemEvent.SELECTED);

        } else if (btn == btnVideoFlagged) {
            fVideoFlagged = (evt.getStateChange() == ItemEvent.SELECTED);

        } else if (btn == btnClearFlags) {
            fClearFlags = (evt.getStateChange() == ItemEvent.SELECTED);

        } else if (btn == btnTimelapse) {
            fTimelapse = (evt.getStateChange() == ItemEvent.SELECTED);

        } else if (btn == btnAlarm) {
            fAlarm = (evt.getStateChange() == ItemEvent.SELECTED);

        } else if (btn == btnTicketsByTime) {
            fTicketsByTime = (evt.getStateChange() == ItemEvent.SELECTED);

        } else if (btn == btnTicketsByNum) {
            fTicketsByNum = (evt.getStateChange() == ItemEvent.SELECTED);
        }
    }
    //} event listeners

}
