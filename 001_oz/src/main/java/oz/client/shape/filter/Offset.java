package oz.client.shape.filter;

import oz.client.shape.GroupComponent;

/**
 * The text filter of a text box: an input filter a text box refers to by name
 * (KeyboardTypeUtil.getTextFilter); the kinds with rules (NumberFilter) say how they filter.
 */
public abstract class Offset extends InputFilter {

    public Offset() {
        super();
    }

    public Offset(GroupComponent owner) {
        super(owner);
    }

    /**
     * value with the filter applied: characters the filter does not accept are removed or
     * changed; caret gets the new caret position. composing: the text is still being composed;
     * prefix: text before the value; whole: value is the whole text of the box.
     */
    public abstract String apply(String value, oz.IntHolder caret, boolean composing, String prefix, boolean whole);
}
