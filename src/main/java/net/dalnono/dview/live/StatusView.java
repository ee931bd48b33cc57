/*
 * Shows three centred status rows (session count, storage space and recorded days) stacked
 * vertically over a pre-rendered brushed, rounded background. StatusController sets their text
 * through the update methods and toggles the session row.
 */
package net.dalnono.dview.live;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalnono.dview.util.Drawing;
import net.dalnono.dview.util.RelativeDimension;

public class StatusView extends JPanel
{

    private BufferedImage imgBg;

    private JLabel lblSession;
    private JLabel lblSpace;
    private JLabel lblDays;

    public StatusView()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        Dimension oSize = new Dimension(175, 60);
        setPreferredSize(oSize);
        // The background is rendered once at the preferred 175 by 60 size and stretched to the
        // actual size when painted; Color.WHITE.hashCode() supplies white's packed RGB value.
        imgBg = Drawing.addTransparantBorder(Drawing.makeBrushedRectangleRoundedRaised(oSize.width, oSize.height, Color.WHITE.hashCode()), 0, 0, 0, 0);

        add(Box.createRigidArea(new RelativeDimension(0, 5)));
        
        // 1st Row
        lblSession = new JLabel("", JLabel.CENTER);
        lblSession.setAlignmentX(Component.CENTER_ALIGNMENT);
        add(lblSession);

        // 2nd Row
        lblSpace = new JLabel("", JLabel.CENTER);
        lblSpace.setAlignmentX(Component.CENTER_ALIGNMENT);
        add(lblSpace);
        
        // 3rd Row
        lblDays = new JLabel("", JLabel.CENTER);
        lblDays.setAlignmentX(Component.CENTER_ALIGNMENT);
        add(lblDays);
    }

    protected void paintComponent(Graphics g)
    {
	// Non-opaque, so super does not fill the background; the image is drawn next, and the child
	// labels paint on top afterwards.
	setOpaque(false);
        super.paintComponent(g);

        if(imgBg != null)
            g.drawImage(imgBg, 0, 0, getWidth(), getHeight(), this);
    }

    public void updateSpace(String sSpace)
    {
	lblSpace.setText(sSpace);
    }

    public void updateDays(String sDays)
    {
        lblDays.setText(sDays);
    }

    /**
     * The session row shows the count, while updateUserlist puts the names in its tooltip.
     */
    public void updateOnlineUserCount(int bOnlineUserCount)
    {
        lblSession.setText(bOnlineUserCount + " Online");
    }

    public void toggleSession(boolean fVisible)
    {
        lblSession.setVisible(fVisible);
    }
    
    public void updateUserlist(String sUserlist)
    {
        lblSession.setToolTipText(sUserlist);
    }

}
