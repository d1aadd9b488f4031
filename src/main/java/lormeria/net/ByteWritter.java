package lormeria.net;

import java.util.ArrayList;
import java.util.List;

/**Write elements into byte array
 * 
 * You can change method <code>toString()</code> for debugging.
 * Use ByteReader for convertation!
 */
public class ByteWritter
{
	/**Serialize object with Java serialization. Exits the program on failure.
	 */
	public static <T> byte[] toBytes(T object)
	{
		java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
		try
		{
			java.io.ObjectOutput out = new java.io.ObjectOutputStream(bos);
			out.writeObject(object);
			out.flush();
			out.close();
			
			bos.flush();
			bos.close();
		}
		catch (java.io.IOException ex)
		{
			ex.printStackTrace();
			System.exit(1);
		}
		return bos.toByteArray();
	}

	@SuppressWarnings("unchecked")
	public static <T> T fromBytes(byte[] objectBytes) 
	{
		java.io.ByteArrayInputStream bis = new java.io.ByteArrayInputStream(objectBytes);
		java.io.ObjectInput in = null;
		Object o = null;
		try
		{
			in = new java.io.ObjectInputStream(bis);
			o = in.readObject(); 
			bis.close();
			in.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			System.exit(1);
		}
		return (T)o;

	}
	/**@see ByteReader#getByte()
	 */
	private static final int TC_SIZE_DEFAULT_BYTE = 1;
	/**@see ByteReader#getShort()
	 */
	public static final int TC_SIZE_DEFAULT_SHORT = Short.SIZE / Byte.SIZE;
	/**@see ByteReader#getInt()
	 */
	public static final int TC_SIZE_DEFAULT_INT = Integer.SIZE / Byte.SIZE;
	/**@see ByteReader#getLong()
	 */
	public static final int TC_SIZE_DEFAULT_LONG = Long.SIZE / Byte.SIZE;
	
	private List<Byte> list = new ArrayList<>();

	public static byte[] toBytes(float value)
	{
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.allocate(Float.SIZE / Byte.SIZE);
		return bb.putFloat(value).array();
	}
	
	/**Convert data to bytes (big-endian)
	 */
	public static byte[] toBytes(long value) 
	{
		int length = ByteWritter.TC_SIZE_DEFAULT_LONG;
		byte[] byteArray = new byte[length];
		for(int i = 0; i < length; i++)
			byteArray[i] = (byte) ((value >> 8*(length-i-1)) & 0xff);
		return byteArray;
	}
	
	/**@see #toBytes(long)
	 */
	public static byte[] toBytes(int value) 
	{
		int length = ByteWritter.TC_SIZE_DEFAULT_INT;
		byte[] byteArray = new byte[length];
		for(int i = 0; i < length; i++)
			byteArray[i] = (byte) ((value >> 8*(length-i-1)) & 0xff);
		return byteArray;
	}
	
	/**@see #toBytes(long)
	 */
	public static byte[] toBytes(short value)
	{
		int length = ByteWritter.TC_SIZE_DEFAULT_SHORT;
		byte[] byteArray = new byte[length];
		for(int i = 0; i < length; i++)
			byteArray[i] = (byte) ((value >> 8*(length-i-1)) & 0xff);
		return byteArray;
	}

	public static byte[] toBytes(byte value)
	{
		byte[] byteArray = new byte[TC_SIZE_DEFAULT_BYTE];
		byteArray[0] = value;
		return byteArray;
	}
	
	/**@see #toBytes(long)
	 */
	public static byte[] toBytes(boolean value)
	{
		byte[] byteArray = new byte[1];
		byteArray[0] = (byte)(value ? 1 : 0);
		return byteArray;
	}
	
	
	/**Add byte array prefixed with its length
	 */
	public void add(byte[] bytes)
	{
		add(bytes.length);
		for(byte b : bytes)
			list.add(b);
	}
	
	/**Add raw bytes without header with length. {@link #add(Serialize)}
	 */
	public void addConstant(byte[] bytes)
	{
		for(byte b : bytes)
			list.add(b);
	}
	
	/**Add object with serialize
	 * This method can add <code>null</code> (sign of null required)
	 * @see {@link #addNN(Serialize)}
	 */
	public void add(Serialize object)
	{
		if (object == null)
		{
			list.add((byte)0);
			return;
		}
		byte[] bytes = object.serialize();
		list.add((byte)1);
		for(byte b : bytes)
			list.add(b);
	}
	
	/**Add object with serialize
	 * This method doesn't require sign of null (allow use it for bit-compression)
	 * 
	 *  @see {@link #add(Serialize)}
	 */
	public void addNN(Serialize object)
	{
		if (object == null)
			throw new IllegalArgumentException("Object connot be null");
		
		for(byte b : object.serialize())
			list.add(b);
	}
	
	
	// Primitives. Written without any header, so reading must follow the same order.
	
	public void add(float value)
	{
		for(byte b : ByteWritter.toBytes(value))
			list.add(b);
	}
	
	public void add(long value)
	{
		for(byte b : ByteWritter.toBytes(value))
			list.add(b);
	}
	
	public void add(int value)
	{
		for(byte b : ByteWritter.toBytes(value))
			list.add(b);
	}
	
	public void add(short value)
	{
		for(byte b : ByteWritter.toBytes(value))
			list.add(b);
	}
	
	public void add(byte value)
	{
		list.add(value);
	}
	
	public void add(boolean value)
	{
		if (value)
			list.add((byte)1);
		else
			list.add((byte)0);
	}
	// (end of primitives)
	
	public byte[] toArray()
	{
		byte [] arr = new byte[list.size()];
		java.util.Iterator<Byte> it = list.iterator();
		for(int i = 0; i < arr.length; i++)
		{
			arr[i] = it.next();
		}
		return arr;
	}
		
	/**Data convertation.
	 * 
	 * @return {@link List<Byte>} 
	 * @see {@link ByteReader#getInt()}
	 * */
	private static List<Byte> toList(int data)
	{
		byte [] arr = ByteWritter.toBytes(data);
		List<Byte> list = new ArrayList<Byte>(arr.length);
		for(byte b : arr)
			list.add(b);
		return list;
	}

	
	/**Return something like [1, 2]*/
	@Override
	public String toString()
	{
		return list.toString();
	}
}
