package oz.b.html.render;

import oz.text.html.render.model.CellContent;

final class DefinitionTermHandler implements TagHandler {
  public void handle(RenderFrame frame) {
    // DT adds its run straight to the flow, without a marker box, and makes it current.
    final var dtRun = new CellContent(frame.fonts().current());  // keep track of this
    dtRun.setTag("DT");

    frame.layout().flow().add(dtRun);

    final var resultText = HtmlTextRenderer.serializeStyle(frame);
    dtRun.setStyleText(resultText);

    frame.setCurrentBlock(dtRun);
  }
}
