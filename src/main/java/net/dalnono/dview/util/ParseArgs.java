/*
 * Turns arguments of the form --name or --name=value into a map and ignores every other argument.
 */
package net.dalnono.dview.util;

import java.util.HashMap;
import java.util.Map;

public class ParseArgs {

    public static Map<String,Object> Parse(String[] args) {
        HashMap<String,Object> hArgs = new HashMap<String,Object>();
        for (int ix = 0; ix < args.length; ix++) {
            String arg = args[ix];
            if (arg.startsWith("--")) {
                int ixEqual = arg.indexOf("=");
                if (ixEqual == -1) {
                    // A bare flag maps to Boolean true. A value is split at the first "=", so
                    // "--a=b=c" maps a to "b=c".
                    hArgs.put(arg.substring(2),true);
                } else {
                    hArgs.put(arg.substring(2,ixEqual),arg.substring(ixEqual + 1));
                }
            }
        }
        return hArgs;
    }
}
