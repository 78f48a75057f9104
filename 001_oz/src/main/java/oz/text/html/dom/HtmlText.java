package oz.text.html.dom;

/**
 * A run of text between tags.
 */
public class HtmlText extends HtmlNode {
    private final String text;

    public HtmlText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
