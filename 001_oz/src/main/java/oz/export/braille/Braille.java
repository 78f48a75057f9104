package oz.export.braille;

import java.util.ArrayList;
import java.util.List;

/**
 * Text as six-dot braille cells, uncontracted (grade 1): Latin letters (a capital sign before a
 * capital), digits (after the number sign; a letter a to j right after a digit takes the letter
 * sign), common punctuation, and Hangul syllables by their letters (initial consonants, the
 * initial ieung left out, tense consonants with the tense sign, vowels, final consonants). A
 * cell is its dots as bits (dot 1 bit 0 ... dot 6 bit 5); a blank is the empty cell. Characters
 * with no cell are left out.
 */
public class Braille {
   private Braille() {
   }

   /** North American ASCII braille: the character of each cell, by its dots */
   private static final char[] ASCII = new char[64];

   static {
      String[] table = { " ", "!2346", "\"5", "#3456", "$1246", "%146", "&12346", "'3", "(12356", ")23456", "*16", "+346", ",6", "-36",
            ".46", "/34", "0356", "12", "223", "325", "4256", "526", "6235", "72356", "8236", "935", ":156", ";56", "<126", "=123456",
            ">345", "?1456", "@4", "A1", "B12", "C14", "D145", "E15", "F124", "G1245", "H125", "I24", "J245", "K13", "L123", "M134",
            "N1345", "O135", "P1234", "Q12345", "R1235", "S234", "T2345", "U136", "V1236", "W2456", "X1346", "Y13456", "Z1356",
            "[246", "\\1256", "]12456", "^45", "_456" };
      for (String entry : table)
         ASCII[dots(entry.substring(1))] = entry.charAt(0);
   }

   /** the cells of the letters a to z */
   private static final int[] LETTERS = new int[26];

   static {
      String[] letters = { "1", "12", "14", "145", "15", "124", "1245", "125", "24", "245", "13", "123", "134", "1345", "135", "1234",
            "12345", "1235", "234", "2345", "136", "1236", "2456", "1346", "13456", "1356" };
      for (int i = 0; i < 26; i++)
         LETTERS[i] = dots(letters[i]);
   }

   private static final int CAPITAL = dots("6");
   private static final int NUMBER = dots("3456");
   private static final int LETTER = dots("56");

   /** punctuation: the character, then its cells */
   private static final String[][] PUNCTUATION = { { ",", "2" }, { ".", "256" }, { "?", "236" }, { "!", "235" }, { "'", "3" },
         { "-", "36" }, { ":", "25" }, { ";", "23" }, { "/", "456", "34" }, { "(", "5", "126" }, { ")", "5", "345" }, { "\"", "236" },
         { "&", "4", "12346" }, { "%", "46", "356" }, { "+", "5", "235" }, { "=", "5", "2356" }, { "*", "5", "35" }, { "@", "4", "1" },
         { "#", "456", "1456" }, { "$", "4", "234" } };

   /** initial consonants of Hangul syllables, in Unicode order (ieung: none) */
   private static final String[][] INITIALS = { { "4" }, { "6", "4" }, { "14" }, { "24" }, { "6", "24" }, { "5" }, { "15" }, { "45" },
         { "6", "45" }, { "6" }, { "6", "6" }, {}, { "46" }, { "6", "46" }, { "56" }, { "124" }, { "125" }, { "145" }, { "245" } };

   /** vowels of Hangul syllables, in Unicode order */
   private static final String[][] VOWELS = { { "126" }, { "1235" }, { "345" }, { "345", "1235" }, { "234" }, { "1345" }, { "156" },
         { "34" }, { "136" }, { "1236" }, { "1236", "1235" }, { "13456" }, { "346" }, { "134" }, { "1234" }, { "1234", "1235" },
         { "134", "1235" }, { "146" }, { "246" }, { "2456" }, { "135" } };

   /** final consonants of Hangul syllables, in Unicode order (none first) */
   private static final String[][] FINALS = { {}, { "1" }, { "1", "1" }, { "1", "3" }, { "25" }, { "25", "13" }, { "25", "356" }, { "35" },
         { "2" }, { "2", "1" }, { "2", "26" }, { "2", "12" }, { "2", "3" }, { "2", "236" }, { "2", "256" }, { "2", "356" }, { "26" },
         { "12" }, { "12", "3" }, { "3" }, { "34" }, { "2356" }, { "13" }, { "23" }, { "235" }, { "236" }, { "256" }, { "356" } };

   /**
    * The cells of text.
    */
   public static List<Integer> cells(String text) {
      List<Integer> cells = new ArrayList<Integer>();
      boolean digits = false;
      for (int i = 0; i < text.length(); i++) {
         char ch = text.charAt(i);
         boolean digit = ch >= '0' && ch <= '9';
         if (digit) {
            if (!digits)
               cells.add(NUMBER);
            cells.add(LETTERS[ch == '0' ? 9 : ch - '1']);
         } else if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z') {
            char lower = Character.toLowerCase(ch);
            if (ch != lower)
               cells.add(CAPITAL);
            else if (digits && lower <= 'j')
               cells.add(LETTER);
            cells.add(LETTERS[lower - 'a']);
         } else if (ch >= 0xAC00 && ch <= 0xD7A3) {
            int syllable = ch - 0xAC00;
            add(cells, INITIALS[syllable / (21 * 28)]);
            add(cells, VOWELS[syllable / 28 % 21]);
            add(cells, FINALS[syllable % 28]);
         } else if (Character.isWhitespace(ch)) {
            cells.add(0);
         } else {
            for (String[] mark : PUNCTUATION)
               if (mark[0].charAt(0) == ch)
                  for (int k = 1; k < mark.length; k++)
                     cells.add(dots(mark[k]));
         }
         // a period or comma inside a number keeps the number going
         digits = digit || digits && (ch == '.' || ch == ',') && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1));
      }
      return cells;
   }

   /**
    * text in North American ASCII braille (one character per cell), as braille files hold it.
    */
   public static String ascii(String text) {
      StringBuilder out = new StringBuilder();
      for (int cell : cells(text))
         out.append(ASCII[cell]);
      return out.toString();
   }

   /**
    * text as Unicode braille patterns (U+2800 and the cell's dots), as screens show braille.
    */
   public static String unicode(String text) {
      StringBuilder out = new StringBuilder();
      for (int cell : cells(text))
         out.append((char) (0x2800 + cell));
      return out.toString();
   }

   private static void add(List<Integer> cells, String[] pattern) {
      for (String dots : pattern)
         cells.add(dots(dots));
   }

   /**
    * The cell of dots written as their numbers ("145": dots 1, 4 and 5).
    */
   private static int dots(String numbers) {
      int cell = 0;
      for (int i = 0; i < numbers.length(); i++)
         cell |= 1 << (numbers.charAt(i) - '1');
      return cell;
   }
}
