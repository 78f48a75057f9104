/*
 * Defines a string-text input filter kind that returns the same script class name as InputFilter.
 * It takes its style type from the shape type.
 */
package oz.client.shape.filter;

import oz.client.shape.GroupComponent;

/**
 * A string-text input filter.
 */
public class StringTextFilter extends InputFilter {

    public StringTextFilter() {
        super();
    }

    public StringTextFilter(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCCompCmd";
    }
}
