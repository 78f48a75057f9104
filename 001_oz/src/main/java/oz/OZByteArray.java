package oz;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growable byte buffer with a position. Writes go to the position (overwriting and then
 * extending the content) and move it on; reads take bytes from the position. setPosition(0)
 * rewinds it for reading what was written.
 */
public class OZByteArray implements DataOutput, DataSink {
    public OZByteArray() {
        buffer = new byte[64];
    }

    /**
     * A buffer holding a copy of data, positioned at its start.
     */
    public OZByteArray(byte[] data) {
        buffer = Arrays.copyOf(data, Math.max(data.length, 16));
        count = data.length;
    }

    /**
     * The bytes held, from 0 to size(); the array may be longer than that.
     */
    public byte[] array() {
        return buffer;
    }

    /**
     * A copy of the bytes held.
     */
    public byte[] toArray() {
        return Arrays.copyOf(buffer, count);
    }

    public int size() {
        return count;
    }

    /**
     * Same as size.
     */
    public int length() {
        return count;
    }

    public int position() {
        return position;
    }

    /**
     * Moves the position; it is kept between 0 and size().
     */
    public void setPosition(int position) {
        this.position = Math.max(0, Math.min(position, count));
    }

    /**
     * Empties the buffer.
     */
    public void clear() {
        count = 0;
        position = 0;
    }

    /**
     * Bytes left from the position to the end.
     */
    public int available() {
        return count - position;
    }

    /**
     * The byte at the position (0 to 255), moving on; -1 at the end.
     */
    public int read() {
        if (position >= count)
            return -1;
        return buffer[position++] & 0xff;
    }

    /**
     * Reads up to length bytes into data; the number read, -1 at the end.
     */
    public int read(byte[] data, int offset, int length) {
        if (length == 0)
            return 0;
        if (position >= count)
            return -1;
        int n = Math.min(length, count - position);
        System.arraycopy(buffer, position, data, offset, n);
        position += n;
        return n;
    }

    public void writeBytes(byte[] data) {
        writeBytes(data, 0, data.length);
    }

    public void writeBytes(byte[] data, int offset, int length) {
        ensure(position + length);
        System.arraycopy(data, offset, buffer, position, length);
        position += length;
        if (position > count)
            count = position;
    }

    /**
     * Writes length bytes of other's content, from offset on.
     */
    public void writeBytes(OZByteArray other, int offset, int length) {
        writeBytes(other.buffer, offset, length);
    }

    private void ensure(int capacity) {
        if (capacity > buffer.length)
            buffer = Arrays.copyOf(buffer, Math.max(capacity, buffer.length * 2));
    }

    @Override
    public void write(int b) {
        writeBytes(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b) {
        writeBytes(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        writeBytes(b, off, len);
    }

    @Override
    public void writeBoolean(boolean v) {
        write(v ? 1 : 0);
    }

    @Override
    public void writeByte(int v) {
        write(v);
    }

    @Override
    public void writeShort(int v) {
        write(v >>> 8);
        write(v);
    }

    @Override
    public void writeChar(int v) {
        writeShort(v);
    }

    @Override
    public void writeInt(int v) {
        writeShort(v >>> 16);
        writeShort(v);
    }

    @Override
    public void writeLong(long v) {
        writeInt((int) (v >>> 32));
        writeInt((int) v);
    }

    @Override
    public void writeFloat(float v) {
        writeInt(Float.floatToIntBits(v));
    }

    @Override
    public void writeDouble(double v) {
        writeLong(Double.doubleToLongBits(v));
    }

    /**
     * The low byte of each character.
     */
    @Override
    public void writeBytes(String s) {
        for (int i = 0; i < s.length(); i++)
            write(s.charAt(i));
    }

    @Override
    public void writeChars(String s) {
        for (int i = 0; i < s.length(); i++)
            writeChar(s.charAt(i));
    }

    /**
     * A two-byte length and the UTF-8 bytes, as DataOutputStream.writeUTF (without its modified
     * forms of NUL and supplementary characters).
     */
    @Override
    public void writeUTF(String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        if (b.length > 65535)
            throw new java.io.UTFDataFormatException("text too long: " + b.length + " bytes");
        writeShort(b.length);
        write(b);
    }

    private byte[] buffer;
    private int count;
    private int position;
}
