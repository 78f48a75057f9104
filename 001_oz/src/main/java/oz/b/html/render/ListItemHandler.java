/*
 * Builds an LI cell content wrapped in an LI box, makes it the current block and adds a bullet
 * node after it. Under UL the bullet is a symbol chosen by UL nesting depth. Under OL the parent's
 * entry in the context counters map is advanced, and its value becomes both the content number and
 * the bullet text. A list-style-type of none swaps in a bullet with empty text.
 */
package oz.b.html.render;

import oz.OZ;
import oz.text.html.render.model.BoxNode;
import oz.text.html.render.model.BulletNode;
import oz.text.html.render.model.CellContent;

final class ListItemHandler implements TagHandler {
  // LI
  public void handle(RenderFrame frame) {
    final var content = new CellContent(frame.getFontContext().currentStyle());
    content.setTag("LI");

    if (!HtmlTextRenderer.isListTag(frame.getElement().getParent())) {
      final var listItemBox = new BoxNode(frame.textPosition(), true);
      listItemBox.setTag("LI");
      listItemBox.setContent(content);
      frame.getBlockContext().getCurrentBlock().addChild(listItemBox);
    } else {
      final var listItemBox = new BoxNode(frame.textPosition(), true);
      listItemBox.setTag("LI");
      listItemBox.setContent(content);
      frame.getBlockContext().getCurrentBlock().addChild(listItemBox);
    }

    frame.getBlockContext().getCurrentBlock().addChild(content);
    // This switch happens before the bullet is added, and the bullet is added through the current
    // block at that later point.
    frame.setCurrentBlock(content);

    String bulletString = "";
    final var element = frame.getElement().getParent();
    final var token = element.getTagName();
    if (token.equals("UL")) {
      final var indentLevel = HtmlTextRenderer.countTag(frame.getElement(),"UL");
      // countTag gives the UL depth: depth 1 picks bulletSymbols[0], and depth 5 is clamped to 3
      // and picks bulletSymbols[2].
      bulletString = HtmlTextRenderer.bulletSymbols[Math.min(indentLevel,3)-1];  // levels deeper than 3 reuse the third symbol
    } else if (token.equals("OL")) {
      final var counters = frame.context().counters();
      // The parent OL must already hold an Integer counter, which OrderedListHandler stores. The
      // counter is incremented first, then a non-empty value attribute replaces it. Example:
      // start="5" stores 4, so the first item shows 5; value="10" sets 10, and the next plain item
      // shows 11.
      counters.put(element, ((Integer) counters.get(element)).intValue() + 1);
      final var attribs = frame.getElement().getAttributes();
      if (attribs.containsKey("value") && !(attribs.get("value")).toString().equals("")) {
        counters.put(element, OZ.toInt((String) attribs.get("value")));
      }
      int value = (Integer) counters.get(frame.getElement().getParent());
      content.number = value;
      bulletString = ((Integer)counters.get(frame.getElement().getParent())).toString();
    }

    // Only an exact none after trimming hides the bullet; the counter has already advanced either
    // way.
    final boolean invisibleBullet = frame.getStyles().containsKey("list-style-type") && "none".equals(((String) frame.getStyles().get("list-style-type")).trim());
    if (invisibleBullet) {
      final var bullet = new BulletNode("", false, frame.getFontContext().currentStyle());
      frame.getBlockContext().getCurrentBlock().addChild(bullet);
    } else {
      // The boolean tells BulletNode whether the parent is an OL.
      final var bullet = new BulletNode(bulletString, token.equals("OL"), frame.getFontContext().currentStyle());
      frame.getBlockContext().getCurrentBlock().addChild(bullet);
    }

    final var styleString = HtmlTextRenderer.access$2000(frame);
    content.setStyleText(styleString);
  }
}
