/*
 * Buffers writes for an inner stream in a byte array and passes them on when the array fills or
 * flush runs. Reads and every position or length access flush first, so the inner stream holds all
 * buffered bytes before it answers.
 */
package oz.export.stream;

// A buffered stream. 
// Write operations are buffered, read operations are not.
public class BufferedStream extends BinaryStream
{
    // Private members
    private BinaryStream inner;

    /**
     * When true, dispose also disposes the inner stream; the one-argument constructor sets it.
     */
    private boolean closeInner;
    
    private int bufferSize;
    /**
     * Bytes currently held in buffer, from 0 up to bufferSize.
     */
    private int count;
    private byte[] buffer;

    // Constructors
    public BufferedStream( BinaryStream source )
    {
        this( source, 4096, true );
    }

    public BufferedStream(BinaryStream inner, int bufferSize, boolean closeInner)
    {
        this.inner = inner;
        this.closeInner = closeInner;
        this.bufferSize = bufferSize;
        this.count = 0;
        
        this.buffer = new byte[ this.bufferSize + 1 ];
    }

    // Dispose the stream
    @Override
    public void dispose()
    {
        if (this.disposed)
        {
            return;
        }
        
        // Flushing before the buffer is dropped hands pending bytes to inner before it may be
        // disposed; the disposed flag makes a second call return at once.
        this.flush();
        
        this.buffer = null;
        
        if (this.closeInner)
        {
        	inner.dispose();
        }
        
        inner = null;
        
        super.dispose();
    }

    // Properties
    @Override
    public int getLength()
    {
        this.flush();
        return inner.getLength();
    }

    @Override
    public void setLength( int value )
    {
        this.flush();
        this.inner.setLength(value);
    }

    @Override
    public int getPosition()
    {
        this.flush();
        return inner.getPosition();
    }

    @Override
    public void setPosition( int value )
    {
        this.flush();
        inner.setPosition(value);
    }

    // Methods
    @Override
    public int write(byte[] buf, int offset, int count)
    {
        // Copies what fits, then alternates flush and copy: with bufferSize 4096 and 4000 bytes
        // held, a 200-byte write copies 96, flushes 4096 bytes and buffers the last 104. The
        // result is always count.
        int done = 0;
        
        // Fill the buffer
        int copyLength = copyToBuffer(buf, offset + done, count - done );
        done += copyLength;

        // Flush whenever the buffer is full and buffer the rest
        while (done < count)
        {
            this.flush();
            
            copyLength = copyToBuffer( buf, offset + done, count - done );
            
            done += copyLength;
        }

        return count;
    }

    // Read to the given buffer, after flushing pending writes.
    // Returns the # bytes read.
    @Override
    public int read( byte[] buf, int offset, int count )
    {
        this.flush();
        return this.inner.read( buf, offset, count );
    }

    // Flush the stream
    @Override
    public void flush()
    {
    	if (this.count == 0)
    	{
    		return;
    	}
    	
        this.inner.write(this.buffer, 0, this.count);
        this.count = 0;
    }

    // Private methods
    private int copyToBuffer(byte[] buf, int offset, int count)
    {
        // Clamps to the free space so the copy never runs past bufferSize.
        count = Math.min(count, this.bufferSize - this.count);
        System.arraycopy(buf, offset, this.buffer, this.count, count);
        this.count += count;
        
        return count;
    }
}
