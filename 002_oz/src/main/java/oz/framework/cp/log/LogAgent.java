package oz.framework.cp.log;

import java.io.IOException;

import oz.framework.cp.io.OZDataInputStream;
import oz.framework.cp.io.OZDataOutputStream;

/**
 * Reads the log records a server streams on a kept-open connection, one UTF string each, into a
 * RealTimeLog until the stream ends or the agent is closed.
 */
public class LogAgent extends Thread {

    private final RealTimeLog log;
    private final OZDataInputStream in;
    private final OZDataOutputStream out;

    public LogAgent(RealTimeLog log, OZDataInputStream in, OZDataOutputStream out) {
        super("LogAgent");
        setDaemon(true);
        this.log = log;
        this.in = in;
        this.out = out;
    }

    public void run() {
        try {
            while (true) {
                log.add(in.readUTF());
            }
        } catch (IOException e) {
            // the stream ended or was closed
        } finally {
            log.close();
        }
    }

    /** Ends the connection; the agent then stops. */
    public void close() {
        try {
            in.close();
            out.close();
        } catch (IOException e) {
        }
    }
}
