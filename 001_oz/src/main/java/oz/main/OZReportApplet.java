package oz.main;

import javax.swing.JApplet;
import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import oz.IntHolder;
import oz.ObjectList;
import oz.notify.OZNotifyListener;
import oz.viewer.report.ReportViewer;

/**
 * The viewer's applet host. No browser runs applets here: the applet runs inside a desktop frame
 * (MainWindow); commands for a host script go to standard output as event blocks.
 */
public class OZReportApplet extends JApplet {

    /**
     * Receives the commands the viewer sends to the page script of its applet; gives the
     * container's answer (null: none).
     */
    public interface CommandListener {
        String command(String command, ObjectList params);
    }

    /**
     * An applet for the viewer parameters params ("key" to "value"); parent is the applet it runs
     * in (null: none), window the frame it is shown in (null: none), listener the embedding
     * program's callback (null: none).
     */
    public OZReportApplet(JApplet parent, Hashtable params, MainWindow window, OZNotifyListener listener) {
        this.parent = parent;
        this.params = params == null ? new Hashtable() : params;
        this.window = window;
        this.listener = listener;
    }

    /**
     * Builds the viewer for the parameters and opens its reports in the applet.
     */
    @Override
    public void init() {
        StringBuilder text = new StringBuilder();
        for (Enumeration keys = params.keys(); keys.hasMoreElements();) {
            Object key = keys.nextElement();
            text.append(key).append('=').append(params.get(key)).append(SEPARATOR);
        }
        ViewerFactory factory = ViewerFactory.create(this, null, false, text.toString(), null, true, SEPARATOR, null);
        ViewerFactory.attach(this, factory);
        getContentPane().setLayout(new BorderLayout());
        if (factory.context.viewer.contentPanel != null)
            getContentPane().add(factory.context.viewer.contentPanel, BorderLayout.CENTER);
        viewer = ViewerFactory.open(factory, true, listener);
    }

    /**
     * A parameter of the applet: from its parameter table, else from the applet it runs in.
     */
    @Override
    public String getParameter(String name) {
        Object value = params.get(name);
        if (value != null)
            return value.toString();
        return parent == null ? null : parent.getParameter(name);
    }

    /**
     * The viewer the applet shows, or null before init.
     */
    public ReportViewer getMainFrame() {
        return viewer;
    }

    /**
     * Hands a viewer command to the page script. No browser runs the applet here, so the
     * command goes to the listeners added with addCommandListener (none: it is dropped); the
     * first answer a listener gives ("" when none answers).
     */
    public String FireOZCommand(String command, ObjectList params) {
        String answer = null;
        for (CommandListener l : new ArrayList<CommandListener>(commandListeners)) {
            String a = l.command(command, params);
            if (answer == null)
                answer = a;
        }
        return answer == null ? "" : answer;
    }

    public void addCommandListener(CommandListener l) {
        commandListeners.add(l);
    }

    /**
     * The viewer frame with id is destroyed: the window showing it closes; result.value 0 lets
     * the viewer go on closing.
     */
    public void OnOZFrameDestory(Integer id, IntHolder result) {
        if (result != null)
            result.value = 0;
        if (window != null)
            window.dispose();
    }

    /** items of the parameter text built from the parameter table are split by this */
    static final String SEPARATOR = "^OZSEP^";

    private final JApplet parent;
    private final Hashtable params;
    private final MainWindow window;
    private final OZNotifyListener listener;
    private final ArrayList<CommandListener> commandListeners = new ArrayList<CommandListener>();
    private ReportViewer viewer;
}
