/*
 * Shows an undecorated, application-modal dialog with a message and a running progress bar until a
 * document finishes loading. Call setDocument before showDialog. showDialog returns at once when
 * no document is set or loading is already complete. Otherwise a Swing timer checks every 200 ms
 * and hides the dialog once loading completes, which ends the blocking setVisible call.
 */
package oz.viewer.options;

import javax.swing.JDialog;
import java.awt.BorderLayout;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import oz.viewer.document.DocumentLoader;
import oz.viewer.report.ViewerController;

/**
 * Dialog that asks the user to wait while a document finishes loading.
 */
public class Footer extends JDialog {

    public Footer(ViewerController controller, String message) {
        // The dialog has no owner window when there is no controller or the controller has no
        // viewer.
        super(controller == null || controller.viewer == null ? null : controller.viewer.frame, ModalityType.APPLICATION_MODAL);
        setUndecorated(true);
        JLabel text = new JLabel(message);
        text.setBorder(BorderFactory.createEmptyBorder(12, 16, 6, 16));
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(bar, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * The document whose completion the dialog waits for.
     */
    public void setDocument(DocumentLoader document) {
        this.document = document;
    }

    /**
     * Shows the dialog until the document has finished loading.
     */
    public void showDialog() {
        if (document == null || document.isCompleted())
            return;
        // A Swing timer fires on the event thread, so it can still run and hide the dialog while
        // the modal setVisible below blocks.
        final Timer poll = new Timer(200, null);
        poll.addActionListener(e -> {
            if (document == null || document.isCompleted()) {
                poll.stop();
                setVisible(false);
            }
        });
        poll.start();
        setVisible(true);
        // Stopping the timer after the dialog closes covers a close that did not come from the
        // timer.
        poll.stop();
    }

    private DocumentLoader document;
}
