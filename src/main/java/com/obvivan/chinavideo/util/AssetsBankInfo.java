/*
 * Loads the asset table into a static map on the first call and answers every later lookup from
 * memory. The method is synchronized, so two first calls cannot both load the table. An unknown
 * prefix or a read failure gives "". After a failure banks stays null, so the next call tries
 * loading again.
 */
package com.obvivan.chinavideo.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;

/** Bank names by card prefix (the first six digits), read once from assets/bankinfo.txt (a line: prefix, space, name). */
public class AssetsBankInfo {

	private static Map<Integer, String> banks;

	public static synchronized String getNameOfBank(Context context, int prefix) {
		if (banks == null) {
			Map<Integer, String> map = new HashMap<Integer, String>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("bankinfo.txt"), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					String[] parts = line.trim().split("\\s+", 2);
					if (parts.length == 2) {
						map.put(Integer.valueOf(parts[0]), parts[1]);
					}
				}
				reader.close();
			} catch (IOException e) {
				return "";
			}
			banks = map;
		}
		String name = banks.get(prefix);
		return name == null ? "" : name;
	}
}
