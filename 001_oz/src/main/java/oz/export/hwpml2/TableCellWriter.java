/*
 * Writes table rows and cells as hp:tr and hp:tc elements. The caller brackets cells with the row
 * start and end methods; writeCell writes one cell's paragraph list and then its address, span,
 * size and margins. A cell's content is chosen in order of preference: its structured rows of text
 * runs, then its plain text lines, then one empty paragraph, so every cell contains at least one
 * hp:p.
 */
package oz.export.hwpml2;

import oz.ObjectList;
import oz.export.hwpml.model.TableRow;
import oz.export.hwpml.model.TextRun;

public class TableCellWriter extends MarkupWriter {
	public TableCellWriter(oz.export.stream.BinaryStream binaryStream) {
		super(binaryStream);
	}
	
	/**
	 * 테이블 행 시작을 출력한다.
	 */
	public void writeRowStart(oz.export.hwpml.model.TableCell data) {
		// 시작 태그를 출력한다.
		writeString("<hp:tr>");
	}

	/**
	 * 테이블 행 종료를 출력한다.
	 */
	public void writeRowEnd() { // 종료 태그를 출력한다.
	    writeString("</hp:tr>");
	}
	
	/**
	 * Writes one complete hp:tc but never opens or closes the row, so calls belong between
	 * writeRowStart and writeRowEnd.
	 */
	public void writeCell(oz.export.hwpml.model.TableCell data, int index) {
		writeString("<hp:tc name=\"");
		writeString(data.getName());
		writeString("\" header=\"0\" hasMargin=\"");
		// The model's margin flag becomes "1" or "0".
		writeString(data.hasMargin() ? "1" : "0");
		writeString("\" protect=\"0\" editable=\"0\" dirty=\"0\" borderFillIDRef=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getBorderFillId()));
		writeString("\">");
		
		// The text direction and vertical alignment strings are copied into the subList attributes
		// unchanged.
		writeString("<hp:subList id=\"\" textDirection=\"");
		writeString(data.getTextDirection());
		writeString("\" lineWrap=\"BREAK\" vertAlign=\"");
		writeString(data.getVertAlign());
		writeString("\" linkListIDRef=\"0\" linkListNextIDRef=\"0\" textWidth=\"0\" textHeight=\"0\" hasTextRef=\"0\" hasNumRef=\"0\">");
		
		// 셀 내부를 출력한다.
		ObjectList innerObjects = data.getRows();
		
		// Structured rows take priority; the plain text lines are read only when the row list is
		// empty.
		if ( innerObjects.size() == 0 ) {
			// innerObjects is reassigned here, so the release below acts on the text-line list,
			// not on the row list.
			innerObjects = data.getTextLines();
			
			if(innerObjects.size()==0) {
				// 빈 문단을 하나 출력한다.
				writeEmptyParagraph(data);
			}
			else {
				// Each text line becomes its own paragraph holding one run, and all of them use
				// the cell's paragraph and character property ids.
				for(int i=0; i<innerObjects.size(); i++) {
					String text = (String)innerObjects.get(i);
					
					// 내부 문단 시작 태그를 출력한다.
					writeString("<hp:p id=\"0\" paraPrIDRef=\"");
					writeString(oz.viewer.util.NumberFormatter.format(data.getParaPrId()));
					writeString("\" styleIDRef=\"0\" pageBreak=\"0\" columnBreak=\"0\" merged=\"0\">");

					// 내부 런타입을 출력한다.
					writeString("<hp:run charPrIDRef=\"");
					writeString(oz.viewer.util.NumberFormatter.format(data.getCharPrId()));
					writeString("\">");
					
					// 택스트를 출력한다.
					writeString("<hp:t>");
					writeString(text);
		 			writeString("</hp:t>");
					
		 			// Text-line paragraphs use fixed line-segment metrics with vertsize 1000, the
		 			// same as the empty paragraph.
		 			writeString("</hp:run><hp:linesegarray><hp:lineseg textpos=\"0\" vertpos=\"0\" vertsize=\"1000\" textheight=\"1000\" baseline=\"850\" spacing=\"300\" horzpos=\"200\" horzsize=\"28980\" flags=\"393216\"/>");
					writeString("</hp:linesegarray>");

					// 내부 문단 종료 태그를 출력한다.
		 			writeString("</hp:p>");
				}
			}
			
			if(innerObjects!=null) {
				// The text-line list is released only on this path, after all its paragraphs have
				// been written.
				innerObjects.release();
				innerObjects = null;
			}
		} 
		else {
			for (int i = 0; i < innerObjects.size(); i++) {
				// Each TableRow becomes one paragraph with the row's own paragraph property id.
				// Its runs go through writeCellRun, which takes the character id from each run
				// rather than from the cell.
				final TableRow row = (TableRow)innerObjects.get(i);
				
				// 내부 문단 시작 태그를 출력한다.
				writeString("<hp:p id=\"0\" paraPrIDRef=\"");
				writeString(oz.viewer.util.NumberFormatter.format(row.getParaPrId()));
				writeString("\" styleIDRef=\"0\" pageBreak=\"0\" columnBreak=\"0\" merged=\"0\">");
				
				// 내부 런을 출력한다.
    	        ObjectList runs = row.getRuns();
    	
    	        for (int j = 0; j < runs.size(); j++)
    	        	writeCellRun(data, (TextRun)runs.get(j));
    	
    	        writeString("<hp:linesegarray>");
    	        // Row paragraphs use larger fixed metrics (vertsize 1200) than text-line
    	        // paragraphs (1000).
    	        writeString("<hp:lineseg textpos=\"0\" vertpos=\"0\" vertsize=\"1200\" textheight=\"1200\" baseline=\"1020\" spacing=\"300\" horzpos=\"200\" horzsize=\"13496\" flags=\"393216\"/>");
    	        writeString("</hp:linesegarray>");

				// 내부 문단 종료 태그를 출력한다.
	            writeString("</hp:p>");
	        }
		}

        // The subList must be closed before the cell's address, span, size and margin elements,
        // which follow the content inside hp:tc.
        writeString("</hp:subList>");
		
		// The column and row addresses and the spans are formatted from the model as given.
		writeString("<hp:cellAddr colAddr=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getColAddr()));
		writeString("\" rowAddr=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getRowAddr()));
		writeString("\"/>");
		
		writeString("<hp:cellSpan colSpan=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getColSpan()));
		writeString("\" rowSpan=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getRowSpan()));
		writeString("\"/>");
		
		writeString("<hp:cellSz width=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getWidth()));
		writeString("\" height=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getHeight()));
		writeString("\"/>");
		
		writeString("<hp:cellMargin left=\"");
		// Each margin is cast to int before formatting, which drops any fraction: a margin of
		// 141.7 is written as 141.
		writeString(oz.viewer.util.NumberFormatter.format((int)data.getMarginLeft()));
		writeString("\" right=\"");
		writeString(oz.viewer.util.NumberFormatter.format((int)data.getMarginRight()));
		writeString("\" top=\"");
		writeString(oz.viewer.util.NumberFormatter.format((int)data.getMarginTop()));
		writeString("\" bottom=\"");
		writeString(oz.viewer.util.NumberFormatter.format((int)data.getMarginBottom()));
		writeString("\"/>");

		// 셀 종료 태그를 출력한다.
        writeString("</hp:tc>");
	}

	/**
	 * 빈 문단을 출력한다.
	 */
	public void writeEmptyParagraph(oz.export.hwpml.model.TableCell data) {
        // 내부 문단 시작 태그를 출력한다.
		writeString("<hp:p id=\"0\" paraPrIDRef=\"");
		// The empty paragraph still uses the cell's paragraph and character ids. It writes an
		// hp:run with no hp:t inside, followed by the same line-segment metrics as a text line.
		writeString(oz.viewer.util.NumberFormatter.format(data.getParaPrId()));
		writeString("\" styleIDRef=\"0\" pageBreak=\"0\" columnBreak=\"0\" merged=\"0\">");
		
		// 내부 런타입을 출력한다.
		writeString("<hp:run charPrIDRef=\"");
		writeString(oz.viewer.util.NumberFormatter.format(data.getCharPrId()));
		writeString("\">");
		
		writeString("</hp:run><hp:linesegarray><hp:lineseg textpos=\"0\" vertpos=\"0\" vertsize=\"1000\" textheight=\"1000\" baseline=\"850\" spacing=\"300\" horzpos=\"200\" horzsize=\"28980\" flags=\"393216\"/>");
		writeString("</hp:linesegarray>");

		// 내부 문단 종료 태그를 출력한다.
        writeString("</hp:p>");
	}
	
	/**
	 * 런을 출력한다.
	 */
	public void writeCellRun(oz.export.hwpml.model.TableCell data, oz.export.hwpml.model.TextRun arg) {
		// 내부 런타입을 출력한다.
		writeString("<hp:run charPrIDRef=\"");
		// The character property id comes from the run argument, so runs in one paragraph can
		// differ in character formatting.
		writeString(oz.viewer.util.NumberFormatter.format(arg.getCharPrId()));
		writeString("\">");
							
		// 택스트를 출력한다.
		writeString("<hp:t>");
		// The run's text is written between the hp:t tags exactly as the model returns it.
		writeString(arg.getText());
		writeString("</hp:t>");
				
		writeString("</hp:run>");
	}
}
