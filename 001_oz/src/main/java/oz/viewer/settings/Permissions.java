package oz.viewer.settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the PDF edit permissions (ViewerSettings.getEditPermission), as reported to the host.
 */
public class Permissions {
   /**
    * Edit permission -> name.
    */
   public static final Map<Integer, String> labels = new HashMap<Integer, String>();

   static {
      labels.put(0, "none");
      labels.put(1, "annotation");
      labels.put(2, "modify");
      labels.put(3, "all");
   }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    private int flags;
}
