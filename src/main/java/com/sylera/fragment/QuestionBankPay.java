/*
 * Fetches the subject's paid exam papers from the server on a background thread and lists their
 * titles in a vertical RecyclerView. A response code of "1" turns the list into a purchase view:
 * every row shows a tag, a payment header is added on top, and any tap opens the payment flow
 * through pay. With any other code, tapping a row opens QuestionsActivity on the chosen paper.
 * onResume reloads when the static isLoadPay flag is set or the night-mode setting differs from
 * the one last recorded. PayInfoActivity's static payInfo flag decides whether a progress dialog
 * covers the load.
 */
package com.sylera.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylera.activity.CompositeActivity;
import com.sylera.activity.PayInfoActivity;
import com.sylera.activity.QuestionsActivity;
import com.sylera.data.QuestionBankPayData;
import com.sylera.data.QuestionBankPayDataList;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CommonUtils;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionBankPay extends Fragment {
    private View view;
    private Context context;
    private RecyclerView lv_pay;
    private CommonAdapter<String> adapter;
    /**
     * The night-mode setting recorded at view creation or at the last mode-triggered reload.
     * onResume compares it with the current setting to decide whether to reload.
     */
    private boolean isNightModeChange;
    private Intent intent;
    /**
     * Created in loadData only when PayInfoActivity.isPayInfo() is true. onPostExecute dismisses
     * it under the same check.
     */
    private ProgressDialogLoader loader;
    /**
     * Shared by all instances. Code outside this class sets it through setIsLoadPay to ask for a
     * reload on the next resume.
     */
    private static boolean isLoadPay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pay_fragnemt, container, false);
        context = getContext();
        lv_pay = (RecyclerView) view.findViewById(R.id.rv_list);
        // Because the current mode is recorded here, the first onResume does not reload on account
        // of night mode. Only the isLoadPay flag can trigger that first load.
        isNightModeChange = CommonUtils.isNightMode();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLoadPay()) {
            // The flag is cleared before loading, so one request produces one reload. It also
            // takes precedence over the night-mode check.
            setIsLoadPay(false);
            loadData();
        } else if (isNightModeChange != CommonUtils.isNightMode()) {
            isNightModeChange = CommonUtils.isNightMode();
            loadData();
        }
    }

    public void loadData() {
        if (PayInfoActivity.isPayInfo()) {
            loader = new ProgressDialogLoader(context);
            loader.showProgressDialog();
            // The list stays hidden until onPostExecute shows it again under the same isPayInfo
            // check.
            lv_pay.setVisibility(View.GONE);
        }
        new PayAsyncTask().execute();
    }

    /**
     * Copies the edu item's name, mark, prices, id, goods and service types and service time into
     * the PayInfoActivity.PayIntent builder, then finishes with intent(). The service time falls
     * back to getServiceDay when getServiceDate is null.
     */
    private void pay(final QuestionBankPayData payData) {
        new PayInfoActivity.PayIntent(context).
                setName(payData.getEdu().getName()).
                setMark(payData.getEdu().getMark()).
                setOriginalMoney(payData.getEdu().getOriginalMoney()).
                setPayMoney(payData.getEdu().getPayMoney()).
                setGoodsId(payData.getEdu().getId()).
                setGoodsType(payData.getEdu().getEduServiceType()).
                setServiceType(payData.getEdu().getServiceType()).
                setServiceTime(payData.getEdu().getServiceDate() == null ? payData.getEdu().getServiceDay() : payData.getEdu().getServiceDate()).
                setAcctype(4).intent();
    }

    public class PayAsyncTask extends AsyncTask<String, Void, QuestionBankPayData> {
        @Override
        protected QuestionBankPayData doInBackground(String... params) {
            // Stays null when the request returns null, and onPostExecute reports that case with a
            // network error toast.
            QuestionBankPayData data = null;
            String customerId = CustomerInfo.getCustomerId();
            String subjectId = CustomerInfo.getSubjectId();
            String realOrPayExam = GlobalProperty.payExam;
            Map<String, Object> requestData = new HashMap<>();
            requestData.put("customerId", customerId);
            requestData.put("subjectId", subjectId);
            requestData.put("realOrPayExam", realOrPayExam);
            // The request carries the customer id, subject id and GlobalProperty.payExam. The
            // reply is an envelope whose data string is parsed a second time into
            // QuestionBankPayData.
            String result = RequestUrl.sendData(GlobalProperty.getSubjectPayExamInfo, requestData, context);
            if (result != null) {
                ReturnData returnData = ParseJsonUtils.parseJson(result);
                String resultData = returnData.getData();
                data = FlagRecognitionJsonDataUtils.parseJson(resultData, QuestionBankPayData.class);
            }
            return data;
        }

        @Override
        protected void onPostExecute(final QuestionBankPayData payData) {
            if (!isAdded()) {// 已离开界面（如旋转屏幕）
                return;
            }
            // Rows are built only for a non-empty paper list. A null result shows the toast below,
            // while an empty list shows nothing and leaves any earlier adapter in place.
            if (payData != null && payData.getList().size() != 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                lv_pay.setLayoutManager(layoutManager);

                // Titles are collected in the same order as payData.getList(). So when the code is
                // not "1" and the adapter is not wrapped, a row's position indexes the matching
                // paper.
                List<String> listTitle = new ArrayList<>();
                for (QuestionBankPayDataList datas : payData.getList()) {
                    listTitle.add(datas.getPaperTitle());
                }
                adapter = new CommonAdapter<String>(context, R.layout.question_bank_topic_pay_fragment_listview_item, listTitle) {
                    @Override
                    protected void convert(ViewHolder holder, String s, final int position) {
                        int tag = R.id.textView_question_bank_topic_pay_tag;
                        int title = R.id.textView_question_bank_topic_pay_title;
                        // The code is read for each row, so all rows show or hide the tag
                        // together.
                        if (payData.getCode().equals("1")) {
                            holder.setVisible(tag, true);
                        } else {
                            holder.setVisible(tag, false);
                        }
                        holder.setText(title, s);
                        holder.setOnClickListener(R.id.pay_listview_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (payData.getCode().equals("1")) {
                                    pay(payData);
                                } else {
                                    CustomerInfo.setPaperId(payData.getList().get(position).getId());
                                    CustomerInfo.setQuestionsType(4);
                                    intent = new Intent(getActivity(), QuestionsActivity.class);
                                    startActivity(intent);
                                    // This is the same CompositeActivity flag that
                                    // QuestionBankFragment.setCurrentItem sets when page 3 is
                                    // chosen.
                                    CompositeActivity.setPay(true);
                                }
                            }
                        });
                    }
                };
                // For code "1" the adapter is wrapped so that a payment header sits above the
                // rows. Tapping the header's payment layout goes through pay, just like tapping a
                // row.
                if (payData.getCode().equals("1")) {
                    HeaderAndFooterWrapper header = new HeaderAndFooterWrapper<String>(adapter);
                    // The header is inflated without a parent, so the root layout parameters from
                    // its XML are not applied. The cast requires context to be an Activity.
                    View headerView = ((Activity) context).getLayoutInflater().inflate(R.layout.payment_header, null);
                    headerView.setVisibility(View.VISIBLE);
                    LinearLayout payLayout = ((LinearLayout) headerView.findViewById(R.id.layout_payment));
                    TextView pay_name = (TextView) headerView.findViewById(R.id.pay_name);
                    pay_name.setText(payData.getEdu().getMark());
                    TextView pay_money_xian = (TextView) headerView.findViewById(R.id.pay_money);
                    pay_money_xian.setText(payData.getEdu().getPayMoney());
                    ImageView iv_pay = (ImageView) headerView.findViewById(R.id.image_pay);
                    iv_pay.setImageDrawable(getResources().getDrawable(R.drawable.kaoqianyati));
                    payLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pay(payData);
                        }
                    });
                    header.addHeaderView(headerView);
                    lv_pay.setAdapter(header);
                    header.notifyDataSetChanged();
                } else {
                    lv_pay.setAdapter(adapter);
                }
            } else if (payData == null || payData.getList().size() > 0) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }
            // Pairs with the check in loadData, where the dialog was shown and the list hidden.
            if (PayInfoActivity.isPayInfo()) {
                lv_pay.setVisibility(View.VISIBLE);
                loader.dismissProgressDialog();
                PayInfoActivity.setPayInfo(true);
            }

        }
    }

    /**
     * Static, so any caller can request a reload of the pay list without a reference to this
     * fragment. The next onResume of any instance consumes the request.
     */
    public static void setIsLoadPay(boolean isLoadPay) {
        QuestionBankPay.isLoadPay = isLoadPay;
    }

    public static boolean isLoadPay() {
        return isLoadPay;
    }
}
