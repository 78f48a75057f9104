/*
 * Pushes the frame style first, then sets bold on the current font style.
 */
package oz.b.html.render;

final class BoldHandler implements TagHandler {
  public void handle(RenderFrame frame) {
    frame.pushStyle();
    frame.getFontContext().currentStyle().bold();
  }
}
