/*
 * Shows one already-answered exam question in review form inside a pager: the question, the
 * correct and user answers, the options, the analysis, the knowledge point and the average error
 * rate. newInstance puts the question data both in fields and in the arguments Bundle. When the
 * system recreates the fragment, the fields are empty, so onCreateView reads them back from the
 * Bundle. It then finds the views and applies night-mode colors in initViews, and fills the views
 * in initDatas. "AskQuestion" items show a reference-answer panel and hide the choice area; every
 * other type writes material headers and one WebView per option into the answer container.
 */
package com.sylera.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylera.data.AnalysisDataInfo;
import com.sylera.data.AnalysisDataVos;
import com.sylera.method.WebViewUtils;
import com.sylera.utils.CommonUtils;
import com.sylera.utils.HtmlTextUtils;
import com.xuea.categoryId_1.R;

import java.util.List;

public class AnalysisViewPagerFragment extends Fragment {

	private View view;
	private LinearLayout layout;
	private AnalysisDataInfo info;
	/**
	 * Shown together in the header counter as "number/sum".
	 */
	private Integer number,sum;
	private TextView tv_ExamQuestionType,tv_CurrentNumber,tv_CompletedSum,tv_Answer,
	tv_CustomerAnswer,tv_Knowledge,tv_Statistics;
	private WebView wv_ExamQuestionTitle,wv_AskQuestion,wv_Analysis;
	/**
	 * Option list taken from info; a null title or image URL is replaced by "" on these same
	 * objects before they are rendered.
	 */
	private List<AnalysisDataVos> vos;
	/**
	 * Container that receives the material sub-header and the option WebViews, in that order.
	 */
	private ViewGroup viewGroupAnswer;
	
	/**
	 * Only info, number and sum go into the Bundle; context lives only in the field and is taken
	 * from getActivity after recreation. putInt unboxes number and sum, so passing null for either
	 * throws NullPointerException.
	 */
	public static AnalysisViewPagerFragment newInstance(Context context,AnalysisDataInfo info,Integer number,Integer sum) {
		AnalysisViewPagerFragment fragment = new AnalysisViewPagerFragment();
		fragment.context = context;
		fragment.info = info;
		fragment.number = number;
		fragment.sum = sum;
		// 保存在参数中，Fragment被系统重建时恢复
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", info);
		bundle.putInt("number", number);
		bundle.putInt("sum", sum);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	private Context context;
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.analysis_viewpager_item, container, false);
		// info is null only on an instance built without newInstance, as the system does on
		// recreation, so the fragment rebuilds its state from the arguments.
		if (info == null) {
			context = getActivity();
			info = (AnalysisDataInfo) getArguments().getSerializable("info");
			number = getArguments().getInt("number");
			sum = getArguments().getInt("sum");
		}
		// initViews must run before initDatas, because initDatas writes into the views found
		// there; the restore above must come first because setColor reads context.
		initViews();
		initDatas();
		return view;
	}
	
	public void initViews() {
		layout = (LinearLayout)view.findViewById(R.id.analysis_layout);
		tv_ExamQuestionType = (TextView) view
				.findViewById(R.id.textView_analysis_vPager_examQuestionType);
		tv_CurrentNumber = (TextView) view
				.findViewById(R.id.textView_analysis_vPager_currentNumber);
		tv_CompletedSum = (TextView) view
				.findViewById(R.id.textView_analysis_vPager_CompletedSum);
		wv_ExamQuestionTitle = (WebView) view
				.findViewById(R.id.WebView_analysis_vPager_examQuestionTitle);
		tv_Answer = (TextView) view
				.findViewById(R.id.textview_analysis_answer);
		tv_CustomerAnswer = (TextView) view
				.findViewById(R.id.textview_analysis_customer_answer);
		wv_AskQuestion = (WebView) view
				.findViewById(R.id.WebView_analysis_vPager_AskQuestion);
		wv_Analysis = (WebView) view
				.findViewById(R.id.WebView_analysis_analysis);
		tv_Knowledge = (TextView) view
				.findViewById(R.id.textView_analysis_knowledge);
		tv_Statistics = (TextView) view
				.findViewById(R.id.textView_analysis_statistics);
		setColor();
	}
	//判断夜间模式并设置相应的颜色
	private void setColor() {
		Integer layoutBackgroundColor = CommonUtils.isNightMode()?
				R.color.nightLine:R.color.white;
		Integer webviewBackgroundColor = CommonUtils.isNightMode()?
				R.color.nightBackground2:R.color.white2;
		layout.setBackgroundColor(context.getResources().getColor(
				layoutBackgroundColor));
		wv_ExamQuestionTitle.setBackgroundColor(getResources().getColor(
				webviewBackgroundColor));
		wv_AskQuestion.setBackgroundColor(context.getResources().getColor(
				webviewBackgroundColor));
		wv_Analysis.setBackgroundColor(context.getResources().getColor(
				webviewBackgroundColor));
	}
	
	public void initDatas() {
		if (context == null) {
			context = getActivity();
		} 
		// On API levels above 8, installs a permit-all StrictMode thread policy on the calling
		// thread before the content below is loaded.
		if (Build.VERSION.SDK_INT > 8) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		//初始化题目序号
		tv_CurrentNumber.setText(this.number.toString());
		tv_CompletedSum.setText("/" + this.sum.toString());
		// getExamQuestionType must not be null here, because equals is called on it.
		if (info.getExamQuestionType().equals("AskQuestion")) {
			//初始化主观题
			WebViewUtils.initDatas(wv_ExamQuestionTitle,
					info.getExamQuestionTitle(), info.getImgUrl());
			// The type string is mapped through the QuestionsViewPagerFragment.ExamQuestionType
			// enum; valueOf throws IllegalArgumentException for any string that is not a constant
			// name.
			tv_ExamQuestionType
					.setText(QuestionsViewPagerFragment.ExamQuestionType.valueOf(
							info.getExamQuestionType()).getChineseName());
			// Subjective items show no correct or user answer line; the reference answer goes into
			// wv_AskQuestion, and the choice block is hidden.
			tv_Answer.setVisibility(View.GONE);
			tv_CustomerAnswer.setVisibility(View.GONE);
			LinearLayout answerLayout = (LinearLayout) view
					.findViewById(R.id.layout_analysis_AskQuestion);
			WebViewUtils.initDatas(wv_AskQuestion, info.getAnswer(), "");
			answerLayout.setVisibility(View.VISIBLE);
			view.findViewById(R.id.layout_analysis_question).setVisibility(
					View.GONE);
		} else {
			//初始化答案选项
			viewGroupAnswer = (ViewGroup) view.findViewById(R.id.layout_analysis_answer);
			// A non-empty material type puts the shared text in the top WebView and moves this
			// item's own title into a sub-header WebView inside the answer container.
			if (!info.getMaterialType().equals("")) {
				//材料题的初始化
				WebViewUtils.initDatas(wv_ExamQuestionTitle,
						info.getMaterial(), "");
				TextView tv_CrossheadType = new TextView(context);
				tv_CrossheadType.setTextSize(16f);
				tv_CrossheadType
						.setTextColor(getResources().getColor(R.color.blue));
				viewGroupAnswer.addView(tv_CrossheadType);
				WebView webViewCrosshead = WebViewUtils
						.initwebWebViewOther(context,
								info.getExamQuestionTitle(), info.getImgUrl());
				viewGroupAnswer.addView(webViewCrosshead);
				// Any material type other than "Material" labels the header with that type's name
				// and hides the sub-header label. "Material" labels the header 材料 and shows the
				// item's own type on the sub-header.
				if (!info.getMaterialType().equals(
						"Material")) {
					//大题下没有材料
					tv_ExamQuestionType.setText(QuestionsViewPagerFragment.ExamQuestionType.valueOf(
							info.getMaterialType())
							.getChineseName());
					tv_CrossheadType.setVisibility(View.GONE);
				} else {
					//大题下有材料
					tv_ExamQuestionType.setText("材料");
					tv_CrossheadType.setText(QuestionsViewPagerFragment.ExamQuestionType
							.valueOf(info.getExamQuestionType())
							.getChineseName());
				}
			} else {
				WebViewUtils.initDatas(wv_ExamQuestionTitle,
						info.getExamQuestionTitle(), info.getImgUrl());
				tv_ExamQuestionType
						.setText(QuestionsViewPagerFragment.ExamQuestionType.valueOf(
								info.getExamQuestionType()).getChineseName());
			}
			// The result of getHtmlImg is joined to the prefix by string concatenation, so the
			// TextView receives its string form.
			tv_Answer.setText("正确答案：" + HtmlTextUtils.getHtmlImg(context,info.getAnswer()));
			// "Unfinished" shows 无 in red, "Right" shows the user's answer in blue, and any other
			// result shows the user's answer in red.
			if (info.getResult().equals("Unfinished")) {
				tv_CustomerAnswer.setText("您的答案：无");
				tv_CustomerAnswer
						.setTextColor(getResources().getColor(R.color.red2));
			} else if (info.getResult().equals("Right")) {
				tv_CustomerAnswer.setText("您的答案：" + info.getCustomerAnswer());
				tv_CustomerAnswer
						.setTextColor(getResources().getColor(R.color.blue));
			} else {
				tv_CustomerAnswer.setText("您的答案：" + info.getCustomerAnswer());
				tv_CustomerAnswer
						.setTextColor(getResources().getColor(R.color.red2));
			}
			vos = info.getVos();
			DisplayMetrics metric = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
			// For type "B0" no option WebViews are added; every other non-subjective type gets one
			// per entry in vos.
			if (!"B0".equals(info.getExamQuestionType())) {
				for (int i = 0; i < vos.size(); i++) {
					WebView wv_answer;
					//判断选项的标题是否为空
					if(vos.get(i).getExamQuestionOptionTitle() == null){
						vos.get(i).setExamQuestionOptionTitle("");
					}
					//判断选项图片的地址是否为空
					if(vos.get(i).getOptionImgUrl() == null){
						vos.get(i).setOptionImgUrl("");
					}
					wv_answer = WebViewUtils.initWebView(context, vos.get(i)
							.getExamQuestionOptionName(), vos.get(i)
							.getExamQuestionOptionTitle(), vos.get(i)
							.getOptionImgUrl(), true);
					viewGroupAnswer.addView(wv_answer);
				}
			}
		}
		// Filled for every question type. For example, an error rate of 35 reads "平均错误率35%".
		WebViewUtils.initDatas(wv_Analysis, info.getAnalysis(),
				info.getAnalysisImg());
		tv_Knowledge.setText(info.getKnowledge());
		tv_Statistics.setText("平均错误率" + info.getErrorRate() + "%");
	}

	/**
	 * Calling setInfo after the view exists does not redraw anything, because the views are filled
	 * only in initDatas.
	 */
	public AnalysisDataInfo getInfo() {
		return info;
	}

	public void setInfo(AnalysisDataInfo info) {
		this.info = info;
	}
}
