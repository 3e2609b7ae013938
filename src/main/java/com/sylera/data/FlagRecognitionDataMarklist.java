/*
 * Describes one chapter node of the marked-items tree, with the tree.bean annotations tagging the
 * field that plays each named role: node id, parent id, label, size, leaf id, root id, flag and
 * leaf marker. Nested child entries can also be held in subExamQuestions.
 */
package com.sylera.data;

import com.sylera.tree.bean.TreeNodeBool;
import com.sylera.tree.bean.TreeNodeId;
import com.sylera.tree.bean.TreeNodeLabel;
import com.sylera.tree.bean.TreeNodeLeaf;
import com.sylera.tree.bean.TreeNodeLeafId;
import com.sylera.tree.bean.TreeNodePid;
import com.sylera.tree.bean.TreeNodeRootId;
import com.sylera.tree.bean.TreeNodeSize;

import java.util.List;

/**
 * 描述：标记识记的章节数据格式（树形列表）
 */
public class FlagRecognitionDataMarklist {

	public FlagRecognitionDataMarklist() {
	}

	/**
	 * Sets every annotated field; subExamQuestions is left null, so a node built this way has no
	 * nested list.
	 */
	public FlagRecognitionDataMarklist(int _id, int _pId, String chapterId,
			String pid, String chapterName, String size, String bool,
			String isLeaf) {
		this._id = _id;
		this._pId = _pId;
		this.chapterId = chapterId;
		this.pid = pid;
		this.chapterName = chapterName;
		this.size = size;
		this.bool = bool;
		this.isLeaf = isLeaf;
	}

	/**
	 * No constructor or setter assigns this, so getSubExamQuestions returns null unless something
	 * writes the field directly.
	 */
	private List<FlagRecognitionDataMarklist> subExamQuestions;

	/**
	 * The int pair carries the node id and parent id annotations, while the string chapterId and
	 * pid below carry the leaf id and root id annotations.
	 */
	@TreeNodeId
	private int _id;
	@TreeNodePid
	private int _pId;

	@TreeNodeLabel
	private String chapterName;

	@TreeNodeSize
	private String size;

	@TreeNodeLeafId
	private String chapterId;
	@TreeNodeRootId
	private String pid;

	@TreeNodeBool
	private String bool;
	@TreeNodeLeaf
	private String isLeaf;

	public String getChapterId() {
		return chapterId;
	}

	public String getPid() {
		return pid;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getSize() {
		return size;
	}

	public String getBool() {
		return bool;
	}

	public String getIsLeaf() {
		return isLeaf;
	}

	public List<FlagRecognitionDataMarklist> getSubExamQuestions() {
		return subExamQuestions;
	}
}
