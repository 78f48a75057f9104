/*
 * Writes the opening and closing of an HWPML hp:tbl element, taking z-order, row and column
 * counts, size and page offsets from TableInfo and fixing the other attributes as literals.
 * writeTable leaves the element open, so writeTableEnd has to follow it. Whatever the caller
 * writes to the shared stream between the two calls ends up inside the table.
 */
package oz.export.hwpml2;

import oz.export.hwpml.model.TableInfo;
import oz.export.stream.BinaryStream;
import oz.viewer.util.NumberFormatter;

/**
 * Converts TableInfo to HWPML for table
 */
public class TableWriter extends MarkupWriter {

	public TableWriter(BinaryStream output) {
		super(output);
	}

	/**
	 * Ends after the margin elements with no closing tag. rowCnt and colCnt are copied from
	 * TableInfo without being checked against any content written later.
	 */
	public void writeTable(TableInfo tableInfo, int index) {
		writeString("<hp:tbl id=\"1709647602\" zOrder=\"");
		writeString(NumberFormatter.format(tableInfo.getZOrder()));
		writeString("\" numberingType=\"TABLE\" textWrap=\"SQUARE\" textFlow=\"BOTH_SIDES\" lock=\"0\" dropcapstyle=\"None\" pageBreak=\"CELL\" repeatHeader=\"1\" rowCnt=\"");
		writeString(NumberFormatter.format(tableInfo.getRowCount()));
		writeString("\" colCnt=\"");
		writeString(NumberFormatter.format(tableInfo.getColumnCount()));
		writeString("\" cellSpacing=\"0\" borderFillIDRef=\"1\" noAdjust=\"0\">");
		writeString("<hp:sz width=\"");
		writeString(NumberFormatter.format(tableInfo.getWidth()));
		writeString("\" widthRelTo=\"ABSOLUTE\" height=\"");
		writeString(NumberFormatter.format(tableInfo.getHeight()));
		writeString("\" heightRelTo=\"ABSOLUTE\" protect=\"0\"/>");
		// Offsets are measured from the paper's top-left corner, and allowOverlap is 0 here,
		// unlike the picture writer's 1.
		writeString("<hp:pos treatAsChar=\"0\" affectLSpacing=\"0\" flowWithText=\"1\" allowOverlap=\"0\" holdAnchorAndSO=\"0\" vertRelTo=\"PAPER\" horzRelTo=\"PAPER\" vertAlign=\"TOP\" horzAlign=\"LEFT\" vertOffset=\"");
		writeString(NumberFormatter.format(tableInfo.getVertOffset()));
		writeString("\" horzOffset=\"");
		writeString(NumberFormatter.format(tableInfo.getHorzOffset()));
		writeString("\"/>");
		writeString("<hp:outMargin left=\"0\" right=\"0\" top=\"0\" bottom=\"0\"/>");
		writeString("<hp:inMargin left=\"0\" right=\"0\" top=\"0\" bottom=\"0\"/>");
	}

	/**
	 * Writes only the closing tag, which closes the element that writeTable left open.
	 */
	public void writeTableEnd(TableInfo tableInfo, int index) {
		writeString("</hp:tbl>");
	}

}
