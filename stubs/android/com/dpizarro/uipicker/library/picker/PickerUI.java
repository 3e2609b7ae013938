// Stand-in for the UIPicker library (com.dpizarro.uipicker, not served by any registry): only the members this app calls.
package com.dpizarro.uipicker.library.picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择面板：一个列表，点击一项即选中并回调；slide() 展开/收起面板（初始收起）
 */
public class PickerUI extends LinearLayout {

    private ListView listView;
    private ItemsAdapter adapter;
    private List<String> items = new ArrayList<String>();

    private int selectedPosition = -1;
    private int colorTextCenter = 0xFFFFFFFF;
    private int colorTextNoCenter = 0xFF999999;
    private boolean autoDismiss;

    private PickerUIItemClickListener listener;

    public PickerUI(Context context) {
        this(context, null);
    }

    public PickerUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        listView = new ListView(context);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter = new ItemsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClickPickerUI(0, position, items.get(position));
                }
                if (autoDismiss) {
                    setVisibility(GONE);
                }
            }
        });
        setVisibility(GONE);
    }

    /**
     * 设置选项
     */
    public void setItems(Context context, List<String> items) {
        this.items = new ArrayList<String>(items);
        adapter.notifyDataSetChanged();
    }

    public void setBackgroundColorPanel(int color) {
        setBackgroundColor(color);
    }

    /**
     * 选中项文字颜色
     */
    public void setColorTextCenter(int color) {
        colorTextCenter = color;
        adapter.notifyDataSetChanged();
    }

    /**
     * 未选中项文字颜色
     */
    public void setColorTextNoCenter(int color) {
        colorTextNoCenter = color;
        adapter.notifyDataSetChanged();
    }

    /**
     * 分割线颜色
     */
    public void setLinesColor(int color) {
        listView.setDivider(new ColorDrawable(color));
        listView.setDividerHeight(1);
    }

    /**
     * 本替身没有模糊背景，仅保持调用方式
     */
    public void setUseBlur(boolean useBlur) {
    }

    /**
     * 选中后是否自动收起面板
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * 本替身是普通列表（没有滚轮中心项），每一项都可点击选中，仅保持调用方式
     */
    public void setItemsClickables(boolean itemsClickables) {
    }

    public void setOnClickItemPickerUIListener(PickerUIItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 展开/收起面板
     */
    public void slide() {
        // Shows or hides at once, while the UIPicker library animates the panel sliding.
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    /**
     * 展开/收起面板，展开时标出并定位到该项
     */
    public void slide(int position) {
        selectedPosition = position;
        adapter.notifyDataSetChanged();
        listView.setSelection(position);
        slide();
    }

    /**
     * 选项点击回调
     */
    public interface PickerUIItemClickListener {
        /**
         * @param which       本替身只有一个列表，恒为 0
         * @param position    选中项位置
         * @param valueResult 选中项文字
         */
        void onItemClickPickerUI(int which, int position, String valueResult);
    }

    private class ItemsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(parent.getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
                textView.setPadding(padding, padding, padding, padding);
            }
            textView.setText(items.get(position));
            textView.setTextColor(position == selectedPosition ? colorTextCenter : colorTextNoCenter);
            return textView;
        }
    }
}
