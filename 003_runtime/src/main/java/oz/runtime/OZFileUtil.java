/*
 * Normalizes a path by splitting it on forward and back slashes and joining the pieces with single
 * forward slashes, keeping one leading slash when the input starts with either.
 */
package oz.runtime;

import java.util.StringTokenizer;

/**
 * @brief OZFileUtil
 */
public class OZFileUtil {
    /**
     * @brief replaceFileSeparator
     * @param pFileName String
     * @return String
     */
    public static String replaceFileSeparator(String pFileName) {
        StringBuffer _result    = new StringBuffer();
        StringTokenizer _st = null;
        // An empty name fails here with StringIndexOutOfBoundsException.
        if (pFileName.charAt(0) == '\\' || pFileName.charAt(0) == '/'){
            _result.append('/');
            _st = new StringTokenizer(pFileName.substring(1,pFileName.length()), "/\\");

        } else {
            _st = new StringTokenizer(pFileName, "/\\");
        }
        while (_st.hasMoreTokens()) {
            _result.append(_st.nextToken() + "/");
        }
        // Drops the slash added after the last piece, e.g. \a\\b\ becomes /a/b.
        if (_result.charAt(_result.length()-1) == '/') {
            int _len = _result.length();
            _result.replace(_len-1,_len,"");
        }
        return _result.toString();
    }
}
