package oz.b.html.render;

import oz.text.html.render.model.BoxNode;
import oz.text.html.render.model.CellContent;

final class UnorderedListHandler implements TagHandler {
  // UL
  public void handle(RenderFrame frame) {
    final var rowContent = new CellContent(frame.fonts().current());  // keep track of this
    rowContent.setTag("UL");

    // The spaces start at 0, not NaN, so both spacer boxes are always added, with zero height when
    // no blank line applies.
    double spaceAbove = 0;
    double spaceBelow = 0;
    // Blank lines apply only to top-level lists. Nested lists keep zero spacing.
    if (!HtmlTextRenderer.isListTag(frame.element().parent())) {
      final var prevNode = frame.previousNode();
      final var nextNode = frame.nextNode();
      final var nextTag = (nextNode==null) ? null : nextNode.element();
      final var token = frame.context().lastTagName();
      if (prevNode != null || token.equals("UL")) {
        spaceAbove = frame.fonts().current().getSize();  // separated by a blank line
      }

      // A blank line goes below only when a following node exists and is not a UL.
      if (nextNode != null && !((nextTag==null) ? "" : nextTag.name()).equals("UL")) {
        spaceBelow = frame.fonts().current().getSize();  // separated by a blank line
      }
    }

    if (!HtmlTextRenderer.isListTag(frame.element().parent())) {
      final var listBox = new BoxNode(frame.textPosition(), true);
      listBox.setTag("UL");
      listBox.setContent(rowContent);
      frame.layout().flow().add(listBox);
    }

    if (!Double.isNaN(spaceAbove)) {
      frame.layout().flow().add(new BoxNode(spaceAbove));
    }
    frame.layout().flow().add(rowContent);
    if (!Double.isNaN(spaceBelow)) {
      frame.layout().flow().add(new BoxNode(spaceBelow));
    }

    final var resultText = HtmlTextRenderer.serializeStyle(frame);
    rowContent.setStyleText(resultText);

    frame.setCurrentBlock(rowContent);
  }
}
