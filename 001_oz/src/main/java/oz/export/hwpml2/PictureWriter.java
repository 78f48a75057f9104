/*
 * Writes one picture as an HWPML hp:pic element to the inherited stream, taking its z-order, image
 * reference, clip edges, size and page position from PictureInfo and filling the other attributes
 * with fixed values. The border takes one of three forms. A picture with no border gets nothing. A
 * simple line whose end point matches the picture size exactly becomes a single lineShape inside
 * the picture. Otherwise each side with a positive width becomes a separate hp:line element after
 * the closed picture. All output goes through writeString, so elements appear in the exact order
 * of the calls.
 */
package oz.export.hwpml2;

import oz.export.hwpml.model.PictureInfo;
import oz.export.stream.BinaryStream;
import oz.viewer.util.NumberFormatter;

/**
 * Converts PictureInfo to HWPML, with its border drawn as separate lines when needed
 */
public class PictureWriter extends MarkupWriter {

	public PictureWriter(BinaryStream output) {
		super(output);
	}

	/**
	 * Everything is written straight to the stream in one pass, so the picture element is complete
	 * before any border line starts.
	 */
	public void writePicture(PictureInfo info, int index) {
		// Wrapping, numbering and identifiers in the opening tag are literals; only zOrder varies
		// from one picture to the next.
		writeString("<hp:pic id=\"1709647602\" zOrder=\"");
		// The same z-order is written again for every border line below, so the lines share the
		// picture's stacking level.
		writeString(NumberFormatter.format(info.getZOrder()));
		writeString("\" numberingType=\"PICTURE\" textWrap=\"SQUARE\" textFlow=\"BOTH_SIDES\" lock=\"0\" dropcapstyle=\"None\" href=\"\" groupLevel=\"0\" instid=\"921879095\" reverse=\"0\">");
		writeString("<hp:offset x=\"0\" y=\"0\"/>");
		writeString("<hp:orgSz width=\"19909\" height=\"10323\"/>");
		writeString("<hp:curSz width=\"0\" height=\"0\"/>");
		writeString("<hp:flip horizontal=\"0\" vertical=\"0\"/>");
		writeString("<hp:rotationInfo angle=\"0\" centerX=\"9954\" centerY=\"5161\" rotateimage=\"1\"/>");
		writeString("<hp:renderingInfo>");
			writeString("<hc:transMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
			writeString("<hc:scaMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
			writeString("<hc:rotMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
			writeString("<hc:scaMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
			writeString("<hc:rotMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
		writeString("</hp:renderingInfo>");
		// The image data is referenced by the binary item id from PictureInfo rather than embedded
		// in this element.
		writeString("<hc:img binaryItemIDRef=\"");
		writeString(info.getBinaryItemId());
		writeString("\" bright=\"0\" contrast=\"0\" effect=\"REAL_PIC\" alpha=\"0\"/>");
		writeString("<hp:imgRect>");
			writeString("<hc:pt0 x=\"0\" y=\"0\"/>");
			writeString("<hc:pt1 x=\"19909\" y=\"0\"/>");
			writeString("<hc:pt2 x=\"19909\" y=\"10323\"/>");
			writeString("<hc:pt3 x=\"0\" y=\"10323\"/>");
		writeString("</hp:imgRect>");

		// Clip edges go through formatClip, while every other number in this method uses format,
		// so a change to clip formatting affects only this element.
		writeString("<hp:imgClip left=\"");
		writeString(NumberFormatter.formatClip(info.getClipLeft()));		
		writeString("\" right=\"");
		writeString(NumberFormatter.formatClip(info.getClipRight()));		
		writeString("\" top=\"");
		writeString(NumberFormatter.formatClip(info.getClipTop()));		
		writeString("\" bottom=\"");
		writeString(NumberFormatter.formatClip(info.getClipBottom()));		
		writeString("\"/>");
		writeString("<hp:inMargin left=\"0\" right=\"0\" top=\"0\" bottom=\"0\"/>");
		writeString("<hp:imgDim dimwidth=\"0\" dimheight=\"0\"/>");
		writeString("<hp:effects/>");

		// The displayed size comes from PictureInfo, whereas orgSz, imgRect and rotationInfo above
		// keep fixed literal dimensions that do not follow it.
		writeString("<hp:sz width=\"");
		writeString(NumberFormatter.format(info.getWidth()));
		writeString("\" widthRelTo=\"ABSOLUTE\" height=\"");
		writeString(NumberFormatter.format(info.getHeight()));
		writeString("\" heightRelTo=\"ABSOLUTE\" protect=\"0\"/>");
		// Both offsets are measured from the paper's top-left corner, since vertRelTo and
		// horzRelTo are PAPER with TOP and LEFT alignment.
		writeString("<hp:pos treatAsChar=\"0\" affectLSpacing=\"0\" flowWithText=\"1\" allowOverlap=\"1\" holdAnchorAndSO=\"0\" vertRelTo=\"PAPER\" horzRelTo=\"PAPER\" vertAlign=\"TOP\" horzAlign=\"LEFT\" vertOffset=\"");
		// topo adds 50 to the vertical offset when the info reports an adjusted offset. With top
		// 500, an adjusted offset and clipTop -100, vertOffset is 500 + 50 + 100 = 650; with
		// clipTop 100 it stays at 550.
		int topo = 0;
		if (info.isOffsetAdjusted()) {
			topo = 50;
		}
		// negative clip values move the picture back by the clipped amount
		writeString(NumberFormatter.format(info.getTop()+topo-(info.getClipTop() < 0 ? info.getClipTop() : 0)));
		writeString("\" horzOffset=\"");
		// Only the clip correction applies horizontally, with no 50 adjustment. A horizontal
		// position of 1000 with clipLeft -200 gives horzOffset 1200, while a clipLeft of 0 or more
		// leaves 1000.
		writeString(NumberFormatter.format(info.getHorizontalPosition()-(info.getClipLeft() < 0 ? info.getClipLeft() : 0)));	
		writeString("\"/>");
		
		// set when the border has to be drawn as separate line objects after the picture
		boolean lines = false;
		writeString("<hp:outMargin left=\"0\" right=\"0\" top=\"0\" bottom=\"0\"/>");
		// A picture flagged as having no border gets neither a lineShape nor separate lines,
		// because lines stays false.
		if (!info.isNoBorder()) {
			// The inline lineShape is chosen only for a simple line whose end point equals the
			// picture's width and height exactly. It takes color, width and style from the top
			// edge alone, so settings on the other sides do not appear in this case.
			if (info.isSimpleLine() && info.getEndX() == info.getWidth() && info.getEndY() == info.getHeight()) {
				writeString("<hp:lineShape color=\"");
				writeString(info.getTopColor());
				writeString("\" width=\"");
				// Widths are multiplied by 100 before formatting, so a top width of 2 is passed to
				// the formatter as 200; each border line below scales its width the same way.
				writeString(NumberFormatter.format(info.getTopWidth() * 100));
				writeString("\" style=\"");
				writeString(info.getTopStyle());
				writeString("\" endCap=\"FLAT\" headStyle=\"NORMAL\" tailStyle=\"NORMAL\" headfill=\"1\" tailfill=\"1\" headSz=\"MEDIUM_MEDIUM\" tailSz=\"MEDIUM_MEDIUM\" outlineStyle=\"NORMAL\" alpha=\"0\"/>");
			}
			else {
				// Any nonzero side width sets lines, and with all four widths at 0 no lines are
				// written. A negative width also sets lines but fails every > 0 test below, so it
				// produces no line.
				lines = !(info.getTopWidth() == 0 && info.getBottomWidth() == 0 && info.getLeftWidth() == 0 && info.getRightWidth() == 0);
			}
		}
		// The picture element is closed before the border lines, so each hp:line is written as a
		// sibling after hp:pic rather than as a child of it.
		writeString("</hp:pic>");
		
		// Each side is tested on its own against > 0, so only sides with a positive width get a
		// line, written in the order left, bottom, right, top.
		if (lines) {
			// The left-width line runs from (0,0) to (endX,0) and is placed at getTop() and
			// getHorizontalPositionOnly(). Unlike the picture, its offsets get neither the 50
			// adjustment nor the clip correction.
			if (info.getLeftWidth() > 0) {
				writeString("<hp:line id=\"1709647603\" zOrder=\"");
				writeString(NumberFormatter.format(info.getZOrder()));
				writeString("\" numberingType=\"PICTURE\" textWrap=\"TOP_AND_BOTTOM\" textFlow=\"BOTH_SIDES\" lock=\"0\" dropcapstyle=\"None\" href=\"\" groupLevel=\"0\" instid=\"920327391\" isReverseHV=\"0\">");
			 		writeString("<hp:offset x=\"0\" y=\"0\"/>");
					writeString("<hp:orgSz width=\"15807\" height=\"8204\"/>");
					writeString("<hp:curSz width=\"0\" height=\"0\"/>");
					writeString("<hp:flip horizontal=\"0\" vertical=\"0\"/>");
					writeString("<hp:rotationInfo angle=\"0\" centerX=\"7903\" centerY=\"0\" rotateimage=\"1\"/>");
					writeString("<hp:renderingInfo>");
						writeString("<hc:transMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
						writeString("<hc:scaMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"0\" e6=\"0\"/>");
						writeString("<hc:rotMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
						writeString("<hc:scaMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
						writeString("<hc:rotMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
					writeString("</hp:renderingInfo>");
				// Color, width and style come from the left edge properties; shadow, end caps and
				// arrow settings are fixed literals.
				writeString("<hp:lineShape color=\""); 
					writeString(info.getLeftColor());
					writeString("\" width=\""); 
					writeString(NumberFormatter.format(info.getLeftWidth()*100));
					writeString("\" style=\""); 
					writeString(info.getLeftStyle());
					writeString("\" endCap=\"FLAT\" headStyle=\"NORMAL\" tailStyle=\"NORMAL\" headfill=\"1\" tailfill=\"1\" headSz=\"MEDIUM_MEDIUM\" tailSz=\"MEDIUM_MEDIUM\" outlineStyle=\"NORMAL\" alpha=\"0\"/>");
				writeString("<hp:shadow type=\"NONE\" color=\"#B2B2B2\" offsetX=\"0\" offsetY=\"0\" alpha=\"0\"/>");
				
				writeString("<hc:startPt x=\"0\"");
				writeString(" y=\"0\"/>");
				writeString("<hc:endPt x=\"");
				writeString(NumberFormatter.format(info.getEndX()));
				writeString("\" y=\"0\"/>");
		
				// The line's length is carried by endPt; sz keeps a fixed literal width and zero
				// height whatever endX is.
				writeString("<hp:sz width=\"15807\" widthRelTo=\"ABSOLUTE\" height=\"0\" heightRelTo=\"ABSOLUTE\" protect=\"0\"/>");
				
				writeString("<hp:pos treatAsChar=\"");
				writeString("0\" affectLSpacing=\"0\" flowWithText=\"1\" allowOverlap=\"1\" holdAnchorAndSO=\"0\" vertRelTo=\"PAPER\" horzRelTo=\"PAPER\" vertAlign=\"TOP\" horzAlign=\"LEFT\" vertOffset=\"");
				writeString(NumberFormatter.format(info.getTop()));
				writeString("\" horzOffset=\"");
				writeString(NumberFormatter.format(info.getHorizontalPositionOnly()));
				writeString("\"/>");
				writeString("<hp:outMargin left=\"0\" right=\"0\" top=\"0\" bottom=\"0\"/>");
	
				writeString("</hp:line>");
			}
			
			// The bottom-width line runs from (0,0) to (0,endY) and is shifted right by endX. With
			// a horizontal position of 1000 and endX 5000, its horzOffset is 6000, and its
			// vertOffset stays at getTop().
			if (info.getBottomWidth() > 0) {
				writeString("<hp:line id=\"1709647604\" zOrder=\"");
				writeString(NumberFormatter.format(info.getZOrder()));
				writeString("\" numberingType=\"PICTURE\" textWrap=\"TOP_AND_BOTTOM\" textFlow=\"BOTH_SIDES\" lock=\"0\" dropcapstyle=\"None\" href=\"\" groupLevel=\"0\" instid=\"920327392\" isReverseHV=\"0\">");
			 		writeString("<hp:offset x=\"0\" y=\"0\"/>");
					writeString("<hp:orgSz width=\"15807\" height=\"8204\"/>");
					writeString("<hp:curSz width=\"0\" height=\"0\"/>");
					writeString("<hp:flip horizontal=\"0\" vertical=\"0\"/>");
					writeString("<hp:rotationInfo angle=\"0\" centerX=\"0\" centerY=\"4102\" rotateimage=\"1\"/>");
					writeString("<hp:renderingInfo>");
						writeString("<hc:transMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
						writeString("<hc:scaMatrix e1=\"0\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
						writeString("<hc:rotMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
						writeString("<hc:scaMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
						writeString("<hc:rotMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
					writeString("</hp:renderingInfo>");
				writeString("<hp:lineShape color=\""); 
					writeString(info.getBottomColor());
					writeString("\" width=\""); 
					writeString(NumberFormatter.format(info.getBottomWidth()*100));
					writeString("\" style=\""); 
					writeString(info.getBottomStyle());
					writeString("\" endCap=\"FLAT\" headStyle=\"NORMAL\" tailStyle=\"NORMAL\" headfill=\"1\" tailfill=\"1\" headSz=\"MEDIUM_MEDIUM\" tailSz=\"MEDIUM_MEDIUM\" outlineStyle=\"NORMAL\" alpha=\"0\"/>");
				writeString("<hp:shadow type=\"NONE\" color=\"#B2B2B2\" offsetX=\"0\" offsetY=\"0\" alpha=\"0\"/>");
				
				writeString("<hc:startPt x=\"0\" y=\"0\"/>");
				writeString("<hc:endPt x=\"0\" y=\"");
				writeString(NumberFormatter.format(info.getEndY()));
				writeString("\"/>");
		
				// For this vertical line the fixed sz has zero width and a literal height, while
				// endPt carries the real length from endY.
				writeString("<hp:sz width=\"0\" widthRelTo=\"ABSOLUTE\" height=\"8204\" heightRelTo=\"ABSOLUTE\" protect=\"0\"/>");
				
				writeString("<hp:pos treatAsChar=\"");
				writeString("0\" affectLSpacing=\"0\" flowWithText=\"1\" allowOverlap=\"1\" holdAnchorAndSO=\"0\" vertRelTo=\"PAPER\" horzRelTo=\"PAPER\" vertAlign=\"TOP\" horzAlign=\"LEFT\" vertOffset=\"");
				writeString(NumberFormatter.format(info.getTop()));
				writeString("\" horzOffset=\"");
				writeString(NumberFormatter.format(info.getHorizontalPositionOnly()+info.getEndX()));
				writeString("\"/>");
				writeString("<hp:outMargin left=\"0\" right=\"0\" top=\"0\" bottom=\"0\"/>");
	
				writeString("</hp:line>");
			}

			// The right-width line runs from (0,0) to (endX,0) and is shifted down by endY. With
			// top 500 and endY 3000, its vertOffset is 3500, and its horzOffset is
			// getHorizontalPositionOnly().
			if (info.getRightWidth() > 0) {
				writeString("<hp:line id=\"1709647605\" zOrder=\"");
				writeString(NumberFormatter.format(info.getZOrder()));
				writeString("\" numberingType=\"PICTURE\" textWrap=\"TOP_AND_BOTTOM\" textFlow=\"BOTH_SIDES\" lock=\"0\" dropcapstyle=\"None\" href=\"\" groupLevel=\"0\" instid=\"920327393\" isReverseHV=\"0\">");
			 		writeString("<hp:offset x=\"0\" y=\"0\"/>");
					writeString("<hp:orgSz width=\"15807\" height=\"8204\"/>");
					writeString("<hp:curSz width=\"0\" height=\"0\"/>");
					writeString("<hp:flip horizontal=\"0\" vertical=\"0\"/>");
					writeString("<hp:rotationInfo angle=\"0\" centerX=\"7903\" centerY=\"0\" rotateimage=\"1\"/>");
					writeString("<hp:renderingInfo>");
						writeString("<hc:transMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
						writeString("<hc:scaMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"0\" e6=\"0\"/>");
						writeString("<hc:rotMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
						writeString("<hc:scaMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
						writeString("<hc:rotMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
					writeString("</hp:renderingInfo>");
				writeString("<hp:lineShape color=\""); 
					writeString(info.getRightColor());
					writeString("\" width=\""); 
					writeString(NumberFormatter.format(info.getRightWidth()*100));
					writeString("\" style=\""); 
					writeString(info.getRightStyle());
					writeString("\" endCap=\"FLAT\" headStyle=\"NORMAL\" tailStyle=\"NORMAL\" headfill=\"1\" tailfill=\"1\" headSz=\"MEDIUM_MEDIUM\" tailSz=\"MEDIUM_MEDIUM\" outlineStyle=\"NORMAL\" alpha=\"0\"/>");
				writeString("<hp:shadow type=\"NONE\" color=\"#B2B2B2\" offsetX=\"0\" offsetY=\"0\" alpha=\"0\"/>");
				
				writeString("<hc:startPt x=\"0\" y=\"0\"/>");
				writeString("<hc:endPt x=\"");
				writeString(NumberFormatter.format(info.getEndX()));
				writeString("\" y=\"0\"/>");
		
				writeString("<hp:sz width=\"15807\" widthRelTo=\"ABSOLUTE\" height=\"0\" heightRelTo=\"ABSOLUTE\" protect=\"0\"/>");
				
				writeString("<hp:pos treatAsChar=\"");
				writeString("0\" affectLSpacing=\"0\" flowWithText=\"1\" allowOverlap=\"1\" holdAnchorAndSO=\"0\" vertRelTo=\"PAPER\" horzRelTo=\"PAPER\" vertAlign=\"TOP\" horzAlign=\"LEFT\" vertOffset=\"");
				writeString(NumberFormatter.format(info.getTop()+info.getEndY()));
				writeString("\" horzOffset=\"");
				writeString(NumberFormatter.format(info.getHorizontalPositionOnly()));
				writeString("\"/>");
				writeString("<hp:outMargin left=\"0\" right=\"0\" top=\"0\" bottom=\"0\"/>");
	
				writeString("</hp:line>");
			}

			// The top-width line runs from (0,0) to (0,endY) at getTop() and
			// getHorizontalPositionOnly(), using the top edge's color, width and style.
			if (info.getTopWidth() > 0) {
				writeString("<hp:line id=\"1709647606\" zOrder=\"");
				writeString(NumberFormatter.format(info.getZOrder()));
				writeString("\" numberingType=\"PICTURE\" textWrap=\"TOP_AND_BOTTOM\" textFlow=\"BOTH_SIDES\" lock=\"0\" dropcapstyle=\"None\" href=\"\" groupLevel=\"0\" instid=\"920327394\" isReverseHV=\"0\">");
			 		writeString("<hp:offset x=\"0\" y=\"0\"/>");
					writeString("<hp:orgSz width=\"15807\" height=\"8204\"/>");
					writeString("<hp:curSz width=\"0\" height=\"0\"/>");
					writeString("<hp:flip horizontal=\"0\" vertical=\"0\"/>");
					writeString("<hp:rotationInfo angle=\"0\" centerX=\"0\" centerY=\"4102\" rotateimage=\"1\"/>");
					writeString("<hp:renderingInfo>");
						writeString("<hc:transMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
						writeString("<hc:scaMatrix e1=\"0\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
						writeString("<hc:rotMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
						writeString("<hc:scaMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
						writeString("<hc:rotMatrix e1=\"1\" e2=\"0\" e3=\"0\" e4=\"0\" e5=\"1\" e6=\"0\"/>");
					writeString("</hp:renderingInfo>");
				writeString("<hp:lineShape color=\""); 
					writeString(info.getTopColor());
					writeString("\" width=\""); 
					writeString(NumberFormatter.format(info.getTopWidth()*100));
					writeString("\" style=\""); 
					writeString(info.getTopStyle());
					writeString("\" endCap=\"FLAT\" headStyle=\"NORMAL\" tailStyle=\"NORMAL\" headfill=\"1\" tailfill=\"1\" headSz=\"MEDIUM_MEDIUM\" tailSz=\"MEDIUM_MEDIUM\" outlineStyle=\"NORMAL\" alpha=\"0\"/>");
				writeString("<hp:shadow type=\"NONE\" color=\"#B2B2B2\" offsetX=\"0\" offsetY=\"0\" alpha=\"0\"/>");
				
				writeString("<hc:startPt x=\"0\" y=\"0\"/>");
				writeString("<hc:endPt x=\"0\" y=\"");
				writeString(NumberFormatter.format(info.getEndY()));
				writeString("\"/>");
		
				writeString("<hp:sz width=\"0\" widthRelTo=\"ABSOLUTE\" height=\"8204\" heightRelTo=\"ABSOLUTE\" protect=\"0\"/>");
				
				writeString("<hp:pos treatAsChar=\"");
				writeString("0\" affectLSpacing=\"0\" flowWithText=\"1\" allowOverlap=\"1\" holdAnchorAndSO=\"0\" vertRelTo=\"PAPER\" horzRelTo=\"PAPER\" vertAlign=\"TOP\" horzAlign=\"LEFT\" vertOffset=\"");
				writeString(NumberFormatter.format(info.getTop()));
				writeString("\" horzOffset=\"");
				writeString(NumberFormatter.format(info.getHorizontalPositionOnly()));
				writeString("\"/>");
				writeString("<hp:outMargin left=\"0\" right=\"0\" top=\"0\" bottom=\"0\"/>");
	
				writeString("</hp:line>");
			}
		}
	}

}
