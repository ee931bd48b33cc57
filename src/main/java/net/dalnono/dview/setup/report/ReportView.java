package net.dalnono.dview.setup.report;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import net.dalnono.dview.widgets.DImagePanel;

/**
 * Two-column layout: the left column holds the list, type, type option, digital input, camera and
 * POS views in rows 0 to 7, and the right column holds the schedule, summary schedule, e-mail and
 * misc views in rows 0 to 3, with the save button in row 4.
 */
public class ReportView extends DImagePanel {
    JPanel vboxLeft;
    JPanel vboxRight;

    public ReportView() {
        setOpaque(false);
        setLayout(new GridBagLayout());

        vboxLeft = new JPanel();
        vboxLeft.setOpaque(false);
        vboxLeft.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 1.0;
        add(vboxLeft, c);

        vboxRight = new JPanel();
        vboxRight.setOpaque(false);
        vboxRight.setLayout(new GridBagLayout());

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 1.0;
        add(vboxRight, c);
    }

    /**
     * Puts a view in a fixed row of one column. Only one of the type option views is visible at a
     * time, so the hidden ones take no space.
     */
    private void addTo(JPanel vbox, JPanel oView, int bRow) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = bRow;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 0.5;
        vbox.add(oView, c);
    }

    public void addListView(ListView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        vboxLeft.add(oView, c);
    }

    public void addTypeView(TypeView oView) {
        addTo(vboxLeft, oView, 1);
    }

    public void addTypeSummaryView(TypeSummaryView oView) {
        addTo(vboxLeft, oView, 2);
    }

    public void addTypePosView(TypeJWSAlertView oView) {
        addTo(vboxLeft, oView, 3);
    }

    public void addTypePosAlertView(TypePosAlertView oView) {
        addTo(vboxLeft, oView, 4);
    }

    public void addDigitalInputView(DigitalInputView oView) {
        addTo(vboxLeft, oView, 5);
    }

    public void addCameraView(CameraView oView) {
        addTo(vboxLeft, oView, 6);
    }

    public void addPosView(PosCheckboxView oView) {
        addTo(vboxLeft, oView, 7);
    }

    public void addScheduleView(ScheduleView oView) {
        addTo(vboxRight, oView, 0);
    }

    public void addScheduleSummaryView(ScheduleSummaryView oView) {
        addTo(vboxRight, oView, 1);
    }

    public void addEmailView(EmailView oView) {
        addTo(vboxRight, oView, 2);
    }

    public void addMiscView(MiscView oView) {
        addTo(vboxRight, oView, 3);
    }

    public void addSaveButtonView(SaveButtonView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 4;
        c.anchor = GridBagConstraints.CENTER;
        vboxRight.add(oView, c);
    }
}
