package oz.api;

import ozd.file.model.ReportItem;
import ozd.file.model.history.ReportDecoder;

import common.io.CJDataInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import oz.Accessor;
import oz.DateHolder;
import oz.FloatHolder;
import oz.OZ;
import oz.ObjectList;
import oz.base.Calendar;
import oz.base.TextBuilder;
import oz.base.shape.ShapeResult;
import oz.base.storage.ReportStorage;
import oz.client.shape.ComboShape;
import oz.client.shape.DateShape;
import oz.client.shape.ImageShape2;
import oz.client.util.AttributeIndex;
import oz.client.util.FontSettings;
import oz.client.util.FormatRegistry;
import oz.viewer.cache.PageData;
import oz.viewer.error.ReportException;

public class OZReportAPI
{
/**
 * Collects the input values of one page of an OZD object.
 * @param ozdObject	OZD object. Any other object makes the method return false.
 * @param pageIndex	Index of the page to read. An index out of range reads the first page.
 * @param values	Table whose existing keys are filled with the input values found.
 * @return true if at least one value was set.
**/
public static boolean GetInputValueFromOZDObject(java.lang.Object ozdObject, int pageIndex, java.util.Hashtable values) throws java.io.IOException { return GetInputValueFromOZDObject(ozdObject, pageIndex, values, null); }
public static boolean GetInputValueFromOZDObject(java.lang.Object ozdObject, int pageIndex, java.util.Hashtable values, Hashtable options) throws java.io.IOException{
	if(ozdObject == null)
		return false;

	// Any object other than a ReportItem is rejected.
	if(!(ozdObject instanceof ReportItem))
		return false;
	ReportItem item = (ReportItem)ozdObject;

	boolean result = false;
	try{
		// A report with no pages sets nothing.
		if(item.getPages().size() == 0)
			return false;

		String pageName;
		// An index at or past the page count falls back to the first page.
		if(pageIndex < item.getPages().size())
			pageName = item.getPages().getPageName(pageIndex);
		else
			pageName = item.getPages().getPageName(0);

		ReportStorage storage = item.getStorage();

		// The first sub-block uses no suffix, and later ones use "_1", "_2" and so on.
		int sub, subCount = 1 + s_GetSubCount(storage, pageName);
		for(sub = 0; sub < subCount; ++sub){
			String suffix = "";
			if(sub > 0)
				suffix = "_" + sub;

			byte[] input = storage.read(pageName, "report.input" + suffix);
			byte[] input2 = storage.read(pageName, "report.input2" + suffix);

			// A sub-block is skipped unless both input tables are present and non-empty.
			if(input != null && input.length > 0 && input2 != null && input2.length > 0){
				/* reconstruct history */
				ObjectList history = new ObjectList(PageData.class);
				byte[] historyData = storage.read(pageName, "report.history" + suffix);
				boolean hasHistory = false;
				if(historyData != null && historyData.length > 0)
					hasHistory = ReportDecoder.decode(historyData, historyData.length, history, 0, 0);

				/* load input table */
				CJDataInputStream stream = new CJDataInputStream(new ByteArrayInputStream(input, 0, input.length));
				AttributeIndex attributes = new AttributeIndex();
				int historyCount = history.size();
				// A history with more than one step layers the base table over "report1.input",
				// then applies "report2.input" for step 1 and onward. For example, three steps
				// read report2 and report3.
				if(hasHistory && historyCount > 1){
					byte[] firstInput = storage.read(pageName, "report1.input" + suffix);
					CJDataInputStream firstStream = new CJDataInputStream(new ByteArrayInputStream(firstInput, 0, firstInput.length));
					attributes.load(stream, firstStream, null, null);

					int step;
					for(step = 1; step < historyCount; ++step){
						byte[] stepInput = storage.read(pageName, "report" + (step+1) + ".input" + suffix);
						stream = new CJDataInputStream(new ByteArrayInputStream(stepInput, 0, stepInput.length));
						attributes.load(stream, null, step);
					}
				}
				else
					attributes.load(stream, false);

				// Later sub-blocks overwrite earlier values for the same key, and any one success
				// makes the result true.
				if(_GetInputValue(attributes, input2, values, options))
					result = true;
			}
		}
	}
	catch(ReportException ee){}

	// A ReportException ends reading silently. Values already written stay, and the result
	// reflects them.
	return result;
}


/**
 * Parses the input2 record stream, which is read strictly in sequence. Every branch must consume
 * exactly the fields its type and version wrote, even fields it ignores, or every later record is
 * read out of step.
 */
private static boolean _GetInputValue(AttributeIndex attributes, byte[] data, java.util.Hashtable values, java.util.Hashtable ht) throws java.io.IOException{

	boolean useImagePickerPickValue = false;
	boolean useSignatureSignatureSignValue = false;
	boolean useSignatureKeepRatio = false;

	// Visible-only import stays on unless the option is the string "false". The other flags turn
	// on only for "true", ignoring case.
	boolean importVisible = true;
	String alternativeBase64Message = null;

	if(ht != null) {
		if(ht.containsKey("imagepicker_use_pickvalue")) {
			String uvStr = null;
			Object o = ht.get("imagepicker_use_pickvalue");
			if(o != null) {
				uvStr = o.toString();
				if(uvStr.equalsIgnoreCase("true")) useImagePickerPickValue = true;
			}
		}

		if(ht.containsKey("signpad_use_signedvalue")) {
			String uvStr = null;
			Object o = ht.get("signpad_use_signedvalue");
			if(o != null) {
				uvStr = o.toString();
				if(uvStr.equalsIgnoreCase("true")) useSignatureSignatureSignValue = true;
			}
		}

		if(ht.containsKey("signpad_keep_ratio")) {
			String uvStr = null;
			Object o = ht.get("signpad_keep_ratio");
			if(o != null) {
				uvStr = o.toString();
				if(uvStr.equalsIgnoreCase("true")) useSignatureKeepRatio = true;
			}
		}

		if(ht.containsKey("visible_and_sendable_only")) {
			String iv = null;
			Object o = ht.get("visible_and_sendable_only");
			if(o != null) {
				iv = o.toString();
				if(iv.equalsIgnoreCase("false")) importVisible = false;
			}
		}

		if(ht.containsKey("base64_alternative")) {
			Object o = ht.get("base64_alternative");
			// An empty alternative message counts as absent.
			if(o != null && o.toString().length() > 0)
				alternativeBase64Message = o.toString();
		}
	}

	boolean result = false;
	int count = 0;

	CJDataInputStream in = new CJDataInputStream(new ByteArrayInputStream(data, 0, data.length));

	/* get version */
	int version = in.readInt();

	/* per group: default value, multi-select flag and checked values */
	Accessor defaultValues = new Accessor();
	Accessor multiSelect = new Accessor();
	Accessor groups = new Accessor();

	// Each record is a type int, a name string and a visible-and-sendable boolean, followed by
	// type-specific fields that depend on the version.
	int itemCount = in.readInt();
	for(int w=0; w<itemCount; w++) {
		/* type */
		int type = in.readInt();

		/* name */
		String name = in.readString();

		/* visible and sendable */
		boolean visible = in.readBoolean();

		switch(type) {
		case 44: {
			String key = in.readString();
			DateHolder holder = new DateHolder("");
			String value;
			if(attributes.lookup(key, holder))
				value = (String)holder.value;
			else
				value = "";

			// This reads as (importVisible && !visible) || !containsKey. Hidden items are dropped
			// while importVisible holds, and only keys already present in values are ever filled.
			if(importVisible && !visible || !values.containsKey(name))
				break;
			values.put(name, value);
			count++;
			break;
		}

		case 52: {
			// Hidden items are evaluated from the attribute index only when importVisible is
			// false. A hidden item with importVisible true falls through to the skip reads and has
			// no trailing visible fields.
			if(!visible && !importVisible) {
				if(version >= 1002) {
					String key = in.readString();
					String groupName = in.readString();
					String checkedText = in.readString();
					String checkedValue = in.readString();
					String defaultValue = in.readString();
					if(version >= 1003) {
						boolean multiple = in.readBoolean();
						// Entries are grouped by groupName, not by item name. The first member
						// seen fixes the group's default value and multi-select flag.
						if(values.containsKey(groupName)) {
							ObjectList checked;
							if(groups.containsKey(groupName)) {
								checked = (ObjectList)groups.get(groupName);
							} else {
								defaultValues.put(groupName, defaultValue);
								multiSelect.put(groupName, multiple);
								checked = new ObjectList(String.class);
								groups.put(groupName, checked);
							}
							DateHolder holder = new DateHolder("");
							String value;
							if(attributes.lookup(key, holder))
								value = (String)holder.value;
							else
								value = "";

							// "y" marks a checked entry. Its checkedText is preferred, and
							// checkedValue is used only when that text is empty.
							if(value.equals("y")) {
								if(checkedText.length() != 0)
									value = checkedText;
								else
									value = checkedValue;
								checked.add(value);
							}
							// This put is provisional. The join loop after the records overwrites
							// every group key with the combined result.
							values.put(groupName, value);
						}
					}
				}
				break;
			}
			if(version >= 1002) {
				in.readString();
				in.readString();
				in.readString();
				in.readString();
				in.readString();
				if(version >= 1003) {
					in.readBoolean();
				}
			}
			// Visible entries carry a boolean that is discarded before the text.
			if(visible) {
				in.readBoolean();
				String text = in.readString();
				if(values.containsKey(name)) {
					values.put(name, text);
					count++;
				}
			}
			break;
		}

		case 53: {
			if(!visible && !importVisible) {
				if(version >= 1002) {
					String key = in.readString();
					String trueValue = in.readString();
					String falseValue = in.readString();
					String prefix = in.readString();
					if(values.containsKey(name)) {
						DateHolder holder = new DateHolder("");
						String value;
						if(attributes.lookup(key, holder))
							value = (String)holder.value;
						else
							value = "";

						String checkValue;
						if(value.equals("y")) {
							// The prefix is added only when the value is exactly "::true" or
							// "::false". For example, prefix "a" yields "a::true".
							if(trueValue.equals("::true"))
								checkValue = prefix + trueValue;
							else
								checkValue = trueValue;
						} else if(falseValue.equals("::false")) {
							checkValue = prefix + falseValue;
						} else {
							checkValue = falseValue;
						}
						values.put(name, checkValue);
						count++;
					}
				}
				break;
			}
			if(version >= 1002) {
				in.readString();
				in.readString();
				in.readString();
				in.readString();
			}
			if(visible) {
				String text = in.readString();
				if(values.containsKey(name)) {
					values.put(name, text);
					count++;
				}
			}
			break;
		}

		case 54: {
			String key = in.readString();
			DateHolder holder = new DateHolder("");
			String value;
			if(attributes.lookup(key, holder))
				value = (String)holder.value;
			else
				value = "";

			if(importVisible && !visible || !values.containsKey(name))
				break;
			values.put(name, value);
			count++;
			break;
		}

		case 55: {
			if(!visible && !importVisible) {
				if(version >= 1002) {
					String key = in.readString();
					String format = in.readString();
					boolean rawValue = false;
					if(version >= 1005) {
						rawValue = in.readBoolean();
					}
					if(values.containsKey(name)) {
						DateHolder holder = new DateHolder("");
						String value;
						if(attributes.lookup(key, holder))
							value = (String)holder.value;
						else
							value = "";

						String text;
						// Records from version 1005 on may ask for the stored text to be formatted
						// as is instead of parsed first.
						if(rawValue)
							text = ComboShape.formatText(value, format);
						else
							text = ComboShape.format(OZ.parseValue(value), format);
						values.put(name, text);
						count++;
					}
				}
				break;
			}
			if(version >= 1002) {
				in.readString();
				in.readString();
				if(version >= 1005) {
					in.readBoolean();
				}
			}
			if(visible) {
				String text = in.readString();
				if(values.containsKey(name)) {
					values.put(name, text);
					count++;
				}
			}
			break;
		}

		case 57: {
			/* sign pad */
			String key = in.readString();
			DateHolder holder = new DateHolder("");
			String imageURL;
			if(attributes.lookup(key, holder))
				imageURL = (String)holder.value;
			else
				imageURL = "";

			if(version >= 1004) {
				String signedValue = in.readString();
				String emptyValue = in.readString();
				// A hidden item with importVisible true stops here. A visible item may replace the
				// stored URL with its own string. With both flags false, the attribute value is
				// used.
				if(visible || importVisible) {
					if(!visible)
						break;
					if(in.readBoolean()) {
						// Both prefixes are 16 characters long. An ozdpi image is returned
						// unchanged, skipping signed-value and ratio handling. Its following
						// string is still read so the stream stays aligned.
						if(imageURL.length() > 16 && imageURL.substring(0, 16).compareTo("data:image/ozdpi") == 0) {
							in.readString();
							if(values.containsKey(name)) {
								values.put(name, imageURL);
								count++;
							}
							break;
						}
						imageURL = in.readString();
					}
				}

				// A non-empty image becomes signedValue only if that is non-empty. An empty image
				// always becomes emptyValue, even when that is empty too.
				if(useSignatureSignatureSignValue) {
					if(!OZ.isEmpty(imageURL)) {
						if(!OZ.isEmpty(signedValue)) imageURL = signedValue;
					} else imageURL = emptyValue;
				}

				if(useSignatureKeepRatio && imageURL.length() > 16 && imageURL.substring(0, 16).equals("data:image/ozvp;")) {
					DateHolder t = new DateHolder(""); FloatHolder w1 = new FloatHolder(0.0F);
					ShapeResult rect = ImageShape2.parseVectorImageWith(imageURL, t, w1);
					// The vector image is re-encoded only for an unrotated or frameless shape with
					// a positive width. The negated test also rejects a NaN width.
					if ( rect!= null && (rect.getFrame() == null || rect.getFrame().getAngle()==0.0f) && !(w1.value <= 0.0f)){
						String ts = "";
						float Angle = 0.0f;
						if (rect.getFrame()==null) rect.createFrame();
						if (rect.getFrame()!=null) {
							ts = rect.getFrame().getDescription();
							Angle = rect.getFrame().getOffset();
						}
						imageURL = ImageShape2.encodeVectorImage(rect, w1.value, true, ts, Angle );
					}
				} else if((imageURL.length() <= 16 || imageURL.substring(0, 16).compareTo("data:image/ozdpi") != 0)
						&& alternativeBase64Message != null && imageURL.length() > 5 && OZ.substring(imageURL, 0, 5).toLowerCase().equals("data:")) {
					int find_index = imageURL.indexOf(";base64,");
					if(find_index < 0) {
						find_index = imageURL.toLowerCase().indexOf(";base64,");
					}
					// The ";base64," marker can only be found after the "data:" prefix, so any hit
					// replaces the URL with the alternative message. The lowercase search catches
					// mixed-case markers.
					if(find_index > 0) {
						imageURL = alternativeBase64Message;
					}
				}

				if(values.containsKey(name)) {
					values.put(name, imageURL);
					count++;
				}
				break;
			}
			if(visible) {
				if(in.readBoolean()) {
					imageURL = in.readString();
				}
				if(values.containsKey(name)) {
					values.put(name, imageURL);
					count++;
				}
			}
			break;
		}

		case 58: {
			String key = in.readString();
			DateHolder holder = new DateHolder("");
			String imageURL;
			if(attributes.lookup(key, holder))
				imageURL = (String)holder.value;
			else
				imageURL = "";

			if(visible || importVisible) {
				if(!visible)
					break;
				if(in.readBoolean()) {
					imageURL = in.readString();
				}
			}
			if(alternativeBase64Message != null && imageURL.length() > 5 && OZ.substring(imageURL, 0, 5).toLowerCase().equals("data:")) {
				int find_index = imageURL.indexOf(";base64,");
				if(find_index < 0) {
					find_index = imageURL.toLowerCase().indexOf(";base64,");
				}
				if(find_index > 0) {
					imageURL = alternativeBase64Message;
				}
			}
			if(values.containsKey(name)) {
				values.put(name, imageURL);
				count++;
			}
			break;
		}

		case 59: {
			if(!visible && !importVisible) {
				if(version >= 1002) {
					String key = in.readString();
					String format = in.readString();
					String settingsName = in.readString();
					if(values.containsKey(name)) {
						FontSettings settings = FormatRegistry.getSettings(settingsName, false);
						int formatType = FormatRegistry.getFormatType();
						DateHolder holder = new DateHolder("");
						String value;
						if(attributes.lookup(key, holder))
							value = (String)holder.value;
						else
							value = "";

						if(!OZ.isEmpty(value)) {
							value = DateShape.format(new Calendar(OZ.parseTime(value)), format, settings, formatType);
						}
						values.put(name, value);
						count++;
					}
				}
				break;
			}
			if(version >= 1002) {
				in.readString();
				in.readString();
				in.readString();
			}
			if(visible) {
				String date = in.readString();
				// Date records carry a long after the text, which is read and discarded.
				in.readLong();
				if(values.containsKey(name)) {
					values.put(name, date);
					count++;
				}
			}
			break;
		}

		case 60: {
			if(!visible && !importVisible) {
				if(version >= 1002) {
					String key = in.readString();
					if(values.containsKey(name)) {
						DateHolder holder = new DateHolder("");
						String value;
						if(attributes.lookup(key, holder))
							value = (String)holder.value;
						else
							value = "";
						values.put(name, value);
						count++;
					}
				}
				break;
			}
			if(version >= 1002) {
				in.readString();
			}
			if(visible) {
				String text = in.readString();
				if(values.containsKey(name)) {
					values.put(name, text);
					count++;
				}
			}
			break;
		}

		case 82: {
			/* image picker */
			String key = in.readString();
			DateHolder holder = new DateHolder("");
			String imageURL;
			if(attributes.lookup(key, holder))
				imageURL = (String)holder.value;
			else
				imageURL = "";

			if(version >= 1004) {
				String pickValue = in.readString();
				String emptyValue = in.readString();
				if(visible || importVisible) {
					if(!visible)
						break;
					if(in.readBoolean()) {
						imageURL = in.readString();
					}
				}

				if(useImagePickerPickValue) {
					if(!OZ.isEmpty(imageURL)) {
						if(!OZ.isEmpty(pickValue)) imageURL = pickValue;
					} else imageURL = emptyValue;
				}

				if(alternativeBase64Message != null && imageURL.length() > 5 && OZ.substring(imageURL, 0, 5).toLowerCase().equals("data:")) {
					int find_index = imageURL.indexOf(";base64,");
					if(find_index < 0) {
						find_index = imageURL.toLowerCase().indexOf(";base64,");
					}
					if(find_index > 0) {
						imageURL = alternativeBase64Message;
					}
				}

				if(values.containsKey(name)) {
					values.put(name, imageURL);
					count++;
				}
				break;
			}
			if(visible) {
				if(in.readBoolean()) {
					imageURL = in.readString();
				}
				if(values.containsKey(name)) {
					values.put(name, imageURL);
					count++;
				}
			}
			break;
		}

		case 87: {
			if(!visible && !importVisible) {
				if(version >= 1002) {
					String key = in.readString();
					String format = in.readString();
					if(values.containsKey(name)) {
						DateHolder holder = new DateHolder("");
						String value;
						if(attributes.lookup(key, holder))
							value = (String)holder.value;
						else
							value = "";
						values.put(name, ComboShape.format(OZ.parseValue(value), format));
						count++;
					}
				}
				break;
			}
			if(version >= 1002) {
				in.readString();
				in.readString();
			}
			if(visible) {
				String text = in.readString();
				if(values.containsKey(name)) {
					values.put(name, text);
					count++;
				}
			}
			break;
		}

		case 89: {
			String key = in.readString();
			DateHolder holder = new DateHolder("");
			String value;
			if(attributes.lookup(key, holder))
				value = (String)holder.value;
			else
				value = "";

			if(visible || importVisible) {
				if(!visible)
					break;
				if(in.readBoolean()) {
					value = in.readString();
				}
			}
			// Any non-empty value is replaced by the alternative message, with no data-URL check.
			if(alternativeBase64Message != null && value.length() > 0) {
				value = alternativeBase64Message;
			}
			if(values.containsKey(name)) {
				values.put(name, value);
				count++;
			}
			break;
		}

		default:
			break;
		}
	}

	/* radio groups: join the checked values */
	Set s = groups.keySet();
	Iterator t = s.iterator();
	while(t.hasNext()) {
		String str = null;
		String key = (String)t.next();
		ObjectList uv = (ObjectList)groups.get(key);
		String uv1 = (String)defaultValues.get(key);
		boolean uv2 = ((Boolean)multiSelect.get(key)).booleanValue();
		// A group with nothing checked takes its default value. A single-select group keeps only
		// the first checked value.
		if(uv.size() < 1 ) {
			str = uv1;
		}
		else {
			// Multi-select groups are joined CSV style. Values holding a comma, quote or newline
			// are quoted, embedded quotes are doubled, and CR is dropped when a newline is
			// present. For example, a,b and c give "a,b",c.
			if(uv2) {
				TextBuilder uv5 = new TextBuilder();
				String strDoublQuote = "\"";
				String strDoublDoubleQuote = "\"\"";
				for(int w=0; w<uv.size(); w++) {
					boolean useDoubleQuote = false;
					str = (String)uv.get(w);
					if(str.indexOf(',') != -1) useDoubleQuote = true;
					if(str.indexOf('\"') != -1) {
						str = OZ.replace(str, strDoublQuote, strDoublDoubleQuote);
						useDoubleQuote = true;
					}
					if(str.indexOf('\n') != -1) {
						str = OZ.replace(str, "\r", "");
						useDoubleQuote = true;
					}
					if(useDoubleQuote) str = '\"' + str + '\"';
					if(uv5.length() > 0) uv5.append(( char) 44);
					uv5.append(str);
				}
				str = uv5.toString();
			}
			else
				str = (String)uv.get(0);
		}

		values.put(key, str);
		// Every group counts as a written value, because groups exist only for names already in
		// values.
		count++;
	}

	// True only if at least one value or group was written.
	if(count > 0) result = true;

  return result;
}

}
