/*
 * Round-trips values through an in-memory ByteBuffer2. A BufferedStream writes mixed-endian
 * integers, a byte and a string after a raw header, and a MemoryStreamView over a slice reads them
 * back. The other tests check the view's bounds and that copyFrom leaves the source position
 * alone.
 */
package oz.export.stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import core.error.DataSetIndexException;

class BinaryStreamTest {

    @Test
    void valuesWrittenThroughABufferReadBackThroughAView() {
        ByteBuffer2 memory = new ByteBuffer2();
        memory.writeString("HDR");
        BufferedStream out = new BufferedStream(memory, 4, false);
        out.writeInt32LE(0x12345678);
        out.writeInt32BE(0x12345678);
        out.writeInt16LE(-2);
        out.writeInt16BE(0xFFFE);
        // Only the low 8 bits are kept, so 0x1FF is stored as 0xFF and read back as (byte) -1.
        out.writeByte(0x1FF);
        out.writeString("ok");
        out.dispose();

        // 3 header bytes plus 4+4+2+2+1+2 = 15 written bytes make 18, all in the buffer once
        // dispose has run.
        assertEquals(18, memory.getLength());
        MemoryStreamView in = new MemoryStreamView(memory, 3, 15);
        assertEquals(0x12345678, in.readInt32LE());
        assertEquals(0x12345678, in.readInt32BE());
        assertEquals(-2, in.readInt16LE());
        assertEquals(0xFFFE, in.readUInt16BE());
        assertEquals((byte) 0xFF, in.readByte());
        // Four bytes are asked for but only the two of "ok" remain, so the hex holds just those
        // two.
        assertEquals("6F6B", in.readHex(4));
        // Positions count from the view's start at offset 3: reading all 15 bytes leaves it at 15,
        // not 18.
        assertEquals(15, in.getPosition());
    }

    @Test
    void readingPastTheEndThrowsAndHexKeepsOnlyBytesRead() {
        ByteBuffer2 memory = new ByteBuffer2();
        memory.writeInt16BE(0xABCD);
        MemoryStreamView in = new MemoryStreamView(memory, 0, 2);
        // The two bytes fill the high half of the int (0xAB, 0xCD give 0xABCD0000), leaving
        // nothing for the full read below.
        assertEquals(0xABCD0000, in.readUInt32Partial(2));
        assertThrows(DataSetIndexException.class, in::readInt32BE);
        in.setPosition(1);
        assertEquals("CD", in.readHex(4));
        assertEquals(-1, in.write(new byte[1], 0, 1));
    }

    @Test
    void viewMustLieInsideItsBuffer() {
        ByteBuffer2 memory = new ByteBuffer2();
        memory.write(new byte[100], 0, 100);
        assertThrows(DataSetIndexException.class, () -> new MemoryStreamView(null, 0, 0));
        assertThrows(DataSetIndexException.class, () -> new MemoryStreamView(memory, 101, 0));
        // 90 + 20 = 110 runs past the 100-byte buffer.
        assertThrows(DataSetIndexException.class, () -> new MemoryStreamView(memory, 90, 20));
    }

    @Test
    void copyFromKeepsTheSourcePositionAndBufferFlushesBeforeReads() {
        ByteBuffer2 source = new ByteBuffer2();
        for (int i = 0; i < 10000; i++)
            source.writeByte(i);
        source.setPosition(5);

        ByteBuffer2 target = new ByteBuffer2();
        BufferedStream buffered = new BufferedStream(target);
        // Offset 1000 plus 9000 bytes ends exactly at the source's 10000 bytes.
        assertEquals(9000, buffered.copyFrom(source, 1000, 9000));
        assertEquals(5, source.getPosition());
        // 4096-byte passes leave the last part buffered until the length is asked for
        assertEquals(9000, buffered.getLength());

        buffered.setPosition(0);
        assertEquals((byte) 1000, buffered.readByte());
        buffered.dispose();
        buffered.dispose();
    }
}
