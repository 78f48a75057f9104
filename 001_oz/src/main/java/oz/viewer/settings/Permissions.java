package oz.viewer.settings;

import oz.LookupTable;

/**
 * Names of the PDF edit permissions (ViewerSettings.getEditPermission), as reported to the host.
 */
public class Permissions {
   /**
    * Edit permission -> name.
    */
   public static final LookupTable labels = new LookupTable();

   static {
      labels.put(0, "none");
      labels.put(1, "annotation");
      labels.put(2, "modify");
      labels.put(3, "all");
   }
}
