/*
 * Starts a DT block: a cell content in the current font style, with no indent, is added to the
 * current block, given its style text and made the current block.
 */
package oz.b.html.render;

import oz.text.html.render.model.CellContent;

final class DefinitionTermHandler implements TagHandler {
  public void handle(RenderFrame frame) {
    final var dtRun = new CellContent(frame.getFontContext().currentStyle());  // keep track of this
    dtRun.setTag("DT");

    frame.getBlockContext().getCurrentBlock().addChild(dtRun);

    final var resultText = HtmlTextRenderer.access$2000(frame);
    dtRun.setStyleText(resultText);

    frame.setCurrentBlock(dtRun);
  }
}
