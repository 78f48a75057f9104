package oz.viewer.report;

import oz.ObjectList;
import oz.OZ;

public class PageRangeParams {	
	/**
	 * The prefix is taken only while the stored one is empty. Each name and value are appended
	 * together, so they share an index.
	 */
	public void setParams(String _prefix, String _paramname, String _paramvalue) {
		if (OZ.isEmpty(this.prefix))
			this.prefix = _prefix;

		
		names.add(_paramname);
		values.add(_paramvalue);
	}
	
	public ObjectList getNames() {return this.names;}
	public ObjectList getValues() {return this.values;}
	public String getPrefix() {return this.prefix;}
	
	
	private ObjectList names = new ObjectList(String.class);
	private ObjectList values = new ObjectList(String.class);
	private String prefix = "";

    // ---- members the exporters use ----
    /**
     * The password of the zip the names go into; null or "" for none.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The folders of the names (the values set with them), each ending in '/'.
     */
    public ObjectList getPaths() {
        return values;
    }

    private String password;
}
