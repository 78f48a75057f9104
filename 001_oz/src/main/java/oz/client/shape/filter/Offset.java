package oz.client.shape.filter;

import oz.client.shape.GroupComponent;

/**
 * The text filter of a text box: an input filter a text box refers to.
 */
public class Offset extends InputFilter {

    public Offset(GroupComponent owner) {
        super(owner);
    }

    /**
     * value with the filter applied: characters the filter does not accept are removed or
     * changed; caret gets the new caret position. composing: the text is still being composed;
     * prefix: text before the value; whole: value is the whole text of the box.
     */
    public String apply(String value, oz.IntHolder caret, boolean composing, String prefix, boolean whole) {
        throw new UnsupportedOperationException("GAP: apply a text box's text filter rules to an input text");
    }
}
