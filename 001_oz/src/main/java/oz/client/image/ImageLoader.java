package oz.client.image;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import oz.DateHolder;
import oz.OZByteArray;
import oz.ObjectHolder;
import oz.client.doc.DocInfo;

/**
 * Loads the images shapes show.
 */
public class ImageLoader {
   /**
    * Loads through docInfo, the repository agent of the report's document.
    */
   public ImageLoader(DocInfo docInfo) {
      this.docInfo = docInfo;
   }

   /**
    * Resolves the image source held in source (it may be rewritten) and fills info; returns how
    * the image is reached: 2 or 5 a file, 4 a path kept as is, 6 prefix and name, others loaded
    * through load.
    * <p>
    * An existing file gives 2 (info.path), an http(s) URL 4 (info.url); a data URI or a
    * repository item gives 3.
    */
   public int resolve(ObjectHolder source, ImageInfo info) {
      String s = source.value == null ? "" : ((String) source.value).trim();
      source.value = s;
      int cut = Math.max(s.lastIndexOf('/'), s.lastIndexOf('\\')) + 1;
      if (s.regionMatches(true, 0, "data:", 0, 5)) {
         return 3;
      }
      info.prefix = s.substring(0, cut);
      info.fileName = s.substring(cut);
      if (s.regionMatches(true, 0, "http://", 0, 7) || s.regionMatches(true, 0, "https://", 0, 8)) {
         info.url = s;
         return 4;
      }
      if (new File(s).isFile()) {
         info.path = s;
         return 2;
      }
      return 3;
   }

   /**
    * True when the image at source has to be loaded through load: load already holds its bytes.
    */
   public boolean needsLoading(String source) {
      return loaded.containsKey(source);
   }

   /**
    * Loads the image at source (it may be rewritten) into data as an OZByteArray.
    * <p>
    * A data URI is decoded; any other source is fetched through the document's repository
    * agent. The bytes are kept for the next load unless refresh.
    */
   public void load(ObjectHolder source, ObjectHolder data, boolean refresh) throws IOException {
      String s = (String) source.value;
      byte[] bytes = refresh ? null : loaded.get(s);
      if (bytes == null) {
         if (s.regionMatches(true, 0, "data:", 0, 5)) {
            int comma = s.indexOf(',');
            if (comma < 0) {
               throw new IOException("Not a data URI: " + s);
            }
            String body = s.substring(comma + 1);
            bytes = s.substring(0, comma).endsWith(";base64") ? Base64.getMimeDecoder().decode(body)
                  : URLDecoder.decode(body.replace("+", "%2B"), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
         } else {
            DateHolder name = new DateHolder(s);
            DateHolder fetched = new DateHolder(null);
            docInfo.fetch(name, fetched, refresh);
            source.value = name.value;
            bytes = ((OZByteArray) fetched.value).toArray();
         }
         loaded.put(s, bytes);
      }
      data.value = new OZByteArray(bytes);
   }

   private final DocInfo docInfo;
   private final Map<String, byte[]> loaded = new HashMap<String, byte[]>();
}
