package oz.client.shape;

import oz.ObjectList;

/**
 * What the shapes of a report share at run time beyond the template: the shared references that
 * custom property values starting with '#' name.
 */
public class ReportContext {

    /** the shared references */
    public final ObjectList references = new ObjectList(Object.class);
}
