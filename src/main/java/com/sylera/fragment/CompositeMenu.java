/*
 * Side menu for CompositeActivity with four entries, each of which opens its own activity.
 * onCreate keeps the host activity, and onCreateView returns a bare ListView built in code.
 * onViewCreated then attaches MenuAdapter over the parallel title and icon arrays, along with a
 * click handler. A tap calls the host's onDownLayoutClose, moves the highlight to the tapped row
 * and starts the matching activity. The adapter colors the checked row blue and every other row
 * black.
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

import com.sylera.activity.CompositeActivity;
import com.sylera.activity.ErrorRecognitionActivity;
import com.sylera.activity.ExerciseActivity;
import com.sylera.activity.FlagRecognitionActivity;
import com.sylera.activity.LearnAnalyzeActivity;
import com.sylera.utils.CommonUtils;
import com.xuea.categoryId_1.R;

import java.util.Arrays;
import java.util.List;

public class CompositeMenu extends Fragment {

    /**
     * Parallel to icon and to the click switch: index i of each array describes row i and case i.
     * Adding an entry means changing all three together.
     */
    private String[] title = {"我的练习", "我的错题", "我的标记", "学习分析"};
    private Integer[] icon = {R.drawable.exercise, R.drawable.mistake, R.drawable.sign, R.drawable.analyze};

    private CompositeActivity compositeActivity;
    private ListView listView;
    private MenuAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a CompositeActivity; any other host makes this cast throw
        // ClassCastException.
        compositeActivity = (CompositeActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());

        return listView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView.setDividerHeight(0);
        // Arrays.asList wraps the arrays without copying, so the adapter reads title and icon
        // directly.
        adapter = new MenuAdapter(getActivity(), Arrays.asList(title), Arrays.asList(icon));
        listView.setAdapter(adapter);
        // The width is fixed at 160dp, converted to pixels by CommonUtils.dip2px; the height wraps
        // the rows.
        listView.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtils.dip2px(getContext(), 160), RelativeLayout.LayoutParams.WRAP_CONTENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu is closed and the highlight moved before the activity starts. A
                // position outside 0–3 only closes the menu and highlights the row.
                compositeActivity.onDownLayoutClose();
                adapter.setCheckItem(position);
                switch (position) {
                    case 0:
                        compositeActivity.startActivity(new Intent(getActivity(), ExerciseActivity.class));
                        break;
                    case 1:
                        compositeActivity.startActivity(new Intent(getActivity(), ErrorRecognitionActivity.class));
                        break;
                    case 2:
                        compositeActivity.startActivity(new Intent(getActivity(), FlagRecognitionActivity.class));
                        break;
                    case 3:
                        compositeActivity.startActivity(new Intent(getActivity(), LearnAnalyzeActivity.class));
                        break;
                }
            }
        });
    }

    public class MenuAdapter extends BaseAdapter {

        private Context context;
        private List<String> listName;
        private List<Integer> listIcon;
        /**
         * Index of the highlighted row, starting at 0 so the first entry is blue before any tap. A
         * new adapter is made in each onViewCreated, so a recreated view goes back to 0.
         */
        private int checkItemPosition = 0;

        public MenuAdapter(Context context, List<String> listName, List<Integer> listIcon) {
            this.context = context;
            this.listName = listName;
            this.listIcon = listIcon;
        }

        /**
         * notifyDataSetChanged rebinds the visible rows, so the previous row turns black and the
         * new one blue.
         */
        public void setCheckItem(int position) {
            checkItemPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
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
            ViewHolder viewHolder;
            // A recycled row already carries its holder in its tag; a new row is inflated and has
            // its holder bound and stored.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_composite_menu, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            // Icon, text and color are all reset on every call, because a recycled row still shows
            // whatever it held last; the color is chosen by comparing with checkItemPosition.
            viewHolder.iv_menuIcon.setImageResource(listIcon.get(position));
            viewHolder.tv_name.setText(listName.get(position));
            viewHolder.tv_name.setTextColor(context.getResources().getColor(position == checkItemPosition ? R.color.blue : R.color.black));
            return convertView;
        }

        class ViewHolder {

            @InjectView(R.id.iv_menuIcon)
            ImageView iv_menuIcon;
            @InjectView(R.id.tv_menuName)
            TextView tv_name;
            @InjectView(R.id.layout_menu)
            LinearLayout layout_menu;

            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }
}
