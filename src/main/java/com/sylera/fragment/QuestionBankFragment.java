/*
 * Hosts a four-page pager of question-bank fragments, with a row of four text tabs above it and a
 * cursor image under each tab. Tapping a tab or calling initDatas goes through setCurrentItem.
 * That method moves the pager, repaints the cursors in the theme colour, highlights the chosen one
 * in blue and records the chosen page in CompositeActivity's static flags. onResume reapplies day
 * or night colours each time the fragment comes back to the foreground. The page fragments are
 * created once in onCreate, while the views are looked up again on every onCreateView.
 */
package com.sylera.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylera.activity.CompositeActivity;
import com.sylera.method.BaseFragment;
import com.sylera.method.HorizontalScrollViewPager;
import com.sylera.utils.CommonUtils;
import com.xuea.categoryId_1.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionBankFragment extends BaseFragment {

    /**
     * Cursor images in tab order, where index i is the underline for page i. This list and
     * listViewPagers must keep the same length and order.
     */
    private List<ImageView> listImages = new ArrayList<>();
    /**
     * Runs parallel to listImages and holds true at the index of the highlighted cursor. It starts
     * on page 0 and setCurrentItem rewrites it.
     */
    private List<Boolean> imgisCursor = new ArrayList<>();
    /**
     * The four page fragments, handed out by ViewPagerAdapter. Their order fixes the page indexes
     * 0 to 3 that the tabs and setCurrentItem use.
     */
    private List<Fragment> listViewPagers = new ArrayList<>();
    private ViewPagerAdapter pagerAdapter;

    private View view;
    private Context context;
    private TextView tv_section;
    private TextView tv_topic;
    private TextView tv_scroll;
    private TextView tv_pay;
    private ImageView cursor1, cursor2, cursor3, cursor4;
    private HorizontalScrollViewPager viewPager;
    private int position;


    @Override
    public void onPause() {
        super.onPause();

    }
    public static QuestionBankFragment newInstance() {
        return new QuestionBankFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pages are built here, not in onCreateView, because onCreate runs once per fragment
        // instance. The same page instances are therefore reused when the view is recreated.
        listViewPagers.add(new QuestionBankSection());
        listViewPagers.add(new QuestionBankTopic());
        listViewPagers.add(new QuestionBankScroll());
        listViewPagers.add(new QuestionBankPay());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.questionbank_layout, container, false);
        // The order matters. initViews must find the cursors and text views first, because
        // initViewPagers adds the cursors to listImages and initClick attaches listeners to the
        // text views; both would otherwise get null references.
        initViews();
        initViewPagers();
        initClick();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The colours are reapplied on every resume, so a night-mode switch made elsewhere shows
        // up when the user returns here.
        if (CommonUtils.isNightMode()) {
            tv_section.setTextColor(getResources().getColor(R.color.nightText));
            tv_topic.setTextColor(getResources().getColor(R.color.nightText));
            tv_scroll.setTextColor(getResources().getColor(R.color.nightText));
            tv_pay.setTextColor(getResources().getColor(R.color.nightText));
            cursor1.setBackgroundColor(getResources().getColor(R.color.nightBackground2));
            cursor2.setBackgroundColor(getResources().getColor(R.color.nightBackground2));
            cursor3.setBackgroundColor(getResources().getColor(R.color.nightBackground2));
            cursor4.setBackgroundColor(getResources().getColor(R.color.nightBackground2));
        } else {
            tv_section.setTextColor(getResources().getColor(R.color.black));
            tv_topic.setTextColor(getResources().getColor(R.color.black));
            tv_scroll.setTextColor(getResources().getColor(R.color.black));
            tv_pay.setTextColor(getResources().getColor(R.color.black));
            cursor1.setBackgroundColor(getResources().getColor(R.color.white));
            cursor2.setBackgroundColor(getResources().getColor(R.color.white));
            cursor3.setBackgroundColor(getResources().getColor(R.color.white));
            cursor4.setBackgroundColor(getResources().getColor(R.color.white));
        }
        // This runs after the reset above, so the cursor of the visible page ends up blue. For
        // example, with page 2 showing, cursor3 turns blue and the other three keep the theme
        // colour.
        listImages.get(viewPager.getCurrentItem()).setBackgroundColor(getResources().getColor(R.color.blue));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Serves the prebuilt fragments from listViewPagers by index. The state adapter may destroy
     * page views and save their state, but getItem returns the same instance for a given position.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listViewPagers.get(position);
        }

        @Override
        public int getCount() {
            return listViewPagers.size();
        }
    }

    private void initViewPagers() {
        listImages.add(cursor1);
        listImages.add(cursor2);
        listImages.add(cursor3);
        listImages.add(cursor4);

        imgisCursor.add(true);
        imgisCursor.add(false);
        imgisCursor.add(false);
        imgisCursor.add(false);

        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than attached to the activity.
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private void initViews() {
        viewPager = (HorizontalScrollViewPager) view.findViewById(R.id.vPager);
        tv_section = (TextView) view.findViewById(R.id.textView_section);
        tv_topic = (TextView) view.findViewById(R.id.textView_topic);
        tv_scroll = (TextView) view.findViewById(R.id.textView_scroll);
        tv_pay = (TextView) view.findViewById(R.id.textView_pay);

        cursor1 = (ImageView) view.findViewById(R.id.iv_main_chose1);
        cursor2 = (ImageView) view.findViewById(R.id.iv_main_chose2);
        cursor3 = (ImageView) view.findViewById(R.id.iv_main_chose3);
        cursor4 = (ImageView) view.findViewById(R.id.iv_main_chose4);
    }

    public void initDatas(int position) {
        setCurrentItem(position);
    }

    public void initClick() {
        ClickListener clickListener = new ClickListener();
        tv_section.setOnClickListener(clickListener);
        tv_topic.setOnClickListener(clickListener);
        tv_scroll.setOnClickListener(clickListener);
        tv_pay.setOnClickListener(clickListener);
    }

    /**
     * Acts only when position differs from the current page, so tapping the current tab does
     * nothing. The position must be 0 to 3, the indexes of listImages. For example, on page 0,
     * setCurrentItem(1) moves the pager to page 1 and paints all four cursors in the theme colour.
     * It then sets CompositeActivity's topic flag true and the other three false, turns cursor2
     * blue and leaves imgisCursor as false, true, false, false.
     */
    public void setCurrentItem(int position) {
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
            // Every cursor is cleared first, so only the chosen one stays highlighted after the
            // loop.
            for (int i = 0; i < listImages.size(); i++) {
                if (CommonUtils.isNightMode()) {
                    listImages.get(i)
                            .setBackgroundColor(getResources().getColor(R.color.nightBackground2));
                } else {
                    listImages.get(i).setBackgroundColor(getResources().getColor(R.color.white));
                }
                imgisCursor.set(i, false);
            }
            // For each position from 0 to 3, exactly one CompositeActivity flag becomes true: 0 is
            // section, 1 is topic, 2 is scroll and 3 is pay.
            if (position == 0) {
                CompositeActivity.setSection(true);
                CompositeActivity.setTopic(false);
                CompositeActivity.setScroll(false);
                CompositeActivity.setPay(false);
            } else if (position == 1) {
                CompositeActivity.setSection(false);
                CompositeActivity.setTopic(true);
                CompositeActivity.setScroll(false);
                CompositeActivity.setPay(false);
            } else if (position == 2) {
                CompositeActivity.setScroll(true);
                CompositeActivity.setSection(false);
                CompositeActivity.setTopic(false);
                CompositeActivity.setPay(false);
            } else if (position == 3) {
                CompositeActivity.setPay(true);
                CompositeActivity.setScroll(false);
                CompositeActivity.setSection(false);
                CompositeActivity.setTopic(false);
            }
            listImages.get(position).setBackgroundColor(getResources().getColor(R.color.blue));
            imgisCursor.set(position, true);
        }
    }

    /**
     * Maps each tab's view id to its page index. Clicks from any other view fall through the
     * switch and are ignored.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textView_section:
                    setCurrentItem(0);
                    break;
                case R.id.textView_topic:
                    setCurrentItem(1);
                    break;
                case R.id.textView_scroll:
                    setCurrentItem(2);
                    break;
                case R.id.textView_pay:
                    setCurrentItem(3);
                    break;
            }
        }
    }
}
