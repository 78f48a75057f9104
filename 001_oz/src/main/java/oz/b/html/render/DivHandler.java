/*
 * Turns a DIV element into a cell content that becomes the current block. Alignment comes from the
 * align attribute, or from the enclosing block when the attribute is empty. Margin styles give
 * optional spacer boxes above and below, plus left and right insets. The DIV box wrapping the
 * content is added only when the element has children.
 */
package oz.b.html.render;

import oz.OZ;
import oz.text.html.render.model.BoxNode;
import oz.text.html.render.model.CellContent;

final class DivHandler implements TagHandler {
  // DIV
  public void handle(RenderFrame frame) {
    final var content = new CellContent(frame.getFontContext().currentStyle());
    content.setTag("DIV");
    final var alignStr = (String) frame.getElement().getAttributes().get("align");
    if (OZ.isEmpty(alignStr)) {
      content.setAlignment(frame.getBlockContext().getCurrentBlock().getAlignment());
    } else {
      content.setAlignment(StyleValues.parseAlign(alignStr));
    }
    final var style = frame.getStyles();
    // A MarginStyle reads the frame styles only when at least one margin key is present; otherwise
    // the no-argument form is used.
    final var mStyle = (style.containsKey("margin") || style.containsKey("margin-top") || style.containsKey("margin-right") || style.containsKey("margin-bottom") || style.containsKey("margin-left"))
        ? new MarginStyle(style)
        : new MarginStyle();

    // NaN marks a side with no spacer; a spacer box is added only for a side that received a
    // value.
    double spaceAbove = Double.NaN;
    double spaceBelow = Double.NaN;
    if (!mStyle.top.equals("")) {
      spaceAbove = StyleValues.toPoints(mStyle.top);
    }
    if (!mStyle.bottom.equals("")) {
      spaceBelow = StyleValues.toPoints(mStyle.bottom);
    }
    // Setting either side applies insets for both, converting the other side as well; top and
    // bottom insets stay 0.
    if (!mStyle.left.equals("") || !mStyle.right.equals("")) {
      final var left = (int)StyleValues.toPoints(mStyle.left);
      final var right = (int)StyleValues.toPoints(mStyle.right);
      content.setInsets(left, 0, right, 0);
    }
    
    final var bodyBox = new BoxNode(frame.textPosition(), true);
    bodyBox.setTag("DIV");
    // A DIV with no children gets no wrapping box, but its content is still added below.
    if (frame.getElement().getChildren().count()>0) {
      bodyBox.setContent(content);
      frame.getBlockContext().getCurrentBlock().addChild(bodyBox);
    }

    // The order of these additions matters: spacer above, then the content, then the spacer below.
    if (!Double.isNaN(spaceAbove)) frame.getBlockContext().getCurrentBlock().addChild(new BoxNode(spaceAbove));
    frame.getBlockContext().getCurrentBlock().addChild(content);
    if (!Double.isNaN(spaceBelow)) frame.getBlockContext().getCurrentBlock().addChild(new BoxNode(spaceBelow));

    final String styleString = HtmlTextRenderer.access$2000(frame);
    content.setStyleText(styleString);
    frame.setCurrentBlock(content);
  }
}
