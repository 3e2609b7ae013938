/*
 * Overlay listing question-type introductions, each row showing a title and a mask text, on top of
 * QuestionsActivity. Tapping a row or the background removes the fragment; it then shows the
 * activity's pager and menu again and hides its title. newInstance keeps the activity and list in
 * fields and puts a copy of the list in the Bundle. onCreateView restores both when the list field
 * is null.
 */
package com.sylera.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylera.activity.QuestionsActivity;
import com.sylera.data.TiXingJieShao;
import com.xuea.categoryId_1.R;

import java.util.ArrayList;
import java.util.List;

public class MyJobDetailsAssertFragment extends Fragment {

	private View view;
	private QuestionsActivity questionsActivity;
	private ListView listJieshao;
	public List<TiXingJieShao> list;
	private MyListAdapter adapter;

	public static MyJobDetailsAssertFragment newInstance(
			QuestionsActivity questionsActivity, List<TiXingJieShao> list) {
		MyJobDetailsAssertFragment fragment = new MyJobDetailsAssertFragment();
		fragment.questionsActivity = questionsActivity;
		fragment.list = list;
		// 保存在参数中，Fragment被系统重建时恢复
		Bundle bundle = new Bundle();
		// The list is copied into an ArrayList so the Bundle holds a Serializable list whatever
		// the caller passed; the elements must be serializable too for the saved state to be
		// written.
		bundle.putSerializable("list", new ArrayList<TiXingJieShao>(list));
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.type_list, null);
		listJieshao = (ListView) view.findViewById(R.id.list_jieshao);
		if (list == null) {
			// On recreation the host is taken from getActivity and must be a QuestionsActivity, or
			// this cast throws.
			questionsActivity = (QuestionsActivity) getActivity();
			list = (List<TiXingJieShao>) getArguments().getSerializable("list");
		}
		adapter = new MyListAdapter(questionsActivity, list);
		listJieshao.setAdapter(adapter);
		listJieshao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				hideTheAssert();
			}
		});
		// Taps on the root outside the rows close the overlay just as taps on a row do.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideTheAssert();
			}
		});
		return view;
	}

	/**
	 * The removal commit runs asynchronously, while the visibility changes below take effect at
	 * once; the pager is reached through a static getter on QuestionsActivity.
	 */
	private void hideTheAssert() {
		getFragmentManager().beginTransaction().remove(this).commit();
		QuestionsActivity.getViewPager().setVisibility(View.VISIBLE);
		questionsActivity.getLayout_menu().setVisibility(View.VISIBLE);
		questionsActivity.getTv_title().setVisibility(View.GONE);
	}

	static class MyListAdapter extends BaseAdapter {
		private Context context;
		private List<TiXingJieShao> list;

		public MyListAdapter(Context context, List<TiXingJieShao> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row without using convertView; the holder is local and is
			// not stored as a tag.
			View view = View.inflate(context, R.layout.list_jieshao, null);
			ViewHolder mHolder = new ViewHolder();

			mHolder.type = (TextView) view.findViewById(R.id.list_type);
			mHolder.mask = (TextView) view.findViewById(R.id.list_mask);
			mHolder.type.setText(list.get(position).getPaperCatalogTitle());
			mHolder.mask.setText(list.get(position).getMask());
			return view;
		}

		class ViewHolder {
			private TextView type;
			private TextView mask;
		}
	}
}
