/*
 * Spells non-negative numbers with Chinese numerals: toChineseInteger writes a digit plus
 * positional unit per digit, and toChineseDecimal splits a double at the point, reusing
 * toChineseInteger for the integer part and toChineseDigits for the fraction.
 */
package com.mj.tv.appstore.util;

public class ChineseNumbers {

	 /**
	  * Indexed by the power of ten of a digit's position, so index 4 is 万 and index 8 is 亿.
	  */
	 static String[] CHINESE_UNITS = {"","十","百","千","万","十","百","千","亿","十","百","千","万"};

	 static char[] CHINESE_DIGITS = {'零','一','二','三','四','五','六','七','八','九'};

	 public static String toChineseInteger(int number) {

			char[] str = String.valueOf(number).toCharArray();

			int len = str.length;

			StringBuilder sb = new StringBuilder();

			for(int i = 0; i <len ; i++)

			{

			// A '-' sign makes Integer.valueOf throw, so negative input is not accepted.
			int digit = Integer.valueOf(""+str[i]);

			boolean isZero = digit==0;

			String unit = CHINESE_UNITS[(len -1-i)];

			if (isZero) {

			if((len-1-i)%4==0&&len-1-i>0&&number/(int)Math.pow(10,len-1-i)%10000!=0) sb.append(unit);//万、亿位为零时，组内有数仍输出万、亿

			// Example 105: the middle zero has the digit 5 after it, so one 零 is written, giving
			// 一百零五; a zero followed by another zero, or in the last place, is skipped.
			if(len>1&&(i==(len-1)||'0'==str[i+1]))

			{

			continue;

			}

			else

			{

			sb.append(CHINESE_DIGITS[digit]);

			}

			}else{

			if (len ==2 && i ==0 && digit ==1) {

			sb.append(unit);//十位数为1 则输出位数，例如12应该为十二而不是一十二

			} else {

			sb.append(CHINESE_DIGITS[digit]);

			sb.append(unit);

			}

			}

			}

			return sb.toString();

			}

			public static String toChineseDecimal(double decimalNum){

			java.math.BigDecimal b = java.math.BigDecimal.valueOf(decimalNum).stripTrailingZeros();

			// Math.max keeps at least one decimal place, so 2.0 gives "2.0" → 二.零, and 100, which
			// stripTrailingZeros turns into 1E+2, still prints as "100.0".
			String s = b.setScale(Math.max(1, b.scale())).toPlainString();

			int pointIndex = s.indexOf(".");

			int integerPart = Integer.valueOf(s.substring(0,pointIndex));

			String fractionDigits = s.substring(pointIndex+1);

			return toChineseInteger(integerPart)+"."+toChineseDigits(fractionDigits);

			}

			public static String toChineseDigits(String digits) {

			char[] str = digits.toCharArray();

			int len = str.length;

			StringBuilder sb = new StringBuilder();

			for(int i = 0; i < len; i++)

			{

			int digit = Integer.valueOf(""+str[i]);

			sb.append(CHINESE_DIGITS[digit]);

			}

			return sb.toString();

			}
}
