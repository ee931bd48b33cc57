package net.dalnono.dview.config;

import java.util.HashMap;

/**
 * Singleton DConfig storage
 */
public class Store {
  /**
   * Created lazily on first call; getInstance is synchronized so concurrent first calls share one
   * instance.
   */
  private static Store obj;
  private HashMap<String, Object> rgh;
  
  /**
   * Returns current instance
   */
  public synchronized static Store getInstance() {
    if ( obj == null )
      obj = new Store();
    return obj;
  }
  
  /* 
   * @see java.lang.Object#clone()
   */
  public Object clone() throws CloneNotSupportedException {
    // Cloning is refused so the single instance cannot be copied.
    throw new CloneNotSupportedException();
  }
  
  /*
   * Private constructor prevents instantiation
   */
  private Store() {
    rgh = new HashMap<String, Object>();
  }
  
  /**
   * Sets a variable
   * @param sName
   * @param oValue
   */
  public void set(String sName, Object oValue) {
    // Values are untyped, so readers must cast and a wrong stored type fails at their cast.
    rgh.put(sName, oValue);
  }
  
  /**
   * Gets a variable
   * @param sName
   * @return
   */
  public Object get(String sName) {
    return rgh.get(sName);
  }
}
