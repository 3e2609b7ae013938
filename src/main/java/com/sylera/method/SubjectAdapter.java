/*
 * Lists subject names as numbered rows, drawing one row in the selection colour and the rest in a
 * day or night text colour. The list calls getView for each visible row, which reuses rows through
 * a ViewHolder and leaves colouring to fillValue. Until setCheckItem is called, the highlighted
 * row comes from the stored "subjectSequence" login property, or the first row if nothing is
 * stored; after that the checked position wins.
 */
package com.sylera.method;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylera.utils.CommonUtils;
import com.xuea.categoryId_1.R;

import java.util.List;
import java.util.Properties;

public class SubjectAdapter extends BaseAdapter {

	private Context context;
	private List<String> subjectName;

	/**
	 * -1 means no row has been chosen through setCheckItem, so fillValue falls back to the stored
	 * sequence.
	 */
	private int checkItemPosition = -1;

	/**
	 * Holds a colour resource id, not a colour value; it is resolved with getColor each time a row
	 * is bound.
	 */
	private Integer textColorSelect;

	public SubjectAdapter(Context context, List<String> subjectName) {
		this.context = context;
		this.subjectName = subjectName;
		textColorSelect = R.color.blue;
	}

	/**
	 * 
	 * @param position
	 *            控制当前选中的item
	 */
	public void setCheckItem(int position) {
		// notifyDataSetChanged makes the list rebind every visible row, so the old highlight is
		// cleared and the new one is drawn.
		checkItemPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return subjectName.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Reused rows already carry their holder in the tag, so only new rows are inflated and
		// bound through ButterKnife.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_subject_drop_down, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		fillValue(position, viewHolder);
		return convertView;
	}

	private void fillValue(int position, ViewHolder viewHolder) {
		// Numbering is one-based, so position 0 shows "1. ".
		viewHolder.tv_sequence.setText((position + 1) + ". ");
		viewHolder.tv_name.setText(subjectName.get(position));
		if (checkItemPosition != -1) {
			if (checkItemPosition == position) {
				// Both branches set both text colours because a reused row may still carry the
				// highlight from another position.
				viewHolder.tv_sequence.setTextColor(context.getResources().getColor(textColorSelect));
				viewHolder.tv_name.setTextColor(context.getResources().getColor(textColorSelect));
			} else {
				viewHolder.tv_sequence.setTextColor(context.getResources().getColor(textColor()));
				viewHolder.tv_name.setTextColor(context.getResources().getColor(textColor()));
			}
		} else {
			Properties pro = AccountSave.getLoginInfo(context, "sSequence");
			int sequence;
			if (pro != null) {
				// The stored value is parsed as an int; a saved "2" highlights the third row.
				sequence = Integer.parseInt(pro.getProperty("subjectSequence"));
			} else {
				sequence = 0;
			}
			if (sequence == position) {
				viewHolder.tv_sequence.setTextColor(context.getResources().getColor(textColorSelect));
				viewHolder.tv_name.setTextColor(context.getResources().getColor(textColorSelect));
			} else {
				viewHolder.tv_sequence.setTextColor(context.getResources().getColor(textColor()));
				viewHolder.tv_name.setTextColor(context.getResources().getColor(textColor()));
			}
		}
	}

	// 日夜间模式文字颜色
	private Integer textColor() {
		// Returns a resource id chosen on each call, so a day or night switch shows on the next
		// rebind.
		return CommonUtils.isNightMode() ? R.color.nightText : R.color.black;

	}

	/**
	 * The annotated ids must exist in item_subject_drop_down; inject fills these fields from the
	 * row view passed to the constructor.
	 */
	static class ViewHolder {
		@InjectView(R.id.layout_subject)
		LinearLayout layout_subject;
		@InjectView(R.id.tv_subjectSequence)
		TextView tv_sequence;
		@InjectView(R.id.tv_subjectName)
		TextView tv_name;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

}
