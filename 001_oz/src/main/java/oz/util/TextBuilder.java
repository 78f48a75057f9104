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

   /**
    * Appends the decimal text of value: whole values without a fraction ("3"), others as Java
    * writes them ("0.25").
    */
   public TextBuilder appendNumber(double value) {
      if (value == Math.rint(value) && !Double.isInfinite(value) && Math.abs(value) < 1e15)
         text.append((long) value);
      else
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
