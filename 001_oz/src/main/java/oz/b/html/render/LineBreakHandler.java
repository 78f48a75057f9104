/*
 * Adds a BR box node, built with false where block tags pass true, to the current block. When the
 * break sits directly under an LI, a bullet node with empty text follows it.
 */
package oz.b.html.render;

import oz.text.html.render.model.BoxNode;
import oz.text.html.render.model.BulletNode;

final class LineBreakHandler implements TagHandler {
  public void handle(RenderFrame frame) {
    final var brBox = new BoxNode(frame.textPosition(), false);
    brBox.setTag("BR");
    frame.getBlockContext().getCurrentBlock().addChild(brBox);
    if ("LI".equals(frame.getElement().getParent().getTagName())) {
      final var bullet = new BulletNode("", false, frame.getFontContext().currentStyle());
      frame.getBlockContext().getCurrentBlock().addChild(bullet);
    }
  }
}
