package oz.b.html.render;

import oz.text.html.render.model.BoxNode;
import oz.text.html.render.model.BulletNode;

final class LineBreakHandler implements TagHandler {
  public void handle(RenderFrame frame) {
    final var brBox = new BoxNode(frame.textPosition(), false);
    brBox.setTag("BR");
    frame.layout().flow().add(brBox);
    // Inside an LI, an empty bullet follows the break. This assumes the element has a parent.
    if ("LI".equals(frame.element().parent().name())) {
      final var bullet = new BulletNode("", false, frame.fonts().current());
      frame.layout().flow().add(bullet);
    }
  }
}
