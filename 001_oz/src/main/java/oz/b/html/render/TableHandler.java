/*
 * Builds a TABLE from its attributes and CSS. A CellStyle attached to a cell content collects
 * width, height, border, border colours, background, cell spacing, padding, frame, rules and
 * border mode. finishTableStyle runs once every setting is made; then a TABLE box and the content
 * are added to the current block, and the content becomes the current block. TableRowHandler,
 * BlockEndHandler and LineEndHandler read a table style through the block context's table context.
 */
package oz.b.html.render;

import oz.AttributeStore;
import oz.OZ;
import oz.client.Point2;
import oz.client.graphics.ColorUtil;
import oz.util.StringSplitter;
import oz.text.html.render.model.BoxNode;
import oz.text.html.render.model.CellContent;
import oz.text.html.render.model.CellStyle;

final class TableHandler implements TagHandler {
  public void handle(RenderFrame frame) {
    final CellContent tableRun = new CellContent(frame.getFontContext().currentStyle());
    final CellStyle tableStyle = new CellStyle(frame.getFontContext().currentStyle());
    tableRun.setTableStyle(tableStyle);

    tableRun.setTag("TABLE");
    tableStyle.setTag("TABLE");
    {
      final AttributeStore attribs = frame.getElement().getAttributes();
      {
        // Width and height are parsed into a number and a unit separately.
        final var valStr = OZ.trim((String)attribs.get("width"));
        if (!OZ.isBlank(valStr)) {
          final var length = StyleValues.parseSize(valStr);
          final var value = StyleValues.getUnit(valStr);
          tableStyle.setWidth(length, value);
        }
      }
      // A CSS width is applied after the attribute and so overrides it. The key is then removed
      // from the frame styles, even when blank; height below follows the same pattern.
      if (frame.getStyles().containsKey("width")) {
        final var valStr = OZ.trim((String)frame.getStyles().get("width"));
        if (!OZ.isBlank(valStr)) {
          final var length = StyleValues.parseSize(valStr);
          final var value = StyleValues.getUnit(valStr);
          tableStyle.setWidth(length, value);
        }
        frame.getStyles().remove("width");
      }
      {
        final var valStr = OZ.trim((String)attribs.get("height"));
        if (!OZ.isBlank(valStr)) {
          final var length = StyleValues.parseSize(valStr);
          final var value = StyleValues.getUnit(valStr);
          tableStyle.setHeight(length, value);
        }
      }
      if (frame.getStyles().containsKey("height")) {
        final var valStr = OZ.trim((String)frame.getStyles().get("height"));
        if (!OZ.isBlank(valStr)) {
          final var length = StyleValues.parseSize(valStr);
          final var value = StyleValues.getUnit(valStr);
          tableStyle.setHeight(length, value);
        }
        frame.getStyles().remove("height");
      }
      // A missing border gives 0.0. A blank bordercolor falls back to #000000, and blank light and
      // dark colours fall back to the resolved border colour.
      final var borderStr = (String)attribs.get("border");
      tableStyle.setBorder(borderStr == null ? 0.0 : OZ.toDouble(borderStr));
      final var bwColorStr = OZ.trim((String)attribs.get("bordercolor"));
      tableStyle.setBorderColor((OZ.isBlank(bwColorStr)) ? StyleValues.parseColor("#000000") : StyleValues.parseColor(bwColorStr));
      final var lightColorStr = OZ.trim((String)attribs.get("bordercolorlight"));
      tableStyle.setBorderColorLight(OZ.isBlank(lightColorStr) ? tableStyle.getBorderColor() : StyleValues.parseColor(lightColorStr));
      final var darkColorStr = OZ.trim((String)attribs.get("bordercolordark"));
      tableStyle.setBorderColorDark(OZ.isBlank(darkColorStr) ? tableStyle.getBorderColor() : StyleValues.parseColor(darkColorStr));
      final var bgcolorStr = (String)attribs.get("bgcolor");
      if (bgcolorStr != null) tableStyle.setBackground(StyleValues.parseColor(bgcolorStr));
      // Spacing defaults to 1 by 1 but reaches the style only when cellspacing is non-blank; the
      // single value sets both x and y.
      final var cellSpacing = new Point2(1.0, 1.0);
      {
        final var valStr = (String)attribs.get("cellspacing");
        if (!OZ.isBlank(valStr)) {
          cellSpacing.x = cellSpacing.y = StyleValues.toPoints(valStr);
          tableStyle.setCellSpacing(cellSpacing);
        }
      }
      {
        final var valStr = (String)attribs.get("cellpadding");
        tableStyle.setCellPadding((valStr == null || valStr.equals("")) ? 1.0 : OZ.toDouble(valStr));
      }
      tableStyle.setFrame(StyleValues.parseFrame((String)attribs.get("frame")));
      tableStyle.setRules(StyleValues.parseRules((String)attribs.get("rules")));
    }
    // CSS border-spacing is read after the attribute and replaces it. One value sets both axes;
    // two set x then y, so "2pt 4pt" gives x from 2pt and y from 4pt; further values are ignored.
    if (frame.getStyles().containsKey("border-spacing")) {
      final var valStr = (String)frame.getStyles().get("border-spacing");
      int i = 0;
      boolean oneItem = true;
      final var cellSpacing = new Point2(1.0, 1.0);
      for (final var t: StringSplitter.split(" ", valStr)) {
        final String token = OZ.trim(t).toLowerCase();
        if (i == 0) {
          cellSpacing.x = StyleValues.toPoints(token);
        } else if (i == 1) {
          cellSpacing.y = StyleValues.toPoints(token);
          oneItem = false;
        }
        ++i;
      }
      if (oneItem) {
        cellSpacing.y = cellSpacing.x;
      }
      tableStyle.setCellSpacing(cellSpacing);
    }

    // The rgb handling matches ParagraphHandler. A CSS background set here replaces any bgcolor
    // attribute.
    if (frame.getStyles().containsKey("background-color")) {
      final var valStr = ((String)frame.getStyles().get("background-color")).trim();
      if (!OZ.isBlank(valStr)) {
        int color = -1;
        final var valStrL = valStr.toLowerCase();
        final int start = valStrL.indexOf("rgb");
        if (start >= 0) {
          color = ColorUtil.parseRgb(valStrL.substring(start+4, valStrL.length()-1));
        } else {
          color = StyleValues.parseColor(valStrL);
        }
        tableStyle.setBackground(color);
      }
    }
    // Matching ignores case, and no mode is set when the key is absent. Because collapse runs
    // after border-spacing, its zero spacing wins over any border-spacing value.
    if (frame.getStyles().containsKey("border-collapse")) {
      final var valStr = ((String)frame.getStyles().get("border-collapse")).trim();
      if (OZ.compareIgnoreCase(valStr,"collapse")==0) {
        //Collapsed border mode
        tableStyle.setBorderMode(2);
        //The border spacing between cells is zero in this mode.
        tableStyle.setCellSpacing(new Point2(0,0));
      } else if (OZ.compareIgnoreCase(valStr, "separate")==0) {
        //Seperated border mode
        tableStyle.setBorderMode(3);
      } else if (OZ.compareIgnoreCase(valStr, "inherit")==0) {
        //Inherit the border mode from the parent.
        tableStyle.setBorderMode(1);
      } else {
        //The default border mode.
        tableStyle.setBorderMode(0);
      }
    }
    // Called only after every attribute and style setting above, and before the nodes are added.
    tableRun.finishTableStyle(tableStyle);

    //TABLE rowbox
    {
      final var tableBox = new BoxNode(frame.textPosition(), true);
      tableBox.setTag("TABLE");
      tableBox.setContent(tableRun);
      frame.getBlockContext().getCurrentBlock().addChild(tableBox);
    }

    frame.getBlockContext().getCurrentBlock().addChild(tableRun);
    // Here the style text is stored on the CellStyle rather than on the cell content.
    final String recordText = HtmlTextRenderer.access$2000(frame);
    tableStyle.setStyleText(recordText);
    frame.setCurrentBlock(tableRun);
  }
}
