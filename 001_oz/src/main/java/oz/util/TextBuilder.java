package oz.util;

/**
 * A reusable text buffer: characters are appended, and clear empties it for the next text.
 */
public class TextBuilder {
   public TextBuilder() {
      text = new StringBuilder();
   }

   public TextBuilder append(char ch) {
      text.append(ch);
      return this;
   }

   public TextBuilder append(String s) {
      text.append(s);
      return this;
   }

   /**
    * Appends the decimal text of value.
    */
   public TextBuilder appendInt(int value) {
      text.append(value);
      return this;
   }

   public int length() {
      return text.length();
   }

   public void clear() {
      text.setLength(0);
   }

   public String toString() {
      return text.toString();
   }

   private final StringBuilder text;

   /**
    * Appends value in decimal, as appendInt.
    */
   public TextBuilder append(int value) {
      return appendInt(value);
   }
}
