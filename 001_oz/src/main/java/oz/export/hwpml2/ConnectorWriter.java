/*
 * Writes one SimpleLine model as a single hp:line XML element to the stream held by MarkupWriter.
 * The element is built from a fixed series of writeString calls, and the order of those calls is
 * the order of the attributes and child elements in the output. Size, z-order, colour, width,
 * style, end points and page offsets come from the model; all other attributes are literal text.
 * The caller's index offsets the id and instid values.
 */
package oz.export.hwpml2;

public class ConnectorWriter extends MarkupWriter {
	public ConnectorWriter(oz.export.stream.BinaryStream binaryStream) {
		super(binaryStream);
	}
	
	/**
	 * 선 객체를 출력한다.
	 */
	public void writeConnector(oz.export.hwpml.model.SimpleLine data, int index) {
		// id and instid are offset by the index, so each line written here carries its own values.
		writeString("<hp:line id=\"" + String.valueOf(1709647602 + index) + "\" zOrder=\"");
		// Each numeric value in this method goes through NumberFormatter.format before it is
		// written, so every number attribute is formatted the same way.
		writeString(oz.viewer.util.NumberFormatter.format(data.getZOrder()));
		// instid starts from a different base than id but uses the same index offset. For index 2
		// the element gets id 1709647604 and instid 921174000.
		writeString("\" numberingType=\"PICTURE\" textWrap=\"SQUARE\" textFlow=\"BOTH_SIDES\" lock=\"0\" dropcapstyle=\"None\" href=\"\" groupLevel=\"0\" instid=\"" + String.valueOf(921173998 + index) + "\" isReverseHV=\"0\">");

		writeString("<hp:offset x=\"0\" y=\"0\"/>");
		
		// orgSz here and hp:sz near the end both take the model's width and height, while curSz is
		// written as zero by zero.
		writeString("<hp:orgSz width=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getWidth()));
		writeString("\" height=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getHeight()));
		writeString("\"/>");
		
		writeString("<hp:curSz width=\"0\" height=\"0\"/>");

		writeString("<hp:flip horizontal=\"0\" vertical=\"0\"/>");
		// The rotation centre is a literal and is not computed from the model's width or height.
		writeString("<hp:rotationInfo angle=\"0\" centerX=\"5161\" centerY=\"3828\" rotateimage=\"1\"/>");
		// Each transform matrix is the identity (e1 and e5 are 1, the rest 0), so no scaling,
		// rotation or translation is applied to the line.
		writeString("<hp:renderingInfo><hc:transMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
		writeString("<hc:scaMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
		writeString("<hc:rotMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
		writeString("<hc:scaMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
		writeString("<hc:rotMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
		writeString("</hp:renderingInfo>");

		writeString("<hp:lineShape color=\"");
		// The colour string is copied into the attribute as returned, without any formatting step.
		writeString(data.getColor());
		writeString("\" width=\"");
		// The model's line width is multiplied by 100 before formatting; a line width of 2 becomes
		// width="200".
		writeString(oz.viewer.util.NumberFormatter.format(data.getLineWidth() * 100));
		writeString("\" style=\"");
		
		// The style string is copied through unchanged. LineShapeWriter instead builds its style
		// from a dashed flag.
		writeString(data.getStyle());

		writeString("\" endCap=\"FLAT");
		
		// Both arrow ends share this one size name, fixed at MEDIUM_MEDIUM whatever the model
		// holds.
		String sz = "MEDIUM_MEDIUM";
		
		writeString("\" headStyle=\"NORMAL\" tailStyle=\"NORMAL\" headfill=\"1\" tailfill=\"1\" headSz=\"");
		writeString(sz);
		writeString("\" tailSz=\"");
		writeString(sz);
		writeString("\" outlineStyle=\"NORMAL\" alpha=\"0\"/>");
		
		writeString("<hp:shadow type=\"NONE\" color=\"#B2B2B2\" offsetX=\"0\" offsetY=\"0\" alpha=\"0\"/>");

		// 선의 방향에 따라 시작점과 끝점을 출력한다.
		int type = data.getPosType();
		
		// posType sets the end points inside the width-by-height box: 1 is horizontal, (0,0) to
		// (width,0); 2 is vertical, (0,0) to (0,height). With width 500 and height 200, type 3
		// runs from (0,200) to (500,0).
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
			// Any posType other than 1, 2 or 3, including 0 or a negative value, gives the
			// diagonal from (0,0) to (width,height).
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
		
		// The shape is positioned relative to the paper with top and left alignment, so the two
		// offsets written next place it from the paper's top-left corner.
		writeString("<hp:pos treatAsChar=\"0\" affectLSpacing=\"0\" flowWithText=\"1\" allowOverlap=\"1\" holdAnchorAndSO=\"0\" vertRelTo=\"PAPER\" horzRelTo=\"PAPER\" vertAlign=\"TOP\" horzAlign=\"LEFT\"");
		writeString(" vertOffset=\"");
		// vertOffset takes the model's Y offset and horzOffset its X offset. The vertical value is
		// written first.
		writeString(oz.viewer.util.NumberFormatter.format(data.getOffsetY()));
		writeString("\" horzOffset=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getOffsetX()));
		writeString("\"/>");
		
		writeString("<hp:outMargin left=\"0\" right=\"0\" top=\"0\" bottom=\"0\"/>");
		
		// Closes the hp:line opened at the top of the method. Every branch above writes exactly
		// one startPt and one endPt inside it.
		writeString("</hp:line>");
	}
}
