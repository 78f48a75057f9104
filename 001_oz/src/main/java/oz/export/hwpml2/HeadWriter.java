/*
 * Writes the head part of an HWPML document as XML text, through the MarkupWriter stream that this
 * class extends. writeDocument is the single entry point. It pulls font faces, border fills,
 * character shapes and paragraph shapes from a DocumentInfo and writes them in a fixed order,
 * between an opening that starts the head and its reference list and a closing that ends both.
 * Character and paragraph properties are each preceded by a hard-coded block of built-in entries,
 * and the tab, numbering and style lists are entirely fixed. The fixed styles point at the
 * built-in ids by number, so those blocks and the styles must change together.
 */
package oz.export.hwpml2;

import oz.OZ;
import oz.ObjectList;
import oz.export.hwpml.model.BorderFill;
import oz.export.hwpml.model.CharShape;
import oz.export.hwpml.model.DocumentInfo;
import oz.export.hwpml.model.Font;
import oz.export.hwpml.model.FontFace;
import oz.export.hwpml.model.ParaShape;
import oz.export.stream.BinaryStream;
import oz.viewer.util.NumberFormatter;

/**
 * Every private method here only appends text, so the output is well-formed only when the methods
 * run in the order writeDocument uses. No method keeps state of its own between calls.
 */
public class HeadWriter extends MarkupWriter{

    /**
     * The stream is handed to MarkupWriter, and its inherited writeString is the only output path
     * that the methods below use.
     */
    public HeadWriter(BinaryStream stream) {
        super(stream);
    }

    /**
     * Writes a complete head in one pass, from the XML declaration to the closing root tag. The
     * four model lists are read up front and each section writer consumes one of them. Tab
     * properties, numberings and styles take no input because their content is fixed. A second
     * call on the same stream appends another declaration and root element after the first.
     */
    public void writeDocument(DocumentInfo documentInfo) {

        // Each list must hold objects of one model type, because the writers below cast every
        // element to FontFace, BorderFill, CharShape or ParaShape. An element of another type
        // raises ClassCastException partway through, leaving a partial head on the stream.
        ObjectList fontFaces = documentInfo.getFontFaces();
        ObjectList borderFills = documentInfo.getBorderFills();
        ObjectList charProperties = documentInfo.getCharShapes();
        ObjectList paraProperties = documentInfo.getParaShapes();

        // secCnt reports how many sections DocumentInfo holds. The size goes through
        // NumberFormatter.format, so an empty section list still yields a number rather than an
        // omitted attribute.
        writeHead(documentInfo.getSections().size());

        // The reference list takes its entries in this sequence: fonts, border fills, character
        // properties, tabs, numberings, paragraph properties, styles. Later entries refer back to
        // ids defined earlier: fontRef to fonts, borderFillIDRef to border fills, tabPrIDRef to
        // tabs, and paraPrIDRef and charPrIDRef to properties. Reordering these calls would place
        // references ahead of their targets.
        writeFontFaces(fontFaces);
        writeBorderFills(borderFills);
        writeCharProperties(charProperties);
        writeTabProperties();
        writeNumberings();
        writeParaProperties(paraProperties);
        writeStyles();

        // Must run last, because it closes the reference list opened by writeHead and then the
        // head element itself. Skipping it leaves both elements unterminated.
        writeHeadEnd();
    }

    /**
     * Opens the document with the XML declaration, the root head element and the reference list.
     * The root start tag is built across three writes because secCnt sits between the fixed prefix
     * and the closing quote and bracket.
     */
    private void writeHead(int sectionCount) {
        writeString("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
        // Every namespace prefix is declared once on the root, so elements written anywhere below,
        // such as hc colors, hp switches and hh entries, resolve against these declarations.
        // Removing a prefix here breaks every element that uses it.
        writeString("<hh:head xmlns:ha=\"http://www.hancom.co.kr/hwpml/2011/app\" xmlns:hp=\"http://www.hancom.co.kr/hwpml/2011/paragraph\" " +
                "xmlns:hp10=\"http://www.hancom.co.kr/hwpml/2016/paragraph\" xmlns:hs=\"http://www.hancom.co.kr/hwpml/2011/section\" xmlns:hc=\"http://www.hancom.co.kr/hwpml/2011/core\" " +
                "xmlns:hh=\"http://www.hancom.co.kr/hwpml/2011/head\" xmlns:hhs=\"http://www.hancom.co.kr/hwpml/2011/history\" xmlns:hm=\"http://www.hancom.co.kr/hwpml/2011/master-page\" " +
                "xmlns:hpf=\"http://www.hancom.co.kr/schema/2011/hpf\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:opf=\"http://www.idpf.org/2007/opf/\" " +
                "xmlns:ooxmlchart=\"http://www.hancom.co.kr/hwpml/2016/ooxmlchart\" xmlns:hwpunitchar=\"http://www.hancom.co.kr/hwpml/2016/HwpUnitChar\" xmlns:epub=\"http://www.idpf.org/2007/ops\" " +
                "xmlns:config=\"urn:oasis:names:tc:opendocument:xmlns:config:1.0\" version=\"1.5\" secCnt=\"");
        writeString(NumberFormatter.format(sectionCount));
        writeString("\">");
        // Every begin-number counter starts at 1, whatever the document's content.
        writeString("<hh:beginNum page=\"1\" footnote=\"1\" endnote=\"1\" pic=\"1\" tbl=\"1\" equation=\"1\"/>");
        // The reference list stays open after this method returns; writeHeadEnd is the only place
        // that closes it.
        writeString("<hh:refList>");
    }

    /**
     * Closes the reference list, writes the fixed compatibility and document-option elements that
     * follow it inside the head, then closes the head. None of this output depends on the
     * document.
     */
    private void writeHeadEnd() {
        writeString("</hh:refList>");
        writeString("<hh:compatibleDocument targetProgram=\"HWP201X\">");
        writeString("<hh:layoutCompatibility/>");
        writeString("</hh:compatibleDocument>");
        writeString("<hh:docOption>");
        writeString("<hh:linkinfo path=\"\" pageInherit=\"1\" footnoteInherit=\"0\"/>");
        writeString("</hh:docOption>");
        writeString("<hh:trackchageConfig flags=\"56\"/>");
        writeString("</hh:head>");
    }

    /**
     * Writes the font-face container with itemCnt set to the list size, then one fontface per
     * element in list order. An empty list still produces the container, with itemCnt 0 and no
     * children.
     */
    private void writeFontFaces(ObjectList fontFaces) {
        int count = fontFaces.size();

        writeString("<hh:fontfaces itemCnt=\"");
        writeString(NumberFormatter.format(count));
        writeString("\">");

        for (int i = 0; i < count; i++) {
            writeFontFace((FontFace) fontFaces.get(i));
        }

        writeString("</hh:fontfaces>");
    }

    /**
     * One fontface groups the fonts for a single language. Its fontCnt is the size of that face's
     * own font list, so a face holding three fonts yields fontCnt 3 followed by exactly three font
     * elements.
     */
    private void writeFontFace(FontFace fontFace) {
        ObjectList fonts = fontFace.getFonts();
        int count = fonts.size();

        writeString("<hh:fontface lang=\"");
        // The language string is written as getLanguage returns it; this method does not check it
        // against any set of names.
        writeString(fontFace.getLanguage());
        writeString("\" fontCnt=\"");
        writeString(NumberFormatter.format(count));
        writeString("\">");

        for (int i = 0; i < count; i++) {
            writeFont((Font) fonts.get(i));
        }

        writeString("</hh:fontface>");
    }

    /**
     * Only the id and face name come from the model; the type, the embedding flag and the typeInfo
     * child are the same for every font. The id written here is what character properties point to
     * through their fontRef attributes. That includes the built-in character properties, which
     * reference font ids 0 and 1.
     */
    private void writeFont(Font font) {

        writeString("<hh:font id=\"");
        writeString(NumberFormatter.format(font.getId()));
        writeString("\" face=\"");
        writeString(font.getFace());
        writeString("\" type=\"TTF\" isEmbedded=\"0\">");

        writeTypeInfo();

        writeString("</hh:font>");
    }

    /**
     * Writes the same typeInfo for every font whatever its face, so all fonts carry the same
     * family and weight values.
     */
    private void writeTypeInfo() {
        writeString("<hh:typeInfo familyType=\"FCAT_GOTHIC\" weight=\"6\" proportion=\"0\" contrast=\"0\" strokeVariation=\"1\" armStyle=\"1\" letterform=\"1\" midline=\"1\" xHeight=\"1\"/>");
    }

    /**
     * Works like writeFontFaces: itemCnt equals the list size and each BorderFill is written in
     * list order. No built-in border fill is added here. Yet the built-in character and paragraph
     * properties refer to borderFillIDRef 1, so the model's list has to supply an entry with that
     * id.
     */
    private void writeBorderFills(ObjectList borderFills) {
        int count = borderFills.size();

        writeString("<hh:borderFills itemCnt=\"");
        writeString(NumberFormatter.format(count));
        writeString("\">");

        for (int i = 0; i < count; i++) {
            writeBorderFill((BorderFill) borderFills.get(i));
        }

        writeString("</hh:borderFills>");
    }

    /**
     * Builds one borderFill from the model: slash and back-slash markers, four edge borders, a
     * diagonal line and an optional fill. The child elements are written in a fixed sequence, and
     * only the fill section can be absent.
     */
    private void writeBorderFill(BorderFill borderFill) {
        // Both diagonal markers start as NONE and switch to CENTER only when the model reports the
        // matching slash; neither can take any other value.
        String slashType ="NONE";
        String backSlashType ="NONE";

        writeString("<hh:borderFill id=\"");
        writeString(NumberFormatter.format(borderFill.getId()));
        writeString("\" threeD=\"0\" shadow=\"0\" centerLine=\"NONE\" breakCellSeparateLine=\"0\">");

        if (borderFill.hasSlash()) {
            slashType = "CENTER";
        }

        if (borderFill.hasBackSlash()) {
            backSlashType = "CENTER";
        }

        // The counter values are read from the model independently of hasSlash and hasBackSlash. A
        // fill with no slash still writes whatever getSlashCounter returns.
        writeString("<hh:slash type=\"");
        writeString(slashType);
        writeString("\" Crooked=\"0\" isCounter=\"");
        writeString(NumberFormatter.format(borderFill.getSlashCounter()));
        writeString("\"/>");
        writeString("<hh:backSlash type=\"");
        writeString(backSlashType);
        writeString("\" Crooked=\"0\" isCounter=\"");
        writeString(NumberFormatter.format(borderFill.getBackSlashCounter()));
        writeString("\"/>");
        // Each edge is written from three model values: the type string as given, the width
        // followed by a space and mm, and the color string. For example, a width whose string form
        // is 0.12 becomes the attribute text 0.12 mm.
        writeString("<hh:leftBorder type=\"");
        writeString(borderFill.getLeftBorderType());
        writeString("\" width=\"");
        writeString(borderFill.getLeftBorderWidth() + " mm");
        writeString("\" color=\"");
        writeString(borderFill.getLeftBorderColor());
        writeString("\"/>");
        writeString("<hh:rightBorder type=\"");
        writeString(borderFill.getRightBorderType());
        writeString("\" width=\"");
        writeString(borderFill.getRightBorderWidth() + " mm");
        writeString("\" color=\"");
        writeString(borderFill.getRightBorderColor());
        writeString("\"/>");
        writeString("<hh:topBorder type=\"");
        writeString(borderFill.getTopBorderType());
        writeString("\" width=\"");
        writeString(borderFill.getTopBorderWidth() + " mm");
        writeString("\" color=\"");
        writeString(borderFill.getTopBorderColor());
        writeString("\"/>");
        writeString("<hh:bottomBorder type=\"");
        writeString(borderFill.getBottomBorderType());
        writeString("\" width=\"");
        writeString(borderFill.getBottomBorderWidth() + " mm");
        writeString("\" color=\"");
        writeString(borderFill.getBottomBorderColor());
        writeString("\"/>");
        // The diagonal is always SOLID at 0.1 mm; only its color comes from the model.
        writeString("<hh:diagonal type=\"SOLID\" width=\"0.1 mm\" color=\"");
        writeString(borderFill.getDiagonalColor());
        writeString("\"/>");

        // The fill block depends only on the fill color. When OZ.isEmpty reports it empty, no
        // fillBrush is written at all, even if the model also marks a gradation.
        if(!OZ.isEmpty(borderFill.getFillColor())) {
            writeString("<hc:fillBrush>");

            // A gradation writes both colors into a gradation element. Otherwise the fill color
            // alone becomes the face color of a solid winBrush with a fixed black hatch color.
            if(borderFill.isGradation()) {

                // These defaults are the result for any kind the switch does not list: a LINEAR
                // gradation at angle 90 with both centers at 0, running from the fill color to the
                // gradation color. Kind 0x02, for instance, has no case and so produces exactly
                // these values.
                int gradationKind= borderFill.getGradationKind();
                int centerX = 0;
                int centerY = 0;
                int angle = 90;
                String secondColor = borderFill.getGradationColor();
                String startColor = borderFill.getFillColor();
                String endColor = secondColor;
                String gradationType = "LINEAR";

                // Map the gradient kind to gradation parameters; some kinds swap the two colors
                switch(gradationKind) {
                    case 0x01:
                        angle = 0;
                        break;
                    case 0x03:
                        centerY = 100;
                        angle = 0;
                        gradationType = "RADIAL";
                        break;
                    // Worked case: kind 0x04 swaps the colors. With fill #FF0000 and gradation
                    // color #0000FF, the output runs from #0000FF to #FF0000, with centerX 100,
                    // centerY 100, angle 135 and the type still LINEAR.
                    case 0x04:
                        startColor = secondColor;
                        endColor = borderFill.getFillColor();
                        centerX = 100;
                        centerY = 100;
                        angle = 135;
                        break;
                    case 0x05:
                        startColor = secondColor;
                        endColor = borderFill.getFillColor();
                        centerX = 50;
                        centerY = 50;
                        angle = 0;
                        break;
                    // This case sets no angle, so it keeps the default 90 while the colors are
                    // swapped.
                    case 0x06:
                        centerX = 50;
                        centerY = 0;
                        startColor = secondColor;
                        endColor = borderFill.getFillColor();
                        break;
                    case 0x07:
                        startColor = secondColor;
                        endColor = borderFill.getFillColor();
                        centerX = 50;
                        centerY = 50;
                        angle = 45;
                        break;
                    case 0x08:
                        startColor = secondColor;
                        endColor = borderFill.getFillColor();
                        centerX = 50;
                        centerY = 50;
                        angle = 135;
                        break;
                    // Kinds 0x10004, 0x10005, 0x10007 and 0x10008 set the same centers and angle
                    // as 0x04, 0x05, 0x07 and 0x08, but keep the default color order. This kind,
                    // 0x10001, does the reverse: it swaps the colors, which 0x01 leaves in place.
                    case 0x10001:
                        startColor = secondColor;
                        endColor = borderFill.getFillColor();
                        angle = 0;
                        break;
                    // Only centerX changes here, so the gradation stays LINEAR at the default
                    // angle 90 with centerY 0.
                    case 0x10002:
                        centerX = 100;
                        break;
                    // Kind 0x03 moves centerY to 100, whereas this radial kind moves centerX to
                    // 100 and leaves centerY at 0.
                    case 0x10003:
                        centerX = 100;
                        angle = 0;
                        gradationType = "RADIAL";
                        break;
                    case 0x10004:
                        centerX = 100;
                        centerY = 100;
                        angle = 135;
                        break;
                    case 0x10005:
                        centerX = 50;
                        centerY = 50;
                        angle = 0;
                        break;
                    // Assigning the fill color first and the gradation color second restates the
                    // default order. The angle is untouched and stays 90.
                    case 0x10006:
                        centerX = 50;
                        centerY = 50;
                        startColor = borderFill.getFillColor();
                        endColor = secondColor;
                        break;
                    case 0x10007:
                        centerX = 50;
                        centerY = 50;
                        angle = 45;
                        break;
                    case 0x10008:
                        centerX = 50;
                        centerY = 50;
                        angle = 135;
                        break;
                    // Unlisted kinds end up here and keep the defaults set before the switch:
                    // LINEAR, angle 90, both centers 0.
                    default:
                        break;
                }

                // The gradation element is written from the chosen values. Angle, centerX and
                // centerY pass through NumberFormatter.format, while the type and the two colors
                // are written as strings.
                writeString("<hc:gradation type=\"");
                writeString(gradationType);
                writeString("\" angle=\"");
                writeString(NumberFormatter.format(angle));
                writeString("\" centerX=\"");
                writeString(NumberFormatter.format(centerX));
                writeString("\" centerY=\"");
                writeString(NumberFormatter.format(centerY));
                // Step, color count and step center are fixed. colorNum 2 matches the two color
                // children written below.
                writeString("\" step=\"255\" colorNum=\"2\" stepCenter=\"50\" ");
                writeString("alpha=\"");
                writeString("0");
                // The hc namespace is declared again on this element, although the root already
                // declares the same prefix. Inside it the start color is written before the end
                // color, which is how the swaps in the switch take effect.
                writeString("\" " +"xmlns:hc=\"http://www.hancom.co.kr/hwpml/2011/core\"><hc:color value=\"");
                writeString(startColor);
                writeString("\"/><hc:color value=\"");
                writeString(endColor);
                writeString("\"/></hc:gradation>");
            }
            else {
                // Solid fill path: the face color is the model's fill color, while the hatch color
                // and alpha are fixed.
                writeString("<hc:winBrush faceColor=\"");
                writeString(borderFill.getFillColor());
                writeString("\" hatchColor=\"#000000\" alpha=\"0\"/>");
            }

            writeString("</hc:fillBrush>");
        }

        writeString("</hh:borderFill>");
    }

    /**
     * Writes the character-property container, then the built-in entries, then one charPr per
     * CharShape in list order.
     */
    private void writeCharProperties(ObjectList charProperties) {
        int count = charProperties.size();

        // five built-in character properties precede the document's own
        writeString("<hh:charProperties itemCnt=\"");
        // With three CharShapes in the model, itemCnt is 3 + 5 = 8: the five entries from
        // writeDefaultCharProperties plus three from the loop. The constant and the built-in block
        // must change together.
        writeString(NumberFormatter.format(count + 5));
        writeString("\">");

        // The built-ins occupy ids 0 to 4. Document shapes are written with ids taken directly
        // from getId, with no offset. For ids to stay unique, the model must number its shapes
        // from 5 upward.
        writeDefaultCharProperties();

        for (int i = 0; i < count; i++) {
            writeCharProperty((CharShape) charProperties.get(i));
        }

        writeString("</hh:charProperties>");
    }

    /**
     * Writes five fixed charPr entries with ids 0 to 4. They differ only in height (1000, 1000,
     * 900, 900, 800), in the font id they reference (1 or 0) and in ratio (100, 100, 95, 98, 100);
     * every other child is identical.
     */
    private void writeDefaultCharProperties() {
        // Id 0 is the character property of style 0 and of every outline and body style in
        // writeStyles, so its values set the default text appearance.
        writeString("<hh:charPr id=\"0\" height=\"1000\" textColor=\"#000000\" shadeColor=\"none\" useFontSpace=\"1\" useKerning=\"0\" " +
                "symMark=\"NONE\" borderFillIDRef=\"1\">");
        writeString("<hh:fontRef hangul=\"1\" latin=\"1\" hanja=\"1\" japanese=\"1\" other=\"1\" symbol=\"1\" user=\"1\"/>");
        writeString("<hh:ratio hangul=\"100\" latin=\"100\" hanja=\"100\" japanese=\"100\" other=\"100\" symbol=\"100\" user=\"100\"/>");
        writeString("<hh:spacing hangul=\"-5\" latin=\"-5\" hanja=\"-5\" japanese=\"-5\" other=\"-5\" symbol=\"-5\" user=\"-5\"/>");
        writeString("<hh:relSz hangul=\"100\" latin=\"100\" hanja=\"100\" japanese=\"100\" other=\"100\" symbol=\"100\" user=\"100\"/>");
        writeString("<hh:offset hangul=\"0\" latin=\"0\" hanja=\"0\" japanese=\"0\" other=\"0\" symbol=\"0\" user=\"0\"/>");
        writeString("<hh:underline type=\"NONE\" shape=\"SOLID\" color=\"#000000\"/>");
        writeString("<hh:strikeout shape=\"NONE\" color=\"#000000\"/>");
        writeString("<hh:outline type=\"NONE\"/>");
        writeString("<hh:shadow type=\"NONE\" color=\"#C0C0C0\" offsetX=\"10\" offsetY=\"10\"/>");
        writeString("</hh:charPr>");

        // Id 1 is referenced by style 9 (Page Number) and points every language slot at font id 0.
        writeString("<hh:charPr id=\"1\" height=\"1000\" textColor=\"#000000\" shadeColor=\"none\" useFontSpace=\"1\" useKerning=\"0\" " +
                "symMark=\"NONE\" borderFillIDRef=\"1\">");
        writeString("<hh:fontRef hangul=\"0\" latin=\"0\" hanja=\"0\" japanese=\"0\" other=\"0\" symbol=\"0\" user=\"0\"/>");
        writeString("<hh:ratio hangul=\"100\" latin=\"100\" hanja=\"100\" japanese=\"100\" other=\"100\" symbol=\"100\" user=\"100\"/>");
        writeString("<hh:spacing hangul=\"-5\" latin=\"-5\" hanja=\"-5\" japanese=\"-5\" other=\"-5\" symbol=\"-5\" user=\"-5\"/>");
        writeString("<hh:relSz hangul=\"100\" latin=\"100\" hanja=\"100\" japanese=\"100\" other=\"100\" symbol=\"100\" user=\"100\"/>");
        writeString("<hh:offset hangul=\"0\" latin=\"0\" hanja=\"0\" japanese=\"0\" other=\"0\" symbol=\"0\" user=\"0\"/>");
        writeString("<hh:underline type=\"NONE\" shape=\"SOLID\" color=\"#000000\"/>");
        writeString("<hh:strikeout shape=\"NONE\" color=\"#000000\"/>");
        writeString("<hh:outline type=\"NONE\"/>");
        writeString("<hh:shadow type=\"NONE\" color=\"#C0C0C0\" offsetX=\"10\" offsetY=\"10\"/>");
        writeString("</hh:charPr>");

        // Id 2 is used by style 11 (Footnote).
        writeString("<hh:charPr id=\"2\" height=\"900\" textColor=\"#000000\" shadeColor=\"none\" useFontSpace=\"1\" useKerning=\"0\" " +
                "symMark=\"NONE\" borderFillIDRef=\"1\">");
        writeString("<hh:fontRef hangul=\"1\" latin=\"1\" hanja=\"1\" japanese=\"1\" other=\"1\" symbol=\"1\" user=\"1\"/>");
        writeString("<hh:ratio hangul=\"95\" latin=\"95\" hanja=\"95\" japanese=\"95\" other=\"95\" symbol=\"95\" user=\"95\"/>");
        writeString("<hh:spacing hangul=\"-5\" latin=\"-5\" hanja=\"-5\" japanese=\"-5\" other=\"-5\" symbol=\"-5\" user=\"-5\"/>");
        writeString("<hh:relSz hangul=\"100\" latin=\"100\" hanja=\"100\" japanese=\"100\" other=\"100\" symbol=\"100\" user=\"100\"/>");
        writeString("<hh:offset hangul=\"0\" latin=\"0\" hanja=\"0\" japanese=\"0\" other=\"0\" symbol=\"0\" user=\"0\"/>");
        writeString("<hh:underline type=\"NONE\" shape=\"SOLID\" color=\"#000000\"/>");
        writeString("<hh:strikeout shape=\"NONE\" color=\"#000000\"/>");
        writeString("<hh:outline type=\"NONE\"/>");
        writeString("<hh:shadow type=\"NONE\" color=\"#C0C0C0\" offsetX=\"10\" offsetY=\"10\"/>");
        writeString("</hh:charPr>");

        // Id 3 is used by style 10 (Header).
        writeString("<hh:charPr id=\"3\" height=\"900\" textColor=\"#000000\" shadeColor=\"none\" useFontSpace=\"1\" useKerning=\"0\" " +
                "symMark=\"NONE\" borderFillIDRef=\"1\">");
        writeString("<hh:fontRef hangul=\"0\" latin=\"0\" hanja=\"0\" japanese=\"0\" other=\"0\" symbol=\"0\" user=\"0\"/>");
        writeString("<hh:ratio hangul=\"98\" latin=\"98\" hanja=\"98\" japanese=\"98\" other=\"98\" symbol=\"98\" user=\"98\"/>");
        writeString("<hh:spacing hangul=\"-5\" latin=\"-5\" hanja=\"-5\" japanese=\"-5\" other=\"-5\" symbol=\"-5\" user=\"-5\"/>");
        writeString("<hh:relSz hangul=\"100\" latin=\"100\" hanja=\"100\" japanese=\"100\" other=\"100\" symbol=\"100\" user=\"100\"/>");
        writeString("<hh:offset hangul=\"0\" latin=\"0\" hanja=\"0\" japanese=\"0\" other=\"0\" symbol=\"0\" user=\"0\"/>");
        writeString("<hh:underline type=\"NONE\" shape=\"SOLID\" color=\"#000000\"/>");
        writeString("<hh:strikeout shape=\"NONE\" color=\"#000000\"/>");
        writeString("<hh:outline type=\"NONE\"/>");
        writeString("<hh:shadow type=\"NONE\" color=\"#C0C0C0\" offsetX=\"10\" offsetY=\"10\"/>");
        writeString("</hh:charPr>");

        // Id 4 is not referenced by any style in writeStyles, but it still counts toward the five
        // added to itemCnt.
        writeString("<hh:charPr id=\"4\" height=\"800\" textColor=\"#000000\" shadeColor=\"none\" useFontSpace=\"1\" useKerning=\"0\" " +
                "symMark=\"NONE\" borderFillIDRef=\"1\">");
        writeString("<hh:fontRef hangul=\"1\" latin=\"1\" hanja=\"1\" japanese=\"1\" other=\"1\" symbol=\"1\" user=\"1\"/>");
        writeString("<hh:ratio hangul=\"100\" latin=\"100\" hanja=\"100\" japanese=\"100\" other=\"100\" symbol=\"100\" user=\"100\"/>");
        writeString("<hh:spacing hangul=\"-5\" latin=\"-5\" hanja=\"-5\" japanese=\"-5\" other=\"-5\" symbol=\"-5\" user=\"-5\"/>");
        writeString("<hh:relSz hangul=\"100\" latin=\"100\" hanja=\"100\" japanese=\"100\" other=\"100\" symbol=\"100\" user=\"100\"/>");
        writeString("<hh:offset hangul=\"0\" latin=\"0\" hanja=\"0\" japanese=\"0\" other=\"0\" symbol=\"0\" user=\"0\"/>");
        writeString("<hh:underline type=\"NONE\" shape=\"SOLID\" color=\"#000000\"/>");
        writeString("<hh:strikeout shape=\"NONE\" color=\"#000000\"/>");
        writeString("<hh:outline type=\"NONE\"/>");
        writeString("<hh:shadow type=\"NONE\" color=\"#C0C0C0\" offsetX=\"10\" offsetY=\"10\"/>");
        writeString("</hh:charPr>");
    }

    /**
     * Translates one CharShape into a charPr. Height, text color, the border fill reference, and
     * the per-language font references, ratios and spacings come from the model. Relative size,
     * offset, outline and shadow are fixed to the same values the built-ins use.
     */
    private void writeCharProperty( CharShape charProperty) {

        writeString("<hh:charPr id=\"");
        writeString(NumberFormatter.format(charProperty.getId()));
        writeString("\" height=\"");
        writeString(NumberFormatter.format(charProperty.getHeight()));
        writeString("\" textColor=\"");
        writeString(charProperty.getTextColor());
        // The border fill id comes from the model, so it has to name one of the border fills
        // written earlier by writeBorderFills.
        writeString("\" shadeColor=\"none\" useFontSpace=\"1\" useKerning=\"0\" symMark=\"NONE\" borderFillIDRef=\"");
        writeString(NumberFormatter.format(charProperty.getBorderFillId()));
        writeString("\">");
        // Each of the seven language slots (hangul, latin, hanja, japanese, other, symbol, user)
        // gets its own font id. Each id is expected to identify a font written by writeFont.
        writeString("<hh:fontRef hangul=\"");
        writeString(NumberFormatter.format(charProperty.getFontRefHangul()));
        writeString("\" latin=\"");
        writeString(NumberFormatter.format(charProperty.getFontRefLatin()));
        writeString("\" hanja=\"");
        writeString(NumberFormatter.format(charProperty.getFontRefHanja()));
        writeString("\" japanese=\"");
        writeString(NumberFormatter.format(charProperty.getFontRefJapanese()));
        writeString("\" other=\"");
        writeString(NumberFormatter.format(charProperty.getFontRefOther()));
        writeString("\" symbol=\"");
        writeString(NumberFormatter.format(charProperty.getFontRefSymbol()));
        writeString("\" user=\"");
        writeString(NumberFormatter.format(charProperty.getFontRefUser()));
        writeString("\"/>");
        // Ratio and spacing use the same seven-slot layout as fontRef, with each slot read from
        // its own getter. A shape can, for example, narrow latin text to 90 while leaving hangul
        // at 100.
        writeString("<hh:ratio hangul=\"");
        writeString(NumberFormatter.format(charProperty.getRatioHangul()));
        writeString("\" latin=\"");
        writeString(NumberFormatter.format(charProperty.getRatioLatin()));
        writeString("\" hanja=\"");
        writeString(NumberFormatter.format(charProperty.getRatioHanja()));
        writeString("\" japanese=\"");
        writeString(NumberFormatter.format(charProperty.getRatioJapanese()));
        writeString("\" other=\"");
        writeString(NumberFormatter.format(charProperty.getRatioOther()));
        writeString("\" symbol=\"");
        writeString(NumberFormatter.format(charProperty.getRatioSymbol()));
        writeString("\" user=\"");
        writeString(NumberFormatter.format(charProperty.getRatioUser()));
        writeString("\"/>");
        writeString("<hh:spacing hangul=\"");
        writeString(NumberFormatter.format(charProperty.getSpacingHangul()));
        writeString("\" latin=\"");
        writeString(NumberFormatter.format(charProperty.getSpacingLatin()));
        writeString("\" hanja=\"");
        writeString(NumberFormatter.format(charProperty.getSpacingHanja()));
        writeString("\" japanese=\"");
        writeString(NumberFormatter.format(charProperty.getSpacingJapanese()));
        writeString("\" other=\"");
        writeString(NumberFormatter.format(charProperty.getSpacingOther()));
        writeString("\" symbol=\"");
        writeString(NumberFormatter.format(charProperty.getSpacingSymbol()));
        writeString("\" user=\"");
        writeString(NumberFormatter.format(charProperty.getSpacingUser()));
        writeString("\"/>");

        // Relative size and offset are not taken from the model: every document character property
        // gets 100 and 0 in all slots.
        writeString("<hh:relSz hangul=\"100\" latin=\"100\" hanja=\"100\" japanese=\"100\" other=\"100\" symbol=\"100\" user=\"100\"/>");
        writeString("<hh:offset hangul=\"0\" latin=\"0\" hanja=\"0\" japanese=\"0\" other=\"0\" symbol=\"0\" user=\"0\"/>");

        // Italic and bold are empty marker elements, written only when set, and placed after
        // offset and before underline. A shape that is neither gets no element for them at all.
        if (charProperty.isItalic()) {
            writeString("<hh:italic/>");
        }

        if (charProperty.isBold()) {
            writeString("<hh:bold/>");
        }

        // Underline and strikeout are always written and differ only in type or shape: BOTTOM
        // versus NONE for underline, SOLID versus NONE for strikeout. Both use a fixed black color
        // whatever the text color.
        if (charProperty.isUnderline()) {
            writeString("<hh:underline type=\"BOTTOM\" shape=\"SOLID\" color=\"#000000\"/>");
        }
        else {
            writeString("<hh:underline type=\"NONE\" shape=\"SOLID\" color=\"#000000\"/>");
        }

        if (charProperty.isStrikeout()) {
            writeString("<hh:strikeout shape=\"SOLID\" color=\"#000000\"/>");
        }
        else {
            writeString("<hh:strikeout shape=\"NONE\" color=\"#000000\"/>");
        }

        writeString("<hh:outline type=\"NONE\"/>");
        writeString("<hh:shadow type=\"NONE\" color=\"#C0C0C0\" offsetX=\"10\" offsetY=\"10\"/>");

        writeString("</hh:charPr>");
    }

    /**
     * Writes four fixed tab properties. Ids 0, 1 and 2 toggle the two auto-tab flags and are used
     * by the built-in paragraph properties. Id 3 carries one explicit tab item, and every document
     * paragraph property references it through tabPrIDRef 3. The itemCnt of 4 must track the
     * number of tabPr elements here.
     */
    private void writeTabProperties() {
        writeString("<hh:tabProperties itemCnt=\"4\"><hh:tabPr id=\"0\" autoTabLeft=\"0\" autoTabRight=\"0\"/>");
        writeString("<hh:tabPr id=\"1\" autoTabLeft=\"1\" autoTabRight=\"0\"/>");
        writeString("<hh:tabPr id=\"2\" autoTabLeft=\"0\" autoTabRight=\"1\"/>");
        writeString("<hh:tabPr id=\"3\" autoTabLeft=\"0\" autoTabRight=\"0\">");
        // The case branch is tied to the HwpUnitChar namespace and gives the tab item an explicit
        // HWPUNIT unit. The default branch carries the same item without the unit attribute.
        writeString("<hp:switch><hp:case hp:required-namespace=\"http://www.hancom.co.kr/hwpml/2016/HwpUnitChar\">");
        writeString("<hh:tabItem pos=\"0\" type=\"LEFT\" leader=\"NONE\" unit=\"HWPUNIT\"/>");
        writeString("</hp:case>");
        writeString("<hp:default>");
        writeString("<hh:tabItem pos=\"0\" type=\"LEFT\" leader=\"NONE\"/>");
        writeString("</hp:default>");
        writeString("</hp:switch>");
        writeString("</hh:tabPr>");
        writeString("</hh:tabProperties>");
    }
    /**
     * Writes one fixed numbering, id 1, with ten paraHead levels. Levels 1 to 7 carry element text
     * such as ^1. or (^5), while levels 8 to 10 are written as empty elements. All levels share
     * the same charPrIDRef value.
     */
    private void writeNumberings() {

        writeString("<hh:numberings itemCnt=\"1\">");

        writeString("<hh:numbering id=\"1\" start=\"0\">");
        // Number formats alternate between DIGIT and HANGUL_SYLLABLE across levels 1 to 6. Level 7
        // switches to CIRCLED_DIGIT and is the only level with checkable 1.
        writeString("<hh:paraHead start=\"1\" level=\"1\" align=\"LEFT\" useInstWidth=\"0\" autoIndent=\"1\" widthAdjust=\"0\" textOffsetType=\"PERCENT\" textOffset=\"50\" numFormat=\"DIGIT\" charPrIDRef=\"4294967295\" checkable=\"0\">^1.</hh:paraHead>");
        writeString("<hh:paraHead start=\"1\" level=\"2\" align=\"LEFT\" useInstWidth=\"0\" autoIndent=\"1\" widthAdjust=\"0\" textOffsetType=\"PERCENT\" textOffset=\"50\" numFormat=\"HANGUL_SYLLABLE\" charPrIDRef=\"4294967295\" checkable=\"0\">^2.</hh:paraHead>");
        writeString("<hh:paraHead start=\"1\" level=\"3\" align=\"LEFT\" useInstWidth=\"0\" autoIndent=\"1\" widthAdjust=\"0\" textOffsetType=\"PERCENT\" textOffset=\"50\" numFormat=\"DIGIT\" charPrIDRef=\"4294967295\" checkable=\"0\">^3)</hh:paraHead>");
        writeString("<hh:paraHead start=\"1\" level=\"4\" align=\"LEFT\" useInstWidth=\"0\" autoIndent=\"1\" widthAdjust=\"0\" textOffsetType=\"PERCENT\" textOffset=\"50\" numFormat=\"HANGUL_SYLLABLE\" charPrIDRef=\"4294967295\" checkable=\"0\">^4)</hh:paraHead>");
        writeString("<hh:paraHead start=\"1\" level=\"5\" align=\"LEFT\" useInstWidth=\"0\" autoIndent=\"1\" widthAdjust=\"0\" textOffsetType=\"PERCENT\" textOffset=\"50\" numFormat=\"DIGIT\" charPrIDRef=\"4294967295\" checkable=\"0\">(^5)</hh:paraHead>");
        writeString("<hh:paraHead start=\"1\" level=\"6\" align=\"LEFT\" useInstWidth=\"0\" autoIndent=\"1\" widthAdjust=\"0\" textOffsetType=\"PERCENT\" textOffset=\"50\" numFormat=\"HANGUL_SYLLABLE\" charPrIDRef=\"4294967295\" checkable=\"0\">(^6)</hh:paraHead>");
        writeString("<hh:paraHead start=\"1\" level=\"7\" align=\"LEFT\" useInstWidth=\"0\" autoIndent=\"1\" widthAdjust=\"0\" textOffsetType=\"PERCENT\" textOffset=\"50\" numFormat=\"CIRCLED_DIGIT\" charPrIDRef=\"4294967295\" checkable=\"1\">^7</hh:paraHead>");
        writeString("<hh:paraHead start=\"1\" level=\"8\" align=\"LEFT\" useInstWidth=\"0\" autoIndent=\"1\" widthAdjust=\"0\" textOffsetType=\"PERCENT\" textOffset=\"50\" numFormat=\"DIGIT\" charPrIDRef=\"4294967295\" checkable=\"0\"/>");
        writeString("<hh:paraHead start=\"1\" level=\"9\" align=\"LEFT\" useInstWidth=\"0\" autoIndent=\"1\" widthAdjust=\"0\" textOffsetType=\"PERCENT\" textOffset=\"50\" numFormat=\"DIGIT\" charPrIDRef=\"4294967295\" checkable=\"0\"/>");
        writeString("<hh:paraHead start=\"1\" level=\"10\" align=\"LEFT\" useInstWidth=\"0\" autoIndent=\"1\" widthAdjust=\"0\" textOffsetType=\"PERCENT\" textOffset=\"50\" numFormat=\"DIGIT\" charPrIDRef=\"4294967295\" checkable=\"0\"/>");
        writeString("</hh:numbering>");

        writeString("</hh:numberings>");
    }

    /**
     * Writes the paragraph-property container: the built-in block first, then one paraPr per
     * ParaShape in list order.
     */
    private void writeParaProperties(ObjectList paraProperties) {
        int count = paraProperties.size();

        // eleven built-in paragraph properties precede the document's own
        writeString("<hh:paraProperties itemCnt=\"");
        // For two ParaShapes, itemCnt becomes 2 + 11 = 13. As with the character properties, the
        // added constant must equal the number of paraPr entries in writeDefaultParaProperties.
        writeString(NumberFormatter.format(count + 11));
        writeString("\">");

        // Built-ins take ids 0 to 10, and document ids are written unchanged from getId. The
        // model's paragraph shapes therefore need ids from 11 upward to avoid clashing.
        writeDefaultParaProperties();

        for (int i = 0; i < count; i++) {
            writeParaProperty((ParaShape) paraProperties.get(i));
        }

        writeString("</hh:paraProperties>");
    }

    /**
     * Writes eleven fixed paraPr entries, ids 0 to 10, each with the same child sequence as
     * writeParaProperty: align, heading, breakSetting, autoSpacing, a switch holding margin and
     * lineSpacing, and border. These entries are the targets of paraPrIDRef in writeStyles.
     */
    private void writeDefaultParaProperties() {

        // Id 0 backs style 0 (Normal) and style 9 (Page Number). It is justified, with no heading,
        // zero margins and 160 percent line spacing in both switch branches.
        writeString("<hh:paraPr id=\"0\" tabPrIDRef=\"0\" condense=\"0\" fontLineHeight=\"0\" snapToGrid=\"1\" suppressLineNumbers=\"0\" checked=\"0\">");
        writeString("<hh:align horizontal=\"JUSTIFY\" vertical=\"BASELINE\"/>");
        writeString("<hh:heading type=\"NONE\" idRef=\"0\" level=\"0\"/>");
        writeString("<hh:breakSetting breakLatinWord=\"KEEP_WORD\" breakNonLatinWord=\"KEEP_WORD\" widowOrphan=\"0\" keepWithNext=\"0\" keepLines=\"0\" pageBreakBefore=\"0\" lineWrap=\"BREAK\"/>");
        writeString("<hh:autoSpacing eAsianEng=\"0\" eAsianNum=\"0\"/>");
        // The built-in entries use PERCENT line spacing, and the value is the same in the case and
        // default branches. Only some HWPUNIT margins differ between branches, as ids 1 and 9
        // show.
        writeString("<hp:switch><hp:case hp:required-namespace=\"http://www.hancom.co.kr/hwpml/2016/HwpUnitChar\">");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"160\" unit=\"HWPUNIT\"/>");
        writeString("</hp:case>");
        writeString("<hp:default>");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"160\" unit=\"HWPUNIT\"/>");
        writeString("</hp:default>");
        writeString("</hp:switch>");
        // Every built-in and document paragraph property points its border at borderFillIDRef 1.
        writeString("<hh:border borderFillIDRef=\"1\" offsetLeft=\"0\" offsetRight=\"0\" offsetTop=\"0\" offsetBottom=\"0\" connect=\"0\" ignoreMargin=\"0\"/>");
        writeString("</hh:paraPr>");

        // Id 1 backs style 11 (Footnote). It has a negative intent and 130 percent spacing. The
        // case branch holds -1312 and the default branch -2624, the same halving that
        // writeParaProperty applies to model values.
        writeString("<hh:paraPr id=\"1\" tabPrIDRef=\"1\" condense=\"0\" fontLineHeight=\"0\" snapToGrid=\"1\" suppressLineNumbers=\"0\" checked=\"0\">");
        writeString("<hh:align horizontal=\"JUSTIFY\" vertical=\"BASELINE\"/>");
        writeString("<hh:heading type=\"NONE\" idRef=\"0\" level=\"0\"/>");
        writeString("<hh:breakSetting breakLatinWord=\"KEEP_WORD\" breakNonLatinWord=\"KEEP_WORD\" widowOrphan=\"0\" keepWithNext=\"0\" keepLines=\"0\" pageBreakBefore=\"0\" lineWrap=\"BREAK\"/>");
        writeString("<hh:autoSpacing eAsianEng=\"0\" eAsianNum=\"0\"/>");
        writeString("<hp:switch>");
        writeString("<hp:case hp:required-namespace=\"http://www.hancom.co.kr/hwpml/2016/HwpUnitChar\">");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"-1312\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"130\" unit=\"HWPUNIT\"/>");
        writeString("</hp:case>");
        writeString("<hp:default>");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"-2624\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"130\" unit=\"HWPUNIT\"/>");
        writeString("</hp:default>");
        writeString("</hp:switch>");
        writeString("<hh:border borderFillIDRef=\"1\" offsetLeft=\"0\" offsetRight=\"0\" offsetTop=\"0\" offsetBottom=\"0\" connect=\"0\" ignoreMargin=\"0\"/>");
        writeString("</hh:paraPr>");

        // Ids 2 to 8 back the Outline 1 to 7 styles. Each uses heading type OUTLINE with idRef 0
        // and a level equal to its id minus 2, so id 2 is level 0 and id 8 is level 6. Among them
        // only id 2 has condense 20. tabPrIDRef alternates between 0 and 1, except that ids 7 and
        // 8 both use 1.
        writeString("<hh:paraPr id=\"2\" tabPrIDRef=\"0\" condense=\"20\" fontLineHeight=\"0\" snapToGrid=\"1\" suppressLineNumbers=\"0\" checked=\"0\">");
        writeString("<hh:align horizontal=\"JUSTIFY\" vertical=\"BASELINE\"/>");
        writeString("<hh:heading type=\"OUTLINE\" idRef=\"0\" level=\"0\"/>");
        writeString("<hh:breakSetting breakLatinWord=\"KEEP_WORD\" breakNonLatinWord=\"KEEP_WORD\" widowOrphan=\"0\" keepWithNext=\"0\" keepLines=\"0\" pageBreakBefore=\"0\" lineWrap=\"BREAK\"/>");
        writeString("<hh:autoSpacing eAsianEng=\"0\" eAsianNum=\"0\"/>");
        writeString("<hp:switch>");
        writeString("<hp:case hp:required-namespace=\"http://www.hancom.co.kr/hwpml/2016/HwpUnitChar\">");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"160\" unit=\"HWPUNIT\"/>");
        writeString("</hp:case>");
        writeString("<hp:default>");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"160\" unit=\"HWPUNIT\"/>");
        writeString("</hp:default>");
        writeString("</hp:switch>");
        writeString("<hh:border borderFillIDRef=\"1\" offsetLeft=\"0\" offsetRight=\"0\" offsetTop=\"0\" offsetBottom=\"0\" connect=\"0\" ignoreMargin=\"0\"/>");
        writeString("</hh:paraPr>");

        writeString("<hh:paraPr id=\"3\" tabPrIDRef=\"1\" condense=\"0\" fontLineHeight=\"0\" snapToGrid=\"1\" suppressLineNumbers=\"0\" checked=\"0\">");
        writeString("<hh:align horizontal=\"JUSTIFY\" vertical=\"BASELINE\"/>");
        writeString("<hh:heading type=\"OUTLINE\" idRef=\"0\" level=\"1\"/>");
        writeString("<hh:breakSetting breakLatinWord=\"KEEP_WORD\" breakNonLatinWord=\"KEEP_WORD\" widowOrphan=\"0\" keepWithNext=\"0\" keepLines=\"0\" pageBreakBefore=\"0\" lineWrap=\"BREAK\"/>");
        writeString("<hh:autoSpacing eAsianEng=\"0\" eAsianNum=\"0\"/>");
        writeString("<hp:switch>");
        writeString("<hp:case hp:required-namespace=\"http://www.hancom.co.kr/hwpml/2016/HwpUnitChar\">");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"160\" unit=\"HWPUNIT\"/>");
        writeString("</hp:case>");
        writeString("<hp:default>");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"160\" unit=\"HWPUNIT\"/>");
        writeString("</hp:default>");
        writeString("</hp:switch>");
        writeString("<hh:border borderFillIDRef=\"1\" offsetLeft=\"0\" offsetRight=\"0\" offsetTop=\"0\" offsetBottom=\"0\" connect=\"0\" ignoreMargin=\"0\"/>");
        writeString("</hh:paraPr>");

        writeString("<hh:paraPr id=\"4\" tabPrIDRef=\"0\" condense=\"0\" fontLineHeight=\"0\" snapToGrid=\"1\" suppressLineNumbers=\"0\" checked=\"0\">");
        writeString("<hh:align horizontal=\"JUSTIFY\" vertical=\"BASELINE\"/>");
        writeString("<hh:heading type=\"OUTLINE\" idRef=\"0\" level=\"2\"/>");
        writeString("<hh:breakSetting breakLatinWord=\"KEEP_WORD\" breakNonLatinWord=\"KEEP_WORD\" widowOrphan=\"0\" keepWithNext=\"0\" keepLines=\"0\" pageBreakBefore=\"0\" lineWrap=\"BREAK\"/>");
        writeString("<hh:autoSpacing eAsianEng=\"0\" eAsianNum=\"0\"/>");
        writeString("<hp:switch>");
        writeString("<hp:case hp:required-namespace=\"http://www.hancom.co.kr/hwpml/2016/HwpUnitChar\">");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"160\" unit=\"HWPUNIT\"/>");
        writeString("</hp:case>");
        writeString("<hp:default>");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"160\" unit=\"HWPUNIT\"/>");
        writeString("</hp:default>");
        writeString("</hp:switch>");
        writeString("<hh:border borderFillIDRef=\"1\" offsetLeft=\"0\" offsetRight=\"0\" offsetTop=\"0\" offsetBottom=\"0\" connect=\"0\" ignoreMargin=\"0\"/>");
        writeString("</hh:paraPr>");

        writeString("<hh:paraPr id=\"5\" tabPrIDRef=\"1\" condense=\"0\" fontLineHeight=\"0\" snapToGrid=\"1\" suppressLineNumbers=\"0\" checked=\"0\">");
        writeString("<hh:align horizontal=\"JUSTIFY\" vertical=\"BASELINE\"/>");
        writeString("<hh:heading type=\"OUTLINE\" idRef=\"0\" level=\"3\"/>");
        writeString("<hh:breakSetting breakLatinWord=\"KEEP_WORD\" breakNonLatinWord=\"KEEP_WORD\" widowOrphan=\"0\" keepWithNext=\"0\" keepLines=\"0\" pageBreakBefore=\"0\" lineWrap=\"BREAK\"/>");
        writeString("<hh:autoSpacing eAsianEng=\"0\" eAsianNum=\"0\"/>");
        writeString("<hp:switch>");
        writeString("<hp:case hp:required-namespace=\"http://www.hancom.co.kr/hwpml/2016/HwpUnitChar\">");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"160\" unit=\"HWPUNIT\"/>");
        writeString("</hp:case>");
        writeString("<hp:default>");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"160\" unit=\"HWPUNIT\"/>");
        writeString("</hp:default>");
        writeString("</hp:switch>");
        writeString("<hh:border borderFillIDRef=\"1\" offsetLeft=\"0\" offsetRight=\"0\" offsetTop=\"0\" offsetBottom=\"0\" connect=\"0\" ignoreMargin=\"0\"/>");
        writeString("</hh:paraPr>");

        writeString("<hh:paraPr id=\"6\" tabPrIDRef=\"0\" condense=\"0\" fontLineHeight=\"0\" snapToGrid=\"1\" suppressLineNumbers=\"0\" checked=\"0\">");
        writeString("<hh:align horizontal=\"JUSTIFY\" vertical=\"BASELINE\"/>");
        writeString("<hh:heading type=\"OUTLINE\" idRef=\"0\" level=\"4\"/>");
        writeString("<hh:breakSetting breakLatinWord=\"KEEP_WORD\" breakNonLatinWord=\"KEEP_WORD\" widowOrphan=\"0\" keepWithNext=\"0\" keepLines=\"0\" pageBreakBefore=\"0\" lineWrap=\"BREAK\"/>");
        writeString("<hh:autoSpacing eAsianEng=\"0\" eAsianNum=\"0\"/>");
        writeString("<hp:switch>");
        writeString("<hp:case hp:required-namespace=\"http://www.hancom.co.kr/hwpml/2016/HwpUnitChar\">");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"160\" unit=\"HWPUNIT\"/>");
        writeString("</hp:case>");
        writeString("<hp:default>");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"160\" unit=\"HWPUNIT\"/>");
        writeString("</hp:default>");
        writeString("</hp:switch>");
        writeString("<hh:border borderFillIDRef=\"1\" offsetLeft=\"0\" offsetRight=\"0\" offsetTop=\"0\" offsetBottom=\"0\" connect=\"0\" ignoreMargin=\"0\"/>");
        writeString("</hh:paraPr>");

        writeString("<hh:paraPr id=\"7\" tabPrIDRef=\"1\" condense=\"0\" fontLineHeight=\"0\" snapToGrid=\"1\" suppressLineNumbers=\"0\" checked=\"0\">");
        writeString("<hh:align horizontal=\"JUSTIFY\" vertical=\"BASELINE\"/>");
        writeString("<hh:heading type=\"OUTLINE\" idRef=\"0\" level=\"5\"/>");
        writeString("<hh:breakSetting breakLatinWord=\"KEEP_WORD\" breakNonLatinWord=\"KEEP_WORD\" widowOrphan=\"0\" keepWithNext=\"0\" keepLines=\"0\" pageBreakBefore=\"0\" lineWrap=\"BREAK\"/>");
        writeString("<hh:autoSpacing eAsianEng=\"0\" eAsianNum=\"0\"/>");
        writeString("<hp:switch>");
        writeString("<hp:case hp:required-namespace=\"http://www.hancom.co.kr/hwpml/2016/HwpUnitChar\">");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"160\" unit=\"HWPUNIT\"/>");
        writeString("</hp:case>");
        writeString("<hp:default>");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"160\" unit=\"HWPUNIT\"/>");
        writeString("</hp:default>");
        writeString("</hp:switch>");
        writeString("<hh:border borderFillIDRef=\"1\" offsetLeft=\"0\" offsetRight=\"0\" offsetTop=\"0\" offsetBottom=\"0\" connect=\"0\" ignoreMargin=\"0\"/>");
        writeString("</hh:paraPr>");

        writeString("<hh:paraPr id=\"8\" tabPrIDRef=\"1\" condense=\"0\" fontLineHeight=\"0\" snapToGrid=\"1\" suppressLineNumbers=\"0\" checked=\"0\">");
        writeString("<hh:align horizontal=\"JUSTIFY\" vertical=\"BASELINE\"/>");
        writeString("<hh:heading type=\"OUTLINE\" idRef=\"0\" level=\"6\"/>");
        writeString("<hh:breakSetting breakLatinWord=\"KEEP_WORD\" breakNonLatinWord=\"KEEP_WORD\" widowOrphan=\"0\" keepWithNext=\"0\" keepLines=\"0\" pageBreakBefore=\"0\" lineWrap=\"BREAK\"/>");
        writeString("<hh:autoSpacing eAsianEng=\"0\" eAsianNum=\"0\"/>");
        writeString("<hp:switch>");
        writeString("<hp:case hp:required-namespace=\"http://www.hancom.co.kr/hwpml/2016/HwpUnitChar\">");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"160\" unit=\"HWPUNIT\"/>");
        writeString("</hp:case>");
        writeString("<hp:default>");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"160\" unit=\"HWPUNIT\"/>");
        writeString("</hp:default>");
        writeString("</hp:switch>");
        writeString("<hh:border borderFillIDRef=\"1\" offsetLeft=\"0\" offsetRight=\"0\" offsetTop=\"0\" offsetBottom=\"0\" connect=\"0\" ignoreMargin=\"0\"/>");
        writeString("</hh:paraPr>");

        // Id 9 backs style 1 (Body): no heading, condense 20, and a left margin of 1500 in the
        // case branch against 3000 in the default branch.
        writeString("<hh:paraPr id=\"9\" tabPrIDRef=\"0\" condense=\"20\" fontLineHeight=\"0\" snapToGrid=\"1\" suppressLineNumbers=\"0\" checked=\"0\">");
        writeString("<hh:align horizontal=\"JUSTIFY\" vertical=\"BASELINE\"/>");
        writeString("<hh:heading type=\"NONE\" idRef=\"0\" level=\"0\"/>");
        writeString("<hh:breakSetting breakLatinWord=\"KEEP_WORD\" breakNonLatinWord=\"KEEP_WORD\" widowOrphan=\"0\" keepWithNext=\"0\" keepLines=\"0\" pageBreakBefore=\"0\" lineWrap=\"BREAK\"/>");
        writeString("<hh:autoSpacing eAsianEng=\"0\" eAsianNum=\"0\"/>");
        writeString("<hp:switch>");
        writeString("<hp:case hp:required-namespace=\"http://www.hancom.co.kr/hwpml/2016/HwpUnitChar\">");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"1500\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"160\" unit=\"HWPUNIT\"/>");
        writeString("</hp:case>");
        writeString("<hp:default>");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"3000\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"160\" unit=\"HWPUNIT\"/>");
        writeString("</hp:default>");
        writeString("</hp:switch>");
        writeString("<hh:border borderFillIDRef=\"1\" offsetLeft=\"0\" offsetRight=\"0\" offsetTop=\"0\" offsetBottom=\"0\" connect=\"0\" ignoreMargin=\"0\"/>");
        writeString("</hh:paraPr>");

        // Id 10 backs style 10 (Header). It uses tab property 2, lets non-Latin words break with
        // BREAK_WORD and has 150 percent line spacing.
        writeString("<hh:paraPr id=\"10\" tabPrIDRef=\"2\" condense=\"0\" fontLineHeight=\"0\" snapToGrid=\"1\" suppressLineNumbers=\"0\" checked=\"0\">");
        writeString("<hh:align horizontal=\"JUSTIFY\" vertical=\"BASELINE\"/>");
        writeString("<hh:heading type=\"NONE\" idRef=\"0\" level=\"0\"/>");
        writeString("<hh:breakSetting breakLatinWord=\"KEEP_WORD\" breakNonLatinWord=\"BREAK_WORD\" widowOrphan=\"0\" keepWithNext=\"0\" keepLines=\"0\" pageBreakBefore=\"0\" lineWrap=\"BREAK\"/>");
        writeString("<hh:autoSpacing eAsianEng=\"0\" eAsianNum=\"0\"/>");
        writeString("<hp:switch>");
        writeString("<hp:case hp:required-namespace=\"http://www.hancom.co.kr/hwpml/2016/HwpUnitChar\">");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"150\" unit=\"HWPUNIT\"/>");
        writeString("</hp:case>");
        writeString("<hp:default>");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");
        writeString("<hh:lineSpacing type=\"PERCENT\" value=\"150\" unit=\"HWPUNIT\"/>");
        writeString("</hp:default>");
        writeString("</hp:switch>");
        writeString("<hh:border borderFillIDRef=\"1\" offsetLeft=\"0\" offsetRight=\"0\" offsetTop=\"0\" offsetBottom=\"0\" connect=\"0\" ignoreMargin=\"0\"/>");
        writeString("</hh:paraPr>");
    }

    /**
     * Translates one ParaShape into a paraPr. Only the id, horizontal alignment, indent, left and
     * right margins and line spacing come from the model. Everything else is fixed, including
     * tabPrIDRef 3, no heading, BREAK_WORD for non-Latin text and zero space before and after.
     */
    private void writeParaProperty(ParaShape paraProperty) {

        writeString("<hh:paraPr id=\"");
        writeString(NumberFormatter.format(paraProperty.getId()));
        writeString("\" tabPrIDRef=\"3\" condense=\"0\" fontLineHeight=\"0\" snapToGrid=\"1\" suppressLineNumbers=\"0\" checked=\"0\">");
        writeString("<hh:align horizontal=\"");
        // The alignment string is written as getAlign returns it. It has to be one of the
        // horizontal alignment names the format accepts, such as the JUSTIFY used by the
        // built-ins.
        writeString(paraProperty.getAlign());
        writeString("\" vertical=\"BASELINE\"/>");
        writeString("<hh:heading type=\"NONE\" idRef=\"0\" level=\"0\"/>");
        writeString("<hh:breakSetting breakLatinWord=\"KEEP_WORD\" breakNonLatinWord=\"BREAK_WORD\" widowOrphan=\"0\" keepWithNext=\"0\" keepLines=\"0\" pageBreakBefore=\"0\" lineWrap=\"BREAK\"/>");
        writeString("<hh:autoSpacing eAsianEng=\"0\" eAsianNum=\"0\"/>");
        writeString("<hp:switch>");
        writeString("<hp:case hp:required-namespace=\"http://www.hancom.co.kr/hwpml/2016/HwpUnitChar\">");

        // the HwpUnitChar case gets half of the default values
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"");
        // Worked example: an indent of 2000, a left margin of 600 and a line spacing of 1000 give
        // 1000, 300 and 500 in this branch, and 2000, 600 and 1000 in the default branch below.
        writeString(NumberFormatter.format(paraProperty.getIndent() / 2));
        writeString("\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"");
        writeString(NumberFormatter.format(paraProperty.getLeftMargin() / 2));
        writeString("\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"");
        writeString(NumberFormatter.format(paraProperty.getRightMargin() / 2));
        writeString("\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");

        // Document paragraphs use FIXED line spacing, unlike the PERCENT spacing of the built-ins.
        // The value is therefore an absolute amount and is halved here along with the margins.
        writeString("<hh:lineSpacing type=\"FIXED\" value=\"");
        writeString(NumberFormatter.format(paraProperty.getLineSpacing() / 2));
        writeString("\" unit=\"HWPUNIT\"/>");

        writeString("</hp:case>");
        // The default branch carries the model values unchanged.
        writeString("<hp:default>");
        writeString("<hh:margin>");
        writeString("<hc:intent value=\"");
        writeString(NumberFormatter.format(paraProperty.getIndent()));
        writeString("\" unit=\"HWPUNIT\"/>");
        writeString("<hc:left value=\"");
        writeString(NumberFormatter.format(paraProperty.getLeftMargin()));
        writeString("\" unit=\"HWPUNIT\"/>");
        writeString("<hc:right value=\"");
        writeString(NumberFormatter.format(paraProperty.getRightMargin()));
        writeString("\" unit=\"HWPUNIT\"/>");
        writeString("<hc:prev value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("<hc:next value=\"0\" unit=\"HWPUNIT\"/>");
        writeString("</hh:margin>");

        writeString("<hh:lineSpacing type=\"FIXED\" value=\"");
        writeString(NumberFormatter.format(paraProperty.getLineSpacing()));
        writeString("\" unit=\"HWPUNIT\"/>");

        writeString("</hp:default>");
        writeString("</hp:switch>");
        writeString("<hh:border borderFillIDRef=\"1\" offsetLeft=\"0\" offsetRight=\"0\" offsetTop=\"0\" offsetBottom=\"0\" connect=\"0\" ignoreMargin=\"0\"/>");
        writeString("</hh:paraPr>");
    }

    /**
     * Writes twelve fixed paragraph styles, ids 0 to 11, each naming itself as its next style.
     * They reference only built-in ids: paragraph properties 0 to 10 and character properties 0 to
     * 3. No document shape is attached to a style here. The itemCnt of 12 must match the number of
     * style elements.
     */
    private void writeStyles() {
        writeString("<hh:styles itemCnt=\"12\">");
        // Every style is written with the same langID and lockForm 0; the name and engName
        // attributes are fixed text.
        writeString("<hh:style id=\"0\" type=\"PARA\" name=\"바탕글\" engName=\"Normal\" paraPrIDRef=\"0\" charPrIDRef=\"0\" nextStyleIDRef=\"0\" langID=\"1042\" lockForm=\"0\"/>");
        writeString("<hh:style id=\"1\" type=\"PARA\" name=\"본문\" engName=\"Body\" paraPrIDRef=\"9\" charPrIDRef=\"0\" nextStyleIDRef=\"1\" langID=\"1042\" lockForm=\"0\"/>");
        // Outline 1 to 7 map to paragraph properties 2 to 8, which hold outline heading levels 0
        // to 6.
        writeString("<hh:style id=\"2\" type=\"PARA\" name=\"개요 1\" engName=\"Outline 1\" paraPrIDRef=\"2\" charPrIDRef=\"0\" nextStyleIDRef=\"2\" langID=\"1042\" lockForm=\"0\"/>");
        writeString("<hh:style id=\"3\" type=\"PARA\" name=\"개요 2\" engName=\"Outline 2\" paraPrIDRef=\"3\" charPrIDRef=\"0\" nextStyleIDRef=\"3\" langID=\"1042\" lockForm=\"0\"/>");
        writeString("<hh:style id=\"4\" type=\"PARA\" name=\"개요 3\" engName=\"Outline 3\" paraPrIDRef=\"4\" charPrIDRef=\"0\" nextStyleIDRef=\"4\" langID=\"1042\" lockForm=\"0\"/>");
        writeString("<hh:style id=\"5\" type=\"PARA\" name=\"개요 4\" engName=\"Outline 4\" paraPrIDRef=\"5\" charPrIDRef=\"0\" nextStyleIDRef=\"5\" langID=\"1042\" lockForm=\"0\"/>");
        writeString("<hh:style id=\"6\" type=\"PARA\" name=\"개요 5\" engName=\"Outline 5\" paraPrIDRef=\"6\" charPrIDRef=\"0\" nextStyleIDRef=\"6\" langID=\"1042\" lockForm=\"0\"/>");
        writeString("<hh:style id=\"7\" type=\"PARA\" name=\"개요 6\" engName=\"Outline 6\" paraPrIDRef=\"7\" charPrIDRef=\"0\" nextStyleIDRef=\"7\" langID=\"1042\" lockForm=\"0\"/>");
        writeString("<hh:style id=\"8\" type=\"PARA\" name=\"개요 7\" engName=\"Outline 7\" paraPrIDRef=\"8\" charPrIDRef=\"0\" nextStyleIDRef=\"8\" langID=\"1042\" lockForm=\"0\"/>");
        // Page Number reuses paragraph property 0 with character property 1; Header uses 10 and 3;
        // Footnote uses 1 and 2.
        writeString("<hh:style id=\"9\" type=\"PARA\" name=\"쪽 번호\" engName=\"Page Number\" paraPrIDRef=\"0\" charPrIDRef=\"1\" nextStyleIDRef=\"9\" langID=\"1042\" lockForm=\"0\"/>");
        writeString("<hh:style id=\"10\" type=\"PARA\" name=\"머리말\" engName=\"Header\" paraPrIDRef=\"10\" charPrIDRef=\"3\" nextStyleIDRef=\"10\" langID=\"1042\" lockForm=\"0\"/>");
        writeString("<hh:style id=\"11\" type=\"PARA\" name=\"각주\" engName=\"Footnote\" paraPrIDRef=\"1\" charPrIDRef=\"2\" nextStyleIDRef=\"11\" langID=\"1042\" lockForm=\"0\"/>");
        writeString("</hh:styles>");
    }
}
