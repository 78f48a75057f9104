package oz.viewer.output;

/**
 * Where the viewer's result blocks for its host go. A thread that runs the viewer for an API
 * caller puts a StringBuffer in MESSAGE and reads the blocks from it afterwards; without one the
 * blocks are printed to standard output, where a launching process reads them.
 */
public class OutputHolder {
   public static final ThreadLocal<StringBuffer> MESSAGE = new ThreadLocal<StringBuffer>();

   public static void write(String message) {
      StringBuffer buffer = MESSAGE.get();
      if (buffer != null) {
         buffer.append(message);
      } else {
         System.out.print(message);
         System.out.flush();
      }
   }

    // ---- members the exporters use ----
    /**
     * The current date and time as text, for the trace messages of renders and exports.
     */
    public static String now() {
        return new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").format(new java.util.Date());
    }

}
