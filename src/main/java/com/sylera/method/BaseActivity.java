/*
 * Fixes the start-up order for subclasses: onCreate calls initContentView and then loadData, so
 * loadData can look up views from the layout set in the first step.
 */
package com.sylera.method;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Activity基类：先设置布局，再加载数据
 */
public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(savedInstanceState);
		loadData();
	}

	/**
	 * 设置布局
	 */
	protected abstract void initContentView(Bundle savedInstanceState);

	/**
	 * 加载数据
	 */
	protected abstract void loadData();
}
