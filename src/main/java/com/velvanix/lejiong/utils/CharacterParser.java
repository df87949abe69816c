package com.velvanix.lejiong.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音 (pinyin4j), for the friend list's A-Z index.
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * Each Chinese character becomes its first reading without the tone digit, for example
	 * "张三" gives "zhangsan"; other characters are kept as they are.
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0].replaceAll("[0-9]", ""));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
