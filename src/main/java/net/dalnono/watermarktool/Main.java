/*
 * Starts the watermark tool by constructing WatermarkTool on the Swing event thread and waiting
 * until construction finishes. Any startup failure is printed and the process exits with status 1.
 */
package net.dalnono.watermarktool;

import javax.swing.SwingUtilities;

public class Main {

    public static void main(String[] args) {
        try {
            System.out.println("Starting Watermark Tool");

            // SwingUtilities takes a runnable, make an anonymus inner class and
            // run it
            Runnable oRunnable = new Runnable() {

                public void run() {
                    // The instance is not kept, because the frame it builds and shows is what the
                    // user works with.
                    @SuppressWarnings(value = {"unused"})
                    WatermarkTool oWatermarkTool = new WatermarkTool();
                }
            };
            // invokeAndWait blocks main until run completes. An exception from the constructor
            // reaches the catch below wrapped in an InvocationTargetException.
            SwingUtilities.invokeAndWait(oRunnable);
        } catch (Exception e) {
            System.out.println("startup failed badly: " + e);
            System.exit(1);
        }
    }
}
