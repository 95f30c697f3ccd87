/*
 * Static checks for a single cell's text, each returning 0 when the value passes and 2 when it
 * fails. Every check except checkRequired lets an empty value pass. The required, byte-length and
 * list checks first strip an enclosing pair of double quotes, while the numeric checks reject any
 * value that starts with a quote. The digit-count checks compile one regex per requested count and
 * keep it in their own map, so later calls with the same count reuse it.
 */
package cn.gov.zalralin.east.verify;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 检查当个单元格中的简单规则是否满足，出现EXCEL中有的，且纯字符方式可以检查的，在这里持续添加
 * 返回值：0 表示校验通过，2 表示校验失败
 */
public final class CellValueChecker {
	
	/**
	 * 5、 校验非空，格式为空，按照非空处理
	 * 
	 * @param sValue
	 * @return
	 */
	public static int checkRequired(String sValue) {
		String ovalue = sValue;
		// A leading quote is taken to have a closing partner, so both the first and the last
		// character are dropped; a lone quote is kept as it is.
		if (ovalue.startsWith("\"") && ovalue.length() > 1) {
			ovalue = ovalue.substring(1, ovalue.length() - 1);
		}
		if (ovalue == null || "".equals(ovalue)) {
			return 2;
		} else {
			return 0;
		}
	}
	
	/**
	 * 长度为length，按照GBK字符集编码
	 * @param sValue
	 * @return
	 */
	public static int checkByteLength(String sValue,int length) throws UnsupportedEncodingException {
		String ovalue = sValue;
		if (ovalue.startsWith("\"") && ovalue.length() > 1) {
			ovalue = ovalue.substring(1, ovalue.length() - 1);
		}
		if (ovalue == null || "".equals(ovalue)) {
			return 0;
		} else {
			// Length is counted in GBK bytes, where a Chinese character takes two, so "ab中" is 4
			// bytes and passes only when length is 4.
			byte[] byteArray = ovalue.getBytes("GBK");
			int len = byteArray.length;
			if (len == length) {
				return 0;
			} else {
				return 2;
			}
		}
	}
	
	/**
	 * 最大长度为length，按照GBK字符集编码
	 * @param sValue
	 * @return
	 */
	public static int checkMaxByteLength(String sValue,int length) throws UnsupportedEncodingException {
		String ovalue = sValue;
		if (ovalue.startsWith("\"") && ovalue.length() > 1) {
			ovalue = ovalue.substring(1, ovalue.length() - 1);
		}
		if (ovalue == null || "".equals(ovalue)) {
			return 0;
		} else {
			// Same GBK byte count as checkByteLength, but any count up to the limit passes, e.g.
			// "ab中" passes for length 4 or more.
			byte[] byteArray = ovalue.getBytes("GBK");
			int len = byteArray.length;
			if (len <= length) {
				return 0;
			} else {
				return 2;
			}
		}
	}
	
	/**
	 * 数字范围限制，取值范围是-3.40E38~3.40E38
	 * @param sValue
	 * @return
	 */
	public static int checkNumberRange(String sValue) {
		// Values must fit a single-precision float.
		double maxValue = Float.MAX_VALUE;
		if ((sValue != null) && (!("".equals(sValue)))){
			if(sValue.startsWith("\""))
				return 2;
			try{
				BigDecimal bd=new BigDecimal(sValue);
				// Text that BigDecimal cannot parse, such as "abc", ends in the catch and fails;
				// "1E39" parses, but 1e39 exceeds about 3.4e38 and fails.
				if (Math.abs(bd.doubleValue()) > maxValue) {
					return 2;					
				}else{
					return 0;
				}
			}catch(Exception e) {
				return 2;
			}
		}else {
			return 0;
		}
	}

	/**
	 * 校验是否为整数（可带正负号）
	 *
	 * @param sValue
	 * @return
	 */
	private static Pattern integerPattern = Pattern.compile("^[+-]?\\d+$");
	public static int checkInteger(String sValue) {
		if ((sValue != null) && (!("".equals(sValue)))){
			if(sValue.startsWith("\""))
				return 2;
			// An optional sign and then only digits: "+12" and "-7" pass, while "1.0" and "1e3"
			// fail.
			if(integerPattern.matcher(sValue).matches()){
				return 0;
			}else
				return 2;
		}else {
			return 0;
		}
	}

	/**
	 * 根据sValue的数字位数确定是否恰好等于num，返回相应的结果
	 *
	 */
	private static Map exactDigitPatterns=new HashMap();
	public static int checkExactDigits(String sValue, int num) {
		if ((sValue != null) && (!("".equals(sValue)))) {
			if(sValue.startsWith("\""))
				return 2;
			
			Pattern pat=(Pattern)exactDigitPatterns.get(num);
			if(pat==null){
				// The pattern wants exactly num digits after an optional sign, so with num 3
				// "-123" passes and "12" fails; the map key is the boxed num.
				pat=Pattern.compile("^[+-]?\\d{" + num + "}$");
				exactDigitPatterns.put(num, pat);
			}
			if (pat.matcher(sValue).matches()) {
				return 0;
			} else {
				return 2;
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * 根据sValue的长度确定是否不大于num，返回相应的结果
	 *
	 */
	private static Map maxDigitPatterns=new HashMap();
	public static int checkMaxDigits(String sValue, int num) {
		if ((sValue != null) && (!("".equals(sValue)))) {
			if(sValue.startsWith("\""))
				return 2;
			
			Pattern pat=(Pattern)maxDigitPatterns.get(num);
			if(pat==null){
				// Between one and num digits, so with num 3 "7" and "-123" pass but "1234" and
				// "1.5" fail.
				pat=Pattern.compile("^[+-]?\\d{1," + num + "}$");
				maxDigitPatterns.put(num, pat);
			}
			if (pat.matcher(sValue).matches()) {
				return 0;
			} else {
				return 2;
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * 去掉小数点后，根据sValue的长度确定是否不大于num，返回相应的结果
	 *
	 */
	private static Map maxDigitPatternsNoDot=new HashMap();
	public static int checkMaxSignificantDigits(String sValue, int num) {
		if ((sValue != null) && (!("".equals(sValue)))) {
			if(sValue.startsWith("\""))
				return 2;
			
			Pattern pat=(Pattern)maxDigitPatternsNoDot.get(num);
			if(pat==null){
				pat=Pattern.compile("^[+-]?\\d{1," + num + "}$");
				maxDigitPatternsNoDot.put(num, pat);
			}
			// Dots are removed before matching, so with num 4 "12.34" becomes "1234" and passes,
			// while "123.45" fails.
			String newValue=sValue.replace(".", "");
			if (pat.matcher(newValue).matches()) {
				return 0;
			} else {
				return 2;
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * 校验数字的总位数不超过integer，小数位数不超过decimal
	 *
	 * @param sValue
	 * @return
	 */
	private static Pattern decimalPattern = Pattern.compile("^[+-]?\\d*(\\.\\d*)?$");
	public static int checkDecimal(String sValue, int integer,int decimal) {
		if ((sValue != null) && (!("".equals(sValue)))){
			if(sValue.startsWith("\"")) return 2;
			try{
				// The parsed value is not used; parsing only sends text that is not a number, such
				// as "1.2.3", to the catch.
				BigDecimal bd=new BigDecimal(sValue);
				if(sValue.indexOf("-")>=0||sValue.indexOf("+")>=0)
					integer++;
				int len = sValue.length();
				int index = sValue.indexOf(".");
				int decLen=0,intLen=0;
				if (index >= 0) {
					// Trace with integer 5 and decimal 2: "123.45" gives decLen 2 and intLen 3,
					// and index 3 is not above 3, so it passes; "12345.6" gives intLen 4, and
					// index 5 is above 4, so it fails.
					decLen = len - index - 1;
					intLen = integer - decLen;
					if(decLen>decimal) return 2;
					else if(index>intLen) return 2;
				} else {
					decLen = 0;
					intLen = len - decLen;
					if(len>integer) return 2;
				}
			}catch(Exception e) {
				return 2;
			}
			return 0;
		}else {
			return 0;
		}
	}
	
	/**
	 * 校验sValue是否在value中,返回校验结果
	 * 以逗号分隔的目标值
	 *
	 * @param sValue
	 * @return
	 */
	public static int checkInList(String sValue,String value){
		String ovalue=sValue;
		if(ovalue.startsWith("\"") && ovalue.length() > 1){
			ovalue=ovalue.substring(1,ovalue.length()-1);
		}
		if ((ovalue != null) && (!("".equals(ovalue)))) {
			// A comma inside the value would let it match across entry boundaries, so it fails
			// outright.
			if(ovalue.indexOf(",")!=-1)
				return 2;
			// Commas bound each entry, so "01" looks for ",01," in ",01,02,".
			String source=","+value+",";
			String target=","+ovalue+",";
			if(source.indexOf(target)!=-1){
				return 0;
			}else{
				return 2;
			}
		}else {
			return 0;
		}
	}
	
	/**
	 * 校验sValue中以;分隔的每个值是否都在value中,返回校验结果
	 * value为以逗号分隔的目标值
	 *
	 * @param sValue
	 * @return
	 */
	public static int checkAllInList(String sValue,String value){
		String ovalue=sValue;
		if(ovalue.startsWith("\"") && ovalue.length() > 1){
			ovalue=ovalue.substring(1,ovalue.length()-1);
		}
		if ((ovalue != null) && (!("".equals(ovalue)))) {
			String[] splitValue = ovalue.split(";");

			// Each ;-separated part must appear whole in the list, so "01;03" passes against
			// "01,02,03" and "01;04" fails.
			for (String valueGroup : splitValue) {
				String source=","+value+",";
				String target=","+valueGroup+",";
				if(source.indexOf(target)==-1)
					return 2;
			}
			return 0;
		}else {
			return 0;
		}
	}

}
