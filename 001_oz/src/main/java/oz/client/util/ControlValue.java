package oz.client.util;

/**
 * The value of one input component as an AttributeIndex keeps it, with the time it was last
 * changed (ms since 1970; 0 when not known).
 */
public class ControlValue {
    public ControlValue(String value, long updateTime) {
        this.value = value;
        this.updateTime = updateTime;
    }

    public String value;
    public long updateTime;
}
