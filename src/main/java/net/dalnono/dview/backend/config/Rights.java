/*
 * Answers whether a server, keyed by serial, has a given right or camera. Input rows hold the
 * serial first and the IDs after it; load strips the serial and maps it to the remaining IDs, and
 * the check methods scan that list.
 */
package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Rights  
{
  private Logger
    oLogger;

  /**
   * Each maps a serial to its IDs; for example, the row {7, 3, 5} gives 7 -> {3, 5}.
   */
  private Map<Integer, int[]>
    rghRight,
    rghCamera;

  public Rights()
    {
      super();
      oLogger = Logger.getLogger(getClass().getName());

      rghRight = new HashMap<Integer, int[]>();
      rghCamera = new HashMap<Integer, int[]>();
    }

  public Rights(int[][] rgbRight, int[][] rgbCamera)
    {
      this();
      load(rgbRight, rgbCamera);
    }

  /**
   * Prepends bSerial to each flat list to form a single row, so new Rights(7, {3, 5}, {}) grants
   * rights 3 and 5 to serial 7 and no cameras.
   */
  public Rights(int bSerial, int[] rgbRight, int[] rgbCamera)
    {
      this();

      int[][] rgbRightNew = new int[1][rgbRight.length + 1];
      rgbRightNew[0][0] = bSerial;

      for (int ix = 0; ix < rgbRight.length; ix++)
        rgbRightNew[0][ix + 1] = rgbRight[ix];

      int[][] rgbCameraNew = new int[1][rgbCamera.length + 1];
      rgbCameraNew[0][0] = bSerial;

      for (int ix = 0; ix < rgbCamera.length; ix++)
        rgbCameraNew[0][ix + 1] = rgbCamera[ix];

      load(rgbRightNew, rgbCameraNew);
    }

  /**
   * Uses serial 0 for both lists, so afterwards only checks with serial 0 can succeed.
   */
  public void load(int[] rgbRight, int[] rgbCamera)
    {
      int[][] rgbRightNew = new int[1][rgbRight.length + 1];
      rgbRightNew[0][0] = 0;

      for (int ix = 0; ix < rgbRight.length; ix++)
        rgbRightNew[0][ix + 1] = rgbRight[ix];

      int[][] rgbCameraNew = new int[1][rgbCamera.length + 1];
      rgbCameraNew[0][0] = 0;

      for (int ix = 0; ix < rgbCamera.length; ix++)
        rgbCameraNew[0][ix + 1] = rgbCamera[ix];

      load(rgbRightNew, rgbCameraNew);
    }

  /**
   * A null argument leaves that map unchanged; otherwise the map is cleared and rebuilt, and a
   * later row with the same serial replaces an earlier one.
   */
  public void load(int[][] rgbRight, int[][] rgbCamera)
    {
      try
        {
          if (rgbRight != null)
            {
              rghRight.clear();

              for (int ixServer = 0; ixServer < rgbRight.length; ixServer++)
                {
                  int bSerial = rgbRight[ixServer][0];

                  int[] rgb = new int[rgbRight[ixServer].length - 1];

                  for (int ixRight = 0; ixRight < rgb.length; ixRight++)
                    rgb[ixRight] = rgbRight[ixServer][ixRight + 1];

                  rghRight.put(Integer.valueOf(bSerial), rgb);
                }
            }

          if (rgbCamera != null)
            {
              rghCamera.clear();

              for (int ixServer = 0; ixServer < rgbCamera.length; ixServer++)
                {
                  int bSerial = rgbCamera[ixServer][0];

                  int[] rgb = new int[rgbCamera[ixServer].length - 1];

                  for (int ixCamera = 0; ixCamera < rgb.length; ixCamera++)
                    rgb[ixCamera] = rgbCamera[ixServer][ixCamera + 1];

                  rghCamera.put(Integer.valueOf(bSerial), rgb);
                }
            }
        }
      catch (Exception e)
        {
          // A failure, such as an empty row, is only logged, leaving the rows read before it in
          // the map.
          oLogger.log(Level.WARNING, "Rights Model Load [" + e.getMessage() + "]", e);
        }
    }

  /**
   * Returns false for an unknown serial instead of throwing.
   */
  public boolean checkHasRight(int bSerial, int bRight)
    {
      int[] rgbRight = rghRight.get(Integer.valueOf(bSerial));

      if (rgbRight == null)
        return false;

      for (int ix = 0; ix < rgbRight.length; ix++)
        if (rgbRight[ix] == bRight)
          return true;

      return false;
    }

  public boolean checkHasCamera(int bSerial, int bCamera)
    {
      int[] rgbCamera = rghCamera.get(Integer.valueOf(bSerial));

      if (rgbCamera == null)
        return false;

      for (int ix = 0; ix < rgbCamera.length; ix++)
        if (rgbCamera[ix] == bCamera)
          return true;

      return false;
    }
}
