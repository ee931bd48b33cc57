/*
 * Provides the welcome section of the setup screens as a controller whose view is a fixed
 * WelcomeView panel; activating and deactivating it do nothing. The main method is a standalone
 * harness that runs in three guarded stages. First it seeds the Store singleton with the window
 * size, program name, PID path and user-agent. Then it builds the view and controller, and finally
 * it hosts the view in a frame. The frame's panel takes its preferred size from the Store, and a
 * resize listener writes the new size back. An exception in any stage prints a message and exits
 * with status 1.
 */
package net.dalnono.dview.setup.welcome;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;

public class WelcomeController extends DController {
    private WelcomeView oView;

    public WelcomeController(WelcomeView oView) {
        this.oView = oView;
    }

    @Override
    public JPanel getView() {
        return oView;
    }

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
    }

    public static void main(String[] args) {

        // Declared outside the try blocks because later stages use what earlier stages create; a
        // failed stage exits before a null could be used.
        Store oStore = null;
        WelcomeView oView = null;
        WelcomeController oController = null;

        try {
            oStore = Store.getInstance();
            oStore.set("bWinWidth", 800);
            oStore.set("bWinHeight", 600);
            oStore.set("sProgName", "dview");
            oStore.set("sPID", "/var/run/dview.pid");
            oStore.set("sUserAgent", "Dalnono Video System 3.0");
            System.err.println("Initialize() ok");
        } catch (Exception e) {
            System.err.println("Initialize() fail");
            System.exit(1);
        }

        try {
            oView = new WelcomeView();
            oController = new WelcomeController(oView);
            System.out.println("WelcomeController() ok");
        } catch (Exception e) {
            System.err.println("WelcomeController() fail [" + e.toString() + "]");
            System.exit(1);
        }

        try {
            // Create Main Window
            final JFrame fraMain = new JFrame("Dalnono Setup Welcome Section Unit Test");
            fraMain.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    System.exit(0);
                }
            });
            JPanel winMain = new JPanel();
            fraMain.getContentPane().add(winMain);
            // Weights of 1.0 give the single cell all spare space. With the default centre anchor
            // and no fill, the view keeps its own size and sits centred in the window.
            GridBagConstraints c = new GridBagConstraints();
            c.weightx = 1.0;
            c.weighty = 1.0;
            winMain.setLayout(new GridBagLayout());
            winMain.add(oView, c);
            winMain.addComponentListener(new ComponentListener() {
                public void componentHidden(ComponentEvent evt) {
                }

                public void componentMoved(ComponentEvent evt) {
                }

                // Writes the panel's current size back under the same keys the preferred size is
                // read from, so the Store reflects the window after a resize.
                public void componentResized(ComponentEvent evt) {
                    Store oStore = Store.getInstance();
                    Rectangle oRect = evt.getComponent().getBounds();

                    oStore.set("bWinWidth", (int) oRect.getWidth());
                    oStore.set("bWinHeight", (int) oRect.getHeight());
                }

                public void componentShown(ComponentEvent evt) {
                }
            });
            winMain.setPreferredSize(new Dimension(
                    (Integer) oStore.get("bWinWidth"),
                    (Integer) oStore.get("bWinHeight")));
            fraMain.pack();
            fraMain.setVisible(true);
            // Read after pack and show so the bounds include the frame decorations; fixing them as
            // the minimum stops the window from shrinking below its first size.
            Rectangle oRect = fraMain.getBounds();
            fraMain.setMinimumSize(new Dimension(oRect.width, oRect.height));
            oView.setVisible(true);
            oView.requestFocus();

            oController.activate();
        } catch (Exception e) {
            System.err.println("error creating window");
            System.exit(1);
        }
    }
}
