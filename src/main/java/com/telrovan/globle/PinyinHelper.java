/*
 * Turns text into pinyin strings from the token list PinyinEngine returns. getPinyin joins the
 * full pinyin of type-2 tokens with the original text of all other tokens. getPinyinInitials
 * builds a key from initials. Both return lower case.
 */
package com.telrovan.globle;

import com.telrovan.globle.PinyinEngine.PinyinToken;

import java.util.ArrayList;

/**
 * 拼音辅助类
 */
public class PinyinHelper
{
    /** 获取拼音 */
    public static String getPinyin(String string)
    {
        ArrayList<PinyinToken> tokens = PinyinEngine.getInstance().toPinyinTokens(string);
        StringBuilder builder = new StringBuilder();
        if (tokens != null && tokens.size() > 0)
        {
            for (PinyinToken token : tokens)
            {
                // 类型2：拼音
                if (2 == token.type)
                {
                    builder.append(token.pinyin);
                }
                else
                {
                    builder.append(token.original);
                }
            }
        }
        return builder.toString().toLowerCase();
    }

    /** 获取拼音首字母 */
    public static String getPinyinInitials(String string)
    {
        ArrayList<PinyinToken> tokens = PinyinEngine.getInstance().toPinyinTokens(string);
        StringBuilder builder = new StringBuilder();
        if (tokens != null && tokens.size() > 0)
        {
            for (int i = 0; i < tokens.size(); i++)
            {
                PinyinToken token = tokens.get(i);
                // The first token is keyed by the first character of its pinyin field, whatever
                // its type. The exceptions are type 3 and a leading digit, which write "zzzzzz"
                // and stop, so such text orders after most keys that start with a letter.
                if (0 == i)
                {
                    if (3 == token.type)
                    {
                        builder.append("zzzzzz");
                        break;
                    }
                    String firstChar = token.pinyin.substring(0, 1);
                    try
                    {
                        // parseInt of a single character succeeds only for a digit, so success
                        // takes the "zzzzzz" branch while the NumberFormatException path keeps the
                        // character.
                        Integer.parseInt(firstChar);
                        builder.append("zzzzzz");
                        break;
                    }
                    catch (Exception e)
                    {
                        builder.append(firstChar);
                    }
                }
                else if (2 == token.type)
                {
                    builder.append(token.pinyin.substring(0, 1));
                }
                else
                {
                    // Tokens after the first that are not type 2 are appended whole, not as an
                    // initial.
                    builder.append(token.original);
                }
            }
        }
        else
        {
            // A null or empty token list also gives "zzzzzz".
            builder.append("zzzzzz");
        }
        return builder.toString().toLowerCase();
    }
}
