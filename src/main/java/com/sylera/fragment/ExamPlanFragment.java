/*
 * Lists exam plans as rows that show a name, an exam start date and an application start date.
 * newInstance keeps the list in a field and also puts it in the Bundle as a Parcelable list;
 * onCreateView restores it from there when the field is null. initData splits the plans into three
 * parallel string lists. The adapter reads those lists by position, while getCount uses the size
 * of the original list. Every row reports itself disabled, so the list is display-only.
 */
package com.sylera.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylera.data.ExamPlanData;
import com.xuea.categoryId_1.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 考试计划页
 */
public class ExamPlanFragment extends Fragment{

	private ListView lv_examPlan;
	private List<ExamPlanData> examPlanDatas;
	private List<String> listExamPlan_number,listExamPlan_examStartTime,listExamPlan_applyStartTime;
	
	public static ExamPlanFragment newInstance(List<ExamPlanData> examPlanDatas) {
		ExamPlanFragment fragment = new ExamPlanFragment();
		fragment.examPlanDatas = examPlanDatas;
		// 保存在参数中，Fragment被系统重建时恢复
		Bundle bundle = new Bundle();
		// The cast needs the caller's list to be an ArrayList; any other List implementation
		// throws ClassCastException here.
		bundle.putParcelableArrayList("examPlanDatas", (ArrayList<ExamPlanData>) examPlanDatas);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exam_plan_listview, container,
				false);
		lv_examPlan = (ListView) view
				.findViewById(R.id.listView_examPlan);
		lv_examPlan.setCacheColorHint(Color.TRANSPARENT);
		if (examPlanDatas == null) {
			examPlanDatas = getArguments().getParcelableArrayList("examPlanDatas");
		}
		// initData must run before the adapter is attached, because getView reads the lists it
		// builds.
		initData(examPlanDatas);
		ExamPlanAdapter adapter = new ExamPlanAdapter();
		lv_examPlan.setAdapter(adapter);
		return view;
	}
	
	/**
	 * ListView的填充
	 */
	public void initData(List<ExamPlanData> examPlanDatas){
		listExamPlan_number = new ArrayList<String>();
		listExamPlan_examStartTime = new ArrayList<String>();
		listExamPlan_applyStartTime = new ArrayList<String>();
		for(ExamPlanData data:examPlanDatas){
				listExamPlan_number.add(data.getExamName());
				listExamPlan_examStartTime.add(data.getExamStartTime());
				listExamPlan_applyStartTime.add(data.getApplyStartTime());
		}
	}
	
	/**
	 * 自定义适配器填充考试计划
	 */
	public class ExamPlanAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return examPlanDatas.size();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public Object getItem(int position) {
			return examPlanDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.exam_plan_listview_item, null, true);
				viewHolder = new ViewHolder();
				viewHolder.examPlan_number = (TextView) convertView
						.findViewById(R.id.textView_examPlan_number);
				viewHolder.examPlan_examStartTime = (TextView) convertView
						.findViewById(R.id.textView_examPlan_examStartTime);
				viewHolder.examPlan_applyStartTime = (TextView) convertView
						.findViewById(R.id.textView_examPlan_applyStartTime);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.examPlan_number.setText(listExamPlan_number.get(position));
			viewHolder.examPlan_examStartTime.setText("考试时间："
					+ DateFormatting(listExamPlan_examStartTime.get(position)));
			viewHolder.examPlan_applyStartTime.setText("报名时间："
					+ DateFormatting(listExamPlan_applyStartTime.get(position)));
			return convertView;
		}
		
		/**
		 * The input must be epoch milliseconds as a decimal string; anything else makes parseLong
		 * throw NumberFormatException. The text follows the yyyy年MM月dd日 pattern in the default
		 * locale and time zone.
		 */
		public String DateFormatting(String gmt){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			return sdf.format(new Date(Long.parseLong(gmt)));
		}

		class ViewHolder {
			TextView examPlan_number, examPlan_examStartTime, examPlan_applyStartTime;
		}
	}
}
