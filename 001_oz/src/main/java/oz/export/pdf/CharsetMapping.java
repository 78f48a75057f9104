package oz.export.pdf;

/**
 * Maps a code page to the character-set code the PDF text is encoded for: 0 Latin (ISO-8859-1),
 * 1 the platform default, 128 Japanese, 129 Korean, 134 simplified Chinese, 136 traditional
 * Chinese, 255 OEM and 65534 glyph indexes of an embedded font.
 */
public class CharsetMapping {
    private CharsetMapping() {
    }

    /**
     * The character-set code for a Windows code page (1252 gives 0, 949 gives 129, 932 gives
     * 128, 936 gives 134, 950 gives 136, 437 and 850 give 255). A value that already is one of
     * the character-set codes is returned as it is; anything else gives 1.
     */
    public static int toCharset(int cp) {
        switch (cp) {
            case 0:
            case 1:
            case 128:
            case 129:
            case 134:
            case 136:
            case 255:
            case 65534:
                return cp;
            case 1252:
            case 28591:
                return 0;
            case 932:
                return 128;
            case 949:
                return 129;
            case 936:
                return 134;
            case 950:
                return 136;
            case 437:
            case 850:
                return 255;
            default:
                return 1;
        }
    }
}
