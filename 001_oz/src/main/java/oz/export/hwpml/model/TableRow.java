/*
 * Pairs a paragraph shape id with a list of runs. RectWriter writes each of these as one hp:p and
 * casts each run it holds to TextRun.
 */
package oz.export.hwpml.model;

import oz.ObjectList;

/**
 * A table row of an HWPX section.
 */
public class TableRow {
   public int getParaPrId() {
      return paraPrId;
   }

   public ObjectList getRuns() {
      return runs;
   }

   public void setParaPrId(int paraPrId) {
      this.paraPrId = paraPrId;
   }

   private int paraPrId;
   private ObjectList runs = new ObjectList(Object.class);
}
