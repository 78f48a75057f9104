package oz.client.shape;

import java.util.HashMap;
import java.util.Map;

import oz.ObjectList;

/**
 * The custom properties of a user component (drawing type 5): name-value pairs handed to the user
 * class that draws the component, with the host window, resources, report context and component
 * factory it is set up with.
 */
public class CustomPropertyStore {

    public void initialize(Object hostWindow, Object resourceLoader, String userClass, Object reportContext, Object componentFactory) {
        this.hostWindow = hostWindow;
        this.resourceLoader = resourceLoader;
        this.userClass = userClass;
        this.reportContext = reportContext;
        this.componentFactory = componentFactory;
    }

    /**
     * The value of name; "" when it is not set.
     */
    public Object getProperty(String name) {
        String value = properties.get(name);
        return value == null ? "" : value;
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    /**
     * The shared references that values starting with '#' name.
     */
    public void setReferences(ObjectList references) {
        this.references = references;
    }

    public String getUserClass() {
        return userClass;
    }

    private final Map<String, String> properties = new HashMap<String, String>();
    private ObjectList references;
    private Object hostWindow;
    private Object resourceLoader;
    private String userClass;
    private Object reportContext;
    private Object componentFactory;
}
