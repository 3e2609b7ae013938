// Stand-in for the AutoListView widget (com.autolistview, not served by any registry): only the members this app calls.
package com.autolistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新和加载更多的 ListView。
 * 头部一行（占 position 0）：下拉或点击即刷新（refresh()）。
 * 尾部“加载更多”：点击或滚动到底部即加载；setResultSize 给出的条数不足一页（PAGE_SIZE）时隐藏。
 */
public class AutoListView extends ListView {

    /**
     * 每页条数：setResultSize 小于它表示没有更多
     */
    public static final int PAGE_SIZE = 10;

    private TextView headerText;
    private TextView footerText;

    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;

    private boolean isRefreshing;
    private boolean isLoading;
    private boolean hasMore;

    private float downY;
    private float pullDistance;

    public AutoListView(Context context) {
        this(context, null);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        pullDistance = 60 * getResources().getDisplayMetrics().density;

        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setPadding(padding, padding, padding, padding);
        headerText.setText("下拉刷新");
        headerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        addHeaderView(headerText, null, false);

        // 尾部用一层容器包住文字，隐藏文字时尾部不占高度
        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(padding, padding, padding, padding);
        footerText.setText("加载更多");
        footerText.setVisibility(GONE);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
                    load();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * 刷新：头部显示“正在刷新...”并回调 onRefresh
     */
    public void refresh() {
        if (isRefreshing || onRefreshListener == null) {
            return;
        }
        isRefreshing = true;
        headerText.setText("正在刷新...");
        onRefreshListener.onRefresh();
    }

    /**
     * 加载更多：还有更多且不在加载中时，尾部显示“正在加载...”并回调 onLoad
     */
    public void load() {
        if (isLoading || !hasMore || onLoadListener == null) {
            return;
        }
        isLoading = true;
        footerText.setText("正在加载...");
        onLoadListener.onLoad();
    }

    public void onRefreshComplete() {
        isRefreshing = false;
        headerText.setText("下拉刷新");
    }

    public void onLoadComplete() {
        isLoading = false;
        footerText.setText("加载更多");
    }

    /**
     * 本次返回的条数（无数据时为 -1）：不足一页则隐藏“加载更多”
     */
    public void setResultSize(int resultSize) {
        onRefreshComplete();
        onLoadComplete();
        hasMore = resultSize >= PAGE_SIZE;
        footerText.setVisibility(hasMore ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 在顶部下拉超过一定距离则刷新
                if (getFirstVisiblePosition() == 0 && ev.getY() - downY > pullDistance) {
                    refresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
