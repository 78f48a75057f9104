package doc.layout;

import oz.ObjectList;
import oz.b.html.render.RenderOptions;

/**
 * Node that contains other nodes.
 *  
 */
public class Group extends Node {
	/**
	 * Both indices start at -1. Paragraph reads endIndex as its alignment mode.
	 */
	private int startIndex, endIndex;
	private ObjectList children = new ObjectList(Node.class);

	/**
	 * Empty group with default context.
	 */
	public Group() {
		this(null);
	}

	/**
	 * Empty group with given context.
	 * @param context render context
	 */
	public Group(RenderOptions context) {
		super(context, false);
		startIndex = -1;
		endIndex = -1;
	}

	@Override
	protected void copyFrom(Node from) {
		// Children are not copied, so copy() gives an empty group. Content is added back through
		// attachTo.
		super.copyFrom(from);
		startIndex = ((Group) from).startIndex;
		endIndex = ((Group) from).endIndex;
	}

	@Override
	public Node copy() {
		Group copy = new Group(getContext());
		copy.copyFrom(this);
		return copy;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int index) {
		startIndex = index;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int index) {
		endIndex = index;
	}

	/**
	 * @return true if group is empty
	 */
	public boolean isEmpty() {
		return children.size() == 0;
	}

	/**
	 * Add given node as this group's child.
	 * @param child child to add
	 */
	public void addChild(Node child) {
		// The parent is overwritten. The child is not removed from any group that held it before.
		child.setParent(this);
		children.add(child);
	}

	/**
	 * Get number of children.
	 * @return child count
	 */
	public int getChildCount() {
		return children.size();
	}

	/**
	 * Get child node at given index.
	 * @param index child index
	 * @return found node
	 */
	public Node getChild(int index) {
		return (Node)children.get(index);
	}

}
