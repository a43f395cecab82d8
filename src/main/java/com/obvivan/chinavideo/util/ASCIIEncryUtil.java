/*
 * Turns text into each char's decimal code joined by the letter a, and string reverses it: "Hi"
 * becomes "72a105" and back.
 */
package com.obvivan.chinavideo.util;

/*字符串与ASCII的相互转换*/
public class ASCIIEncryUtil {
	/*
	 * 将字符串转换成加密的ASCII串
	 */
	public static String ascII(String temp) {

		char[] tempChar = temp.toCharArray();// 获取要加密的汉字的字符数组
		StringBuffer sbf = new StringBuffer();
		for (int j = 0; j < tempChar.length; j++) {
			if (j != 0) {
				sbf.append("a");
			}
			sbf.append((int) tempChar[j]);
		}
		return sbf.toString();
	}

	/*
	 * 将加密的ASCII串还原成字符串
	 */
	public static String string(String temp) {
		// Digits never contain a, so the split recovers each code; an empty input leaves one empty
		// piece, which the parse below rejects with NumberFormatException.
		String[] ASCIIS = temp.split("a");
		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < ASCIIS.length; i++) {
			int A = new Integer(ASCIIS[i]);
			char c = (char) A;
			sbf.append(c);
		}
		return sbf.toString();
	}

}
