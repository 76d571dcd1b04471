/*
 * One shared converter, created on the first getInstance call, holds a pinyin4j output format that
 * the constructor sets once. toPinyin walks the text one char at a time and asks pinyin4j for that
 * char's spellings in this format.
 */
package unnamed;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese characters in lower-case pinyin without tones ("歌曲" gives "gequ"); other
 * characters are kept as they are.
 */
public class PinyinConverter {
    public static PinyinConverter instance;

    public HanyuPinyinOutputFormat format;

    public PinyinConverter() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static synchronized PinyinConverter getInstance() {
        // getInstance is synchronized, so two threads cannot each create an instance.
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    public String toPinyin(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] spellings = null;
            try {
                // pinyin4j returns null for a character it has no spelling for, such as a Latin
                // letter or a digit, and that character is then copied unchanged.
                spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // On a format error the character is still appended as it is, so no character is
                // dropped from the output.
                e.printStackTrace();
            }
            // A polyphonic character takes its first spelling.
            if (spellings != null && spellings.length > 0) {
                sb.append(spellings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
