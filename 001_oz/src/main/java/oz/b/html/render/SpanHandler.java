/*
 * Wraps a SPAN in a cell content under a SPAN box and makes it the current block. The style text
 * is fetched before any node is created, whereas most handlers here fetch it after adding their
 * nodes.
 */
package oz.b.html.render;

import oz.text.html.render.model.BoxNode;
import oz.text.html.render.model.CellContent;

final class SpanHandler implements TagHandler {
  // SPAN
  public void handle(RenderFrame frame) {
    final var recordText = HtmlTextRenderer.access$2000(frame);
    final var content = new CellContent(frame.getFontContext().currentStyle());
    content.setTag("SPAN");

    final var bodyBox = new BoxNode(frame.textPosition(), true);
    bodyBox.setTag("SPAN");
    bodyBox.setContent(content);
    frame.getBlockContext().getCurrentBlock().addChild(bodyBox);

    frame.getBlockContext().getCurrentBlock().addChild(content);
    content.setStyleText(recordText);
    frame.setCurrentBlock(content);
  }
}
