/*
 * Writes one EllipseShape model as a single hp:ellipse XML element through a fixed series of
 * writeString calls on the inherited stream. The outline colour, width and style, the size, the
 * z-order and the page offsets come from the model. The centre and the two axis points are derived
 * from the width and height, and the arc points are all zero.
 */
package oz.export.hwpml2;

public class EllipseWriter extends MarkupWriter {
	public EllipseWriter(oz.export.stream.BinaryStream binaryStream) {
		super(binaryStream);
	}
	
	/**
	 * 타원 객체를 출력한다.
	 */
	public void writeEllipse(oz.export.hwpml.model.EllipseShape data, int index) {
		writeString("<hp:ellipse id=\"1709647602\" zOrder=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getZOrder()));
		writeString("\" numberingType=\"PICTURE\" textWrap=\"SQUARE\" textFlow=\"BOTH_SIDES\" lock=\"0\" dropcapstyle=\"None\" href=\"\" groupLevel=\"0\" instid=\"921846971\" intervalDirty=\"0\" hasArcPr=\"0\" arcType=\"NORMAL\">");
		
		writeString("<hp:offset x=\"0\" y=\"0\"/>");
		
		writeString("<hp:orgSz width=\"");
		// orgSz and the later hp:sz both carry the model's width and height.
		writeString(oz.viewer.util.NumberFormatter.format(data.getWidth()));
		writeString("\" height=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getHeight()));
		writeString("\"/>");
		
		writeString("<hp:curSz width=\"0\" height=\"0\"/>");
		writeString("<hp:flip horizontal=\"0\" vertical=\"0\"/>");
		// The rotation centre is a literal and is not computed from the ellipse's size.
		writeString("<hp:rotationInfo angle=\"0\" centerX=\"7118\" centerY=\"4310\" rotateimage=\"1\"/>");
		// All transform matrices are identity matrices, so the ellipse is drawn without any
		// transform.
		writeString("<hp:renderingInfo><hc:transMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
		writeString("<hc:scaMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
		writeString("<hc:rotMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
		writeString("<hc:scaMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
		writeString("<hc:rotMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
		writeString("</hp:renderingInfo>");

		writeString("<hp:lineShape color=\"");
		writeString(data.getLineColor());
		writeString("\" width=\"");
		// The width is formatted as the model gives it, with no multiplication by 100, unlike the
		// two line writers.
		writeString(oz.viewer.util.NumberFormatter.format(data.getLineWidth()));
		// The line style is joined directly into the attribute. Head and tail use SMALL_SMALL with
		// fill 0, which an ellipse outline does not draw.
		writeString("\" style=\"" + data.getLineStyle() + "\" endCap=\"FLAT\" headStyle=\"NORMAL\" tailStyle=\"NORMAL\" headfill=\"0\" tailfill=\"0\" headSz=\"SMALL_SMALL\" tailSz=\"SMALL_SMALL\" outlineStyle=\"NORMAL\" alpha=\"0\"/>");
		
		if(data.isFilled()==false) {
			writeString("<hc:fillBrush>");
			writeString("<hc:winBrush faceColor=\"");
			writeString(data.getFillColor());
			writeString("\" hatchColor=\"#000000\" alpha=\"0\"/>");
			writeString("</hc:fillBrush>");
		}

		writeString("<hp:shadow type=\"NONE\" color=\"#B2B2B2\" offsetX=\"0\" offsetY=\"0\" alpha=\"0\"/>");
        
		writeString("<hc:center x=\"");
		// The centre is half the width and half the height. A 1000 by 600 ellipse gets its centre
		// at (500,300).
		writeString(oz.viewer.util.NumberFormatter.format(data.getWidth()/2));
		writeString("\" y=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getHeight()/2));
		writeString("\"/>");

		// ax1 is the point on the right edge at mid-height, (width, height/2); for 1000 by 600
		// this is (1000,300).
		writeString("<hc:ax1 x=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getWidth()));
		writeString("\" y=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getHeight()/2));
		writeString("\"/>");
		
		// ax2 is the point on the top edge at mid-width, (width/2, 0); for 1000 by 600 this is
		// (500,0).
		writeString("<hc:ax2 x=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getWidth()/2));
		writeString("\" y=\"0\"/>");
		
		// The opening tag declares hasArcPr 0 and arcType NORMAL, and all four arc points are
		// written as (0,0).
		writeString("<hc:start1 x=\"0\" y=\"0\"/>");
		writeString("<hc:end1 x=\"0\" y=\"0\"/>");
		writeString("<hc:start2 x=\"0\" y=\"0\"/>");
		writeString("<hc:end2 x=\"0\" y=\"0\"/>");

		writeString("<hp:sz width=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getWidth()));
		writeString("\" widthRelTo=\"ABSOLUTE\" height=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getHeight()));
		writeString("\" heightRelTo=\"ABSOLUTE\" protect=\"0\"/>");
		
		// Positioning matches the line writers: relative to the paper, top and left aligned, with
		// the model's Y offset first and its X offset second.
		writeString("<hp:pos treatAsChar=\"0\" affectLSpacing=\"0\" flowWithText=\"1\" allowOverlap=\"1\" holdAnchorAndSO=\"0\" vertRelTo=\"PAPER\" horzRelTo=\"PAPER\" vertAlign=\"TOP\" horzAlign=\"LEFT\"");
		writeString(" vertOffset=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getOffsetY()));
		writeString("\" horzOffset=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getOffsetX()));
		writeString("\"/>");
		
		writeString("<hp:outMargin left=\"0\" right=\"0\" top=\"0\" bottom=\"0\"/>");
		
		// Closes the hp:ellipse opened at the start of the method.
		writeString("</hp:ellipse>");
	}
}
