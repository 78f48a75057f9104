package oz.api;

import eform.doc.core.ReportItem;
import eform.doc.core.history.ReportDecoder;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Hashtable;

import oz.OZ;
import oz.OZByteArray;
import oz.ObjectList;
import oz.base.ByteConverter;
import oz.base.DateValue;
import oz.base.storage.ReportStorage;
import oz.client.shape.ComboShape;
import oz.client.shape.DateShape;
import oz.client.util.AttributeIndex;
import oz.client.util.ControlValue;
import oz.client.util.FormatRegistry;
import oz.viewer.cache.PageData;
import oz.viewer.report.ReportException;

/**
 * OZ 전자문서의 JSON API
 */
public class OZReportAPI {

	/**
	 * OZ 전자문서의 변수값들을 읽어서 JSON 형식의 문자열로 반환한다.
	 * @param src_data		전자문서 데이터 InputStream
	 * @param in_page		입력값으로 JSON 문자열을 만들 페이지 번호
	 * @return	JSON 문자열
	 * @throws IOException
	 */
	public static String MakeJSONFromEFormData(InputStream src_data, int in_page) throws IOException
	{
		if (src_data == null)
			return "";

		CJDataInputStream jds = new CJDataInputStream(new BufferedInputStream(src_data));
		int nVersion = jds.readInt();
		int nCount = jds.readInt();
		// Entries before in_page are still read in full. The stream has no offsets, so each entry
		// must be consumed to reach the next.
		for (int i = 0; i < nCount; i++)	{
			String strName = jds.readUTF();
			int iRT_SubCount = 1;
			// 문자열 끝에 _^%subrt_숫자 붙어있는 것은 RT의 서브용 전자문서이다.
			int iSubRtIdx = strName.indexOf("_^%subrt_");
			// The marker "_^%subrt_" is 9 characters long, and the text after it is the sub-entry
			// count. For example, "doc_^%subrt_3" gives the name "doc" and 3 sub-entries. The
			// index must be above 0, so a name that starts with the marker stays whole.
			if (iSubRtIdx > 0)	{
				iRT_SubCount = OZ.toInt(strName.substring(iSubRtIdx + 9, strName.length()));
				strName = strName.substring(0, iSubRtIdx);
			}

			boolean bProtect = jds.readBoolean();

			int nLen = jds.readInt();
			if (nLen > 0)	{
				byte[] xOZRData = _ReadBytes(jds, nLen);
			}
			
			ObjectList oInputs = new ObjectList(byte[].class);
			ObjectList oInputs2 = new ObjectList(byte[].class);
			for (int j = 0; j < iRT_SubCount; j++)	{
				int nTmpLen = jds.readInt();
				if (nTmpLen > 0)	{
					_ReadBytes(jds, nTmpLen);
				}

				byte[] xCommand = null;
				byte[] xCommand2 = null;
				int nCmdLen = jds.readInt();
				if (nCmdLen > 0)	{
					byte[] xData = _ReadBytes(jds, nCmdLen);
					xCommand = xData;
				}
					
				// 호환성을 위한 코드
				if (nVersion>=1002)
				{
					int nTmpLen2 = jds.readInt();
					if (nTmpLen2 > 0)	{
						_ReadBytes(jds, nTmpLen2);
					}

					if (nVersion>=1003)
					{
						nTmpLen2 = jds.readInt();
						if (nTmpLen2 > 0)	{
							byte[] xUIInfo = _ReadBytes(jds, nTmpLen2);
							xCommand2 = xUIInfo;
						}
					}
				}
				
				// A pair is added only when both blocks are present, so index j in oInputs and
				// oInputs2 always refers to the same sub-entry.
				if (xCommand != null && xCommand.length > 0 &&	xCommand2 != null && xCommand2.length > 0 )
				{
					oInputs.add(xCommand);
					oInputs2.add(xCommand2);
				}
			}
			
			// in_page 페이지변수
			if (i == in_page)	{
				// 변수 설정
				if (oInputs.size() > 0)	{
					ObjectList l_oInputs = new ObjectList(AttributeIndex.class);
					for (int j = 0; j < oInputs.size(); j++)	{
						// Each command block is parsed as an AttributeIndex. The oInputs2 entry at
						// the same index holds the variable layout for it.
						CJDataInputStream jds_input = new CJDataInputStream(new ByteArrayInputStream((byte[])oInputs.get(j), 0, ((byte[])oInputs.get(j)).length));
						
						AttributeIndex oAttrIdx = new AttributeIndex();
						oAttrIdx.read(jds_input, false);
						
						l_oInputs.add(oAttrIdx);
					}
					
					return _MakeJSON(l_oInputs, oInputs2, null);
				}
				// A matching page with no input pairs stops the scan and yields "". An in_page at
				// or past nCount also yields "".
				break;
			}
		}
		
		return "";
	}

	/**
	 * 스트림에서 지정된 길이만큼의 데이터를 나누어 읽어 반환한다.
	 */
	private static byte[] _ReadBytes(CJDataInputStream in, int len) throws IOException
	{
		// The buffer is capped at 8192 bytes, so a large declared length allocates nothing up
		// front and the output grows only as bytes arrive. A stream that ends before len bytes
		// throws EOFException. Callers pass only len > 0.
		int nChunk = Math.min(len, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(nChunk);
		byte[] buf = new byte[nChunk];
		int remain = len;
		while (remain > 0)	{
			int n = in.read(buf, 0, Math.min(remain, buf.length));
			if (n < 0)
				throw new EOFException();
			out.write(buf, 0, n);
			remain -= n;
		}
		return out.toByteArray();
	}

	/**
	 * 입력값 데이터를 읽어 oParam의 값을 컨트롤에 설정하고, 갱신된 데이터를 sdest_opaq에 기록한다.
	 */
	private static boolean _SetInputValue(AttributeIndex oAttrIdx, byte[] src_opaq, ByteArrayOutputStream sdest_opaq, Hashtable oParam, boolean bInsertTime) throws IOException
	{
		int cChange = 0;
		CJDataInputStream jdis = new CJDataInputStream(new ByteArrayInputStream(src_opaq, 0, src_opaq.length));
		int nVersion = jdis.readInt();
		// Older layouts are not rewritten, and nothing is written to sdest_opaq in that case.
		if (nVersion<1002)
			return false;		// 버전 체크
		
		// Every field read from jdis is written back to jdos in the same order. This keeps the
		// layout the same parser reads. A new read needs a matching write, or every later entry
		// shifts.
		CJDataOutputStream jdos = new CJDataOutputStream(sdest_opaq);
		jdos.writeInt(nVersion);

		int cCp = jdis.readInt();
		jdos.writeInt(cCp);
		for (int i=0; i<cCp; i++)	{
			int iType = jdis.readInt();
			jdos.writeInt(iType);
			String strID = jdis.readString();
			jdos.writeString(strID);
			boolean bSetValueEx = jdis.readBoolean();
			jdos.writeBoolean(bSetValueEx);
			
			switch (iType)	{
			
			case 44:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						if (oCV != null)	{
							oCV.value = strVal;
							if (bInsertTime)
								oCV.updateTime = System.currentTimeMillis();
						}
						cChange++;
					}
				}
				break;

			case 54:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						if (oCV != null)	{
							oCV.value = strVal;
							if (bInsertTime)
								oCV.updateTime = System.currentTimeMillis();
						}
						cChange++;
					}
				}
				break;
				
			case 58:
			case 89:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						if (oCV != null)	{
							oCV.value = strVal;
							if (bInsertTime)
								oCV.updateTime = System.currentTimeMillis();
						}
						cChange++;
					
						if (bSetValueEx) {
							boolean bCheckDefaultValue = jdis.readBoolean();
							// A supplied value clears the saved default flag and drops its string,
							// so the output entry has no string after the flag.
							jdos.writeBoolean(false);
							if (bCheckDefaultValue)	{
								jdis.readString();	// 읽고 버림
							}
						}
					}
					else if (bSetValueEx) {
						boolean bCheckDefaultValue = jdis.readBoolean();
						jdos.writeBoolean(bCheckDefaultValue);
						if (bCheckDefaultValue)	{
							jdos.writeString(jdis.readString());
						}
					}
				}
				break;
			
			case 55:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					String strTmp = jdis.readString();
					jdos.writeString(strTmp);
					boolean bUseID = false;
					if (nVersion>=1005)	{
						bUseID = jdis.readBoolean();
						jdos.writeBoolean(bUseID);
					}
					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						if (oCV != null)	{
							oCV.value = ComboShape.resolveValue(strTmp, strVal, bUseID);
							if (bInsertTime)
								oCV.updateTime = System.currentTimeMillis();
						}
						cChange++;

						if (bSetValueEx) {
							jdis.readString();	// 읽고 버림
							jdos.writeString(strVal);
						}
					}
					else if (bSetValueEx) {
						jdos.writeString(jdis.readString());
					}
				}
				break;

			// 이미지 값
			case 57:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					String strDefVal = "";
					String strDefVal2 = "";
					if (nVersion>=1004)	{
						strDefVal = jdis.readString();
						jdos.writeString(strDefVal);
						strDefVal2 = jdis.readString();
						jdos.writeString(strDefVal2);
					}

					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						if (oCV != null)	{
							// A value longer than 13 characters that starts with "data:image/oz"
							// is stored as is, and the default-value checks are skipped for it.
							if (strVal.length() > 13 && strVal.substring(0, 13).compareTo("data:image/oz") == 0)	{	// 고객이 직접 Base64로 입력한 경우 체크
								oCV.value = strVal;
								if (bInsertTime)
									oCV.updateTime = System.currentTimeMillis();
							}
							else if (!OZ.isEmpty(strDefVal) && strVal.equals(strDefVal));		// 디폴트값이면 원본이미지를 유지함
							else if (!OZ.isEmpty(strDefVal2) && strVal.equals(strDefVal2))	{	// 디폴트값2 면 입력값을 비움
								oCV.value = "";
								if (bInsertTime)
									oCV.updateTime = System.currentTimeMillis();
							}
							else	{	// 고객이 사용자서명처럼 src값을 전달한 경우
								oCV.value = strVal;
								if (bInsertTime)
									oCV.updateTime = System.currentTimeMillis();
							}
						}
						cChange++;
						
						if (bSetValueEx) {
							boolean bCheckDefaultValue = jdis.readBoolean();
							if (bCheckDefaultValue)	{
								jdis.readString();	// 읽고 버림
							}
							// Image data of this form is saved with the flag false and no string.
							// An empty input saves the second default.
							if (strVal.length() > 13 && strVal.substring(0, 13).compareTo("data:image/oz") == 0 || strVal.length() > 16 && strVal.substring(0, 16).compareTo("data:image/ozdpi") == 0) {	// 고객이 직접 Base64로 입력한 경우 체크
								// OZ의 이미지는 예외처리 함
								jdos.writeBoolean(false);
							}
							else if (OZ.isEmpty(strVal))	{		// 빈 값이면 디폴트값2를 기록
								jdos.writeBoolean(true);
								jdos.writeString(strDefVal2);
							}
							else	{
								jdos.writeBoolean(true);
								jdos.writeString(strVal);
							}
						}
					}
					else if (bSetValueEx) {
						boolean bCheckDefaultValue = jdis.readBoolean();
						if (bCheckDefaultValue)	{
							if (strAttrName.length() > 16 && strAttrName.substring(0, 16).compareTo("data:image/ozdpi") == 0) {
								jdis.readString();	// 읽고 버림
								jdos.writeBoolean(false);	// OZ의 이미지는 예외처리 함
								// The flag and the string are already handled here, so the loop
								// moves straight to the next entry.
								continue;
							}
							jdos.writeBoolean(true);
							jdos.writeString(jdis.readString());
						}
						else
							jdos.writeBoolean(false);
					}
				}
				break;
			
			// 날짜 값
			case 59:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					String strDefFmt = jdis.readString();
					jdos.writeString(strDefFmt);
					String strMarkCond = jdis.readString();
					jdos.writeString(strMarkCond);
					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						DateValue vDate = null;
						if (OZ.isEmpty(strVal)) {
							if (oCV != null)	{
								oCV.value = "";
								if (bInsertTime)
									oCV.updateTime = System.currentTimeMillis();
							}
						}
						else
						{
							// Dates are stored as epoch milliseconds in text form. The current
							// time is passed to parseDate as its reference time.
							vDate = DateShape.parseDate(strVal, strDefFmt, FormatRegistry.getFormat(strMarkCond, false), FormatRegistry.getDefaultFormat(), new Date().getTime());
							if (oCV != null)	{
								oCV.value = OZ.stringOf(Long.valueOf(vDate.getTime()));
								if (bInsertTime)
									oCV.updateTime = System.currentTimeMillis();
							}
						}
						cChange++;
						
						if (bSetValueEx) {
							jdis.readString();	// 읽고 버림
							jdis.readLong();	// 읽고 버림
							
							jdos.writeString(strVal);
							// An empty input saves the text as given and 0 as the time.
							jdos.writeLong(vDate!=null ? vDate.getTime() : 0L);
						}
					}
					else if (bSetValueEx) {
						jdos.writeString(jdis.readString());
						jdos.writeLong(jdis.readLong());
					}
				}
				break;

			case 87:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					String strMarkCond = jdis.readString();
					jdos.writeString(strMarkCond);

					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						if (oCV != null)	{
							oCV.value = OZ.stringOf((Object) ComboShape.resolveValue(strMarkCond, strVal, false));
							if (bInsertTime)
								oCV.updateTime = System.currentTimeMillis();
						}
						cChange++;
						
						if (bSetValueEx) {
							jdis.readString();	// 읽고 버림
							jdos.writeString(strVal);
						}
					}
					else if (bSetValueEx) {
						jdos.writeString(jdis.readString());
					}
				}
				break;
			
			case 82:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					String strSelVal = "";
					String strDefVal = "";
					if (nVersion>=1004)	{
						strSelVal = jdis.readString();
						jdos.writeString(strSelVal);
						strDefVal = jdis.readString();
						jdos.writeString(strDefVal);
					}

					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						if (oCV != null)	{
							// An input equal to the selected value leaves the control as it was.
							// An input equal to the default clears it.
							if (OZ.isEmpty(strSelVal) || !strVal.equals(strSelVal))	{		// 선택된 값이 아니면
								if (!OZ.isEmpty(strDefVal) && strVal.equals(strDefVal))	{	// 디폴트값이면
									oCV.value = "";
									if (bInsertTime)
										oCV.updateTime = System.currentTimeMillis();
								}
								else	{	// 디폴트값이 아니면
									oCV.value = strVal;
									if (bInsertTime)
										oCV.updateTime = System.currentTimeMillis();
								}
							}
						}
						cChange++;

						if (bSetValueEx) {
							boolean bCheckDefaultValue = jdis.readBoolean();
							if (bCheckDefaultValue)	{
								jdis.readString();	// 읽고 버림
							}
							
							// The value is saved only when it is empty, the selected value or the
							// default. Any other input is saved with the flag false and no string.
							if (OZ.isEmpty(strVal))	{		// 빈 값이면
								jdos.writeBoolean(true);
								jdos.writeString(strDefVal);
							}
							else if (strVal.equals(strSelVal) || strVal.equals(strDefVal))	{
								jdos.writeBoolean(true);
								jdos.writeString(strVal);
							}
							else	{
								jdos.writeBoolean(false);
							}
						}
					}
					else if (bSetValueEx) {
						boolean bCheckDefaultValue = jdis.readBoolean();
						if (bCheckDefaultValue)	{
							jdos.writeBoolean(true);
							jdos.writeString(jdis.readString());
						}
						else
							jdos.writeBoolean(false);
					}
				}
				break;
				
			// 체크 값 ("::true", "::false" 구분자 형식 포함)
			case 53:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					String strCheckVal = jdis.readString();
					jdos.writeString(strCheckVal);
					String strUnCheckVal = jdis.readString();
					jdos.writeString(strUnCheckVal);
					String strDelimeter = jdis.readString();
					jdos.writeString(strDelimeter);

					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						boolean bCheck = false;
						if (oCV != null)	{
							bCheck = oCV.value.equals("y");
						}
						if( strCheckVal.equals(  "::true" ) ){
							// The "::true" marker matches only with the delimiter in front: with
							// delimiter "|" the input must be "|::true".
							if( ( strDelimeter + strCheckVal ).equals( strVal ) ){
								bCheck = true;
							}
						}else{
							if (strCheckVal.equals(strVal))
								bCheck = true;
						}
						// The uncheck test runs after the check test, so an input equal to both
						// leaves the box unchecked. An input matching neither keeps the current
						// "y" or "n" state.
						if( strUnCheckVal.equals(  "::false" ) ){
							if( ( strDelimeter + strUnCheckVal ).equals( strVal ) ){
								bCheck = false;
							}
						}else{
							if (strUnCheckVal.equals(strVal))
								bCheck = false;
						}

						if (oCV != null)	{
							oCV.value = bCheck ? "y" : "n";
							if (bInsertTime)
								oCV.updateTime = System.currentTimeMillis();
						}
						cChange++;

						if (bSetValueEx) {
							jdis.readString();	// 읽고 버림
							// The saved value is rebuilt from the final state, not copied from the
							// input.
							if (bCheck)	{
								if( strCheckVal.equals(  "::true" ) ){
									strVal=strDelimeter+strCheckVal;
								}else{
									strVal=strCheckVal;
								}
							}else{
								if( strUnCheckVal.equals(  "::false" ) ){
									strVal=strDelimeter+strUnCheckVal;
								}else{
									strVal=strUnCheckVal;
								}
							}

							jdos.writeString(strVal);
						}
					}
					else if (bSetValueEx) {
						jdos.writeString(jdis.readString());
					}
				}
				break;
	
			case 52:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					String strTmp = jdis.readString();
					jdos.writeString(strTmp);
					String strCodeVal = jdis.readString();
					jdos.writeString(strCodeVal);
					String strTextVal = jdis.readString();
					jdos.writeString(strTextVal);
					String strDefVal = jdis.readString();
					jdos.writeString(strDefVal);

					boolean bIsMultiCheck = false;
					if (nVersion>=1003)	{
						bIsMultiCheck = jdis.readBoolean();
						jdos.writeBoolean(bIsMultiCheck);
					}

					// This type looks up its parameter by strTmp rather than strID, so all entries
					// sharing the same strTmp read one parameter.
					Object oValue = oParam.get(strTmp);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						boolean bCheck = false;
						if (bIsMultiCheck)	{		// 다중선택이므로
							ObjectList vecSeltd = new ObjectList(String.class);
							// For multiple selection the value is split on commas with trimming.
							// For example, "A, B" checks an entry whose code is "A" or "B", or
							// whose text is, when the code is empty. Empty and default values are
							// not split and leave the entry unchecked.
							if (!OZ.isEmpty(strVal) && !strVal.equals(strDefVal)  )  {	// 빈 값과 디폴트값은 분리하지 않음
								ByteConverter oByteConv = new ByteConverter(strVal);
								oByteConv.setTrim(true);
								oByteConv.setDelimiter(",");
								try {
									oByteConv.splitInto(vecSeltd);
								} catch(Exception e){}
							}
							int cCheckedVecSize = vecSeltd.size();
							if (cCheckedVecSize > 0)	{
								String strTmpVal = OZ.isEmpty(strCodeVal) ? strTextVal : strCodeVal;
								for (int j=0; j<cCheckedVecSize; j++)
								{
									if (strTmpVal.equals(vecSeltd.get(j)))	{
										bCheck = true;
										break;
									}
								}
							}
						}
						else if (strDefVal.equals(strVal))	{	// 다중선택이 아니면
							bCheck = false;
						}
						else	{
							if (!OZ.isEmpty(strCodeVal))
								bCheck = strCodeVal.equals(strVal);
							else
								bCheck = strTextVal.equals(strVal);
						}
							
						if (oCV != null)	{
							oCV.value = bCheck ? "y" : "n";
							if (bInsertTime)
								oCV.updateTime = System.currentTimeMillis();
						}
						cChange++;

						if (bSetValueEx) {
							// The saved flag and string are replaced. Checked saves true and the
							// input; unchecked saves false and the default.
							jdis.readBoolean();
							jdis.readString();
							
							if (bCheck)	{		// 선택됐으면
								jdos.writeBoolean(true);
								jdos.writeString(strVal);
							}
							else	{			// 선택안됐으면
								jdos.writeBoolean(false);
								jdos.writeString(strDefVal);
							}
						}
					}
					else if (bSetValueEx) {
						boolean bCheckDefaultValue = jdis.readBoolean();
						String strSaved = jdis.readString();
						jdos.writeBoolean(bCheckDefaultValue);
						jdos.writeString(strSaved);
					}
				}
				break;
			
			case 60:
				{
					String strAttrName = jdis.readString();
					jdos.writeString(strAttrName);
					
					Object oValue = oParam.get(strID);
					if (oValue != null)	{
						String strVal = oValue.toString();
						ControlValue oCV = oAttrIdx.getControlValue(strAttrName);
						if (oCV != null)	{
							oCV.value = strVal;
							if (bInsertTime)
								oCV.updateTime = System.currentTimeMillis();
						}
						cChange++;

						if (bSetValueEx) {
							jdis.readString();	// 읽고 버림
							jdos.writeString(strVal);
						}
					}
					else if (bSetValueEx) {
						jdos.writeString(jdis.readString());
					}
				}
				break;

			default:
				break;
			}
		}
		
		// cChange counts every ID found in oParam, even when the control is missing. So true means
		// some entry matched, not that a control changed. On false the caller stores nothing.
		if (cChange > 0)
		{
			jdos.flush();
			return true;
		}
		
		return false;
	}
	
	/**
	 * 입력된 문자열 데이터 값을 전자문서에 반영시키는 함수
	 * @param internalDocument	결과를 작성할 전자문서 개체
	 * @param targetPage		값을 반영할 문서 번호
	 * @param oParam		입력값을 설정할 문자열과 값이 들어있는 Hashtable
	 * @return	정상적으로 처리시 true, 정상처리 못하면 false
	 * @throws IOException
	 */
	public static boolean SetInputValueFromOZDObject(Object internalDocument, int targetPage, Hashtable oParam) throws IOException
	{
		if (internalDocument == null)
			return false;
		
	    if (!(internalDocument instanceof ReportItem))
	    	return false;

	    ReportItem oDoc = (ReportItem) internalDocument;
	    
	    boolean bChange = false;
	    try
		{
		    // 전자문서의 페이지가 하나도 없으면, false 반환
	    	if (oDoc.getDocumentList().count() == 0)
	    		return false;
	    	
	    	// targetPage 값의 전자문서, 또는 0 번째 문서 가져오기
	    	String strPrefix;
	    	// A targetPage past the end falls back to the first document.
	    	if (targetPage < oDoc.getDocumentList().count())
	    		strPrefix = oDoc.getDocumentList().getName(targetPage);
	    	else
	    		strPrefix = oDoc.getDocumentList().getName(0);

	    	ReportStorage oStorage = oDoc.getStorage();
	
	    	// RT의 하위문서를 고려해서 루프 처리
	    	int cSubRtCnt = 1 + s_GetSubCount(oStorage, strPrefix);
	    	for (int j = 0; j < cSubRtCnt; j++)
	    	{
	    		String strSubRtName = "";
	    		if (j > 0)
	    			strSubRtName = "_" + j;
			    		
		    	// 입력값을 가져온다
		    	byte[] src_opaq = oStorage.getData(strPrefix, "report.input" + strSubRtName);
		    	byte[] src_opaq2 = oStorage.getData(strPrefix, "report.input2" + strSubRtName);
		    	// Both the control data and the input descriptors must be non-empty. A sub-entry
		    	// missing either is left untouched.
		    	if (src_opaq != null && src_opaq.length > 0 && src_opaq2 != null && src_opaq2.length > 0)
		    	{
		    		// History 정보를 준비한다
		    		ObjectList vRep = new ObjectList(PageData.class);
		    		byte[] src_history = oStorage.getData(strPrefix, "report.history" + strSubRtName);
		    		boolean bHistory = false;	// 히스토리 여부
		    		boolean bHasReport1 = false;
		    		// history 사용여부에 따라 처리방식을 달리한다
		    		if (src_history != null && src_history.length > 0)
		    			bHistory = ReportDecoder.decode(src_history, src_history.length, vRep, 0, 0);
	
		    		CJDataInputStream jds = new CJDataInputStream(new ByteArrayInputStream(src_opaq, 0, src_opaq.length));
		    		
		    		AttributeIndex oAttrIdx = new AttributeIndex();
		    		AttributeIndex oAttrIdxTemp = new AttributeIndex();
		    		
		    		// 히스토리 개수
		    		int cReps = vRep.size();
	    			
		    		// History with more than one entry is replayed; one entry or none is read as
		    		// plain input.
		    		if (bHistory == true && cReps > 1) {
		    			bHasReport1 = true;
		    			byte[] src_opaq3 = oStorage.getData(strPrefix, "report1.input" + strSubRtName);
		    			CJDataInputStream cds_src3 =  new CJDataInputStream(new ByteArrayInputStream(src_opaq3, 0, src_opaq3.length));
		    				
		    			oAttrIdx.readWithBase(jds, cds_src3,null,null);
			    			
		    			CJDataInputStream cds_src0 = null;
		    			for (int i = 1; i < cReps; i++) {	
		    				// History inputs are keyed from 2 upward. With cReps 3 this applies
		    				// "report2.input" and then "report3.input" on top of the
		    				// "report1.input" base.
		    				byte[] src_opaq0 = oStorage.getData(strPrefix, "report" + Integer.toString(i + 1) + ".input" + strSubRtName);
		    				cds_src0 = new CJDataInputStream(new ByteArrayInputStream(src_opaq0, 0, src_opaq0.length));
		    				
		    				if(i == cReps-1 ) {
		    					// The snapshot is taken just before the last history step is
		    					// applied, so it holds the state after all earlier steps.
		    					// writeWithBase later stores only what differs from it.
		    					oAttrIdxTemp.copyFrom(oAttrIdx);
		    				}
		    				oAttrIdx.readHistory(cds_src0, null, i);
		    				cds_src0 = null;
		    			}
		    		}else {
		    			oAttrIdx.read(jds, false);
		    		}
			    		
		    		ByteArrayOutputStream jdos_dest = new ByteArrayOutputStream();
		
		    		// 사용자 정의 변수 처리
		    		_Setting_Userdefine_Param(oStorage, strPrefix);
		    		
		    		// 변수값 설정
		    		if (_SetInputValue(oAttrIdx, src_opaq2, jdos_dest, oParam, false)) {
		    			
			    		bChange = true;	// 셋팅처리가 되었으므로 변경 처리로 표시한다
			    		
		    			ByteArrayOutputStream jdos_dest_serialize = new ByteArrayOutputStream();
		    			CJDataOutputStream jds_dest_serialize= new CJDataOutputStream(jdos_dest_serialize);
		    			
			    		// 히스토리가 있으면 마지막 페이지 입력값에 저장
		    			if (bHasReport1) {
		    				
		    				oAttrIdx.writeWithBase(jds_dest_serialize, oAttrIdxTemp);
				    		jds_dest_serialize.flush();
				    		
					    	// The result replaces the last history key, e.g. "report3.input" when
					    	// cReps is 3, which is the same key the loop applied last.
					    	oStorage.remove(strPrefix, "report" + Integer.toString(cReps) + ".input" + strSubRtName);
					    	oStorage.put(strPrefix, "report" + Integer.toString(cReps) + ".input" + strSubRtName, new OZByteArray(jdos_dest_serialize.toByteArray()));
					    
		    			}
		    			// 히스토리가 없으면 기본 입력값에 저장
		    			else {
		    				oAttrIdx.write(jds_dest_serialize);
				    		jds_dest_serialize.flush();
				    		// The old key is removed before put, so the entry is replaced, not
				    		// added.
				    		oStorage.remove(strPrefix, "report.input" + strSubRtName);
				    		oStorage.put(strPrefix, "report.input" + strSubRtName, new OZByteArray(jdos_dest_serialize.toByteArray()));
		    			}
			    		
			    		oStorage.remove(strPrefix, "report.input2" + strSubRtName);
			    		oStorage.put(strPrefix, "report.input2" + strSubRtName, new OZByteArray(jdos_dest.toByteArray()));
			    	}
		    	}
	    	}
	    		
	    	return bChange;
		}
	    catch (ReportException ex)
		{
	    	return false;
		}
	}

}
