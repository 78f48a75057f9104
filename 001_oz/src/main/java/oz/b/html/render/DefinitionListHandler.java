/*
 * Starts a DL block as a cell content that becomes the current block. Inside a list tag the
 * content is only indented 30 points on the left. Otherwise a DL box node wrapping the content is
 * added first.
 */
package oz.b.html.render;

import oz.text.html.render.model.BoxNode;
import oz.text.html.render.model.CellContent;

final class DefinitionListHandler implements TagHandler {
  // DLIST
  public void handle(RenderFrame frame) {
    final var rowContent = new CellContent(frame.getFontContext().currentStyle());  // keep track of this
    rowContent.setTag("DL");

    if (HtmlTextRenderer.isListTag(frame.getElement().getParent())) {
      rowContent.setInsets(30,0,0,0);
    } else {
      final var listBox = new BoxNode(frame.textPosition(), true);
      listBox.setTag("DL");
      listBox.setContent(rowContent);
      frame.getBlockContext().getCurrentBlock().addChild(listBox);
    }

    // The content itself is added in both cases, after its wrapping box when one was made.
    frame.getBlockContext().getCurrentBlock().addChild(rowContent);

    final var resultText = HtmlTextRenderer.access$2000(frame);
    rowContent.setStyleText(resultText);

    frame.setCurrentBlock(rowContent);
  }
}
