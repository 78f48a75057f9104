package oz.viewer.options;

import java.awt.Window;

/**
 * A viewer pop-up window together with the listener that gets its choice.
 */
public class ViewerDialog {
    public ViewerDialog(Window window, PenListener listener) {
        this.window = window;
        this.listener = listener;
    }

    public final Window window;
    public final PenListener listener;
}
