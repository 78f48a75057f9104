package oz.client.shape.filter;

import oz.client.shape.GroupComponent;

/**
 * The text filter of a text box: an input filter a text box refers to.
 */
public class Offset extends InputFilter {

    public Offset(GroupComponent owner) {
        super(owner);
    }
}
