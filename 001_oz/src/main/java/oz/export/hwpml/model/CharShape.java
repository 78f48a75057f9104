/*
 * Holds the formatting of one character shape as plain mutable properties. It has an int id, a
 * height, a text colour string, a border-fill id and the bold, italic, underline and strikeout
 * flags. For each of seven script groups (Hangul, Latin, Hanja, Japanese, Other, Symbol, User) it
 * also has a font reference, a ratio and a spacing. Every getter returns its field unchanged and
 * every setter overwrites it, with no checks and no links between fields, so the object carries
 * whatever its builder set. Before any setter runs, numbers read 0, flags read false and the text
 * colour is an empty string.
 */
package oz.export.hwpml.model;

/**
 * A character shape of the HWPX header.
 */
public class CharShape {
   /**
    * The id is stored as given; nothing in this class keeps ids unique, so two shapes can carry
    * the same one.
    */
   public int getId() {
      return id;
   }

   /**
    * Size in HWP units (1/100 point).
    */
   public int getHeight() {
      return height;
   }

   public String getTextColor() {
      return textColor;
   }

   /**
    * A plain int with no link to any object here; it reads 0 until set.
    */
   public int getBorderFillId() {
      return borderFillId;
   }

   /**
    * Each script group has its own font ref as an int. All seven start at 0, so a group that is
    * never set reads as font 0 rather than as missing.
    */
   public int getFontRefHangul() {
      return fontRefHangul;
   }

   public int getFontRefLatin() {
      return fontRefLatin;
   }

   public int getFontRefHanja() {
      return fontRefHanja;
   }

   public int getFontRefJapanese() {
      return fontRefJapanese;
   }

   public int getFontRefOther() {
      return fontRefOther;
   }

   public int getFontRefSymbol() {
      return fontRefSymbol;
   }

   public int getFontRefUser() {
      return fontRefUser;
   }

   /**
    * Ratios, like the font refs, are plain ints per script group, with no range check and a
    * default of 0.
    */
   public int getRatioHangul() {
      return ratioHangul;
   }

   public int getRatioLatin() {
      return ratioLatin;
   }

   public int getRatioHanja() {
      return ratioHanja;
   }

   public int getRatioJapanese() {
      return ratioJapanese;
   }

   public int getRatioOther() {
      return ratioOther;
   }

   public int getRatioSymbol() {
      return ratioSymbol;
   }

   public int getRatioUser() {
      return ratioUser;
   }

   /**
    * The spacing setters accept any int, negative or positive, and each spacing reads 0 until set.
    */
   public int getSpacingHangul() {
      return spacingHangul;
   }

   public int getSpacingLatin() {
      return spacingLatin;
   }

   public int getSpacingHanja() {
      return spacingHanja;
   }

   public int getSpacingJapanese() {
      return spacingJapanese;
   }

   public int getSpacingOther() {
      return spacingOther;
   }

   public int getSpacingSymbol() {
      return spacingSymbol;
   }

   public int getSpacingUser() {
      return spacingUser;
   }

   /**
    * The four style flags are independent booleans; all start false, and setting one leaves the
    * others as they were.
    */
   public boolean isBold() {
      return bold;
   }

   public boolean isItalic() {
      return italic;
   }

   public boolean isUnderline() {
      return underline;
   }

   public boolean isStrikeout() {
      return strikeout;
   }

   public void setId(int id) {
      this.id = id;
   }

   /**
    * No conversion happens here, so the caller passes the height already in the getter's units: a
    * 12 point size is passed as 1200.
    */
   public void setHeight(int height) {
      this.height = height;
   }

   /**
    * A null argument is stored as null and replaces the empty-string default.
    */
   public void setTextColor(String textColor) {
      this.textColor = textColor;
   }

   public void setBorderFillId(int borderFillId) {
      this.borderFillId = borderFillId;
   }

   public void setFontRefHangul(int fontRefHangul) {
      this.fontRefHangul = fontRefHangul;
   }

   public void setFontRefLatin(int fontRefLatin) {
      this.fontRefLatin = fontRefLatin;
   }

   public void setFontRefHanja(int fontRefHanja) {
      this.fontRefHanja = fontRefHanja;
   }

   public void setFontRefJapanese(int fontRefJapanese) {
      this.fontRefJapanese = fontRefJapanese;
   }

   public void setFontRefOther(int fontRefOther) {
      this.fontRefOther = fontRefOther;
   }

   public void setFontRefSymbol(int fontRefSymbol) {
      this.fontRefSymbol = fontRefSymbol;
   }

   public void setFontRefUser(int fontRefUser) {
      this.fontRefUser = fontRefUser;
   }

   public void setRatioHangul(int ratioHangul) {
      this.ratioHangul = ratioHangul;
   }

   public void setRatioLatin(int ratioLatin) {
      this.ratioLatin = ratioLatin;
   }

   public void setRatioHanja(int ratioHanja) {
      this.ratioHanja = ratioHanja;
   }

   public void setRatioJapanese(int ratioJapanese) {
      this.ratioJapanese = ratioJapanese;
   }

   public void setRatioOther(int ratioOther) {
      this.ratioOther = ratioOther;
   }

   public void setRatioSymbol(int ratioSymbol) {
      this.ratioSymbol = ratioSymbol;
   }

   public void setRatioUser(int ratioUser) {
      this.ratioUser = ratioUser;
   }

   public void setSpacingHangul(int spacingHangul) {
      this.spacingHangul = spacingHangul;
   }

   public void setSpacingLatin(int spacingLatin) {
      this.spacingLatin = spacingLatin;
   }

   public void setSpacingHanja(int spacingHanja) {
      this.spacingHanja = spacingHanja;
   }

   public void setSpacingJapanese(int spacingJapanese) {
      this.spacingJapanese = spacingJapanese;
   }

   public void setSpacingOther(int spacingOther) {
      this.spacingOther = spacingOther;
   }

   public void setSpacingSymbol(int spacingSymbol) {
      this.spacingSymbol = spacingSymbol;
   }

   public void setSpacingUser(int spacingUser) {
      this.spacingUser = spacingUser;
   }

   public void setBold(boolean bold) {
      this.bold = bold;
   }

   public void setItalic(boolean italic) {
      this.italic = italic;
   }

   public void setUnderline(boolean underline) {
      this.underline = underline;
   }

   public void setStrikeout(boolean strikeout) {
      this.strikeout = strikeout;
   }

   private int id;
   private int height;
   /**
    * Starts as an empty string rather than null, so calling the getter on a fresh shape returns
    * "".
    */
   private String textColor = "";
   private int borderFillId;
   /**
    * The font refs, ratios and spacings that follow all use the same script order: Hangul, Latin,
    * Hanja, Japanese, Other, Symbol, User.
    */
   private int fontRefHangul;
   private int fontRefLatin;
   private int fontRefHanja;
   private int fontRefJapanese;
   private int fontRefOther;
   private int fontRefSymbol;
   private int fontRefUser;
   private int ratioHangul;
   private int ratioLatin;
   private int ratioHanja;
   private int ratioJapanese;
   private int ratioOther;
   private int ratioSymbol;
   private int ratioUser;
   private int spacingHangul;
   private int spacingLatin;
   private int spacingHanja;
   private int spacingJapanese;
   private int spacingOther;
   private int spacingSymbol;
   private int spacingUser;
   private boolean bold;
   private boolean italic;
   private boolean underline;
   private boolean strikeout;
}
