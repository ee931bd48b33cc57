package net.dalnono.dview.playback;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.backend.config.PosFieldModel;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.OfflineError;

/**
 * Observable list of POS log entries fetched from the backend a page at a time.
 */
public class PosLogModel extends Observable
{
   private RDAServer oServer;
   private PosFieldModel oPosFieldModel;
   private ArrayList<PosLog> rgoLog;
   private boolean fMore;
   private String[] rgsField;
   private String[] rgsSubField;
   private String sAuth;
   private int bNumResult;
   private int bStart;

   private static final PosLog[] EMPTY_LOG_LIST = new PosLog[0];
   private static final String[] EMPTY_STRING_LIST = new String[0];

   /**
    * Create a new PosLogModel
    */
   public PosLogModel(PosFieldModel oPosFieldModel)
   {
      this.oPosFieldModel = oPosFieldModel;
      rgoLog = new ArrayList<PosLog>();
      reset();
   }

   /**
    * load the POS Log information from the
    * backend server.
    *
    * @param bPos ID of the POS to load
    * @param sSearch Search string to get the proper Pos Log entries
    * @param bNumResult Number of results to fetch
    * @param bStart Starting position in the POS Log of the POS
    */
   @SuppressWarnings("unchecked")
   public void load(int bPos, String sSearch, int bNumResult, int bStart)
   {
      try
      {
         // setAuth and setServer must both run first. setServer leaves oServer null when the URL
         // is rejected, which ends here as an OfflineError.
         if( sAuth == null || oServer == null )
            throw new BackendException("null backend");
            
         // A start of 1 means a fresh search: it drops the loaded entries and reloads the field
         // names for this POS. Any other start appends to the existing list.
         String[] rgsNewField = rgsField;
         String[] rgsNewSubField = rgsSubField;
         if( bStart == 1 )
         {
            rgsNewField = oPosFieldModel.getListNameTop(bPos);
            rgsNewSubField = oPosFieldModel.getListNameSub(bPos);
         }
         
         // The reply must be an array of [Boolean more, Object[] entries], with each entry a map.
         // Another shape throws ClassCastException, which is not turned into an OfflineError.
         Object[] rgoResult = (Object[])oServer.Query("pos.getList", new Object[] {sAuth, bPos, sSearch, bNumResult, bStart});
         // Paging state is stored only after the query returns, so a failed query keeps the
         // previous prev/next positions.
         boolean fNewMore = (Boolean)rgoResult[0];
         rgoResult = (Object[])rgoResult[1];
         ArrayList<PosLog> rgoNew = new ArrayList<PosLog>(rgoResult.length);
         for( int ix=0; ix<rgoResult.length; ix++ )
            rgoNew.add(new PosLog((Map<String, Object>)rgoResult[ix]));
         if( bStart == 1 )
         {
            reset();
            rgsField = rgsNewField;
            rgsSubField = rgsNewSubField;
         }
         this.bNumResult = bNumResult;
         this.bStart = bStart;
         fMore = fNewMore;
         rgoLog.ensureCapacity(rgoLog.size() + rgoNew.size());
         rgoLog.addAll(rgoNew);

         // Observers are notified only after a successful load.
         setChanged();
         notifyObservers();
      }
      catch(BackendException e)
      {
         throw new OfflineError("Error getting pos log information for Search", e);
      }
   }

   /**
    * clear out the list of timestamps.
    */
   public void reset()
   {
      rgoLog.clear();
      fMore = false;
      bNumResult = 0;
      bStart = 0;
      rgsField = EMPTY_STRING_LIST;
      rgsSubField = EMPTY_STRING_LIST;
   }

   /**
    * sets the authentication to the backend server.
    *
    * @param sSess authentication session id. If this is set, sUser and sPass will be ignored
    * @param sUser username to authenticate against
    * @param sPass password to authenticate with
    */
   public void setAuth(String sSess, String sUser, String sPass)
   {
      // A session id wins over user and password. Otherwise the value is "user:pass", and with
      // both null it is the text "null:null".
      if( sSess != null )
         sAuth = sSess;
      else
         sAuth = sUser + ":" + sPass;
   }

   /**
    * set the server that we will make
    * query's against.
    *
    * @param sServer URL (http://backend.example.com/backend)
    */
   public void setServer(String sServer)
   {
      try
      {
         oServer = new RDAServer(sServer);
      }
      catch(Exception e)
      {
         oServer = null;
      }
   }

   /**
    * check to see if there is more Pos Log
    * entries to be fetch.
    *
    * @return if there are more return true.
    */
   public boolean checkHasMore()
   {
      return fMore;
   }

   /**
    * check to see if there are pos log entries loaded
    * into the model.
    *
    * @return true if there are entries in the list.
    */
   public boolean checkIsLoaded()
   {
      return rgoLog.size() != 0;
   }

   /**
    * gets the entire list of pos log entries that have been loaded.
    *
    * @return entire list, or an empty array if none.
    */
   public PosLog[] getList()
   {
      // This returns a new array, so changing it does not touch the model's list.
      return rgoLog.toArray(new PosLog[rgoLog.size()]);
   }

   /**
    * grabs the PosLog information at the
    * given index.
    *
    * @param ix index of the PosLog to retrieve
    * @return the PosLog object
    */
   public PosLog getLog(int ix)
      throws Exception
   {
      if( ix < 0 || ix >= rgoLog.size() )
         throw new Exception("unknown log index-[" + ix + "]");
      return rgoLog.get(ix);
   }

   /**
    * get the list of top level field names
    * to be shown.
    *
    * @return array of top level field names.
    */
   public String[] getFieldNameTop()
   {
      return rgsField;
   }

   /**
    * get the list of sub field names
    * to be shown.
    *
    * @return array of sub field levels
    */
   public String[] getFieldNameSub()
   {
      return rgsSubField;
   }

   /**
    * gets the start position of the previous
    * set of items.
    *
    * @return start number of the previous result, or -1 if there is no more previous results
    */
   public int getPrevStart()
   {
      // No previous page exists when start is 1 or unset. Example: start 21 with 10 per page gives
      // 11.
      if( bStart <= 1 )
         return -1;
      return bStart - bNumResult;
   }

   /**
    * gets the start position of the next
    * set of items.
    *
    * @return start number of the next result, or -1 if there is no more next results
    */
   public int getNextStart()
   {
      // Example: start 11 with 10 per page gives 21, but only while the server reported more.
      if( fMore == false )
         return -1;
      return bStart + bNumResult;
   }

   /**
    * dumps the entire contents of the PosLog model to STDOUT
    * uses generally only for debugging purposes.
    */
   public void dump()
   {
      String sLine = "ID\tPos\tTimestamp";
      for( String sField : rgsField )
         sLine += "\t" + sField;
      System.out.println(sLine);
      sLine = "";
      for( String sField : rgsSubField )
         sLine += "\t" + sField;
      System.out.println(sLine);
      for( int ix=0; ix<rgoLog.size(); ix++ )
      {
         sLine = rgoLog.get(ix).getID() + "\t" + rgoLog.get(ix).getPos() + "\t" + rgoLog.get(ix).getTimestamp();
         for( String sField : rgsField )
            sLine += "\t" + rgoLog.get(ix).getField(sField);
         System.out.println(sLine);
         for( int ix2=0; ix2<rgoLog.get(ix).getSubCount(); ix2++ )
         {
            sLine = "";
            for( String sField : rgsSubField )
               sLine += "\t" + rgoLog.get(ix).getSubField(ix2, sField);
            System.out.println(sLine);
         }
      }
   }
}
