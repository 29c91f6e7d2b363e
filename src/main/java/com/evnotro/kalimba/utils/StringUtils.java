/*
 * Static helpers for lenient number conversion, fixed-decimal and whole-number formatting, escape
 * decoding, app version lookup and small numerals, added on top of the commons-lang StringUtils it
 * extends.
 */
package com.evnotro.kalimba.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /**
     * 对象转Double类型
     * 
     * @param val
     *            Object
     * @return Double
     */
    public static Double toDouble(Object val) {
        // Null or unparseable input yields Double.MIN_VALUE, the smallest positive double, not
        // zero or null; the inherited trim strips surrounding whitespace first, so " 2.5 " parses
        // as 2.5.
        Double value = Double.MIN_VALUE;
        if (val == null) {
            return value;
        }
        try {
            value = Double.valueOf(trim(val.toString()));
        } catch (Exception e) {
            value = Double.MIN_VALUE;
        }
        return value;
    }

    /**
     * 对象转Float类型
     * 
     * @param val
     *            Object
     * @return Float
     */
    public static Float toFloat(Object val) {
        // The Double.MIN_VALUE fallback narrows to 0.0f here, so bad input reads as zero.
        return toDouble(val).floatValue();
    }

    /**
     * 对象转Long类型
     * 
     * @param val
     *            Object
     * @return Long
     */
    public static Long toLong(Object val) {
        // Truncates toward zero, so "3.9" gives 3 and the fallback gives 0.
        return toDouble(val).longValue();
    }

    /**
     * 对象转Integer类型
     * 
     * @param val
     *            Object
     * @return Integer
     */
    public static Integer toInteger(Object val) {
        // Narrowing from long keeps the low 32 bits, so values outside the int range wrap.
        return toLong(val).intValue();
    }

    /**
     * 把unicode字符串转换成中文
     */
    public static String decodeUnicode(String source) {
        List<String> founds = new ArrayList<>();
        String unicodeStr =source;
        Pattern pattern = Pattern.compile("\\\\u[0-9,a-f,A-F]{4}"); // 匹配条件
        Matcher matcher = pattern.matcher(unicodeStr);// 待匹配字符串
        while (matcher.find()) {
            founds.add(matcher.group());// matcher.group()为获取匹配到的子字符串  
        }
        for (int i = 0; i < founds.size(); i++) {
            int ch = Integer.parseInt(founds.get(i).substring(2, 6), 16);
            unicodeStr = unicodeStr.replace(founds.get(i), String.valueOf((char) ch));
        }
        return unicodeStr;
    }
    
    public static String xiao2(double f){
    	// Values within 0.005 of zero return "0.00" directly, so small negatives such as -0.004 do
    	// not format as "-0.00"; otherwise 3.14159 gives "3.14".
    	if(f>0.005 ||f<-0.005){    		
    		DecimalFormat decimalFormat=new DecimalFormat("#0.00");
    		return decimalFormat.format(f);
    	}else{
    		return "0.00";
    	}
    }
    public static String xiao2(String sff){
    	// "--" passes through unchanged; any other non-numeric text makes parseDouble throw.
    	if(!"--".equals(sff)){
    		return xiao2(Double.parseDouble(sff));
    	}
    	return "--";
    }

	public static String xiao3(double f) {
		// Same as xiao2 but with three decimals and a 0.0005 band around zero.
		if(f>0.0005 ||f<-0.0005){    		
    		DecimalFormat decimalFormat=new DecimalFormat("#0.000");
    		return decimalFormat.format(f);
    	}else{
    		return "0.000";
    	}
	}
	
	public static String xiao3(String ff) {
		if(!"--".equals(ff)){
			return xiao3(Double.parseDouble(ff));
		}
		return "--";
	}
	
	    public static String round(float sff){
	        DecimalFormat decimalFormat=new DecimalFormat("######0");
	    	return decimalFormat.format(sff);
	    }
	    
	    
	    /**
	     * Divides by 100 and rounds with DecimalFormat's default half-even mode, so "250" gives
	     * "2" and "350" gives "4".
	     */
	    public static String round100(String ff){
	    	DecimalFormat decimalFormat=new DecimalFormat("######0");
	    	return decimalFormat.format(Float.parseFloat(ff)/100);
	    }

	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	public static int getVersion(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String number2han(int i){
		// Returns the Chinese numeral for 1 to 5 and an empty string for anything else.
		if( i == 1 ){
			return "一";
		}else if( i == 2 ){
			return "二";
		}else if( i == 3 ){
			return "三";
		}else if( i == 4 ){
			return "四";
		}else if( i == 5 ){
			return "五";
		}else {
			return "";
		}
	}
	  
}
