package oz.b.html.render;

import oz.OZ;

/**
 * Applies the FONT face, size and color to the current font.
 */
final class FontHandler implements TagHandler {
  public void handle(RenderFrame frame) {
    // Flushes pending text first, so text already collected keeps the previous font.
    frame.pushStyle();
    if (frame.getElement().getAttributes().containsKey("face") && !OZ.isBlank((String) frame.getElement().getAttributes().get("face"))) {  // font face
      String face = (String) frame.getElement().getAttributes().get("face");
      int comma = face.indexOf(',');  // font faces are often separated
      // by commas.  However, only one font can be used
      if (comma > -1)  // at a time.
        face = face.substring(0, comma);  // So only the first one is used
      // Quotes are stripped, so "'My Font', serif" becomes My Font.
      face = OZ.replace(face, "'", "");
      face = OZ.replace(face, "\"", "");
      face = OZ.trim(face);
      if (face.length() != 0)
        frame.getFontContext().currentStyle().setFontFamily(face);
    }

    if (frame.getElement().getAttributes().containsKey("size") && !OZ.isEmpty((String) frame.getElement().getAttributes().get("size"))) {  // font size
      // In relative mode, size n scales the base size by n/3. For example, base 12 with size 4
      // gives 16.
      if (frame.relativeFontSizes()) {
        final int pts1 = OZ.toInt((String) frame.getElement().getAttributes().get("size"));
        frame.getFontContext().currentStyle().setFontSize((int)(frame.getFontContext().getDefaultFont().getFontSize()*(pts1/3.0)));
      } else {
        int pts = OZ.toInt((String) frame.getElement().getAttributes().get("size"));
        // Sizes above 7 are capped. Sizes 1 to 7 map to a 16-based scale and are then scaled by
        // base/16: size 5 with base 12 gives round(12*24/16) = 18. Values below 1 are raised
        // to 1.
        if (pts > 7) pts = 7;
        if (pts < 1) pts = 1;
        switch (pts) {
          case 1: 
            pts = frame.usesLegacySizes() ? 10 : 9;
            break;
          case 2: 
            pts = frame.usesLegacySizes() ? 14 : 13;
            break;
          case 3: 
            pts = 16;
            break;
          case 4: 
            pts = 18;
            break;
          case 5: 
            pts = 24;
            break;
          case 6: 
            pts = 32;
            break;
          case 7: 
            pts = 48;
            break;
        }

        pts = (int)OZ.round(frame.getFontContext().getDefaultFont().getFontSize()*(pts/16.0));
        frame.getFontContext().currentStyle().setSizeStep(-1);
        frame.getFontContext().currentStyle().setFontSize(pts);
      }

    }

    if (frame.getElement().getAttributes().containsKey("color") && !OZ.isBlank((String) frame.getElement().getAttributes().get("color"))) {  // font color
      final int color = StyleValues.parseColor((String) frame.getElement().getAttributes().get("color"));
      frame.getFontContext().currentStyle().setColor(color,color);
    }
  }
}
