/*
 * Shows an order summary read from Intent extras, lets the user pick Alipay or WeChat, asks the
 * server to create an order and hands the returned pay string to the chosen payment SDK. PayIntent
 * builds the Intent, initAssignment fills the views and starts with Alipay selected, and the row
 * handlers keep mPayType in step with the two check boxes. pay shows a progress dialog and runs
 * PaymentOrderTask, whose onPostExecute calls alipayPay or wechatPay with mPayInfo. The Alipay
 * result comes back on a worker thread, is posted to mPayHandler, and on success
 * AlipayPaySuccessTask reports it to the server, sets a reload flag and the static isPayInfo flag.
 * The WeChat path parses the pay string into public static fields, sends a PayReq and closes the
 * activity.
 */
package com.sylera.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sylera.data.ProductOrderData;
import com.sylera.data.ReturnData;
import com.sylera.fragment.QuestionBankPay;
import com.sylera.fragment.QuestionBankSection;
import com.sylera.fragment.QuestionBankTopic;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.PayResult;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.method.SmoothCheckBox;
import com.sylera.utils.CommonUtils;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付信息界面
 */
public class PayInfoActivity extends BaseActivity {

    /**
     * Values of Message.what for mPayHandler: SDK_PAY_FLAG carries the Alipay result string,
     * SDK_CHECK_FLAG is shown as a toast.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Static, so it outlives this activity; it becomes true only after the server confirms an
     * Alipay payment, and other code reads it through isPayInfo().
     */
    private static boolean isPayInfo;
    /**
     * Static order number, set only on the WeChat path and read through getOrderNo(); it stays
     * null until a WeChat order is created.
     */
    private static String orderNo;

    /**
     * The WeChat request fields are public static and are overwritten on every wechatPay call, so
     * they can still be read after this activity has finished.
     */
    public static String appId;
    public static String partnerId;
    public static String prepayId;
    public static String packageValue;
    public static String nonceStr;
    public static String timeStamp;
    public static String sign;
    /**
     * Read from the "acctype" extra, 0 when absent; after a confirmed Alipay payment, 1, 2 and 4
     * choose which question-bank reload flag is set.
     */
    public static int mAcctype;

    @InjectView(R.id.pay_info_name)
    TextView payInfoName;
    @InjectView(R.id.pay_info_validity)
    TextView payInfoValidity;
    @InjectView(R.id.pay_info_originalMoney)
    TextView payInfoOriginalMoney;
    @InjectView(R.id.pay_info_payMoney)
    TextView payInfoPayMoney;
    @InjectView(R.id.pay_info_payMoney2)
    TextView payInfoPayMoney2;
    @InjectView(R.id.pay_info_pay)
    TextView payInfoPay;
    @InjectView(R.id.pay_info_make)
    TextView payInfoMark;
    @InjectView(R.id.pay_info_alipay_cb)
    SmoothCheckBox payInfoAlipayCb;
    @InjectView(R.id.pay_info_wechat_cb)
    SmoothCheckBox payInfoWechatCb;
    @InjectView(R.id.pay_info_validityTitle)
    TextView payInfoValidityTitle;
    @InjectView(R.id.pay_info_wechat_layout)
    RelativeLayout payInfoWechatLayout;

    /**
     * Created in pay(); mPayHandler and both tasks reuse it, so pay() must run before any of them
     * touches it.
     */
    private ProgressDialogLoader loader;
    private IWXAPI iwxapi; //微信支付创建支付应用的API接口

    /**
     * Written on the Alipay worker thread, then read by AlipayPaySuccessTask to pull out the trade
     * number.
     */
    private String mPaySuccessInfo;
    /**
     * Raw pay string from the order response, passed to PayTask as is or cut into fields for
     * WeChat.
     */
    private String mPayInfo;
    private String mName;
    private String mMark;
    private String mOriginalMoney;
    private String mPayMoney;
    private String mGoodsId;    //商品ID
    private String mGoodsType;  //商品类型
    /**
     * Holds "Alipay" or "WeiXin"; both the order request and the dispatch after it compare against
     * these exact strings.
     */
    private String mPayType;    //支付类型
    private String serviceType; //服务类型
    private String serviceTime; //服务时间

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.payinfo_activity);
        ButterKnife.inject(this);
    }

    @Override
    protected void loadData() {
        initAssignment();
    }

    /**
     * 组件赋值
     */
    private void initAssignment() {
        Intent intent = getIntent();
        mName = intent.getStringExtra("name");
        mMark = intent.getStringExtra("mark");
        mOriginalMoney = intent.getStringExtra("originalMoney");
        mPayMoney = intent.getStringExtra("payMoney");
        mGoodsId = intent.getStringExtra("goodsId");
        mGoodsType = intent.getStringExtra("goodsType");
        mAcctype = intent.getIntExtra("acctype", 0);
        serviceType = intent.getStringExtra("serviceType");
        serviceTime = intent.getStringExtra("serviceTime");

        payInfoName.setText(mName);
        payInfoMark.setText(mMark);
        // With "serviceDay" the time is a day count, so "30" shows as "30天"; any other type shows
        // serviceTime as given, as an end date.
        if (serviceType.equals("serviceDay")) {
            payInfoValidityTitle.setText("有效天数:");
            payInfoValidity.setText(serviceTime + "天");
        } else {
            payInfoValidityTitle.setText("有效期至：");
            payInfoValidity.setText(serviceTime);
        }
        payInfoOriginalMoney.setText(" ￥" + mOriginalMoney + " ");
        // Paint.setFlags replaces every paint flag, which clears anti-aliasing, so it is switched
        // back on in the next line.
        payInfoOriginalMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        payInfoOriginalMoney.getPaint().setAntiAlias(true);//抗锯齿
        payInfoPayMoney.setText("￥" + mPayMoney);
        payInfoPayMoney2.setText("￥" + mPayMoney);

        // The boxes ignore taps so that only the row handlers change them, keeping exactly one box
        // checked and mPayType matching it.
        payInfoAlipayCb.setClickable(false);
        payInfoWechatCb.setClickable(false);
        payInfoAlipayCb.setChecked(true, true);
        mPayType = "Alipay";

        // 微信
        iwxapi = WXAPIFactory.createWXAPI(this, "");
        // The WeChat row is shown only when CommonUtils.isWechat() returns true; otherwise it
        // keeps the visibility set in the layout.
        if (CommonUtils.isWechat()) // 判断是否显示微信支付
            payInfoWechatLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 支付
     */
    @OnClick(R.id.pay_info_pay)
    public void pay() {
        // A new dialog is made on each tap, and that same instance is dismissed by whichever task
        // finishes the flow.
        loader = new ProgressDialogLoader(this);
        loader.showProgressDialog();
        // The order request runs off the main thread; onPostExecute then runs back on it, where
        // views and toasts can be used.
        new PaymentOrderTask().execute();
    }

    /**
     * 支付订单
     */
    private class PaymentOrderTask extends AsyncTask<String, Void, ProductOrderData> {

        @Override
        protected ProductOrderData doInBackground(String... strings) {
            Map<String, Object> data = new HashMap<>();
            data.put("goodsId", mGoodsId);
            data.put("customerId", CustomerInfo.getCustomerId());
            data.put("goodsType", mGoodsType);
            data.put("payType", mPayType);
            data.put("createSource", "Android");
            // Extra keys are sent only for a WeChat order; the other fields are common to both
            // payment types.
            if (mPayType.equals("WeiXin")) { //微信支付 发送参数APP_ID，MCH_ID，API_KEY
                data.put("APP_ID", "");
                data.put("MCH_ID", "");
                data.put("API_KEY", "");
            }
            // A null result skips parsing, so the task returns null and onPostExecute shows the
            // network error toast.
            String result = RequestUrl.sendData(GlobalProperty.getProductOrder, data, PayInfoActivity.this);
            ProductOrderData mData = null;
            if (result != null) {
                ReturnData returnData = ParseJsonUtils.parseJson(result);
                String resultData = returnData.getData();
                // The JSON envelope is parsed first, and then its data string is turned into a
                // ProductOrderData.
                mData = FlagRecognitionJsonDataUtils.parseJson(resultData, ProductOrderData.class);
            }
            return mData;
        }

        @Override
        protected void onPostExecute(ProductOrderData result) {
            super.onPostExecute(result);
            // A response with no payInfo takes the same error toast as a failed request.
            if (result != null && result.getPayInfo() != null) {
                mPayInfo = result.getPayInfo();
                // mPayType is read again here, when the task completes; a value that matches
                // neither string starts no payment.
                if (mPayType.equals("Alipay")) alipayPay();
                if (mPayType.equals("WeiXin")) {
                    orderNo = result.getOrderNo();
                    wechatPay();
                }
            } else {
                Toast.makeText(PayInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
            // alipayPay only starts a thread and returns, so the dialog closes while PayTask runs;
            // the Alipay success path shows it again from mPayHandler.
            loader.dismissProgressDialog();
        }
    }

    /**
     * 返回
     */
    @OnClick(R.id.pay_info_back)
    public void back() {
        finish();
    }

    /**
     * 选择支付宝支付
     */
    @OnClick(R.id.pay_info_alipay_layout)
    public void selectAlipay() {
        payInfoAlipayCb.setChecked(true, true);
        payInfoWechatCb.setChecked(false, true);
        mPayType = "Alipay";
    }

    /**
     * 选择微信支付
     */
    @OnClick(R.id.pay_info_wechat_layout)
    public void selectWechat() {
        payInfoWechatCb.setChecked(true, true);
        payInfoAlipayCb.setChecked(false, true);
        mPayType = "WeiXin";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
    }

    /**
     * 调用支付宝SDK(异步方式)
     */
    public void alipayPay() {
        // PayTask.pay blocks until the user leaves the Alipay flow, so it runs on its own thread
        // and the result is posted to mPayHandler for the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayInfoActivity.this);
                mPaySuccessInfo = alipay.pay(mPayInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = mPaySuccessInfo;
                mPayHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A Handler made with no Looper uses the thread that creates the activity, which is the main
     * thread, so handleMessage can show toasts and start tasks.
     */
    private Handler mPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.resultStatus;
                    // Only status "9000" goes on to report to the server, "8000" shows a pending
                    // toast, and any other status shows a failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) { //支付成功
                        // Shows again the loader created in pay(), which AlipayPaySuccessTask
                        // dismisses when it finishes.
                        loader.showProgressDialog();
                        new AlipayPaySuccessTask().execute();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(PayInfoActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PayInfoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(PayInfoActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };

    /**
     * 支付成功
     */
    private class AlipayPaySuccessTask extends AsyncTask<String, Void, ReturnData> {

        @Override
        protected ReturnData doInBackground(String... strings) {
            // The trade number is the text between out_trade_no=" and "&subject, so
            // ...out_trade_no="A123"&subject=... gives A123.
            String orderNoStart = "out_trade_no=\"",
                    orderNoEnd = "\"&subject";
            // This local orderNo hides the static field, so the Alipay path leaves getOrderNo()
            // unchanged.
            String orderNo = mPaySuccessInfo.substring(mPaySuccessInfo.indexOf(orderNoStart) + orderNoStart.length(),
                    mPaySuccessInfo.indexOf(orderNoEnd));
            Map<String, Object> data = new HashMap<>();
            data.put("customerId", CustomerInfo.getCustomerId());
            data.put("createSource", "Alipay");
            data.put("out_trade_no", orderNo);
            data.put("resultStatus ", "9000");
            String result = RequestUrl.sendData(GlobalProperty.payOrderSucess, data, PayInfoActivity.this);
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
                // A code of 200 counts as success; any other code shows the message the server
                // returned.
                if (result.getC() == 200) {
                    Toast.makeText(PayInfoActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
                    // Types 1, 2 and 4 each set one question-bank reload flag; any other acctype
                    // sets none but still marks the payment done.
                    switch (mAcctype) {
                        case 1:
                            QuestionBankSection.setIsLoadSection(true);
                            break;

                        case 2:
                            QuestionBankTopic.setIsLoadTopic(true);
                            break;

                        case 4:
                            QuestionBankPay.setIsLoadPay(true);
                            break;

                        default:
                            break;
                    }
                    setPayInfo(true);
                } else {
                    Toast.makeText(PayInfoActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(PayInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
            // The dialog closes and the activity finishes on every outcome, including server
            // errors.
            loader.dismissProgressDialog();
            finish();
        }
    }

    /**
     * 调用微信支付接口
     */
    public void wechatPay() {
        // Each value is the text between its key and the next key, so the pay string must list
        // appId, partnerId, prepayId, packageValue, nonceStr, timeStamp and sign in that order;
        // "appId=wx1&partnerId=p2&..." gives appId "wx1".
        appId = paySubstring("appId=", "&partnerId");
        partnerId = paySubstring("partnerId=", "&prepayId");
        prepayId = paySubstring("prepayId=", "&packageValue");
        packageValue = paySubstring("packageValue=", "&nonceStr");
        nonceStr = paySubstring("nonceStr=", "&timeStamp");
        timeStamp = paySubstring("timeStamp=", "&sign");
        // sign takes everything after "sign=" up to the end of the string; 5 is the length of
        // "sign=".
        sign = mPayInfo.substring(mPayInfo.indexOf("sign=") + 5);
        try {
            boolean installed = iwxapi.isWXAppInstalled();
            if (installed) {
                int supportApi = iwxapi.getWXAppSupportAPI();
                // Below this value only a toast is shown; the request is still built and sent
                // after it.
                if (supportApi < 570425345) { // 支持支付功能的最低微信API版本
                    Toast.makeText(PayInfoActivity.this, "此版本微信不支持支付功能，请更新微信APP", Toast.LENGTH_SHORT).show();
                }
                PayReq req = new PayReq();
                req.appId = appId;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                req.packageValue = packageValue;
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.sign = sign;
                // The app is registered with the appId parsed from the server response just before
                // the request is sent.
                iwxapi.registerApp(appId);
                iwxapi.sendReq(req);
                // The activity closes as soon as the request is handed to WeChat; the static
                // request fields and orderNo stay readable after it closes.
                finish();
            } else {
                Toast.makeText(PayInfoActivity.this, "请安装微信APP", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(PayInfoActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 截取
     *
     * @param start 起始检索
     * @param end   结束检索
     */
    private String paySubstring(String start, String end) {
        // When substring throws, for example when end is missing and indexOf returns -1, this
        // preset message is returned instead of a value.
        String str = "返回结果有误，联系开发者!错误位置PayInfoActivity.paySubstring";
        try {
            str = mPayInfo.substring(mPayInfo.indexOf(start) + start.length(), mPayInfo.indexOf(end));
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 设置支付成功信息
     *
     * @param flag true 支付成功
     */
    public static void setPayInfo(boolean flag) {
        // Static, so the flag stays set across instances until a caller passes false.
        isPayInfo = flag;
    }

    /**
     * 是否支付
     */
    public static boolean isPayInfo() {
        return isPayInfo;
    }

    /**
     * 支付信息构造
     */
    public static class PayIntent {

        private String name;
        private String mark;
        private String originalMoney;
        private String payMoney;
        private String goodsId;
        private String goodsType;
        private String serviceType;
        private String serviceTime;
        private int acctype;

        /**
         * Used both as the Intent's source and to call startActivity.
         */
        private Context context;

        public PayIntent(Context context) {
            this.context = context;
        }

        /**
         * 设置名称
         */
        public PayIntent setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * 设置备注
         */
        public PayIntent setMark(String mark) {
            this.mark = mark;
            return this;
        }

        /**
         * 设置原价
         */
        public PayIntent setOriginalMoney(String originalMoney) {
            this.originalMoney = originalMoney;
            return this;
        }

        /**
         * 设置支付金额
         */
        public PayIntent setPayMoney(String payMoney) {
            this.payMoney = payMoney;
            return this;
        }

        /**
         * 设置商品ID
         */
        public PayIntent setGoodsId(String goodsId) {
            this.goodsId = goodsId;
            return this;
        }

        /**
         * 设置商品类型
         */
        public PayIntent setGoodsType(String goodsType) {
            this.goodsType = goodsType;
            return this;
        }

        /**
         * 设置acctype
         */
        public PayIntent setAcctype(int acctype) {
            this.acctype = acctype;
            return this;
        }

        /**
         * 设置服务类型
         */
        public PayIntent setServiceType(String serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        /**
         * 设置服务时间
         */
        public PayIntent setServiceTime(String serviceTime) {
            this.serviceTime = serviceTime;
            return this;
        }

        /**
         * 跳转
         */
        public void intent() {
            Intent intent = new Intent(context, PayInfoActivity.class);
            // These keys must match the ones initAssignment reads; the activity calls equals on
            // serviceType, so it has to be set.
            intent.putExtra("name", name);
            intent.putExtra("mark", mark);
            intent.putExtra("originalMoney", originalMoney);
            intent.putExtra("payMoney", payMoney);
            intent.putExtra("goodsId", goodsId);
            intent.putExtra("goodsType", goodsType);
            intent.putExtra("acctype", acctype);
            intent.putExtra("serviceType", serviceType);
            intent.putExtra("serviceTime", serviceTime);
            context.startActivity(intent);
        }
    }

    /**
     * Returns the WeChat order number from the last WeChat order, or null if there has been none.
     */
    public static String getOrderNo() {
        return orderNo;
    }
}
