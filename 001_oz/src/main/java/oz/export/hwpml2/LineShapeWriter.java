/*
 * Writes one LineShape model as an hp:line element with the same outer layout as ConnectorWriter.
 * It also turns model values into HWPML names: a dashed flag into a line style, two numeric arrow
 * codes into an arrowhead shape and the ends that carry it, and an arrow size into one of three
 * size names. All output goes through writeString calls in document order, and the index argument
 * offsets id and instid.
 */
package oz.export.hwpml2;

public class LineShapeWriter extends MarkupWriter {
	public LineShapeWriter(oz.export.stream.BinaryStream binaryStream) {
		super(binaryStream);
	}
	
	/**
	 * 선 객체를 출력한다.
	 */
	public void writeLine(oz.export.hwpml.model.LineShape data, int index) {
		// id and instid are offset by the index, so each line written here carries its own values.
		writeString("<hp:line id=\"" + String.valueOf(1709647602 + index) + "\" zOrder=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getZOrder()));
		// instid uses a different base than ConnectorWriter's. Index 0 gives 921239673.
		writeString("\" numberingType=\"PICTURE\" textWrap=\"SQUARE\" textFlow=\"BOTH_SIDES\" lock=\"0\" dropcapstyle=\"None\" href=\"\" groupLevel=\"0\" instid=\"" + String.valueOf(921239673 + index) + "\" isReverseHV=\"0\">");

		writeString("<hp:offset x=\"0\" y=\"0\"/>");
		
		writeString("<hp:orgSz width=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getWidth()));
		writeString("\" height=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getHeight()));
		writeString("\"/>");
		
		writeString("<hp:curSz width=\"0\" height=\"0\"/>");

		writeString("<hp:flip horizontal=\"0\" vertical=\"0\"/>");
		writeString("<hp:rotationInfo angle=\"0\" centerX=\"6211\" centerY=\"6409\" rotateimage=\"1\"/>");
		writeString("<hp:renderingInfo>");
		writeString("<hc:transMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
		writeString("<hc:scaMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
		writeString("<hc:rotMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
		writeString("<hc:scaMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
		writeString("<hc:rotMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
		writeString("</hp:renderingInfo>");

		writeString("<hp:lineShape color=\"");
		writeString(data.getColor());
		writeString("\" width=\"");
		// The line width is multiplied by 100 before formatting; a width of 3 becomes width="300".
		writeString(oz.viewer.util.NumberFormatter.format(data.getLineWidth() * 100));
		writeString("\" style=\"");

		// Only SOLID or DASH can be produced. The value is written after the arrow shape has been
		// chosen, but it still lands inside the style attribute opened just above, because nothing
		// else is written in between.
		String lineStyle = "SOLID";
		
		if(data.isDashed()) {
			lineStyle = "DASH";
		}
		
		// The arrowhead shape comes from the start-arrow code: 2 or 3 give CONCAVE_ARROW, 4 gives
		// EMPTY_DIAMOND, and 5 or 6 give EMPTY_CIRCLE. Any other code keeps ARROW.
		String arrowType = "ARROW";
		int arrowStyle = data.getStartArrow();
		
		if(arrowStyle==2 || arrowStyle==3) {
			arrowType = "CONCAVE_ARROW";
		}
		else if(arrowStyle==4) {
			arrowType = "EMPTY_DIAMOND";
		}
		else if(arrowStyle==5 || arrowStyle==6) {
			arrowType = "EMPTY_CIRCLE";
		}
		
		writeString(lineStyle);

		// This call leaves the endCap value's closing quote off. Each branch below supplies it,
		// because each one starts with a quote.
		writeString("\" endCap=\"FLAT");
		
		// The same variable now holds the end-arrow code, which decides which ends carry the
		// shape: 2 means head only, 3 means both ends, and anything else means tail only. With
		// start 4 and end 3, both head and tail are EMPTY_DIAMOND. With start 1 and end 0, the
		// head is NORMAL and the tail is ARROW.
		arrowStyle = data.getEndArrow();
		
		if(arrowStyle==2) {
			writeString("\" headStyle=\"");
			writeString(arrowType);
			writeString("\" tailStyle=\"NORMAL");
		}
		else if(arrowStyle==3) {
			writeString("\" headStyle=\"");
			writeString(arrowType);
			writeString("\" tailStyle=\"");
			writeString(arrowType);
		}
		else {
			writeString("\" headStyle=\"NORMAL\" tailStyle=\"");
			writeString(arrowType);
		}
		
		// The arrow size chooses one name for both ends: below 10 gives SMALL_SMALL, at least 10
		// but below 15 gives MEDIUM_MEDIUM, and 15 or more stays LARGE_LARGE. A size of 12 gives
		// MEDIUM_MEDIUM.
		String sz = "LARGE_LARGE";
		
		if(data.getArrowSize()<10) {
			sz = "SMALL_SMALL";
		}
		else if(data.getArrowSize()<15) {
			sz = "MEDIUM_MEDIUM";
		}
		
		// Both ends are filled, and both get the same size name chosen above.
		writeString("\" headfill=\"1\" tailfill=\"1\" headSz=\"");
		writeString(sz);
		writeString("\" tailSz=\"");
		writeString(sz);
		writeString("\" outlineStyle=\"NORMAL\" alpha=\"0\"/>");
		
		writeString("<hp:shadow type=\"NONE\" color=\"#B2B2B2\" offsetX=\"0\" offsetY=\"0\" alpha=\"0\"/>");

		// 선의 방향에 따라 시작점과 끝점을 출력한다.
		int type = data.getPosType();
		
		// This end-point mapping matches ConnectorWriter's: 1 is horizontal, 2 is vertical, and 3
		// runs from the bottom-left to the top-right. Width 400 and height 100 with type 3 give
		// (0,100) to (400,0).
		if(type==1) {
			writeString("<hc:startPt x=\"0\" y=\"0\"/>");
			writeString("<hc:endPt x=\"");
			writeString(oz.viewer.util.NumberFormatter.format(data.getWidth()));
			writeString("\" y=\"0\"/>");
		}
		else if(type==2) {
			writeString("<hc:startPt x=\"0\" y=\"0\"/>");
			writeString("<hc:endPt x=\"0\" y=\"");
			writeString(oz.viewer.util.NumberFormatter.format(data.getHeight()));
			writeString("\"/>");
		}
		else if(type==3) {
			writeString("<hc:startPt x=\"0\" y=\"");
			writeString(oz.viewer.util.NumberFormatter.format(data.getHeight()));
			writeString("\"/>");
			writeString("<hc:endPt x=\"");
			writeString(oz.viewer.util.NumberFormatter.format(data.getWidth()));
			writeString("\" y=\"0\"/>");
		}
		else {
			// Any posType other than 1, 2 or 3 writes the diagonal from (0,0) to (width,height).
			writeString("<hc:startPt x=\"0\" y=\"0\"/>");
			writeString("<hc:endPt x=\"");
			writeString(oz.viewer.util.NumberFormatter.format(data.getWidth()));
			writeString("\" y=\"");
			writeString(oz.viewer.util.NumberFormatter.format(data.getHeight()));
			writeString("\"/>");
		}
		
		writeString("<hp:sz width=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getWidth()));
		writeString("\" widthRelTo=\"ABSOLUTE\" height=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getHeight()));
		writeString("\" heightRelTo=\"ABSOLUTE\" protect=\"0\"/>");
		
		// The line is placed relative to the paper, top and left aligned, using the model's Y and
		// then X offsets.
		writeString("<hp:pos treatAsChar=\"0\" affectLSpacing=\"0\" flowWithText=\"1\" allowOverlap=\"1\" holdAnchorAndSO=\"0\" vertRelTo=\"PAPER\" horzRelTo=\"PAPER\" vertAlign=\"TOP\" horzAlign=\"LEFT\"");
		writeString(" vertOffset=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getOffsetY()));
		writeString("\" horzOffset=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getOffsetX()));
		writeString("\"/>");
		
		writeString("<hp:outMargin left=\"0\" right=\"0\" top=\"0\" bottom=\"0\"/>");
		
		// Closes the hp:line opened at the start of the method.
		writeString("</hp:line>");
	}
}
