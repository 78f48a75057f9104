/*
 * Tests EventMessages by capturing what each send method writes. The collect helper installs a
 * fresh buffer in OutputHolder.MESSAGE, runs one send, removes the buffer and returns its text.
 * Each event must appear as one block: an opening tag, one line per entry, then the closing tag.
 * One test leaves no buffer set and checks that the block goes to standard output instead, and the
 * last checks that a shape's property change reaches its viewer's listeners.
 */
package oz.viewer.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import oz.LookupTable;
import oz.ObjectList;
import oz.client.properties.ChangeTracker;
import oz.client.shape.Marker;
import oz.client.shape.Shape;
import oz.viewer.output.OutputHolder;

class EventMessagesTest {

    /**
     * Clears the buffer again because collect has no finally: a send that throws would otherwise
     * leave a buffer behind, and the standard-output test would write into it.
     */
    @AfterEach
    void clear() {
        OutputHolder.MESSAGE.remove();
    }

    /**
     * The buffer is removed before it is read, so only what send wrote while it ran ends up in the
     * result.
     */
    private static String collect(Runnable send) {
        StringBuffer buffer = new StringBuffer();
        OutputHolder.MESSAGE.set(buffer);
        send.run();
        OutputHolder.MESSAGE.remove();
        return buffer.toString();
    }

    private static ObjectList list(String... values) {
        ObjectList l = new ObjectList(String.class);
        for (String v : values)
            l.add(v);
        return l;
    }

    @Test
    void printerEventIsOneBlockInTheRunsBuffer() {
        String block = collect(() -> EventMessages.sendPrinterEvent("print", "Printer A", "0", "1", "2", "3", "4", "5", "A4", "Seoul"));
        assertEquals("<oz printer>\nprint\nPrinter A\n0\n1\n2\n3\n4\n5\nA4\nSeoul\n</oz printer>\n", block);
    }

    @Test
    void listEventsWriteTheirFixedEntriesAndNullSendsNothing() {
        assertEquals("<oz userevent>\na\nb\nc\n</oz userevent>\n", collect(() -> EventMessages.sendUserEvent(list("a", "b", "c"))));
        // Five values give a block of only four entries, a through d, so the user event writes at
        // most four.
        assertEquals("<oz userevent>\na\nb\nc\nd\n</oz userevent>\n", collect(() -> EventMessages.sendUserEvent(list("a", "b", "c", "d", "e"))));
        // The user action writes two of its three values.
        assertEquals("<oz useraction>\nx\ny\n</oz useraction>\n", collect(() -> EventMessages.sendUserActionEvent(list("x", "y", "z"))));
        assertEquals("", collect(() -> EventMessages.sendLinkEvent(null)));
        assertEquals("<oz app exit>\n\n</oz app exit>\n", collect(EventMessages::sendAppExitEvent));
        // A null argument is written as the text null; it is not skipped.
        assertEquals("<oz progress>\n4\n2\nnull\n</oz progress>\n", collect(() -> EventMessages.sendProgressEvent("4", "2", null)));
    }

    @Test
    void withoutARunBufferBlocksGoToStandardOutput() {
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush pushes the block into out before the comparison, and the finally puts the real
        // stream back for the tests that follow.
        System.setOut(new PrintStream(out, true));
        try {
            EventMessages.sendMailEvent("sent");
        } finally {
            System.setOut(saved);
        }
        assertEquals("<oz mail>\nsent\n</oz mail>\n", out.toString());
    }

    @Test
    void aShapesChangeEventReachesTheListenersOfItsReportsViewer() {
        Marker report = new Marker();
        Shape box = new Shape(report);
        box.properties = box.properties.with(1179656, 0x000000);
        report.addShape(box);
        LookupTable before = new LookupTable();
        // before holds the old value 0x000000 while the box then holds 0xff0000, so the tracker
        // has a difference to report.
        box.properties.copyTo(before);
        box.properties = box.properties.with(1179656, 0xff0000);
        java.util.List<String> events = new java.util.ArrayList<String>();
        report.getViewer().events.addListener((name, data) -> events.add(name));

        new ChangeTracker(box, before, "box").notifyChange(box, 0, 0);
        assertEquals(java.util.List.of("ChangeComp"), events);
    }
}
