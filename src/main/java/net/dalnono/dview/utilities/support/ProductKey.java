/*
 * Holds a product key string together with a numeric product type, and converts the type to and
 * from the names "DVS", "POS" and "None".
 */
package net.dalnono.dview.utilities.support;

public class ProductKey {

    public static int TYPE_NONE = 0;

    public static int TYPE_DVS = 1;

    public static int TYPE_POS = 2;

    private int bType;

    private String sKey;

    public ProductKey() {
        this(TYPE_NONE, "");
    }

    public ProductKey(int bType, String sKey) {
        setType(bType);
        setKey(sKey);
    }

    public int getType() {
        return (bType);
    }

    public void setType(int bType) {
        this.bType = bType;
    }

    public String getKey() {
        return (sKey);
    }

    public void setKey(String sKey) {
        this.sKey = sKey;
    }

    public String getTypeString() {
        if (bType == TYPE_DVS) {
            return ("DVS");
        } else if (bType == TYPE_POS) {
            return ("POS");
        } else {
            return ("None");
        }
    }

    /**
     * Any string other than "DVS" or "POS", including "None", maps to TYPE_NONE; a null argument
     * throws NullPointerException because equals is called on it.
     */
    public void setTypeString(String sType) {
        if (sType.equals("DVS")) {
            bType = TYPE_DVS;
        } else if (sType.equals("POS")) {
            bType = TYPE_POS;
        } else {
            bType = TYPE_NONE;
        }
    }

}
