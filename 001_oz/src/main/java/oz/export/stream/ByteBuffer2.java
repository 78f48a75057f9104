package oz.export.stream;

// A growable stream in memory. Writes at the position overwrite or
// extend the data; getBuffer gives the backing array, whose first
// getLength() bytes are the data.
public class ByteBuffer2 extends BinaryStream
{
    // Private members
    private byte[] buffer;
    private int length;
    private int position;

    // Constructors
    public ByteBuffer2()
    {
        this.buffer = new byte[256];
        this.length = 0;
        this.position = 0;
    }

    // A stream holding a copy of data, positioned at its start.
    public ByteBuffer2( byte[] data )
    {
        this.buffer = java.util.Arrays.copyOf(data, Math.max(data.length, 1));
        this.length = data.length;
        this.position = 0;
    }

    // Properties
    @Override
    public int getLength()
    {
        return this.length;
    }

    // Cuts the data or extends it with zero bytes; the position is
    // kept inside the new length.
    @Override
    public void setLength( int value )
    {
        ensureCapacity(value);
        if (value > this.length)
        {
            java.util.Arrays.fill(this.buffer, this.length, value, (byte)0);
        }
        this.length = value;
        if (this.position > value)
        {
            this.position = value;
        }
    }

    @Override
    public int getPosition()
    {
        return this.position;
    }

    @Override
    public void setPosition( int value )
    {
        this.position = value;
    }

    // An input stream over the data from the current position to the
    // end; reading it does not move this stream's position.
    public java.io.InputStream getStream()
    {
        return new java.io.ByteArrayInputStream(this.buffer, this.position, Math.max(0, this.length - this.position));
    }

    public byte[] getBuffer()
    {
        return this.buffer;
    }

    // Methods
    @Override
    public int write( byte[] buf, int offset, int count )
    {
        if (this.position > this.length)
        {
            setLength(this.position);
        }
        ensureCapacity(this.position + count);
        System.arraycopy(buf, offset, this.buffer, this.position, count);
        this.position += count;
        if (this.position > this.length)
        {
            this.length = this.position;
        }
        return count;
    }

    // Reads at most the bytes left after the position.
    @Override
    public int read( byte[] buf, int offset, int count )
    {
        count = Math.max(0, Math.min(this.length - this.position, count));
        System.arraycopy(this.buffer, this.position, buf, offset, count);
        this.position += count;
        return count;
    }

    // Private methods
    private void ensureCapacity( int size )
    {
        if (size > this.buffer.length)
        {
            this.buffer = java.util.Arrays.copyOf(this.buffer, Math.max(size, this.buffer.length * 2));
        }
    }
}
