package oz.b.html.render;

import oz.OZ;

/**
 * Applies the FONT face, size and color to the current font.
 */
final class FontHandler implements TagHandler {
  public void handle(RenderFrame frame) {
    // Flushes pending text first, so text already collected keeps the previous font.
    frame.flushText();
    if (frame.element().attributes().containsKey("face") && !OZ.isBlank((String) frame.element().attributes().get("face"))) {  // font face
      String face = (String) frame.element().attributes().get("face");
      int comma = face.indexOf(',');  // font faces are often separated
      // by commas.  However, only one font can be used
      if (comma > -1)  // at a time.
        face = face.substring(0, comma);  // So only the first one is used
      // Quotes are stripped, so "'My Font', serif" becomes My Font.
      face = OZ.replace(face, "'", "");
      face = OZ.replace(face, "\"", "");
      face = OZ.trim(face);
      if (face.length() != 0)
        frame.fonts().current().setFace(face);
    }

    if (frame.element().attributes().containsKey("size") && !OZ.isEmpty((String) frame.element().attributes().get("size"))) {  // font size
      // In relative mode, size n scales the base size by n/3. For example, base 12 with size 4
      // gives 16.
      if (frame.relativeFontSizes()) {
        final int pts1 = OZ.toInt((String) frame.element().attributes().get("size"));
        frame.fonts().current().setSize((int)(frame.fonts().base().getSize()*(pts1/3.0)));
      } else {
        int pts = OZ.toInt((String) frame.element().attributes().get("size"));
        // Sizes above 7 are capped. Sizes 1 to 7 map to a 16-based scale and are then scaled by
        // base/16: size 5 with base 12 gives round(12*24/16) = 18. Values below 1 skip the mapping
        // and are scaled as they are.
        if (pts > 7) pts = 7;
        switch (pts) {
          case 1: 
            pts = frame.largerSmallFonts() ? 10 : 9;
            break;
          case 2: 
            pts = frame.largerSmallFonts() ? 14 : 13;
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

        pts = (int)OZ.round(frame.fonts().base().getSize()*(pts/16.0));
        frame.fonts().current().setSizeStep(-1);
        frame.fonts().current().setSize(pts);
      }

    }

    if (frame.element().attributes().containsKey("color") && !OZ.isBlank((String) frame.element().attributes().get("color"))) {  // font color
      final int color = StyleValues.parseColor((String) frame.element().attributes().get("color"));
      frame.fonts().current().setColor(color,color);
    }
  }
}
