/*
 * Marks the current table cell as a header cell. Once a row is found (the open row first, else the
 * current row), it pushes the frame style and makes the text bold. It then flags the row's current
 * cell as a header and applies the cell style through HtmlTextRenderer.applyCellStyle.
 */
package oz.b.html.render;

final class LineEndHandler implements TagHandler {
  public void handle(RenderFrame frame) {
    final var rowLet = frame.getBlockContext().tableContext();
    final var rowStyle = rowLet.tableStyle();
    if (rowStyle != null) {
      var rowModel = rowStyle.openRow();
      if (rowModel == null) rowModel = rowStyle.currentRow();
      if (rowModel != null) {
        frame.pushStyle();
        frame.getFontContext().currentStyle().setBold(true);
        final var cellModel = rowModel.currentCell();
        cellModel.setHeader(true);
        //Apply style and record associated with the cell.
        HtmlTextRenderer.applyCellStyle(frame, rowStyle, cellModel);
      }
    }
  }
}
