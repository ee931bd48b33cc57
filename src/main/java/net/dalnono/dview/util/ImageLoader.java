/*
 * Loads images over HTTP or from classpath resources resolved against DView, with optional
 * exact-size scaling. Every failure becomes an IOException that names the path.
 */
package net.dalnono.dview.util;

import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import net.dalnono.dview.DView;

public class ImageLoader {

    public static Image GetImage(String sImgPath)
        throws IOException {

        try {
            Image img;
            if (sImgPath.startsWith("http://")) {
                img = ImageIO.read(new URL(sImgPath));
            } else {
                img = ImageIO.read(DView.class.getResource(sImgPath));
            }
            // ImageIO.read returns null when no reader fits. This exception is caught just below
            // and replaced by the generic message.
            if (img == null) {
                throw new IOException(sImgPath);
            }
            return img;
        } catch (Exception e) {
            throw new IOException("Error loading image [" + sImgPath + "]");
        }
    }

    public static Image GetImage(String sImgPath, Dimension oSize) throws IOException {
        Image imgOrig = null;
        Image imgScaled = null;
        imgOrig = GetImage(sImgPath);
        try {
            // Scaling stretches the image to the given width and height without keeping the aspect
            // ratio.
            imgScaled = imgOrig.getScaledInstance(oSize.width, oSize.height, Image.SCALE_SMOOTH);
            return imgScaled;
        } catch (Exception e){
            throw new IOException("Error scaling image [" + sImgPath + "]");
        }
    }
}
