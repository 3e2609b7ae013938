/*
 * Shows the list of regions for the current exam category and saves the one the user picks, then
 * moves on to the main screen. Three AsyncTasks run in a chain. CitysDataAsyncTask loads the list
 * and passes it to cityHandler, which fills the two parallel name and id lists behind CityAdapter.
 * Tapping a row starts UpdateCityDataAsyncTask, whose result code reaches updateCityHandler. On
 * code 200 that handler starts SubjectsDataAsyncTask, and only its success stores the city, sets
 * the first subject and opens CompositeActivity.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylera.data.CityData;
import com.sylera.data.FirstScreenJsonData;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CityDataJsonDataUtils;
import com.sylera.utils.CommonUtils;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FirstScreenJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 选择地区视图
 */
public class CityActivity extends Activity
{
	private ListView list_city;// listview控件

	private List<String> cityNames;// 存放城市名称List集合
	private List<String> cityIds;// 存放城市id的List集合
	private Map<String, Object> data;

	private CityAdapter cityAdapter;
	private String name;
	private String id;
	private String cityName;
	private String cityId;
	private Message message;
	private Message cityUpdateMessage;

	private Handler cityHandler;
	private Handler updateCityHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_layout);
		CrashApplication.addActivity(this);
		// A missing stored "city" value means no region was ever saved, so a hint is shown before
		// the list loads.
		if (CommonUtils.getStorage(CityActivity.this, "city") == null) {// 如果市辖区id为空
			Toast.makeText(getApplicationContext(), "该项目需要先选择地区", Toast.LENGTH_SHORT).show();
		}
		initDatas();// 初始化
	}

	private void initDatas() {
		// The lists must exist before the adapter is attached, because getCount reads
		// cityNames.size() as soon as the ListView asks.
		cityNames = new LinkedList<String>();
		cityIds = new LinkedList<String>();
		// Runs on the main thread, so changing the lists and notifying the adapter here is
		// allowed.
		cityHandler = new Handler() {// 实例化一个handler,从异步任务获取城市数据
			public void handleMessage(Message msg) { // 重写handlemessage方法
				if (msg.obj != null) { // 如果获取的数据不为空
					List<CityData> result = (List<CityData>) msg.obj;
					for (CityData cityData : result) {
						// The entry named 国家公务员 is held back and later put at index 0. For
						// example, [A, 国家公务员, B] becomes names [国家公务员, A, B], with the ids
						// reordered the same way.
						if (cityData.getName().equals("国家公务员")) {
							name = cityData.getName();
							id = cityData.getId();
						}
						else {
							// Names and ids are always added in pairs, so a position in one list
							// matches the same position in the other.
							cityNames.add(cityData.getName());
							cityIds.add(cityData.getId());
						}
					}
					// Both values stay null when no entry had that name, and then nothing is moved
					// to the front.
					if(name!=null&& id!=null) {
						cityNames.add(0,name);
						cityIds.add(0,id);
					}
					cityAdapter.notifyDataSetChanged();
				}
				else {// 如果获取的数据为空
					Toast.makeText(CityActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			};

		};
		list_city = (ListView) findViewById(R.id.lv_city);// 连接listview控件
		cityAdapter = new CityAdapter();
		list_city.setAdapter(cityAdapter);
		list_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cityAdapter.setSelectedPosition(position);
				// Invalidating redraws every row, so the check mark moves to the tapped row.
				cityAdapter.notifyDataSetInvalidated();
				// Kept in fields because the later tasks read cityId when they run.
				cityName = cityNames.get(position);// 摘出list中当前对应的cityName
				cityId = cityIds.get(position);// 摘出对应的cityId
				if (cityName != null && cityId != null) {
					// Created before the task starts, because
					// UpdateCityDataAsyncTask.onPostExecute posts to this handler.
					updateCityHandler = new Handler() {
						public void handleMessage(Message msg) {
							// A code of 200 starts loading subjects and 400 shows a network toast.
							// Any other code is silently ignored.
							int c = (Integer) msg.obj;
							if (c == 200) {// 更新城市成功后去获取科目数据
								new SubjectsDataAsyncTask().execute(); // 调用科目事件
							}
							else if (c == 400) {
								Toast.makeText(CityActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
							}
						};
					};
					new UpdateCityDataAsyncTask().execute();// 点击item时调用更新城市数据异步任务
				}
			}
		});
		new CitysDataAsyncTask().execute(); // 调用城市列表数据执行异步任务
	}

	/*
	 * 获取科目异步任务
	 */
	public class SubjectsDataAsyncTask extends AsyncTask<Object, Object, List<FirstScreenJsonData>> {

		@Override
		protected List<FirstScreenJsonData> doInBackground(Object... params) {
			String customerId = CustomerInfo.getCustomerId(); // 获取当前登录用户customerId
			String categoryId = CustomerInfo.getCategoryId(); // 获取考试类别categoryId
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("categoryId", categoryId);
			// With no customer or category, no request is sent and null is returned, which the
			// caller shows as a network error.
			if (customerId != null && categoryId != null) {
				String result = RequestUrl.sendData(GlobalProperty.allSubjectInformation, data, CityActivity.this);// 向服务器发送请求
				if (result != null) {
					// 解析服务器返回的结果;
					ReturnData returnData = ParseJsonUtils.parseJson(result);
					String resultData = returnData.getData();
					return FirstScreenJsonDataUtils.parseJson(resultData);
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(List<FirstScreenJsonData> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				// The chosen city is saved only after the subjects load, so a failed load leaves
				// the earlier saved value as it was.
				CommonUtils.setStorage(CityActivity.this, "city", cityId);// 存储city参数值
				// The first subject in the list becomes the current subject.
				CustomerInfo.setSubjectId(result.get(0).getSubjectId());
				CustomerInfo.setSubjectName(result.get(0).getSubjectName());
				Intent intent = new Intent(CityActivity.this, CompositeActivity.class);
				// Tab index 0 and the flags below tell CompositeActivity to show the section tab,
				// with the other three flags cleared.
				intent.putExtra("onTabSelected", 0);
				CompositeActivity.setSection(true);
				CompositeActivity.setTopic(false);
				CompositeActivity.setScroll(false);
				CompositeActivity.setPay(false);
				startActivity(intent);// 跳转到总项目界面
				// Finishing removes the region list from the back stack.
				finish();
			}
			else {
				Toast.makeText(CityActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/*
	 * 更新用户选择的城市为当前城市
	 */
	public class UpdateCityDataAsyncTask extends AsyncTask<Object, Object, ReturnData> {

		@Override
		protected ReturnData doInBackground(Object... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("cityId", cityId);
			if (CustomerInfo.getCustomerId() != null && cityId != null) {
				String result = RequestUrl.sendData(GlobalProperty.cityUpdate, data, CityActivity.this); // 向服务器发送请求
				if (result != null) {
					return ParseJsonUtils.parseJson(result); // 解析服务器返回的结果
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			// A null result is turned into code 400, so updateCityHandler always gets an Integer
			// code.
			if (result != null) {
				cityUpdateMessage = updateCityHandler.obtainMessage();
				cityUpdateMessage.obj = result.getC();
				updateCityHandler.sendMessage(cityUpdateMessage);
			}
			else {
				cityUpdateMessage = updateCityHandler.obtainMessage();
				cityUpdateMessage.obj = 400;
				updateCityHandler.sendMessage(cityUpdateMessage);
			}
		}

	};

	public class CityAdapter extends BaseAdapter // 城市适配器
	{

		/**
		 * -1 means no row is selected, so no row shows the check mark.
		 */
		private int selectedPosition = -1;

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		@Override
		public int getCount() {
			return cityNames.size();
		}

		@Override
		public Object getItem(int position) {
			return cityNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			View view;

			// A new row view is inflated on every call, and convertView is never reused.
			view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.city_listview_item, null, true);

			viewHolder = new ViewHolder();
			viewHolder.tv_city = (TextView) view.findViewById(R.id.city_name);
			viewHolder.lastCheckedOption = (ImageView) view.findViewById(R.id.cityTrue);
			view.setTag(viewHolder);

			if (selectedPosition == position) {
				viewHolder.lastCheckedOption.setVisibility(View.VISIBLE);
			}
			else {
				// INVISIBLE rather than GONE keeps the icon's space, so row text stays lined up.
				viewHolder.lastCheckedOption.setVisibility(View.INVISIBLE);
			}
			viewHolder.tv_city.setText(cityNames.get(position));
			return view;
		}

		class ViewHolder {
			TextView tv_city;
			ImageView lastCheckedOption;
		}

	};

	/*
	 * 获取城市集合数据异步任务
	 */
	public class CitysDataAsyncTask extends AsyncTask<Object, Object, List<CityData>> {

		@Override
		protected List<CityData> doInBackground(Object... params) {
			Map<String, Object> data = new HashMap<String, Object>(); // 创建Map集合
			String categoryId = CustomerInfo.getCategoryId(); // 获取考试类别categoryId
			data.put("categoryId", categoryId);
			// Unlike the other tasks, the request is sent even when categoryId is null.
			String result = RequestUrl.sendData(GlobalProperty.cityList, data, CityActivity.this);
			List<CityData> list = null;
			if (result != null) {
				// 解析服务器返回的结果;
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				String resultData = returnData.getData();
				list = CityDataJsonDataUtils.parseJson(resultData);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<CityData> result) {
			// An empty list is handled like a failure. The handler gets a null obj and shows the
			// network toast.
			if (result != null && result.size() > 0) {
				message = cityHandler.obtainMessage();
				message.obj = result;
				cityHandler.sendMessage(message);
			}
			else {
				message = cityHandler.obtainMessage();
				message.obj = null;
				cityHandler.sendMessage(message);
			}

		}

	}

}
