package oz.viewer.settings;

/**
 * Options of one export format, as the option dialogs show and set them.
 */
public class ExportSettings {
   /**
    * Image encoding: 3 for CCITT G3, 4 for CCITT G4, 5 for JPEG.
    */
   public int getEncoding() {
      return encoding;
   }

   public void setEncoding(int encoding) {
      this.encoding = encoding;
   }

   /**
    * True when all pages go into one file.
    */
   public boolean isOneFile() {
      return oneFile;
   }

   public void setOneFile(boolean oneFile) {
      this.oneFile = oneFile;
   }

   /**
    * True when each report of a multi-report document is exported on its own.
    */
   public boolean isMdi() {
      return mdi;
   }

   public void setMdi(boolean mdi) {
      this.mdi = mdi;
   }

   /**
    * Zoom ratio in percent, used in zoom size mode.
    */
   public int getRatio() {
      return ratio;
   }

   public void setRatio(int ratio) {
      this.ratio = ratio;
   }

   /**
    * How the output size is given: 0 for "zoom" (ratio), 1 for "size" (width and height), 2 for
    * "dpi" (resolution). A mode name other than these counts as "size".
    */
   public int getSizeMode() {
      if ("zoom".equals(sizeMode))
         return 0;
      if ("dpi".equals(sizeMode))
         return 2;
      return 1;
   }

   public void setSizeMode(String sizeMode) {
      this.sizeMode = sizeMode;
   }

   public int getWidth() {
      return width;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public int getHeight() {
      return height;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   /**
    * Resolution in dots per inch.
    */
   public int getResolution() {
      return resolution;
   }

   public void setResolution(int resolution) {
      this.resolution = resolution;
   }

   private int encoding;
   private boolean oneFile;
   private boolean mdi;
   private int ratio;
   private String sizeMode;
   private int width;
   private int height;
   private int resolution;
}
