package oz.client.shape;

import oz.client.FontMapper;

/**
 * Display options of a report node: the font substitutions and the display and edit flags.
 */
public class ReportOptions {
    /**
     * Replaces font names before fonts are made, or null for none.
     */
    public FontMapper fontMapper;

    /**
     * Display flags: bit 0x80 adjusts the fonts of input widgets to the platform.
     */
    public int displayFlags;

    /**
     * Edit flags: bit 0x400 lets the enabled state of text and number widgets follow the edit
     * state alone.
     */
    public int editFlags;

    /**
     * Export flags: bit 1 keeps the frame height of rotated and button text; when it is clear the
     * height becomes the font size + 4.
     */
    public int flags;

    /**
     * The locale the report's values are formatted for, or null for the default.
     */
    public Object locale;

    /**
     * The language of the report's texts, or null for the default.
     */
    public Object language;

    /**
     * The fonts the report's texts are drawn with, or null for the default fonts.
     */
    public Object fontTable;

    /**
     * JPEG quality (1-100) of the images the report's exports write.
     */
    public int imageQuality = 100;

    /**
     * The render option the report's texts are drawn with, or null for the default.
     */
    public Object renderOption;
}
