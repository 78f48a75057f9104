package oz.viewer.options;

import javax.swing.JDialog;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import oz.viewer.gui.toolbar.Labels;
import oz.viewer.report.ReportViewer;
import oz.viewer.ui.tasks.BackgroundTask;

/**
 * The progress dialog shown while a report loads: a message, a progress bar and a cancel button.
 */
public class FindPanel extends JDialog {

    public FindPanel(ReportViewer viewer) {
        this(viewer, true, true, false);
    }

    /**
     * A progress dialog over the viewer's window; withBar shows the progress bar, withCancel the
     * cancel button; async dialogs do not block the window.
     */
    public FindPanel(ReportViewer viewer, boolean withBar, boolean withCancel, boolean async) {
        super(viewer == null ? null : viewer.frame);
        this.async = async;
        JPanel lines = new JPanel(new GridLayout(0, 1));
        lines.setBorder(BorderFactory.createEmptyBorder(10, 12, 6, 12));
        for (int i = 0; i < messages.length; i++) {
            messages[i] = new JLabel(" ");
            lines.add(messages[i]);
        }
        getContentPane().add(lines, BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        bar.setVisible(withBar);
        south.add(bar, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        cancel.setVisible(withCancel);
        cancel.addActionListener(e -> {
            BackgroundTask t = task;
            if (t != null)
                t.cancel();
            setVisible(false);
        });
        buttons.add(cancel);
        south.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(south, BorderLayout.SOUTH);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pack();
    }

    /**
     * Shows text on line index (0 the title line, 1 the state line).
     */
    public void setMessage(int index, String text) {
        if (index < 0 || index >= messages.length)
            return;
        messages[index].setText(text == null || text.length() == 0 ? " " : text);
    }

    /**
     * The progress bar runs from min to max.
     */
    public void setRange(int min, int max) {
        bar.setMinimum(min);
        bar.setMaximum(max);
    }

    public void setProgress(int value) {
        bar.setValue(value);
    }

    /**
     * Which state icon the dialog shows (1 to 9, one per loading step).
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Shows the dialog and runs task on a thread of its own; the dialog closes when the task
     * ends. cancelable enables the cancel button; wait makes the call return only after the task
     * ended (unless the dialog is asynchronous).
     */
    public void start(boolean cancelable, final BackgroundTask task, boolean wait) {
        this.task = task;
        cancel.setEnabled(cancelable);
        final boolean block = wait && !async;
        setModal(block);
        pack();
        setLocationRelativeTo(getOwner());
        Thread worker = new Thread(new Runnable() {
            public void run() {
                try {
                    if (!task.isCancelled())
                        task.execute();
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            setVisible(false);
                        }
                    });
                }
            }
        }, "progress");
        if (block) {
            // started from the dialog's event loop, so the task cannot end before it shows
            SwingUtilities.invokeLater(worker::start);
            setVisible(true);
        } else {
            setVisible(true);
            worker.start();
        }
    }

    private final JLabel[] messages = new JLabel[2];
    private final JProgressBar bar = new JProgressBar();
    private final JButton cancel = new JButton(Labels.get("cancel"));
    private final boolean async;
    private volatile BackgroundTask task;
    private int icon;
}
