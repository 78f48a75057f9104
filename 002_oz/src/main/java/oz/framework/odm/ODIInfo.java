package oz.framework.odm;

import java.io.Serializable;

/**
 * One ODI (data item) of a task's report: its name, category and group.
 */
public class ODIInfo implements Serializable {

    public String name;
    public String categoryName;
    public String groupName;

    public ODIInfo(String name, String categoryName, String groupName) {
        this.name = name;
        this.categoryName = categoryName;
        this.groupName = groupName;
    }
}
