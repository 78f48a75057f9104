package oz.viewer.param.eval;

import java.util.List;
import oz.IntHolder;
import oz.viewer.param.ParameterHashtable;

/**
 * Looks up the parameters of one parameter text in the table it was parsed into
 * (ParameterHashtable.parse, which may run after this is made).
 */
public class OZPEvaluatorNew {
    public OZPEvaluatorNew(String text, ParameterHashtable table) {
        this.text = text;
        this.table = table;
    }

    /**
     * The value of name: its last value in the text. found.value receives the number of values
     * the text has for name (0 when none, and then defaultValue is returned).
     *
     * @param scope not used by plain parameter texts
     */
    public String evaluate(String name, String defaultValue, String scope, IntHolder found) {
        List<String> values = table.getValues(text, name);
        int n = values == null ? 0 : values.size();
        if (found != null)
            found.value = n;
        return n == 0 ? defaultValue : values.get(n - 1);
    }

    /**
     * The names the text has values for, in order.
     */
    public java.util.Set<String> getNames() {
        return table.getNames(text);
    }

    private final String text;
    private final ParameterHashtable table;
}
