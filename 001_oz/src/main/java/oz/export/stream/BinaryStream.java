package oz.export.stream;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import core.error.DataSetIndexException;
import oz.Disposable;
import oz.OZ;

// Base stream class. The storage methods do nothing here and are
// overridden by the concrete streams; the helpers read and write
// integers in little- and big-endian order on top of them.

public class BinaryStream implements Disposable
{
    // Constructor 
	public BinaryStream()
	{
        // Nothing for default
    }
	
	// Properties
    public int getPosition()
    {
    	return 0;
    }
    
    public void setPosition(int value)
    {
    }
    
    public int getLength()
    {
        return 0;
    }
    
    public void setLength(int value )
    {
    }

    // Methods
    public void flush()
    {
    	// Nothing for default
    }

    // Write from the given buffer. 
    // Returns the # bytes written.
    public int write(byte[] buf, int offset, int count)
    {
    	return 0;
    }

    // Read to the given buffer.
    // Returns the # bytes read.
    public int read(byte[] buf, int offset, int count )
    {
    	return 0;
    }

    // write a string 
    // Returns the # bytes written.
    public int writeString(String str)
    {
    	// getBytes uses the platform default charset, so the return value is a byte count and can
    	// exceed str.length() for non-ASCII text.
    	byte[] buf = str.getBytes();
        return write(buf, 0, buf.length);
    }

    // Copy from another stream, starting at the given address of the source.
    // The position of the source is restored afterwards.
    // Returns the actual copy count.
    public int copyFrom(BinaryStream source, int fromAddress, int copyCount)
    {
        // The source position is saved so that copying does not move the caller's read position;
        // it is put back even when fewer bytes than requested were copied.
        int savePosition = source.getPosition();
        source.setPosition(fromAddress);

        int result = 0;
        int todoCount = copyCount;
        byte[] buf = new byte[4096];
        while (todoCount > 0) 
        {
            // Reads at most 4096 bytes per pass. The loop stops once copyCount bytes have arrived
            // or read returns no bytes, so the result can be smaller than copyCount.
            int actual = source.read(buf, 0, Math.min(todoCount, buf.length));
            if (actual <= 0)
                break;
            
            // The write result is not checked; result counts bytes read from the source.
            write(buf, 0, actual);
            todoCount -= actual;
            result += actual;
        }

        source.setPosition(savePosition);
        return result;
    }

    // Read up to count bytes and return them as an upper-case hex string.
    public String readHex(int count)
    {
        byte[] buf = new byte[count];
        int len = read(buf, 0, count);
        // Trims to the bytes actually read, so the string always has two characters per byte read.
        // For example, count 4 with 3 bytes left gives 6 characters.
        if (len != buf.length)
        {
            byte[] result = new byte[len];
            System.arraycopy(buf, 0, result, 0, len);
            buf = result;
        }
        
        StringBuffer bld = new StringBuffer();
        for (int i = 0; i < buf.length; i++)
        {
        	// Masking undoes sign extension, so byte -1 becomes 255 and prints as "FF".
        	int x = (int)buf[i] & 0xff;
        	bld.append(String.valueOf("0123456789ABCDEF".charAt(x >>> 4)));
        	bld.append(String.valueOf("0123456789ABCDEF".charAt(x & 0xf)));
        }
        
        return bld.toString();
    }

    // Write one byte. 
    // Returns the # bytes written.
    public int writeByte(int b)
    {
        byte[] b0 = new byte[1];
        // Only the low 8 bits are kept, so 0x1FF writes 0xFF.
        b0[0] = (byte)b;
        return write(b0, 0, b0.length);
    }
    
    // Read one byte. 
    public byte readByte()
    {
        if (read(scratch, 0, 1) < 1)
            throw new DataSetIndexException("ReadByte");
        return scratch[0];
    }
    
    /**
     * Reused by every read helper. It holds at most one 4-byte value and is overwritten by the
     * next call.
     */
    byte[] scratch = new byte[4];
    
    public short readInt16LE()
    {
        if (read(scratch, 0, 2) < 2)
            throw new DataSetIndexException("ReadInt16_L");
        // Little-endian: bytes 34 12 give 0x1234. The short cast keeps the sign, so FF FF gives
        // -1.
        return (short) ((((long)scratch[1] & 0xff) << 8) | ((long)scratch[0] & 0xff));
    }

    public int readInt32LE()
    {
        if (read(scratch, 0, 4) < 4)
            throw new DataSetIndexException("ReadInt32_L");
        
        // Bytes 78 56 34 12 give 0x12345678.
        return (int) ((((long)scratch[3] & 0xff) << 24) | (((long)scratch[2] & 0xff) << 16)
        		| (((long)scratch[1] & 0xff) << 8) | ((long)scratch[0] & 0xff));
    }

    /**
     * The result is an int, so a value with the top bit set comes back negative. Mask it with
     * 0xFFFFFFFFL to get the unsigned value.
     */
    public int readUInt32BE()
    {
        if (read(scratch, 0, 4) < 4)
            throw new DataSetIndexException("ReadUInt32_B");
        
        return (int) ((((long)scratch[0] & 0xff) << 24) | (((long)scratch[1] & 0xff) << 16)
        		| (((long)scratch[2] & 0xff) << 8) | ((long)scratch[3] & 0xff));
    }

    // Reads the given number of bytes as the high-order bytes of a big-endian int.
    public int readUInt32Partial(int bytes)
    {
        if (bytes > 4 && bytes < 0)
            throw new DataSetIndexException("ReadUInt32_B2");
        
        // Zeroing first leaves the unread low-order bytes at 0. Reading 2 bytes AB CD gives
        // 0xABCD0000.
        OZ.fill(scratch, (byte)0, 0, 4);
        if (read(scratch, 0, bytes ) < bytes )
            throw new DataSetIndexException("ReadUInt32_B2");
        
        int result = ((scratch[0] & 0xff) << 24);
        result |= (scratch[1] & 0xff) << 16;
        result |= (scratch[2] & 0xff) << 8;
        result |= scratch[3] & 0xff;
        return result;
    }

    public int readUInt16BE()
    {
        if (read(scratch, 0, 2) < 2)
            throw new DataSetIndexException("ReadUInt16_B");
        // The result is in the range 0..65535, so FF FF gives 65535.
        return (scratch[0] & 0xff) << 8 | (scratch[1] & 0xff);
    }

    public int readInt32BE()
    {
        if (read(scratch, 0, 4) < 4)
            throw new DataSetIndexException("ReadInt32_B");
        int result = (scratch[0] & 0xff) << 24;
        result |= (scratch[1] & 0xff) << 16;
        result |= (scratch[2] & 0xff) << 8;
        result |= scratch[3] & 0xff;
        return result;
    }

    public short readInt16BE()
    {
        if (read(scratch, 0, 2) < 2)
            throw new DataSetIndexException("ReadInt16_B");
        // The short result is signed, so FF FE gives -2.
        short result = (short)((scratch[0] & 0xff) << 8);
        result |= scratch[1] & 0xff;
        return result;
    }
    
    /**
     * These 4-byte buffers are reused by every writer. Absolute puts at index 0 never move the
     * buffer position, so repeated calls cannot overflow it.
     */
    ByteBuffer leBuffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer beBuffer = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN);
    
    public void writeInt16LE(int value)
    {
    	// Only the low 16 bits are written, so 0x12345 writes 45 23.
    	leBuffer.putShort(0, (short)(value & 0xffff));
        write(leBuffer.array(), 0, 2);
    }
    
    public void writeInt32LE(int value)
    {
    	// 0x12345678 is written as 78 56 34 12.
    	leBuffer.putInt(0, value);
        write(leBuffer.array(), 0, 4);
    }

    public void writeInt32BE(int value)
    {
    	// 0x12345678 is written as 12 34 56 78.
    	beBuffer.putInt(0, value);
        write(beBuffer.array(), 0, 4);
    }
    
    public void writeInt16BE(int value)
    {
    	beBuffer.putShort(0, (short)(value & 0xffff));
        write(beBuffer.array(), 0, 2);
    }
    
    public void writeShortBE(short value)
    {
    	beBuffer.putShort(0, value);
        write(beBuffer.array(), 0, 2);
    }
    
    public void writeInt32LE2(int value)
    {
    	leBuffer.putInt(0, value);
        write(leBuffer.array(), 0, 4);
    }
    
    public void writeShortLE(short value)
    {
    	leBuffer.putShort(0, value);
        write(leBuffer.array(), 0, 2);
    }

    /**
     * Set only by dispose. Subclasses test it so that a second dispose does nothing.
     */
    protected boolean disposed = false;

    public void dispose() {
        disposed = true;
    }
}
