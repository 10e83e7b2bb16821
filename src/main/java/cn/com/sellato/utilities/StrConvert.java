package cn.com.sellato.utilities;

import java.text.NumberFormat;

/**
 * 字符串转换相关的各种方法
 */
public class StrConvert
{

	/**
	 * 将传入的字符串转换成整数类型的数据
	 * 
	 * @param strValue
	 *            传入的字符串
	 * @return 转换后的整数
	 */
	public static int toInteger(String strValue)
	{
		try
		{
			// Null or unparseable input returns 0, which looks the same as a real zero. The other
			// toX methods behave the same way.
			return Integer.parseInt(strValue);
		} catch (Exception e)
		{
			return 0;
		}
	}
	
	/**
	 * 将传入的字符串转换成Long类型的数据
	 * 
	 * @param strValue
	 *            传入的字符串
	 * @return 转换后的Long
	 */
	public static long toLong(String strValue)
	{
		try
		{
			return Long.parseLong(strValue);
		} catch (Exception e)
		{
			return 0L;
		}
	}
	
	/**
	 * 将传入的字符串转换成单精度类型的数据
	 * 
	 * @param strValue
	 *            传入的字符串
	 * @return 转换后的单精度数字
	 */
	public static float toFloat(String strValue)
	{
		try
		{
			return Float.parseFloat(strValue);
		} catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * 将16进制的字符串转成2进制的字符串
	 * @param hexString  传递进来的16进制字符串
	 * @return	2进制的字符串
	 */
	public static String hexStrToBinaryStr(String hexString)
	{
		// The empty string has even length and returns "". Any other even-length string gives 4
		// bits per hex digit, so "A5" gives "10100101".
		if(hexString == null || "NA".equals(hexString) || hexString.length() % 2 !=0)//若为null、NA或者奇数个值，皆返回全0的8位长度二进制
			return "00000000";
		
		String bString="";
		
		String tmp="";
		String hexStr="";
		
		for(int i=0;i<hexString.length();i++)
		{
			hexStr = hexString.substring(i,i+1);
			// The digit is padded to 4 bits, so "3" becomes "11", then "000011", then "0011". A
			// non-hex character throws, because nothing here catches it.
			tmp = "0000"+Integer.toBinaryString(Integer.parseInt(hexStr,16));
			bString+=tmp.substring(tmp.length() - 4);
		}
		return bString;
	}
	
	/**
	 * 将传入的字符串转换成double类型的数据
	 * 
	 * @param strValue
	 *            传入的字符串
	 * @return 转换后的类型数字
	 */
	public static double toDouble(String strValue)
	{
		try
		{
			return Double.parseDouble(strValue);
		} catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * 将传入的字符串转换成单精度型的数据，并按指定的位数格式化
	 * 
	 * @param value
	 *            要转换的字符串
	 * @return 转换后的单精度数字
	 */
	public static float toFloatForFractionDigit(String value)
	{
		try
		{
			float f = StrConvert.toFloat(value);

			NumberFormat nf = NumberFormat.getInstance();
			// The value is formatted and parsed in the default locale, which rounds to one
			// decimal, so "3.14159" gives 3.1.
			nf.setMaximumFractionDigits(1);
			nf.setMinimumFractionDigits(1);

			String strValue = nf.format(f);

			return nf.parse(strValue).floatValue();
		} catch (Exception e)
		{
			return 0;
		}
	}
	/**
	 * 将传入的字符串转换成双精度型的数据，并按指定的位数格式化
	 * 
	 * @param value 	要转换的字符串
	 * @return 转换后的双精度数字
	 */
	public static double toDoubleForFractionDigit(String value)
	{
		try
		{
			double d = StrConvert.toDouble(value);

			NumberFormat nf = NumberFormat.getInstance();
			// This rounds to two decimals, so "12.3456" gives 12.35.
			nf.setMaximumFractionDigits(2);
			nf.setMinimumFractionDigits(2);

			String strValue = nf.format(d);

			return nf.parse(strValue).doubleValue();
		} catch (Exception e)
		{
			return 0;
		}
	}
	
	
	public static void main(String[] args)
	{
	}
	
	/**
	 * Convert a string to binary string.	  
	 * @param ascii input string
	 * */
	public static String StringtoBinary(String ascii){
		String result = "";

		for (char j : ascii.toCharArray()) {
			result += fill0(j);
		}
		return result;
	}
	
	/**
	 * Convert a char to 4-digit binary string. 
	 * */
	public static String fill0(char string) {
		String result = "";
		// '0' is subtracted, so only '0' to '9' give exactly 4 bits, for example '5' gives "0101".
		// A character below '0' gives a 32-bit negative pattern.
		result = Integer.toBinaryString(string - 48);
		int i = 4;
		for (; i > result.length();) {
			result = "0" + result;
		}
		return result;
	}
}
