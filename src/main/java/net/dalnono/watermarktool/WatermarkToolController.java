/*
 * Handles the window's button commands and the dash-separated "watermark" commands that reach
 * actionPerformed. It creates a WatermarkCheck and listens to it. "open" asks the view for a file
 * and hands the path to both the view and the checker. "verify" starts the check. The results are
 * shown through Messages, or as progress on the view's label.
 */
package net.dalnono.watermarktool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import net.dalnono.dview.Messages;
import net.dalnono.dview.stream.WatermarkCheck;

    class WatermarkToolController  implements ActionListener {

   WatermarkTool oView;
   WatermarkCheck oWatermarkCheck;

   String sFile;

    public WatermarkToolController(WatermarkTool oView) {
        this.oView = oView;
        oWatermarkCheck = new WatermarkCheck();

        oView.addActionListener(this);
        oWatermarkCheck.addActionListener(this);

        sFile = null;
    }

    public void actionPerformed(ActionEvent evt) {
        String sCommand = evt.getActionCommand();

        // The command is split on dashes, so "watermark-good-100" becomes ["watermark", "good",
        // "100"]. "open" and "verify" are matched on the whole string before any part is indexed.
        String[] rgs = sCommand.split("-");

        if (sCommand.equals("open")) {
               File f = oView.pickFile();
               // A null from pickFile means the dialog was cancelled, so the current file and the
               // checker are left as they were.
               if (f != null) {
                   sFile = f.toString();
                   oView.setFile(sFile);
                   oWatermarkCheck.setFile(sFile);
               }
        } else if (sCommand.equals("verify")) {
           varify();
        } else if (rgs[0].equals("watermark") && rgs[1].equals("bad")) {
            Messages.getInstance().showMessage("Watermark", "Watermark is bad. Video may have been tampered with");
        } else if (rgs[0].equals("watermark") && rgs[1].equals("missing")) {
            Messages.getInstance().showMessage("Watermark", "This file does not contain watermarked video");
        } else if (rgs[0].equals("watermark") && rgs[1].equals("good")) {
            // The third part holds the percentage, and a non-numeric value makes parseInt throw
            // NumberFormatException.
            int bPercent = Integer.parseInt(rgs[2]);
            oView.updateProgress(bPercent);
            // Only 100 or more counts as finished. For example, 99 only updates the label, while
            // 100 shows the pass message and then restores the plain file label.
            if (bPercent > 99) {
                Messages.getInstance().showMessage("Watermark", "Watermark verification passed!");
                oView.resetProgress();
            }
        }
    }

    /**
     * Runs the check on the path last given to the checker through setFile.
     */
    private void varify() {
        oWatermarkCheck.doCheck();
    }

}
