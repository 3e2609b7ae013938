/*
 * Represents one node of a tree list. TreeListViewAdapter sets treeId and treePid directly and
 * uses them only to link parents and children. The adapter also fills parent and children and
 * flips isExpand, which decides visibility through isParentExpand. getIcon folds leaf, root and
 * expand state into one code. The setters are package-private, so only code in this package
 * changes a node.
 */
package com.sylera.tree.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的结点
 *
 * getIcon()的取值（由结点所在位置和展开状态决定）：
 * 0 根结点，有子结点，未展开
 * 1 非根结点，有子结点，已展开
 * 2 非根结点，叶子结点，有兄弟结点
 * 3 根结点，叶子结点（没有子结点）
 * 4 非根结点，有子结点，未展开
 * 5 根结点，有子结点，已展开
 * 6 非根结点，叶子结点，是父结点唯一的子结点
 */
public class Node {

	// 树内部的结点Id和父结点Id（@TreeNodeId、@TreeNodePid）
	String treeId;
	/**
	 * Null, or an id matching no node, leaves the node as a root.
	 */
	String treePid;

	// @TreeNodeLabel
	private String name;
	// @TreeNodeLeafId
	private String id;
	// @TreeNodeRootId
	private String pId;
	// @TreeNodeBool
	private String bool;
	// @TreeNodeSize
	private String size;
	// @TreeNodeExamTotal
	private int examTotal;
	// @TreeNodeDoExamTotal
	private int doExamTotal;

	private boolean isExpand = false;
	private Node parent;
	/**
	 * Each node gets its own list. isLeaf is true while it is empty, so a node becomes a parent
	 * only when the adapter adds a child to it.
	 */
	private List<Node> children = new ArrayList<Node>();

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	void setId(String id) {
		this.id = id;
	}

	public String getpId() {
		return pId;
	}

	void setpId(String pId) {
		this.pId = pId;
	}

	public String getBool() {
		return bool;
	}

	void setBool(String bool) {
		this.bool = bool;
	}

	public String getSize() {
		return size;
	}

	void setSize(String size) {
		this.size = size;
	}

	public int getExamTotal() {
		return examTotal;
	}

	void setExamTotal(int examTotal) {
		this.examTotal = examTotal;
	}

	public int getDoExamTotal() {
		return doExamTotal;
	}

	void setDoExamTotal(int doExamTotal) {
		this.doExamTotal = doExamTotal;
	}

	boolean isExpand() {
		return isExpand;
	}

	void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public Node getParent() {
		return parent;
	}

	void setParent(Node parent) {
		this.parent = parent;
	}

	List<Node> getChildren() {
		return children;
	}

	boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/**
	 * 层级，根结点为0
	 */
	int getLevel() {
		// Walks up the parent chain; a root's grandchild is level 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	/**
	 * 父结点及以上是否都已展开（即当前结点是否显示）
	 */
	boolean isParentExpand() {
		// A level-2 node is visible only if both its parent and the root are expanded. Roots are
		// always visible.
		return parent == null || (parent.isExpand() && parent.isParentExpand());
	}

	/**
	 * 给定结点是否是当前结点的最后一个子结点
	 */
	public boolean isLastChildNode(Node node) {
		// Compares by reference and returns false for a node with no children.
		return !children.isEmpty() && children.get(children.size() - 1) == node;
	}

	/**
	 * 图标类型，见类注释
	 */
	public int getIcon() {
		if (!isLeaf()) {
			if (isRoot()) {
				return isExpand ? 5 : 0;
			}
			return isExpand ? 1 : 4;
		}
		if (isRoot()) {
			return 3;
		}
		// A non-root leaf gives 6 when it is its parent's only child and 2 when it has siblings.
		return parent.getChildren().size() == 1 ? 6 : 2;
	}
}
