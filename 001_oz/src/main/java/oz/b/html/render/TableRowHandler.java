package oz.b.html.render;

import oz.OZ;

/**
 * Sets background and height on the current row of the enclosing table. Nothing happens when there
 * is no table style.
 */
final class TableRowHandler implements TagHandler {
  public void handle(RenderFrame frame) {
    final var rowLet = frame.layout().tableContext();
    final var rowStyle = rowLet.tableStyle();
    if (rowStyle != null) {
      final var rowModel = rowStyle.currentRow();
      final var bgcolor = (String)frame.element().attributes().get("bgcolor");
      if (bgcolor != null) {
        rowModel.setBackground(StyleValues.parseColor(bgcolor));
      }
      {
        final var valStr = OZ.trim((String)frame.element().attributes().get("height"));
        if (!OZ.isBlank(valStr)) {
          final var height = StyleValues.lengthValue(valStr);
          final var heightUnits = StyleValues.lengthUnit(valStr);
          rowModel.setHeight(height, heightUnits);
        }
      }
      // The CSS height is read after the attribute, so it wins. It is then removed so the
      // serialized style text omits it.
      if (frame.style().containsKey("height")) {
        final var valStr = OZ.trim((String)frame.style().get("height"));
        if (!OZ.isBlank(valStr)) {
          final var height = StyleValues.lengthValue(valStr);
          final var heightUnits = StyleValues.lengthUnit(valStr);
          rowModel.setHeight(height, heightUnits);
        }
        frame.style().remove("height");
      }
      final var recordText = HtmlTextRenderer.serializeStyle(frame);
      rowModel.setStyleText(recordText);
    }
  }
}
