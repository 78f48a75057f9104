/*
 * Maps fixed result codes to messages and looks a code up from its message by scanning every
 * entry, returning -1 when none matches. When two codes share a message, as "Failed" does, the
 * Hashtable's enumeration order decides which code is returned.
 */
package oz.scheduler;

import java.util.Enumeration;
import java.util.Hashtable;

public class ResultCodes {

    private final static Hashtable codeMessages = new Hashtable();

    static
    {
        codeMessages.put(new Integer(100001), "Failed");
        codeMessages.put(new Integer(200001), "Exporting Failed");
        codeMessages.put(new Integer(300001), "Mailing Failed");
        codeMessages.put(new Integer(400001), "Succeeded");
        codeMessages.put(new Integer(500001), "Failed");
    }

    public static int getCode(String message)
    {
        Enumeration codes = codeMessages.keys();
        while(codes.hasMoreElements())
        {
            Integer code = (Integer)codes.nextElement();
            if(((String)codeMessages.get(code)).equals(message))
            {
                return code.intValue();
            }
        }
        return -1;
    }
}
