package oz.api;

import common.io.CJDataInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Set;

import oz.Accessor;
import oz.DateHolder;
import oz.FloatHolder;
import oz.OZ;
import oz.ObjectList;
import oz.base.vector.ShapeResult;
import oz.client.shape.ComboShape;
import oz.client.shape.DateShape;
import oz.client.shape.ImageShape2;
import oz.client.util.AttributeIndex;
import oz.client.util.CJOZAttributeList;
import oz.client.util.CJOZRowStorage;
import oz.client.util.FontSettings;
import oz.client.util.FormatRegistry;

public class OZReportAPI {
    /**
     * Leser binær revisjonsinformasjon og oppdaterer CJOZAttributeList objektene for hver rad med verdiene
     * som er lagret i radobjektene.</p>
     * <p>Opsjonene som blir lest fra 'options':<ul>
     * <li><b>ignore_first_revision_empty:</b> true eller false, hvis true blir tomme verdier i den første raden hoppet over.</li>
     * <li><b>imagepicker_use_pickvalue:</b> true eller false, hvis true blir verdien byttet ut med den lagrede verdien
     * for valgt eller ikke valgt bilde.</li>
     * <li><b>signpad_use_signedvalue:</b> true eller false, hvis true blir verdien byttet ut med den lagrede verdien
     * for signert eller ikke signert.</li>
     * <li><b>base64_alternative</b> streng som erstatter verdier som er base64 data-URL.</li>
     * <li><b>signpad_keep_ratio:</b> true eller false, hvis true blir OZ vektor bilder kodet på nytt med det
     * lagrede sideforholdet.</li>
     * </ul></p>
     *
     * @param revisionValues byte array med den binære informasjon om endringer (revisjoner)
     * @param attrIndex attributt oppslag mellom attributter og kolonnenummere
     * @param rowStorage liste med CJOZRowStorage objekter, en for hver rad
     * @param values CJOZAttributeList liste som blir modifisert med verdiene
     * @param valuesDates Accessor liste med samme lengde som values som blir modifisert med datoer
     * @param valuesNums Accessor liste med samme lengde som values som blir modifisert med nummeriske verdier
     * @param options opsjon og verdi par, se listen over
     * @throws IOException ved feil innlesing av dataene
     */
    static private void GetRevisionValues(byte[] revisionValues, AttributeIndex attrIndex, ObjectList rowStorage, ObjectList values, ObjectList valuesDates, ObjectList valuesNums, Hashtable options) throws IOException
    {
        int valToUse = 0, 
            valIfSigned = 0, 
            valSignPadVectorCheck = 0,
            valIgnoreEmptyFirst = 0; 
    	String base64Subst = null; 
    	// An option is switched on only by the text "true", compared without regard to case. Any
    	// other value, or null, leaves it off.
    	if (options != null) {
	    	if (options.containsKey("imagepicker_use_pickvalue")) {
	    		Object valToCheck = options.get("imagepicker_use_pickvalue");
	    		if ((valToCheck != null) && valToCheck.toString().equalsIgnoreCase("true"))
	    			valToUse = 1;
	    	}
	    	if (options.containsKey("signpad_use_signedvalue")) {
	    		Object valToCheck = options.get("signpad_use_signedvalue");
	    		if ((valToCheck != null) && valToCheck.toString().equalsIgnoreCase("true"))
	    			valIfSigned = 1;
	    	}
	    	if (options.containsKey("signpad_keep_ratio")) {
	    		Object valToCheck = options.get("signpad_keep_ratio");
	    		if ((valToCheck != null) && valToCheck.toString().equalsIgnoreCase("true"))
	    			valSignPadVectorCheck = 1;
	    	}
	    	if (options.containsKey("base64_alternative")) {
	    		Object stringToUse = options.get("base64_alternative");
	    		// An empty replacement string is ignored, so data URLs are then kept as they are.
	    		if ((stringToUse != null) && (stringToUse.toString().length() > 0))
	    			base64Subst = stringToUse.toString();
	    	}
	    	if (options.containsKey("ignore_first_revision_empty")) {
	    		Object valToCheck = options.get("ignore_first_revision_empty");
	    		if ((valToCheck != null) && valToCheck.toString().equalsIgnoreCase("true"))
	    			valIgnoreEmptyFirst = 1;
	    	}
    	}
		CJDataInputStream bin = new CJDataInputStream(new ByteArrayInputStream(revisionValues, 0, revisionValues.length));
		int version = bin.readInt();
		// The row count comes from values. rowStorage, valuesDates and valuesNums must hold at
		// least that many entries, in the same row order.
		int rowsCount = values.size(), i = 0; 
		int code, size, j, rowIndex;
		String str, str2, str3, attrName;
		boolean bool;
		Accessor groupes = new Accessor(), groupesDConst = new Accessor(), groupesMulti = new Accessor();
		ObjectList groupesCont, groupCont;
		// Each record starts with a code, the attribute key that receives the value, and a flag
		// for trailing fields. Every case must read all of its fields, even when the attribute is
		// not found or the version skips the update, or every later record is read from the wrong
		// position.
		for (i = 0, size = bin.readInt(); i < size; i++) {
			code = bin.readInt();
			str = bin.readString();
			bool = bin.readBoolean();
			switch(code) {
			case 44:
			case 54:
				attrName = bin.readString();
				j = attrIndex.indexOf(attrName);
				if (j >= 0) {
					j = attrIndex.get(j).column;
					for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
						CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
						if (currRow.texts.has(j)) {
							String valToSet = (String)currRow.texts.get(j);
							// With ignore_first_revision_empty, an empty cell in row 0 is skipped,
							// so whatever value that row already had stays in place.
							if ((valIgnoreEmptyFirst == 0) || (rowIndex != 0) || !OZ.isEmpty(valToSet)) {
								CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
								// A later record with the same key overwrites this value for the
								// row.
								theOZALColList.put(str, valToSet);
								if (currRow.dates.has(j))
									((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
								if (currRow.numbers.has(j))
									((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
							}
						}
					}
				}
				break;
			case 52:
				if (version >= 1002) {
					attrName = bin.readString();
					String groupName = bin.readString(); 
					str2 = bin.readString();
					str3 = bin.readString();
					String defaultVal = bin.readString(); 
					// A group is registered only from version 1003. Older streams read the group
					// fields here but never add an entry, so the final loop writes nothing for
					// them.
					if (version >= 1003) {
						boolean dConst = bin.readBoolean(); 
						if (groupes.containsKey(groupName))
							groupCont = (ObjectList)groupes.get(groupName); 
						else {
							groupesDConst.put(groupName, defaultVal); 
							groupesMulti.put(groupName, dConst); 
							groupCont = new ObjectList(ObjectList.class); 
							for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) 
								groupCont.add(new ObjectList(java.lang.String.class)); 
							groupes.put(groupName, groupCont); 
						}
						j = attrIndex.indexOf(attrName);
						if (j >= 0) {
							j = attrIndex.get(j).column;
							// Valgt verdi blir beholdt til en senere rad med verdi setter den på nytt
							String pickVal = null;
							for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
								CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
								if (currRow.texts.has(j)) {
									if (((String)currRow.texts.get(j)).equals("y"))
										pickVal = (str2.length() != 0)?str2:str3; 
									else 
										pickVal = null; 
									CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
									// The empty placeholder marks the row as having this group.
									// The final loop only writes rows where the group name is
									// found, and it replaces the placeholder there.
									theOZALColList.put(groupName, "");
									if (currRow.dates.has(j)) {
										Accessor dateAList = ((Accessor)valuesDates.get(rowIndex));
										long currDate = ((Long)currRow.dates.get(j)).longValue(); 
										// When several pickers share a group, their dates for a
										// row are merged into one value rather than overwritten.
										if (dateAList.containsKey(groupName)) 
											currDate = OZ.mergeDates(currDate, 
													((Long)dateAList.get(groupName)).longValue());
										dateAList.put(groupName, currDate); 
									}
									if (currRow.numbers.has(j)) {
										Accessor numAList = ((Accessor)valuesNums.get(rowIndex));
										int numVal = ((Integer)currRow.numbers.get(j)).intValue(); 
										// Zero is never stored, so a later picker in the same
										// group with a nonzero number keeps its value.
										if (numVal != 0) 
											numAList.put(groupName, numVal); 
									}
								}
								if (pickVal != null)
									((ObjectList)groupCont.get(rowIndex)).add(pickVal);
							}
						}
					}
				}
				// The trailing fields are read and thrown away only to keep the stream position.
				// Their layout differs per code, so each case skips its own set.
				if (bool) {
					bin.readBoolean();
					bin.readString();
				}
				break;
			case 53:
				if (version >= 1002) {
					attrName = bin.readString();
					str2 = bin.readString();
					str3 = bin.readString();
					String valChange = bin.readString();
					j = attrIndex.indexOf(attrName);
					if (j >= 0) {
						j = attrIndex.get(j).column;
						for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
							CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
							if (currRow.texts.has(j)) {
								String valToSet; 
								if (((String)currRow.texts.get(j)).equals("y")) {
									// When the checked value is exactly "::true", the stored
									// change text is prefixed. For example, "X" and "::true" give
									// "X::true". The unchecked branch works the same way with
									// "::false".
									if (str2.equals("::true"))
										valToSet = valChange + str2; 
									else
										valToSet = str2;
								} else if ((valIgnoreEmptyFirst == 0) || (rowIndex != 0)) {
									if (str3.equals("::false"))
										valToSet = valChange + str3; 
									else
										valToSet = str3;
								} else
									continue; 
								CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
								theOZALColList.put(str, valToSet);
								if (currRow.dates.has(j))
									((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
								if (currRow.numbers.has(j))
									((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
							}
						}
					}
				}
				if (bool)
					bin.readString();
				break;
			case 55:
				if (version >= 1002) {
					attrName = bin.readString();
					str2 = bin.readString();
	        		boolean textMode = false; 
	        		// Text mode exists only from version 1005. Older streams always format the
	        		// cell as a parsed value.
	        		if (version >= 1005) 
	        			textMode = bin.readBoolean();
					j = attrIndex.indexOf(attrName);
					if (j >= 0) {
						j = attrIndex.get(j).column;
						for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
							CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
							if (currRow.texts.has(j)) {
								str3 = (String)currRow.texts.get(j); 
	        					if (textMode) 
	        						str3 = ComboShape.formatText(str3, str2);
	        					else
	        						str3 = ComboShape.formatValue(OZ.parseValue(str3), str2);
								if ((valIgnoreEmptyFirst == 0) || (rowIndex != 0) || !OZ.isEmpty(str3)) {
									CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
									theOZALColList.put(str, str3);
									if (currRow.dates.has(j))
										((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
									if (currRow.numbers.has(j))
										((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
								}
							}
						}
					}
				}
				if (bool) 
					bin.readString();
				break;
			case 57:
				// Here the attribute name is read before the version check, because it is present
				// in every version of this record.
				attrName = bin.readString();
				if (version >= 1004) {
					str2 = bin.readString(); 
					str3 = bin.readString();
					j = attrIndex.indexOf(attrName);
					if (j >= 0) {
						j = attrIndex.get(j).column;
						for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
							CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
							if (currRow.texts.has(j)) {
								String cellVal = (String)currRow.texts.get(j); 
								// With signpad_use_signedvalue, an empty cell becomes the stored
								// unsigned value and a non-empty cell the stored signed value. The
								// signed value is used only if it is itself non-empty.
								if (valIfSigned != 0) {
									if (OZ.isEmpty(cellVal)) {
										if ((valIgnoreEmptyFirst != 0) && (rowIndex == 0))
											continue;
										cellVal = str3;
									} else if (!OZ.isEmpty(str2))
										cellVal = str2;
								} else if ((valIgnoreEmptyFirst != 0) && (rowIndex == 0) && OZ.isEmpty(cellVal))
									continue;
								// The 16-character prefix "data:image/ozvp;" marks a vector image.
								// Such values are re-encoded only when the parsed info has no
								// ratio and the actual ratio is above zero. The negated test also
								// rejects NaN.
								if ((valSignPadVectorCheck != 0) && (cellVal.length() > 16) && cellVal.substring(0, 16).equals("data:image/ozvp;")) {
									// Vektorbildet blir kodet på nytt med det lagrede sideforholdet
									DateHolder dt = new DateHolder("");
									FloatHolder actRation = new FloatHolder(0); 
									ShapeResult vRes = ImageShape2.parseVectorImageWith(cellVal, dt, actRation); 
									if ((vRes != null) && ((vRes.getInfo() == null) || 
											(vRes.getInfo().getRatio() == 0))
											&& !(actRation.value <= 0)) {
										String oldDt = ""; 
										float oldRat = 0; 
										if (vRes.getInfo() == null) 
											vRes.computeInfo();
										if (vRes.getInfo() != null) {
											oldDt = vRes.getInfo().getName(); 
											oldRat = vRes.getInfo().getScale(); 
										}
										cellVal = ImageShape2.encodeVectorImage(vRes, actRation.value, true, oldDt, oldRat);
									}
								} else if ((cellVal.length() <= 16) || (cellVal.substring(0, 16).compareTo("data:image/ozdpi") != 0)) {
									if (base64Subst != null) {
										// Verdien ser ut som 'data:[<mediatype>][;charset=<charset>];base64,<encoded data>'
										if ((cellVal.length() > 5) && 
												OZ.substring(cellVal, 0, 5).toLowerCase().equals("data:")) {
											// The case-sensitive search runs first. The lowercase
											// copy is made only when that search fails. A match at
											// position 0 is impossible here because the value
											// starts with "data:".
											int dPos = cellVal.indexOf(";base64,");
											if (dPos < 0)
												dPos = cellVal.toLowerCase().indexOf(";base64,");
											if (dPos > 0) 
												cellVal = base64Subst; 
										}
									}
								}
								CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
								theOZALColList.put(str, cellVal);
								if (currRow.dates.has(j))
									((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
								if (currRow.numbers.has(j))
									((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
							}
						}
					}
				}
				if (bool) {
					if (bin.readBoolean()) 
						bin.readString(); 
				}
				break;
			case 58:
				attrName = bin.readString();
				j = attrIndex.indexOf(attrName);
				if (j >= 0) {
					j = attrIndex.get(j).column;
					for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
						CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
						if (currRow.texts.has(j)) {
							str2 = (String)currRow.texts.get(j);
							if ((valIgnoreEmptyFirst == 0) || (rowIndex != 0) || !OZ.isEmpty(str2)) {
								if (base64Subst != null) {
									// Verdien ser ut som 'data:[<mediatype>][;charset=<charset>];base64,<encoded data>'
									if ((str2.length() > 5) && 
											OZ.substring(str2, 0, 5).toLowerCase().equals("data:")) {
										int dPos = str2.indexOf(";base64,");
										if (dPos < 0)
											dPos = str2.toLowerCase().indexOf(";base64,");
										if (dPos > 0) 
											str2 = base64Subst; 
									}
								}
								CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
								theOZALColList.put(str, str2);
								if (currRow.dates.has(j))
									((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
								if (currRow.numbers.has(j))
									((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
							}
						}
					}
				}
				if (bool) {
					if (bin.readBoolean()) 
						bin.readString(); 
				}
				break;
			case 59:
				if (version >= 1002) {
					attrName = bin.readString();
					String formatPattern = bin.readString(); 
					FontSettings fSet = FormatRegistry.parseSettings(bin.readString(), false);
					int fmtFlags = FormatRegistry.getDefaultFlags(); 
					j = attrIndex.indexOf(attrName);
					if (j >= 0) {
						j = attrIndex.get(j).column;
						for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
							CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
							if (currRow.texts.has(j)) {
								str2 = (String)currRow.texts.get(j);
								// Empty cells are left unformatted. Only non-empty text is parsed
								// as a date and time and formatted with the stored pattern and
								// settings.
								if (!OZ.isEmpty(str2))
									str2 = DateShape.format(new oz.base.Calendar(OZ.parseDateTime(str2)), formatPattern, fSet, fmtFlags); 
								if ((valIgnoreEmptyFirst == 0) || (rowIndex != 0) || !OZ.isEmpty(str2)) {
									CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
									theOZALColList.put(str, str2);
									if (currRow.dates.has(j))
										((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
									if (currRow.numbers.has(j))
										((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
								}
							}
						}
					}
				}
				if (bool) {
					bin.readString();
					bin.readLong();
				}
				break;
			case 60:
				if (version >= 1002) {
					attrName = bin.readString();
					j = attrIndex.indexOf(attrName);
					if (j >= 0) {
						j = attrIndex.get(j).column;
						for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
							CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
							if (currRow.texts.has(j)) {
								str2 = (String)currRow.texts.get(j);
								if ((valIgnoreEmptyFirst == 0) || (rowIndex != 0) || !OZ.isEmpty(str2)) {
									CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
									theOZALColList.put(str, str2);
									if (currRow.dates.has(j))
										((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
									if (currRow.numbers.has(j))
										((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
								}
							}
						}
					}
				}
				if (bool)
					bin.readString();
				break;
			case 82:
				attrName = bin.readString();
				if (version >= 1004) {
					str2 = bin.readString(); 
					str3 = bin.readString();
					j = attrIndex.indexOf(attrName);
					if (j >= 0) {
						j = attrIndex.get(j).column;
						for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
							CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
							if (currRow.texts.has(j)) {
								String cellVal = (String)currRow.texts.get(j); 
								// Same substitution as the sign pad case, controlled by
								// imagepicker_use_pickvalue.
								if (valToUse != 0) {
									if (OZ.isEmpty(cellVal)) {
										if ((valIgnoreEmptyFirst != 0) && (rowIndex == 0))
											continue;
										cellVal = str3;
									} else if (!OZ.isEmpty(str2))
										cellVal = str2;
								} else if ((valIgnoreEmptyFirst != 0) && (rowIndex == 0) && OZ.isEmpty(cellVal))
									continue;
								if (base64Subst != null) {
									// Verdien ser ut som 'data:[<mediatype>][;charset=<charset>];base64,<encoded data>'
									if ((cellVal.length() > 5) && 
											OZ.substring(cellVal, 0, 5).toLowerCase().equals("data:")) {
										int dPos = cellVal.indexOf(";base64,");
										if (dPos < 0)
											dPos = cellVal.toLowerCase().indexOf(";base64,");
										if (dPos > 0) 
											cellVal = base64Subst; 
									}
								}
								CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
								theOZALColList.put(str, cellVal);
								if (currRow.dates.has(j))
									((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
								if (currRow.numbers.has(j))
									((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
							}
						}
					}
				}
				if (bool) {
					if (bin.readBoolean()) 
						bin.readString(); 
				}
				break;
			case 87:
				if (version >= 1002) {
					attrName = bin.readString();
					str2 = bin.readString();
					j = attrIndex.indexOf(attrName);
					if (j >= 0) {
						j = attrIndex.get(j).column;
						for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
							CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
							if (currRow.texts.has(j)) {
								str3 = ComboShape.formatValue(OZ.parseValue((String)currRow.texts.get(j)), str2);
								if ((valIgnoreEmptyFirst == 0) || (rowIndex != 0) || !OZ.isEmpty(str3)) {
									CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
									theOZALColList.put(str, str3);
									if (currRow.dates.has(j))
										((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
									if (currRow.numbers.has(j))
										((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
								}
							}
						}
					}
				}
				if (bool)
					bin.readString();
				break;
			case 89:
				attrName = bin.readString();
				j = attrIndex.indexOf(attrName);
				if (j >= 0) {
					j = attrIndex.get(j).column;
					for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
						CJOZRowStorage currRow = ((CJOZRowStorage)rowStorage.get(rowIndex)); 
						if (currRow.texts.has(j)) {
							str2 = (String)currRow.texts.get(j);
							if ((valIgnoreEmptyFirst == 0) || (rowIndex != 0) || !OZ.isEmpty(str2)) {
								// Unlike the other cases, any non-empty value is replaced here,
								// not only data URLs.
								if ((base64Subst != null) && (str2.length() > 0))
									str2 = base64Subst;
								CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
								theOZALColList.put(str, str2);
								if (currRow.dates.has(j))
									((Accessor)valuesDates.get(rowIndex)).put(str, currRow.dates.get(j));
								if (currRow.numbers.has(j))
									((Accessor)valuesNums.get(rowIndex)).put(str, currRow.numbers.get(j));
							}
						}
					}
				}
				if (bool) {
					if (bin.readBoolean()) 
						bin.readString(); 
				}
				break;
			// Unknown codes read nothing past the record header. This only keeps the stream
			// aligned when such a record has no further fields.
			default:
				break;
			}
		}
		// Skriv de samlede gruppeverdiene inn i CJOZAttributeList objektene
		for (String groupName : (Set<String>) groupes.keySet()) {
			groupesCont = (ObjectList)groupes.get(groupName);
			str2 = (String)groupesDConst.get(groupName);
			bool = ((Boolean)groupesMulti.get(groupName)).booleanValue();
			for (rowIndex = 0; rowIndex < rowsCount; rowIndex++) {
				CJOZAttributeList theOZALColList = ((CJOZAttributeList)values.get(rowIndex));
				if (theOZALColList.find(groupName, new DateHolder("")) > -1) {
					groupCont = (ObjectList)groupesCont.get(rowIndex); 
					if (groupCont.size() < 1) {
						// Sett til standard verdi hvis ingen data
						if ((valIgnoreEmptyFirst != 0) && 
								(rowIndex == 0)) {
							theOZALColList.remove(groupName);
							((Accessor)valuesDates.get(rowIndex)).remove(groupName);
							((Accessor)valuesNums.get(rowIndex)).remove(groupName);
							continue;
						}
						str3 = str2;
					} else if (bool) {
						// Flere verdier blir satt sammen som CSV
						oz.base.TextBuilder updStrBuild = new oz.base.TextBuilder();
						// Items with a comma, quote or newline are quoted, and embedded quotes are
						// doubled. For example, picks a, x,y and say "hi" give a,"x,y","say
						// ""hi""". Carriage returns are removed only when the item also has a
						// newline.
						for (j = 0; j < groupCont.size(); j++) {
							boolean needCSV = false; 
							String item = (String)groupCont.get(j);
							if (item.indexOf(',') != -1) 
								needCSV = true;
							if (item.indexOf('\"') != -1) {
								needCSV = true; 
								item = OZ.replace(item,"\"","\"\"");
							}
							if (item.indexOf('\n') != -1) {
								needCSV = true; 
								item = OZ.replace(item,"\r","");
							}
							if (needCSV) 
								item = "\"" + item + "\"";
					        if (updStrBuild.length() > 0) 
					        	updStrBuild.append(',');
					        updStrBuild.append(item);
						}
						str3 = updStrBuild.toString(); 
					} else
						str3 = (String)groupCont.get(0); 
					theOZALColList.put(groupName, str3);
				}
			}
		}
	}
}
