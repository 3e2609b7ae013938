/*
 * Loads the current subject's past exam papers and lists their titles in a RecyclerView. Tapping a
 * row either starts payment or stores the paper id and opens the questions screen. onResume
 * reloads when the static load flag is set or the night-mode setting has changed since the last
 * load. TopicAsyncTask fetches and parses the data on a background thread, and onPostExecute
 * passes a non-empty result to initAssignment. When the response code is "1", the adapter is
 * wrapped with a payment header and every row leads to pay().
 */
package com.sylera.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylera.activity.CompositeActivity;
import com.sylera.activity.PayInfoActivity;
import com.sylera.activity.QuestionsActivity;
import com.sylera.data.QuestionBankTopicData;
import com.sylera.data.QuestionBankTopicDataInfo;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.EmptyContent;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CommonUtils;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionBankTopic extends Fragment {
	private Intent intent;
	/**
	 * Night-mode value seen at the last mode-triggered reload; it starts false, so a first resume
	 * in night mode reloads the list.
	 */
	private boolean isNightModeChange;
	private static boolean isLoadTopic;
	private Context context;
	private View view;
	private RecyclerView lv_topic;
	private CommonAdapter<String> adapter;
	private ProgressDialogLoader loader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pay_fragnemt, container, false);
		context = getContext();
		lv_topic = (RecyclerView) view.findViewById(R.id.rv_list);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag check comes first, so a flagged reload does not update the stored night-mode
		// value.
		if (QuestionBankTopic.isLoadTopic()) {
			QuestionBankTopic.setIsLoadTopic(false);
			loadData();
		} else if (isNightModeChange != CommonUtils.isNightMode()) {
			isNightModeChange = CommonUtils.isNightMode();
			loadData();
		}
	}

	public void loadData() {
		// The progress dialog and hidden list are used only while the pay-info flag is set;
		// onPostExecute undoes both under the same flag.
		if (PayInfoActivity.isPayInfo()) {
			loader = new ProgressDialogLoader(context);
			loader.showProgressDialog();
			lv_topic.setVisibility(View.GONE);
		}
		new TopicAsyncTask().execute();
	}

	/**
	 * Builds one row per paper from its title, in response order, so a row position indexes the
	 * same paper in topicData's list.
	 */
	private void initAssignment(final QuestionBankTopicData topicData) {
		final LinearLayoutManager layoutManager = new LinearLayoutManager(
				context);// 创建布局管理
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		lv_topic.setLayoutManager(layoutManager);
		List<String> listTitle = new ArrayList<>();
		for (QuestionBankTopicDataInfo datas : topicData.getList())
			listTitle.add(datas.getPaperTitle());
		adapter = new CommonAdapter<String>(context,
				R.layout.question_bank_topic_pay_fragment_listview_item,
				listTitle) {
			@Override
			protected void convert(ViewHolder holder, String s,
					final int position) {
				int tag = R.id.textView_question_bank_topic_pay_tag;
				int title = R.id.textView_question_bank_topic_pay_title;
				// With code "1", every row shows the tag view and a tap leads to payment instead
				// of the paper.
				if (topicData.getCode().equals("1"))
					holder.setVisible(tag, true);
				else
					holder.setVisible(tag, false);
				holder.setText(title, s);
				holder.setOnClickListener(R.id.pay_listview_item,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (topicData.getCode().equals("1"))
									pay(topicData);
								else {
									// The paper id is turned into a string by concatenation before
									// it goes into CustomerInfo, and question type 2 marks a
									// past-exam paper.
									CustomerInfo
											.setPaperId(""
													+ topicData.getList()
															.get(position)
															.getId());
									CustomerInfo.setQuestionsType(2);
									intent = new Intent(getActivity(),
											QuestionsActivity.class);
									startActivity(intent);
									CompositeActivity.setTopic(true);
								}
							}
						});
			}
		};
		// With code "1", the adapter is wrapped so a payment header sits above the rows; otherwise
		// the plain adapter is used.
		if (topicData.getCode().equals("1")) {
			HeaderAndFooterWrapper header = new HeaderAndFooterWrapper<>(
					adapter);
			// The context is cast to Activity to reach its layout inflater, so this needs an
			// Activity context. The header is inflated with no parent.
			View headerView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.payment_header, null);
			headerView.setVisibility(View.VISIBLE);
			LinearLayout payLayout = (LinearLayout) headerView
					.findViewById(R.id.layout_payment);
			TextView pay_name = (TextView) headerView
					.findViewById(R.id.pay_name);
			pay_name.setText(topicData.getEdu().getMark());
			TextView pay_money_xian = (TextView) headerView
					.findViewById(R.id.pay_money);
			pay_money_xian.setText(topicData.getEdu().getPayMoney());
			ImageView iv_pay = (ImageView) headerView
					.findViewById(R.id.image_pay);
			iv_pay.setImageDrawable(getResources().getDrawable(
					R.drawable.kaoqianyati));
			payLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pay(topicData);
				}
			});
			header.addHeaderView(headerView);
			lv_topic.setAdapter(header);
			header.notifyDataSetChanged();
		} else
			lv_topic.setAdapter(adapter);
	}

	/**
	 * Same payment hand-off as the chapter screen, but with account type 2; the service date falls
	 * back to the service day when it is null.
	 */
	private void pay(QuestionBankTopicData topicData) {
		new PayInfoActivity.PayIntent(context).setName(topicData.getEdu().getName())
				.setMark(topicData.getEdu().getMark())
				.setOriginalMoney(topicData.getEdu().getOriginalMoney())
				.setPayMoney(topicData.getEdu().getPayMoney())
				.setGoodsId(topicData.getEdu().getId())
				.setGoodsType(topicData.getEdu().getEduServiceType())
				.setServiceType(topicData.getEdu().getServiceType())
				.setServiceTime(
						topicData.getEdu().getServiceDate() == null ? topicData
								.getEdu().getServiceDay() : topicData.getEdu()
								.getServiceDate()).setAcctype(2).intent();
	}

	public class TopicAsyncTask extends
			AsyncTask<String, Void, QuestionBankTopicData> {
		@Override
		protected QuestionBankTopicData doInBackground(String... params) {
			String customerId = CustomerInfo.getCustomerId();
			String subjectId = CustomerInfo.getSubjectId();
			// Adds a paper-kind parameter from GlobalProperty to the customer and subject ids; a
			// null response is returned as null.
			String realOrPayExam = GlobalProperty.realExam;
			QuestionBankTopicData data = null;
			Map<String, Object> requestData = new HashMap<>();
			requestData.put("customerId", customerId);
			requestData.put("subjectId", subjectId);
			requestData.put("realOrPayExam", realOrPayExam);
			String result = RequestUrl.sendData(
					GlobalProperty.getSubjectRealExamInfo, requestData, context);
			if (result != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				String resultData = returnData.getData();
				data = FlagRecognitionJsonDataUtils.parseJson(resultData,
						QuestionBankTopicData.class);
			}
			return data;
		}

		@Override
		protected void onPostExecute(QuestionBankTopicData result) {
			if (!isAdded())// 已离开界面（如旋转屏幕）
				return;
			// A non-empty list builds the rows, an empty list shows the empty-content message, and
			// a null result shows a short toast.
			if (result != null && result.getList().size() != 0)
				initAssignment(result);
			else if (result != null && result.getList().size() <= 0)
				new EmptyContent(context, view).setExplain("历年真题暂没有试题，试试别的吧");
			else
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			// Dismisses the loader that loadData created under this same flag, shows the list
			// again and clears the shared flag.
			if (PayInfoActivity.isPayInfo()) {
				loader.dismissProgressDialog();
				lv_topic.setVisibility(View.VISIBLE);
				PayInfoActivity.setPayInfo(false);
			}
		}
	}

	public static boolean isLoadTopic() {
		return isLoadTopic;
	}

	/**
	 * Read and cleared by onResume; set to true to force a reload on the next resume.
	 */
	public static void setIsLoadTopic(boolean isLoadTopic) {
		QuestionBankTopic.isLoadTopic = isLoadTopic;
	}
}
