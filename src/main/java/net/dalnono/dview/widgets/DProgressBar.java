package net.dalnono.dview.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * ProgressBar with two fun settings:
 * <UL>
 * <LI> Text containing progress information
 * <LI> Buffer {start, end} - A sub-area section of the progress bar which displays buffered streaming information
 * </UL>
 *
 */
public class DProgressBar extends JPanel
{
    private boolean fBorderPainted = true;
    private boolean fStringPainted = false;
    private Color cBuffer = Color.LIGHT_GRAY;
    /**
     * Buffer and progress values are percentages from 0 to 100, turned into pixels by getScaledX.
     */
    private int bBufferStart = 0;
    private int bBufferEnd = 0;
    private int bProgress = 0;

    /**
     * Creates a progress bar with values between 0 and 100 and with an initial value of 0
     */
    public DProgressBar()
    {
        setPreferredSize(new Dimension(100, 15));
    }

    /**
     * Creates a progress bar with an initial value of 0; the given bounds are not used yet
     *
     * @param bMin Minimum bound
     * @param bMax Maximum bound
     */
    public DProgressBar(int bMin, int bMax)
    {
        this();
    }

    /**
     * Sets whether or not to display text inside the progress bar
     * By default, text display is not enabled
     *
     * @param fStringPainted True to display text, false to hide text
     */
    public void setStringPainted(boolean fStringPainted)
    {
        // No repaint here. The change shows up on the next paint, as with the border and buffer
        // color setters.
        this.fStringPainted = fStringPainted;
    }

    /**
     * Gets whether or not a text string is to be painted inside the progress bar
     *
     * @return True if the progress bar will paint text, false otherwise
     */
    public boolean isStringPainted()
    {
        return fStringPainted;
    }

    /**
     * Represents progress... Aliases setProgress()
     *
     * @param bProgress the progress value
     */
    public void setValue(int bProgress)
    {
        setProgress(bProgress);
    }

    /**
     * Get the progress bar's current value
     *
     * @return current progress bar value
     */
    public int getValue()
    {
        return getProgress();
    }

    /**
     * Sets if there should be a border around the progress bar. By default, this is set true
     *
     * @param f true for a border, false for no border
     */
    public void setBorderPainted(boolean f)
    {
        fBorderPainted = f;
    }

    /**
     * Gets whether a border is drawn around the progress bar
     *
     * @return True if a border is drawn, false if no border
     */
    public boolean isBorderPainted()
    {
        return fBorderPainted;
    }

    /**
     * Sets the buffer color.
     *
     * @param c the buffer color
     */
    public void setBufferColor(Color c)
    {
        cBuffer = c;
    }

    /**
     * Gets the buffer color.
     *
     * @return the buffer color for this progress bar
     */
    public Color getBufferColor()
    {
        return cBuffer;
    }

    /**
     * Sets the beginning of the buffered area
     *
     * @param bBuffer the new buffer start area
     */
    public void setBufferStart(int bBuffer)
    {
        bBufferStart = bBuffer;
        repaint();
    }

    /**
     * Gets the starting point of the buffered area
     *
     * @return the buffer start location
     */
    public int getBufferStart()
    {
        return bBufferStart;
    }

    /**
     * Sets the end of the buffered area
     *
     * @param bBuffer the new buffer end value
     */
    public void setBufferEnd(int bBuffer)
    {
        bBufferEnd = bBuffer;
        repaint();
    }

    /**
     * Gets the end point of the buffered area
     *
     * @return the buffer end location
     */
    public int getBufferEnd()
    {
        return bBufferEnd;
    }

    /**
     * Sets the progress bar value, with the specified percentage
     *
     * @param bProgress the new progress value
     */
    public void setProgress(int bProgress)
    {
        this.bProgress = bProgress;
        repaint();
    }

    /**
     * Gets the progress bar value
     *
     * @return the current progress bar value
     */
    public int getProgress()
    {
        return bProgress;
    }

    /**
     * Paints this component
     *
     * @param g the graphics to use for painting this component
     */
    @Override
    protected void paintComponent(Graphics g)
    {
        Graphics gfx = g.create();

        // The border takes the outermost pixel, so the fills below start at 1 and are 2 pixels
        // smaller to stay inside it.
        if (isBorderPainted())
        {
            gfx.setColor(Color.BLACK);
            gfx.drawRect(0, 0, getWidth()-1, getHeight()-1);
        }

        // When not opaque, no fill is done and the parent shows through.
        if (isOpaque())
        {
            gfx.setColor(getBackground());
            gfx.fillRect(1, 1, getWidth()-2, getHeight()-2);
        }

        gfx.setColor(getBufferColor());
        // Example: width 300 with buffer 0 to 50 gives start 1 and end 150, a fill from x 2 that
        // is 147 pixels wide. When start equals end the width is negative and nothing is drawn.
        gfx.fillRect(getScaledBufferStart()+ 1, 1, getScaledBufferEnd() - getScaledBufferStart() - 2, getHeight()-2);

        // Progress is shown as a 2 pixel wide marker, not a filled bar.
        int bW = 2;
        // Example: width 300 with progress 25 puts the marker at x 75.
        int bX = Math.min(getScaledProgress(), getWidth() - 1 - bW);
        gfx.setColor(getForeground());
        gfx.fillRect(bX, 1, bW, getHeight()-2);

        if (fStringPainted)
        {
            // The text shows the raw progress value, not a scaled one.
            String s = bProgress + "%";
            gfx.setColor(Color.WHITE);
            // Font size is 60% of the height. At the default height of 15 this gives 9.
            gfx.setFont(gfx.getFont().deriveFont(Font.BOLD, getHeight() * 0.6F));
            FontMetrics fm = gfx.getFontMetrics();
            Rectangle2D oRect = fm.getStringBounds(s, gfx);
            int x = (getWidth() - (int)oRect.getWidth())/2;
            // The baseline sits half a text height above the bottom edge.
            int y = getHeight() - (int)oRect.getHeight()/2;
            gfx.drawString(s, x, y);
        }
        gfx.dispose();
    }

    /**
     * Gets the scaled x-offset of the buffer start
     */
    private int getScaledBufferStart()
    {
        return (getScaledX(bBufferStart));
    }

    /**
     * Gets the scaled x-offset of the buffer end
     */
    private int getScaledBufferEnd()
    {
        return (getScaledX(bBufferEnd));
    }

    /**
     * Gets the scaled x-offset of the progress value
     */
    private int getScaledProgress()
    {
        return (getScaledX(bProgress));
    }

    /**
     * Scales the given value (percentage) to the appropriate pixel value
     *
     * @param b integer between 0 and 100
     */
    private int getScaledX(int b)
    {
        // 1 is treated as 0 and 99 as 100, so these values go to the edges.
        if (b == 1)
            b = 0;
        if (b == 99)
            b = 100;

        // Example: width 300 and b 33 gives 99.
        int bX = (int)(((b/100.0)) * getWidth());
        // Clamped to the range 1 to width. Values of 0 or below give 1, and values over 100 give
        // the width.
        if (bX <= 0)
            bX = 1;
        if (bX >= getWidth())
            bX = getWidth();
        return bX;
    }

    /**
     * Test method that displays a progress bar and draws a status line indicating progress
     *
     * @param args unused
     */
    public static void main(String[] args)
    {
        Dimension oSize = new Dimension(300, 50);
        JFrame fra = new JFrame();
        fra.setPreferredSize(oSize);
        fra.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        DProgressBar pbar = new DProgressBar();
        pbar.setStringPainted(true);
        pbar.setBufferEnd(50);
        pbar.setProgress(25);
        fra.getContentPane().add(pbar);
        fra.pack();
        fra.setVisible(true);
    }
}
// vim:et:sw=4:ts=4:tw=120
