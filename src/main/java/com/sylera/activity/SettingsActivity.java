/*
 * Settings screen. ButterKnife binds three views and routes each row click to a method, most of
 * which open another activity. initView shows the city row only when city selection is enabled,
 * and sets the night-mode and test-paper-save switches from stored values. Toggling a switch
 * writes either CustomerInfo mode 1/0 or the TestPaperSave storage key as "1"/"-1". Other rows
 * empty the QMEducation folder on external storage, run UpData, show GradeEncourage's dialog, or
 * log out after a confirmation dialog.
 */
package com.sylera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.asha.nightowllib.NightOwl;
import com.leaking.slideswitch.SlideSwitch;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.sylera.global.CustomerInfo;
import com.sylera.method.AccountSave;
import com.sylera.method.BaseActivity;
import com.sylera.method.GradeEncourage;
import com.sylera.method.UpData;
import com.sylera.utils.CommonUtils;
import com.sylera.utils.Notification;
import com.xuea.categoryId_1.R;

import java.io.File;

public class SettingsActivity extends BaseActivity {

    @InjectView(R.id.settings_city)
    LinearLayout settingsCity;

    @InjectView(R.id.settings_dayNightToggle)
    SlideSwitch dayNightToggle;

    @InjectView(R.id.settings_save)
    SlideSwitch saveToggle;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.settings_layout);
        // Binds the @InjectView fields and @OnClick methods to the layout just set, so it must
        // follow setContentView.
        ButterKnife.inject(this);
    }

    @Override
    protected void loadData() {
        initView();
    }

    private void initView() {
        // The city row is hidden unless city selection is enabled, so city() is reachable only
        // when it applies.
        if (!CommonUtils.isCitySelection()) {
            settingsCity.setVisibility(View.GONE);
        }
        if (CommonUtils.isNightMode()) {
            dayNightToggle.setState(true);
        }
        // Night is stored as mode 1 and day as 0 in CustomerInfo. Each change calls
        // NightOwl.owlNewDress on this activity straight away.
        dayNightToggle.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                CustomerInfo.setMode(1);
                NightOwl.owlNewDress(SettingsActivity.this);
            }

            @Override
            public void close() {
                CustomerInfo.setMode(0);
                NightOwl.owlNewDress(SettingsActivity.this);
            }
        });

        // The null check stops equals from running on a missing value. Any value other than "1",
        // including the "-1" written by close(), leaves the switch untouched.
        if (CommonUtils.getStorage(this, "TestPaperSave") != null && CommonUtils.getStorage(this, "TestPaperSave").equals("1"))
            saveToggle.setState(true);
        saveToggle.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                CommonUtils.setStorage(SettingsActivity.this, "TestPaperSave", "1");
            }

            @Override
            public void close() {
                CommonUtils.setStorage(SettingsActivity.this, "TestPaperSave", "-1");
            }
        });
    }

    private void intent(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * Returns the external storage root path only when the state is MEDIA_MOUNTED, otherwise null,
     * which cache() treats as no card present.
     */
    private String getSDCardDir() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return null;
        }
    }

    @OnClick(R.id.settings_info)
    public void info() {
        intent(UserInfosActivity.class);
    }

    @OnClick(R.id.settings_password)
    public void password() {
        intent(UserAlterActivity.class);
    }

    @OnClick(R.id.settings_city)
    public void city() {
        intent(CityActivity.class);
    }

    @OnClick(R.id.settings_cache)
    public void cache() {
        if (getSDCardDir() != null) {
            File f = new File(getSDCardDir() + "/QMEducation/");
            if (f.exists()) {
                // 目录非空时 delete() 不会删除：先删去其中的文件（下载的安装包）
                File[] files = f.listFiles();
                // listFiles returns null on an I/O error or a non-directory, so the loop condition
                // checks for it. Only direct children are deleted.
                for (int i = 0; files != null && i < files.length; i++) {
                    files[i].delete();
                }
                f.delete();
                Toast.makeText(this, "缓存清理完成！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "还没有缓存哟！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请检查你的SdDcard！", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.settings_grade)
    public void grade() {
        GradeEncourage.GradeDialog(this);
    }

    @OnClick(R.id.settings_feedback)
    public void feedback() {
        intent(FeedbackActivity.class);
    }

    @OnClick(R.id.settings_update)
    public void update() {
        // The static show flag is set on UpData before initDatas runs on the new instance.
        UpData upData = new UpData(SettingsActivity.this);
        UpData.setShow(true);
        upData.initDatas();
    }

    @OnClick(R.id.settings_about)
    public void about() {
        intent(AboutUsActivity.class);
    }

    @OnClick(R.id.settings_exit)
    public void exit() {
        new Notification(this)
                .setIcon(MaterialDesignIconic.Icon.gmi_power)
                .setTitle("Warm Prompt!")
                .setDescription("亲,确定要退出登录吗？")
                .setPositive("确定", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        // Logging out clears both stored login records, WXInfo and info, before
                        // returning to WelcomeActivity.
                        AccountSave.removeProperties(SettingsActivity.this, "WXInfo");
                        AccountSave.removeProperties(SettingsActivity.this, "info");
                        startActivity(new Intent(SettingsActivity.this, WelcomeActivity.class));
                        // CompositeActivity.instance must be non-null here. Both it and this
                        // screen are finished, so back doesn't return to them.
                        CompositeActivity.instance.finish();
                        finish();
                    }
                })
                .setNegative("取消", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .showDialog();
    }

    @OnClick(R.id.settings_back)
    public void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, and binds whatever content view has been set by then.
        ButterKnife.inject(this);
    }
}
