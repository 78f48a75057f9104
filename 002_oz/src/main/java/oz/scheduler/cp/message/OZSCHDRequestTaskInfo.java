/*
 * Carries the inputs of a task request as independent fields that stay null until set, so a
 * request fills only those its task code needs; SCHDTCPChannel writes the inherited type code,
 * then this object as one frame.
 */
package oz.scheduler.cp.message;

import oz.util.SortProperties;

/**
 * A request about registered tasks: register, list, remove, wait time and count, ODI and OZS lists.
 */
public class OZSCHDRequestTaskInfo extends OZSCHDMessage {

    /**
     * The task's own property set; export settings travel separately in exportProperty.
     */
    private SortProperties property;
    private SortProperties exportProperty;
    private String taskId;
    /**
     * Item, category and group names are plain strings with no format checked here; an empty
     * string and null are different values on the wire.
     */
    private String itemName;
    private String categoryName;
    private String groupName;
    /**
     * The old and new paths form a pair; nothing here keeps them consistent, so a sender sets both
     * together.
     */
    private String oldFilePath;
    private String newFilePath;

    public SortProperties getProperty() {
        return property;
    }

    /**
     * Stores the reference, not a copy, like every setter of this class.
     */
    public void setProperty(SortProperties property) {
        this.property = property;
    }

    public SortProperties getExportProperty() {
        return exportProperty;
    }

    public void setExportProperty(SortProperties exportProperty) {
        this.exportProperty = exportProperty;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getOldFilePath() {
        return oldFilePath;
    }

    public void setOldFilePath(String oldFilePath) {
        this.oldFilePath = oldFilePath;
    }

    public String getNewFilePath() {
        return newFilePath;
    }

    public void setNewFilePath(String newFilePath) {
        this.newFilePath = newFilePath;
    }
}
