package oz.viewer.options;

/**
 * One colour chip of the palette: a colour value (OZ.rgb) and its name.
 */
class ColorEntry {
    ColorEntry(ViewerDialog owner, int color, String name) {
        this.owner = owner;
        this.color = color;
        this.name = name;
    }

    final ViewerDialog owner;
    final int color;
    final String name;
}
