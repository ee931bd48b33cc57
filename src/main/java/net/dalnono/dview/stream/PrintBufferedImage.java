/*
 * Prints one page with a header line, a scaled image and a footer line. The constructor computes
 * every position once from the printer job's default page format, and print draws them for page 0
 * and returns NO_SUCH_PAGE for any other index. The PageFormat handed to print is not used for
 * layout.
 */
package net.dalnono.dview.stream;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.logging.Logger;

public class PrintBufferedImage implements Printable {

        private Logger oLogger = null;
        
        private static final double TEXT_SIZE   = 12.0;
        private static final double TEXT_OFFSET = 10.0;
        
        // instance variables...
        private double hdrX, hdrY;
        private double imgX, imgY, imgW, imgH;
        private double ftrX, ftrY;

        private int orientation;
        private BufferedImage image;

        private String sHeader;
        private String sFooter;

        /**
         * The image must be non-null because its width and height are read here.
         */
        public PrintBufferedImage(PrinterJob printJob,BufferedImage bufImg,String sHdr,String sFtr ) {

        	oLogger = Logger.getLogger( getClass( ).getName( ) );
        	
            PageFormat pageFormat = printJob.defaultPage( );

            image = bufImg;
            
            sHeader = sHdr;
            sFooter = sFtr;

            orientation = pageFormat.getOrientation( );
            hdrX = ftrX = pageFormat.getImageableX( );
            hdrY = pageFormat.getImageableY( ) + TEXT_SIZE;

            double width  = pageFormat.getImageableWidth( );
            double height = pageFormat.getImageableHeight( );

            imgH = 0.0;
            imgW = 0.0;

            // Portrait fits by width, landscape by height, each cut by 44 points of padding (2 x
            // 12 + 20), and the other side keeps the aspect ratio, e.g. imageable width 468 and a
            // 640x480 image give 424 x 318.
            if (orientation == PageFormat.PORTRAIT) {
                imgW = Math.min( width,image.getWidth( ) );
                imgW = imgW - ( 2 * TEXT_SIZE ) - 20; // decrease image to allow padding
                imgH = imgW * image.getHeight( ) / image.getWidth( );
            } else {
                imgH = Math.min( height, image.getHeight( ) );
                imgH = imgH - ( 2 * TEXT_SIZE ) - 20; // decrease image to allow padding
                imgW = imgH * image.getWidth( ) / image.getHeight( );
            }
            
            // The image is centred in the imageable area, and its vertical position is also pushed
            // down by the header baseline plus TEXT_OFFSET.
            imgX = hdrX + (( width - imgW ) / 2);
            imgY = hdrY + TEXT_OFFSET + (( height - imgH ) / 2);
            
            // The footer baseline is 12 points above the imageable height, measured from the
            // page's top edge, not from the imageable Y.
            ftrY = ( int ) pageFormat.getImageableHeight( ) - TEXT_SIZE;
            
        }

        @Override
		public int print(Graphics g, PageFormat pageFormat, int pageIndex)
                throws PrinterException {

            // only prints one page
            if (pageIndex == 0 ) {

                // format and draw header text
                g.setFont(new Font( "Monospaced", Font.PLAIN, (int)TEXT_SIZE ));
                g.drawString( sHeader, (int)hdrX, (int)hdrY );

                // draw stream image
                g.drawImage( image, (int)imgX, (int)imgY, (int)imgW, (int)imgH, null );

                // draw footer text
                g.drawString( sFooter, (int)ftrX, (int)ftrY );

                return( PAGE_EXISTS );
                
            } else {
                return( NO_SUCH_PAGE );
            }

        }

}
