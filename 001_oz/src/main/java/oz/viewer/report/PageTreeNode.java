package oz.viewer.report;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import oz.ObjectList;
import oz.client.Rect;

public class PageTreeNode {
	/// 이름. 주소표시줄에 들어가는 이름.
	public String name;
	/// 자신이 차지하고 있는 문서의 시작페이지(0-base)
	public int startPage;
	/// 자신이 차지하고 있는 문서의 끝페이지
	public int endPage;
	/// 레벨. 0이 최상위노드
	public int level;
	/// 제목. 북마크메뉴와 파일메뉴에 들어가는 제목.
	public String title;
	/// 부모노드. 최상위노드는 null
	public PageTreeNode parent;
	/// 부모노드밑에 자기자신이 차지하고있는 순번. 0-base
	public int order;
	/// 노드의 순번.
	public int nodeId;
	
	public Rect document; // page에서 child의 rect영역

	/**
	 * Field order must match readFrom. The parent is written as its nodeId, or -1 for a top-level
	 * node.
	 */
	public void writeTo(CJDataOutputStream output, int version) throws IOException {
		output.writeUTF2(name);
		output.writeInt(startPage);
		output.writeInt(endPage);
		output.writeInt(level);
		output.writeUTF2(title);
		if (parent != null)
			output.writeInt(parent.nodeId);
		else
			output.writeInt(-1);
		output.writeInt(order);
		output.writeInt(nodeId);
	}

	/**
	 * The parent is found by nodeId among nodes already read. A parent must be read before its
	 * children, or parent stays null.
	 */
	public void readFrom(CJDataInputStream input, int version, ObjectList nodes) throws IOException {
		name = input.readUTF2();
		startPage = input.readInt();
		endPage = input.readInt();
		level = input.readInt();
		title = input.readUTF2();
		int parentId = input.readInt();
		parent = null;
		if (parentId != -1) {
			for (int i=0, e=nodes.getCount(); i < e; ++i) {
				PageTreeNode node = (PageTreeNode)nodes.get(i);
				if (node.nodeId == parentId) {
					parent = node;
					break;
				}
			}
		}
		order = input.readInt();
		nodeId = input.readInt();
	}

	/**
	 * Outline entry kind: -1 for a heading that only groups the entries of its report.
	 */
	public int target;

	/**
	 * 1-based number of the page the entry points at, as Page.number counts.
	 */
	public int pageNumber;

	/**
	 * Position of the entry on its page, from the top.
	 */
	public int yPosition;

	/**
	 * Name of the group heading the entry goes under; empty for none.
	 */
	public String groupName = "";
}
