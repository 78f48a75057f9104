/*
 * Starts a UL block as a cell content that becomes the current block once its box and spacers are
 * added. A top-level list, whose parent is not a list tag, gets a UL box and one-font-size gaps.
 * The gap above applies when a node precedes it or the last tag was UL, and the gap below when a
 * non-UL node follows. A nested list gets zero-height spacers and no box.
 */
package oz.b.html.render;

import oz.text.html.render.model.BoxNode;
import oz.text.html.render.model.CellContent;

final class UnorderedListHandler implements TagHandler {
  // UL
  public void handle(RenderFrame frame) {
    final var rowContent = new CellContent(frame.getFontContext().currentStyle());  // keep track of this
    rowContent.setTag("UL");

    double spaceAbove = 0;
    double spaceBelow = 0;
    if (!HtmlTextRenderer.isListTag(frame.getElement().getParent())) {
      final var prevNode = frame.previousNode();
      final var nextNode = frame.nextNode();
      final var nextTag = (nextNode==null) ? null : nextNode.element();
      final var token = frame.context().getLastTagName();
      if (prevNode != null || token.equals("UL")) {
        spaceAbove = frame.getFontContext().currentStyle().getFontSize();  // separated by a blank line
      }

      // At font size 12, a following P gives a 12 point gap below, while a following UL gives
      // none.
      if (nextNode != null && !((nextTag==null) ? "" : nextTag.getTagName()).equals("UL")) {
        spaceBelow = frame.getFontContext().currentStyle().getFontSize();  // separated by a blank line
      }
    }

    if (!HtmlTextRenderer.isListTag(frame.getElement().getParent())) {
      final var listBox = new BoxNode(frame.textPosition(), true);
      listBox.setTag("UL");
      listBox.setContent(rowContent);
      frame.getBlockContext().getCurrentBlock().addChild(listBox);
    }

    // The spacers start at 0 rather than NaN, so both spacer boxes are always added.
    if (!Double.isNaN(spaceAbove)) {
      frame.getBlockContext().getCurrentBlock().addChild(new BoxNode(spaceAbove));
    }
    frame.getBlockContext().getCurrentBlock().addChild(rowContent);
    if (!Double.isNaN(spaceBelow)) {
      frame.getBlockContext().getCurrentBlock().addChild(new BoxNode(spaceBelow));
    }

    final var resultText = HtmlTextRenderer.access$2000(frame);
    rowContent.setStyleText(resultText);

    frame.setCurrentBlock(rowContent);
  }
}
