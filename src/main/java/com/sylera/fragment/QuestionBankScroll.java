/*
 * Builds a screen for assembling a practice paper from a subject's question types. When a shared
 * static flag has been raised, the next resume fetches the question types in the background and
 * turns each one into a checkbox that carries its type code, laid out in rows of four. Two radio
 * groups record the difficulty and the question count in string buffers as the user picks them. On
 * submit, the checked type codes, difficulty and count are joined into one terms string stored on
 * CustomerInfo, and the questions screen is started; if any of the three choices is missing, a
 * fixed default string is stored instead.
 */
package com.sylera.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sylera.activity.CompositeActivity;
import com.sylera.activity.QuestionsActivity;
import com.sylera.data.QuestionBankScrollData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.EmptyContent;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CommonUtils;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.xuea.categoryId_1.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuestionBankScroll extends Fragment {
    private LinearLayout linearLayout_type, linearLayout_type1, linearLayout_type2, linearLayout_type3;
    private RadioGroup numberGroup, difficultyGroup;
    private Context context;
    private View view;
    /**
     * Server data: each map's first key is a question type code and its value is the name shown
     * for that type.
     */
    private List<Map<String, String>> datas;
    /**
     * One box per fetched type, in server order; the submit handler scans this list to build
     * termsType, and every load replaces it with a new list.
     */
    private List<CheckBox> checkBoxs = new ArrayList<>();
    private String subjectId;
    /**
     * Static, so it is shared by every instance; setting it true makes the next onResume fetch the
     * types once, because onResume clears it before loading.
     */
    private static boolean isLoadScroll;
    private Intent intent;
    private Button btm_submit;//提交按钮
    /**
     * Rebuilt on each click from the tags of checked boxes, each followed by "_"; it becomes null
     * when no box is checked.
     */
    private StringBuffer termsType;
    /**
     * Null until the difficulty group first changes; after that it holds "1_", "2_" or "3_", or is
     * empty for any other id.
     */
    private StringBuffer termsDifficulty;
    /**
     * Null until a count is picked, which keeps submit on the default terms.
     */
    private StringBuffer termsNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.question_bank_scroll_fragment, container, false);
        context = getContext();
        initViews();
        initOnClick();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the asynchronous load starts, so a second resume during the
        // fetch does not start another request.
        if (isLoadScroll()) {//判断是否需要加载
            setIsLoadScroll(false);
            loadData();
        }

        // Runs on every resume, not only after loads, so the description's color follows a
        // night-mode change made while the user was away.
        skinChange();
    }

    private void skinChange() {
        // Holds a color resource id; getColor turns it into the actual color below.
        Integer textColor = R.color.black;
        if (CommonUtils.isNightMode()) {
            textColor = R.color.nightText;
        }
        TextView describe = (TextView) view.findViewById(R.id.scroll_describe);
        describe.setTextColor(getResources().getColor(textColor));
    }

    private void initOnClick() {
        ClickListener clickListener = new ClickListener();
        btm_submit.setOnClickListener(clickListener);

        //题量
        numberGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A fresh buffer on each change keeps only the latest choice; an id matching no
                // case leaves it empty but non-null.
                termsNumber = new StringBuffer();
                switch (checkedId) {
                    case R.id.rb_scroll_number30:
                        termsNumber.append("30");
                        break;
                    case R.id.rb_scroll_number50:
                        termsNumber.append("50");
                        break;
                    case R.id.rb_scroll_number100:
                        termsNumber.append("100");
                        break;
                }
            }
        });
        //难度
        difficultyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                termsDifficulty = new StringBuffer();
                switch (checkedId) {
                    case R.id.rb_scroll_difficulty1:
                        termsDifficulty.append("1_");
                        break;
                    case R.id.rb_scroll_difficulty2:
                        termsDifficulty.append("2_");
                        break;
                    case R.id.rb_scroll_difficulty3:
                        termsDifficulty.append("3_");
                        break;
                }
            }
        });
    }

    // 点击监听器
    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int uncheckedCount = 0;
            // Starts empty on each click, so earlier selections do not pile up.
            termsType = new StringBuffer();

            for (int i = 0; i < checkBoxs.size(); i++) {
                if (checkBoxs.get(i).isChecked()) {
                    // Tags "1" and "3" checked give "1_3_".
                    termsType.append(checkBoxs.get(i).getTag() + "_");
                } else {
                    uncheckedCount++;
                }
            }

            // Also true when no boxes were loaded, since 0 equals 0, so submit then falls back to
            // the defaults.
            if (uncheckedCount == checkBoxs.size()) {
                termsType = null; //未选择任何题型，默认为全部
                // clearCheck notifies the listener with -1, which resets termsDifficulty to an
                // empty buffer, so the null assignment has to come after this call.
                difficultyGroup.clearCheck();
                termsDifficulty = null;//未选择题型时同时清除难度
            }

            switch (v.getId()) {
                case R.id.button_scroll_submit://提交
                    if (NetworkInfoUtils.checkNetState(getActivity())) {//有网络
                        //判断用户是否选择了题型/难度/数量，如果有则拼接参数；如果没有则使用默认数据
                        if (termsType != null && termsDifficulty != null && termsNumber != null) {
                            CustomerInfo.setScrollTerms(termsType.toString() + "_" + termsDifficulty.toString() + "_0__" + termsNumber.toString());
                        } else {
                            // Used when no type is checked, when no difficulty was picked, or when
                            // no count was picked.
                            CustomerInfo.setScrollTerms("0__0__0__30");
                        }
                        CustomerInfo.setQuestionsType(3);//设置题型标记
                        intent = new Intent(getActivity(), QuestionsActivity.class);//跳转到试题页面
                        startActivity(intent);
                        CompositeActivity.setScroll(true);//设置加载组卷
                    } else {//无网络
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    public void loadData() {
        new ScrollExamQuestionTypeAsyncTask().execute();
    }

    private void initViews() {
        linearLayout_type = (LinearLayout) view.findViewById(R.id.linearLayout_type);
        linearLayout_type1 = (LinearLayout) view.findViewById(R.id.linearLayout_type1);
        linearLayout_type2 = (LinearLayout) view.findViewById(R.id.linearLayout_type2);
        linearLayout_type3 = (LinearLayout) view.findViewById(R.id.linearLayout_type3);
        numberGroup = (RadioGroup) view.findViewById(R.id.rg_scroll_numberGroup);
        difficultyGroup = (RadioGroup) view.findViewById(R.id.rg_scroll_difficultyGroup);
        btm_submit = (Button) view.findViewById(R.id.button_scroll_submit);
    }

    //异步加载智能组卷试题题型
    public class ScrollExamQuestionTypeAsyncTask extends AsyncTask<String, Void, QuestionBankScrollData> {
        @Override
        protected QuestionBankScrollData doInBackground(String... params) {
            // Read when the task runs, so the request uses the subject that is current at that
            // moment.
            subjectId = CustomerInfo.getSubjectId();
            Map<String, Object> data = new HashMap<>();
            data.put("subjectId", subjectId);
            String result = RequestUrl.sendData(GlobalProperty.examQuestionType, data, context);
            // A null response skips parsing and reaches onPostExecute as null, which shows the
            // network toast.
            return result != null ? FlagRecognitionJsonDataUtils.parseJson(result, QuestionBankScrollData.class) : null;
        }

        @Override
        protected void onPostExecute(QuestionBankScrollData result) {
            super.onPostExecute(result);
            // getResources and getActivity are used below, and they need the fragment to still be
            // attached.
            if (!isAdded()) {// 已离开界面（如旋转屏幕）
                return;
            }
            if (result != null) {//网络访问成功
                datas = result.getData();
                if (datas.size() > 0) {//试题范围中有数据
                    StringBuffer choiceType = new StringBuffer();//试题类型
                    List<String> choices = new ArrayList<>();//试题类型数组
                    List<String> termsTypes = new ArrayList<>();//试题类型编码数组
                    //循环遍历试题范围数据，创建checkbox控件
                    choiceType.append("全部");
                    // A new list, so submit only sees boxes created by this load.
                    checkBoxs = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        Set<String> set = datas.get(i).keySet();
                        Iterator<String> iter = set.iterator();
                        // Only the first key the map's iterator yields is used; any further
                        // entries in that map are ignored.
                        String key = iter.next();//获取题型代码
                        String value = datas.get(i).get(key);//获取题型中文释意

                        final CheckBox checkBox = new CheckBox(context);//创建一个checkbox
                        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(CommonUtils.dip2px(context, 70), CommonUtils.dip2px(context, 30));
                        // Indices 0, 4, 8 and 12 open a row of four and get a 5dp left margin; the
                        // rest get 10dp, so index 4 sits at 5dp and index 5 at 10dp.
                        if(i == 0 || i == 4 || i == 8 || i == 12){
                            layout.setMargins(CommonUtils.dip2px(getActivity(), 5), 0, 0, CommonUtils.dip2px(getActivity(), 10));
                        }else{
                            layout.setMargins(CommonUtils.dip2px(getActivity(), 10), 0, 0, CommonUtils.dip2px(getActivity(), 10));
                        }
                        checkBox.setLayoutParams(layout);
                        checkBox.setGravity(Gravity.CENTER);
                        checkBox.setBackground(getResources().getDrawable(R.drawable.question_bank_scroll_fragment_nandu_checkbox));
                        checkBox.setButtonDrawable(R.drawable.question_bank_scroll_fragment_nandu_checkbox);
                        checkBox.setClickable(false);  //设置点击事件失效
                        checkBox.setTag(key);//设置试题类型代码
                        checkBox.setText(value);//设置试题类型名称
                        checkBox.setTextSize(12);
                        checkBox.setChecked(false);
                        checkBox.setTextColor(getResources().getColor(R.color.blue));
                        checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // CheckBox toggles its state before calling the listener, so
                                // isChecked already reports the new state: checked gives white
                                // text, unchecked gives blue.
                                if (checkBox.isChecked()) {
                                    checkBox.setTextColor(getResources().getColor(R.color.white));
                                } else {
                                    checkBox.setTextColor(getResources().getColor(R.color.blue));
                                }
                            }
                        });

                        //把checkbox添加到布局文件中
                        if (i <= 3) {
                            linearLayout_type.addView(checkBox);
                        } else if (i <= 7) {
                            linearLayout_type1.addView(checkBox);
                        } else if (i <= 11) {
                            linearLayout_type2.addView(checkBox);
                        } else if (i <= 15) {
                            linearLayout_type3.addView(checkBox);
                        }
                        checkBoxs.add(checkBox);
                        termsTypes.add(key);
                        choices.add(value);
                    }
                } else {//试题范围没有数据
                    //创建空状态
                    LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_scroll);
                    // The empty-state view replaces everything in the scroll layout, including the
                    // radio groups and the submit button.
                    layout.removeAllViews();
                    EmptyContent emptyContent = new EmptyContent(context, layout);
                    emptyContent.setExplain("智能组卷暂没有试题，试试别的吧");
                }
            } else {//网络访问失败
                // Reached when the request returned null or the parser gave no object.
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Set from outside to ask for a reload on the next resume of any instance.
     */
    public static void setIsLoadScroll(boolean isLoadScroll) {
        QuestionBankScroll.isLoadScroll = isLoadScroll;
    }

    /**
     * Read and then reset by onResume.
     */
    public static boolean isLoadScroll() {
        return isLoadScroll;
    }

}
