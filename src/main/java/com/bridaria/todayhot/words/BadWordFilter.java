/*
 * Holds one shared list of lowercased words, loaded from the assets file by init, and masks every
 * occurrence of any of them in a text. Matching lowers each text character with CharToLower and
 * compares it with the word, which was lowered the same way at load time.
 */
package com.bridaria.todayhot.words;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Masks the words of assets/bad_words.txt (one a line) with '*', ignoring case through CharToLower.
 */
public class BadWordFilter {
    private static final String sWordsFile = "bad_words.txt";
    private static BadWordFilter sInstance = new BadWordFilter();

    private List<String> mWords = new ArrayList<String>();

    public static BadWordFilter instance() {
        return sInstance;
    }

    /**
     * Trims each line, skips blank ones and lowercases the rest; if reading fails, the words read
     * up to that point still replace the list.
     */
    public void init(Context ctx) {
        List<String> words = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(ctx.getAssets().open(sWordsFile), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0) {
                    words.add(toLower(line));
                }
            }
            reader.close();
        } catch (IOException e) {
            LogUtils.e("load bad words failed: " + e.getMessage());
        }
        // The list is swapped in by one assignment; until init runs it is empty and filterBadWords
        // returns the text unchanged.
        mWords = words;
    }

    public String filterBadWords(String text) {
        // Masks go into a copy while matches are tested on the original text, so overlapping words
        // are all masked: with the words ab and bc, the text abc becomes ***.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            for (String word : mWords) {
                if (matchAt(text, i, word)) {
                    for (int j = 0; j < word.length(); j++) {
                        chars[i + j] = '*';
                    }
                }
            }
        }
        return new String(chars);
    }

    private static boolean matchAt(String text, int start, String word) {
        // A word that would run past the end of the text cannot match.
        if (start + word.length() > text.length()) {
            return false;
        }
        for (int j = 0; j < word.length(); j++) {
            if (CharToLower.toLower(text.charAt(start + j)) != word.charAt(j)) {
                return false;
            }
        }
        return true;
    }

    private static String toLower(String word) {
        char[] chars = word.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = CharToLower.toLower(chars[i]);
        }
        return new String(chars);
    }
}
