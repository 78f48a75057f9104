/*
 * Applies TR attributes to the current row of the table style, reached through the block context's
 * table context. It sets bgcolor, height and style text; height is parsed into a number and a
 * unit. A CSS height is applied after the attribute, so it overrides it, and is then removed from
 * the frame styles. Nothing happens without a table style.
 */
package oz.b.html.render;

import oz.OZ;

final class TableRowHandler implements TagHandler {
  public void handle(RenderFrame frame) {
    final var rowLet = frame.getBlockContext().tableContext();
    final var rowStyle = rowLet.tableStyle();
    if (rowStyle != null) {
      // Only currentRow is used here, with no openRow fallback as in the cell handlers.
      final var rowModel = rowStyle.currentRow();
      final var bgcolor = (String)frame.getElement().getAttributes().get("bgcolor");
      if (bgcolor != null) {
        rowModel.setBackground(StyleValues.parseColor(bgcolor));
      }
      {
        final var valStr = OZ.trim((String)frame.getElement().getAttributes().get("height"));
        if (!OZ.isBlank(valStr)) {
          final var height = StyleValues.parseSize(valStr);
          final var heightUnits = StyleValues.getUnit(valStr);
          rowModel.setHeight(height, heightUnits);
        }
      }
      if (frame.getStyles().containsKey("height")) {
        final var valStr = OZ.trim((String)frame.getStyles().get("height"));
        if (!OZ.isBlank(valStr)) {
          final var height = StyleValues.parseSize(valStr);
          final var heightUnits = StyleValues.getUnit(valStr);
          rowModel.setHeight(height, heightUnits);
        }
        frame.getStyles().remove("height");
      }
      final var recordText = HtmlTextRenderer.access$2000(frame);
      rowModel.setStyleText(recordText);
    }
  }
}
