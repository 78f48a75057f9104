/*
 * Turns a RectShape into one hp:rect element by appending string fragments to the output through
 * writeString in a fixed order. writeRect writes the size, rotation and rendering data, then the
 * outline, an optional fill and the shadow. Next come the text box content when the shape has
 * text, then the corner points, size and paper position. writeParagraphs writes the paragraph list
 * of a text box and is public, so it can also be called on its own. Values go into the markup as
 * they are stored.
 */
package oz.export.hwpml2;

import oz.ObjectList;
import oz.export.hwpml.model.RectShape;
import oz.export.hwpml.model.TableRow;
import oz.export.hwpml.model.TextRun;
import oz.export.stream.BinaryStream;
import oz.viewer.util.NumberFormatter;

/**
 * Writes a rectangle drawing object (hp:rect), placed on the paper like the other drawing
 * writers; a text box carries its paragraphs in hp:drawText.
 */
public class RectWriter extends MarkupWriter {

	/** the hatch patterns by the hatch style number of the shapes */
	static final String[] HATCHES = { "HORIZONTAL", "VERTICAL", "BACK_SLASH", "SLASH", "CROSS", "CROSS_DIAGONAL" };

	public RectWriter(BinaryStream output) {
		super(output);
	}

	/**
	 * Writes one hp:rect; index is the object's number in the section (its id).
	 */
	public void writeRect(RectShape data, int index) {
		// The same formatted width and height strings feed orgSz, lastWidth, the corner points and
		// hp:sz, so those four places always agree.
		String w = NumberFormatter.format(data.getWidth());
		String h = NumberFormatter.format(data.getHeight());
		writeString("<hp:rect id=\"" + index + "\" zOrder=\"" + data.getZOrder()
				+ "\" numberingType=\"PICTURE\" textWrap=\"IN_FRONT_OF_TEXT\" textFlow=\"BOTH_SIDES\" lock=\"0\" dropcapstyle=\"None\" href=\"\" groupLevel=\"0\" instid=\""
				+ index + "\" ratio=\"" + data.getRoundRatio() + "\">");
		writeString("<hp:offset x=\"0\" y=\"0\"/><hp:orgSz width=\"" + w + "\" height=\"" + h + "\"/><hp:curSz width=\"0\" height=\"0\"/>");
		// Integer division sets the rotation centre to half the size rounded down: a 1001 by 500
		// shape centres at 500, 250.
		writeString("<hp:flip horizontal=\"0\" vertical=\"0\"/><hp:rotationInfo angle=\"0\" centerX=\"" + data.getWidth() / 2
				+ "\" centerY=\"" + data.getHeight() / 2 + "\" rotateimage=\"1\"/>");
		writeString("<hp:renderingInfo><hc:transMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>"
				+ "<hc:scaMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>"
				+ "<hc:rotMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/></hp:renderingInfo>");
		// An outline needs both a positive width and a style other than NONE. Otherwise width 0
		// and style NONE are written together, so a width of 20 with style NONE still yields no
		// outline.
		boolean line = data.getLineWidth() > 0 && !"NONE".equals(data.getLineStyle());
		writeString("<hp:lineShape color=\"" + data.getLineColor() + "\" width=\"" + (line ? data.getLineWidth() : 0) + "\" style=\""
				+ (line ? data.getLineStyle() : "NONE")
				+ "\" endCap=\"FLAT\" headStyle=\"NORMAL\" tailStyle=\"NORMAL\" headfill=\"1\" tailfill=\"1\" headSz=\"MEDIUM_MEDIUM\" tailSz=\"MEDIUM_MEDIUM\" outlineStyle=\"NORMAL\" alpha=\"0\"/>");
		// A transparent shape gets no fillBrush at all, so its fill colour, hatch and alpha are
		// not written.
		if (!data.isTransparent()) {
			// alpha here is the transparency (0 opaque), the shapes' is the opacity
			writeString("<hc:fillBrush><hc:winBrush faceColor=\"" + data.getFillColor() + "\" hatchColor=\"" + data.getHatchColor() + "\"");
			// Only hatch styles 0 to 5 index HATCHES. The -1 default, or any larger number, leaves
			// the attribute out rather than reading past the array.
			if (data.getHatchStyle() >= 0 && data.getHatchStyle() < HATCHES.length)
				writeString(" hatchStyle=\"" + HATCHES[data.getHatchStyle()] + "\"");
			// Opacity is turned into the written value by subtracting from 255: alpha 255 writes
			// 0, and alpha 64 writes 191.
			writeString(" alpha=\"" + (255 - data.getAlpha()) + "\"/></hc:fillBrush>");
		}
		// The shadow element is written for every shape; only its type depends on the flag, while
		// its colour and offsets are fixed.
		writeString("<hp:shadow type=\"" + (data.hasShadow() ? "PARALLEL_RIGHTBOTTOM" : "NONE")
				+ "\" color=\"#B2B2B2\" offsetX=\"283\" offsetY=\"283\" alpha=\"0\"/>");
		if (data.hasText()) {
			// drawText is opened and closed inside this branch, before the corner points, so a
			// shape without text writes no drawText element.
			writeString("<hp:drawText lastWidth=\"" + w + "\" name=\"\" editable=\"0\">");
			writeString("<hp:subList id=\"\" textDirection=\"" + data.getTextDirection() + "\" lineWrap=\"BREAK\" vertAlign=\""
					+ data.getVertAlign()
					+ "\" linkListIDRef=\"0\" linkListNextIDRef=\"0\" textWidth=\"0\" textHeight=\"0\" hasTextRef=\"0\" hasNumRef=\"0\">");
			writeParagraphs(data.getParagraphs());
			writeString("</hp:subList>");
			// The four margins are read by position (left, right, top, bottom) and cast to int,
			// which drops the fraction toward zero: 141.7 writes 141.
			double[] m = data.getTextMargins();
			writeString("<hp:textMargin left=\"" + (int) m[0] + "\" right=\"" + (int) m[1] + "\" top=\"" + (int) m[2] + "\" bottom=\""
					+ (int) m[3] + "\"/>");
			writeString("</hp:drawText>");
		}
		writeString("<hc:pt0 x=\"0\" y=\"0\"/><hc:pt1 x=\"" + w + "\" y=\"0\"/><hc:pt2 x=\"" + w + "\" y=\"" + h + "\"/><hc:pt3 x=\"0\" y=\"" + h
				+ "\"/>");
		writeString("<hp:sz width=\"" + w + "\" widthRelTo=\"ABSOLUTE\" height=\"" + h + "\" heightRelTo=\"ABSOLUTE\" protect=\"0\"/>");
		// The position is taken from the paper's top-left, with y going into vertOffset and x into
		// horzOffset, while the earlier hp:offset stays at 0,0.
		writeString("<hp:pos treatAsChar=\"0\" affectLSpacing=\"0\" flowWithText=\"0\" allowOverlap=\"1\" holdAnchorAndSO=\"0\" vertRelTo=\"PAPER\" horzRelTo=\"PAPER\" vertAlign=\"TOP\" horzAlign=\"LEFT\" vertOffset=\""
				+ data.getOffsetY() + "\" horzOffset=\"" + data.getOffsetX() + "\"/>");
		writeString("<hp:outMargin left=\"0\" right=\"0\" top=\"0\" bottom=\"0\"/>");
		writeString("</hp:rect>");
	}

	/**
	 * Writes paragraphs (TableRow: a paragraph shape and its runs) as hp:p elements; the run
	 * text is markup already.
	 */
	public void writeParagraphs(ObjectList paragraphs) {
		// Paragraphs are written in list order, and runs in the order they appear in each
		// paragraph. An empty list writes nothing, and a paragraph with no runs writes an empty
		// hp:p.
		for (int i = 0; i < paragraphs.size(); i++) {
			// The casts require the lists to hold TableRow and TextRun; any other element throws
			// ClassCastException.
			TableRow p = (TableRow) paragraphs.get(i);
			writeString("<hp:p id=\"0\" paraPrIDRef=\"" + p.getParaPrId() + "\" styleIDRef=\"0\" pageBreak=\"0\" columnBreak=\"0\" merged=\"0\">");
			ObjectList runs = p.getRuns();
			for (int j = 0; j < runs.size(); j++) {
				TextRun run = (TextRun) runs.get(j);
				// The text is inserted between hp:t tags unchanged, so a caller must escape & and
				// < before setting it on the run.
				writeString("<hp:run charPrIDRef=\"" + run.getCharPrId() + "\"><hp:t>" + run.getText() + "</hp:t></hp:run>");
			}
			writeString("</hp:p>");
		}
	}
}
