/*
 * Writes the version document as an XML declaration followed by one self-closing hv:HCFVersion
 * element. Every attribute of that element is a literal, so each call produces the same output.
 */
package oz.export.hwpml2;

public class VersionWriter extends MarkupWriter {
	public VersionWriter(oz.export.stream.BinaryStream binaryStream) {
		super(binaryStream);
	}
	
	/**
	 * 버전 정보를 출력한다.
	 */
	public void writeVersion() {
		writeVersionTag();
	}
	
	/**
	 * 버전 태그를 출력한다.
	 */
	private void writeVersionTag() {
		// The declaration must come first in the document, so writeVersion has to run on a stream
		// that nothing has been written to yet.
		writeString("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
		writeString("<hv:HCFVersion xmlns:hv=\"http://www.hancom.co.kr/hwpml/2011/version\" tagetApplication=\"WORDPROCESSOR\" major=\"5\" minor=\"1\" micro=\"1\" buildNumber=\"0\" os=\"1\" xmlVersion=\"1.5\" application=\"Hancom Office Hangul\" appVersion=\"12, 0, 0, 1634 (RC)WIN32LEWindows_10\"/>");
	}
}
