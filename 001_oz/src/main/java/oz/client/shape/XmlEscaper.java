package oz.client.shape;

/**
 * Escapes text for XML.
 */
public class XmlEscaper {
   /**
    * text with the characters XML gives a meaning (&, <, >, " and ') written as entities; null
    * gives "".
    */
   public static String escape(String text) {
      if (text == null)
         return "";
      StringBuffer out = new StringBuffer(text.length() + 16);
      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         switch (c) {
            case '&':
               out.append("&amp;");
               break;
            case '<':
               out.append("&lt;");
               break;
            case '>':
               out.append("&gt;");
               break;
            case '"':
               out.append("&quot;");
               break;
            case '\'':
               out.append("&apos;");
               break;
            default:
               out.append(c);
         }
      }
      return out.toString();
   }
}
