package oz.viewer.error;

import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;
import javax.swing.JOptionPane;
import oz.api.OZReportAPI;
import oz.viewer.events.EventMessages;
import oz.viewer.text.Messages;

/**
 * Reports viewer errors by type and code: in a host or API run (no screen to show it on) as an
 * error block for the host, otherwise in a message box.
 */
public class ErrorReporter {

    /**
     * Reports the error code of the error type; the texts of both come from Messages.
     */
    public static void report(int type, int code) {
        report(type, code, "", null, true, false);
    }

    public static void report(int type, int code, String detail) {
        report(type, code, detail, null, true, false);
    }

    /**
     * source: the settings or title of the report the error belongs to (only shown as text).
     */
    public static void report(int type, int code, String detail, Object source) {
        report(type, code, detail, source, true, false);
    }

    /**
     * show: the error is shown to the user (outside host runs); modal: the message box is shown
     * before this returns, else later on the event thread.
     */
    public static void report(int type, int code, String detail, Object source, boolean show, boolean modal) {
        String name = Messages.get(String.valueOf(type));
        String desc = Messages.get(String.valueOf(code));
        if (detail == null)
            detail = "";
        if (isHostRun()) {
            sendToHost(String.valueOf(code), name, desc, detail);
            return;
        }
        if (!show)
            return;
        String text = desc + (detail.length() > 0 ? "\n" + detail : "")
                + (source instanceof String && ((String)source).length() > 0 ? "\n(" + source + ")" : "");
        showBox(name, text, modal);
    }

    /**
     * Reports an error whose code and message are already known, for the report reportName;
     * target names where the host shows errors (kept for the host event).
     */
    public static void report(String code, String message, String detail, String reportName, Object target) {
        if (isHostRun()) {
            sendToHost(code, reportName, message, detail);
            return;
        }
        System.err.println("[" + code + "] " + reportName + ": " + message + (detail == null || detail.length() == 0 ? "" : " - " + detail));
    }

    /**
     * Reports an exception: its description goes to the host or to the error stream.
     */
    public static void report(Throwable e) {
        if (isHostRun())
            sendToHost("", e.getClass().getName(), String.valueOf(e.getMessage()), stackTrace(e));
        else
            e.printStackTrace();
    }

    /**
     * The text of an exception for a report: its class name and message.
     */
    public static String describe(Throwable e) {
        return e == null ? "" : e.toString();
    }

    private static String stackTrace(Throwable e) {
        StringWriter text = new StringWriter();
        e.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    /**
     * A run for a host program or the API (no user to show a box to) or without a screen.
     */
    public static boolean isHostRun() {
        return OZReportAPI.isAPI() || GraphicsEnvironment.isHeadless();
    }

    /**
     * Sends an error to the host as an error block; in an API run it is also one line of the run's
     * error message (OZReportAPI.API_ERROR_MSG, made on the run's first error), which the API
     * hands to its caller.
     */
    private static void sendToHost(String code, String name, String desc, String detail) {
        EventMessages.sendAppErrorEvent(code, name, desc, detail);
        if (!OZReportAPI.isAPI())
            return;
        StringBuffer message = (StringBuffer) OZReportAPI.API_ERROR_MSG.get();
        if (message == null)
            OZReportAPI.API_ERROR_MSG.set(message = new StringBuffer());
        message.append("[" + code + "] " + name + ": " + desc + (detail == null || detail.length() == 0 ? "" : " - " + detail) + "\n");
    }

    private static void showBox(final String title, final String text, boolean modal) {
        Runnable box = new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(null, text, title, JOptionPane.ERROR_MESSAGE);
            }
        };
        if (modal)
            box.run();
        else
            javax.swing.SwingUtilities.invokeLater(box);
    }

    /**
     * The text of an error type or code.
     */
    public static String getMessage(int code) {
        return Messages.get(String.valueOf(code));
    }

    /**
     * Records the error code of the error type without showing it to the user: to the host in
     * a host run, else to the error stream.
     */
    public static void log(int type, int code, String detail) {
        report(type, code, detail, null, false, false);
        if (!isHostRun())
            System.err.println(Messages.get(String.valueOf(type)) + ": " + Messages.get(String.valueOf(code))
                    + (detail == null || detail.length() == 0 ? "" : " - " + detail));
    }

    /**
     * Records an error whose code and message are already known, without showing it: target and
     * option tell where the host shows errors (kept for the host event).
     */
    public static void log(String code, String message, String detail, Object target, int option) {
        report(code, message, detail, "", target);
    }
}
