package oz.b.html.render;

import oz.OZ;
import oz.client.color.ColorUtil;
import oz.text.html.dom.Element;
import oz.text.html.dom.Node;
import oz.text.html.render.model.BoxNode;
import oz.text.html.render.model.CellContent;

/**
 * A P with no children adds nothing to the flow.
 */
final class ParagraphHandler implements TagHandler {
  public void handle(RenderFrame frame) {
    if (frame.element().children().count() <= 0) return;
    final Node prevNode = frame.previousNode();
    final Node nextNode = frame.nextNode();
    final Element nextTag = (nextNode == null) ? null : nextNode.element();
    // NaN means no spacer. Only values actually set below produce a spacer box.
    double spaceAbove = Double.NaN;
    double spaceBelow = Double.NaN;
    {
      final var content = new CellContent(frame.fonts().current());
      content.setTag("P");
      final var alignStr = (String) frame.element().attributes().get("align");
      if (OZ.isEmpty(alignStr)) {
        content.setAlignment(frame.layout().flow().alignment());
      } else {
        content.setAlignment(StyleValues.parseAlign(alignStr));
      }
      final var style = frame.style();
      final var mStyle = (style.containsKey("margin") || style.containsKey("margin-top") || style.containsKey("margin-right") || style.containsKey("margin-bottom") || style.containsKey("margin-left"))
          ? new MarginStyle(style)
          : new MarginStyle();

      // An rgb(...) value passes the text between "rgb(" and the last character to parseRgb, so it
      // must end with ")".
      if (style.containsKey("background-color")) {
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

      // A blank line the height of the current font goes above when a node precedes this one or
      // the last tag was P. A margin-top replaces it.
      final var token = frame.context().lastTagName();
      if (prevNode != null || token.equals("P")) {
        spaceAbove = frame.fonts().current().getSize();
      }
      if (!mStyle.top.equals("")) {
        spaceAbove = StyleValues.toPoints(mStyle.top);
      }

      // A blank line goes below only when a following node exists and is not a P. A margin-bottom
      // replaces it.
      if (nextNode != null && !((nextTag == null ? "" : nextTag.name()).equals("P"))) {
        spaceBelow = frame.fonts().current().getSize();
      }
      if (!mStyle.bottom.equals("")) {
        spaceBelow = StyleValues.toPoints(mStyle.bottom);
      }
      // If either side margin is given, both are converted, and the missing side is passed as an
      // empty string.
      if (!mStyle.left.equals("") || !mStyle.right.equals("")) {
        final var left = (int)StyleValues.toPoints(mStyle.left);
        final var right = (int)StyleValues.toPoints(mStyle.right);
        content.setInsets(left, 0, right, 0);
      }

      // Flow order: marker box, space above, content, space below.
      final var paraBox = new BoxNode(frame.textPosition(), true);
      paraBox.setTag("P");
      paraBox.setContent(content);
      frame.layout().flow().add(paraBox);

      if (!Double.isNaN(spaceAbove)) {
        frame.layout().flow().add(new BoxNode(spaceAbove));
      }
      frame.layout().flow().add(content);
      if (!Double.isNaN(spaceBelow)) {
        frame.layout().flow().add(new BoxNode(spaceBelow));
      }

      final var recordText = HtmlTextRenderer.serializeStyle(frame);
      content.setStyleText(recordText);
      frame.setCurrentBlock(content);
    }
  }
}
