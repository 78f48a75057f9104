/*
 * Turns a P element that has children into a cell content that becomes the current block. The
 * content is preceded by a P box and surrounded by optional spacer boxes. Alignment, background
 * colour, text indent and left/right insets come from attributes and styles. By default there is
 * one font size of space above when something precedes the paragraph, and below when the next
 * sibling is not a P. margin-top and margin-bottom override those defaults.
 */
package oz.b.html.render;

import oz.OZ;
import oz.client.graphics.ColorUtil;
import oz.text.html.dom.HtmlElement;
import oz.text.html.dom.HtmlNode;
import oz.text.html.render.model.BoxNode;
import oz.text.html.render.model.CellContent;

final class ParagraphHandler implements TagHandler {
  public void handle(RenderFrame frame) {
    // An empty paragraph adds nothing and leaves the current block unchanged.
    if (frame.getElement().getChildren().count() <= 0) return;
    final HtmlNode prevNode = frame.previousNode();
    final HtmlNode nextNode = frame.nextNode();
    final HtmlElement nextTag = (nextNode == null) ? null : nextNode.element();
    double spaceAbove = Double.NaN;
    double spaceBelow = Double.NaN;
    {
      final var content = new CellContent(frame.getFontContext().currentStyle());
      content.setTag("P");
      final var alignStr = (String) frame.getElement().getAttributes().get("align");
      if (OZ.isEmpty(alignStr)) {
        content.setAlignment(frame.getBlockContext().getCurrentBlock().getAlignment());
      } else {
        content.setAlignment(StyleValues.parseAlign(alignStr));
      }
      final var style = frame.getStyles();
      final var mStyle = (style.containsKey("margin") || style.containsKey("margin-top") || style.containsKey("margin-right") || style.containsKey("margin-bottom") || style.containsKey("margin-left"))
          ? new MarginStyle(style)
          : new MarginStyle();

      if (style.containsKey("background-color")) {
        // A value containing rgb is cut from four characters after it up to the last character.
        // For example, rgb(10,20,30) passes 10,20,30 to ColorUtil.parseRgb; any other value goes
        // to StyleValues.parseColor.
        final var valStr = ((String) style.get("background-color")).trim();
        if (!OZ.isBlank(valStr)) {
          int color = -1;
          final var valStrL = valStr.toLowerCase();
          final int start = valStrL.indexOf("rgb");
          if (start >= 0) {
            color = ColorUtil.parseRgb(valStrL.substring(start + 4, valStrL.length() - 1));
          } else {
            color = StyleValues.parseColor(valStrL);
          }
          content.setBackground(color);
        }
      }

      if (style.containsKey("text-indent")) {
        content.textIndent = StyleValues.toPoints((String) style.get("text-indent"));
      }

      final var token = frame.context().getLastTagName();
      // The default space above equals the current font size, so 12 points at size 12. It applies
      // when a previous node exists or the context's last tag name is P.
      if (prevNode != null || token.equals("P")) {
        spaceAbove = frame.getFontContext().currentStyle().getFontSize();
      }
      // An explicit top margin replaces the default, whatever value it converts to.
      if (!mStyle.top.equals("")) {
        spaceAbove = StyleValues.toPoints(mStyle.top);
      }

      // A following P gets no space below from this paragraph. A next node that is not an element
      // compares as an empty tag name, so it does get the space.
      if (nextNode != null && !((nextTag == null ? "" : nextTag.getTagName()).equals("P"))) {
        spaceBelow = frame.getFontContext().currentStyle().getFontSize();
      }
      if (!mStyle.bottom.equals("")) {
        spaceBelow = StyleValues.toPoints(mStyle.bottom);
      }
      if (!mStyle.left.equals("") || !mStyle.right.equals("")) {
        final var left = (int)StyleValues.toPoints(mStyle.left);
        final var right = (int)StyleValues.toPoints(mStyle.right);
        content.setInsets(left, 0, right, 0);
      }

      final var paraBox = new BoxNode(frame.textPosition(), true);
      paraBox.setTag("P");
      paraBox.setContent(content);
      frame.getBlockContext().getCurrentBlock().addChild(paraBox);

      // NaN marks no spacer. A paragraph with no neighbours, no preceding P tag and no margins
      // adds only its box and its content.
      if (!Double.isNaN(spaceAbove)) {
        frame.getBlockContext().getCurrentBlock().addChild(new BoxNode(spaceAbove));
      }
      frame.getBlockContext().getCurrentBlock().addChild(content);
      if (!Double.isNaN(spaceBelow)) {
        frame.getBlockContext().getCurrentBlock().addChild(new BoxNode(spaceBelow));
      }

      final var recordText = HtmlTextRenderer.access$2000(frame);
      content.setStyleText(recordText);
      frame.setCurrentBlock(content);
    }
  }
}
