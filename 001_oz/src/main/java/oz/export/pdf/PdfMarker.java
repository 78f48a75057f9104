/*
 * Package-private class with no members, state or behavior.
 */
package oz.export.pdf;

class PdfMarker {
}
