/* Stand-in for the IM chat SDK's HanziToPinyin: splits a string into tokens, Chinese characters turned into
   upper-case pinyin (through the platform's ICU transliterator), other runs kept as they are. */
package com.hyphenate.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

public class HanziToPinyin {
    private static HanziToPinyin instance;
    private final Transliterator hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static class Token {
        public static final String SEPARATOR = " ";
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token() {
        }

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        int runType = 0;
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            i += ch.length();
            if (Character.isWhitespace(cp)) {
                runType = flush(tokens, run, runType);
            } else if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                runType = flush(tokens, run, runType);
                String pinyin = hanToLatin.transliterate(ch).trim().toUpperCase(Locale.ROOT);
                tokens.add(pinyin.isEmpty() || pinyin.equals(ch) ? new Token(Token.UNKNOWN, ch, ch) : new Token(Token.PINYIN, ch, pinyin));
            } else {
                int type = cp < 256 ? Token.LATIN : Token.UNKNOWN;
                if (type != runType) {
                    flush(tokens, run, runType);
                }
                run.append(ch);
                runType = type;
            }
        }
        flush(tokens, run, runType);
        return tokens;
    }

    private static int flush(ArrayList<Token> tokens, StringBuilder run, int type) {
        if (run.length() > 0) {
            tokens.add(new Token(type, run.toString(), run.toString()));
            run.setLength(0);
        }
        return 0;
    }
}
