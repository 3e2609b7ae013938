/*
 * Registers a new account from a username, a password typed twice and a consent checkbox, then
 * loads the user's subjects and opens the main screen. A click checks the fields on the UI thread,
 * fills the shared data map and starts registerRunnable on a new thread. The runnable turns the
 * server's result code into a message for registerHandler, which runs on the UI thread. On success
 * the handler stores the returned customerId and starts SubjectsDataAsyncTask. That task either
 * opens the city picker, or saves the login and opens CompositeActivity with the first subject
 * selected.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylera.data.FirstScreenJsonData;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.AccountSave;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FirstScreenJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends Activity {
    private CheckBox cb_consent;
    private Button bt_phoneNumber;
    //注册回调handler
    private Handler registerHandler;
    private static Handler loginHandler;
    //进度条
    private ProgressDialogLoader loader;
    /**
     * Request parameters shared by the click handler and the worker runnables. One map is reused
     * across submissions, so each submit overwrites the same four keys before its thread starts.
     */
    private Map<String, Object> data;
    private EditText et_userName, et_passWord_new, et_passWord_Repeat, et_phoneCode_verificationcode;
    private TextView tv_clause;
    private Intent intent;
    private Chronometer ch_time;
    private long totalTime = 0;
    /**
     * Copied from the fields on every click, the back button included. onPostExecute later reads
     * userName and passWord_new to save the login, so they hold the values from the last click.
     */
    private String userName;
    private String passWord_new;
    private String passWord_Repeat;
    private String phoneCode_verificationcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.register_layout);
        CrashApplication.addActivity(this);
        initViews();
    }

    private void initViews() {
        et_userName = (EditText) findViewById(R.id.et_register_userName);
        et_passWord_new = (EditText) findViewById(R.id.et_register_passWord_news);
        et_passWord_Repeat = (EditText) findViewById(R.id.et_register_passWord_Repeat);
        tv_clause = (TextView) findViewById(R.id.tv_register_clause);
        cb_consent = (CheckBox) findViewById(R.id.cb_register_consent);

        loader = new ProgressDialogLoader(this);
        data = new HashMap<String, Object>();


        // The terms link opens ClauseActivity on top of this screen, which stays in the back
        // stack.
        tv_clause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(RegisterActivity.this, ClauseActivity.class);
                RegisterActivity.this.startActivity(intent);
            }
        });

    }

    String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
    Pattern regex = Pattern.compile(check);

    /**
     * 注册按钮点击事件
     *
     * @param view
     */
    public void Register_click(View view) {
        userName = et_userName.getText().toString();
        passWord_new = et_passWord_new.getText().toString();
        passWord_Repeat = et_passWord_Repeat.getText().toString();
        Matcher matcher;
        // One click method serves both the back image button and the register button, told apart
        // by view id.
        switch (view.getId()) {
            case R.id.imageButton_personal_back:
                this.finish();
                break;
            case R.id.button_register:
                // Built anew on each register click on the UI thread, so handleMessage runs there.
                // It is assigned before registerRunnable starts, because the runnable sends its
                // result to it.
                registerHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Every outcome, failures included, first closes the progress dialog shown
                        // before the request.
                        loader.dismissProgressDialog();
                        // The what codes come from registerRunnable's mapping of server codes: 202
                        // becomes -5, 201 becomes -1 and 200 stays 200. No response gives 400, and
                        // any other code gives 500 with the server message in obj.
                        switch (msg.what) {
                            case -5:
                                Toast.makeText(RegisterActivity.this,
                                        "手机验证码错误", Toast.LENGTH_SHORT).show();
                                break;
                            case -1:
                                Toast.makeText(RegisterActivity.this,
                                        "用户已存在", Toast.LENGTH_SHORT).show();
                                break;
                            case 400:
                                Toast.makeText(RegisterActivity.this,
                                        "网络异常", Toast.LENGTH_SHORT).show();
                                break;
                            case 200:
                                Toast.makeText(RegisterActivity.this,
                                        "注册成功", Toast.LENGTH_SHORT).show();

                                try {
                                    // On success obj is the response's data string, read as a JSON
                                    // object holding customerId. If parsing fails, only the stack
                                    // trace is printed, and the user stays on this screen after
                                    // the success toast.
                                    JSONObject object = new JSONObject(msg.obj.toString());
                                    String customerId = object.getString("customerId");
                                    CustomerInfo.setCustomerId(customerId);

                                    // The subject lookup reads the customerId just stored, so it
                                    // must start after setCustomerId.
                                    new SubjectsDataAsyncTask().execute();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 500:
                                Toast.makeText(RegisterActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                            default:
                                break;
                        }
                    }
                };
                matcher = regex.matcher(et_userName.getText().toString());
                if (userName.matches("[0-9]{1,}")) {
                    if ((userName.length() == 11 && passWord_new.length() <= 16 && passWord_new.length() >= 6 && passWord_new.equals(passWord_Repeat) && cb_consent.isChecked()) || (matcher.matches() && passWord_new.length() <= 16 && passWord_new.length() >= 6 && passWord_new.equals(passWord_Repeat) && cb_consent.isChecked())) {
                        data.put("userName", userName);
                        data.put("passWord", passWord_new);
                        // Both submit paths send phoneCode as -1 with the categoryId held in
                        // CustomerInfo.
                        data.put("phoneCode", -1);
                        String categoryId = CustomerInfo.getCategoryId();
                        data.put("categoryId", categoryId);
                        // The dialog is shown before the thread starts and is dismissed in
                        // registerHandler whatever the result.
                        loader.showProgressDialog();
                        new Thread(registerRunnable).start();
                    } else {
                        // Only one error is shown at a time, checked in a fixed order: name,
                        // password length, mismatch, consent. For example, 12345 with a valid
                        // password gets only the phone-number message.
                        if (userName.length() != 11) {
                            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        } else if (passWord_new.length() > 16 || passWord_new.length() < 6) {
                            Toast.makeText(this, "密码长度为6-16位数", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!passWord_new.equals(passWord_Repeat)) {
                                Toast.makeText(this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
                            } else if (!cb_consent.isChecked()) {
                                Toast.makeText(this, "请先阅读使用條款并同意", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    if ((userName.length() <= 16 && userName.length() >= 6 && passWord_new.length() <= 16 && passWord_new.length() >= 6 && passWord_new.equals(passWord_Repeat) && cb_consent.isChecked()) || (matcher.matches() && passWord_new.length() <= 16 && passWord_new.length() >= 6 && passWord_new.equals(passWord_Repeat) && cb_consent.isChecked())) {
                        data.put("userName", userName);
                        data.put("passWord", passWord_new);
                        data.put("phoneCode", -1);
                        String categoryId = CustomerInfo.getCategoryId();
                        data.put("categoryId", categoryId);
                        loader.showProgressDialog();
                        new Thread(registerRunnable).start();
                    } else {
                        // Mirrors the phone branch, with the 6-16 name length check first.
                        if (userName.length() > 16 || userName.length() < 6) {
                            Toast.makeText(this, "邮箱长度为6-16位数", Toast.LENGTH_SHORT).show();
                        } else if (passWord_new.length() > 16 || passWord_new.length() < 6) {
                            Toast.makeText(this, "密码长度为6-16位数", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!passWord_new.equals(passWord_Repeat)) {
                                Toast.makeText(this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
                            } else if (!cb_consent.isChecked()) {
                                Toast.makeText(this, "请先阅读使用條款并同意", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;

        }
    }


    /**
     * Sends data to the phoneNumber endpoint. Code 200 maps to what 200 and 201 maps to -1, both
     * carrying the server message, and a null response maps to 400; other codes post nothing. It
     * posts to registerHandler, which a register click must have created first.
     */
    Runnable phoneNumberRunnable = new Runnable() {
        @Override
        public void run() {
            String result = RequestUrl.sendData(GlobalProperty.phoneNumber, data, RegisterActivity.this);
            if (result != null) {
                ReturnData returnData = ParseJsonUtils.parseJson(result);
                int c = returnData.getC();
                String m = returnData.getM();
                Message message = null;
                if (c == 200) {
                    message = new Message();
                    message.what = 200;
                    message.obj = m;
                    registerHandler.sendMessage(message);
                } else if (c == 201) {
                    message = new Message();
                    message.what = -1;
                    message.obj = m;
                    registerHandler.sendMessage(message);
                }
            } else {
                Message message = new Message();
                message.what = 400;
                registerHandler.sendMessage(message);
            }
        }
    };

    Runnable registerRunnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            // The blocking network call runs on this worker thread. A null result counts as a
            // network failure (what 400).
            String result = RequestUrl.sendData(GlobalProperty.register, data, RegisterActivity.this);
            if (result != null) {
                ReturnData returnData = ParseJsonUtils.parseJson(result);
                int c = returnData.getC();
                String m = returnData.getM();
                // Only code 200 passes the data payload on. Codes 201 and 202 send bare codes, and
                // any other code forwards the server message m for a toast.
                if (c == 200) {
                    message.what = 200;
                    message.obj = returnData.getData();
                    registerHandler.sendMessage(message);
                } else if (c == 201) {
                    message.what = -1;
                    registerHandler.sendMessage(message);
                } else if (c == 202) {
                    message.what = -5;
                    registerHandler.sendMessage(message);
                } else {
                    message.what = 500;
                    message.obj = m;
                    registerHandler.sendMessage(message);
                }

            } else {
                message.what = 400;
                registerHandler.sendMessage(message);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both close the screen. Returning false for every key reports it as
        // unhandled, and super.onKeyDown is never called.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            this.finish();
        }
        return false;
    }

    /**
     * Fetches the subject list for the new customer off the UI thread, then in onPostExecute moves
     * on to the main screen.
     */
    public class SubjectsDataAsyncTask extends AsyncTask<Object, Object, List<FirstScreenJsonData>> {

        @Override
        protected List<FirstScreenJsonData> doInBackground(Object[] params) {
            String customerId = CustomerInfo.getCustomerId();
            String categoryId = CustomerInfo.getCategoryId();
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("customerId", CustomerInfo.getCustomerId());
            data.put("categoryId", CustomerInfo.getCategoryId());
            // With no customer or category id no request is made. Null then reaches onPostExecute,
            // which shows the network error toast.
            if (customerId == null || categoryId == null) {
                return null;
            } else {
                String result = RequestUrl.sendData(GlobalProperty.allSubjectInformation, data, RegisterActivity.this);
                if (result != null) {
                    ReturnData returnData = ParseJsonUtils.parseJson(result);
                    String resultData = returnData.getData();
                    int c = returnData.getC();
                    // Code 205 opens CityActivity and finishes this activity directly from the
                    // background thread, then returns null. Any other code has its data parsed as
                    // the subject list.
                    if (c != 205) {
                        return FirstScreenJsonDataUtils.parseJson(resultData);
                    } else {
                        Intent intent = new Intent(RegisterActivity.this, CityActivity.class);
                        startActivity(intent);
                        finish();
                        return null;
                    }
                } else {
                    return null;
                }
            }
        }

        @Override
        protected void onPostExecute(List<FirstScreenJsonData> firstScreenJsonDatas) {
            super.onPostExecute(firstScreenJsonDatas);
            // A null or empty list is handled the same way as a failed request.
            if (firstScreenJsonDatas != null && firstScreenJsonDatas.size() > 0) {
                // The first subject in the list becomes the current one.
                CustomerInfo.setSubjectId(firstScreenJsonDatas.get(0).getSubjectId());
                CustomerInfo.setSubjectName(firstScreenJsonDatas.get(0).getSubjectName());
                AccountSave.saveLoginInfo(RegisterActivity.this, userName, passWord_new);
                Intent intent = new Intent(RegisterActivity.this, CompositeActivity.class);
                intent.putExtra("onTabSelected", 0);

                // These static flags are set before startActivity, so they are in place when
                // CompositeActivity is created: section on; topic, scroll and pay off.
                CompositeActivity.setSection(true);
                CompositeActivity.setTopic(false);
                CompositeActivity.setScroll(false);
                CompositeActivity.setPay(false);

                startActivity(intent);
                finish();
            } else if (!isFinishing()) {// 需要选择城市时已打开城市界面
                Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
