/*
 * Groups a list of camera slots into pages for each supported layout size and publishes the result
 * to observers. load first wraps each slot in its own one-camera button. For every larger size it
 * then cuts the slot list into consecutive chunks, pads the last chunk with newly created slots,
 * and marks a chunk active when any of its real slots is enabled in the one-camera layout. The
 * per-size button arrays live in one map that load and reset rebuild or empty, each followed by an
 * observer notification; the getters only read that map. Because the larger layouts read the
 * one-camera entry, it must be stored before them.
 */
package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Model of the Camera Configuration
 */
public class CameraConfModel extends Observable {

  /**
   * Load success is logged at FINEST and load failure at WARNING with the exception attached.
   */
  private Logger oLogger = Logger.getLogger(getClass().getName());
  
  /**
   * Keyed by cameras per button (1, 4, 6, 8, 9, 12, 16, 32 or 64 after a full load). Values are
   * stored as Object, so every reader casts to Object[] and then casts each button's two fields.
   */
  private HashMap<Integer, Object> rghConf = new HashMap<Integer, Object>();
  // bConf -> rgoButtons[]: each button is [fStatus, rgoSlot[]]
  
  private boolean fLoaded;
  
  /**
   * Zero-length, so one shared instance can be handed to every caller without any of them being
   * able to change its contents; returned for a size that has no entry.
   */
  private static final Object[] EMPTY_OBJ_LIST = new Object[0];
  /**
   * Same role for getConfCameras when the size or button index has no entry.
   */
  private static final Slot[] EMPTY_SLOT_LIST = new Slot[0];

  /**
   * Instantiate Camera Configuration Model 
   */
  public CameraConfModel() {
    // Starts empty and unloaded. The notification here reaches no one, since no observer can have
    // been added before the constructor returns.
    reset();
  }
  
  /**
   * Load camera configurations
   * @param rgoSlot Array of camera slots
   */
  public void load(Slot[] rgoSlot) {
    // Any exception from the builders, such as a null slot array or a null element in it, lands in
    // the catch below, so callers never see it thrown.
    try {
      // Old layouts are dropped first so that a load from a shorter slot list leaves no stale
      // buttons behind.
      rghConf.clear();
      
      // Must run first: every other builder derives its button status from the one-camera entry
      // via checkConfStatus(1, ...), and without that entry all those statuses would come out
      // false.
      load_1(rgoSlot);
      // Each remaining builder reads only the one-camera entry and its own input, so their order
      // among themselves doesn't matter.
      load_4(rgoSlot);
      load_6(rgoSlot);
      load_8(rgoSlot);
      load_9(rgoSlot);
      load_12(rgoSlot);
      load_16(rgoSlot);
      load_32(rgoSlot);
      load_64(rgoSlot);
                        
      oLogger.finest("loaded");

      // Set only after all nine sizes were stored.
      fLoaded = true;
      
      // Observable ignores notifyObservers unless setChanged was called first, so both calls are
      // paired each time.
      setChanged();
      notifyObservers();
    }
    catch (Exception e) {
      // The failure is swallowed after logging. Observers are still notified so they can react to
      // checkIsLoaded returning false.
      oLogger.log(Level.WARNING, "Camera Conf Model Load [" + e.getMessage() + "]", e);
      
      // Sizes built before the exception stay in the map, so getters may still return partial data
      // while the flag says unloaded.
      fLoaded = false;
      
      setChanged();
      notifyObservers();
    }
  }  
  
  /**
   * Builds one button per slot in input order, so button index equals slot index; getSlot and
   * every larger builder rely on that mapping.
   */
  private void load_1(Slot[] rgoSlot) {    
    Object[] rgoButtons = new Object[rgoSlot.length];
    for (int ixButton = 0; ixButton < rgoSlot.length; ixButton++) {        
      // The button's status is taken from the slot at load time; later changes to the slot don't
      // reach it until load runs again.
      boolean fStatus = rgoSlot[ixButton].checkIsEnabled();
      // Each entry is a two-element array: the Boolean status at index 0, and a one-element array
      // holding the original Slot at index 1.
      rgoButtons[ixButton] = new Object[] { fStatus, new Slot[] {rgoSlot[ixButton]}};
    }
    rghConf.put(1, rgoButtons); 
  }
  
  private void load_4(Slot[] rgoSlot) {    
    // Rounds up so a partial last page still gets a button. For 10 slots, 10 / 4.0 = 2.5 gives 3
    // buttons, and for 0 slots it gives an empty array.
    Object[] rgoButtons = new Object[(int) Math.ceil(rgoSlot.length / 4.0)];      
    // ixCam is the index of the first slot on the page and advances by the page size: buttons 0, 1
    // and 2 start at slots 0, 4 and 8.
    for (int ixButton = 0, ixCam = 0; ixButton < rgoButtons.length; ixButton++, ixCam += 4) {       
      boolean fStatus = false;

      // A page is active when any slot on it is enabled. checkConfStatus returns false for indexes
      // past the list, so padding slots never make a page active. With 10 slots, the third page
      // checks slots 8 and 9 for real and treats 10 and 11 as false.
      if (  checkConfStatus(1, ixCam+0)
          || checkConfStatus(1, ixCam+1)
          || checkConfStatus(1, ixCam+2)
          || checkConfStatus(1, ixCam+3) ) {               
        fStatus = true;
      }
      
      // Indexes past the list get a fresh Slot built from that index, so every button holds
      // exactly four slots; with 10 slots, slots 10 and 11 are new objects.
      Slot oSlot1 = findSlot(rgoSlot, ixCam+0);
      Slot oSlot2 = findSlot(rgoSlot, ixCam+1);
      Slot oSlot3 = findSlot(rgoSlot, ixCam+2);
      Slot oSlot4 = findSlot(rgoSlot, ixCam+3);
      
      // Position k of the page array is slot ixCam + k.
      rgoButtons[ixButton] = new Object[] { fStatus, new Slot[] {oSlot1, oSlot2, oSlot3, oSlot4}};
    }
    rghConf.put(4, rgoButtons);
  }
  
  private void load_6(Slot[] rgoSlot) {    
    // Same scheme with six per page. 7 slots give ceil(7 / 6.0) = 2 buttons, the second holding
    // slot 6 followed by five created slots.
    Object[] rgoButtons = new Object[(int) Math.ceil(rgoSlot.length / 6.0)];      
    for (int ixButton = 0, ixCam = 0; ixButton < rgoButtons.length; ixButton++, ixCam += 6) {       
      boolean fStatus = false;

      // Short-circuit OR stops at the first enabled slot, so later lookups are skipped once the
      // page is known to be active.
      if (  checkConfStatus(1, ixCam+0)
          || checkConfStatus(1, ixCam+1)
          || checkConfStatus(1, ixCam+2)
          || checkConfStatus(1, ixCam+3)
          || checkConfStatus(1, ixCam+4)
          || checkConfStatus(1, ixCam+5) ) {               
        fStatus = true;
      }
      
      Slot oSlot1 = findSlot(rgoSlot, ixCam+0);
      Slot oSlot2 = findSlot(rgoSlot, ixCam+1);
      Slot oSlot3 = findSlot(rgoSlot, ixCam+2);
      Slot oSlot4 = findSlot(rgoSlot, ixCam+3);
      Slot oSlot5 = findSlot(rgoSlot, ixCam+4);
      Slot oSlot6 = findSlot(rgoSlot, ixCam+5);
      
      rgoButtons[ixButton] = new Object[] { fStatus, new Slot[] {oSlot1, oSlot2, oSlot3, oSlot4, oSlot5, oSlot6}};
    }
    rghConf.put(6, rgoButtons);
  }
  
  private void load_8(Slot[] rgoSlot) {     
    // Eight per page. 20 slots give ceil(2.5) = 3 buttons starting at slots 0, 8 and 16, the last
    // padded with slots 20 to 23.
    Object[] rgoButtons = new Object[(int) Math.ceil(rgoSlot.length / 8.0)];      
    for (int ixButton = 0, ixCam = 0; ixButton < rgoButtons.length; ixButton++, ixCam += 8) {       
      boolean fStatus = false;

      if (  checkConfStatus(1, ixCam+0)
          || checkConfStatus(1, ixCam+1)
          || checkConfStatus(1, ixCam+2)
          || checkConfStatus(1, ixCam+3)
          || checkConfStatus(1, ixCam+4)
          || checkConfStatus(1, ixCam+5)
          || checkConfStatus(1, ixCam+6)
          || checkConfStatus(1, ixCam+7) ) {               
        fStatus = true;
      }
      
      Slot oSlot1 = findSlot(rgoSlot, ixCam+0);
      Slot oSlot2 = findSlot(rgoSlot, ixCam+1);
      Slot oSlot3 = findSlot(rgoSlot, ixCam+2);
      Slot oSlot4 = findSlot(rgoSlot, ixCam+3);
      Slot oSlot5 = findSlot(rgoSlot, ixCam+4);
      Slot oSlot6 = findSlot(rgoSlot, ixCam+5);
      Slot oSlot7 = findSlot(rgoSlot, ixCam+6);
      Slot oSlot8 = findSlot(rgoSlot, ixCam+7);
            
      rgoButtons[ixButton] = new Object[] { fStatus, new Slot[] {oSlot1, oSlot2, oSlot3, oSlot4, oSlot5, oSlot6, oSlot7, oSlot8}};
    }
    rghConf.put(8, rgoButtons);
  }
  
  private void load_9(Slot[] rgoSlot) {     
    // Nine per page. 9 slots fill exactly one button with no padding, while 10 slots need a second
    // button that holds slot 9 and eight created slots.
    Object[] rgoButtons = new Object[(int) Math.ceil(rgoSlot.length / 9.0)];      
    for (int ixButton = 0, ixCam = 0; ixButton < rgoButtons.length; ixButton++, ixCam += 9) {       
      boolean fStatus = false;

      if (  checkConfStatus(1, ixCam+0)
          || checkConfStatus(1, ixCam+1)
          || checkConfStatus(1, ixCam+2)
          || checkConfStatus(1, ixCam+3)
          || checkConfStatus(1, ixCam+4)
          || checkConfStatus(1, ixCam+5)
          || checkConfStatus(1, ixCam+6)
          || checkConfStatus(1, ixCam+7)
          || checkConfStatus(1, ixCam+8) ) {               
        fStatus = true;
      }
      
      Slot oSlot1 = findSlot(rgoSlot, ixCam+0);
      Slot oSlot2 = findSlot(rgoSlot, ixCam+1);
      Slot oSlot3 = findSlot(rgoSlot, ixCam+2);
      Slot oSlot4 = findSlot(rgoSlot, ixCam+3);
      Slot oSlot5 = findSlot(rgoSlot, ixCam+4);
      Slot oSlot6 = findSlot(rgoSlot, ixCam+5);
      Slot oSlot7 = findSlot(rgoSlot, ixCam+6);
      Slot oSlot8 = findSlot(rgoSlot, ixCam+7);
      Slot oSlot9 = findSlot(rgoSlot, ixCam+8);

            
      rgoButtons[ixButton] = new Object[] { fStatus, new Slot[] {oSlot1, oSlot2, oSlot3, oSlot4, oSlot5, oSlot6, oSlot7, oSlot8, oSlot9}};
    }
    rghConf.put(9, rgoButtons);
  }
    
  private void load_12(Slot[] rgoSlot) {     
    // Twelve per page. For 5 slots, a single button holds slots 0 to 4 and seven created slots,
    // and only the first five can make it active.
    Object[] rgoButtons = new Object[(int) Math.ceil(rgoSlot.length / 12.0)];      
    for (int ixButton = 0, ixCam = 0; ixButton < rgoButtons.length; ixButton++, ixCam += 12) {       
      boolean fStatus = false;

      if (  checkConfStatus(1, ixCam+0)
          || checkConfStatus(1, ixCam+1)
          || checkConfStatus(1, ixCam+2)
          || checkConfStatus(1, ixCam+3)
          || checkConfStatus(1, ixCam+4)
          || checkConfStatus(1, ixCam+5)
          || checkConfStatus(1, ixCam+6)
          || checkConfStatus(1, ixCam+7)
          || checkConfStatus(1, ixCam+8)
          || checkConfStatus(1, ixCam+9) 
          || checkConfStatus(1, ixCam+10)
          || checkConfStatus(1, ixCam+11) ) {               
        fStatus = true;
      }
      
      Slot oSlot1 = findSlot(rgoSlot, ixCam+0);
      Slot oSlot2 = findSlot(rgoSlot, ixCam+1);
      Slot oSlot3 = findSlot(rgoSlot, ixCam+2);
      Slot oSlot4 = findSlot(rgoSlot, ixCam+3);
      Slot oSlot5 = findSlot(rgoSlot, ixCam+4);
      Slot oSlot6 = findSlot(rgoSlot, ixCam+5);
      Slot oSlot7 = findSlot(rgoSlot, ixCam+6);
      Slot oSlot8 = findSlot(rgoSlot, ixCam+7);
      Slot oSlot9 = findSlot(rgoSlot, ixCam+8);
      Slot oSlot10 = findSlot(rgoSlot, ixCam+9);
      Slot oSlot11 = findSlot(rgoSlot, ixCam+10);
      Slot oSlot12 = findSlot(rgoSlot, ixCam+11);
            
      rgoButtons[ixButton] = new Object[] { fStatus, 
          new Slot[] {
              oSlot1, oSlot2, oSlot3, oSlot4, oSlot5, oSlot6, 
              oSlot7, oSlot8, oSlot9, oSlot10, oSlot11, oSlot12
          }};
    }
    rghConf.put(12, rgoButtons);
  }
  
  private void load_16(Slot[] rgoSlot) {    
    // Sixteen per page. 33 slots give ceil(2.0625) = 3 buttons, the third holding slot 32 plus
    // fifteen created slots.
    Object[] rgoButtons = new Object[(int) Math.ceil(rgoSlot.length / 16.0)];      
    for (int ixButton = 0, ixCam = 0; ixButton < rgoButtons.length; ixButton++, ixCam += 16) {       
      boolean fStatus = false;

      if (  checkConfStatus(1, ixCam+0)
          || checkConfStatus(1, ixCam+1)
          || checkConfStatus(1, ixCam+2)
          || checkConfStatus(1, ixCam+3)
          || checkConfStatus(1, ixCam+4)
          || checkConfStatus(1, ixCam+5)
          || checkConfStatus(1, ixCam+6)
          || checkConfStatus(1, ixCam+7)
          || checkConfStatus(1, ixCam+8)
          || checkConfStatus(1, ixCam+9) 
          || checkConfStatus(1, ixCam+10)
          || checkConfStatus(1, ixCam+11) 
          || checkConfStatus(1, ixCam+12)
          || checkConfStatus(1, ixCam+13) 
          || checkConfStatus(1, ixCam+14)
          || checkConfStatus(1, ixCam+15) ) {               
        fStatus = true;
      }
      
      Slot oSlot1 = findSlot(rgoSlot, ixCam+0);
      Slot oSlot2 = findSlot(rgoSlot, ixCam+1);
      Slot oSlot3 = findSlot(rgoSlot, ixCam+2);
      Slot oSlot4 = findSlot(rgoSlot, ixCam+3);
      Slot oSlot5 = findSlot(rgoSlot, ixCam+4);
      Slot oSlot6 = findSlot(rgoSlot, ixCam+5);
      Slot oSlot7 = findSlot(rgoSlot, ixCam+6);
      Slot oSlot8 = findSlot(rgoSlot, ixCam+7);
      Slot oSlot9 = findSlot(rgoSlot, ixCam+8);
      Slot oSlot10 = findSlot(rgoSlot, ixCam+9);
      Slot oSlot11 = findSlot(rgoSlot, ixCam+10);
      Slot oSlot12 = findSlot(rgoSlot, ixCam+11);
      Slot oSlot13 = findSlot(rgoSlot, ixCam+12);
      Slot oSlot14 = findSlot(rgoSlot, ixCam+13);
      Slot oSlot15 = findSlot(rgoSlot, ixCam+14);
      Slot oSlot16 = findSlot(rgoSlot, ixCam+15);
            
      rgoButtons[ixButton] = new Object[] { fStatus, 
          new Slot[] {
              oSlot1, oSlot2, oSlot3, oSlot4, oSlot5, oSlot6, 
              oSlot7, oSlot8, oSlot9, oSlot10, oSlot11, oSlot12,
              oSlot13, oSlot14, oSlot15, oSlot16
          }};
    }
    rghConf.put(16, rgoButtons);
  }
  
  private void load_32(Slot[] rgoSlot) {     
    // Thirty-two per page, so any list of 1 to 32 slots yields a single button.
    Object[] rgoButtons = new Object[(int) Math.ceil(rgoSlot.length / 32.0)];      
    for (int ixButton = 0, ixCam = 0; ixButton < rgoButtons.length; ixButton++, ixCam += 32) {       
      boolean fStatus = false;

      if (  checkConfStatus(1, ixCam+0)
          || checkConfStatus(1, ixCam+1)
          || checkConfStatus(1, ixCam+2)
          || checkConfStatus(1, ixCam+3)
          || checkConfStatus(1, ixCam+4)
          || checkConfStatus(1, ixCam+5)
          || checkConfStatus(1, ixCam+6)
          || checkConfStatus(1, ixCam+7)
          || checkConfStatus(1, ixCam+8)
          || checkConfStatus(1, ixCam+9) 
          || checkConfStatus(1, ixCam+10)
          || checkConfStatus(1, ixCam+11) 
          || checkConfStatus(1, ixCam+12)
          || checkConfStatus(1, ixCam+13) 
          || checkConfStatus(1, ixCam+14)
          || checkConfStatus(1, ixCam+15) 
          || checkConfStatus(1, ixCam+16)
          || checkConfStatus(1, ixCam+17) 
          || checkConfStatus(1, ixCam+18)
          || checkConfStatus(1, ixCam+19) 
          || checkConfStatus(1, ixCam+20)
          || checkConfStatus(1, ixCam+21) 
          || checkConfStatus(1, ixCam+22)
          || checkConfStatus(1, ixCam+23) 
          || checkConfStatus(1, ixCam+24)
          || checkConfStatus(1, ixCam+25) 
          || checkConfStatus(1, ixCam+26)
          || checkConfStatus(1, ixCam+27) 
          || checkConfStatus(1, ixCam+28)
          || checkConfStatus(1, ixCam+29) 
          || checkConfStatus(1, ixCam+30)
          || checkConfStatus(1, ixCam+31) ) {               
        fStatus = true;
      }
      
      Slot oSlot1 = findSlot(rgoSlot, ixCam+0);
      Slot oSlot2 = findSlot(rgoSlot, ixCam+1);
      Slot oSlot3 = findSlot(rgoSlot, ixCam+2);
      Slot oSlot4 = findSlot(rgoSlot, ixCam+3);
      Slot oSlot5 = findSlot(rgoSlot, ixCam+4);
      Slot oSlot6 = findSlot(rgoSlot, ixCam+5);
      Slot oSlot7 = findSlot(rgoSlot, ixCam+6);
      Slot oSlot8 = findSlot(rgoSlot, ixCam+7);
      Slot oSlot9 = findSlot(rgoSlot, ixCam+8);
      Slot oSlot10 = findSlot(rgoSlot, ixCam+9);
      Slot oSlot11 = findSlot(rgoSlot, ixCam+10);
      Slot oSlot12 = findSlot(rgoSlot, ixCam+11);
      Slot oSlot13 = findSlot(rgoSlot, ixCam+12);
      Slot oSlot14 = findSlot(rgoSlot, ixCam+13);
      Slot oSlot15 = findSlot(rgoSlot, ixCam+14);
      Slot oSlot16 = findSlot(rgoSlot, ixCam+15);
      Slot oSlot17 = findSlot(rgoSlot, ixCam+16);
      Slot oSlot18 = findSlot(rgoSlot, ixCam+17);
      Slot oSlot19 = findSlot(rgoSlot, ixCam+18);
      Slot oSlot20 = findSlot(rgoSlot, ixCam+19);
      Slot oSlot21 = findSlot(rgoSlot, ixCam+20);
      Slot oSlot22 = findSlot(rgoSlot, ixCam+21);
      Slot oSlot23 = findSlot(rgoSlot, ixCam+22);
      Slot oSlot24 = findSlot(rgoSlot, ixCam+23);
      Slot oSlot25 = findSlot(rgoSlot, ixCam+24);
      Slot oSlot26 = findSlot(rgoSlot, ixCam+25);
      Slot oSlot27 = findSlot(rgoSlot, ixCam+26);
      Slot oSlot28 = findSlot(rgoSlot, ixCam+27);
      Slot oSlot29 = findSlot(rgoSlot, ixCam+28);
      Slot oSlot30 = findSlot(rgoSlot, ixCam+29);
      Slot oSlot31 = findSlot(rgoSlot, ixCam+30);
      Slot oSlot32 = findSlot(rgoSlot, ixCam+31);
            
      rgoButtons[ixButton] = new Object[] { fStatus, 
          new Slot[] {
              oSlot1, oSlot2, oSlot3, oSlot4, oSlot5, oSlot6, 
              oSlot7, oSlot8, oSlot9, oSlot10, oSlot11, oSlot12,
              oSlot13, oSlot14, oSlot15, oSlot16, oSlot17, oSlot18,
              oSlot19, oSlot20, oSlot21, oSlot22, oSlot23, oSlot24,
              oSlot25, oSlot26, oSlot27, oSlot28, oSlot29, oSlot30,
              oSlot31, oSlot32              
          }};
    }
    rghConf.put(32, rgoButtons);
  }

  private void load_64(Slot[] rgoSlot) {     
    // Sixty-four per page, the largest size stored. 65 slots give 2 buttons, the second with one
    // real slot and sixty-three created ones.
    Object[] rgoButtons = new Object[(int) Math.ceil(rgoSlot.length / 64.0)];      
    for (int ixButton = 0, ixCam = 0; ixButton < rgoButtons.length; ixButton++, ixCam += 64) {       
      boolean fStatus = false;

      if (  checkConfStatus(1, ixCam+0)
          || checkConfStatus(1, ixCam+1)
          || checkConfStatus(1, ixCam+2)
          || checkConfStatus(1, ixCam+3)
          || checkConfStatus(1, ixCam+4)
          || checkConfStatus(1, ixCam+5)
          || checkConfStatus(1, ixCam+6)
          || checkConfStatus(1, ixCam+7)
          || checkConfStatus(1, ixCam+8)
          || checkConfStatus(1, ixCam+9) 
          || checkConfStatus(1, ixCam+10)
          || checkConfStatus(1, ixCam+11) 
          || checkConfStatus(1, ixCam+12)
          || checkConfStatus(1, ixCam+13) 
          || checkConfStatus(1, ixCam+14)
          || checkConfStatus(1, ixCam+15) 
          || checkConfStatus(1, ixCam+16)
          || checkConfStatus(1, ixCam+17) 
          || checkConfStatus(1, ixCam+18)
          || checkConfStatus(1, ixCam+19) 
          || checkConfStatus(1, ixCam+20)
          || checkConfStatus(1, ixCam+21) 
          || checkConfStatus(1, ixCam+22)
          || checkConfStatus(1, ixCam+23) 
          || checkConfStatus(1, ixCam+24)
          || checkConfStatus(1, ixCam+25) 
          || checkConfStatus(1, ixCam+26)
          || checkConfStatus(1, ixCam+27) 
          || checkConfStatus(1, ixCam+28)
          || checkConfStatus(1, ixCam+29) 
          || checkConfStatus(1, ixCam+30)
          || checkConfStatus(1, ixCam+31)
          
          || checkConfStatus(1, ixCam+32)
          || checkConfStatus(1, ixCam+33) 
          || checkConfStatus(1, ixCam+34)
          || checkConfStatus(1, ixCam+35) 
          || checkConfStatus(1, ixCam+36)
          || checkConfStatus(1, ixCam+37) 
          || checkConfStatus(1, ixCam+38)
          || checkConfStatus(1, ixCam+39) 
          || checkConfStatus(1, ixCam+40)
          || checkConfStatus(1, ixCam+41) 
          || checkConfStatus(1, ixCam+42)
          || checkConfStatus(1, ixCam+43) 
          || checkConfStatus(1, ixCam+44)
          || checkConfStatus(1, ixCam+45) 
          || checkConfStatus(1, ixCam+46)
          || checkConfStatus(1, ixCam+47) 
          || checkConfStatus(1, ixCam+48)
          || checkConfStatus(1, ixCam+49) 
          || checkConfStatus(1, ixCam+50)
          || checkConfStatus(1, ixCam+51) 
          || checkConfStatus(1, ixCam+52)
          || checkConfStatus(1, ixCam+53) 
          || checkConfStatus(1, ixCam+54)
          || checkConfStatus(1, ixCam+55) 
          || checkConfStatus(1, ixCam+56)
          || checkConfStatus(1, ixCam+57) 
          || checkConfStatus(1, ixCam+58)
          || checkConfStatus(1, ixCam+59)
          || checkConfStatus(1, ixCam+60) 
          || checkConfStatus(1, ixCam+61) 
          || checkConfStatus(1, ixCam+62)
          || checkConfStatus(1, ixCam+63) ) {               
        fStatus = true;
      }
      
      // Padding slots are created anew by each findSlot call, so the padding at a given index
      // differs between sizes and between loads.
      Slot oSlot1 = findSlot(rgoSlot, ixCam+0);
      Slot oSlot2 = findSlot(rgoSlot, ixCam+1);
      Slot oSlot3 = findSlot(rgoSlot, ixCam+2);
      Slot oSlot4 = findSlot(rgoSlot, ixCam+3);
      Slot oSlot5 = findSlot(rgoSlot, ixCam+4);
      Slot oSlot6 = findSlot(rgoSlot, ixCam+5);
      Slot oSlot7 = findSlot(rgoSlot, ixCam+6);
      Slot oSlot8 = findSlot(rgoSlot, ixCam+7);
      Slot oSlot9 = findSlot(rgoSlot, ixCam+8);
      Slot oSlot10 = findSlot(rgoSlot, ixCam+9);
      Slot oSlot11 = findSlot(rgoSlot, ixCam+10);
      Slot oSlot12 = findSlot(rgoSlot, ixCam+11);
      Slot oSlot13 = findSlot(rgoSlot, ixCam+12);
      Slot oSlot14 = findSlot(rgoSlot, ixCam+13);
      Slot oSlot15 = findSlot(rgoSlot, ixCam+14);
      Slot oSlot16 = findSlot(rgoSlot, ixCam+15);
      Slot oSlot17 = findSlot(rgoSlot, ixCam+16);
      Slot oSlot18 = findSlot(rgoSlot, ixCam+17);
      Slot oSlot19 = findSlot(rgoSlot, ixCam+18);
      Slot oSlot20 = findSlot(rgoSlot, ixCam+19);
      Slot oSlot21 = findSlot(rgoSlot, ixCam+20);
      Slot oSlot22 = findSlot(rgoSlot, ixCam+21);
      Slot oSlot23 = findSlot(rgoSlot, ixCam+22);
      Slot oSlot24 = findSlot(rgoSlot, ixCam+23);
      Slot oSlot25 = findSlot(rgoSlot, ixCam+24);
      Slot oSlot26 = findSlot(rgoSlot, ixCam+25);
      Slot oSlot27 = findSlot(rgoSlot, ixCam+26);
      Slot oSlot28 = findSlot(rgoSlot, ixCam+27);
      Slot oSlot29 = findSlot(rgoSlot, ixCam+28);
      Slot oSlot30 = findSlot(rgoSlot, ixCam+29);
      Slot oSlot31 = findSlot(rgoSlot, ixCam+30);
      Slot oSlot32 = findSlot(rgoSlot, ixCam+31);

      Slot oSlot33 = findSlot(rgoSlot, ixCam+32);
      Slot oSlot34 = findSlot(rgoSlot, ixCam+33);
      Slot oSlot35 = findSlot(rgoSlot, ixCam+34);
      Slot oSlot36 = findSlot(rgoSlot, ixCam+35);
      Slot oSlot37 = findSlot(rgoSlot, ixCam+36);
      Slot oSlot38 = findSlot(rgoSlot, ixCam+37);
      Slot oSlot39 = findSlot(rgoSlot, ixCam+38);
      Slot oSlot40 = findSlot(rgoSlot, ixCam+39);
      Slot oSlot41 = findSlot(rgoSlot, ixCam+40);
      Slot oSlot42 = findSlot(rgoSlot, ixCam+41);
      Slot oSlot43 = findSlot(rgoSlot, ixCam+42);
      Slot oSlot44 = findSlot(rgoSlot, ixCam+43);
      Slot oSlot45 = findSlot(rgoSlot, ixCam+44);
      Slot oSlot46 = findSlot(rgoSlot, ixCam+45);
      Slot oSlot47 = findSlot(rgoSlot, ixCam+46);
      Slot oSlot48 = findSlot(rgoSlot, ixCam+47);
      Slot oSlot49 = findSlot(rgoSlot, ixCam+48);
      Slot oSlot50 = findSlot(rgoSlot, ixCam+49);
      Slot oSlot51 = findSlot(rgoSlot, ixCam+50);
      Slot oSlot52 = findSlot(rgoSlot, ixCam+51);
      Slot oSlot53 = findSlot(rgoSlot, ixCam+52);
      Slot oSlot54 = findSlot(rgoSlot, ixCam+53);
      Slot oSlot55 = findSlot(rgoSlot, ixCam+54);
      Slot oSlot56 = findSlot(rgoSlot, ixCam+55);
      Slot oSlot57 = findSlot(rgoSlot, ixCam+56);
      Slot oSlot58 = findSlot(rgoSlot, ixCam+57);
      Slot oSlot59 = findSlot(rgoSlot, ixCam+58);
      Slot oSlot60 = findSlot(rgoSlot, ixCam+59);
      Slot oSlot61 = findSlot(rgoSlot, ixCam+60);
      Slot oSlot62 = findSlot(rgoSlot, ixCam+61);
      Slot oSlot63 = findSlot(rgoSlot, ixCam+62);
      Slot oSlot64 = findSlot(rgoSlot, ixCam+63);

            
      rgoButtons[ixButton] = new Object[] { fStatus, 
          new Slot[] {
              oSlot1, oSlot2, oSlot3, oSlot4, oSlot5, oSlot6, 
              oSlot7, oSlot8, oSlot9, oSlot10, oSlot11, oSlot12,
              oSlot13, oSlot14, oSlot15, oSlot16, oSlot17, oSlot18,
              oSlot19, oSlot20, oSlot21, oSlot22, oSlot23, oSlot24,
              oSlot25, oSlot26, oSlot27, oSlot28, oSlot29, oSlot30,
              oSlot31, oSlot32, 

              oSlot33, oSlot34, oSlot35, oSlot36, oSlot37, oSlot38, 
              oSlot39, oSlot40, oSlot41, oSlot42, oSlot43, oSlot44,
              oSlot45, oSlot46, oSlot47, oSlot48, oSlot49, oSlot50,
              oSlot51, oSlot52, oSlot53, oSlot54, oSlot55, oSlot56,
              oSlot57, oSlot58, oSlot59, oSlot60, oSlot61, oSlot62,
              oSlot63, oSlot64              
          }};
    }
    rghConf.put(64, rgoButtons);
  }  

  /**
   * Reset Camera Configuration
   */
  public void reset() {
    // Clearing makes every getter return its empty or null result until load runs again.
    fLoaded = false;
    rghConf.clear();
    
    setChanged();
    notifyObservers();
  }    
  
  /**
   * Check if it is loaded
   * @return flag loaded
   */
  public boolean checkIsLoaded() {
    // True only after a load that finished without an exception; reset and a failed load set it to
    // false.
    return fLoaded;
  }
  
  /**
   * Get camera configuration
   * @param bConf Number of cameras
   * @return List of camera configuration.
   *          [fActive, rgoSlot]
   */
  public Object[] getConf(int bConf) {
    // bConf must be one of the stored sizes. Any other value, such as 5, or any call before load,
    // finds no entry.
    Object[] rgoButtons = (Object[]) rghConf.get(bConf);
    if (rgoButtons == null) return EMPTY_OBJ_LIST;
    // Returns the stored array itself, so a caller that writes into it changes what the model
    // later returns.
    return rgoButtons;
  }
  
  /**
   * Check button configuration status
   * @param bConf Number of Cameras
   * @param ixButton Button position
   * @return Button Configuration Status. True: Active, False: Disabled
   */
  public boolean checkConfStatus(int bConf, int ixButton) {   
    // Looks up the button in the chosen size's array and unboxes its status flag. The load_N
    // builders call this with size 1 to read single-slot statuses while building larger pages.
    Object[] rgoButtons = (Object[]) rghConf.get(bConf);
    if (rgoButtons == null) return false;      
    // Out-of-range indexes answer false instead of throwing, which is what lets the builders probe
    // past the end of the slot list.
    if (ixButton < 0 || ixButton >= rgoButtons.length) return false;
    Object[] rgoButton = (Object[]) rgoButtons[ixButton];
    // Index 0 holds a Boolean, as written by every builder.
    return ((Boolean) rgoButton[0]);
  }
  
  /**
   * Get camera configuration for one button  
   * @param bConf Number of cameras
   * @param ixButton Button position
   * @return Camera Configuration
   */
  public Slot[] getConfCameras(int bConf, int ixButton) {
    // Returns the page's slot array in input order, including any created padding slots at the
    // end.
    Object[] rgoButtons = (Object[]) rghConf.get(bConf);
    if (rgoButtons == null) return EMPTY_SLOT_LIST;
    // A missing size or index gives the shared empty array rather than null.
    if (ixButton < 0 || ixButton >= rgoButtons.length) return EMPTY_SLOT_LIST;
    Object[] rgoButton = (Object[]) rgoButtons[ixButton];
    return (Slot[]) rgoButton[1];
  }
  
  /**
   * Get Slot using its formal slot number   
   * @param ixSlot Slot index
   * @return Slot. NULL: Not found.
   */
  public Slot getSlot(int ixSlot) {
    
    // Reads the one-camera layout, where button index equals position in the loaded list, so
    // ixSlot is a position in that list.
    Object[] rgoButtons = (Object[]) rghConf.get(1); // load_1()
    if (rgoButtons == null) return null;      
    if (ixSlot < 0 || ixSlot >= rgoButtons.length) return null;
    Object[] rgoButton = (Object[]) rgoButtons[ixSlot];
    // Each one-camera button holds exactly one slot, so element 0 is the slot that was passed in
    // at that position.
    return ((Slot[]) rgoButton[1])[0];
  }  
  
  /**
   * Update A Slot Configuration (currently does nothing)
   * @param oSlot Slot updated
   */
  public void setSlot(Slot oSlot) {
  }
  
  /**
   * Returns the slot at ix when it exists, otherwise a new Slot built from the index. The builders
   * pass only non-negative indexes, since each page starts at a multiple of its size.
   */
  private Slot findSlot(Slot[] rgoSlot, int ix) {
    if (rgoSlot.length > ix) {
      return rgoSlot[ix];
    } else {
      // The created slot is not added to the input list or to the one-camera layout, so
      // getSlot(ix) still returns null for it.
      return new Slot(ix);
    }
  }
  
} // class
