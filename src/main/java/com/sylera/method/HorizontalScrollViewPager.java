/*
 * A ViewPager subclass with only the two standard constructors and no overrides, so it behaves
 * like ViewPager and can be used from layout XML.
 */
package com.sylera.method;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 可左右滑动切换页面的ViewPager
 */
public class HorizontalScrollViewPager extends ViewPager {

	public HorizontalScrollViewPager(Context context) {
		super(context);
	}

	public HorizontalScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
