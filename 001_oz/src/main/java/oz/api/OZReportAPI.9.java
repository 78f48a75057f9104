package oz.api;

import report.document.model.ReportItem;
import report.document.model.history.ReportDecoder;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.IoRuntimeException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

import oz.EvalStatus;
import oz.OZ;
import oz.OZByteArray;
import oz.ObjectList;
import oz.ParseOptions;
import oz.ValueTable;
import oz.cframework.cp.io.Environment;
import oz.client.canvas.Context;
import oz.client.shape.DateShape;
import oz.client.shape.FontFormatter;
import oz.client.shape.ImageShape2;
import oz.client.shape.ShapeRenderer;
import oz.client.util.AttributeIndex;
import oz.client.util.ControlValue;
import oz.client.util.DateFormatter;
import oz.client.util.FormatRegistry;
import oz.client.util.LocaleInfo;
import oz.core.Base64Coder;
import oz.core.Calendar;
import oz.core.StringSplitter;
import oz.core.graphics.DataWalker;
import oz.core.graphics.VectorImage;
import oz.core.graphics.ViewTransform;
import oz.core.storage.ReportStorage;
import oz.viewer.cache.PageData;
import oz.viewer.error.ReportException;
import oz.viewer.param.ParameterHashtable;
import oz.viewer.param.eval.OZPEvaluatorNew;

public class OZReportAPI
{
	/**
	 * Copies inputmeta into baos item by item. For items whose name is found in index, it replaces
	 * the trailing stored value. Returns false and writes nothing when the version is below 1002.
	 */
	static private boolean _UpdateInputMeta(AttributeIndex index, byte[] inputmeta, ByteArrayOutputStream baos) throws IOException
	{
		final int OZ_VERSION_662 = 1002;
		final int OZ_VERSION_672 = 1003;
		final int OZ_VERSION_730 = 1004;
		final int OZ_VERSION_750 = 1005;

		CJDataInputStream tempstream = new CJDataInputStream(new ByteArrayInputStream(inputmeta, 0, inputmeta.length));

		int ver = tempstream.readInt();
		if(ver < OZ_VERSION_662)
			return false;
		
		int itemcount = tempstream.readInt();

		// First pass: remember the check state of every 0x34 item and join the
		// checked values of each group into one comma separated, CSV quoted value.
		ValueTable h_prefixvalue = null;
		ObjectList checkresult = null;
		
		// Version 1003 and later need a first pass, because a checked item's value can depend on
		// other items of its join group. The group values must be complete before anything is
		// written. Each case here must skip exactly the fields the second loop reads for that
		// type, or every later item is read out of step.
		if(ver >= OZ_VERSION_672)
		{
			checkresult = new ObjectList(Boolean.class);
			h_prefixvalue = new ValueTable();

			int type;
			boolean multiline;			
			for(int i=0;i<itemcount;i++)
			{
				type = tempstream.readInt();
				tempstream.readString();
				multiline = tempstream.readBoolean();
				
				switch(type)
				{
				case 0x2c:
					tempstream.readString();
					break;
				case 0x34:
					{
						String name = tempstream.readString();
						String groupkey = tempstream.readString();
						String onvalue = tempstream.readString();
						String altvalue = tempstream.readString();
						tempstream.readString();
						boolean joingroup = tempstream.readBoolean();

						ControlValue va = index.find(name);
						int checkstate = 0;
						if(va != null)
						{
							checkstate = va.value.equals("y") ? 1 : -1;
							// Results are stored by item position i, and the second pass looks
							// them up by the same i. Items without an index entry stay null,
							// meaning no value given.
							checkresult.set(i, Boolean.valueOf(checkstate > 0));
						}
						if(multiline)
						{
							tempstream.readBoolean();
							tempstream.readString();
							// Only checked items of a join group add to the group value, in item
							// order. Example: checked values a and b,c in group g give a,"b,c". A
							// value containing a quote is doubled, so x"y becomes "x""y". A value
							// with a newline loses its \r and is quoted.
							if(joingroup && checkstate > 0)
							{
								String csvvalue;
								if(!OZ.isEmpty(onvalue))
									csvvalue = onvalue;
								else
									csvvalue = altvalue;

								boolean quote = false;
								if(csvvalue.indexOf(',') != -1)
									quote = true;
								if(csvvalue.indexOf('"') != -1)
								{
									csvvalue = OZ.replace(csvvalue, "\"", "\"\"");
									quote = true;
								}
								if(csvvalue.indexOf('\n') != -1)
								{
									csvvalue = OZ.replace(csvvalue, "\r", "");
									quote = true;
								}
								if(quote)
									csvvalue = "\"" + csvvalue + "\"";
								if(h_prefixvalue.containsKey(groupkey))
									csvvalue = (String)h_prefixvalue.get(groupkey) + "," + csvvalue;
								h_prefixvalue.put(groupkey, csvvalue);
							}
						}
					}
					break;
				case 0x35:
					tempstream.readString();					
					tempstream.readString();
					tempstream.readString();
					tempstream.readString();
					if(multiline)
						tempstream.readString();
					break;
				case 0x36:
					tempstream.readString();
					break;
				case 0x37:
					tempstream.readString();					
					tempstream.readString();
					if(ver >= OZ_VERSION_750)
						tempstream.readBoolean();					
					if(multiline)
						tempstream.readString();
					break;
				case 0x39:
					tempstream.readString();
					if(ver >= OZ_VERSION_730){
						tempstream.readString();
						tempstream.readString();
					}
					if(multiline && tempstream.readBoolean())
						tempstream.readString();
					break;
				case 0x3a:
				case 0x59:
					tempstream.readString();
					if(multiline && tempstream.readBoolean())
						tempstream.readString();
					break;
				case 0x3b:
					tempstream.readString();					
					tempstream.readString();					
					tempstream.readString();
					if(multiline)
					{
						tempstream.readString();
						tempstream.readLong();
					}	
					break;
				case 0x3c:
					tempstream.readString();
					if(multiline)
						tempstream.readString();					
					break;
				case 0x52:
					tempstream.readString();					
					if(ver >= OZ_VERSION_730)
					{
						tempstream.readString();
						tempstream.readString();
					}
					if(multiline && tempstream.readBoolean())
						tempstream.readString();
					break;
				case 0x57:
					tempstream.readString();
					tempstream.readString();
					if(multiline)
						tempstream.readString();
					break;
				default:
					break;
				}			
			}	
			
			// Second pass reads the items again from the start.
			tempstream = new CJDataInputStream(new ByteArrayInputStream(inputmeta, 0, inputmeta.length));
			
			tempstream.readInt();			
			itemcount = tempstream.readInt();			
		}		
		
		// The header repeats the input version and item count unchanged. Every field is copied, so
		// the output keeps the input layout.
		CJDataOutputStream tempOutputStream = new CJDataOutputStream(baos);
		
		tempOutputStream.writeInt(ver); // version information
		tempOutputStream.writeInt(itemcount); // item count

		int type;
		String itemname;
		boolean multiline;
		String campuschar;
		for(int i=0;i<itemcount;i++)
		{
			type = tempstream.readInt();
			tempOutputStream.writeInt(type);
			
			itemname = tempstream.readString();
			tempOutputStream.writeString(itemname);

			multiline = tempstream.readBoolean();
			tempOutputStream.writeBoolean(multiline);

			switch(type)
			{
			case 0x2c:
				{
					campuschar = tempstream.readString();
					tempOutputStream.writeString(campuschar);					
				}
				break;
			case 0x34:
				{
					String name = tempstream.readString();
					tempOutputStream.writeString(name);

					String groupkey = tempstream.readString();
					tempOutputStream.writeString(groupkey);

					String onvalue = tempstream.readString();
					tempOutputStream.writeString(onvalue);

					String altvalue = tempstream.readString();
					tempOutputStream.writeString(altvalue);

					String offvalue = tempstream.readString();
					tempOutputStream.writeString(offvalue);

					boolean joingroup = false;
					// Before 1003 there is no join flag, so joingroup stays false. Then
					// h_prefixvalue (null in that case) is never touched, because the test at 295
					// checks joingroup first.
					if(ver >= OZ_VERSION_672)
					{
						joingroup = tempstream.readBoolean();
						tempOutputStream.writeBoolean(joingroup);
					}

					if(multiline)
					{
						// 1 = checked, -1 = unchecked, 0 = no value given
						int checkstate = 0;
						if(ver >= OZ_VERSION_672)
						{
							Boolean checked = (Boolean)checkresult.get(i);
							if(checked != null)
								checkstate = checked.booleanValue() ? 1 : -1;
						}
						else
						{
							ControlValue va = index.find(name);
							if(va != null)
								checkstate = va.value.equals("y") ? 1 : -1;
						}

						boolean oldchecked = tempstream.readBoolean();
						String oldvalue = tempstream.readString();

						// Checked writes the joined group value, else onvalue, else altvalue.
						// Unchecked writes offvalue. An item with no index entry keeps its stored
						// flag and value.
						if(checkstate > 0)
						{
							String value;
							if(joingroup && h_prefixvalue.containsKey(groupkey))
								value = (String)h_prefixvalue.get(groupkey);
							else if(!OZ.isEmpty(onvalue))
								value = onvalue;
							else
								value = altvalue;

							tempOutputStream.writeBoolean(true);
							tempOutputStream.writeString(value);
						}
						else if(checkstate < 0)
						{
							tempOutputStream.writeBoolean(false);
							tempOutputStream.writeString(offvalue);
						}
						else
						{
							tempOutputStream.writeBoolean(oldchecked);
							tempOutputStream.writeString(oldvalue);
						}
					}
				}
				break;
			case 0x35:
			{
				String name = tempstream.readString();
				tempOutputStream.writeString(name);
				
				String onvalue = tempstream.readString();
				tempOutputStream.writeString(onvalue);

				String offvalue = tempstream.readString();
				tempOutputStream.writeString(offvalue);
				
				String prefix = tempstream.readString();								
				tempOutputStream.writeString(prefix);
				
				if(multiline)
				{
					ControlValue va = index.find(name);
					String value = tempstream.readString();

					if(va != null)
					{
						String result = null;
						if(va.value.equals("y"))
						{
							// Only the literal on value ::true gets the prefix put in front of it.
							// Any other on value is written as is. The off branch does the same
							// with ::false.
							if( onvalue.equals("::true") )
								result = prefix + onvalue;
							else
								result = onvalue;
						}
						else
						{
							if( offvalue.equals("::false"))
								result = prefix + offvalue;
							else
								result = offvalue;
						}
						
						tempOutputStream.writeString(result);
					}
					else
						tempOutputStream.writeString(value);
				}
			}
			break;
			case 0x36:
			{
				String script = tempstream.readString();								
				tempOutputStream.writeString(script);
			}
			break;
			case 0x37:
			{
				String name = tempstream.readString();
				tempOutputStream.writeString(name);
				
				String defsizeunit = tempstream.readString();
				tempOutputStream.writeString(defsizeunit);
				
				boolean bFontUnit = false;
				
				if(ver >= OZ_VERSION_750) {					
					bFontUnit = tempstream.readBoolean();
					tempOutputStream.writeBoolean(bFontUnit);
				}				
				
				if(multiline)
				{
					ControlValue va = index.find(name);
					String value = tempstream.readString();

					if(va != null)
					{							
						String result = null;
						// With the unit flag, the whole index value is formatted. Without it, only
						// the part before the first comma (character 44) is parsed. If the split
						// yields nothing, "" is written.
						if(bFontUnit == true)
						{
							result = FontFormatter.formatWithUnit(va.value, defsizeunit);
						}
						else
						{
							String[] fontunitval = StringSplitter.split(44, va.value);
							if(fontunitval.length > 0){								
								// only the size unit is used
								result = FontFormatter.format(OZ.parseValue(fontunitval[0]), defsizeunit);
							}
							else 
								result = "";
						}
						
						tempOutputStream.writeString(result);
					}
					else
						tempOutputStream.writeString(value);
				}				
			}
			break;
			case 0x39:
				{
					String name = tempstream.readString();
					tempOutputStream.writeString(name);	
					
					String defvalue = "";
					if(ver >= OZ_VERSION_730){
						campuschar = tempstream.readString();	
						tempOutputStream.writeString(campuschar);
						defvalue = tempstream.readString();
						tempOutputStream.writeString(defvalue);
					}	
					
					if(multiline)
					{
						ControlValue va = index.find(name);
						if(va != null)
						{
							// The stored flag and value are read and dropped only to keep the
							// stream aligned. The index value replaces them.
							if(tempstream.readBoolean())
								tempstream.readString();

							String value = va.value;
							// embedded OZ image data is not passed on
							if(value.length() > 13 && value.substring(0, 13).compareTo("data:image/oz") == 0
									|| value.length() > 16 && value.substring(0, 16).compareTo("data:image/ozdpi") == 0)
							{
								tempOutputStream.writeBoolean(false);
							}
							else if(OZ.isEmpty(value))
							{
								tempOutputStream.writeBoolean(true);
								tempOutputStream.writeString(defvalue);
							}
							else
							{
								tempOutputStream.writeBoolean(true);
								tempOutputStream.writeString(value);
							}
						}
						else if(tempstream.readBoolean())
						{
							if(name.length() > 16 && name.substring(0, 16).compareTo("data:image/ozdpi") == 0)
							{
								tempstream.readString();
								tempOutputStream.writeBoolean(false);
							}
							else
							{
								tempOutputStream.writeBoolean(true);
								tempOutputStream.writeString(tempstream.readString());
							}
						}
						else
							tempOutputStream.writeBoolean(false);
					}
				}
				break;
			case 0x3a:
			case 0x59:
				{
					campuschar = tempstream.readString();	
					tempOutputStream.writeString(campuschar);
					
					if(multiline)
					{
						// These types are copied unchanged. The flag says whether a string follows
						// it.
						boolean setsql = tempstream.readBoolean();
						if(setsql){
							tempOutputStream.writeBoolean(true);
							campuschar = tempstream.readString();
							tempOutputStream.writeString(campuschar);
						}
						else
							tempOutputStream.writeBoolean(false);
					}
				}
				break;
			case 0x3b:
				{
					String name = tempstream.readString();
					tempOutputStream.writeString(name);
					
					String format = tempstream.readString();
					tempOutputStream.writeString(format);

					String locale = tempstream.readString();
					tempOutputStream.writeString(locale);

					if(multiline)
					{
						ControlValue va = index.find(name);
						String value = tempstream.readString();
						long deftime = tempstream.readLong();

						if(va != null)
						{
							String result;
							long time;
							// The index value is taken as a long time value. An empty value writes
							// "" and time 0, and the stored deftime is not kept.
							if(OZ.isEmpty(va.value))
							{
								result = "";
								time = 0L;
							}
							else
							{
								time = OZ.parseLong(va.value);
								LocaleInfo localeInfo = FormatRegistry.getLocale(locale, false);
								FormatRegistry.getDefaultTimeZone();
								result = DateShape.format(new Calendar(time), format, localeInfo, FormatRegistry.getDefaultTimeZone());
							}
							tempOutputStream.writeString(result);
							tempOutputStream.writeLong(time);
						}
						else
						{
							tempOutputStream.writeString(value);
							tempOutputStream.writeLong(deftime);
						}
					}										
				}
				break;				
			case 0x3c:
			{
				String name = tempstream.readString();	
				tempOutputStream.writeString(name);
				if(multiline)
				{
					ControlValue va = index.find(name);
					String value = tempstream.readString();
					if(va != null)
						tempOutputStream.writeString(va.value);
					else
						tempOutputStream.writeString(value);
				}							
			}
			break;				
			case 0x52:
				{
					String name = tempstream.readString();
					tempOutputStream.writeString(name);

					String xCol = "";
					String yCol = "";
					if(ver >= OZ_VERSION_730){
						xCol = tempstream.readString();
						tempOutputStream.writeString(xCol);
						yCol = tempstream.readString();
						tempOutputStream.writeString(yCol);
					}					
					
					if(multiline)
					{
						ControlValue va = index.find(name);
						if(va != null)
						{
							if(tempstream.readBoolean())
								tempstream.readString();

							String value = va.value;
							// An empty value writes yCol. A value equal to neither column writes
							// false with no string. Before 1004 both columns are "", so any
							// non-empty value writes false.
							if(OZ.isEmpty(value))
							{
								tempOutputStream.writeBoolean(true);
								tempOutputStream.writeString(yCol);
							}
							else if(!value.equals(xCol) && !value.equals(yCol))
							{
								tempOutputStream.writeBoolean(false);
							}
							else
							{
								tempOutputStream.writeBoolean(true);
								tempOutputStream.writeString(value);
							}
						}
						else if(tempstream.readBoolean())
						{
							tempOutputStream.writeBoolean(true);
							tempOutputStream.writeString(tempstream.readString());
						}
						else
							tempOutputStream.writeBoolean(false);
					}										
				}
				break;
			case 0x57: {
				String name = tempstream.readString();	
				tempOutputStream.writeString(name);

				String defsizeunit = tempstream.readString();
				tempOutputStream.writeString(defsizeunit);
				
				if(multiline)
				{
					ControlValue va = index.find(name);
					String value = tempstream.readString();
					// The index value is parsed and formatted with the item's default size unit.
					if(va != null)
						tempOutputStream.writeString(FontFormatter.format(OZ.parseValue(va.value), defsizeunit));
					else
						tempOutputStream.writeString(value);
				}
			}
			break;										
			default:
			break;			
			}						
		}
		
		tempOutputStream.flush();
		
		return true;
	}

	/**
	 * Sets the process-wide datetime locale from global.datetime_locale in userdefine.paramw. If
	 * the entry is empty or evaluation leaves status code 0, the locale is reset to "". A value
	 * from an earlier report therefore never carries over.
	 */
	private static void _Setting_Userdefine_Param(ReportStorage storage, String OZDPath) {

		boolean use_locale_range = false;

		byte[] compdata = storage.read(OZDPath, "userdefine.paramw");

		// decode compdata in userdefine.paramw
		int paramwdata_len = compdata.length;

		if(paramwdata_len > 0) {

			String userdefine_paramw = OZ.decodeString(compdata);

			if(OZ.isEmpty(userdefine_paramw)) {
				use_locale_range = false;
			}else{

				ParameterHashtable phs = new ParameterHashtable();

				OZPEvaluatorNew peval = new OZPEvaluatorNew(userdefine_paramw, phs);
				phs.parse(userdefine_paramw, "$OZ$");

				EvalStatus status = new EvalStatus(0);

				String value = peval.evaluate("global.datetime_locale", "", "", status);

				// A non-zero status code is taken as "the parameter was found".
				if(status.code != 0)
				{
					FormatRegistry.setDatetimeLocale(value);
					use_locale_range = true;
				}
			}
		}

		if(use_locale_range == false)
		{
			FormatRegistry.setDatetimeLocale("");
		}
	}	
	/**
	 * Get the custom config value from Object
	 * @return custom config value
	 */
	public static String GetCustomConfigFromOZDObject(Object ozdobject){
		// Returns "" for null, a non-ReportItem object, or an empty entry. Otherwise it returns
		// the decoded text.
		if( ozdobject == null) return "";
		if( ozdobject instanceof ReportItem == false )
			return "";

		ReportItem ozd = (ReportItem)ozdobject;
		byte[] compdata = ozd.getStorage().read("/@oz_system/ozreport3.0", "custom.confw");

		// decode compdata in custom.confw
		int customconfdata_len = compdata.length;

		if(customconfdata_len > 0) {

			String custom_confw = OZ.decodeString(compdata);

			return custom_confw;
		}

		return "";
	}
	/**
	 * Set the custom config value to OZDDocument
	 */
	public static void SetCustomConfigFromOZDObject(Object ozdobject, String confdata) {		
		if( ozdobject == null) return;
		if( ozdobject instanceof ReportItem == false )
			return;
		
		ReportItem ozd = (ReportItem)ozdobject;
		ReportStorage storage = ozd.getStorage();

		// The old entry is removed first, so a null or empty confdata leaves the document with no
		// custom config.
		storage.remove("/@oz_system/ozreport3.0", "custom.confw");

		if( confdata != null && !OZ.isEmpty(confdata) ){
			storage.write("/@oz_system/ozreport3.0", "custom.confw", new OZByteArray(OZ.encodeString(confdata)));
		}

	}

	/**
	 * Parsing the date time value with mask
	 * @return date timed long
	 */
	public static long ParseDatetime(String value, String mask, String locale, String tz)
	{
		return (long)DateFormatter.parse(mask, value, FormatRegistry.getLocale(locale, false), FormatRegistry.getTimeZone(tz) );
	}

	/**
	 * Change VPath String to image binary
	 * @param destImageType PNG_1bit, PNG_8bit, PNG_24bit, PNG_32bit, BMP_1bit, BMP_8bit
	 * @return image bytes, or null when VPathString is no vector path
	 */
	public static byte[] ConvertSignPathToImage(String VPathString, String destImageType, int destWidth, int destHeight, float destScale, java.awt.Color bgColor)
	{
		// 0x100 marks a transparent image, 0x10 a BMP image
		int type = 0;
		if(OZ.compareIgnoreCase(destImageType, "PNG_1bit") == 0)
		{
			type = 1;
		}
		else if(OZ.compareIgnoreCase(destImageType, "PNG_8bit") == 0)
		{
			type = 2;
		}
		else if(OZ.compareIgnoreCase(destImageType, "PNG_24bit") == 0)
		{
			type = 4;
		}
		else if(OZ.compareIgnoreCase(destImageType, "PNG_32bit") == 0)
		{
			type = 0x105;
		}
		else if(OZ.compareIgnoreCase(destImageType, "BMP_1bit") == 0)
		{
			type = 0x11;
		}
		else if(OZ.compareIgnoreCase(destImageType, "BMP_8bit") == 0)
		{
			type = 0x12;
		}	
		
		float xpos = 0;
		float ypos = 0;

		// bgColor must be non-null. Only its RGB part is passed to the renderer.
		int bgColorValue = OZ.rgb(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue());
	
		// Only input longer than 16 characters that starts with data:image/ozvp; produces bytes.
		// Anything else returns null.
		if( VPathString.length() > 16 && VPathString.substring(0,16).equals("data:image/ozvp;") )
		{
			BufferedImage image = null;
			Graphics2D gr;
			
			boolean isMonoIndexed = true;
			if(type == 1 || type == 0x11)
			{
				image = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_BYTE_BINARY);
				isMonoIndexed = true;
			}
			else if(type == 2 || type == 0x12)
			{
				image = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_BYTE_GRAY);
			}
			else if(type == 0x105)
			{
				image = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_INT_ARGB);
			}
			else
			{
				image = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_INT_RGB);
			}

			gr = image.createGraphics();
			gr.setColor(Color.WHITE);

			// The white fill is skipped only for PNG_32bit, so its ARGB pixels start fully
			// transparent.
			if((type & 0x100) == 0) // keep the background transparent only for 32-bit PNG
			{
				gr.fillRect(0,0,destWidth,destHeight);
			}

			VectorImage outdata = ImageShape2.parseVectorImage(VPathString, new ParseOptions(""));

			// If the path does not parse, the blank background image is still encoded and
			// returned.
			if(outdata != null)
			{
			    Context oc = new Context(gr, null, isMonoIndexed, 3, 0, 72, 72, 1.0, null, 3);

				ViewTransform af = new ViewTransform(oc, 0.0F, 0.0F, 1.0F, 1.0F);

				ShapeRenderer r = new ShapeRenderer(outdata.getHeader(), af, xpos, ypos, (float)destWidth, (float)destHeight, destScale, bgColorValue);
				
				r.setAntialiasing(false);

				DataWalker.walk(outdata.body, r);
				
				r.finish();
			}

			String sFormatName = "png";

			ByteArrayOutputStream baos = null;
			
			try {

				baos = new ByteArrayOutputStream();

				// write image
				ImageWriter writer = null;

				if(type == 0x11 || type == 0x12)
				{
					sFormatName = "bmp";
					writer = ImageIO.getImageWritersByFormatName("bmp").next();
					// Turns off the ImageIO disk cache, so encoding stays in memory.
					ImageIO.setUseCache(false);
					writer.setOutput(ImageIO.createImageOutputStream(baos));
					writer.write(null, new IIOImage(image, null, null), null);
				}
				else
				{
					sFormatName = "png";
					writer = ImageIO.getImageWritersByFormatName("png").next();
					ImageWriteParam param = writer.getDefaultWriteParam();
					
					ImageIO.setUseCache(false);
					writer.setOutput(ImageIO.createImageOutputStream(baos));
					writer.write(null, new IIOImage(image, null, null), param);
				}

				byte[] res = null;

				res = baos.toByteArray();
				
				return res;

			} catch( Throwable e ){
				throw new IoRuntimeException(e);
			}finally{

				try {

					if(baos != null)
					{
						baos.close();
					}
				}
				catch(Exception e) {}

			}
		}

		return null;
	}

	/**
	 * Same as the three-argument form without revision or milestone limits.
	 */
	public static String GetMemoDataFromOZDObject(Object ozdobject, int pageNo)
	{
		return GetMemoDataFromOZDObject(ozdobject, pageNo, null);
	}
	
	public static String GetMemoDataFromOZDObject(Object ozdobject, int pageNo, Hashtable ht)
	{		
		if( ozdobject == null) return "";
		if( ozdobject instanceof ReportItem == false )
			return "";

		ReportItem ozd = (ReportItem)ozdobject;

		try {
			
			int newLastRev = 0;
			int newLastMiles = 0;

			// open_revision and open_milestone must hold integer strings. Absent or null keys
			// leave 0.
			if(ht != null) {

				if(ht.containsKey("open_revision")) {

					Object oriLastRev = ht.get("open_revision");

					if(oriLastRev != null)
					{
						newLastRev = Integer.parseInt(oriLastRev.toString());
					}
				}

				if(ht.containsKey("open_milestone")) {

					Object oriLastMiles = ht.get("open_milestone");

					if(oriLastMiles != null)
					{
						newLastMiles= Integer.parseInt(oriLastMiles.toString());
					}
				}
			}

			if(ozd.getSheets().getCount() == 0)
			{
				return "";
			}

			int pageidx;
			String sheetname = null;
			// A page number at or past the sheet count falls back to the first sheet.
			if(pageNo < ozd.getSheets().getCount()) {

				pageidx = pageNo;
				sheetname = ozd.getSheets().getName(pageidx);

			} else {

				pageidx = 0;
				sheetname = ozd.getSheets().getName(pageidx);
			}

			ReportStorage storage = ozd.getStorage();
			ObjectList pageHistory = new ObjectList(PageData.class);
			byte[] history = storage.read(sheetname, "report.history");

			String modifierSuffix = "";
			boolean historyState = false;
			if(history.length>0) {
				// This static flag is set before decoding and is left set afterwards.
				Environment.s_beForm = true;
				historyState = ReportDecoder.decodeHistory(history, history.length, pageHistory, newLastRev, newLastMiles);
				history = null;
			}

			pageHistory.compact();

			// The modifier suffix is used only when the history decoded. Otherwise the plain
			// report.modi entry is read.
			if( historyState == true) {
				modifierSuffix = ReportDecoder.getModifierSuffix(pageHistory, ".modi");
			}

			byte[] cmpmodi = storage.read(sheetname, "report"+modifierSuffix+".modi");

			// An empty modification entry gives "".
			if(cmpmodi.length <= 0) {
				return "";
			}

			try {

				Base64Coder encoder = new Base64Coder();

				// The stored bytes are returned as Base64 without decoding. An encoding failure
				// falls through to "".
				String res = encoder.encode(cmpmodi);

				return res;
			} catch(Throwable e) { }
		} catch(ReportException e) {

		}

		return "";
	}
}
