/*
 * Shows and edits the email, mobile and QQ bound to a customer's account. On load,
 * UserMainGetCustomerBaseInfoTask fetches the stored values into the static tempEmail, tempMobile
 * and tempQQ. An empty email or mobile gets an EditText added to its row, and a filled one is
 * shown as text; a QQ box prefilled with the stored value is always added. Once those boxes exist,
 * submit runs UserMainBindCustomerInfoTask, which builds its payload with customerInfoData and
 * maps the server code into a Message for a Handler created at submit time. A successful bind
 * fetches the info again to rebuild the rows, and onSkinChange picks the day or night background
 * used for the generated boxes.
 */
package com.sylera.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.asha.nightowllib.observer.IOwlObserver;
import com.sylera.data.ReturnData;
import com.sylera.data.UserMainData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc  : 注册信息修改类
 * </pre>
 */

public class UserInfosActivity extends BaseActivity implements IOwlObserver {

    /**
     * These boxes are created in code by the fetch task, not found in the layout; et_email and
     * et_mobile exist only when the matching stored value was empty.
     */
    private EditText et_mobile, et_email, et_qq;

    private TextView tv_email, tv_mobile;

    /**
     * Row containers that the fetch task looks up again each time it adds a box.
     */
    private LinearLayout layout_mobile, layout_email, layout_qq;

    private Button infos_submit;

    private ImageButton ib_back;

    private long totalTime = 0;

    /**
     * Static, so the last fetched values are shared by every instance of this activity and kept
     * after it finishes; an empty string selects the editable box instead of the display text.
     */
    private static String tempMobile = "", tempEmail = "", tempQQ = "";

    /**
     * Created on each valid submit; the bind task's onPostExecute posts to the Handler current at
     * that time.
     */
    private Handler handler;

    private Message message;

    private String mobile;

    private ProgressDialogLoader loader;

    /**
     * Drawable id for the generated boxes, set by onSkinChange; it is 0 until that call, and
     * setBackgroundResource(0) leaves a box with no background.
     */
    private int edTextResources;// 输入框的背景

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.user_center_layout_infos);
    }

    @Override
    protected void loadData() {
        // Views must be found before initDatas uses them and before the fetch task reads tv_email
        // and tv_mobile.
        initViews();
        initDatas();
    }

    private void initViews() {
        tv_email = (TextView) findViewById(R.id.textview_personal_infos_email);
        tv_mobile = (TextView) findViewById(R.id.textview_personal_infos_mobile);
        infos_submit = (Button) findViewById(R.id.button_personal_infos_submit);
        ib_back = (ImageButton) findViewById(R.id.imageButton_personal_infos_back);
        loader = new ProgressDialogLoader(this);

    }

    private void initDatas() {

        // The first fetch starts right away; it never touches handler, so it needs none of the
        // submit-time setup.
        new UserMainGetCustomerBaseInfoTask().execute();

        ib_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        infos_submit.setOnClickListener(new View.OnClickListener() {// 验证手机的合法性为11位

            @Override
            public void onClick(View v) {
                // et_qq is assigned only after a successful fetch, so this check also ensures the
                // boxes that customerInfoData reads are present.
                if (et_qq == null) {// 资料还未获取到，没有输入框
                    return;
                }
                // The 11-character rule applies only when no mobile is bound, which is also the
                // only case where et_mobile exists; for example " 13800 " trims to 5 characters
                // and is rejected.
                if (tempMobile.equals("") && et_mobile.getText().toString().trim().length() != 11) {
                    Toast.makeText(UserInfosActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    loader.showProgressDialog();
                    new UserMainBindCustomerInfoTask().execute();
                    // The Handler is set in this main-thread callback before the task's
                    // onPostExecute can run on the main thread, so the task always finds it
                    // assigned.
                    handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case 200:
                                    // Fetching again rebuilds the rows, so newly bound values
                                    // switch from input boxes to display text.
                                    new UserMainGetCustomerBaseInfoTask().execute();
                                    Toast.makeText(UserInfosActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                    break;
                                case 201:
                                    Toast.makeText(UserInfosActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
                                            .show();
                                    break;
                                case -1:
                                    Toast.makeText(UserInfosActivity.this, "手机号已存在", Toast.LENGTH_SHORT).show();
                                    break;
                                case -5:
                                    Toast.makeText(UserInfosActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
                                            .show();
                                    break;
                                case -11:
                                    Toast.makeText(UserInfosActivity.this, "邮箱已存在", Toast.LENGTH_SHORT).show();
                                    break;
                                case 500:
                                    Toast.makeText(UserInfosActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
                                            .show();
                                    break;
                                case -10:
                                    Toast.makeText(UserInfosActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
                                            .show();
                                    break;
                                case 400:
                                    Toast.makeText(UserInfosActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }

                    };
                }
            }
        });
    }

    /** Map集合存入需要上传的参数值 */
    private Map<String, Object> customerInfoData() {
        Map<String, Object> data = new HashMap<>();
        data.put("customerId", CustomerInfo.getCustomerId());
        // A bound value is sent unchanged; only an unbound one comes from its box, trimmed.
        if(tempEmail.equals("")){
            data.put("email", et_email.getText().toString().trim());
        }else {
            data.put("email",tempEmail);
        }
        if(tempMobile.equals("")){
            data.put("mobile", et_mobile.getText().toString().trim());
        }else {
            data.put("mobile", tempMobile);
        }
        // tempQQ is overwritten with the box's raw text, so both branches send that text: an empty
        // box sends "" and " 123" is sent untrimmed; the static value changes even if the bind
        // fails.
        tempQQ = et_qq.getText().toString();
        if (tempQQ.equals("")) {
            data.put("qq", et_qq.getText().toString().trim());
        } else {
            data.put("qq", tempQQ);
        }
        return data;
    }

    /**
     * Fetches the customer's base info by parsing the reply envelope, then parsing its data field
     * into UserMainData; a null response gives a null result.
     */
    private class UserMainGetCustomerBaseInfoTask extends AsyncTask<String, Void, UserMainData> {

        @Override
        protected UserMainData doInBackground(String... params) {
            Map<String, Object> data = new HashMap<>();
            data.put("customerId", CustomerInfo.getCustomerId());
            String result = RequestUrl.sendData(GlobalProperty.getCustomerBaseInfo, data, UserInfosActivity.this);
            UserMainData userMainData = null;
            if (result != null) {
                ReturnData returnData = ParseJsonUtils.parseJson(result);
                String resultData = returnData.getData();
                userMainData = FlagRecognitionJsonDataUtils.parseJson(resultData, UserMainData.class);
            }
            return userMainData;
        }

        @Override
        protected void onPostExecute(UserMainData result) {
            super.onPostExecute(result);
            if (result != null) {
                // 重新获取资料时先移除上次加入的输入框
                ((LinearLayout) findViewById(R.id.layout_personal_infos_email)).removeView(et_email);
                ((LinearLayout) findViewById(R.id.layout_personal_infos_mobile)).removeView(et_mobile);
                ((LinearLayout) findViewById(R.id.layout_personal_infos_qq)).removeView(et_qq);
                // The new values replace the static copies before the rows are rebuilt, so
                // customerInfoData and the submit check see the latest state.
                tempMobile = result.getMobile();
                tempEmail = result.getEmail();
                tempQQ = result.getQq();
                if (tempEmail.equals("")) {
                    layout_email = (LinearLayout) findViewById(R.id.layout_personal_infos_email);
                    et_email = new EditText(UserInfosActivity.this);
                    // The box is sized from the row's width and the label's height at this moment;
                    // before the first layout pass both are 0.
                    et_email.setWidth(layout_email.getWidth());
                    et_email.setHeight(tv_email.getHeight());
                    et_email.setHint("请输入您的邮箱");
                    et_email.setBackgroundResource(edTextResources);
                    et_email.setTextSize(14);
                    et_email.setTextColor(getResources().getColor(R.color.blue));
                    et_email.setSingleLine(true);
                    et_email.setHintTextColor(getResources().getColor(R.color.gray2));
                    layout_email.addView(et_email);
                } else {
                    tv_email.setText("注册邮箱：" + tempEmail);
                }
                if (tempMobile.equals("")) {
                    layout_mobile = (LinearLayout) findViewById(R.id.layout_personal_infos_mobile);
                    et_mobile = new EditText(UserInfosActivity.this);
                    et_mobile.setWidth(layout_mobile.getWidth());
                    // Unlike the email box, the mobile box takes its height from the row rather
                    // than from the label.
                    et_mobile.setHeight(layout_mobile.getHeight());
                    et_mobile.setHint("请输入您的手机");
                    et_mobile.setBackgroundResource(edTextResources);
                    et_mobile.setTextSize(14);
                    et_mobile.setTextColor(getResources().getColor(R.color.blue));
                    et_mobile.setSingleLine(true);
                    et_mobile.setHintTextColor(getResources().getColor(R.color.gray2));
                    // Opens a phone-number keyboard, which fits the 11-character check made on
                    // submit.
                    et_mobile.setInputType(InputType.TYPE_CLASS_PHONE);
                    layout_mobile.addView(et_mobile);
                } else {
                    tv_mobile.setText("注册手机：" + tempMobile);
                }

                // The QQ box is added on every successful fetch and prefilled with tempQQ, so a QQ
                // that is already bound can still be edited.
                layout_qq = (LinearLayout) findViewById(R.id.layout_personal_infos_qq);
                et_qq = new EditText(UserInfosActivity.this);
                et_qq.setWidth(layout_qq.getWidth());
                et_qq.setHeight(layout_qq.getHeight());
                et_qq.setHint("请输入您的QQ");
                et_qq.setBackgroundResource(edTextResources);
                et_qq.setTextSize(14);
                et_qq.setTextColor(getResources().getColor(R.color.blue));
                et_qq.setSingleLine(true);
                et_qq.setInputType(InputType.TYPE_CLASS_NUMBER);
                et_qq.setHintTextColor(getResources().getColor(R.color.gray2));
                et_qq.setText(tempQQ);
                layout_qq.addView(et_qq);

            } else {
                // A null result, meaning no response or no parsable data, is shown as a network
                // error and no rows are rebuilt.
                Toast.makeText(UserInfosActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
            // Closes the dialog that submit opened when this fetch follows a successful bind; on
            // the first load no dialog was shown.
            loader.dismissProgressDialog();
        }
    }

    private class UserMainBindCustomerInfoTask extends AsyncTask<String, Void, ReturnData> {

        @Override
        protected ReturnData doInBackground(String... params) {
            // customerInfoData runs here on the worker thread, so the box contents are read when
            // the task executes, not when submit was pressed.
            String result = RequestUrl.sendData(GlobalProperty.bindCustomerInfo, customerInfoData(),
                    UserInfosActivity.this);
            ReturnData returnData = null;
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
                // Server codes 200, 201, 202, 203 and 204 map to 200, -10, 201, 500 and -5, and
                // all but 200 carry the server message in obj. Codes 205 and 206 map to -1 and
                // -11, which carry no text and show fixed duplicate-mobile and duplicate-email
                // toasts. Any other code sends nothing.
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
                    message.what = -5;
                    message.obj = m;
                    handler.sendMessage(message);
                } else if (c == 205) {
                    message.what = -1;
                    handler.sendMessage(message);
                } else if (c == 206) {
                    message.what = -11;
                    handler.sendMessage(message);
                }
            } else {
                // With no response, code 400 shows a fixed network-error toast, since its obj is
                // left unset.
                message = new Message();
                message.what = 400;
                handler.sendMessage(message);
            }
            // The dialog closes on every path, including codes that send no message.
            loader.dismissProgressDialog();
        }
    }

    @Override
    public void onSkinChange(final int mode, Activity activity) {
        // Mode 0 selects the day border drawable and any other mode selects the night one; boxes
        // already created keep their old background until the next fetch rebuilds them.
        edTextResources = mode == 0 ? R.drawable.layout_border_cathetus : R.drawable.layout_border_cathetus_night;
    }

}
