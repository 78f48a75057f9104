package oz.b.html.render;

import oz.text.html.render.model.CellContent;

final class DefinitionDataHandler implements TagHandler {
  public void handle(RenderFrame frame) {
    // DD always gets a 30-point indent and no marker box, and becomes the current block.
    final var rowContent = new CellContent(frame.fonts().current());  // keep track of this
    rowContent.setTag("DD");
    rowContent.setInsets(30,0,0,0);  // definitions are indented 30 points

    frame.layout().flow().add(rowContent);

    final var resultText = HtmlTextRenderer.serializeStyle(frame);
    rowContent.setStyleText(resultText);

    frame.setCurrentBlock(rowContent);
  }
}
