package oz.client.shape.filter;

import oz.client.shape.GroupComponent;

/**
 * A number-text input filter: formats the numbers typed into a text box.
 */
public class NumberFilter extends InputFilter {

    public NumberFilter() {
        super();
    }

    public NumberFilter(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCNumberFilterCmd";
    }
}
