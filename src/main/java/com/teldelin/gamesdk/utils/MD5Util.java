/*
 * Static helpers that hash a string into uppercase hex MD5 and find a channel id, either from the
 * SDK singleton with a fallback or from an entry name inside the installed APK's META-INF folder.
 * The methods keep no state between calls.
 */
package com.teldelin.gamesdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.teldelin.gamesdk.Game602SDK;

import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MD5Util {
	
	/**
	 * Returns 32 uppercase hex chars for the 16-byte digest. If hashing throws, it returns null,
	 * and a null sourceStr is caught the same way.
	 */
	public static String MD5(String sourceStr) {
		String result = null;
		try {
			char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
					'9', 'A', 'B', 'C', 'D', 'E', 'F' };
			
			byte[] btInput = sourceStr.getBytes();
			byte[] md;
			
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");

			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			
			// 获取密文 
			md = mdInst.digest();

			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			
			char str[] = new char[j * 2];
			
			int k = 0;
			
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// Masking after the unsigned shift keeps only the high nibble of the sign-extended
				// byte. For byte 0xA3 (-93) this gives 'A', and the next line gives '3'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			
			result = new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * 获取渠道号，为空时返回"_default_"
	 * @param context
	 * @return
	 */
	public static String getChannelId(Context context) {
		
		String channelId = Game602SDK.getInstance().getChannel();
		
		//判断channelId
		if(TextUtils.isEmpty(channelId)) {
			channelId = "_default_";
		}

		return channelId;
	}
	
	/**
	 * 从APK的META-INF中查找以prefix开头的文件，返回文件名中第一个"_"之后的部分
	 */
	public static String getLogicChannel(Context context, String prefix) {
		
		String sourceDir = context.getApplicationInfo().sourceDir;
		
		String key = "META-INF/" + prefix;
		String ret = null;
		ZipFile zipfile = null;
		
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String name = entry.getName();
				
				// Only the first match in the zip's entry order is used. For prefix "ch" and entry
				// "META-INF/ch_abc_1", the result is "abc_1".
				if (name.startsWith(key)) {
					ret = name;
					break;
				}
			}
			
			if( TextUtils.isEmpty(ret) ) {
				return null;
			}
			
			String[] splits = ret.split("_");
			// A name with no underscore, or only a trailing one such as "META-INF/ch_", gives
			// null, because split drops trailing empty strings.
			if ((splits == null) || (splits.length < 2)) {
				return null;
			}
			
			ret = ret.substring(splits[0].length() + 1);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early null returns. Close errors are only logged.
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return ret;
	}
}
