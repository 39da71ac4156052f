package com.mj.tv.appstore.util;

public class ChineseNumbers {

	 static String[] CHINESE_UNITS = {"","十","百","千","万","十","百","千","亿","十","百","千","万"};

	 static char[] CHINESE_DIGITS = {'零','一','二','三','四','五','六','七','八','九'};

	 public static String toChineseInteger(int chineseNum) {

			char[] str = String.valueOf(chineseNum).toCharArray();

			int len = str.length;

			StringBuilder sb = new StringBuilder();

			for(int i = 0; i <len ; i++)

			{

			int chineseNo = Integer.valueOf(""+str[i]);

			boolean isZero = chineseNo==0;

			String uint = CHINESE_UNITS[(len -1-i)];

			if (isZero) {

			if((len-1-i)%4==0&&len-1-i>0&&chineseNum/(int)Math.pow(10,len-1-i)%10000!=0) sb.append(uint);//万、亿位为零时，组内有数仍输出万、亿

			if(len>1&&(i==(len-1)||'0'==str[i+1]))

			{

			continue;

			}

			else

			{

			sb.append(CHINESE_DIGITS[chineseNo]);

			}

			}else{

			if (len ==2 && i ==0 && chineseNo ==1) {

			sb.append(uint);//十位数为1 则输出位数，例如12应该为十二而不是一十二

			} else {

			sb.append(CHINESE_DIGITS[chineseNo]);

			sb.append(uint);

			}

			}

			}

			return sb.toString();

			}

			public static String toChineseDecimal(double dicemalNum){

			java.math.BigDecimal b = java.math.BigDecimal.valueOf(dicemalNum).stripTrailingZeros();

			String s = b.setScale(Math.max(1, b.scale())).toPlainString();

			int intIndex = s.indexOf(".");

			int i1 = Integer.valueOf(s.substring(0,intIndex));

			String i2 = s.substring(intIndex+1);

			return toChineseInteger(i1)+"."+toChineseDigits(i2);

			}

			public static String toChineseDigits(String chineseNum) {

			char[] str = chineseNum.toCharArray();

			int len = str.length;

			StringBuilder sb = new StringBuilder();

			for(int i = 0; i < len; i++)

			{

			int chineseNo = Integer.valueOf(""+str[i]);

			sb.append(CHINESE_DIGITS[chineseNo]);

			}

			return sb.toString();

			}
}
