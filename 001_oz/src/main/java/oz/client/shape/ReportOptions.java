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
}
