package oz.scheduler.cp.client;

import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

import oz.framework.cp.io.OZDataInputStream;
import oz.framework.cp.io.OZDataOutputStream;
import oz.framework.svgviewer.ConnectionInfo;
import oz.scheduler.SchedulerException;
import oz.scheduler.cp.message.OZSCHDMessage;
import oz.scheduler.cp.message.OZSCHDResponseWebConsoleTask;

/**
 * The TCP connection to the scheduler. A message goes as its type code, then the message as an
 * object frame; the reply comes back the same way. A reply carrying an error message is thrown as
 * a SchedulerException.
 */
public class SCHDTCPChannel {

    private final ConnectionInfo info;

    public SCHDTCPChannel(ConnectionInfo info) {
        this.info = info;
    }

    public Socket connect() throws SchedulerException {
        try {
            return new Socket(info.getHost(), info.getPort());
        } catch (IOException e) {
            throw new SchedulerException("Can not connect to the scheduler " + info.getHost() + ":"
                    + info.getPort() + " : " + e.getMessage(), e);
        }
    }

    public void sendMessage(Socket socket, OZSCHDMessage message) throws SchedulerException {
        try {
            write(new OZDataOutputStream(socket.getOutputStream()), message);
        } catch (IOException e) {
            throw new SchedulerException(e.getMessage(), e);
        }
    }

    /** Writes one message: its type code, then the message. */
    public static void write(OZDataOutputStream out, OZSCHDMessage message) throws IOException {
        out.writeInt(message.getType());
        out.writeObjectFrame(message);
    }

    /** Reads one message; null at the end of the stream. */
    public static OZSCHDMessage read(OZDataInputStream in) throws IOException {
        try {
            in.readInt();
        } catch (EOFException e) {
            return null;
        }
        return (OZSCHDMessage) in.readObjectFrame();
    }

    /** Reads the whole reply; the connection is not used for anything after it. */
    public Object receiveMessage(Socket socket) throws SchedulerException {
        try {
            return receiveMessageWithoutCloseSocket(new OZDataInputStream(socket.getInputStream()));
        } catch (IOException e) {
            throw new SchedulerException(e.getMessage(), e);
        }
    }

    /**
     * Reads the reply header of a web-console file reply and leaves the stream open on it: the
     * reply's getInputStream then reads the bytes that follow.
     */
    public Object receiveMessageNotClose(Socket socket) throws SchedulerException {
        try {
            OZDataInputStream in = new OZDataInputStream(socket.getInputStream());
            Object reply = receiveMessageWithoutCloseSocket(in);
            if (reply instanceof OZSCHDResponseWebConsoleTask) {
                ((OZSCHDResponseWebConsoleTask) reply).setInputStream(in);
            }
            return reply;
        } catch (IOException e) {
            throw new SchedulerException(e.getMessage(), e);
        }
    }

    /** Reads one reply from the stream and leaves the connection open. */
    public Object receiveMessageWithoutCloseSocket(OZDataInputStream in) throws SchedulerException {
        OZSCHDMessage reply;
        try {
            reply = read(in);
        } catch (IOException e) {
            throw new SchedulerException(e.getMessage(), e);
        }
        if (reply == null) {
            throw new SchedulerException("The scheduler closed the connection without a reply.");
        }
        if (reply.getErrorMessage() != null) {
            throw new SchedulerException(reply.getErrorMessage());
        }
        return reply;
    }

    public void releaseSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
