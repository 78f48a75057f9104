/*
 * Applies cell styling to the current table cell. It reads the table style through the block
 * context's table context and uses the open row, or the current row when none is open. It does
 * nothing without a table style or a row.
 */
package oz.b.html.render;

final class BlockEndHandler implements TagHandler {
  public void handle(RenderFrame frame) {
    final var rowLet = frame.getBlockContext().tableContext();
    final var rowStyle = rowLet.tableStyle();
    if (rowStyle != null) {
      var rowModel = rowStyle.openRow();
      if (rowModel == null) rowModel = rowStyle.currentRow();
      if (rowModel != null) {
        //Apply style and record associated with the cell.
        final var cellModel = rowModel.currentCell();
        HtmlTextRenderer.applyCellStyle(frame, rowStyle, cellModel);
      }
    }
  }
}
