/*
 * Pushes the frame style first, then makes the current font style italic.
 */
package oz.b.html.render;

final class ItalicHandler implements TagHandler {
  public void handle(RenderFrame frame) {
    frame.pushStyle();
    frame.getFontContext().currentStyle().italic();
  }
}
