package net.dalnono.dview.setup.pos;

import java.awt.Color;

import javax.swing.BorderFactory;

/**
 * The image devices that show the POS text (type 1 with jws_cloud, in place of
 * OverlayMultiView). The same device table as AssocImgView, exchanged as a comma-separated list of
 * device IDs.
 */
public class OverlayImgView extends AssocImgView
{
   public OverlayImgView()
   {
      super();
      this.setBorder( BorderFactory.createTitledBorder( BorderFactory.createLineBorder( Color.BLACK ),"Overlay POS on Camera" ) );
   }
}
