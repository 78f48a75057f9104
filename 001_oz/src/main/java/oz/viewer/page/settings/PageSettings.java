/*
 * Parses an option string into page settings for page_divide_pos, maxDataLength and bundlepage,
 * keeping the constructor defaults of -1, -1 and false for any key not found. Each value runs from
 * just after the key's first '=' to the next comma or the string end.
 */
package oz.viewer.page.settings;

import oz.OZ;

public class PageSettings {
	
	public PageSettings() {
		this.parsed = false;
		this.maxDataLength = -1;
		this.pageDividePos = -1;
		this.bundlePage = false;
	}
	
	public static PageSettings parse(String s) {
		PageSettings pageInfo = new PageSettings();
		
		// parsed lets PageSettingsHolder.reset tell parsed settings from defaults.
		pageInfo.parsed = true;
		 
		// Keys are found by plain substring search anywhere in the text; for
		// "page_divide_pos=3,maxDataLength=100" this yields 3 and 100.
		int pos = s.indexOf("page_divide_pos");

		if (pos >= 0) {
			int end = s.indexOf(",", pos);

			if (end == -1)
				end = s.length();

			String substr = s.substring(pos, end);
			int idx = substr.indexOf("=");

			if (idx >= 0) {
				substr = substr.substring(idx + 1, substr.length());
				pageInfo.pageDividePos = OZ.toInt(substr);
			}
		}

		pos = s.indexOf("maxDataLength");

		if (pos >= 0) {
			int end = s.indexOf(",", pos);

			if (end == -1)
				end = s.length();

			String substr = s.substring(pos, end);
			int idx = substr.indexOf("=");

			if (idx >= 0) {
				substr = substr.substring(idx + 1, substr.length());
				pageInfo.maxDataLength = OZ.toInt(substr);
			}
		}
		
		pos = s.indexOf("bundlepage");

		if (pos >= 0) {
			int end = s.indexOf(",", pos);

			if (end == -1)
				end = s.length();

			String substr = s.substring(pos, end);
			int idx = substr.indexOf("=");

			if (idx >= 0) {
				substr = substr.substring(idx + 1, substr.length());
				if (OZ.compare("true", substr) == 0)
					pageInfo.bundlePage = true;
			}
		}
		
		return pageInfo;
	}
	
	public boolean parsed;
	/// 최대 데이터 길이 제한
	public int maxDataLength;
	/// 구분 위치 설정
	public int pageDividePos;
	/// GRF page 번들링 진행(default false)
	public boolean bundlePage;
}
