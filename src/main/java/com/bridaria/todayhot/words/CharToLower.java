/*
 * Folds ASCII and full-width Latin letters to ASCII lowercase, leaving other chars unchanged.
 */
package com.bridaria.todayhot.words;

/**
 * get the lower case for a character
 */
public class CharToLower {
    /**
     * Full-width capitals and small letters both map by offset into 'a' to 'z', so 'Ａ' and 'ａ'
     * give 'a'.
     */
    public static char toLower(char c) {
        if (c <= 'Z' && c >= 'A') {
            c += 'a' - 'A';
        } else if (c >= '\uff21' && c <= '\uff3a') {
            c = (char)(c - '\uff21' + 'a');
        } else if (c >= '\uff41' && c <= '\uff5a') {
            c = (char)(c - '\uff41' + 'a');
        }
        return c;
    }

    public static void main(String[] args) {
        System.out.println(toLower('A'));
        System.out.println(toLower('b'));
        System.out.println(toLower('ａ'));
        System.out.println(toLower('Ａ'));
    }
}
