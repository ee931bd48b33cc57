/*
 * Builds a side panel with a glowing logo, a directory button and a single-selection list of video
 * file names from one directory. The starting directory is the one the application's code was
 * loaded from. The button and list selections become ActionEvents with the commands "change-dir"
 * and "select-file", which go to listeners registered through addActionListener. The public
 * methods pickDirectory, populatePlaylist, getSelectedFile and the navigation methods let a caller
 * act on those events, and they share currentDir and the list model.
 */
package net.dalnono.exportplayer;

import com.jhlabs.image.GaussianFilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.dalnono.dview.util.Drawing;
import net.dalnono.dview.util.ImageLoader;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;

public class PlaylistView extends DImagePanel implements ItemListener
{

    private JPanel plPane;

    private EventListenerList rglListener;
    private JButton btnOpen;

    /**
     * Holds bare file names, not paths, so a full path needs getCurrentDir. It holds a placeholder
     * entry when no video is found.
     */
    private DefaultListModel dlmFiles;
    private JList fileList;

    private File currentDir = null;

    public PlaylistView()
    {
        rglListener = new EventListenerList();

        dlmFiles = new DefaultListModel();
        fileList = new JList(dlmFiles);

        // The URI round trip decodes escapes such as %20 in the code-source location. The fallback
        // keeps the raw, still-encoded path.
        String location = decodedPath(PlaylistView.class.getProtectionDomain().getCodeSource().getLocation());
        location = location.replace("/", File.separator);
        // On Windows, a URI path such as /C:/app/player.jar becomes \C:\app\player.jar after the
        // replace, so the leading separator is dropped.
        location = location.startsWith("\\") ? location.substring(1) : location;
        // Keeps everything up to and including the last separator, so C:\app\player.jar gives
        // C:\app\. A path that already ends in a separator is kept whole.
        location = location.substring(0, location.lastIndexOf(File.separator) + 1);
        currentDir = new File(location);

        CreateScreen();
    }

    private static String decodedPath(URL url)
    {
        try
        {
            return url.toURI().getPath();
        }
        catch (URISyntaxException e)
        {
            return url.getPath();
        }
    }

    /**
     * Draws the logo centred over a softened white glow. If the logo cannot be loaded, the error
     * is logged and the image comes back without glow or logo.
     */
    private BufferedImage makeLogo(int width, int height)
    {
        BufferedImage img = Drawing.makeImage(width, height, null);
        Graphics2D gfx = img.createGraphics();
        gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        gfx.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        gfx.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        try
        {
            BufferedImage imgLogo = (BufferedImage) ImageLoader.GetImage("images/Dalnono_Transparent.png");
            BufferedImage imgGlowTmp = Drawing.makeImage(100, 100, null);
            Graphics2D gfx2 = imgGlowTmp.createGraphics();
            gfx2.setColor(Color.WHITE);
            gfx2.fillOval(25, 25, 50, 50);

            // The 50-pixel white disc is blurred with a radius-40 Gaussian into a soft spot across
            // the 100 by 100 image.
            imgGlowTmp = new GaussianFilter(40.0f).filter(imgGlowTmp, imgGlowTmp);
            gfx2.dispose();

            // Scales only the fourth band by 0.5 with zero offsets, which halves the glow's
            // opacity when that band is alpha and leaves colour unchanged.
            float[] scales = {1f, 1f, 1f, 0.5f};
            float[] offsets = new float[4];
            RescaleOp rop = new RescaleOp(scales, offsets, null);
            BufferedImage imgGlow = Drawing.makeImage(100, 100, null);
            gfx2 = imgGlow.createGraphics();
            gfx2.drawImage(imgGlowTmp, rop, 0, 0);
            gfx2.dispose();

            int bLogoW = 118;
            int bLogoH = 60;
            // For the 200 by 100 image built in CreateScreen, the logo lands at 41, 20 and the
            // glow at 50, 0, both centred.
            int bLogoX = width / 2 - (bLogoW / 2);
            int bLogoY = (height / 2 - (bLogoH / 2));

            int bGlowW = 100;
            int bGlowH = 100;
            int bGlowX = (width / 2) - (bGlowW / 2);
            int bGlowY = (height / 2) - (bGlowH / 2);

            gfx.drawImage(imgGlow, bGlowX, bGlowY, bGlowW, bGlowH, null);
            gfx.drawImage(imgLogo, bLogoX, bLogoY, bLogoW, bLogoH, null);
        }
        catch (IOException e)
        {
            Logger.getLogger(Drawing.class.getName()).severe("Error loading logo");
        }

        gfx.dispose();

        return img;
    }

    private void CreateScreen()
    {
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 5));

        // Panel containing everything
        plPane = new JPanel();
        plPane.setPreferredSize(new Dimension(240, 400));
        plPane.setOpaque(false);
        plPane.setLayout(new BoxLayout(plPane, BoxLayout.Y_AXIS));

        // Logo
        BufferedImage logo = makeLogo(200, 100);
        JLabel logoLabel = new JLabel(new ImageIcon(logo));
        logoLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        plPane.add(logoLabel);

        // Open Button
        btnOpen = new DButton("Select Directory");
        btnOpen.setActionCommand("change-dir");
        btnOpen.setAlignmentX(JButton.CENTER_ALIGNMENT);
        btnOpen.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent evt)
            {
                fireEvent(evt.getActionCommand());
            }
        });
        plPane.add(btnOpen);

        // Playlist
        JScrollPane scrollList = new JScrollPane();
        fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fileList.addListSelectionListener(new ListSelectionListener()
        {

            @Override
            public void valueChanged(ListSelectionEvent evt)
            {
                // Only the last event of a selection gesture is forwarded, so dragging across rows
                // fires one "select-file" rather than many.
                if (!evt.getValueIsAdjusting())
                {
                    fireEvent("select-file");
                }
            }
        });

        scrollList.setViewportView(fileList);
        plPane.add(scrollList);
        // Relies on the constructor having set currentDir first. A null directory just shows the
        // placeholder entry.
        populatePlaylist(currentDir);

        // Add container at the top
        add(plPane);
    }

    public void navNext()
    {
        // Call hasNext first; JList ignores an index past the last row. With nothing selected
        // (-1), this selects row 0.
        fileList.setSelectedIndex(fileList.getSelectedIndex() + 1);
    }

    public void navPrev()
    {
        // Check hasPrev first, because from row 0 or with no selection this passes a negative
        // index.
        fileList.setSelectedIndex(fileList.getSelectedIndex() - 1);
    }

    public boolean hasNext()
    {
        // With no selection the index is -1, so this is true for any non-empty list. The
        // placeholder row counts as an entry.
        return fileList.getSelectedIndex() < (dlmFiles.getSize() - 1);
    }

    public boolean hasPrev()
    {
        return fileList.getSelectedIndex() > 0;
    }

    public String getSelectedFile()
    {
        Object selectedValue = fileList.getSelectedValue();
        if (selectedValue != null)
        {
            // If the placeholder row is selected, its text is returned as though it were a file
            // name.
            return selectedValue.toString();
        }
        else
        {
            return null;
        }
    }

    public File getCurrentDir()
    {
        return currentDir;
    }

    public void populatePlaylist(File oDir)
    {
        dlmFiles.clear();
        if (oDir != null)
        {
            File[] files = oDir.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read, so that
            // case is treated as an empty directory.
            if (files == null)
            {
                files = new File[0];
            }
            // File ordering compares path names, case-sensitively on Unix and not on Windows.
            Arrays.sort(files);
            /* Fill the playlist with suitable video files. */
            for (File entry : files)
            {
                String name = entry.getName();
                // The suffix test is case-sensitive, so names ending in .AVI or .MP4 are left out.
                if (name.endsWith(".avi") || name.endsWith(".mp4"))
                {
                    dlmFiles.addElement(name);
                }
            }
        }

        if (dlmFiles.isEmpty())
        {
            dlmFiles.addElement("No video files found");
        }
    }

    /**
     * Shows a modal directory chooser starting at currentDir. On cancel, currentDir is returned
     * unchanged. The playlist is not refilled here, so callers pass the result to
     * populatePlaylist.
     */
    public File pickDirectory()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(currentDir);
        chooser.setDialogTitle("Select a Directory");
        // The button is found by its look-and-feel icon, so a look and feel with a different or
        // missing icon leaves it enabled.
        disableNewFolderButton(chooser);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        chooser.setAcceptAllFileFilterUsed(false);

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            currentDir = chooser.getSelectedFile();
        }

        return currentDir;
    }

    private void disableNewFolderButton(Container c)
    {
        int len = c.getComponentCount();
        for (int i = 0; i < len; i++)
        {
            Component comp = c.getComponent(i);
            if (comp instanceof JButton)
            {
                JButton b = (JButton) comp;
                Icon icon = b.getIcon();
                // Matches only the exact icon instance that UIManager returns, by identity;
                // recursion below reaches buttons at any depth.
                if (icon != null
                        && icon == UIManager.getIcon("FileChooser.newFolderIcon"))
                {
                    b.setEnabled(false);
                }
            }
            else if (comp instanceof Container)
            {
                disableNewFolderButton((Container) comp);
            }
        }
    }

    public synchronized void addActionListener(ActionListener l)
    {
        rglListener.add(ActionListener.class, l);
    }

    public void fireEvent(String sCommand)
    {
        Object[] rgoListener = rglListener.getListenerList();
        ActionEvent e = null;

        // The listener list stores class and listener in pairs, so stepping back by two visits
        // listeners newest first.
        for (int ix = rgoListener.length - 2; ix >= 0; ix -= 2)
        {
            if (rgoListener[ix] == ActionListener.class)
            {
                // One ActionEvent with id 0 is created lazily, and only if a listener exists;
                // every listener then receives that same event.
                if (e == null)
                {
                    e = new ActionEvent(this, 0, sCommand);
                }

                ((ActionListener) rgoListener[ix + 1]).actionPerformed(e);
            }
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
    }
}
