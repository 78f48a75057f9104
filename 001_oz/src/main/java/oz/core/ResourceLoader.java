package oz.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import common.io.stream.StreamSource;

/**
 * Loads resources (images, fonts) of a report by name.
 */
public class ResourceLoader {
   /**
    * Opens the resource at location: a URL (with a scheme such as http: or file:) or a path on
    * disk.
    */
   public static StreamSource open(String location) throws IOException {
      if (location.indexOf(":/") > 1)
         return new StreamSource(new URL(location).openStream());
      return new StreamSource(new FileInputStream(location));
   }
}
