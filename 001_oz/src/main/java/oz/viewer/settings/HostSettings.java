package oz.viewer.settings;

/**
 * The component of the host program the report is shown in.
 */
public class HostSettings {
    public javax.swing.JComponent getComponent() {
        return component;
    }

    private javax.swing.JComponent component = null;
}
