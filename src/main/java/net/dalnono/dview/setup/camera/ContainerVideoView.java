package net.dalnono.dview.setup.camera;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Container layout that handles all the individual components for configuring a camera.
 *
 */
public class ContainerVideoView extends JPanel
{
    /**
     * Creates new form ContainerVideoView
     */
    public ContainerVideoView()
    {
        setOpaque(false);
        // The four sections form a 2x2 grid, with preview and activity on the top row and
        // brightness and recording below. Each add method targets a fixed cell, so each should be
        // called only once.
        setLayout(new GridBagLayout());
    }

    /**
     * Adds the PreviewView to the container with the appropriate layout.
     */
    public void addPreviewView(PreviewView oView)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        // A weightx of 0.5 in both columns splits extra width evenly between them.
        c.weightx = 0.5;
        // The top row takes 0.95 of the extra height, leaving the controls below only 0.05.
        c.weighty = 0.95;

        this.add(oView,c);
    }

    /**
     * Adds the ActivityView to the container with the appropriate layout.
     */
    public void addActivityView(ActivityView oView)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 0.95;

        this.add(oView,c);
    }

    /**
     * Adds the BrightnessView to the container with the appropriate layout.
     */
    public void addBrightnessView(BrightnessView oView)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 0.05;

        this.add(oView,c);
    }

    /**
     * Adds the RecordingView to the container with the appropriate layout.
     */
    public void addRecordingView(RecordingView oView)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 0.05;

        this.add(oView,c);
    }
}
