package oz.viewer.settings;

/**
 * The component of the host program the report is shown in.
 */
public class HostSettings {
    public javax.swing.JComponent getComponent() {
        return component;
    }

    public void setComponent(javax.swing.JComponent component) {
        this.component = component;
    }

    private javax.swing.JComponent component = null;
}
