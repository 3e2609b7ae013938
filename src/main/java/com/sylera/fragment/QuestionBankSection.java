/*
 * Loads the current subject's chapter tree from the server and shows it as an expandable list, or
 * a payment banner plus a list whose rows lead to payment. onResume starts a load only when the
 * static load flag is set. loadData shows a progress dialog and runs SectionAsyncTask, whose
 * onPostExecute passes the parsed response to initAssignment. initAssignment flattens the nested
 * chapters into mDatas with recursiveData and hands them to SectionTreeAdapter. A row tap either
 * calls pay() or stores chapter and leaf ids in CustomerInfo before opening QuestionsActivity,
 * depending on the response code.
 */
package com.sylera.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylera.activity.CompositeActivity;
import com.sylera.activity.PayInfoActivity;
import com.sylera.activity.QuestionsActivity;
import com.sylera.data.QuestionBankSectionData;
import com.sylera.data.QuestionBankSectionDataList;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.EmptyContent;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.tree.bean.Node;
import com.sylera.tree.bean.TreeListViewAdapter;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.noties.scrollable.ScrollableLayout;

public class QuestionBankSection extends Fragment {
	/**
	 * Static, so one value is shared by every instance; code elsewhere sets it through
	 * setIsLoadSection to ask for a reload on the next resume.
	 */
	private static boolean isLoadSection;
	private View view;
	private ListView lv_section;
	private Intent intent;
	private Context context;
	private ProgressDialogLoader loader;
	private String customerId;
	private String subjectId;
	/**
	 * Response code kept from the last load; the value "1" puts the header and every row click
	 * into payment mode.
	 */
	private String mCode;
	/**
	 * Last loaded response; pay() reads its edu fields, so pay() needs a finished load first.
	 */
	private QuestionBankSectionData data;
	/**
	 * Flat node list for the tree adapter, rebuilt from empty on each loadData call so ids never
	 * pile up across reloads.
	 */
	private List<QuestionBankSectionDataList> mDatas;
	private ScrollableLayout scrollableLayout;
	LinearLayout payLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.section_fragemnt, container, false);
		lv_section = (ListView) view.findViewById(R.id.lv_pay);
		scrollableLayout = (ScrollableLayout) view
				.findViewById(R.id.scrollable_layout);
		payLayout = (LinearLayout) view.findViewById(R.id.layout_payment);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before loading, so later resumes do not reload until someone sets it
		// again.
		if (isLoadSection()) {
			setIsLoadSection(false);
			loadData();
		}
	}

	/**
	 * Context is read here rather than in onCreateView, because pay() and the async task both use
	 * this field.
	 */
	public void loadData() {
		context = getContext();
		// Question type 1 marks chapter practice; the row click handlers set the same value again
		// before opening the questions screen.
		CustomerInfo.setQuestionsType(1);
		mDatas = new ArrayList<>();
		loader = new ProgressDialogLoader(context);
		loader.showProgressDialog();
		// While the pay-info flag is up, the whole scrollable area stays hidden during the load;
		// onPostExecute shows it again and clears the flag.
		if (PayInfoActivity.isPayInfo()) {
			scrollableLayout = (ScrollableLayout) view
					.findViewById(R.id.scrollable_layout);
			scrollableLayout.setVisibility(View.GONE);
		}
		new SectionAsyncTask().execute();
	}

	/**
	 * Builds the screen from a non-empty response: payment header first, then the flattened tree
	 * and its adapter.
	 */
	public void initAssignment(QuestionBankSectionData sectionData) {
		data = sectionData;
		mCode = sectionData.getCode();
		if (mCode.equals("1")) {
			payLayout.setVisibility(View.VISIBLE);
			// Goods id and type go into the shared CustomerInfo as well as into the header views.
			CustomerInfo.setGoodsId(sectionData.getEdu().getId());
			CustomerInfo.setGoodsType(sectionData.getEdu().getEduServiceType());
			TextView pay_name = (TextView) view.findViewById(R.id.pay_name);
			pay_name.setText(sectionData.getEdu().getMark());
			TextView pay_money_xian = (TextView) view
					.findViewById(R.id.pay_money);
			pay_money_xian.setText(sectionData.getEdu().getPayMoney());
			ImageView iv_pay = (ImageView) view.findViewById(R.id.image_pay);
			iv_pay.setImageDrawable(getResources().getDrawable(
					R.drawable.zhangjielianxi));
		} else {
			payLayout.setVisibility(View.GONE);
			// Without code "1" the payment layout is removed from the scrollable layout, not only
			// hidden.
			scrollableLayout.removeView(payLayout);
		}
		try {
			payLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pay();
				}
			});

			// Top-level chapters get tree ids counting from 1 with parent id 0, which marks them
			// as roots.
			recursiveData(mDatas, 1, 0, sectionData.getList());
			// An expand level of 0 is passed to the base adapter.
			SectionTreeAdapter<QuestionBankSectionDataList> mAdapter = new SectionTreeAdapter<QuestionBankSectionDataList>(
					lv_section, getActivity(), mDatas, 0);
			lv_section.setCacheColorHint(Color.TRANSPARENT);
			lv_section.setAdapter(mAdapter);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the loaded edu goods to the payment screen with account type 1; the question-bank
	 * topic screen sends type 2.
	 */
	public void pay() {
		new PayInfoActivity.PayIntent(context)
				.setName(data.getEdu().getName())
				.setMark(data.getEdu().getMark())
				.setOriginalMoney(data.getEdu().getOriginalMoney())
				.setPayMoney(data.getEdu().getPayMoney())
				.setGoodsId(data.getEdu().getId())
				.setGoodsType(data.getEdu().getEduServiceType())
				.setServiceType(data.getEdu().getServiceType())
				.setServiceTime(
						data.getEdu().getServiceDate() == null ? data.getEdu()
								.getServiceDay() : data.getEdu()
								.getServiceDate()).setAcctype(1).intent();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// loader is null if loadData never ran, for example when the load flag was never set.
		if (loader != null)
			loader.dismissProgressDialog();
	}

	/**
	 * Flattens the chapter tree into mDatas, assigning tree ids and parent ids.
	 */

	public void recursiveData(List<QuestionBankSectionDataList> mDatas, int _id,
							  int _pId, List<QuestionBankSectionDataList> list) {

		// Each node gets a synthetic id and parent id. Children of node N start at N*1000+N. For
		// example, roots get ids 1 and 2. Root 1's children get ids 1001 and 1002, and root 2's
		// children start at 2002. Children of 1001 start at 1001*1000+1001 = 1002002.
		for (QuestionBankSectionDataList data : list) {
			mDatas.add(new QuestionBankSectionDataList(_id, _pId, data.getId(),
					data.getpId(), data.getChapterName(), data.getExamTotal(),
					data.getDoExamTotal(), data.getBool(), data.getIsLeaf()));
			// Only a non-empty sub-chapter list leads to recursion; a null or empty list makes the
			// node a leaf in the flat list.
			if (data.getSubChapters() != null&&data.getSubChapters().size()>0) {
				recursiveData(mDatas, _id * 1000 + _id, _id, data.getSubChapters());
			}
			// The id is incremented after the recursion, so the next sibling still gets the next
			// number in this level's sequence.
			_id++;
		}

	}


	public class SectionAsyncTask extends
			AsyncTask<String, Void, QuestionBankSectionData> {
		@Override
		protected QuestionBankSectionData doInBackground(String... params) {
			// The ids are written to fragment fields on the background thread before the request
			// map is built.
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();
			QuestionBankSectionData data = null;
			Map<String, Object> requestData = new HashMap<>();
			requestData.put("customerId", customerId);
			requestData.put("subjectId", subjectId);
			String result = RequestUrl.sendData(
					GlobalProperty.getSubjectUnderChapterInfo, requestData, context);
			// A null response skips parsing and returns null, which onPostExecute turns into an
			// error toast.
			if (result != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				String resultData = returnData.getData();
				data = FlagRecognitionJsonDataUtils.parseJson(resultData,
						QuestionBankSectionData.class);
			}
			return data;
		}

		@Override
		protected void onPostExecute(QuestionBankSectionData result) {
			if (!isAdded())// 已离开界面（如旋转屏幕）
				return;
			// There are three outcomes: a non-empty list builds the tree, an empty list shows the
			// empty-content view with a message, and a null result shows a short toast.
			if (result != null && result.getList().size() != 0)
				initAssignment(result);
			else if (result != null && result.getList().size() <= 0)
				new EmptyContent(context, view).setExplain("章节练习暂没有试题，试试别的吧");
			else
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			// This restores the scrollable area hidden by loadData and clears the shared pay-info
			// flag, so the next load shows content during loading.
			if (PayInfoActivity.isPayInfo()) {
				scrollableLayout.setVisibility(View.VISIBLE);
				PayInfoActivity.setPayInfo(false);
			}
			if(loader != null)
				loader.dismissProgressDialog();
		}
	}

	/**
	 * Renders each tree node. The node's icon value picks the arrow or dot drawable, whether
	 * connector lines show, and which parts of the row are clickable.
	 */
	public class SectionTreeAdapter<T> extends
			TreeListViewAdapter<QuestionBankSectionDataList> {
		DecimalFormat decimalFormat = new DecimalFormat(".000");

		public SectionTreeAdapter(ListView mTree, Context context,
								  List<QuestionBankSectionDataList> datas, int defaultExpandLevel)
				throws IllegalArgumentException, IllegalAccessException {
			super(mTree, context, datas, defaultExpandLevel);
		}

		@Override
		public View getConvertView(final Node node, int position, View convertView,
								   ViewGroup parent) {
			// A new row is inflated on every call, and the holder is never stored as a tag, so
			// each row's views are looked up from scratch.
			ViewHolder mHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.question_bank_section_fragment_listview_item,
					parent, false);
			mHolder.section_icon = (ImageView) convertView
					.findViewById(R.id.imageView_der_dropdownpfeil_ico);
			mHolder.section_title = (TextView) convertView
					.findViewById(R.id.textView_question_bank_title);
			mHolder.section_number = (TextView) convertView
					.findViewById(R.id.textView_question_bank_number);
			mHolder.access_layout = (LinearLayout) convertView
					.findViewById(R.id.access_layout);
			mHolder.section_layout_line = (LinearLayout) convertView
					.findViewById(R.id.layout_question_bank_line);
			mHolder.section_line_down = convertView
					.findViewById(R.id.view_question_bank_line_down);
			mHolder.linerLayout_go = (LinearLayout) convertView
					.findViewById(R.id.linerLayout_go);
			// Icon values 0, 1, 4 and 5 use the unfold or shrink drawables. Values 2, 3 and 6 use
			// the dot drawable. Only values 2, 3 and 4 attach a handler to the go button.
			if (node.getIcon() == 0) {
				mHolder.section_icon
						.setImageResource(R.drawable.question_bank_section_unfold);
				mHolder.section_layout_line.setVisibility(View.GONE);
			} else if (node.getIcon() == 1) {
				mHolder.section_icon
						.setImageResource(R.drawable.question_bank_section_shrink);
				mHolder.section_layout_line.setVisibility(View.VISIBLE);
			} else if (node.getIcon() == 2) {

				// A node with no parent is never treated as the last child, so its lower line
				// stays visible.
				boolean bLast = false;
				Node nParent = node.getParent();
				if (nParent != null) {
					bLast = nParent.isLastChildNode(node);
				}
				mHolder.section_icon
						.setImageResource(R.drawable.question_bank_section_spot);
				mHolder.section_layout_line.setVisibility(View.VISIBLE);
				if (bLast) {
					// The lower connector line of the last child is hidden so the line stops at
					// that row.
					mHolder.section_line_down.setVisibility(View.INVISIBLE);
				}
				mHolder.linerLayout_go
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// mCode is read when the click happens, so a reload that changes
								// the code also changes what existing rows do.
								if (mCode.equals("1")) {
									pay();
								} else {
									// When the node's flag is "Yes", it is the chapter itself with
									// no leaf. Otherwise its parent id is the chapter and its own
									// id is the leaf.
									if (node.getBool().equals("Yes")) {
										CustomerInfo.setChapterId(node.getId());
										CustomerInfo.setLeafId(null);
									} else {
										CustomerInfo.setChapterId(node.getpId());
										CustomerInfo.setLeafId(node.getId());
									}
									CustomerInfo.setQuestionsType(1);
									intent = new Intent(getActivity(),
											QuestionsActivity.class);
									startActivity(intent);
									// The section flag on CompositeActivity is set only after the
									// questions screen is started.
									CompositeActivity.setSection(true);
								}
							}
						});

			} else if (node.getIcon() == 3) {
				mHolder.section_icon
						.setImageResource(R.drawable.question_bank_section_spot);
				mHolder.section_layout_line.setVisibility(View.GONE);

				mHolder.linerLayout_go
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (mCode.equals("1")) {
									pay();
								} else {
									if (node.getBool().equals("Yes")) {
										CustomerInfo.setChapterId(node.getId());
										CustomerInfo.setLeafId(null);
									} else {
										CustomerInfo.setChapterId(node.getpId());
										CustomerInfo.setLeafId(node.getId());
									}
									CustomerInfo.setQuestionsType(1);
									intent = new Intent(getActivity(),
											QuestionsActivity.class);
									startActivity(intent);
									CompositeActivity.setSection(true);
								}
							}
						});

			} else if (node.getIcon() == 4) {
				mHolder.section_icon
						.setImageResource(R.drawable.question_bank_section_unfold);
				mHolder.section_layout_line.setVisibility(View.VISIBLE);
				mHolder.linerLayout_go
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mCode.equals("1")) {
									pay();
								} else {
									if (node.getBool().equals("Yes")) {
										CustomerInfo.setChapterId(node.getId());
										CustomerInfo.setLeafId(null);
									} else {
										CustomerInfo.setChapterId(node.getpId());
										CustomerInfo.setLeafId(node.getId());
									}
									CustomerInfo.setQuestionsType(1);
									intent = new Intent(getActivity(),
											QuestionsActivity.class);
									startActivity(intent);
									CompositeActivity.setSection(true);
								}
							}
						});

			} else if (node.getIcon() == 5) {
				mHolder.section_icon
						.setImageResource(R.drawable.question_bank_section_shrink);
				mHolder.section_layout_line.setVisibility(View.VISIBLE);
				mHolder.section_line_up = convertView
						.findViewById(R.id.view_question_bank_line_up);
				// Icon 5 hides the upper line; icon 6 below hides both the upper and the lower
				// line.
				mHolder.section_line_up.setVisibility(View.INVISIBLE);
			} else if (node.getIcon() == 6) {
				mHolder.section_icon
						.setImageResource(R.drawable.question_bank_section_spot);
				mHolder.section_layout_line.setVisibility(View.VISIBLE);
				mHolder.section_line_down = convertView
						.findViewById(R.id.view_question_bank_line_down);
				mHolder.section_line_down.setVisibility(View.INVISIBLE);
				mHolder.section_line_up = convertView
						.findViewById(R.id.view_question_bank_line_up);
				mHolder.section_line_up.setVisibility(View.INVISIBLE);
			}
			mHolder.section_title.setText(node.getName());
			int doExamTotal = node.getDoExamTotal();
			int examTotal = node.getExamTotal();
			// Shows progress as done over total, for example 3 done of 10 gives "3/10".
			mHolder.section_number.setText(doExamTotal + "/" + examTotal);
			// The whole row area gets the same pay-or-open handler for every icon value, so nodes
			// without a go handler are still clickable.
			mHolder.access_layout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mCode.equals("1")) {
								pay();
							} else {
								if (node.getBool().equals("Yes")) {
									CustomerInfo.setChapterId(node.getId());
									CustomerInfo.setLeafId(null);
								} else {
									CustomerInfo.setChapterId(node.getpId());
									CustomerInfo.setLeafId(node.getId());
								}
								CustomerInfo.setQuestionsType(1);
								intent = new Intent(getActivity(),
										QuestionsActivity.class);
								startActivity(intent);
								CompositeActivity.setSection(true);
							}
						}
					});
			return convertView;
		}

		class ViewHolder {
			private ImageView section_icon;
			private TextView section_title;
			private LinearLayout access_layout;
			private TextView section_number;
			private LinearLayout section_layout_line;
			private LinearLayout linerLayout_go;
			private View section_line_down;
			private View section_line_up;
		}
	}

	/**
	 * Read and cleared by onResume; setting it to true makes the next resume reload the chapters.
	 */
	public static void setIsLoadSection(boolean isLoadSection) {
		QuestionBankSection.isLoadSection = isLoadSection;
	}

	public static boolean isLoadSection() {
		return isLoadSection;
	}
}
