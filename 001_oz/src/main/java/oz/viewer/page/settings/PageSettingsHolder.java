/*
 * Keeps the current page settings, replacing them with values parsed from the first document
 * entry's options on load and restoring defaults on reset.
 */
package oz.viewer.page.settings;

import oz.viewer.settings.DocSettings;

/**
 * page-level settings for page formatting 
 */
public class PageSettingsHolder {
	
	public void load(DocSettings r) {
		this.settings = PageSettings.parse(r.getEntry(0).getOptions());
	}
	
	public void reset() {
		if (this.settings.parsed)
			this.settings = new PageSettings();
	}
	
	public PageSettings settings = new PageSettings();
}
