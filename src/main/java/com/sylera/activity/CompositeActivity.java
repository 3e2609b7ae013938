/*
 * Runs the main study screen: a ViewPager of four question-bank tabs under a SmartTabLayout, plus
 * a drop-down menu that holds a subject fragment and a composite fragment. The base class hooks
 * initContentView and loadData set up state and the layout. loadData builds the UI only when the
 * network is up, in this order: initViews, then initOnClick, then initDatas, then getData. Public
 * static flags and the static instance let other screens, such as CityActivity, set up the tabs
 * and reach this activity. The static subject TextView lets setSubjectName change the title from
 * outside. A back-press dialog sends the user to the home screen, and returning to the activity
 * can trigger a rating prompt.
 */
package com.sylera.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.sylera.data.FirstScreenJsonData;
import com.sylera.fragment.CompositeMenu;
import com.sylera.fragment.QuestionBankPay;
import com.sylera.fragment.QuestionBankScroll;
import com.sylera.fragment.QuestionBankSection;
import com.sylera.fragment.QuestionBankTopic;
import com.sylera.fragment.SubjectMenu;
import com.sylera.global.CustomerInfo;
import com.sylera.method.AccountSave;
import com.sylera.method.BaseActivity;
import com.sylera.method.GradeEncourage;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.UpData;
import com.sylera.utils.CommonUtils;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.Notification;
import com.xuea.categoryId_1.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.net.sunger.widget.DropDownLayout;
import org.net.sunger.widget.MenuLayout;

/**
 * 总项目视图
 */
public class CompositeActivity extends BaseActivity {
	/**
	 * Set to true by loadData once the views are built. It is never reset here.
	 */
	public static boolean isInstance = false;// 是否启动了CompositeActivity的实例
	public static CompositeActivity instance = null;
	private List<FirstScreenJsonData> datas;
	private List<String> subjectId;// 科目ID列表

	/**
	 * These four flags are set by the caller before starting this activity. CityActivity sets
	 * isSection true and the rest false.
	 */
	public static boolean isSection = false;
	public static boolean isTopic = false;
	public static boolean isScroll = false;
	public static boolean isPay = false;

	private FragmentManager mManager;
	private FragmentPagerItemAdapter mAdapter;// ViewPager的Adapter
	private ViewPager vp_content;// ViewPager 内容
	private SmartTabLayout stl_tab;// ViewPager 导航
	private int mIndex;

	//弹出式菜单
	private MenuLayout menuLayoutSubject;
	private DropDownLayout dropDownLayout;

	//科目标题信息
	private static TextView tv_subject;
	/**
	 * These are static, so setSubjectName can update the title without an instance. They hold
	 * views from the most recently built instance.
	 */
	private static TextView tv_switchover;
	private static String subjectName;
	private RelativeLayout layout_subjectName;

	private String customerId;
	private String categoryId;

	//导航按钮
	private ImageButton ib_navigation;
	//右边按钮
	private ImageButton ib_menu_right;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		//判断是否存在保存的数据,如果为空从全局变量获取
		if (savedInstanceState != null){
			// Saved state takes priority over CustomerInfo, so a recreated activity uses the ids
			// it had before.
			categoryId = savedInstanceState.getString("categoryId");
			customerId = savedInstanceState.getString("customerId");
			mIndex = savedInstanceState.getInt("Index");
		}else{
			customerId = CustomerInfo.getCustomerId();
			categoryId = CustomerInfo.getCategoryId();
		}
		setContentView(R.layout.composite_layout);
	}

	@Override
	protected void loadData() {
		CrashApplication.addActivity(this);
		//检查网络状态
		if(NetworkInfoUtils.checkNetState(this)){
			instance = this;
			setInstance(true);// 设置已经启动了CompositeActivity的实例
			initViews();
			// The update check runs once, because the flag is cleared right after it.
			if (WelcomeActivity.isUpdata()) {// 如果获取更新配置
				UpData upData = new UpData(this);
				upData.initDatas();
				WelcomeActivity.setUpdata(false);// 获取更新配置成功后,设置false
				AccountSave.getLoginInfo(CompositeActivity.this, "sId");
			}
			initOnClick();
			initDatas();
		}else{
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}



	}



	public void initViews() {
		tv_subject = (TextView)findViewById(R.id.textView_subject_name);
		tv_subject.setText(CustomerInfo.getSubjectName());
		tv_switchover = (TextView)findViewById(R.id.tv_switchover);
		layout_subjectName = (RelativeLayout)findViewById(R.id.relativeLayout_subject_name);
		ib_navigation = (ImageButton)findViewById(R.id.imageButton_navigation);
		ib_menu_right = (ImageButton)findViewById(R.id.imageButton_rightMenu);
		menuLayoutSubject = (MenuLayout)findViewById(R.id.subject_menu);
		dropDownLayout = (DropDownLayout)findViewById(R.id.subject_dropdown);
		stl_tab = (SmartTabLayout)findViewById(R.id.stl_composite_tab);
		vp_content = (ViewPager)findViewById(R.id.vp_composite_content);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (stl_tab == null) {// 无网络时界面未初始化
			return;
		}
		//设置tab背景色
		int theme = CommonUtils.isNightMode() ? R.color.nightBackground : R.color.white;
		// Picks the night or white background each time the screen resumes, so a theme change made
		// in another screen shows up on return.
		stl_tab.setBackgroundColor(getResources().getColor(theme));
	}

	/**
	 * 设置科目名称
	 */
	public static void setSubjectName(String subjectNames) {
		// Requires initViews to have run in some instance, because tv_subject is only assigned
		// there.
		tv_subject.setText(subjectNames);
		subjectName = subjectNames;
	}
	public static String getSubjectName() {
		return subjectName;
	}


	 /*回退事件监听*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK :
			//使用material dialogs 对话框
			Notification notification =new Notification(this);
			notification.setIcon(MaterialDesignIconic.Icon.gmi_notifications_active)
					.setTitle("Warm Prompt!")
					.setDescription("亲，不再学习一会儿吗？")
					.setPositive("继续", new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
					dialog.dismiss();
				}
			}).setNegative("退出", new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
					dialog.dismiss();
					// "退出" launches the home screen in a new task and then finishes this activity,
					// instead of going back through the stack.
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
					finish();
				}
			}).showDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 打分提示
	 */
	private void GradeMethod(){
		Properties pro = GradeEncourage.getGradeNumber(this);
		if(pro != null){
			// The stored counter is read as text. For example, "23" parses to 23, which is 20 or
			// more, so the prompt shows, while "5" shows nothing.
			String gradeNumber = pro.getProperty("GradeNumber");

			if (!TextUtils.isEmpty(gradeNumber)) {
				int GradeNumber = Integer.parseInt(gradeNumber);
				if (GradeNumber >= 20) {// 弹出评分提示框的界限
					Notification grade =new Notification(this);
					grade.setIcon(MaterialDesignIconic.Icon.gmi_favorite)
							.setTitle("Warm Prompt!")
							.setDescription("如果您觉得我们做的还不错，请给我们评分鼓励一下吧 :）")
							.setPositive("鼓励一下", new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							dialog.dismiss();
							GradeEncourage.GradeDialog(CompositeActivity.this);
							// Both buttons reset the counter to "0", so the prompt waits until the
							// counter climbs back to the limit.
							GradeEncourage.saveGradeNumber(CompositeActivity.this, "0");
						}
					}).setNegative("以后再说", new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							dialog.dismiss();
							GradeEncourage.saveGradeNumber(CompositeActivity.this, "0");
						}
					}).showDialog();
				}
			}
		}

	}
	protected void onRestart() {
		super.onRestart();
		// Called from onRestart, so the prompt can only appear when returning to an existing
		// instance, never on first creation.
		GradeMethod(); // 调用评分提示方法
	}

	//关闭科目菜单
	public void onDownLayoutClose(){
		dropDownLayout.closeMenu();
	}

	//对菜单栏的操作
	private void menuLayout(){
		// If the menu is open, it is closed. Otherwise index 0 is shown, the position of
		// SubjectMenu in the list bound in initDatas.
		if(menuLayoutSubject.isShow()){
			dropDownLayout.closeMenu();
		}else{
			dropDownLayout.showMenuAt(0);
		}
	}
	public String getSubjectId(int position) {
		// Throws if setSubjectId has not been called, because the list starts as null.
		return subjectId.get(position);
	}
	public void setSubjectId(List<String> subjectId) {
		this.subjectId = subjectId;
	}


	@SuppressLint("HandlerLeak")
	public void initDatas() {
		// The intent extra replaces any index restored from saved state. It defaults to 0 when the
		// extra is absent.
		mIndex = getIntent().getIntExtra("onTabSelected", 0);
		mManager = getSupportFragmentManager();
		// 科目/考试类别列表
		List<Fragment> subjectFragments = new ArrayList<Fragment>();
		// The order here sets the menu indexes: SubjectMenu is 0 and CompositeMenu is 1.
		subjectFragments.add(new SubjectMenu());
		subjectFragments.add(new CompositeMenu());

		menuLayoutSubject.setFragmentManager(mManager);
		menuLayoutSubject.bindFragments(subjectFragments);

		//科目名点击事件
		layout_subjectName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuLayout();
			}
		});
		//切换点击事件
		tv_switchover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuLayout();
			}
		});

		// 设置ViewPager的缓存数据
		vp_content.setOffscreenPageLimit(4);
		// Builds the pager after the menu is bound and the listeners are set.
		getData();
	}

	//初始化按钮监听事件
	public void initOnClick() {
		ClickListener clickListener = new ClickListener();
		ib_navigation.setOnClickListener(clickListener);
		ib_menu_right.setOnClickListener(clickListener);
	}
	//获取Vp 数据
	public void getData(){
		//设置刷新
		QuestionBankSection.setIsLoadSection(true);
		QuestionBankTopic.setIsLoadTopic(true);
		QuestionBankScroll.setIsLoadScroll(true);
		QuestionBankPay.setIsLoadPay(true);
		// 注册ViewPager内容
		mAdapter = new FragmentPagerItemAdapter(
				getSupportFragmentManager(), FragmentPagerItems.with(this)
				.add(R.string.DetailsActivity_Tabs_Section,
						QuestionBankSection.class)
				.add(R.string.DetailsActivity_Tabs_Topic,
						QuestionBankTopic.class)
				.add(R.string.DetailsActivity_Tabs_Scroll,
						QuestionBankScroll.class)
				.add(R.string.DetailsActivity_Tabs_Pay,
						QuestionBankPay.class).create());
		vp_content.setAdapter(mAdapter);
		// The custom tab layout must be set before setViewPager, because the tabs are built from
		// the pager's pages.
		stl_tab.setCustomTabView(R.layout.tabs_layout_item,
				R.id.tabs_custom_text);// 加载Tab自定义布局
		stl_tab.setViewPager(vp_content);
	}

	public static boolean isInstance() {
		return isInstance;
	}
	public static void setInstance(boolean isInstance) {
		CompositeActivity.isInstance = isInstance;
	}
	public static boolean isSection() {
		return isSection;
	}
	public static void setSection(boolean isSection) {
		CompositeActivity.isSection = isSection;
	}
	public static boolean isTopic() {
		return isTopic;
	}
	public static void setTopic(boolean isTopic) {
		CompositeActivity.isTopic = isTopic;
	}
	public static boolean isScroll() {
		return isScroll;
	}
	public static void setScroll(boolean isScroll) {
		CompositeActivity.isScroll = isScroll;
	}
	public static boolean isPay() {
		return isPay;
	}
	public static void setPay(boolean isPay) {
		CompositeActivity.isPay = isPay;
	}




	class ClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.imageButton_rightMenu://右边菜单点击事件
					// The right button always opens SettingsActivity.
					startActivity(new Intent(CompositeActivity.this, SettingsActivity.class));
					break;
				case R.id.imageButton_navigation:
					// The navigation button toggles the menu at index 1, which is CompositeMenu,
					// while the subject title opens index 0.
					if(menuLayoutSubject.isShow()){
						dropDownLayout.closeMenu();
					}else{
						dropDownLayout.showMenuAt(1);
					}
					break;
			}
		}
	};


}
