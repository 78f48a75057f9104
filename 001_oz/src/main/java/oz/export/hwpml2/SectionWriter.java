/*
 * Writes the frame of a section XML document. writeHeader emits the XML declaration and opens the
 * hs:sec root element with all its namespace prefixes; writeFooter closes that root. writeHeader
 * leaves hs:sec open, so any content for the section has to be written between the two calls.
 */
package oz.export.hwpml2;

public class SectionWriter extends MarkupWriter {
	public SectionWriter(oz.export.stream.BinaryStream binaryStream) {
		super(binaryStream);
	}
	
	/**
	 * 문서의 헤더를 출력한다.
	 */
	public void writeHeader(oz.export.hwpml.model.SectionModel data) {
		// The XML declaration is only valid at the very start of a document, so writeHeader must
		// run before anything else is written to this stream.
		writeString("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
		
		// Binds the hp, hc and other prefixes that the shape and table-cell writers use in their
		// element names.
		writeString("<hs:sec xmlns:ha=\"http://www.hancom.co.kr/hwpml/2011/app\" xmlns:hp=\"http://www.hancom.co.kr/hwpml/2011/paragraph\" xmlns:hp10=\"http://www.hancom.co.kr/hwpml/2016/paragraph\" xmlns:hs=\"http://www.hancom.co.kr/hwpml/2011/section\" xmlns:hc=\"http://www.hancom.co.kr/hwpml/2011/core\" xmlns:hh=\"http://www.hancom.co.kr/hwpml/2011/head\" xmlns:hhs=\"http://www.hancom.co.kr/hwpml/2011/history\" xmlns:hm=\"http://www.hancom.co.kr/hwpml/2011/master-page\" xmlns:hpf=\"http://www.hancom.co.kr/schema/2011/hpf\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:opf=\"http://www.idpf.org/2007/opf/\" xmlns:ooxmlchart=\"http://www.hancom.co.kr/hwpml/2016/ooxmlchart\" xmlns:hwpunitchar=\"http://www.hancom.co.kr/hwpml/2016/HwpUnitChar\" xmlns:epub=\"http://www.idpf.org/2007/ops\" xmlns:config=\"urn:oasis:names:tc:opendocument:xmlns:config:1.0\">");
	}
	
	/**
	 * 문서의 종료 태그를 출력한다.
	 */
	public void writeFooter() {
		// Delegates to the private writer of the closing tag.
		writeFooterTag();
	}
	
	/**
	 * 섹션 종료 태그를 출력한다.
	 */
	private void writeFooterTag() {
		writeString("</hs:sec>");
	}
}
