package oz.viewer.lang;

import java.util.Locale;

/**
 * The viewer's language settings.
 */
public class LangUtil {
   /**
    * The locale the viewer runs in, as language_COUNTRY (e.g. "ja_JP"); the system default until
    * set.
    */
   public static String locale = Locale.getDefault().toString();
}
