package oz.viewer.settings;

import oz.ObjectList;

/**
 * Settings of a document to show: one entry per report it holds, in order.
 */
public class DocSettings {
   public DocSettings() {
      entries = new ObjectList(ReportEntry.class);
   }

   public void addEntry(ReportEntry entry) {
      entries.add(entry);
   }

   public ReportEntry getEntry(int index) {
      return (ReportEntry)entries.get(index);
   }

   private final ObjectList entries;
}
