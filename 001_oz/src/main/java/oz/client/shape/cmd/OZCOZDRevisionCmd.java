/*
 * Answers script queries about a document revision: Setting supplies the template marker and the
 * revision data, and must run before any jsFunction_ call, since those dereference both fields.
 * User name, user ID and form parameters are looked up first in the otherScreenInfo entry that
 * matches the shape's screen index, and fall back to the revision's own values. Times, milestone
 * and location come straight from the revision.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.base.json.JsonValue;
import oz.base.json.JsonArray;
import oz.base.json.JsonObject;
import oz.client.shape.Marker;
import oz.client.util.DateTimeValue;

public class OZCOZDRevisionCmd extends OZCmd {
	
	private Marker m_pTemplate;
	private DateTimeValue m_pRevision;
	
	public OZCOZDRevisionCmd() {
		super(null);
	}
	
	public void Setting(Marker template, DateTimeValue revision) {
		m_pTemplate = template;
		m_pRevision = revision;
	}
	
	// Finds the info object of the other screen whose "ozsystem.screenindex" matches the given index.
	private JsonObject GetOtherScreenInfo(int screenIndex) {
		// Returns null unless otherScreenInfo is an array (type 2). Entries that are not objects
		// (type 1), or that lack the index key, are skipped.
		if (m_pRevision.otherScreenInfo == null || m_pRevision.otherScreenInfo.getType() != 2) {
			return null;
		}
		
		JsonArray arrayOtherscreens = (JsonArray)m_pRevision.otherScreenInfo;
		JsonValue pJsonValue = null;
		// Returns the first object whose index parses to the requested value; indices at or below
		// zero never match, so a screen index of 0 or less always yields null.
		for (int i = 0, count = arrayOtherscreens.size(); i < count; ++i) {
			pJsonValue = arrayOtherscreens.get(i);
			if (pJsonValue == null || pJsonValue.getType() != 1)
				continue;
			
			JsonValue pIndexValue = ((JsonObject)pJsonValue).get("ozsystem.screenindex");
			if (pIndexValue == null)
				continue;
			
			int nIndex = OZ.toInt(pIndexValue.asString());
			if (nIndex <= 0 || nIndex != screenIndex)
				continue;
			
			return (JsonObject)pJsonValue;
		}
		
		return null;
	}
	
	public String jsFunction_GetUserName(Object shape) {
		int nScreenIndex = m_pTemplate.screenIndexOf(shape);
		
		// Only positive screen indices are looked up in otherScreenInfo; otherwise, or when the
		// entry or key is missing, the revision-level user name is returned.
		if (nScreenIndex > 0) {
			JsonObject objectInfo = GetOtherScreenInfo(nScreenIndex);
			if (objectInfo != null) {
				JsonValue valueUserName = objectInfo.get("ozsystem.user_name");
				if (valueUserName != null)
					return valueUserName.asString();
			}
			
		}
		return m_pRevision.userName;
		
	}
	
	public String jsFunction_GetUserID(Object shape) {
		int nScreenIndex = m_pTemplate.screenIndexOf(shape);
		
		if (nScreenIndex > 0) {
			JsonObject objectInfo = GetOtherScreenInfo(nScreenIndex);
			if (objectInfo != null) {
				JsonValue valueUserId = objectInfo.get("ozsystem.user_id");
				if (valueUserId != null)
					return valueUserId.asString();
			}
			
		}
		return m_pRevision.userId;
		
	}
	
	public double jsFunction_GetCreatedTime() {
		return m_pRevision.openTime;
	}
	
	public double jsFunction_GetSavedTime() {
		return m_pRevision.saveTime;
	}
	
	public String jsFunction_GetFormParam(String fieldName, Object shape) {
		// The same normalized key is used for both the per-screen entry and formParams; a name
		// found in neither returns the empty string, not null.
		String pKey = OZ.normalize( fieldName );
		int nScreenIndex = m_pTemplate.screenIndexOf(shape);
		
		if (nScreenIndex > 0) {
			JsonObject objectInfo = GetOtherScreenInfo(nScreenIndex);
			if (objectInfo != null) {
				JsonValue valueParam = objectInfo.get(pKey);
				if (valueParam != null)
					return valueParam.asString();
			}
			
		}
		
		if (m_pRevision.formParams.containsKey(pKey)) {
			// Values in formParams must be Strings; the cast throws ClassCastException otherwise.
			return (String)m_pRevision.formParams.get(pKey);
		}
		
		return "";
	}
	
	public int jsFunction_GetMilestone(){
		return m_pRevision.milestone;
	}	
	
	public String jsFunction_GetLocationAddress() {
	    return m_pRevision.locationAddress;
	}
	
	public double jsFunction_GetLocationLatitude() {
	    return m_pRevision.latitude;
	}
	
	public double jsFunction_GetLocationLongitude() {
	    return m_pRevision.longitude;
	}
}
