/*
 * Exposes a window of length bytes starting at offset inside a ByteBuffer2 as a read-only stream;
 * position counts from offset, and write always returns -1.
 */
package oz.export.stream;

import core.error.DataSetIndexException;
import oz.OZ;

// Used as a read-only view of a pre-allocated memory buffer, as a stream. 
// Writing is not supported.
public final class MemoryStreamView extends BinaryStream
{
    // Private members
    private ByteBuffer2 stream;
    private int offset;
    private int position;
    private int length;

    // Constructors
    public MemoryStreamView( ByteBuffer2 stream, int offset, int length )
    {
        this.stream = stream;
        this.offset = offset;
        this.length = length;
        this.position = 0;
        
        // The window must lie inside the buffer: if offset or offset+length exceeds its length,
        // construction throws.
        if (this.stream == null)
        {
        	throw new DataSetIndexException("OZMemoryStreamView: null stream!");
        }
        if (this.stream.getLength() < this.offset)
        {
        	throw new DataSetIndexException("OZMemoryStreamView: offset!");
        }
        if (this.stream.getLength() < this.offset + this.length)
        {
        	throw new DataSetIndexException("OZMemoryStreamView: length!");
        }
        
    }

    // Properties
    @Override public int getLength()
    {
        return this.length;
    }

    // Length assignment not possible !!!
    @Override public void setLength( int value )
    {
    }

    @Override public int getPosition()
    {
        return this.position;
    }

    @Override public void setPosition( int value )
    {
        // Not range-checked; read treats a position at or past length as the end of the stream.
        this.position = value;
    }

    // Override the BinaryStream methods
    @Override public int write(  byte[] buf,int offset, int count )
    {
        return -1;
    }

	@Override public int read(  byte[] buf, int offset, int count )
    {
    	// Clamps to the bytes left in the window: length 10, position 8 and count 5 copy 2 bytes
    	// and return 2.
    	count = OZ.min(this.length - this.position, count);
    	if (count <= 0)
    	{
    		return 0;
    	}
        System.arraycopy( this.stream.getBuffer(), this.offset + this.position, buf, offset, count );
        this.position += count;
        return count;
    }
}
