/*
 * Drives a two-step password reset: first a verification-code request for an 11-digit phone
 * number, then a new password sent with that code. Each click validates input on the main thread,
 * stores the request parameters in the shared data map, builds a fresh Handler and starts a worker
 * thread. The worker turns the server status into a message code, which the handler maps to a
 * toast or, on success, to navigation. A successful code request locks the button behind a 60-tick
 * Chronometer countdown, which unlocks it again.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.sylera.data.ReturnData;
import com.sylera.global.GlobalProperty;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;

import java.util.HashMap;
import java.util.Map;

/**
 * #找回密码页面#
 */
public class FindActivity extends Activity {
    @InjectView(R.id.textView_forget_title)
    TextView textViewForgetTitle;
    @InjectView(R.id.et_userName)
    MaterialEditText etUserName;
    @InjectView(R.id.et_verificationCode)
    MaterialEditText etVerificationCode;
    @InjectView(R.id.ch_time)
    Chronometer chTime;
    @InjectView(R.id.find_passWord_news)
    MaterialEditText etPassWordNews;
    @InjectView(R.id.find_passWord_Repeat)
    MaterialEditText etPassWordRepeat;
    @InjectView(R.id.verificationCode)
    Button verificationCode;
    /**
     * Parameter map for the request in flight; each Runnable reads this field when it runs rather
     * than a copy taken at click time.
     */
    private Map<String, Object> data;
    private String passWord_new;
    private String passWord_Repeat;
    private String phoneCode_verificationcode;
    private String userName;
    /**
     * Seconds left before the code button unlocks; set by initTimerSubtract and lowered once per
     * Chronometer tick.
     */
    private long totalTime = 0; // 计时器总时间
    /**
     * Each is created inside its click method before the worker thread starts, because the
     * Runnables post to these fields and would find them unset on a first request otherwise.
     */
    private Handler codeHandler, modifyHandler;
    /**
     * Shown before each worker thread starts and dismissed at the top of each handler, whatever
     * the result code.
     */
    private ProgressDialogLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_layout);
        ButterKnife.inject(this);
        CrashApplication.addActivity(this);// 加入队列统一关闭
        initViews();

    }

    private void initViews() {
        loader = new ProgressDialogLoader(this);
        // Caps the phone number at 11 characters by removing the character just typed once the
        // text grows past that.
        etUserName.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;//变化后的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the latest text so afterTextChanged can check its length.
                temp = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = etUserName.getSelectionStart();
                editEnd = etUserName.getSelectionEnd();
                // Example: typing a twelfth digit at the end leaves the cursor at 12, so
                // delete(11, 12) removes that digit and the cursor is put back at 11.
                if (temp.length() > 11) {
                    Toast.makeText(FindActivity.this, "手机号输入不能超过11位", Toast.LENGTH_SHORT).show();
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart - 1;
                    // Setting the text fires this watcher once more; the text is now 11 long, so
                    // the check fails and the recursion ends.
                    etUserName.setText(s);
                    etUserName.setSelection(tempSelection);
                }
            }
        });
        data = new HashMap<String, Object>();

    }

    /**
     * 获取验证码
     */
    @OnClick(R.id.verificationCode)
    public void verificationCode() {
        userName = etUserName.getText().toString();
        data = new HashMap<String, Object>();// 每个请求用自己的参数表
        data.put("phoneNumber", userName);
        // Only an entry of exactly 11 characters is sent, with no digit check here; any other
        // length just shows a toast.
        if (userName.length() == 11) {
            // Codes come from phoneNumberRunnable: 200 means sent, 1 maps server code 201, 203
            // covers any other server code, and 400 means no response text came back; for 1 and
            // 203 the toast shows the server's message.
            codeHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    loader.dismissProgressDialog();
                    switch (msg.what) {
                        case -5:
                            Toast.makeText(FindActivity.this, "手机验证码不正确", Toast.LENGTH_SHORT).show();
                            break;
                        case 200:
                            Toast.makeText(FindActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                            // The button stays unclickable until the tick listener turns it back
                            // on at the end of the countdown.
                            verificationCode.setClickable(false);
                            // The listener is attached in the same main-thread call, so it is in
                            // place before the first tick is delivered.
                            chTime.start();
                            initTimerSubtract(60); //开启倒计时
                            break;
                        case 500:
                            Toast.makeText(FindActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            break;
                        case 400:
                            Toast.makeText(FindActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            Toast.makeText(FindActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                            break;
                        case 203:
                            Toast.makeText(FindActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            };
            loader.showProgressDialog();
            // The network call runs off the main thread; results come back through codeHandler,
            // which was created on the main thread, so toasts and views are touched there.
            new Thread(phoneNumberRunnable).start();
        } else if (userName.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 请求服务器向手机号码发送验证码
     */
    Runnable phoneNumberRunnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            // Blocks until the server answers; a null result is reported as a network failure
            // (400).
            String result = RequestUrl.sendData(GlobalProperty.phoneNumberUpdate, data, FindActivity.this);
            if (result != null) {
                ReturnData returnData = ParseJsonUtils.parseJson(result);
                // c is the server status and m its message; only 200 and 201 are told apart here,
                // and every other status becomes 203.
                int c = returnData.getC();
                final String m = returnData.getM();
                if (c == 200) {
                    message.what = 200;
                    message.obj = m;
                    codeHandler.sendMessage(message);
                } else if (c == 201) {
                    message.what = 1;
                    message.obj = m;
                    codeHandler.sendMessage(message);
                } else {
                    message.what = 203;
                    message.obj = m;
                    codeHandler.sendMessage(message);
                }
            } else {
                message.what = 400;
                codeHandler.sendMessage(message);
            }
        }
    };

    /**
     * 修改密码
     */
    @OnClick(R.id.find_modification)
    public void modification() {

        userName = etUserName.getText().toString();
        passWord_new = etPassWordNews.getText().toString();
        passWord_Repeat = etPassWordRepeat.getText().toString();
        phoneCode_verificationcode = etVerificationCode.getText().toString();

        // Codes from modifyRunnable: 200 success, 400 no response, 1 for server code 203, -5 for
        // server code 202, 203 for server code 201 and 500 for any other status; the last two both
        // show the server's message.
        modifyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                loader.dismissProgressDialog();
                Intent in;
                switch (msg.what) {
                    case 200:
                        Toast.makeText(FindActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        in = new Intent(FindActivity.this, WelcomeActivity.class);
                        startActivity(in);
                        finish();
                        break;
                    case 400:
                        Toast.makeText(FindActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:  // 用户不存在
                        Toast.makeText(FindActivity.this, "用户不存在", Toast.LENGTH_SHORT).show();
                        break;
                    case -5://手机验证码不正确
                        Toast.makeText(FindActivity.this, "手机验证码错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 203:
                    case 500://服务端错误
                        Toast.makeText(FindActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        };

        // All five conditions must hold to send; otherwise the else-if chain shows only the first
        // failing rule, in this order: phone, empty code, code length, password length, mismatch.
        // Example: an 11-character phone, code "12" and password "abc123" twice fail only the
        // code-length rule.
        if (userName.length() == 11 && passWord_new.length() <= 16 && passWord_new.length() >= 6
                && phoneCode_verificationcode.length() == 4
                && passWord_new.equals(passWord_Repeat)) {
            // A new map, so this request carries userName, passWord and phoneCode only, without
            // the phoneNumber key from an earlier code request.
            data = new HashMap<String, Object>();
            data.put("userName", userName);
            data.put("passWord", passWord_new);
            data.put("phoneCode", phoneCode_verificationcode);
            loader.showProgressDialog();
            new Thread(modifyRunnable).start();
        } else if (userName.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (phoneCode_verificationcode.length() == 0) {
            Toast.makeText(this, "请输入手机验证码", Toast.LENGTH_SHORT).show();
        } else if (phoneCode_verificationcode.length() != 4) {
            Toast.makeText(this, "验证码长度不符合", Toast.LENGTH_SHORT).show();
        } else if (passWord_new.length() > 16 || passWord_new.length() < 6) {
            Toast.makeText(this, "密码长度为6-16位数", Toast.LENGTH_SHORT).show();
        } else if (!passWord_new.equals(passWord_Repeat)) {
            Toast.makeText(this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交新密码
     */
    Runnable modifyRunnable = new Runnable() {

        @Override
        public void run() {
            Message message = new Message();
            // Null handling matches phoneNumberRunnable; server codes 201 to 203 are remapped so
            // the handler shows fixed text for 202 and 203 and the server text for 201.
            String result = RequestUrl.sendData(GlobalProperty.forgetPwd, data, FindActivity.this);
            if (result != null) {
                ReturnData returnData = ParseJsonUtils.parseJson(result);
                int c = returnData.getC();
                final String m = returnData.getM();
                if (c == 200) {
                    message.what = 200;
                    modifyHandler.sendMessage(message);
                } else if (c == 201) {
                    message.what = 203;
                    message.obj = m;
                    modifyHandler.sendMessage(message);
                } else if (c == 202) {
                    message.what = -5;
                    modifyHandler.sendMessage(message);
                } else if (c == 203) {
                    message.what = 1;
                    message.obj = m;
                    modifyHandler.sendMessage(message);
                } else {
                    message.what = 500;
                    message.obj = m;
                    modifyHandler.sendMessage(message);
                }

            } else {
                message.what = 400;
                modifyHandler.sendMessage(message);
            }
        }
    };


    /**
     * 返回
     */
    @OnClick(R.id.find_back)
    public void back() {
        finish();

    }

    //计时器
    public void initTimerSubtract(long total) {
        // Arms the countdown: the listener lowers totalTime by one per tick and, at zero, stops
        // the Chronometer and restores the button label and clickability.
        this.totalTime = total;
        chTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer chronometer) {

                // Example with total 60: sixty ticks bring totalTime from 60 to 0, labelling 59
                // down to 0; the next tick sees 0, stops and re-enables the button.
                if (totalTime <= 0) {
                    chTime.stop();
                    verificationCode.setText("获取验证码");
                    verificationCode.setClickable(true);
                } else {
                    totalTime--;
                    refreshTimeLeft();

                }

            }

        });


    }

    private void refreshTimeLeft() {

        // Example: with totalTime 45 the button reads "45秒后" with "重新获取" on a second line.
        verificationCode.setText(totalTime + "秒后\n重新获取");

    }

    //返回键和Home键关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Finishes on Back or Home; returning false leaves the event marked unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {

            finish();
        }
        return false;
    }

}
