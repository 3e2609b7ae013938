/*
 * Lets a signed-in customer change their password. The submit listener checks the network, checks
 * that the new password is 6 to 16 characters long and matches the repeat box, then shows a
 * progress dialog, starts UserMainChangeCustomerPswTask and installs a Handler. The task posts the
 * customer id with the trimmed old and new passwords and parses the reply into ReturnData. Back on
 * the main thread it turns the reply code into a Message for that Handler and closes the dialog.
 * On success the saved login keeps the user name with an empty password, WelcomeActivity is
 * started, and any open CompositeActivity or GradeActivity is finished.
 */
package com.sylera.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.AccountSave;
import com.sylera.method.BaseActivity;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * <pre>
 *     desc  : 注册密码修改类
 * </pre>
 */

public class UserAlterActivity extends BaseActivity {

    /**
     * et_original is read only by the background task, et_repeat only by the match check, and
     * et_news by both the submit checks and the task.
     */
    private EditText et_original, et_repeat, et_news;

    private Button alter_submit;

    private ImageButton ib_back;

    private Intent intent;

    /**
     * A new Handler is created on every submit that passes validation; onPostExecute posts to
     * whichever Handler the field holds when it runs.
     */
    private Handler handler;

    /**
     * Shared slot that onPostExecute fills with the handler code mapped from the server reply.
     */
    private Message message;

    private ProgressDialogLoader loader;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.user_center_layout_alter);
    }

    @Override
    protected void loadData() {
        // Views must be looked up before initDatas attaches listeners to them, so initViews has to
        // run first.
        initViews();
        initDatas();
    }

    private void initViews() {
        et_original = (EditText) findViewById(R.id.editText_UserMain_passWord_original);
        et_news = (EditText) findViewById(R.id.et_register_passWord_news);
        et_repeat = (EditText) findViewById(R.id.et_register_passWord_Repeat);
        ib_back = (ImageButton) findViewById(R.id.imageButton_personal_alter_back);
        alter_submit = (Button) findViewById(R.id.button_personal_alter_submit);
        loader = new ProgressDialogLoader(this);
    }

    private void initDatas() {

        ib_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        alter_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so nothing is validated or sent while offline.
                if (!NetworkInfoUtils.checkNetState(getApplicationContext())) {
                    Toast.makeText(UserAlterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                } else if (et_news.getText().length() >= 6 && et_news.getText().length() <= 16) {
                    if (et_news.getText().toString().trim().equals(et_repeat.getText().toString().trim())) {
                        loader.showProgressDialog();
                        // The handler is assigned later in this same main-thread callback, and
                        // onPostExecute also runs on the main thread, after this callback has
                        // returned, so handler is already set when the task posts to it.
                        new UserMainChangeCustomerPswTask().execute();
                        handler = new Handler() {

                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                switch (msg.what) {
                                    case 200:
                                        Toast.makeText(UserAlterActivity.this, "修改成功", Toast.LENGTH_SHORT)
                                                .show();
                                        // On success the saved "info" properties supply the user
                                        // name, which is saved again with an empty password and
                                        // passed along with it to WelcomeActivity.
                                        Properties pro = AccountSave.getLoginInfo(UserAlterActivity.this,
                                                "info");
                                        if (pro != null) {
                                            CustomerInfo.setLoginMode(true);
                                            String userName = pro.getProperty("userName");
                                            String passWord = "";
                                            intent = new Intent();
                                            intent.putExtra("userName", userName);
                                            intent.putExtra("passWord", passWord);
                                            AccountSave.saveLoginInfo(UserAlterActivity.this, userName, passWord);
                                            intent.setClass(UserAlterActivity.this, WelcomeActivity.class);
                                            startActivity(intent);
                                            finish();
                                            // Other screens that are still open are finished, and
                                            // their instance flags are cleared.
                                            if (CompositeActivity.isInstance()) {
                                                CompositeActivity.instance.finish();
                                                CompositeActivity.setInstance(false);
                                            }
                                            if (GradeActivity.isInstance()) {
                                                GradeActivity.instance.finish();
                                                GradeActivity.setInstance(false);
                                            }
                                        } else {
                                            // When no login info is saved, WelcomeActivity is
                                            // opened but finish() is not called, so this screen
                                            // stays on the back stack.
                                            intent = new Intent(UserAlterActivity.this, WelcomeActivity.class);
                                            startActivity(intent);
                                        }
                                        break;
                                    // Codes 201, 500, -10 and -12 show the server's message text
                                    // carried in msg.obj; code 400 carries no text and shows a
                                    // fixed network-error toast.
                                    case 201:
                                        Toast.makeText(UserAlterActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
                                                .show();
                                        break;
                                    case 400:
                                        Toast.makeText(UserAlterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 500:
                                        Toast.makeText(UserAlterActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
                                                .show();
                                        break;
                                    case -10:
                                        Toast.makeText(UserAlterActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
                                                .show();
                                        break;
                                    case -12:
                                        Toast.makeText(UserAlterActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
                                                .show();
                                        break;
                                }
                            }
                        };
                    } else {
                        Toast.makeText(UserAlterActivity.this, "两次输入的密码不同",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(UserAlterActivity.this, "密码长度为6-16位数", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

    }

    /**
     * Sends the change-password request off the main thread, then maps the reply onto the handler
     * codes used in initDatas.
     */
    public class UserMainChangeCustomerPswTask extends AsyncTask<String, Void, ReturnData> {

        @Override
        protected ReturnData doInBackground(String... params) {
            // The payload holds customerId plus the trimmed new and old passwords under the keys
            // the server reads.
            Map<String, Object> data = new HashMap<>();
            data.put("customerId", CustomerInfo.getCustomerId());
            data.put("newpsw", et_news.getText().toString().trim());
            data.put("oldpsw", et_original.getText().toString().trim());
            String result = RequestUrl.sendData(GlobalProperty.changeCustomerPsw, data, UserAlterActivity.this);
            ReturnData returnData = null;
            // If no response comes back, returnData stays null, and onPostExecute reports that as
            // code 400.
            if (result != null) {
                returnData = ParseJsonUtils.parseJson(result);
            }
            return returnData;
        }

        @Override
        protected void onPostExecute(ReturnData result) {
            super.onPostExecute(result);
            if (result != null) {
                int c = result.getC();
                String m = result.getM();
                message = new Message();
                // Server codes map to handler codes as follows: 200 to 200, 201 to -10, 202 to
                // 201, 203 to 500 and 204 to -12. For any other code no message is sent, so the
                // user sees only the dialog closing.
                if (c == 200) {
                    message.what = 200;
                    handler.sendMessage(message);
                } else if (c == 201) {
                    message.what = -10;
                    message.obj = m;
                    handler.sendMessage(message);
                } else if (c == 202) {
                    message.what = 201;
                    message.obj = m;
                    handler.sendMessage(message);
                } else if (c == 203) {
                    message.what = 500;
                    message.obj = m;
                    handler.sendMessage(message);
                } else if (c == 204) {
                    message.what = -12;
                    message.obj = m;
                    handler.sendMessage(message);
                }
            } else {
                message = new Message();
                message.what = 400;
                message.obj = null;
                handler.sendMessage(message);
            }
            // The dialog is dismissed on every path, including codes that send no message.
            loader.dismissProgressDialog();
        }
    }

}
