/*
 * Describes one chapter entry whose key fields each carry one com.sylera.tree.bean annotation,
 * such as TreeNodeId on _id, TreeNodePid on _pId and TreeNodeLabel on chapterName. The subChapters
 * list lets entries of the same type nest. Two identifier pairs coexist: int _id and _pId, and
 * String id and pId, filled by the full constructor or by the setters. The remaining fields, such
 * as categoryId, sequence and size, are plain strings with no logic attached.
 */
package com.sylera.data;

import com.sylera.tree.bean.TreeNodeBool;
import com.sylera.tree.bean.TreeNodeExamTotal;
import com.sylera.tree.bean.TreeNodeId;
import com.sylera.tree.bean.TreeNodeLabel;
import com.sylera.tree.bean.TreeNodeLeaf;
import com.sylera.tree.bean.TreeNodeLeafId;
import com.sylera.tree.bean.TreeNodePid;
import com.sylera.tree.bean.TreeNodeRootId;
import com.sylera.tree.bean.TreeNodeDoExamTotal;

import java.util.List;

public class QuestionBankSectionDataList {

	/**
	 * Leaves _id, _pId, examTotal and doExamTotal at 0 and every reference field null, so the
	 * setters must fill in the entry.
	 */
	public QuestionBankSectionDataList() {
	}

	/**
	 * examTotal and doExamTotal arrive as Integer and are unboxed into int fields, so passing null
	 * for either throws NullPointerException. Fields not among the parameters, including
	 * subChapters, categoryId and size, stay null.
	 */
	public QuestionBankSectionDataList(int _id, int _pId, String id,
			String pId, String chapterName, Integer examTotal,
			Integer doExamTotal, String bool, String isLeaf) {
		this._id = _id;
		this._pId = _pId;
		this.chapterName = chapterName;
		this.examTotal = examTotal;
		this.doExamTotal = doExamTotal;
		this.id = id;
		this.pId = pId;
		this.bool = bool;
		this.isLeaf = isLeaf;
	}
	
	/**
	 * Child entries of the same type, which allow nesting to any depth. The field is null until
	 * setSubChapters is called.
	 */
	private List<QuestionBankSectionDataList> subChapters;

	private String categoryId;
	private String subjectId;
	private String sequence;
	private String deleted;
	private String isHidden;
	private String size;

	@TreeNodeId
	private int _id;
	@TreeNodePid
	private int _pId;

	@TreeNodeLabel
	private String chapterName;

	@TreeNodeExamTotal
	private int examTotal;
	@TreeNodeDoExamTotal
	private int doExamTotal;

	/**
	 * The String id and pId are separate from the int _id and _pId, and nothing here keeps the two
	 * pairs in step.
	 */
	@TreeNodeLeafId
	private String id;
	@TreeNodeRootId
	private String pId;

	@TreeNodeBool
	private String bool;
	@TreeNodeLeaf
	private String isLeaf;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int get_pId() {
		return _pId;
	}

	public void set_pId(int _pId) {
		this._pId = _pId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getIsHidden() {
		return isHidden;
	}

	public void setIsHidden(String isHidden) {
		this.isHidden = isHidden;
	}

	public String getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}

	public String getBool() {
		return bool;
	}

	public void setBool(String bool) {
		this.bool = bool;
	}

	public int getExamTotal() {
		return examTotal;
	}

	public void setExamTotal(int examTotal) {
		this.examTotal = examTotal;
	}

	public int getDoExamTotal() {
		return doExamTotal;
	}

	public void setDoExamTotal(int doExamTotal) {
		this.doExamTotal = doExamTotal;
	}

	public List<QuestionBankSectionDataList> getSubChapters() {
		return subChapters;
	}

	public void setSubChapters(List<QuestionBankSectionDataList> subChapters) {
		this.subChapters = subChapters;
	}

}
