package oz.b.html.render;

import oz.text.html.render.model.BoxNode;
import oz.text.html.render.model.CellContent;

final class DefinitionListHandler implements TagHandler {
  // DLIST
  public void handle(RenderFrame frame) {
    final var rowContent = new CellContent(frame.fonts().current());  // keep track of this
    rowContent.setTag("DL");

    // A DL nested in a list is indented 30 points and gets no marker box. A top-level DL gets a
    // marker box but no indent.
    if (HtmlTextRenderer.isListTag(frame.element().parent())) {
      rowContent.setInsets(30,0,0,0);
    } else {
      final var listBox = new BoxNode(frame.textPosition(), true);
      listBox.setTag("DL");
      listBox.setContent(rowContent);
      frame.layout().flow().add(listBox);
    }

    frame.layout().flow().add(rowContent);

    final var resultText = HtmlTextRenderer.serializeStyle(frame);
    rowContent.setStyleText(resultText);

    frame.setCurrentBlock(rowContent);
  }
}
