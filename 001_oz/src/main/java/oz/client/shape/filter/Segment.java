/*
 * Formats text against input-mask patterns. parse splits a pattern string at ';' into
 * alternatives, each a list of Segment runs that hold either mask characters (kind 1) or literal
 * text (kind -1); after '>' or '<', letter mask characters carry case flags 0x100 or 0x200. render
 * walks one alternative's segments in order and hands each run to findWithLookahead or findExact.
 * These share the output array, the filled-position flags, the consumed-text flags and the last
 * consumed text index. render then trims the output, places the caret and can report fill ratios
 * in a Bounds, while matches checks a finished string position by position with the same matchChar
 * rules.
 */
package oz.client.shape.filter;

import oz.Bounds;
import oz.IntHolder;
import oz.ObjectList;
import oz.Buffer;
import oz.util.TextBuilder;

/**
 * A segment of an input mask pattern: either mask characters or literal text.
 */
public class Segment {

  /**
   * Checks a subject character against a mask character. Flag 0x100 on the mask
   * character forces upper case, flag 0x200 forces lower case.
   * Returns the (converted) character, or 0 if it does not fit.
   */
  private static char matchChar( char ch, char subject, boolean exact ) {
    // Only '&', '?', 'A', 'C', 'L' and 'a' have flagged cases; a '#', '0' or '9' with a flag bit
    // set falls to default and accepts nothing.
    switch (ch) {
      case '#': {
        if ((subject >= '0') && (subject <= '9'))
          return subject;
        if ((subject == ' ') || (subject == '+') || (subject == '-'))
          return subject;
        return 0;
      }
      case '&':
      case '\u0126':
      case '\u0226': {
        if ((subject >= 'A') && (subject <= 'Z'))
          return ((ch & 0x200) != 0) ? (char) ((subject - 'A') + 'a') : subject;
        if ((subject >= 'a') && (subject <= 'z'))
          return ((ch & 0x100) != 0) ? (char) ((subject - 'a') + 'A') : subject;
        // (subject & 0xFF00) == 0 means a character below U+0100; such characters that are not
        // ASCII letters are rejected, while higher characters pass unless exact is set.
        if (exact || ((subject & 0xFF00) == 0))
          return 0;
        return subject;
      }
      case '0':
        return ((subject >= '0') && (subject <= '9')) ? subject : 0;
      case '9':
        return ((subject >= '0') && (subject <= '9')) || (subject == ' ') ? subject : 0;
      case '?':
      case '\u013f':
      case '\u023f':
        if ((subject >= 'A') && (subject <= 'Z'))
          return ((ch & 0x200) != 0) ? (char) ((subject - 'A') + 'a') : subject;
        if ((subject >= 'a') && (subject <= 'z'))
          return ((ch & 0x100) != 0) ? (char) ((subject - 'a') + 'A') : subject;
        return ((subject == ' ')) ? subject : 0;
      case 'A':
      case '\u0141':
      case '\u0241': {
        if ((subject >= '0') && (subject <= '9'))
          return subject;
        if ((subject >= 'A') && (subject <= 'Z'))
          return ((ch & 0x200) != 0) ? (char) ((subject - 'A') + 'a') : subject;
        if ((subject >= 'a') && (subject <= 'z'))
          return ((ch & 0x100) != 0) ? (char) ((subject - 'a') + 'A') : subject;
        if (exact || ((subject & 0xFF00) == 0))
          return 0;
        return subject;
      }
      case 'C':
      case '\u0143':
      case '\u0243': {
        if ((subject >= 'A') && (subject <= 'Z'))
          return ((ch & 0x200) != 0) ? (char) ((subject - 'A') + 'a') : subject;
        if ((subject >= 'a') && (subject <= 'z'))
          return ((ch & 0x100) != 0) ? (char) ((subject - 'a') + 'A') : subject;
        // Space is the only non-letter below U+0100 this case accepts.
        if (exact || ((subject & 0xFF00) == 0))
          return (subject == ' ') ? subject : 0;
        return subject;
      }
      case 'L':
      case '\u014c':
      case '\u024c': {
        if ((subject >= 'A') && (subject <= 'Z'))
          return ((ch & 0x200) != 0) ? (char) ((subject - 'A') + 'a') : subject;
        if ((subject >= 'a') && (subject <= 'z'))
          return ((ch & 0x100) != 0) ? (char) ((subject - 'a') + 'A') : subject;
        return 0;
      }
      case 'a':
      case '\u0161':
      case '\u0261': {
        if ((subject >= '0') && (subject <= '9'))
          return subject;
        if ((subject >= 'A') && (subject <= 'Z'))
          return ((ch & 0x200) != 0) ? (char) ((subject - 'A') + 'a') : subject;
        if ((subject >= 'a') && (subject <= 'z'))
          return ((ch & 0x100) != 0) ? (char) ((subject - 'a') + 'A') : subject;
        if (exact || ((subject & 0xFF00) == 0))
          return (subject == ' ') ? subject : 0;
        return subject;
      }
      default:
        return 0;
    }
  }

  /**
   * Maps text onto a run of mask characters and returns the caret position in the output.
   */
  private static int findWithLookahead(
    int offset,
    String text, int textOffset, int textLimit,
    String pattern, int patternOffset, int patternLimit,
    char[] st, boolean[] changes, IntHolder touched, boolean[] unmapped, char escape, boolean exact, String lookahead) {

    // Unfilled mask positions show the escape character; changes records which positions the text
    // filled.
    for (int i = patternOffset; i < patternOffset + patternLimit; i++) {
      st[i] = escape;
      changes[i] = false;
    }

    // kk is the output position for the caret, and stays -1 if the caret does not fall just after
    // a character visited here.
    int kk = -1;
    int i = 0;
    int j = 0;
    // i counts text characters read from textOffset and j mask positions used from patternOffset;
    // both only move forward, so text is laid onto the mask in order.
    while ((i < textLimit) && (j < patternLimit)) {
      int k = i;
      for (int l = j; (k < textLimit) && (l < patternLimit); l++) {
        char ch = matchChar(pattern.charAt(l), text.charAt(k + textOffset), exact);

        if (ch > 0) {
          st[l + patternOffset] = ch;
          changes[l + patternOffset] = true;
          unmapped[k + textOffset] = false;
          // touched ends as the absolute index of the last text character placed, which render
          // uses as the start of the next segment.
          touched.value = k + textOffset;
          // A caret just after this text character lands just after its mask position.
          if (k + textOffset + 1 == offset)
            kk = l + patternOffset + 1;
          i = k + 1;
          j = l + 1;
          k++;
        }
        else {
          // With no next segment, a rejected character is tried against later mask positions,
          // leaving skipped ones as escape. Otherwise it is dropped, unless it equals the first
          // character of the next segment's text, which ends this run and leaves the remaining
          // text for that segment.
          if (lookahead.length() > 0) {
            boolean ll = ((text.length() - k - textOffset) >= 1);
            if (ll && (lookahead.charAt(0) != text.charAt(k + textOffset)))
              break;
            if (ll) {
              k = textLimit;
              i = textLimit;
              break;
            }
          }
        }
      }
      // A text character that no mask position took is skipped; a caret just after it maps to mask
      // position j.
      if (k == i) {
        if (i + textOffset + 1 == offset)
          kk = j + patternOffset;
        i++;
      }
    }

    // Returns -1 for a negative offset, offset itself when the caret is at or before this run, and
    // the run's end when it is past the text read here.
    if (offset < 0)
      return -1;
    if (offset <= textOffset)
      return offset;
    if (offset > textOffset + textLimit)
      return patternOffset + patternLimit;
    // A caret inside the run but on no placed character snaps to the nearer end: with textOffset 0
    // and textLimit 6, offset 3 gives patternOffset and offset 4 gives the end.
    if (kk < 0) {
      if (offset <= textOffset + textLimit / 2)
        return patternOffset;
      return patternOffset + patternLimit;
    }
    return kk;
  }
  
  /**
   * Maps text onto a run of literal characters and returns the caret position in the output.
   */
  private static int findExact(
    int offset,
    String text, int textOffset, int textLimit,
    String pattern, int patternOffset, int patternLimit,
    char[] st, boolean[] changes, IntHolder touched, boolean[] unmapped, char escape) {
    
    // Literal positions are pre-filled from the pattern, so literals appear in the output whether
    // or not the text contains them; changes flags only the ones the text matched.
    for (int i = patternOffset; i < patternOffset + patternLimit; i++) {
      st[i] = pattern.charAt(i - patternOffset);
      changes[i] = false;
    }
    
    int i = 0;
    int j = 0;
    while ((i < textLimit) && (j < patternLimit)) {
      int k = i;
      // A differing text character is tried against later literal positions; one that matches none
      // is skipped by the i++ below.
      for (int l = j; (k < textLimit) && (l < patternLimit); l++) {
        if (pattern.charAt(l) == text.charAt(k + textOffset)) {
          st[l + patternOffset] = text.charAt(k + textOffset);
          changes[l + patternOffset] = true;
          unmapped[k + textOffset] = false;
          touched.value = k + textOffset;
          i = k + 1;
          j = l + 1;
          k++;
        }
      }
      if (k == i)
        i++;
    }
    
    if (offset < 0)
      return -1;
    if (offset <= textOffset)
      return offset;
    // Any caret past the start of the run goes to the run's end.
    return patternOffset + patternLimit;
  }

  /**
   * Splits a pattern into ';'-separated alternatives, each an ObjectList of Segments, and pushes
   * each alternative's length onto lengths.
   */
  public static ObjectList parse(String pattern, Buffer lengths) {
    // segments collects one ObjectList per alternative; indices holds the current alternative's
    // runs.
    ObjectList segments = new ObjectList(ObjectList.class);
    // textKind is 1 after '>', -1 after '<' and 0 after '|', and picks the case flag given to
    // later letter mask characters.
    int textKind = 0;
    ObjectList indices = new ObjectList(Segment.class);
    boolean escape = false;
    TextBuilder unformatted = new TextBuilder();
    // indexLimit tells what unformatted holds: 1 a pending mask run, -1 a pending literal run, 0
    // nothing yet in this alternative; kindLimit sums the lengths of flushed runs.
    int indexLimit = 0;
    int kindLimit = 0;
    for (int i = 0; i < pattern.length(); i++) {
      char ch = pattern.charAt(i);
      // An escaped character is always literal: a pending mask run is flushed first, while a
      // pending literal run just grows.
      if (escape) {
        escape = false;
        if (indexLimit > 0) {
          Segment segment = new Segment();
          segment.kind = 1;
          segment.text = unformatted.toString();
          kindLimit += unformatted.length();
          unformatted.clear();
          indices.add(segment);
        }
        unformatted.append(ch);
        indexLimit = -1;
        continue;
      }
      switch (ch) {
        case '#':
        case '0':
        // Digit mask characters never get case flags.
        case '9': {
          if (indexLimit < 0) {
            Segment s = new Segment();
            s.kind = -1;
            s.text = unformatted.toString();
            kindLimit += unformatted.length();
            unformatted.clear();
            indices.add(s);
          }
          unformatted.append(ch);
          indexLimit = 1;
          break;
        }
        case '&':
        case '?':
        case 'A':
        case 'C':
        case 'L':
        case 'a': {
          if (indexLimit < 0) {
            Segment s = new Segment();
            // =- 1 assigns -1, marking the flushed run as literal.
            s.kind =- 1;
            s.text = unformatted.toString();
            kindLimit += unformatted.length();
            unformatted.clear();
            indices.add(s);
          }
          // For example, with textKind 1, 'A' is stored as U+0141, which matchChar reads as 'A'
          // with lower case converted to upper.
          if (textKind > 0)
            unformatted.append((char) (ch | 0x100));
          else
            if (textKind < 0)
              unformatted.append((char) (ch | 0x200));
            else
              unformatted.append(ch);
          indexLimit = 1;
          break;
        }
        // ';' flushes whichever run is pending, even when the alternative is empty.
        case ';' : {
          if (indexLimit < 0) {
            Segment s = new Segment();
            s.kind = -1;
            s.text = unformatted.toString();
            kindLimit += unformatted.length();
            indices.add(s);
          }
          else
            if (indexLimit > 0) {
              Segment s = new Segment();
              s.kind = 1;
              s.text = unformatted.toString();
              kindLimit += unformatted.length();
              indices.add(s);
            }
          // Each ';' ends one alternative. Its segment list goes to segments and its total length
          // to lengths, in the same order.
          segments.append(indices);
          lengths.add(kindLimit);
          indices = new ObjectList(Segment.class);
          escape = false;
          unformatted = new TextBuilder();
          indexLimit = 0;
          kindLimit = 0;
          break;
        }
        case '\\':
          escape = true;
          break;
        case '<':
          // Assigns -1, selecting the 0x200 lower-case flag.
          textKind =- 1;
          break;
        case '>':
          textKind = 1;
          break;
        case '|':
          textKind = 0;
          break;
        // Any other character is literal text.
        default: {
          if (indexLimit > 0) {
            Segment segment = new Segment();
            segment.kind = 1;
            segment.text = unformatted.toString();
            kindLimit += unformatted.length();
            unformatted.clear();
            indices.add(segment);
          }
          unformatted.append(ch);
          indexLimit =- 1;
          break;
        }
      }
    }
    // Final flush; a trailing alternative of length 0 is not added, so "###;" yields one
    // alternative of length 3, while ";###" yields an empty one first.
    if (indexLimit < 0) {
      Segment s = new Segment();
      s.kind = -1;
      s.text = unformatted.toString();
      kindLimit += unformatted.length();
      indices.add(s);
    }
    else
      if (indexLimit > 0) {
        Segment s = new Segment();
        s.kind = 1;
        s.text = unformatted.toString();
        kindLimit += unformatted.length();
        indices.add(s);
      }
    if (kindLimit > 0) {
      segments.append(indices);
      lengths.add(kindLimit);
    }
    return segments;
  }

  /**
   * Requires the text length to equal offset, then walks text and pattern together one character
   * each: mask runs go through matchChar, literal runs need an equal character.
   */
  public static boolean matches(String text, ObjectList pattern, int offset, boolean exact) {
    if (text.length() != offset)
      return false;
    int limit = 0;
    for (int i = 0; i < pattern.size(); i++) {
      String unformatted = ((Segment) pattern.get(i)).text;
      if (((Segment) pattern.get(i)).kind > 0) {
        for (int j = 0; j < unformatted.length(); j++, limit++) {
          char ch = matchChar(unformatted.charAt(j), text.charAt(limit), exact);
          if (ch <= 0)
            return false;
        }
      }
      else {
        for (int j = 0; j < unformatted.length(); j++, limit++) {
          char ch = unformatted.charAt(j);
          if (ch != text.charAt(limit))
            return false;
        }
      }
    }
    return true;
  }

  /**
   * Lays text onto one alternative of limit output characters, and sets caret to the output
   * position for text index offset. With padend the full length is kept, with escape in unfilled
   * places. Otherwise output stops after the last filled position, plus a trailing literal run
   * when strict is false and every mask position is filled.
   */
  public static String render(String text, int offset, ObjectList pattern, int limit, char escape, IntHolder caret, Bounds bounds, boolean exact, boolean padend, boolean strict) {
    boolean[] changes = new boolean[limit];
    char[] st = new char[limit];
    int x = offset;
    int j = 0;
    int y = 0;
    int kk = 0;
    IntHolder touched = new IntHolder( 0);
    // unmapped marks text characters no segment used; bounds.count reports how many were used.
    boolean[] unmapped = new boolean[text.length()];
    for (int i = 0; i < text.length(); i++)
      unmapped[i] = true;
    // y is the next unread text index and kk the output start of segment i; each segment reads
    // from y, and only a mask run gets the next segment's text as lookahead.
    for (int i = 0; i < pattern.size(); i++) {
      String unformatted = ((Segment) pattern.get(i)).text;
      touched.value = -1;
      int xx;
      if (((Segment) pattern.get(i)).kind > 0)
        xx = findWithLookahead(offset, text, y, text.length() - y, unformatted, kk, unformatted.length(), st, changes, touched, unmapped, escape, exact, ((i + 1 < pattern.size()) ? ((Segment) pattern.get((i + 1))).text : ""));
      else
        xx = findExact(offset, text, y, text.length() - y, unformatted, kk, unformatted.length(), st, changes, touched, unmapped, escape);
      // A segment that consumed nothing leaves y and the caret as they were; the caret is taken
      // only when offset lies beyond y, where the mapper returns an output position rather than
      // offset itself.
      if (touched.value >= 0) {
        if ((offset >= 0) && (offset > y))
          if (offset > text.length())
            x = xx;
          else
            if (xx >= 0)
              x = xx;
        y = touched.value + 1;
      }
      kk += unformatted.length();
    }
    // With no text consumed, the caret goes to 0.
    if ((y == 0) && (x > 0))
      x = 0;
    else
      if ((offset >= 0) && (x >= 0)) {
        // a caret in front of literal text is moved past it
        int z = 0;
        // E.g. for "(###) ###", a caret at 4, the start of ") ", moves to 6.
        for (int i = 0; i < pattern.size(); i++) {
          String unformatted = ((Segment) pattern.get(i)).text;
          if (z == x) {
            if (((Segment) pattern.get(i)).kind <= 0)
              x += unformatted.length();
          } else
            if (z > x)
              break;
          z += unformatted.length();
        }
      }
    int k = 0;
    int kk1 = 0;
    int lim0 = 0;
    int kk2 = 0;
    int lim1 = 0;
    int diff = 0;
    // k and kk1 count filled and total mask positions, lim1 and kk2 the same for literals, lim0 is
    // one past the last filled position, and diff counts unfilled places of a literal segment at
    // index count() - 1.
    if (!padend || (bounds != null)) {
      int pp = 0;
      for (int i = 0; i < pattern.size(); i++) {
        String unformatted = ((Segment) pattern.get(i)).text;
        if (((Segment) pattern.get(i)).kind > 0) {
          for (int jj = 0; jj < unformatted.length(); jj++) {
            if (changes[(pp + jj)]) {
              k++;
              lim0 = (pp + jj) + 1;
            }
          }
          kk1 += unformatted.length();
        }
        else {
          for (int jj = 0; jj < unformatted.length(); jj++) {
            if (changes[(pp + jj)]) {
              lim1++;
              lim0 = (pp + jj) + 1;
            }
            else {
              if (i == pattern.count() - 1)
                diff++;
            }
          }
          kk2 += unformatted.length();
        }
        pp += unformatted.length();
      }
    }
    // E.g. "(###)" with text "123": positions 1 to 3 are filled, lim0 is 4, k equals kk1 at 3 and
    // diff is 1, so the output is "(123)"; with strict it is "(123".
    if (!strict && (k == kk1))
      lim0 += diff;
    if (padend)
      lim0 = st.length;
    if (bounds != null) {
      bounds.count = 0;
      for (int i = 0; i < unmapped.length; i++)
        if (!unmapped[i])
          bounds.count++;
      // Ratios are per mille: 3 of 4 mask positions filled gives 750, and a pattern with no mask
      // or no literal positions scores 1000 for that part.
      if (kk1 == 0)
        bounds.maskRatio = 1000;
      else
        bounds.maskRatio = (int) (1000.0 * k / kk1);
      if (kk2 == 0)
        bounds.literalRatio = 1000;
      else
        bounds.literalRatio = (int) (1000.0 * lim1 / kk2);
    }
    String s = "";
    s = new String(st, 0, lim0);
    // The caret never exceeds the output length; a negative offset passes through as a negative
    // caret.
    caret.value = (x >= lim0) ? lim0 : x;
    return s;
  }

  /** 1 for mask characters, -1 for literal text. */
  public int kind;
  /**
   * The run's characters; mask characters may carry the 0x100 or 0x200 case flag set by parse.
   */
  public String text;

}
