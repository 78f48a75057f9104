package oz.client.util;

/**
 * One line of the text of a shape as it is laid out.
 */
public class TextRun {
   /** the text of the line */
   public String text;
   /** true when the line goes on in the next one (a soft break, not a paragraph end) */
   public boolean continued;
}
