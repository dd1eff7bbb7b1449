/*
 * One shared instance holds a pinyin format set to lower case without tones. getSelling walks the
 * string one char at a time and replaces each char that pinyin4j can spell with its first reading.
 */
package com.sylarex.thinkernewview.sortlist;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转换成拼音: spells Chinese characters in lower-case pinyin without tones; other characters
 * stay as they are.
 */
public class CharacterParser {
    /**
     * Created when the class loads, so every caller shares this one format.
     */
    private static final CharacterParser instance = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        if (chs == null) {
            // A null input gives "" rather than an exception.
            return "";
        }
        for (char c : chs.toCharArray()) {
            String[] pinyin = null;
            try {
                // Returns null for chars without a reading, such as 'A' or '1'; those chars are
                // appended unchanged below.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                // A char with several readings is spelled by its first one only.
                sb.append(pinyin[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
