package oz.export.hwpml;

/**
 * A character style of the HWPX document: font, size, colour and attributes.
 */
public class FontStyle {
   public FontStyle(int id, int fontIndex, String name, int size, int color) {
      this.id = id;
      this.fontIndex = fontIndex;
      this.name = name;
      this.size = size;
      this.color = color;
   }

   public FontStyle(int id, int fontIndex, String name, int size, int color, boolean bold, boolean italic) {
      this(id, fontIndex, name, size, color);
      this.bold = bold;
      this.italic = italic;
   }

   public FontStyle(int id, int fontIndex, String name, int size, int color, boolean bold, boolean italic, boolean underline,
         boolean strikeout, double ratio, double spacing) {
      this(id, fontIndex, name, size, color, bold, italic);
      this.underline = underline;
      this.strikeout = strikeout;
      this.ratio = ratio;
      this.spacing = spacing;
   }

   public int id;
   /** index of the font in the font list */
   public int fontIndex;
   public String name;
   /** size in points */
   public int size;
   /** RGB colour */
   public int color;
   public boolean bold;
   public boolean italic;
   public boolean underline;
   public boolean strikeout;
   /** character width ratio in percent */
   public double ratio = 100.0;
   /** character spacing in percent */
   public double spacing;
}
