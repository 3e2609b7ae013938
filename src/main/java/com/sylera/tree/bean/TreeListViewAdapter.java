/*
 * Turns a list of annotated data objects into a tree list for a ListView. The constructor builds
 * every node in depth-first order with getSortedNodes and expands shallow levels, then filters to
 * the visible nodes. A click toggles a node's expand flag and re-filters. Subclasses supply each
 * row through getConvertView, and indexes in mNodes match ListView positions. The constructor sets
 * the ListView's item click listener, which replaces any listener set on it before.
 */
package com.sylera.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形列表的数据绑定器
 * 由数据对象中带@TreeNode*注解的字段（反射读取）建立结点，
 * 只显示根结点和父结点已展开的结点，点击有子结点的结点展开/收起
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	protected Context mContext;
	// 所有结点（树的顺序）
	protected List<Node> mAllNodes;
	// 显示的结点
	protected List<Node> mNodes;
	protected LayoutInflater mInflater;

	private OnTreeNodeClickListener onTreeNodeClickListener;

	/**
	 * 结点点击回调
	 */
	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	/**
	 * @param defaultExpandLevel 层级小于该值的结点默认展开
	 */
	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas,
			int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mAllNodes = getSortedNodes(datas, defaultExpandLevel);
		mNodes = filterVisibleNodes(mAllNodes);

		// The toggle runs before the callback. Only rows after the clicked one appear or
		// disappear, so mNodes.get(position) is still the node that was clicked.
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expandOrCollapse(position);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(mNodes.get(position), position);
				}
			}
		});
	}

	/**
	 * 展开或收起有子结点的结点
	 */
	public void expandOrCollapse(int position) {
		Node node = mNodes.get(position);
		// Clicking a leaf changes nothing and does not refresh the list.
		if (node != null && !node.isLeaf()) {
			node.setExpand(!node.isExpand());
			mNodes = filterVisibleNodes(mAllNodes);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getConvertView(mNodes.get(position), position, convertView, parent);
	}

	public abstract View getConvertView(Node node, int position, View convertView,
			ViewGroup parent);

	/**
	 * 由数据建立结点，连接父子结点，按树的顺序排列
	 */
	private List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		// A LinkedHashMap keeps the input order. A repeated treeId replaces the earlier node but
		// keeps the first insertion's place.
		Map<String, Node> nodes = new LinkedHashMap<String, Node>();
		for (T t : datas) {
			Node node = convertToNode(t);
			nodes.put(node.treeId, node);
		}
		List<Node> roots = new ArrayList<Node>();
		for (Node node : nodes.values()) {
			// A null parent id, an id matching no node, or a node naming itself as parent makes
			// the node a root.
			Node parent = node.treePid == null ? null : nodes.get(node.treePid);
			if (parent != null && parent != node) {
				node.setParent(parent);
				parent.getChildren().add(node);
			} else {
				roots.add(node);
			}
		}
		List<Node> result = new ArrayList<Node>();
		for (Node root : roots) {
			// Preorder traversal puts each root right before its descendants. For example, roots A
			// and B with child A1 under A give the order A, A1, B.
			addNode(result, root, defaultExpandLevel);
		}
		return result;
	}

	private void addNode(List<Node> result, Node node, int defaultExpandLevel) {
		result.add(node);
		// With defaultExpandLevel 1 only roots start expanded; with 0 nothing does.
		if (node.getLevel() < defaultExpandLevel) {
			node.setExpand(true);
		}
		for (Node child : node.getChildren()) {
			addNode(result, child, defaultExpandLevel);
		}
	}

	private List<Node> filterVisibleNodes(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isParentExpand()) {
				result.add(node);
			}
		}
		return result;
	}

	/**
	 * 读取数据对象中带注解的字段
	 */
	private Node convertToNode(T t) throws IllegalArgumentException, IllegalAccessException {
		Node node = new Node();
		// getDeclaredFields covers only the object's own class, not inherited fields. Each field
		// is matched against the annotations in this order, and the first match is used.
		for (Field field : t.getClass().getDeclaredFields()) {
			if (field.getAnnotation(TreeNodeId.class) != null) {
				node.treeId = toText(get(field, t));
			} else if (field.getAnnotation(TreeNodePid.class) != null) {
				node.treePid = toText(get(field, t));
			} else if (field.getAnnotation(TreeNodeLabel.class) != null) {
				node.setName(toText(get(field, t)));
			} else if (field.getAnnotation(TreeNodeLeafId.class) != null) {
				node.setId(toText(get(field, t)));
			} else if (field.getAnnotation(TreeNodeRootId.class) != null) {
				node.setpId(toText(get(field, t)));
			} else if (field.getAnnotation(TreeNodeBool.class) != null) {
				node.setBool(toText(get(field, t)));
			} else if (field.getAnnotation(TreeNodeSize.class) != null) {
				node.setSize(toText(get(field, t)));
			} else if (field.getAnnotation(TreeNodeExamTotal.class) != null) {
				node.setExamTotal(toInt(get(field, t)));
			} else if (field.getAnnotation(TreeNodeDoExamTotal.class) != null) {
				node.setDoExamTotal(toInt(get(field, t)));
			}
		}
		return node;
	}

	private static Object get(Field field, Object t) throws IllegalAccessException {
		// Needed because the annotated fields are private.
		field.setAccessible(true);
		return field.get(t);
	}

	private static String toText(Object value) {
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * Numbers are truncated with intValue. Other values are parsed from their trimmed text, so "
	 * 12 " gives 12, while null or non-numeric text gives 0.
	 */
	private static int toInt(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value != null) {
			try {
				return Integer.parseInt(String.valueOf(value).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}
}
