/*
 * Spells each character through pinyin4j with one shared output format set to lower case without
 * tones; getFullPinyin joins every character's first reading, and getPinyin keeps one letter from
 * the first character.
 */
package com.arcsoft.codec;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Converts Chinese names to pinyin for search filters: the whole spelling of a text, or the
 * initial letter of one character. Characters without a reading are kept as they are.
 */
public class PinyinUtils {
	/**
	 * Shared by all calls and set up once in the static block below, before any method can use it.
	 */
	private static final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	static {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * Returns the pinyin of every character of text, joined without spaces.
	 */
	public static String getFullPinyin(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			sb.append(spell(text.charAt(i)));
		}
		return sb.toString();
	}

	/**
	 * Returns the initial letter of the first character's pinyin, or the text itself when it has
	 * no reading.
	 */
	public static String getPinyin(String character) {
		if (character.length() == 0) {
			return character;
		}
		String spelled = spell(character.charAt(0));
		// Only one letter is kept, so a character with no reading, such as 'A', comes back as "A",
		// and empty text returns empty.
		return spelled.substring(0, 1);
	}

	private static String spell(char c) {
		try {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (readings != null && readings.length > 0) {
				// A character with several readings uses only the first reading pinyin4j lists.
				return readings[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return String.valueOf(c);
	}
}
