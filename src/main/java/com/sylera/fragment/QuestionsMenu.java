/*
 * Builds a two-row pop-up menu for the question screen. onCreate keeps the hosting
 * QuestionsActivity, onCreateView creates a bare ListView, and onViewCreated fills that list
 * through MenuAdapter using the paired title and icon arrays. A tap first asks the activity to
 * close its drop-down layout and marks the row in the adapter. It then either opens
 * CorrectionActivity (row 0) or calls SubmitMode (row 1). The host must be a QuestionsActivity,
 * because the cast in onCreate fails otherwise.
 */
package com.sylera.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylera.activity.CorrectionActivity;
import com.sylera.activity.QuestionsActivity;
import com.sylera.utils.CommonUtils;
import com.xuea.categoryId_1.R;

import java.util.Arrays;
import java.util.List;

/**
 * QuestionsActivity的菜单栏
 */
public class QuestionsMenu extends Fragment {
    private QuestionsActivity questionsActivity;
    private ListView listView;
    /**
     * title and icon are parallel arrays: index i of each describes row i, and that index is also
     * the position the click switch dispatches on, so reordering one means reordering the other
     * and the switch.
     */
    private String [] title = new String[]{ "纠错", "交卷"};
    private Integer [] icon = new Integer[]{ R.drawable.ic_report_black, R.drawable.ic_assignment_questions };
    private MenuAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast once here so the click handler can call activity-specific methods; it throws
        // ClassCastException if the fragment is attached to any other activity.
        questionsActivity = (QuestionsActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ListView is the whole fragment view; onViewCreated configures it after this returns.
        listView = new ListView(getActivity());
        return listView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setDividerHeight(0); //去除listView的分割线

        adapter = new MenuAdapter(getActivity(), Arrays.asList(title),Arrays.asList(icon));
        listView.setAdapter(adapter);
        // Width is fixed at 120 dp, converted to pixels by CommonUtils.dip2px, and height wraps
        // the rows.
        listView.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtils.dip2px(getContext(), 120), ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setSelector(getResources().getDrawable(R.drawable.item_bg));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drop-down is closed before acting on the choice, so the menu is gone when
                // the next activity or the submit flow starts.
                questionsActivity.onDownLayoutClose();
                adapter.setCheckItem(position);
                // Positions other than 0 and 1 match no case and do nothing.
                switch (position){
                    case 0:
                        questionsActivity.startActivity(new Intent(questionsActivity, CorrectionActivity.class));
                        break;
                    case 1:
                        questionsActivity.SubmitMode();
                        break;
                }
            }
        });
    }

    public class MenuAdapter extends BaseAdapter{

        private Context context;
        private List<String> listName;
        private List<Integer> listIcon;
        /**
         * Index of the last tapped row, starting at row 0.
         */
        private int checkItemPosition = 0;

        public MenuAdapter(Context context, List<String> listName, List<Integer> listIcon){
            this.context = context;
            this.listName = listName;
            this.listIcon = listIcon;
        }

        public void setCheckItem(int position) {
            checkItemPosition = position;
            // notifyDataSetChanged makes the ListView call getView again for its visible rows.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Row count comes from the names list, so the icons list must be at least as long or
            // getView throws IndexOutOfBoundsException.
            return listName.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Recycled rows carry their ViewHolder in the tag, which is set below the first time a
            // row is inflated, so view lookups happen once per row view.
            if (convertView != null){
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView  = LayoutInflater.from(context).inflate(R.layout.item_questions_menu, null);
                viewHolder  =  new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            // Every row gets the same blue background and white text each time it is bound,
            // whatever its position.
            viewHolder.layout_menu.setBackgroundColor(context.getResources().getColor(R.color.blue));

            viewHolder.iv_menuIcon.setImageResource(listIcon.get(position));
            viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.tv_name.setText(listName.get(position));
            return convertView;
        }

        class ViewHolder {
            @InjectView(R.id.iv_menuIcon)
            ImageView iv_menuIcon;
            @InjectView(R.id.tv_menuName)
            TextView  tv_name;
            @InjectView(R.id.layout_menu)
            LinearLayout layout_menu;
            ViewHolder(View view){
                // ButterKnife fills the three annotated fields from the row view, so those ids
                // must exist in item_questions_menu.
                ButterKnife.inject(this, view);
            }
        }
    }
}
