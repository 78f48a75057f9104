/*
 * Starts an OL block as a cell content that becomes the current block. It puts an entry for this
 * element in the context counters map, which ListItemHandler increments for each item. A top-level
 * list, whose parent is not a list tag, gets an OL box and one-font-size gaps depending on its
 * neighbours. A nested list gets no box and zero spacing.
 */
package oz.b.html.render;

import oz.OZ;
import oz.text.html.render.model.BoxNode;
import oz.text.html.render.model.CellContent;

final class OrderedListHandler implements TagHandler {
  // OL
  public void handle(RenderFrame frame) {
    final var rowContent = new CellContent(frame.getFontContext().currentStyle());  // keep track of this
    rowContent.setTag("OL");

    double spaceAbove = 0;
    double spaceBelow = 0;
    if (!HtmlTextRenderer.isListTag(frame.getElement().getParent())) {
      final var prevNode = frame.previousNode();
      final var nextNode = frame.nextNode();
      final var nextTag = (nextNode==null) ? null : nextNode.element();
      final var token = frame.context().getLastTagName();
      // A gap above is added when a previous node exists or the context's last tag name is OL; at
      // font size 12 it is 12 points.
      if (prevNode != null || token.equals("OL")) {
        spaceAbove = frame.getFontContext().currentStyle().getFontSize();  // separated by a blank line
      }
      // A gap below is added only when a next node exists and is not another OL; a next node that
      // is not an element compares as an empty tag name.
      if (nextNode != null && !((nextTag==null) ? "" : nextTag.getTagName()).equals("OL")) {
        spaceBelow = frame.getFontContext().currentStyle().getFontSize();  // separated by a blank line
      }
    }

    if (!HtmlTextRenderer.isListTag(frame.getElement().getParent())) {
      final var listBox = new BoxNode(frame.textPosition(), true);
      listBox.setTag("OL");
      listBox.setContent(rowContent);
      frame.getBlockContext().getCurrentBlock().addChild(listBox);
    }

    // The spacers start at 0 rather than NaN, so both spacer boxes are added even when no spacing
    // applies.
    if (!Double.isNaN(spaceAbove)) {
      frame.getBlockContext().getCurrentBlock().addChild(new BoxNode(spaceAbove));
    }
    frame.getBlockContext().getCurrentBlock().addChild(rowContent);
    if (!Double.isNaN(spaceBelow)) {
      frame.getBlockContext().getCurrentBlock().addChild(new BoxNode(spaceBelow));
    }

    frame.setCurrentBlock(rowContent);

    // The counter holds start minus one because each LI increments before use: start="3" stores 2,
    // so numbering begins at 3; without start it begins at 1.
    frame.context().counters().put(frame.getElement(), 0);
    if (frame.getElement().getAttributes().containsKey("start")) {
      frame.context().counters().put(frame.getElement(), (OZ.toInt((String) frame.getElement().getAttributes().get("start"))-1));
    }

    final var resultText = HtmlTextRenderer.access$2000(frame);
    rowContent.setStyleText(resultText);
  }
}
