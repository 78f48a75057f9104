/*
 * Starts a DD block. A cell content indented 30 points on the left is added under the current
 * block and takes its style text from HtmlTextRenderer.access$2000. It then becomes the current
 * block, so the entry's child content lands inside it.
 */
package oz.b.html.render;

import oz.text.html.render.model.CellContent;

final class DefinitionDataHandler implements TagHandler {
  public void handle(RenderFrame frame) {
    final var rowContent = new CellContent(frame.getFontContext().currentStyle());  // keep track of this
    rowContent.setTag("DD");
    rowContent.setInsets(30,0,0,0);  // definitions are indented 30 points

    frame.getBlockContext().getCurrentBlock().addChild(rowContent);

    final var resultText = HtmlTextRenderer.access$2000(frame);
    rowContent.setStyleText(resultText);

    frame.setCurrentBlock(rowContent);
  }
}
