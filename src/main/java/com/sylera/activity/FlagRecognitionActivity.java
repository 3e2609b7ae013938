/*
 * Shows the user's marked questions as an expandable chapter and section tree, and lets a row open
 * the analysis of that chapter or section. Each onResume clears the list, shows a progress dialog
 * and starts FlagRecognitionAsyncTask, which posts the customer and subject ids to the mark-list
 * URL and parses the reply. onPostExecute then either shows an empty-state view or calls
 * initFlagAssignment. That method flattens the nested list with recursiveFlagData into id and
 * parent-id records for FlagRecognitionAdapter. Every row click reuses the customerId and
 * subjectId fields written by that task, and the static isFlag is cleared on resume and set on a
 * row click.
 */
package com.sylera.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylera.data.FlagRecognitionData;
import com.sylera.data.FlagRecognitionDataMarklist;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.EmptyContent;
import com.sylera.method.FlagAnalysisAsyncTask;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.tree.bean.Node;
import com.sylera.tree.bean.TreeListViewAdapter;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标记
 * 
 */
public class FlagRecognitionActivity extends BaseActivity {

	
	private ListView 							lv_flag;
	private ImageButton							im_errorRecognition_back;
	private TextView	              				tv_title;
	private ProgressDialogLoader 				loader;
	private String 							customerId;
	private String 							subjectId;
	private List<FlagRecognitionDataMarklist>	mErrorDatas;
	private View view;
	/**
	 * Static, so it is shared beyond this instance: initDatas resets it to false on every resume,
	 * and a row click sets it to true before the analysis request starts.
	 */
	public static boolean isFlag = false;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		// The inflated root is kept in view because the empty-state view is later attached to it.
		view = LayoutInflater.from(this).inflate(R.layout.error_flag_recognition_layout, null);
		setContentView(view);
	}

	@Override
	protected void loadData() {
		CrashApplication.addActivity(this);
		initviews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loading runs here rather than in loadData, so the mark list is fetched again and the
		// back listener set again each time the screen returns to the foreground.
		initDatas();
		initClick();
	}

	private void initviews() {
		//textView_exercise_title
		tv_title = (TextView) findViewById(R.id.textView_exercise_title);
		lv_flag = (ListView)findViewById(R.id.listView_errorRecognition_parent);
		im_errorRecognition_back = (ImageButton) findViewById(R.id.imageButton_errorRecognition_back);
	}

	private void initDatas() {
		setFlag(false);
		tv_title.setText("我的标记");
		loader = new ProgressDialogLoader(this);
		// A new list on each resume, so records from an earlier load are not appended a second
		// time when recursiveFlagData fills it.
		mErrorDatas = new ArrayList<FlagRecognitionDataMarklist>();
		loader.showProgressDialog();
		new FlagRecognitionAsyncTask().execute(GlobalProperty.markExam);
	}
	
	private void initClick() {
		im_errorRecognition_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlagRecognitionActivity.this.finish();
			}
		});
	}
	
	/**
	 * 初始化收藏数据
	 * @param flagRecognitionData
	 */
	public void initFlagAssignment(FlagRecognitionData flagRecognitionData){
		try {
			// Top-level items are numbered from id 1 with parent id 0.
			recursiveFlagData(mErrorDatas, 1, 0, flagRecognitionData.getMarklist());
			// Built with default expand level 0; if the constructor throws either of the two
			// reflection exceptions caught below, no adapter is set and the list shows nothing.
			FlagRecognitionAdapter<FlagRecognitionDataMarklist> mAdapter = new FlagRecognitionAdapter<FlagRecognitionDataMarklist>(lv_flag, FlagRecognitionActivity.this, mErrorDatas, 0);
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {
					if(node.isLeaf())
					{
						
					}
				}
			});
			lv_flag.setCacheColorHint(Color.TRANSPARENT);
			lv_flag.setAdapter(mAdapter);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
			
		
	}
	
	/**
	 * 初始化练习题目结构数据 
	 * @param flagRecognitionDataMarklists
	 */
	public void recursiveFlagData(List<FlagRecognitionDataMarklist> mDatas, int _id, int _pId, List<FlagRecognitionDataMarklist> flagRecognitionDataMarklists){
		// Each item is appended before its children, depth first, so a parent always precedes its
		// children in mDatas and siblings get consecutive ids starting at _id.
		for (FlagRecognitionDataMarklist data : flagRecognitionDataMarklists) {
			mDatas.add(new FlagRecognitionDataMarklist(_id, _pId, data.getChapterId(), data.getPid(), data.getChapterName(), data.getSize(), data.getBool(), data.getIsLeaf()));
			if(data.getSubExamQuestions() != null && data.getSubExamQuestions().size() > 0){
				// Children are added only for a non-null, non-empty sub list; children of id n are
				// numbered from n*1000+n with parent id n, so top-level id 2 gives children 2002,
				// 2003 and so on, and child 2002 would number its own children from 2004002.
				recursiveFlagData(mDatas, _id*1000+_id, _id, data.getSubExamQuestions());
			}
			// Incremented after the recursion, which works on its own copy of the id, so the next
			// sibling's id does not depend on how many descendants were added.
			_id++;
		}
		
	}
	
	/**
	 * 标记adapter
	 * @param <T>
	 */
	public class FlagRecognitionAdapter<T> extends TreeListViewAdapter<FlagRecognitionDataMarklist>{

		public FlagRecognitionAdapter(ListView mTree, Context context,
				List<FlagRecognitionDataMarklist> datas, int defaultExpandLevel)
				throws IllegalArgumentException, IllegalAccessException {
			super(mTree, context, datas, defaultExpandLevel);

		}
		@Override
		public View getConvertView(final Node node, final int position,
				View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused, so the holder
			// only groups the lookups for this one row.
			ViewHolder mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.error_flag_recognition_listview_item, parent, false);
			mHolder.icon = (ImageView)convertView.findViewById(R.id.imageView_error_flag_ico);
			mHolder.title = (TextView)convertView.findViewById(R.id.textView_error_flag_title);
			mHolder.number = (TextView)convertView.findViewById(R.id.textView_error_flag_number);
			mHolder.access = (LinearLayout) convertView.findViewById(R.id.error_item_layout);
			mHolder.section_layout_line = (LinearLayout) convertView.findViewById(R.id.layout_error_bank_line);
			// The icon code picks the drawable and the separator lines: 0 and 3 hide the separator
			// layout, 1, 2 and 4 show it, 5 shows it but hides the upper line, 6 shows it but
			// hides the lower line, and any other code keeps the layout's defaults.
			if(node.getIcon() == 0){
				mHolder.icon.setImageResource(R.drawable.question_bank_section_unfold);
				mHolder.section_layout_line.setVisibility(View.GONE);
			}else if(node.getIcon() == 1){
				mHolder.icon.setImageResource(R.drawable.question_bank_section_shrink);
				mHolder.section_layout_line.setVisibility(View.VISIBLE);
			}else if(node.getIcon() == 2){
				mHolder.icon.setImageResource(R.drawable.question_bank_section_spot);
				mHolder.section_layout_line.setVisibility(View.VISIBLE);
			}else if(node.getIcon() == 3){
				mHolder.icon.setImageResource(R.drawable.question_bank_section_spot);
				mHolder.section_layout_line.setVisibility(View.GONE);
			}else if (node.getIcon() == 4) {
				mHolder.icon.setImageResource(R.drawable.question_bank_section_unfold);
				mHolder.section_layout_line.setVisibility(View.VISIBLE);
			}else if (node.getIcon() == 5) {
				mHolder.icon.setImageResource(R.drawable.question_bank_section_shrink);
				mHolder.section_layout_line.setVisibility(View.VISIBLE);
				mHolder.section_line_up = convertView.findViewById(R.id.view_error_bank_line_up);
				mHolder.section_line_up.setVisibility(View.INVISIBLE);
			}else if (node.getIcon() == 6) {
				mHolder.icon.setImageResource(R.drawable.question_bank_section_spot);
				mHolder.section_layout_line.setVisibility(View.VISIBLE);
				mHolder.section_line_down = convertView.findViewById(R.id.view_error_bank_line_down);
				mHolder.section_line_down.setVisibility(View.INVISIBLE);
			}
			mHolder.title.setText(node.getName());
			mHolder.number.setText(node.getSize()+"题");
			mHolder.access.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The request carries type 6 plus the customer and subject ids that the
					// mark-list task stored in the activity fields.
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("type", "6");
					data.put("customerId", customerId);
					data.put("subjectId", subjectId);
					setFlag(true);
					// A node whose bool is "Yes" is sent as a chapter by its own id; any other
					// node is sent as a section, with its parent's id as the chapter.
					if(node.getBool().equals("Yes")){
						data.put("chapterId", node.getId());
					}else{
						data.put("chapterId", node.getpId());
						data.put("sectionId", node.getId());
					}
					loader.showProgressDialog();//加载收藏解析数据
					new FlagAnalysisAsyncTask(FlagRecognitionActivity.this, data).execute();
					
				}
			});
		return convertView;
		}
		class ViewHolder { 
		    private ImageView icon;//列表展开收缩收藏    
		    private TextView title;   //题目名称
		    private TextView number; //题目数
		    private LinearLayout access;
		    private LinearLayout section_layout_line;//节的分割线布局
		    private View section_line_up;//节顶部分割线
		    private View section_line_down;//节下部分割线
		}
	}
	
	public static boolean isFlag() {
		return isFlag;
	}
	public static void setFlag(boolean isFlag) {
		FlagRecognitionActivity.isFlag = isFlag;
	}
	
	
	/**
	 * 收藏列表数据异步获取
	 */
	public class FlagRecognitionAsyncTask extends AsyncTask<String, Void, FlagRecognitionData>{

		@Override
		protected FlagRecognitionData doInBackground(String... params) {
			
			// Read on the background thread and stored in the activity fields, where the row click
			// handlers pick them up later.
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("subjectId", subjectId);
			// A null reply reaches onPostExecute as null and is shown as a network failure.
			String result = RequestUrl.sendData(params[0], data, FlagRecognitionActivity.this);
			if(result != null){
				//返回的json基本数据
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				//获取json基本数据中的data值
				String resultData = returnData.getData();
				//将返回的data解析成FlagRecognitionData的数据结构
				return FlagRecognitionJsonDataUtils.parseJson(resultData, FlagRecognitionData.class);
			}
			return null;
		}

		@Override
		protected void onPostExecute(
				FlagRecognitionData result) {
			if(result != null){
				// An empty mark list and a failed request both set the finish flag, but only the
				// empty case shows the empty-state view.
				if(result.getMarklist().size() == 0){
					CustomerInfo.setFinish(true);
					new EmptyContent(FlagRecognitionActivity.this, view).setExplain("你的标记将在这里展示哦，快去收藏吧~").setIco(R.drawable.ic_mood);
				}else{
					initFlagAssignment(result);
				}
			}else{
				CustomerInfo.setFinish(true);
				Toast.makeText(FlagRecognitionActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			// Dismissed on every path, including the empty and failed ones.
			loader.dismissProgressDialog();
			
		}
		
	}

	@Override
	public void onBackPressed() {
		
		FlagRecognitionActivity.this.finish();
		super.onBackPressed();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The loader is created in onResume, so it exists whenever onPause follows; dismissing it
		// here keeps the dialog from staying up after the screen is left.
		loader.dismissProgressDialog();
	}
	
	
}
