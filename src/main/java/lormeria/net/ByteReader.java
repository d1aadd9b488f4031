package lormeria.net;

/**Read bytes into elements*/
public class ByteReader
{
	private byte [] bytes;
	private java.nio.ByteBuffer buffer;
	/**Pointer
	 * 1,2,3,4,5,BYTE,7,8
	 * 0,1,2,3,4,   5,6,7
	 */
	private int p = 0;
	
	public ByteReader(byte [] bytes)
	{
		this.bytes = bytes;
		this.buffer = java.nio.ByteBuffer.wrap(bytes);
	}
	
	/**@exception IndexOutOfBoundsException
	 * E.g. You have one or zero elements and call to method <code>getInt</code>
	 * */
	public float getFloat()
		throws IndexOutOfBoundsException
	{
		this.p += 4;
		return buffer.getFloat(this.p - 4);
	}
	
	/**@exception IndexOutOfBoundsException
	 * E.g. You have one or zero elements and call to method <code>getInt</code>
	 * */
	public long getLong() 
		throws IndexOutOfBoundsException
	{
		long result = 0;
		for(int i = ByteWritter.TC_SIZE_DEFAULT_LONG; i > 0; i--)
			result += (bytes[p++] & 0xffL) << 8*(i-1);
		return result;
	}
	
	/**@exception IndexOutOfBoundsException
	 * E.g. You have one or zero elements and call to method <code>getInt</code>
	 * */
	public int getInt() 
		throws IndexOutOfBoundsException
	{
		int result = 0;
		for(int i = ByteWritter.TC_SIZE_DEFAULT_INT; i > 0; i--)
			result += (bytes[p++] & 0xff) << 8*(i-1);
		return result;
	}
	
	/**@exception IndexOutOfBoundsException
	 * E.g. You have one or zero elements and call to method <code>getInt</code>
	 * */
	public short getShort() 
		throws IndexOutOfBoundsException
	{
		short result = 0;
		for(int i = ByteWritter.TC_SIZE_DEFAULT_SHORT; i > 0; i--)
			result += (bytes[p++] & 0xff) << 8*(i-1);
		return result;
	}
	/**@exception IndexOutOfBoundsException
	 * E.g. You have one or zero elements and call to method <code>getInt</code>
	 * */
	public byte getByte() throws IndexOutOfBoundsException
	{
		return bytes[p++];
	}
	
	public boolean getBoolean()
	{
		return bytes[p++] != 0;
	}
	
	/**@throws {@link StringIndexOutOfBoundsException}
	 */
	public String getString(int len)
		throws StringIndexOutOfBoundsException
	{
		if (len < 0 || len > bytes.length - p)
			throw new StringIndexOutOfBoundsException("String length " + len + " at position " + p);
		p += len;
		return new String(bytes, p-len, len);
	}
	
	/**@throws {@link IndexOutOfBoundsException}
	 */
	public String getString()
		throws IndexOutOfBoundsException
	{
		int length = getInt();
		return getString(length);
	}
	
	/**Read null
	 * This method skip one element
	 * (sign of null)
	 */
	public <T> T getNull()
	{
		getByte();
		return null;
	}
	
	/**Check does next object NOT null
	 * 
	 * Examples:
	 * 	<code>
	 * ByteReader br = //some reading;
	 * if (br.nextNotNull())
	 * {
	 * 	br.skipNullSign();
	 *   object = new SomeObject(br);
	 * }
	 * else
	 * 	br.getNull();
	 * </code>
	 */
	public boolean nextNotNull()
	{
		return bytes[p] != 0;
	}
	
	/**@see {@link #nextNotNull()}
	 */
	public void skipNullSign()
	{
		p++;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for(int i=0; i<bytes.length; i++)
		{
			if (i==this.p)
				sb.append("->");
			sb.append(bytes[i]).append(", ");
		}
		sb.append("]");
		return sb.toString();
		
	}
	
	/**Get current position of pointer to array of bytes
	 */
	public int getPointer()
	{
		return p;
	}
	
	/**Set new position of pointer to array of bytes
	 */
	public void setPointer(int newPointer)
	{
		this.p = newPointer;
	}
}
