/*
 * Groups five lists: font faces, character shapes, paragraph shapes, border fills and sections.
 * Each list is built with Object.class once, when the object is created, and exposed only through
 * a getter with no setter. Callers therefore fill and read these same lists in place rather than
 * swapping in new ones.
 */
package oz.export.hwpml.model;

import oz.ObjectList;

/**
 * What the HWPX header part is written from: fonts, character and paragraph shapes, border fills.
 */
public class DocumentInfo {
   public ObjectList getFontFaces() {
      return fontFaces;
   }

   public ObjectList getCharShapes() {
      return charShapes;
   }

   public ObjectList getParaShapes() {
      return paraShapes;
   }

   public ObjectList getBorderFills() {
      return borderFills;
   }

   public ObjectList getSections() {
      return sections;
   }

   private ObjectList fontFaces = new ObjectList(Object.class);
   private ObjectList charShapes = new ObjectList(Object.class);
   private ObjectList paraShapes = new ObjectList(Object.class);
   private ObjectList borderFills = new ObjectList(Object.class);
   private ObjectList sections = new ObjectList(Object.class);
}
