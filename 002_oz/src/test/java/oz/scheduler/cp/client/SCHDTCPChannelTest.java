/*
 * Checks the scheduler's TCP framing from both ends. A one-shot loopback server reads a request
 * with SCHDTCPChannel.read, keeps it, and writes back whatever reply the test supplies. A test can
 * then assert both what OutterAPI sent and what it made of the answer. A second test writes frames
 * into memory and reads them back to see which object kinds a frame may carry.
 */
package oz.scheduler.cp.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import oz.framework.cp.io.OZDataInputStream;
import oz.framework.cp.io.OZDataOutputStream;
import oz.scheduler.ServerInfo;
import oz.scheduler.cp.message.OZSCHDMessage;
import oz.scheduler.cp.message.OZSCHDRequestTaskInfo;
import oz.scheduler.cp.message.OZSCHDResponseTaskInfo;
import oz.util.SortProperties;

class SCHDTCPChannelTest {

    /** Answers one request on a loopback port with the reply that answer gives. */
    private static CompletableFuture<OZSCHDMessage> serveOnce(ServerSocket server,
            Function<OZSCHDMessage, OZSCHDMessage> answer) {
        // Runs on the common pool so the test thread can make its client call meanwhile. accept
        // blocks until that client connects, and the future completes with the request only after
        // the reply is written.
        return CompletableFuture.supplyAsync(() -> {
            try (Socket s = server.accept()) {
                OZSCHDMessage request = SCHDTCPChannel.read(new OZDataInputStream(s.getInputStream()));
                SCHDTCPChannel.write(new OZDataOutputStream(s.getOutputStream()), answer.apply(request));
                return request;
            } catch (IOException e) {
                // Wrapped unchecked because the supplier cannot throw IOException; the failure
                // then surfaces from seen.get() as an ExecutionException.
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    void sdmTaskIsSentWithTheServerCheckAndEmptyExportProperties() throws Exception {
        // Port 0 lets the system pick a free port, which the client reads back through
        // getLocalPort.
        try (ServerSocket server = new ServerSocket(0)) {
            CompletableFuture<OZSCHDMessage> seen = serveOnce(server, request -> {
                OZSCHDResponseTaskInfo reply = new OZSCHDResponseTaskInfo();
                // The reply echoes the request's type and carries task id 42, which setTaskInfo is
                // expected to return as its result.
                reply.setType(request.getType());
                reply.setTaskId("42");
                return reply;
            });
            SortProperties task = new SortProperties();
            task.setProperty("task_type", "SDM");
            // Export properties are passed as null. The asserts below show they arrive as an empty
            // set, and that an SDM task type gets dm_server_check set to check.
            String id = new OutterAPI("127.0.0.1", server.getLocalPort()).setTaskInfo(new ServerInfo(), task, null);

            assertEquals("42", id);
            OZSCHDRequestTaskInfo request = (OZSCHDRequestTaskInfo) seen.get();
            assertEquals(23, request.getType());
            assertEquals("check", request.getProperty().getProperty("dm_server_check"));
            assertEquals(0, request.getExportProperty().size());
        }
    }

    @Test
    void aFrameIsReadOnlyWhenItHoldsTheFrameworksOwnKinds() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        OZDataOutputStream out = new OZDataOutputStream(buf);
        // A string, an Integer and a SortProperties pass through as one array of three. The
        // java.io.File written as the next frame makes the second read throw IOException.
        out.writeObjectFrame(new Object[] {"x", Integer.valueOf(1), new SortProperties()});
        out.writeObjectFrame(new File("report.ozr"));
        OZDataInputStream in = new OZDataInputStream(new ByteArrayInputStream(buf.toByteArray()));

        assertEquals(3, ((Object[]) in.readObjectFrame()).length);
        assertThrows(IOException.class, in::readObjectFrame);
    }
}
