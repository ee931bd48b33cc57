/*
 * Shows a Swing side panel that lists the .avi and .mp4 files of one directory and keeps a
 * separate start, end and zoom record for each listed name. populatePlaylist fills the list model
 * and the markers map together, and selecting a list row calls fireEvent("select-file"), which
 * points rangeMarkerSelected at that row's record before any listener runs. Button clicks and
 * selection changes reach registered ActionListeners only as command strings ("change-dir",
 * "select-file", "export"). The caller then reads or updates the chosen record through the getters
 * and setters, and passes the result of pickDirectory back into populatePlaylist.
 */
package net.dalnono.exportplayer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.dalnono.dview.util.Drawing;
import net.dalnono.dview.util.ImageLoader;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;

public class PlaylistView extends DImagePanel implements ItemListener {

    /**
     * Inner column holding the logo, the directory button, the scrolling list and the export
     * button, stacked in that order.
     */
    private JPanel plPane;

    // calling window interface

    private EventListenerList rglListener;

    /// controls
    private JButton btnOpen;
    /**
     * Its label switches between "Export Sequence" and "Stop Export", but its action command stays
     * "export", so listeners see one command for both actions.
     */
    private JButton btnExport;

    // filenames
    private DefaultListModel<String> dlmFiles;
    /**
     * Backed by dlmFiles, so rows appear and disappear as populatePlaylist edits the model.
     */
    private DragDropList fileList;

    private File currentDir = null;
    /**
     * True only when at least one video file was listed, which separates a real list from the
     * single placeholder row.
     */
    private boolean fHasFiles = false;

    /**
     * Keyed by bare file name, which is the same string the list shows, so a selected row's text
     * looks up its record directly.
     */
    private Map<String,RangeMarkers> markers = null;
    /**
     * Stays null until a real file is selected, and stays null if the placeholder row is selected,
     * because the map has no entry for that text.
     */
    private RangeMarkers rangeMarkerSelected = null;


    /*  Constructor
     *
     * Initialize the list model and start in the parent of the working directory.
     *
     */

    public PlaylistView() {
        super();

        markers = new HashMap<String,RangeMarkers>();

        rglListener = new EventListenerList();
        dlmFiles = new DefaultListModel<String>();
        fileList = new DragDropList(dlmFiles);

        // Takes the parent of the working directory, keeping the trailing separator: on Windows
        // "C:\work\proj" becomes "C:\work\"; on Unix "/home/u/proj" becomes "/home/u/".
        String location = System.getProperty("user.dir");
        location = location.replace("/", File.separator);
        location = location.startsWith("\\") ? location.substring(1) : location;
        location = location.substring(0, location.lastIndexOf(File.separator) + 1);

        this.currentDir = new File(location);

        // Builds the widgets, and these fill the list from currentDir, so currentDir and the
        // collections above must already exist.
        CreateScreen();
    }

    /*  makeLogo
     *
     * Make an image with the logo centered for initial display
     */
    private BufferedImage makeLogo(int width, int height) {

        BufferedImage img = Drawing.makeImage(width, height, null);
        Graphics2D gfx = img.createGraphics();
        gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        gfx.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        gfx.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        try {
            BufferedImage imgLogo = (BufferedImage) ImageLoader.GetImage("images/Dalnono_Transparent.png");

            // Draws the logo at 118x60, centred: for the 200x100 image built by CreateScreen, x =
            // 100 - 59 = 41 and y = 50 - 30 = 20.
            int bLogoW = 118;
            int bLogoH = 60;
            int bLogoX = width/2 - bLogoW/2;
            int bLogoY = height/2 - bLogoH/2;

            // The texture is anchored to the same rectangle that is filled, so exactly one copy of
            // the logo is scaled into that area.
            gfx.setPaint(new TexturePaint(imgLogo, new Rectangle2D.Float(bLogoX,bLogoY,bLogoW,bLogoH)));
            gfx.fillRect(bLogoX, bLogoY, bLogoW, bLogoH);
        } catch (IOException e) {
            // If the logo fails to load, the blank image is still returned, so the panel still
            // builds.
            Logger.getLogger(Drawing.class.getName()).severe("Error loading logo");
        }

        gfx.dispose();
        return img;
    }

    /*  CreateScreen
     *
     * Create initial GUI Components
     *
     */
    private void CreateScreen() {

        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(10,10,10,5));

        plPane = new JPanel();
        plPane.setPreferredSize(new Dimension(240,400));
        plPane.setOpaque(false);
        plPane.setLayout(new BoxLayout(plPane,BoxLayout.Y_AXIS));

        BufferedImage logo = makeLogo(200,100);
        JLabel logoLabel = new JLabel(new ImageIcon(logo));
        logoLabel.setAlignmentX(JComponent.CENTER_ALIGNMENT);
        plPane.add(logoLabel);

        this.btnOpen = new DButton("Select Directory");
        this.btnOpen.setActionCommand("change-dir");
        this.btnOpen.setAlignmentX(JComponent.CENTER_ALIGNMENT);
        this.btnOpen.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fireEvent(evt.getActionCommand());
            }
        });
        plPane.add(this.btnOpen);

        // File listing

        JScrollPane scrollList = new JScrollPane();
        this.fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Fires only once the selection settles (getValueIsAdjusting is false), so dragging across
        // rows does not send a "select-file" for each row passed.
        this.fileList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                if (!evt.getValueIsAdjusting()) {
                    fireEvent("select-file");
                }
            }
        });
        scrollList.setViewportView(this.fileList);
        plPane.add(scrollList);

        this.btnExport = new DButton("Export Sequence");
        this.btnExport.setActionCommand("export");
        this.btnExport.setAlignmentX(JComponent.CENTER_ALIGNMENT);
        this.btnExport.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fireEvent(evt.getActionCommand());
            }
        });
        plPane.add(this.btnExport);

        populatePlaylist(currentDir);
        this.add(plPane);
    }


    /*
     *  Navigation functions
     */
    public void navTop() {
        this.fileList.setSelectedIndex(0);
    }
    public void navNext() {
        // Does no bounds check of its own, so callers use hasNext first; when nothing is selected,
        // the index -1 plus one selects row 0.
        this.fileList.setSelectedIndex(this.fileList.getSelectedIndex()+1);
    }
    public void navPrev() {
        this.fileList.setSelectedIndex(this.fileList.getSelectedIndex()-1);
    }
    public boolean hasNext() {
        // With only the placeholder row, the size is 1, so this is false.
        return this.fileList.getSelectedIndex() < this.dlmFiles.getSize()-1;
    }
    public boolean hasPrev() {
        return this.fileList.getSelectedIndex() > 0;
    }
    public boolean hasFiles() {
        return this.fHasFiles;
    }
    public String getSelectedFile() {
        Object selectedValue = this.fileList.getSelectedValue();
        if (selectedValue != null) {
            return selectedValue.toString();
        } else {
            return null;
        }
    }
    public File getCurrentDir() {
        return this.currentDir;
    }

    /*
     *  Range marker getter/setter
     */
    public int getSelectedStartMarker() {
        // Returns -1 when nothing is selected, the same value an unset RangeMarkers holds, so
        // callers cannot tell the two cases apart from this result.
        if (rangeMarkerSelected == null) {
            return -1;
        } else {
            return rangeMarkerSelected.getStart();
        }
    }
    public void setSelectedStartMarker(int start) {
        if (rangeMarkerSelected != null) {
            rangeMarkerSelected.setStart(start);
        }
    }
    public int getSelectedEndMarker() {
        if (rangeMarkerSelected == null) {
            return -1;
        } else {
            return rangeMarkerSelected.getEnd();
        }

    }
    public void setSelectedEndMarker(int end) {
        if (rangeMarkerSelected != null) {
            rangeMarkerSelected.setEnd(end);
        }
    }

    /*
     *  Zoom rectangle getter/setter
     */
    public Rectangle getSelectedZoom() {
        if (rangeMarkerSelected == null) {
            return null;
        } else {
            // Returns the stored rectangle itself, so changes the caller makes to it change the
            // file's saved zoom.
            return rangeMarkerSelected.getZoom();
        }
    }
    public void setSelectedZoom(Rectangle zoom) {
        // A null zoom is ignored, and the record keeps its previous values.
        if (rangeMarkerSelected != null && zoom != null) {
            rangeMarkerSelected.setZoom(zoom);
        }
    }


    /*
     *  List the .avi and .mp4 files of a directory, each with fresh range markers
     */
    public void populatePlaylist(File oDir) {
        // Clears every record first, so choosing another directory, or reloading the same one,
        // drops all markers set so far.
        this.dlmFiles.clear();
        this.markers.clear();
        this.fHasFiles = false;
        if(oDir != null) {
            File[] files = oDir.listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File entry : files) {
                    String name = entry.getName();
                    // The extension check is case sensitive, so "clip.MP4" is not listed.
                    if (name.endsWith(".avi") || name.endsWith(".mp4")) {
                        this.dlmFiles.addElement(name);
                        markers.put(name,new RangeMarkers());
                        this.fHasFiles = true;
                    }
                }
            }
        }
        if (this.dlmFiles.isEmpty()) {
            // The placeholder has no entry in markers, and fHasFiles stays false for it.
            this.dlmFiles.addElement("No video files found");
        }
    }
    public void exportStarted() {
        // Makes sure a row is selected when export begins, choosing the first row if none was.
        int i = this.fileList.getSelectedIndex();
        if (i == -1) {
            this.fileList.setSelectedIndex(0);
        } else {
            this.fileList.setSelectedIndex(i);
        }
        btnExport.setText("Stop Export");
    }
    public void exportStopped() {
        btnExport.setText("Export Sequence");
    }
    public File pickDirectory() {
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(currentDir);
        chooser.setDialogTitle("Select a Directory");
        disableNewFolderButton(chooser);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        // On cancel, currentDir is left as it was and is returned again, so the result is the
        // previous directory rather than null.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            currentDir = chooser.getSelectedFile();
        }
        return currentDir;
    }
    public File pickExportLocation(String filename) {
        JFileChooser fc = new JFileChooser();
        fc.setSelectedFile(new java.io.File(filename));
        // Opens with the suggested name already filled in; returns null when the user cancels.
        if (fc.showSaveDialog(this)
                == JFileChooser.APPROVE_OPTION) {
            return fc.getSelectedFile();
        } else {
            return null;
        }
    }
    /*
     *  Disable the chooser's new-folder button, found by its icon
     */
    private void disableNewFolderButton(java.awt.Container c) {
        // Walks the chooser's component tree depth first, because the button sits inside nested
        // panels.
        int len = c.getComponentCount();
        for (int i = 0; i < len; i++) {
            Component comp = c.getComponent(i);
            if (comp instanceof javax.swing.JButton) {
                JButton b = (JButton) comp;
                Icon icon = b.getIcon();
                if (icon != null
                        && icon == javax.swing.UIManager.getIcon("FileChooser.newFolderIcon")) {
                    b.setEnabled(false);
                }
            } else if (comp instanceof java.awt.Container) {
                disableNewFolderButton((java.awt.Container) comp);
            }
        }
    }

    /*
     * Listeners
     */
    @Override
    public void itemStateChanged(ItemEvent e) {  }
    /**
     * Listeners added here receive every command that fireEvent sends.
     */
    public synchronized void addActionListener(ActionListener l) {
        this.rglListener.add(ActionListener.class, l);
    }
    public void fireEvent(String sCommand) {

        if(sCommand.equals("select-file")) {
            String file = getSelectedFile();
            if (file != null) {
                // Runs before the listeners, so a listener handling "select-file" already reads
                // the new file's markers; if the selection is empty, the previous record stays
                // current.
                rangeMarkerSelected = markers.get(file);
            }
        }

        Object[] rgoListener = rglListener.getListenerList();
        ActionEvent e = null;
        // The listener list holds pairs of [class, listener], so the loop steps by two from the
        // end, and the most recently added listener is called first.
        for (int ix = rgoListener.length - 2; ix >= 0; ix -= 2) {
            if (rgoListener[ix] == ActionListener.class) {
                if (e == null) {
                    // One event is built lazily and shared by all listeners; none is made when no
                    // listener is registered.
                    e = new ActionEvent(this, 0, sCommand);
                }
                ((ActionListener) rgoListener[ix + 1]).actionPerformed(e);
            }
        }
    }

} // END Class
