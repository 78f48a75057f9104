/*
 * Checks the mask handling of Segment. parse splits a mask into alternatives at semicolons and
 * records each alternative's slot length in a Buffer. render pours typed text into one
 * alternative's slots, moves a caret and fills a Bounds with counts. matches tests a finished text
 * against one alternative.
 */
package oz.client.shape.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import oz.Bounds;
import oz.Buffer;
import oz.IntHolder;
import oz.ObjectList;

class SegmentTest {

    /** Renders text through the first alternative of pattern, with '_' for empty slots. */
    private static String render(String pattern, String text, boolean padend, boolean strict, IntHolder caret, Bounds bounds) {
        // parse fills lengths alongside the alternatives, so the first alternative's length is
        // lengths.get(0) and has to be passed to render with it.
        Buffer lengths = new Buffer();
        ObjectList alternative = (ObjectList) Segment.parse(pattern, lengths).get(0);
        return Segment.render(text, text.length(), alternative, lengths.get(0), '_', caret, bounds, false, padend, strict);
    }

    @Test
    void phoneMaskFormatsDigitsAndTheResultMatchesTheMask() {
        Buffer lengths = new Buffer();
        ObjectList alternatives = Segment.parse("(###) ###-####", lengths);
        ObjectList phone = (ObjectList) alternatives.get(0);
        IntHolder caret = new IntHolder(0);
        Bounds stats = new Bounds();

        // All 10 digits fill the 10 slots, so the caret ends at 14, the length of the shown text.
        // count is 10, and maskRatio is 1000, that is 10 of 10 slots in thousandths.
        String shown = Segment.render("5551234567", 10, phone, lengths.get(0), '_', caret, stats, false, false, false);

        assertEquals("(555) 123-4567", shown);
        assertEquals(14, caret.value);
        assertEquals(10, stats.count);
        assertEquals(1000, stats.maskRatio);
        assertTrue(Segment.matches(shown, phone, lengths.get(0), false));
    }

    @Test
    void partialInputStopsAfterTheLastFilledSlotUnlessPadded() {
        IntHolder caret = new IntHolder(0);
        Bounds stats = new Bounds();
        // Three of ten slots filled gives a maskRatio of 300. Without padding, the output ends
        // right after the last filled slot.
        assertEquals("(555", render("(###) ###-####", "555", false, false, caret, stats));
        assertEquals(300, stats.maskRatio);

        // With padend set, the empty slots show the '_' fill character.
        assertEquals("(555) ___-____", render("(###) ###-####", "555", true, false, caret, stats));
        // the caret skips the literal text that follows the last digit
        assertEquals(6, caret.value);
    }

    @Test
    void trailingLiteralIsShownOnlyWhenAllMaskSlotsAreFilledAndNotStrict() {
        IntHolder caret = new IntHolder(0);
        // The closing parenthesis after the last slot appears only when strict is false. An
        // incomplete '###' with no literals simply stops at the typed digits.
        assertEquals("(123)", render("(###)", "123", false, false, caret, null));
        assertEquals("(123", render("(###)", "123", false, true, caret, null));
        assertEquals("12", render("###", "12", false, false, caret, new Bounds()));
    }

    @Test
    void caseFlagsAndCharacterClasses() {
        IntHolder caret = new IntHolder(0);
        // A '>' upper-cases and a '<' lower-cases the letter slots after it, and a '|' ends the
        // flag, so the second L keeps the case it was typed in.
        assertEquals("AB", render(">LL", "ab", false, false, caret, null));
        assertEquals("ab", render("<LL", "AB", false, false, caret, null));
        assertEquals("Ab", render(">L|L", "ab", false, false, caret, null));
        // a letter does not fit a digit slot and is skipped
        Bounds stats = new Bounds();
        // Two of three slots filled gives 666: 2000 / 3 is 666.67, and the ratio is truncated, not
        // rounded.
        assertEquals("12", render("###", "1a2", false, false, caret, stats));
        assertEquals(2, stats.count);
        assertEquals(666, stats.maskRatio);
        // an escaped mask character is literal
        assertEquals("#12", render("\\#00", "#12", false, false, caret, null));
    }

    @Test
    void semicolonSeparatesAlternativesWithTheirLengths() {
        Buffer lengths = new Buffer();
        // The mask '00;000-00;' gives two alternatives of lengths 2 and 6; the trailing semicolon
        // adds no empty third alternative.
        ObjectList alternatives = Segment.parse("00;000-00;", lengths);
        assertEquals(2, alternatives.size());
        assertEquals(2, lengths.size());
        assertEquals(2, lengths.get(0));
        assertEquals(6, lengths.get(1));

        ObjectList second = (ObjectList) alternatives.get(1);
        // A text matches only at the alternative's full length, with digits in the digit slots and
        // the same literal. A short text, a different separator or a letter in a digit slot each
        // fail.
        assertTrue(Segment.matches("123-45", second, 6, false));
        assertFalse(Segment.matches("123-4", second, 6, false));
        assertFalse(Segment.matches("123/45", second, 6, false));
        assertFalse(Segment.matches("12a-45", second, 6, false));

        // An empty mask parses to no alternatives at all.
        assertEquals(0, Segment.parse("", new Buffer()).size());
    }
}
