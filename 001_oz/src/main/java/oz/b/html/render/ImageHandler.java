/*
 * Turns an IMG element into an image element, added to the current block after a box node that
 * wraps it. Attribute width and height are scaled by 0.75, while CSS width and height go through
 * StyleValues.toPoints. A non-blank source is loaded through the owning button's viewer runtime
 * image cache. When the attributes do not give both sizes, missing CSS dimensions come from the
 * loaded image, keeping its aspect ratio when one side is known.
 */
package oz.b.html.render;

import oz.OZ;
import oz.client.shape.ButtonElement;
import oz.text.html.render.model.BoxNode;
import oz.text.html.render.model.ImageElement;

final class ImageHandler implements TagHandler {
  public void handle(RenderFrame frame) {

    {
      final var imageRun = new ImageElement(frame.getFontContext().currentStyle());
      imageRun.setTag("IMG");
      final var rowBox = new BoxNode(frame.textPosition(), true);
      rowBox.setTag("IMG");
      rowBox.setContent(imageRun);
      frame.getBlockContext().getCurrentBlock().addChild(rowBox);
      frame.getBlockContext().getCurrentBlock().addChild(imageRun);

      {
        String widthStr = OZ.trim((String)frame.getElement().getAttributes().get("width"));
        if (!OZ.isBlank(widthStr)) {
          // The attribute value is scaled and truncated: width="201" gives (int)150.75 = 150.
          final var width = (int)(OZ.toInt(widthStr) * 0.75);
          imageRun.setAttributeWidth(width);
        }
      }
      // The CSS width is stored with setWidth, separately from the attribute width. The key is
      // dropped from the frame styles even when its value is blank.
      if (frame.getStyles().containsKey("width")) {
        String widthStr = OZ.trim((String)frame.getStyles().get("width"));
        if (!OZ.isBlank(widthStr)) {
          final var width = (int)StyleValues.toPoints(widthStr);
          imageRun.setWidth(width);
        }
        frame.getStyles().remove("width");
      }

      {
        String heightStr = OZ.trim((String)frame.getElement().getAttributes().get("height"));
        if (!OZ.isBlank(heightStr)) {
          final var height = (int)(OZ.toInt(heightStr) * 0.75);
          imageRun.setAttributeHeight(height);
        }
      }
      if (frame.getStyles().containsKey("height")) {
        String heightStr = OZ.trim((String)frame.getStyles().get("height"));
        if (!OZ.isBlank(heightStr)) {
          final var height = (int)StyleValues.toPoints(heightStr);
          imageRun.setHeight(height);
        }
        frame.getStyles().remove("height");
      }

      String src = OZ.trim((String)frame.getElement().getAttributes().get("src"));
      // Double quotes become &quot;, so the stored source never holds a raw double quote.
      src = src.replaceAll("\"", "&quot;");
      imageRun.setSource(src);
      if (!OZ.isBlank(src)) {
        final var owner = (ButtonElement)frame.context().getShape();
        // Without an owning shape the method returns here, so neither the image nor the style text
        // is set.
        if (owner == null) return;
        // The image counts as sized only when both attribute sizes were given; the flag is passed
        // to the loader.
        boolean sized = imageRun.getAttributeWidth()!=-1 && imageRun.getAttributeHeight() != -1;
        final var sys = owner.viewer.runtime;
        final var resman = sys.imageCache;
        final var sync = resman.load(src, sized, owner.documentBase());
        // When unsized, a CSS side still at -1 is filled from the loaded image. With a natural
        // size of 400x300 and a CSS height of 150, the width becomes (int)(400*150/300) = 200.
        if (!sized) {
          final var nWidth = sync.getWidth();
          final var nHeight = sync.getHeight();
          if (imageRun.getWidth() == -1) {
            if (imageRun.getHeight() == -1) {
              imageRun.setWidth(nWidth);
              imageRun.setHeight(nHeight);
            } else {
              imageRun.setWidth((int)(nWidth * ((double)imageRun.getHeight() / (double)nHeight)));
            }
          } else {
            if (imageRun.getHeight() == -1) {
              imageRun.setHeight((int)(nHeight * ((double)imageRun.getWidth() / (double)nWidth)));
            }
          }
        }
        imageRun.setImage(sync);
      }
      final var styleString = HtmlTextRenderer.access$2000(frame);
      imageRun.setStyleText(styleString);
    }
  }
}
