package oz.api;

import ozd.document.model.OzdDocument;
import ozd.document.model.codec.ReportDecoder;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oz.IntVector;
import oz.LongKeyTable;
import oz.OZ;
import oz.OZByteArray;
import oz.TableEntry;
import oz.TypedVector;
import oz.ValueTable;
import oz.base.storage.ReportStorage;
import oz.client.util.AttributeIndex;
import oz.viewer.cache.PageData;
import oz.viewer.error.ReportException;

/**
 * 레포트 형태의 OZD를 다루기 위한 메서드들의 모임
 * 
 */
public class OZReportAPI {

	/**
	 * 보고서 이력을 나타내는 OZDObject 배열로부터 통합 보고서 이력을 생성합니다. <br>
	 * 대상 OZDObject 및 대상 보고서는, 동일한 분할 레포트 구성을 가졌어야 합니다. <br>
	 * @param ozo 대상 OZDObject 배열
	 * @param use_reportindex 대상 OZDObject 배열 각각의 이력 대상 레포트 (0-based)
	 * @return 성공 : 통합 이력이 기록된 OZDObject의 인덱스 + 1 (0보다 큰 값), <br>
	 *             실패 : 병합 가능한 이력이 없거나, 잘못된 파라미터 지정등의 경우 (0), OZDObject가 하나뿐인 경우 (-1), <br>
	 *             추가된 이력이 없는 경우 : -(기준 OZDObject의 인덱스 + 1)
	 * @exception IOException
	 */
	public static int MergeHistoryRevisionFromOZDObject(Object[] ozo, int[] use_reportindex) throws IOException {
		
		int target_idx; // 최종 이력이 기록될 OZDObject의 인덱스
		
		try {
			if (ozo==null || ozo.length<1) return 0;
			if (ozo.length==1) return -1;
		
			TypedVector m_dup_PageData = new TypedVector(TypedVector.class); // 분할 레포트별 합본 이력 PageData
			IntVector m_dup_page = new IntVector(); // 분할 레포트별 공통 이력 페이지수
			ReportStorage m_target_ozb = null; // 최종 이력이 기록될 OZDObject
			String m_target_session = null; // 최종 이력이 기록될 레포트명
			int m_pages = 1; // 분할 레포트수
			target_idx = -1;
			ReportStorage[] m_ozb = new ReportStorage[ozo.length]; // 각각의 OZDObject
			String[] m_session = new String[ozo.length]; // 각각의 OZDObject별 처리 대상 레포트명
			TypedVector m_PageData_no = new TypedVector(TypedVector.class); // 각각의 OZDObject별 분할 레포트 이력들
			m_PageData_no.setSize(ozo.length);
			IntVector m_min_page = new IntVector(); // 분할 레포트별 전체 OZDObject 중 최소 이력 페이지수
		
			for (int i=0; i<ozo.length; i++) {
				if (ozo[i] == null)
					return 0;
				if (!(ozo[i] instanceof OzdDocument))
					return 0;
				OzdDocument Otl = (OzdDocument)ozo[i];
				// 내부의 ReportStorage 추출
				m_ozb[i] = Otl.getStorage();
				
				if (Otl.getReportList().getCount() == 0) return 0;
				// An index beyond the report count falls back to the first report.
				m_session[i] = (use_reportindex==null ? Otl.getReportList().getName(0) : (use_reportindex[i] < Otl.getReportList().getCount() ? Otl.getReportList().getName(use_reportindex[i]) : Otl.getReportList().getName(0)));
				
				// 첫번째 OZDObject로부터 분할 레포트수를 얻어냅니다.
				int page_count = 1+s_GetSubCount(m_ozb[i], m_session[i]);
				if (i==0) {
					m_pages = page_count;
					for (int j=0; j<m_pages; j++)
						m_min_page.add(Integer.MAX_VALUE);
				}
				else {
					// All files must have the same number of sub-reports. Otherwise the result is
					// 0.
					if (m_pages!=page_count) return 0; // 두번째 OZDObject부터 분할 레포트 구성이 다르면 끝냅니다.
				}
				TypedVector reports = new TypedVector(TypedVector.class);
				reports.setSize(m_pages);
				m_PageData_no.set(i, reports);
				
				// 각각의 OZDObject별 pagedata 정보를 추출
				for (int j=0; j<m_pages; j++) {
					String search_string = "";
					// Sub-reports after the first use suffixed keys. For example, j=2 reads
					// "report.history_2".
					if (j>0) search_string = "_"+j; // 분할 레포트 구성이 2 이상의 값을 가졌다면 첨자를 추가로 붙입니다.
					byte[] history = m_ozb[i].read(m_session[i], "report.history"+search_string);
					if (history==null || history.length<=0)
						return 0;
		
					reports.set(j, new TypedVector(PageData.class));
					boolean ok = ReportDecoder.decode(history, history.length, (TypedVector)((TypedVector)m_PageData_no.get(i)).get(j), 0, 0);
					int count = ((TypedVector)((TypedVector)m_PageData_no.get(i)).get(j)).size();
					if (!ok || count<=0) return 0;
					// 모든 OZDObject 중 가장 적은 이력 페이지수를 구합니다.
					if (m_min_page.get(j) > count)
						m_min_page.set(j, count);
				}
			}
			
			if (m_min_page.get(0)==Integer.MAX_VALUE) return 0;
			
			// 분할 레포트별 공통 이력 페이지 추출
			for (int p=0; p<m_pages; p++) {
				m_dup_PageData.add(new TypedVector(PageData.class));
				
				// The common prefix ends at the first page where any file differs from file 0.
				// Later pages that match again are not counted as common.
				search_page_loop:
				for (int k=0; k<m_min_page.get(p); k++) {
					// 각각의 OZDObject별로, 첫번째 OZDObject의 이력 페이지와 대조합니다.
					PageData Pd = (PageData)((TypedVector)((TypedVector)m_PageData_no.get(0)).get(p)).get(k);
					for (int m=1; m<ozo.length; m++) {
						if (Pd.isSame((PageData)((TypedVector)((TypedVector)m_PageData_no.get(m)).get(p)).get(k))==false)
							break search_page_loop;
					}
					
					((TypedVector)m_dup_PageData.get(p)).add(Pd);
				}
				m_dup_page.add(((TypedVector)m_dup_PageData.get(p)).size());
			}
			
			if (m_dup_page.get(0) < 1) return 0;
			
			// 이력 합본을 위해, 첨부 OZD별 정보 구성 시작
			for (int p=0; p<m_pages; p++) {
				String search_string = "";
				if (p>0) search_string = "_"+p; // 분할 레포트 구성이 2 이상의 값을 가졌다면 첨자를 추가로 붙입니다.
				
				LongKeyTable m_h = new LongKeyTable();
				long nominal_currenttime = Long.MAX_VALUE;
				int nominal_currentout = -1;
				for (int j=0; j<m_ozb.length; j++) { // 대상 OZD 루프
					int pdcount = ((TypedVector)((TypedVector)m_PageData_no.get(j)).get(p)).size();
					// Only revisions after the common prefix are candidates for merging. Each one
					// keeps its sourceIndex and historyIndex, so its stored data can be read from
					// its own file later.
					for (int k=m_dup_page.get(p); k<pdcount; k++) { // 대상 OZD의 이력 루프
						PageData Pd = (PageData)((TypedVector)((TypedVector)m_PageData_no.get(j)).get(p)).get(k);
						boolean st = true;
		
						// 같은 시각의 이력이 있으면, 동일 이력이 아닌 한 시각을 하나씩 늘려 비어있는 자리를 찾습니다.
						while (m_h.containsKey(Pd.time)) {
							if (((PageData)m_h.get(Pd.time)).isSame(Pd)) {
								st = false;
								break;
							}
							Pd.time += 1L;
						}
						if (st) {
							// Of all added revisions, the earliest time decides the target file.
							// The target is chosen only in sub-report 0, so every sub-report is
							// written into that one file.
							if (nominal_currenttime > Pd.time) {
								nominal_currenttime = Pd.time;
								if (p==0) // 첫번째 분할 레포트에서 가장 이른 추가 이력을 가진 OZDObject가 최종 기록 대상입니다.
								{
									m_target_ozb = m_ozb[j];
									m_target_session = m_session[j];
									target_idx = j;
								}
								nominal_currentout = 0;
							}
							Pd.sourceIndex = j;
							Pd.historyIndex = k;
							m_h.put(Pd.time, Pd);
						}
					}
				}
		
				// If the first sub-report has no added revision, no target exists and the merge
				// stops with 0.
				if (p==0 && target_idx < 0)
					return 0;
						
				boolean already_merged_one = true;
				new ValueTable();
				TableEntry tree = m_h.firstEntry();
				while (tree != null) {
					PageData Pd = (PageData)tree.getValue();
					tree = m_h.nextEntry(tree);
					((TypedVector)m_dup_PageData.get(p)).add(Pd);
		
					// 앞쪽에서 연속되는 기준 이력은 공통 이력 페이지수에 더하고 따로 읽지 않습니다.
					if (already_merged_one && nominal_currentout==Pd.sourceIndex) {
						m_dup_page.set(p, m_dup_page.get(p)+1);
						continue;
					}
					already_merged_one = false;
		
					Pd.data = new ValueTable();
		
					// Storage keys number pages from 1. For example, historyIndex 0 with
					// sub-report 2 reads "report1.input_2".
					Pd.data.put("input", m_ozb[Pd.sourceIndex].read(m_session[Pd.sourceIndex], "report"+(Pd.historyIndex+1)+".input"+search_string));
		
					// ".modi" is carried only for the first sub-report. Lines 254-255 save it
					// under the same condition.
					if (p==0) {
						Pd.data.put(".modi", OpenHistorycalData(m_ozb[Pd.sourceIndex], m_session[Pd.sourceIndex], Pd.historyIndex, (TypedVector)((TypedVector)m_PageData_no.get(Pd.sourceIndex)).get(p), ".modi", search_string));
					}
					Pd.data.put(".changeparamw", OpenHistorycalData(m_ozb[Pd.sourceIndex], m_session[Pd.sourceIndex], Pd.historyIndex, (TypedVector)((TypedVector)m_PageData_no.get(Pd.sourceIndex)).get(p), ".changeparamw", search_string));
					Pd.data.put(".cud", OpenHistorycalData(m_ozb[Pd.sourceIndex], m_session[Pd.sourceIndex], Pd.historyIndex, (TypedVector)((TypedVector)m_PageData_no.get(Pd.sourceIndex)).get(p), ".cud", search_string));
					Pd.data.put(".odiparamw", OpenHistorycalData(m_ozb[Pd.sourceIndex], m_session[Pd.sourceIndex], Pd.historyIndex, (TypedVector)((TypedVector)m_PageData_no.get(Pd.sourceIndex)).get(p), ".odiparamw", search_string));
					Pd.data.put(".paramww", OpenHistorycalData(m_ozb[Pd.sourceIndex], m_session[Pd.sourceIndex], Pd.historyIndex, (TypedVector)((TypedVector)m_PageData_no.get(Pd.sourceIndex)).get(p), ".paramww", search_string));
				}
			}
			// 이력 합본을 위해, 첨부 OZD별 정보 구성 끝.
			
			// 첫번째 분할 레포트에 추가 이력이 있으면, 최종 기록 대상 OZDObject에 이력 합본을 반영합니다.
			if (((TypedVector)m_dup_PageData.get(0)).size() > m_dup_page.get(0)) {
				for (int p=0; p<m_pages; p++) {
					String search_string = "";
					if (p>0) search_string = "_"+p; // 분할 레포트 구성이 2 이상의 값을 가졌다면 첨자를 추가로 붙입니다.
					
					AttributeIndex ai = new AttributeIndex();
					byte[] base_input1 = m_target_ozb.read(m_target_session, "report.input"+search_string); // initial input1
					if (base_input1!=null && base_input1.length>0) {
						CJDataInputStream dis = new CJDataInputStream(new ByteArrayInputStream(base_input1, 0, base_input1.length));
						byte[] base_input2 = m_target_ozb.read(m_target_session, "report1.input"+search_string); // 1st tag
						ai.readBase(dis, new CJDataInputStream(new ByteArrayInputStream(base_input2, 0, base_input2.length)), null, null);
						byte[] base_tag = null;
						
						// This starts at 1 because readBase already consumed page one
						// ("report1.input"). Keys are 1-based, so k=2 reads "report3.input".
						for (int k=1; k<m_dup_page.get(p); k++) {
							base_tag = m_target_ozb.read(m_target_session, "report"+(k+1)+".input"+search_string);
							ai.readPage(new CJDataInputStream(new ByteArrayInputStream(base_tag, 0, base_tag.length)), null, k);
							base_tag = null;
						}
						
						for (int k=m_dup_page.get(p); k<((TypedVector)m_dup_PageData.get(p)).size(); k++) {
							PageData Pd = (PageData)((TypedVector)m_dup_PageData.get(p)).get(k);
							
							//저장할 때 필요한 AttributeIndex 정보를 복제해놓습니다.
							AttributeIndex org_ai = new AttributeIndex();
							// The state is copied before this page is applied, so writeDiff stores
							// only this page's change relative to the previous page.
							org_ai.copyFrom(ai);
							
							byte[] inputdata = (byte[])Pd.data.get("input");
							if (inputdata!=null) {
								ai.readPage(new CJDataInputStream(new ByteArrayInputStream(inputdata, 0, inputdata.length)), null, k);
								inputdata = null;
							}
							
							// 최종 이력 저장
							ByteArrayOutputStream output_data = new ByteArrayOutputStream();
							CJDataOutputStream dos = new CJDataOutputStream(output_data);
							ai.writeDiff(dos, org_ai);
							dos.flush();
							
							// The old entry is removed before the new one is written under the
							// same key.
							m_target_ozb.remove(m_target_session, "report"+(k+1)+".input"+search_string); // 기존 input 갱신입니다.
							m_target_ozb.write(m_target_session, "report"+(k+1)+".input"+search_string, new OZByteArray(output_data.toByteArray()));
						}
						
						byte[] parameterdata = m_target_ozb.read(m_target_session, "report.input2"+search_string); // 2st tag
						if (parameterdata!=null && parameterdata.length>0) {
							ByteArrayOutputStream output_data = new ByteArrayOutputStream();
							
							_Setting_Userdefine_Param(m_target_ozb, m_target_session);
							
							_UpdateInputMeta(ai, parameterdata, output_data);
							
							m_target_ozb.remove(m_target_session, "report.input2"+search_string); // 기존 param 갱신입니다.
							m_target_ozb.write(m_target_session, "report.input2"+search_string, new OZByteArray(output_data.toByteArray()));
							
							if (p==0) {
								SaveHistorycalData(m_target_ozb, m_target_session, m_dup_page.get(p), (TypedVector)m_dup_PageData.get(p), ".modi", search_string);
							}
							
							SaveHistorycalData(m_target_ozb, m_target_session, m_dup_page.get(p), (TypedVector)m_dup_PageData.get(p), ".changeparamw", search_string);
							SaveHistorycalData(m_target_ozb, m_target_session, m_dup_page.get(p), (TypedVector)m_dup_PageData.get(p), ".cud", search_string);
							SaveHistorycalData(m_target_ozb, m_target_session, m_dup_page.get(p), (TypedVector)m_dup_PageData.get(p), ".odiparamw", search_string);
							SaveHistorycalData(m_target_ozb, m_target_session, m_dup_page.get(p), (TypedVector)m_dup_PageData.get(p), ".paramww", search_string);
							
							// 합본된 이력 기록을 저장합니다.
							ByteArrayOutputStream history_data = new ByteArrayOutputStream();
							CJDataOutputStream hos = new CJDataOutputStream(history_data);
							// The history record is written as an int marker, a boolean, the entry
							// count, and then each PageData in list order.
							hos.writeInt(1001);
							hos.writeBoolean(true);
							hos.writeInt(((TypedVector)m_dup_PageData.get(p)).size());
							for (int k=0; k<((TypedVector)m_dup_PageData.get(p)).size(); k++) {
								((PageData)((TypedVector)m_dup_PageData.get(p)).get(k)).write(hos);
							}
							hos.close();
							
							m_target_ozb.remove(m_target_session, "report.history"+search_string);
							m_target_ozb.write(m_target_session, "report.history"+search_string, new OZByteArray(history_data.toByteArray()));
						}
						else if (p==0)
							return 0;
					}
					else if (p==0)
						return 0;
				}
				// A successful merge returns the target index plus one, so any success is greater
				// than 0.
				return target_idx + 1;
			}
		
			// This is reached when the first sub-report gained no entries beyond the common pages.
			// The result is the negated target index plus one.
			return - (target_idx + 1);
		}
		catch (ReportException e) {
			return 0;
		}
	}
	
	/**
	 * This returns the stored data for open_key that is in effect at page last_rb. It walks back
	 * to the newest page whose flag is non-zero. Index 0, or no flagged page at all, maps to
	 * "report"+open_key; index i>0 maps to "report"+(i+1)+open_key. For example, with last_rb=3
	 * and a flag only at index 2, it reads "report3.cud". An empty result is returned as null.
	 */
	private static byte[] OpenHistorycalData(ReportStorage m_ozb, String m_session, int last_rb, TypedVector m_PageData, String open_key, String search_string) {
		String idxstr = "";
		for (int i=last_rb; i>=0; i--) {
			int v = ((PageData)m_PageData.get(i)).getFlag(open_key);
			if (v==0) continue;
			if (i>0) idxstr = OZ.toStr((i+1));
			break;
		}
		byte[] restore_data = m_ozb.read(m_session, ("report"+idxstr+open_key+search_string));
		if (restore_data==null||restore_data.length<=0)
			restore_data = null;
		return restore_data;
	}
	
	/**
	 * Flags are written for pages from last_rb on. A flag is 1 when the page's data differs from
	 * the previous value and is stored under its own page number. It is 0 when nothing changed,
	 * and -1 when a previous value existed but this page has none.
	 */
	private static void SaveHistorycalData(ReportStorage m_ozb, String m_session, int last_rb, TypedVector m_PageData, String save_key, String search_string) {
		// The comparison starts from the value in effect on the last common page.
		byte[] compare_data = OZReportAPI.OpenHistorycalData(m_ozb, m_session, last_rb-1, m_PageData, save_key, search_string);
		if (compare_data!=null && compare_data.length<1) compare_data = null;
		for (int k=last_rb; k<m_PageData.size(); k++) {
			PageData Pd = (PageData)m_PageData.get(k);
			if (Pd.data==null) {
				if (compare_data!=null) {
					Pd.setFlag(save_key, -1);
					compare_data = null;
				}
				else {
					Pd.setFlag(save_key, 0);
				}
				continue;
			}
			byte[] inputdata = (byte[])Pd.data.get(save_key);
	
			if (inputdata != null) {
				if (OZ.equalBytes(inputdata, compare_data)) {
					Pd.setFlag(save_key, 0);
				}
				else {
					Pd.setFlag(save_key, 1);
					m_ozb.remove(m_session, ("report"+OZ.toStr((k+1))+save_key+search_string));
					m_ozb.write(m_session, ("report"+OZ.toStr((k+1))+save_key+search_string), new OZByteArray(inputdata));
				}
			}
			else { // 이전 이력 값이 있었으면 -1, 없었으면 0으로 작성합니다.
				if (compare_data!=null) {
					Pd.setFlag(save_key, -1);
				}
				else {
					Pd.setFlag(save_key, 0);
				} 
			}
			
			// The next page is compared with this page's value, including null.
			compare_data = inputdata;
		}
	}
}
