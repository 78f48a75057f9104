package oz.viewer.document;

import common.io.CJDataInputStream;
import common.io.settings.GlobalSettings;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import oz.Accessor;
import oz.DateHolder;
import oz.FlagSet;
import oz.OZ;
import oz.ObjectList;
import oz.base.ByteConverter;
import oz.base.StringSplitter;
import oz.base.json.JsonObject;
import oz.base.json.JsonValue;
import oz.cframework.cp.io.Environment;
import oz.client.Point2;
import oz.client.context.RenderContext;
import oz.client.properties.PageEventRegistry;
import oz.client.shape.BaseShape;
import oz.client.shape.CheckBoxShape;
import oz.client.shape.ChildComponent;
import oz.client.shape.ComboShape;
import oz.client.shape.ComponentTypes;
import oz.client.shape.DateShape;
import oz.client.shape.KeyboardTypeUtil;
import oz.client.shape.LabelShape;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Marker;
import oz.client.shape.MemoShape;
import oz.client.shape.NumericUpDown;
import oz.client.shape.Page;
import oz.client.shape.PageComponent;
import oz.client.shape.Shape;
import oz.client.util.AttributeIndex;
import oz.client.util.CJOZAttributeList;
import oz.client.util.Selection;
import oz.viewer.display.PageHolder;
import oz.viewer.report.ReportViewer;
import oz.viewer.view.DataSource;
import oz.viewer.view.Navigator;

/**
 * Keeps a loaded report document, its pages and the form values read from them.
 */
public class DocumentLoader 
{
    private LayoutDocument document;
    
    /** The main viewer */
    public ReportViewer viewer;

    public ObjectList dataRecords = new ObjectList(Accessor.class);
    
    private LayoutDocument pendingRoot;
    
    /** The scale */
    private double scale;
    
    private boolean cellHeight;
    
    private Navigator navigator;
    
    public boolean busy2;
    
    public Object attachment;
    
    public ObjectList labelCache;
    
    private long timestamp;
    
    /** The report bytes last loaded */
    public byte[] buffer;

    /** Set once report bytes have been loaded */
    public boolean previewReady;
    
    public boolean autoSave;

    public FlagSet pageFlags = new FlagSet();
    
    private Selection drawContext;    
    
    private String author2;
    
    /** Status code kept with this document */
    private int errorCode;
    
    /** Form attribute lists by page index, filled on demand */
    private ObjectList attributeLists; 

    public String baseUrl = "";
    
    public String footer = "";
        
    /**
     * Add memo shapes into the field/value list
     * @param parentList - the list of name value pairs where the memos are added
     * @param shapeParent - if set, only the memos of this page are added and the search stops there;
     * if null, the memos of all active pages are added
     */
    public void addMemoAttributes(CJOZAttributeList parentList, Page shapeParent)
    {
        DataSource source = getRenderInfo(true);
        
        // In page-only or single-page view only the selected page is searched.
        if (GlobalSettings.getInstance().getOptions().isPageOnlyMode() || GlobalSettings.getInstance().getOptions().isSinglePageView())
        {
            source = source.forPage(getSelectedIndex());
        }
            
        int rows = source.getRowCount();
        // Memo keys continue from the list length across all pages. For example, a list holding 3
        // entries gets memo4, memo5 and so on.
        int page = parentList.getLength() + 1;
            
        for (int y = 0; y < rows; y++)
        {
            for (int x = 0, columns = source.getColumnCount(y); x < columns; x++)
            {
                Page parent = source.getPage(y, x);

            	boolean targetFound = shapeParent == parent;
            	
                // either the requested page, or every active page when none is requested
                if (parent.isActive() && shapeParent == null || targetFound)
                {
                    for (int temp = 0; temp < parent.getShapeCount(); temp++)
                    {
                    	Shape shape = parent.getShape(temp);

                        // memo
                        if (shape.getType() == 80)
                        {
                            MemoShape memo = (MemoShape)shape;

                            String pageKey = String.format("memo%d", page++);
                            String memoText = memo.getText();

                            parentList.put(pageKey, memoText);
                        }
                    }

                    // Once the requested page is done, later pages are not scanned.
                    if (targetFound)
                    {
                    	return;
                    }
                }
            }
        }
    }

    /**
     * Load a display list from an array of bytes.
     * @param bytes the report as a byte array. 
     * @param start zero clears the highlight, any other value refreshes the navigator
     */
    public void loadPageBytes(byte[] bytes, int start) 
    {
        navigator.clear();
                
        // A new event registry is set only when a renderer exists.
        if (getRenderer() != null)
        {
            PageEventRegistry registry = new PageEventRegistry(viewer);
            getRenderInfo(true).setEventRegistry(registry);
        }
        
        // The buffer and the ready flag are set before the navigator loads, since both are passed
        // to it.
        this.buffer = bytes;

        this.previewReady = true;

        navigator.load(buffer, buffer.length, previewReady);
        
        if (start == 0)
        {
            clearHighlight();
        }
        else
        {
            navigator.refresh();
        }

        PageHolder parent = null;

        // In design mode the design view is refreshed; otherwise the view listener is. A null
        // holder skips the refresh.
        if (viewer.isDesigning())
        {
            parent = viewer.getDesignView();
        }
        else
        {
            parent = getViewListener();
        }            

        if (parent != null)
        {
            // Revalidate the view
            parent.revalidate();

            // The active page is refreshed after revalidating and before repainting.
            viewer.getActivePage().refreshIfReady();

            // Repaint the view
            parent.repaint();
        }
    }

    /** 
     * @param error the status code to associate with this document
     */
    public void setErrorCode(int error)
    {
        this.errorCode = error;
    }

    public int getErrorCode()
    {
        return this.errorCode;
    }
    
    /**
     * Look up a value in the marker's JSON data, first as a dotted path, then as a plain key.
     */
    public JsonValue findJsonValue(Marker marker, String fieldName)
    {
    	// A marker without JSON data has no values.
    	if (marker.jsonData == null)
        {
            return null;
        }

        JsonValue jsonValue = null;
        
        // nested key should be separated by a .
        String[] keys = StringSplitter.split(".", fieldName);
                        
        // The result is null when the split gives no pieces.
        if (keys.length < 1)
        {
            return null;
        }
        else
        {                    	
            jsonValue = marker.jsonData.find(keys, 0);
        }
        
        // not a nested value, try regular
        if (jsonValue == null)
        {
        	// Falls back to the whole field name as one key, so a key that itself contains a dot
        	// still matches.
        	if (marker.jsonData.has(fieldName))
        	{
            	jsonValue = marker.jsonData.get(fieldName);
        	}
        }
        
        return jsonValue;
    }
    
    /**
     * Read the form attributes of the marker's page if needed and return the value stored under the key
     * @param key a field key
     * @return a field value
     */
    public String getFormValue(Marker marker, String key)
    {
    	// Form values are looked up only in form mode. Otherwise the result is always null.
    	if (Environment.s_beForm == false)
    	{
    		return null;
    	}

    	// loads the attributes of the page if they are not there yet
	    try 
	    {
			// A read failure is ignored here. Lookups then use whatever entries were stored before
			// the failure, or return null.
			loadFormAttributes(marker);
		} 
	    catch (IOException e)
	    {
		}

	    if (attributeLists == null)
	    {
	        return null;	
	    }
	    
	    // A marker index past the end of the list means no attributes were loaded for that page.
	    if (attributeLists.size() <= marker.index)
	    {
	        return null;
	    }
	    else
	    {
	        CJOZAttributeList attributes = (CJOZAttributeList) attributeLists.get(marker.index);
	        
	        if (attributes == null)
	        {
	            return null;
	        }
	        
	        DateHolder value = new DateHolder("");
	        
	        // find returns the position of the key, or a negative number when it is missing, and
	        // fills the holder with the value.
	        if (attributes.find(key, value) > -1)
	        {
	            return (String)value.value;
	        }
	        else
	        {
	            return null;
	        }
	    }
    }

    /**
     * Get all the form attributes of the marker's page from its stored data, once
     */
    public void loadFormAttributes(Marker marker) throws IOException
    {
        byte[] bytes = getPageData(marker.index);
        
        // A page with no stored data leaves the attributes as they are.
        if (bytes == null)
        {
            return;
        }
        
        // If the list exists then the attributes are here
        if (attributeLists != null && attributeLists.size() > marker.index && attributeLists.get(marker.index) != null)
        {
            return;
        }
        
        // The layout is an int version, an int count, then per entry an int type, a string name
        // and a boolean flag, followed by the fields of that type.
        CJDataInputStream instream = new CJDataInputStream(new ByteArrayInputStream(bytes, 0, bytes.length));

        // The page data is dropped before parsing starts, so this attributes list becomes the only
        // copy of the page's form values.
        setPageData(marker.index, null);
        
        if (attributeLists == null)
        {
            attributeLists = new ObjectList(CJOZAttributeList.class);
        }
        
        // Pads with nulls so the marker's index can be set. For example, index 3 on an empty list
        // adds four nulls.
        while (attributeLists.size() <= marker.index)
        {
            attributeLists.add(null);
        }
        
        CJOZAttributeList list = new CJOZAttributeList();
        
        // The list is stored before any field is read. If reading fails partway, the entries read
        // so far stay, and this page is never read again.
        attributeLists.set(marker.index, list);
        
        // The version decides which extra fields are present. From 1002 most types have leading
        // strings, 1003 adds a boolean for radio buttons, 1004 adds two strings for sign pads, and
        // 1005 adds a boolean for combo boxes.
        final int version = instream.readInt();
        
        // Types 44, 54, 57, 82, 58 and 89 take their value from this page object by id, not from
        // the stream. An id that is not found gives "".
        AttributeIndex shapeParent = getPageObject(marker.index);
        
        int count = instream.readInt();
        
        for (int i = 0; i < count; i++)
        {
            int type = instream.readInt();
            
            String name = instream.readString();
            boolean valueExists = instream.readBoolean();
            
            // Every case must read exactly the fields its type wrote, even the ones it throws
            // away, or every later entry is read from the wrong position. Types not listed are
            // taken to have nothing after the type, name and flag.
            switch (type)
            {
            case 44 :
            {
        		String id = instream.readString();
        		
        		DateHolder result = new DateHolder(""); 
        		String value;
        		
        		if (shapeParent.lookup(id, result))
        		{
        			value = (String)result.value;
        		}
        		else
        		{
        			value = "";
        		}
        		
        		if (valueExists)
				{
					list.put(name, value);
				}
                break;
            }
                
            // radio button
            case 52 :
            	if (version >= 1002)
                {
                    instream.readString();
                    instream.readString();
                    instream.readString();
                    instream.readString();
                    instream.readString();

                    if (version >= 1003)
                    {
                        instream.readBoolean();
                    }
                }
                 
                if (valueExists)
                {
                	boolean checkValue = instream.readBoolean();
                	String uncheckValue = instream.readString();
                	 
                	// A checked button always overwrites the entry, and an unchecked one writes
                	// only if the name is still unset. So the checked button's string wins
                	// whatever the order. For example, with three buttons in group "g" and the
                	// second checked, the first writes, the second overwrites, and the third is
                	// skipped.
                	if (checkValue == true)
                	{
                		list.put(name, uncheckValue);
                	}
                	else
                	{
                		// only use this value if nothing is set yet
                		if (list.find(name, new DateHolder("")) < 0)
                		{
                			list.put(name, uncheckValue);
                		}
                	}
                }
            	break;
                
            // check box
            case 53 :
            	if (version >= 1002)
                {
	            	instream.readString();
	                instream.readString();                
	                instream.readString();                
	                instream.readString();
                }
            	
                if (valueExists)
                {
                	list.put(name, instream.readString());
                }
                break;

            // text box
            case 54 :
            {
        		String id = instream.readString();
        		
        		DateHolder result = new DateHolder(""); 
        		String value;
        		
        		if (shapeParent.lookup(id, result))
        		{
        			value = (String)result.value;
        		}
        		else
        		{
        			value = "";
        		}
        		
        		if (valueExists)
				{
					list.put(name, value);
				}
                break;
            }
            
            // combo box
            case 55 :
            	if (version >= 1002)
        		{
        			instream.readString();
        			instream.readString();

        			if (version >= 1005)
        			{
        				instream.readBoolean();
        			}
        		}
        		
            	if (valueExists)
            	{
            		list.put(name, instream.readString());
            	}
            	break;
            	 
            // sign pad
            case 57 :
            case 82 :
            {
            	String id = instream.readString();
  
            	if (version >= 1004)
                {
                    instream.readString();                
                    instream.readString();                
                }
            	
                DateHolder shapeResult = new DateHolder("");
                String value;
        		
        		if (shapeParent.lookup(id, shapeResult))
        		{
        			value = (String)shapeResult.value;
        		}
        		else
        		{
        			value = "";
        		}
        		
        		// The base64 flag and its string are present only when a value exists.
        		if (valueExists)
            	{
                	boolean isBase64 = instream.readBoolean();
            	
                	if (isBase64)
                	{
						// an "ozdpi" image keeps its stored value, the stream value is read and skipped
						if (value.length() > 16 && value.substring(0, 16).compareTo("data:image/ozdpi") == 0)
						{
							instream.readString();
						}
						else
						{
							value = instream.readString();
						}
                	}
                	
            		list.put(name, value);
            	}
            	break;
            }
            	
            case 58 :
            case 89 :
            {
            	String id = instream.readString();
            	
                DateHolder shapeResult = new DateHolder("");
                String value;
        		
        		if (shapeParent.lookup(id, shapeResult))
        		{
        			value = (String)shapeResult.value;
        		}
        		else
        		{
        			value = "";
        		}
        		
            	if (valueExists)
            	{
            		// The stream string replaces the value from the page object only when its flag
            		// is true.
            		if (instream.readBoolean())
            		{
            			value = instream.readString();
            		}
            		
            		list.put(name, value);
            	}
            	break;
            }

            // date time picker
            case 59 :
        		if (version >= 1002)
        		{
        			instream.readString();                
        			instream.readString();                
        			instream.readString();                
        		}
        		
            	if (valueExists)
            	{
            		String valueText = instream.readString();
            		
            		// The long value is read only to move past it. Both branches store the text
            		// unchanged.
            		instream.readLong();
            		
            		if (OZ.isBlank(valueText))
            		{
            			list.put(name, valueText);
            		}
            		else
            		{
            			list.put(name, valueText);
            		}
            	}
            	break;
            	
            // numeric up down
            case 60 :
        		if (version >= 1002)
        		{
        			instream.readString();
        		}
        		
            	if (valueExists)
            	{
            		list.put(name, instream.readString());
            	}
            	break;
            	
            case 87 :
            	if (version >= 1002)
        		{
        			instream.readString();
        			instream.readString();
        		}
        		
            	if (valueExists)
            	{
            		list.put(name, instream.readString());
            	}
            	break;
            	
            default :
            	break;
            }
        }
    }

    /**
     * Build the JSON description of a radio button group
     * @param component the radio button group
     * @param value the group names already described, this group's name is added
     * @return String value that is the JSON properly formatted list 
     */
    private static String buildRadioGroupJson(PageComponent component, Accessor value)
    {
	    StringBuffer result = new StringBuffer();
	    
		StringBuffer propertiesBuffer = new StringBuffer();

		String pickVal = "";
	    String selectedValue = "";
	    
		// make sure the name is set
	    int pageNo = component.container.getPageIndex();
    	String compName = component.getGroupName();
    	
    	// An unnamed group falls back to its shape name.
    	if (OZ.isBlank(compName))
    	{
    		compName = component.getShapeName();
    	}
    	
		String type = "RadioButtonGroup";
		int enabledCount = 0;
		ChildComponent lastRadio = null;
	    	
	    propertiesBuffer.append("{\"name\" : \"MultiSelect\", \"value\": \"");
	    propertiesBuffer.append(component.isMultiSelect());
	    propertiesBuffer.append("\"}, ");
	    
    	propertiesBuffer.append("{\"name\" : \"Items\", \"value\": ");
    	
    	// this will be a name value pair of text and field value
	    StringBuffer radioItem = new StringBuffer();
		radioItem.append(" {\"list\" : [ ");
		
		ChildComponent prevShape = null;
		int size = 0; 
		
		ObjectList list = component.getRadioButtons();

	    // store the text from all the radio buttons, and the selected ones if any
	    for (int i = 0; i < list.count(); i++)
	    {
	    	ChildComponent radio = (ChildComponent)list.elementAt(i);
	    	// This tracks the last button in the list even when it is hidden or disabled, so
	    	// "next" comes from that button. "prev" comes from the first visible, enabled one.
	    	lastRadio = radio;

	        // Hidden or disabled buttons add no item, no selected value and no count. If none
	        // qualify, the group name is never recorded in the accessor, so another button of this
	        // group builds the group again.
	        if (radio.status.isHidden() || !radio.isEnabledOn(pageNo))
	        {
	        	continue;
	        }

	        if (enabledCount != 0)
	        {
	        	radioItem.append(", ");
	        }
	        else
	        {
	            prevShape = radio;
	        }
	        
	        String itemText = radio.getLabel((RenderContext) null);
	        
	        radioItem.append(" {\"text\":");
	    	radioItem.append(JsonObject.quote(itemText));
	    	radioItem.append(", ");
	    	
	        String optionVal = radio.getOptionValue();
	        // When a button has no option value, its label text is used as its value.
	        itemText = (optionVal.length() != 0) ? optionVal : itemText;
	        
    		radioItem.append("\"value\" : ");
    		radioItem.append(JsonObject.quote(itemText));
    		radioItem.append("}");
    		
	        if (radio.isSelected())
	        {
	            selectedValue = radio.getValue();
	            boolean quote = false;

				// quote the value as a CSV field where needed
				if (selectedValue.indexOf(',') != -1)
				{
                    quote = true;
				}

               if(selectedValue.indexOf('\"') != -1)
               {
                    selectedValue = OZ.replace(selectedValue, "\"", "\"\"");
                    quote = true;
               }

               if(selectedValue.indexOf('\n') != -1)
               {
                    // A value containing a line break loses its carriage returns and is quoted.
                    selectedValue = OZ.replace(selectedValue, "\r", "");
                    quote = true;
               }

               if (quote)
               {
                    selectedValue = "\"" + selectedValue + "\"";
               }

				if (size != 0)
				{
					pickVal = pickVal + ",";
				}

				pickVal = pickVal + selectedValue;
				size++;
	        }


	        value.put(compName, compName);

	        // increase the counter for number of valid radio buttons
	        enabledCount++; 
	    }
    		    
    	radioItem.append("] }");
    	// The item list is itself JSON, stored as a quoted string inside the properties.
    	propertiesBuffer.append(JsonObject.quote(radioItem.toString()));
	    
    	propertiesBuffer.append("}");
    	
	    String prevKey = "";
	    String nextKey = "";
	    
	    if (prevShape != null)
	    {
	        prevKey = prevShape.getPrevId();
	    }
	    
	    if (lastRadio != null)
	    {
	        nextKey = lastRadio.getNextId();
	    }
	    	
        // build the radio group itself
        result.append("{");
        result.append("\"id\" : ");
        result.append(JsonObject.quote(compName));
        result.append(", ");
        result.append("\"enabled\" : \"");
        // Booleans are written inside quotes, so readers get "true" or "false" strings.
        result.append(enabledCount > 0);
        result.append("\", ");
        result.append("\"value\" : ");
        result.append(JsonObject.quote(pickVal));
        result.append(", ");

        if (OZ.isEmpty(prevKey))
        {
            result.append("\"prev\" : null, ");
        }
        else
        {
            result.append("\"prev\" : ");
            result.append(JsonObject.quote(prevKey));
            result.append(", ");
        }

        if (OZ.isEmpty(nextKey))
        {
            result.append("\"next\" : null, ");
        }
        else
        {
            result.append("\"next\" : ");
            result.append(JsonObject.quote(nextKey));
            result.append(", ");
        }

		result.append("\"type\" : \"");
		result.append(type);
		result.append("\", ");
		result.append("\"allowEmpty\" : \"");
		result.append(component.isAllowEmpty());
		result.append("\", ");
		result.append("\"required\" : \"");
		result.append(component.isRequired(pageNo));
		result.append("\", ");
        result.append("\"meaningCode\" : \"");
        result.append(component.getMeaningCode());
        result.append("\", ");		
		result.append("\"properties\" : [");
	    result.append(propertiesBuffer.toString());
		result.append("]");
		result.append("}");

	    return result.toString();
    }
    
    /**
     * @param shape where the JSON will be built from
     * @param value the radio group names already described
     * @return String value of JSON list that can be used with the object, or an empty string
     */
    private static String buildComponentJson(Shape shape, Accessor value)
    {
    	int pageNo = shape.container.getPageIndex();
    	
    	switch(shape.getType())
    	{
			case 44 :
				return "";
	    	// radio button group
			case 81 :
				// A group shape is built directly, without checking whether its name is already in
				// the accessor.
				return buildRadioGroupJson((PageComponent)shape, value);
    	}

    	// Shapes that are not form components produce no JSON.
    	if (ComponentTypes.isFormComponent(shape.getType()) == false)
    	{
    		return "";
    	}
	    	    
        BaseShape component = (BaseShape)shape;

        String compName = component.getFieldId();
        
        // make sure the name is set
    	if (OZ.isBlank(compName))
    	{
    		compName = shape.getShapeName();
    	}
    	
        String type = "";
		String value2 = ((BaseShape)shape).getValue();

		StringBuffer propertiesBuffer = new StringBuffer();

        // Form types not listed here keep an empty type and empty properties.
        switch (shape.getType())
        {
		case 57 :
			// nothing for signature
	        type = "SignPad";
			break;
            case 53 :
                type = "CheckBox";

                // The value is replaced by "true" or "false". The check and uncheck values go in
                // the properties.
                if (((CheckBoxShape)shape).isChecked() == true)
                {
                	value2 = "true";
                }
                else
                {
                	value2 = "false";
                }
                
        	    propertiesBuffer.append("{\"name\" : \"CheckValue\", \"value\": ");
        	    propertiesBuffer.append(JsonObject.quote(((CheckBoxShape)shape).getCheckValue()));
        	    propertiesBuffer.append("}, ");
        	    propertiesBuffer.append("{\"name\" : \"UnCheckValue\", \"value\": ");
        	    propertiesBuffer.append(JsonObject.quote(((CheckBoxShape)shape).getUncheckValue()));
        	    propertiesBuffer.append("}");
                break;
                
           case 55 :
           case 87 :
           {
        	   type = "ComboBox";
               ByteConverter source = null;

        	    propertiesBuffer.append("{\"name\" : \"MultiSelect\", \"value\": \"");
        	   
		    	// Type 87 is always written as not multi-select.
		    	if (shape.getType() == 55)
		    	{
            	    propertiesBuffer.append(((ComboShape)shape).isMultiSelect());
		    	}
		    	else
		    	{
           	        propertiesBuffer.append("false");
		    	}

        	    propertiesBuffer.append("\"}, ");
        	    propertiesBuffer.append("{\"name\" : \"Items\", \"value\": ");

        	    // this will be a name value pair of text and field value
        	    StringBuffer comboItem = new StringBuffer();
        		comboItem.append(" {\"list\" : [ ");

		    	if (shape.getType() == 55)
		    	{
            	    source = new ByteConverter(((ComboShape)shape).getItems());
		    	}
		    	else if (shape.getType() == 87)
		    	{
            	    source = new ByteConverter(((LabelShape)shape).getItemList());
		    	}

        	    // Items are read as quoted, comma-separated records. For example, the record Red,R
        	    // gives text Red and value R, and Blue alone gives Blue for both.
        	    source.setQuoted(true);
        	    source.setSeparator(",");
                
                ObjectList tokens = null;
                
                int index = 0;
                
                try 
                {
                	tokens = new ObjectList(String.class);
	
                	while (true)
		    	    {
	                	tokens.setSize(0);
	                	
	                    if (source.readRecord(tokens) == false)
	                    {
	                    	break;
	                    }

                    	int size = tokens.size();
                    	
                    	// text and value
                        if (size > 1)
                    	{
                    		String comboValue = (String)tokens.get(1);

                    		// skip items with blank text
                    		if (OZ.isBlank((String)tokens.get(0)) == false)
                    		{
		        	        	if (index != 0)
		        	        	{
		        	        		comboItem.append(", ");
		        	        	}
		        	        	
		        	        	comboItem.append(" {\"text\":");
		        	        	comboItem.append(JsonObject.quote((String)tokens.get(0)));
		        	        	comboItem.append(", ");
		        	        	comboItem.append("\"value\" : ");
		        	        	comboItem.append(JsonObject.quote(comboValue));
		        	        	comboItem.append("}");
		        	        	index++;
                    		}
                    	}
                        else 
                    	if (size > 0)
                    	{
                    		// the text is also the value
                    		String listVal = (String)tokens.get(0);
                    		
		    	        	if (OZ.isBlank(listVal) == false)
		    	        	{
			    	        	if (index > 0)
			    	        	{
			    	        		comboItem.append(", ");
			    	        	}
			    	        	
			    	        	comboItem.append(" {\"text\":");
			    	        	comboItem.append(JsonObject.quote(listVal));
			    	        	comboItem.append(", ");
			    	        	comboItem.append("\"value\" : ");
			    	        	comboItem.append(JsonObject.quote(listVal));
			    	        	comboItem.append("}");
			    	        	index++;
		    	        	}
                    	}
		    	    }
        	    }
        	    catch (Exception e)
        	    {
			    }
        	    
        		comboItem.append("] }");
        	    propertiesBuffer.append(JsonObject.quote(comboItem.toString()));
        	    propertiesBuffer.append("}");
        	
                break;
            }
            case 59 :
            	type = "DateTimePicker";
            	
        		DateShape v = (DateShape)shape;
            	value2 = v.getText();

            	// a blank date stays blank
            	if (!value2.equals(""))
            	{
                	value2 = Long.toString(v.parseDate(value2).getTime());
            	}
            	
        	    propertiesBuffer.append("{\"name\" : \"Pattern\", \"value\": ");
        	    propertiesBuffer.append(JsonObject.quote(((DateShape)shape).getPattern()));
        	    propertiesBuffer.append("}, ");
        	    propertiesBuffer.append("{\"name\" : \"MinDate\", \"value\": ");
        	    propertiesBuffer.append(JsonObject.quote(((DateShape)shape).getMinDate()));
        	    propertiesBuffer.append("}, ");
        	    propertiesBuffer.append("{\"name\" : \"MaxDate\", \"value\": ");
        	    propertiesBuffer.append(JsonObject.quote(((DateShape)shape).getMaxDate()));
        	    propertiesBuffer.append("}");
        	    
            	break;
            case 60 :
                type = "NumericUpDown";
        	    // The numeric limits are written without quotes.
        	    propertiesBuffer.append("{\"name\" : \"MaxVal\", \"value\": ");
        	    propertiesBuffer.append(((NumericUpDown)shape).getMaxValue());
        	    propertiesBuffer.append("}, ");
        	    propertiesBuffer.append("{\"name\" : \"MinVal\", \"value\": ");
        	    propertiesBuffer.append(((NumericUpDown)shape).getMinValue());
        	    propertiesBuffer.append("}, ");
        	    propertiesBuffer.append("{\"name\" : \"Increment\", \"value\": ");
        	    propertiesBuffer.append(((NumericUpDown)shape).getIncrement());
        	    propertiesBuffer.append("}");
                break;
            case 54 :
                type = "TextBox";
        	    propertiesBuffer.append("{\"name\" : \"MaxLength\", \"value\": ");
        	    propertiesBuffer.append(((KeyboardTypeUtil)shape).getMaxLength());
        	    propertiesBuffer.append("} ");
                break;

            case 52 :
            	// a radio button is described by its group, once
                type = "RadioButtonGroup";
            	PageComponent selectedRadio = ((ChildComponent)component).getGroup();
            	
            	// A radio button with no group gives no JSON.
            	if (selectedRadio == null)
            	{
            		return "";
            	}
            	
            	// make sure the name is set
            	compName = selectedRadio.getGroupName();
            	
            	if (OZ.isBlank(compName))
            	{
            		compName = selectedRadio.getShapeName();
            	}
            	
        		// Each radio group is described once per name. Later buttons of a group already in
        		// the accessor give "".
        		if (value.containsKey(compName))
            	{
            		return "";
            	}
            	
            	return buildRadioGroupJson(selectedRadio, value);
        }
        
        String prevKey = ((BaseShape)shape).getPrevId();
        String nextKey = ((BaseShape)shape).getNextId();
        		
        StringBuffer result = new StringBuffer();

        result.append("{");
        result.append("\"id\" : ");
        result.append(JsonObject.quote(compName));
        result.append(", ");
        result.append("\"enabled\" : \"");

        // The field counts as enabled only when it is not hidden and is enabled on its page.
        boolean enabled = !component.status.isHidden() && component.isEnabledOn(pageNo);
        
        result.append(enabled);
        result.append("\", ");
        result.append("\"value\" : ");
        result.append(JsonObject.quote(value2));
        result.append(", ");


        // An empty prev or next id is written as JSON null.
        if (OZ.isEmpty(prevKey))
        {
            result.append("\"prev\" : null, ");
        }
        else
        {
            result.append("\"prev\" : ");
            result.append(JsonObject.quote(prevKey));
            result.append(", ");
        }

        if (OZ.isEmpty(nextKey))
        {
            result.append("\"next\" : null, ");
        }
        else
        {
            result.append("\"next\" : ");
            result.append(JsonObject.quote(nextKey));
            result.append(", ");
        }

		result.append("\"type\" : \"");
		result.append(type);
		result.append("\", ");
		result.append("\"allowEmpty\" : \"");
		result.append(((BaseShape)shape).isAllowEmpty());
		result.append("\", ");
		result.append("\"required\" : \"");
		result.append(((BaseShape)shape).isRequired(pageNo));
		result.append("\", ");
        result.append("\"meaningCode\" : \"");
        result.append(((BaseShape)shape).getMeaningCode());
        result.append("\", ");		
		result.append("\"properties\" : [");
	    result.append(propertiesBuffer.toString());
		result.append("]");
		result.append("}");

	    return result.toString();
    }

    /**
	 * Reset the scale, and the offset, scale and flag of every view of every page.
	 */
    public void resetScale ()
    {
        this.scale = 1.0;
        
        for (int page = 0; page < document.pages.size(); page++)
        {
            Marker marker = (Marker)document.pages.elementAt(page);
            marker.offsets.clear();
            marker.scales.clear();
            marker.flags.clear();
            
            // Each marker gets one offset, scale and flag per view, so the lists stay in step with
            // the views. For example, three views give three zero offsets, three scales of 1.0 and
            // three false flags.
            for (int p = 0; p < marker.getViews().getCount(); p++)
            {
	            marker.offsets.add(new Point2(0.0, 0.0));
	            marker.scales.add(1.0);
	            marker.flags.add(false);
            }
        }
        
        // Resetting also turns off autoSave and cellHeight.
        this.autoSave = false;        
        this.cellHeight = false;
    }
}
