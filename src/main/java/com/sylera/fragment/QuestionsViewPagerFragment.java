/*
 * Renders one exam question as a pager page. newInstance stores the question, its page number and
 * the total both in fields and in the argument Bundle, and onCreateView inflates the layout and
 * finds the header views. onActivityCreated restores the fields from the arguments after
 * recreation, applies day or night colours, fills the counter and title, and then builds one
 * clickable row per option. Single-answer types store the chosen option name in
 * QuestionsActivity.questionsAnswerMap under the question id and advance the pager while the
 * static isNextPage flag is set. Multi-answer types concatenate the checked option names into that
 * map, and other types get no option rows.
 */
package com.sylera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylera.activity.QuestionsActivity;
import com.sylera.data.QuestionsDataInfo;
import com.sylera.data.QuestionsDataOptions;
import com.sylera.method.QuestionsViewPagerControl;
import com.sylera.method.WebViewUtils;
import com.sylera.utils.CommonUtils;
import com.xuea.categoryId_1.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class QuestionsViewPagerFragment extends Fragment {
    private QuestionsDataInfo info;
    /**
     * Position of this question and the total count, shown in the header as the number and "/sum".
     */
    private Integer number = 0;
    private Integer sum = 0;
    public View view;
    private List<QuestionsDataOptions> options;
    private Context context;
    public WebView wv_title;
    public WebView wv_AskQuestion;
    /**
     * Static, so it is shared by every page: once one radio tap has advanced the pager and cleared
     * it, taps on any page skip NextPage until setNextPage(true) is called.
     */
    private static boolean isNextPage = true;
    public LinearLayout mLayoutGroup, layoutAskQuestion, layoutLine;
    public TextView tv_knowledge, tv_answer, tv_sum, tv_number, tv_statistics, tv_type;
    public LinearLayout answerLayout;
    public LinearLayout layoutAnswer;
    public WebView wv_analysis;
    /**
     * 1 means the stem WebView is visible and -1 means it is hidden; the toggle button flips
     * between the two.
     */
    private int isShow = 1;
    private Button isShow_bt;

    public static QuestionsViewPagerFragment newInstance(Context context, QuestionsDataInfo info, Integer number, Integer sum) {
        QuestionsViewPagerFragment f = new QuestionsViewPagerFragment();
        // context and info are plain fields that are lost when the system recreates the fragment,
        // which is why onActivityCreated checks info for null.
        f.context = context;
        f.info = info;
        f.number = number;
        f.sum = sum;
        // 保存在参数中，Fragment被系统重建时恢复
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        bundle.putInt("number", number);
        bundle.putInt("sum", sum);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the header views are looked up here; option rows are added to mLayoutGroup later in
        // onActivityCreated, which runs after this view exists.
        view = inflater.inflate(R.layout.questions_layout_viewpager, container, false);
        mLayoutGroup  = (LinearLayout) view.findViewById(R.id.item_RadioGroup);
        tv_type = ((TextView)view.findViewById(R.id.textView_QuestionsMain_vPager_examQuestionType));
        tv_number = ((TextView)view.findViewById(R.id.textView_QuestionsMain_vPager_CompletedNumber));
        tv_sum = ((TextView)view.findViewById(R.id.textView_QuestionsMain_vPager_CompletedSum));
        wv_title = ((WebView)view.findViewById(R.id.webview_QuestionsMain_vPager_examQuestionTitle));
        return view;
    }

    private void setColor(){
        Integer color_line,Background_color;
        // Picks colour resource ids, not colour values, which getColor resolves below: night mode
        // uses nightLine and nightBackground2, day mode uses white and white2.
        if(CommonUtils.isNightMode()) {
            color_line = R.color.nightLine;
            Background_color = R.color.nightBackground2;
        }else{
            color_line = R.color.white;
            Background_color = R.color.white2;
        }
        ScrollView scrollview = ((ScrollView)view.findViewById(R.id.questions_scrollview));
        LinearLayout titleLayout = (LinearLayout)view.findViewById(R.id.questions_titleLayout);
        scrollview.setBackgroundColor(getResources().getColor(Background_color));
        titleLayout.setBackgroundColor(getResources().getColor(color_line));
        // Relies on context being set, which onActivityCreated does from getActivity on the
        // recreation path before calling setColor.
        wv_title.setBackgroundColor(context.getResources().getColor(Background_color));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null info means newInstance did not fill the fields, as after recreation, so
        // everything is read back from the argument Bundle and the activity serves as the context.
        if (info == null) {
            context = getActivity();
            info = (QuestionsDataInfo) getArguments().getSerializable("info");
            number = getArguments().getInt("number");
            sum = getArguments().getInt("sum");
        }
        setColor();
        // Concatenating with an empty string turns the Integer into text, so page 3 of 20 shows
        // "3" and "/20".
        tv_number.setText(number + "");
        tv_sum.setText("/" + sum);
        options = info.getOptions();
        TextView tv_CrossheadType;
        // An empty material type marks a stand-alone question whose title fills wv_title;
        // otherwise wv_title shows the shared material, and the question title is added below as a
        // second WebView under a crosshead.
        if(info.getMaterialType().equals("")){
            try{
                // If valueOf finds no matching ExamQuestionType constant it throws, and the catch
                // skips the rest of this block, including loading the title.
                tv_type.setText(ExamQuestionType.valueOf(info.getExamQuestionType()).getChineseName());
                WebViewUtils.initDatas(wv_title,info.getExamQuestionTitle(),"");
            }catch (Exception e){}
        }else{
            WebViewUtils.initDatas(wv_title,info.getMaterial(),"");
            tv_CrossheadType = new TextView(context);
            tv_CrossheadType.setTextSize(16);
            tv_CrossheadType.setTextColor(getResources().getColor(R.color.blue));
            // A material type other than "Material" (for example A3) labels the page with that
            // type, hides the crosshead and shows a button that toggles the material stem.
            if(!info.getMaterialType().equals("Material")){
                tv_type.setText(ExamQuestionType.valueOf(info.getMaterialType()).getChineseName());
                tv_CrossheadType.setVisibility(View.GONE);
                isShow_bt = (Button)view.findViewById(R.id.button_QuestionsMain_isShow);
                isShow_bt.setVisibility(View.VISIBLE);
                isShow_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap, with isShow at its initial 1, hides the stem and changes
                        // the label to "显示题干"; the next tap restores the stem.
                        if(isShow == -1){
                            wv_title.setVisibility(View.VISIBLE);
                            isShow_bt.setText("隐藏题干");
                            isShow = 1;
                        }else{
                            wv_title.setVisibility(View.GONE);
                            isShow_bt.setText("显示题干");
                            isShow = -1;
                        }
                    }
                });
            }else{
                // For plain material the page label is "材料", and the crosshead names the
                // sub-question's own type.
                tv_type.setText("材料");
                tv_CrossheadType.setText(ExamQuestionType.valueOf(info.getExamQuestionType()).getChineseName());
            }
                WebView webViewCrosshead = WebViewUtils.initwebWebViewOther(context, info.getExamQuestionTitle(), info.getImgUrl());
                // The crosshead and the question WebView go above any option rows, because the
                // options are appended to the same mLayoutGroup afterwards.
                mLayoutGroup.addView(tv_CrossheadType);
                mLayoutGroup.addView(webViewCrosshead);
        }
        // a missing question type matches no case
        switch (info.getExamQuestionType() == null ? "" : info.getExamQuestionType()){
            case "SingleChoice":
            case "TrueOrFalse":
            case "A1":
            case "A2":
            case "A":
            case "B0":
                // Collected so a tap on any row can uncheck every other radio button; the buttons
                // are not in a RadioGroup, so exclusivity is done by hand.
                final List<RadioButton> radioButtons = new ArrayList<RadioButton>();
                for(int i = 0; i < options.size(); i++){
                    LinearLayout layout_radio = QuestionsViewPagerControl.initLinearLayout(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    final String option = options.get(i).getExamQuestionOptionName();
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    RelativeLayout radioLayout = (RelativeLayout)inflater.inflate(R.layout.questions_options_radiobutton_item,null);
                    final RadioButton radioButton = (RadioButton)radioLayout.findViewById(R.id.questions_options_item_RadioButton);
                    // The offsets 10000 here and 1000 for check boxes give each dynamically added
                    // button its own id on the page, so the third radio option gets 10002.
                    radioButton.setId(i + 10000);
                    radioButton.setText(option);
                    // Restores an earlier choice: the option whose name equals the stored answer
                    // for this question id starts checked, and with no stored answer none is
                    // checked.
                    radioButton.setChecked(option.equals(QuestionsActivity.questionsAnswerMap.get(info.getId())));
                    // Null image URLs and titles are replaced by empty strings on the option
                    // objects themselves before they are passed to WebViewUtils.initWebView.
                    if (options.get(i).getImgUrl() == null) {
                        options.get(i).setImgUrl("");
                    }
                    if(options.get(i).getExamQuestionOptionTitle() == null){
                        options.get(i).setExamQuestionOptionTitle("");
                    }

                    LinearLayout wvLayout = QuestionsViewPagerControl.initLinearLayout(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    WebView wv_sequenceText = WebViewUtils.initWebView(context, "", options.get(i).getExamQuestionOptionTitle(), options.get(i).getImgUrl(), false);
                    // The whole row handles the tap, not only the radio button.
                    layout_radio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                for(int k = 0; k < radioButtons.size(); k++){
                                    radioButtons.get(k).setChecked(false);
                                }
                            radioButton.setChecked(true);
                            // An option with an empty name is recorded as no answer (null) rather
                            // than as an empty string.
                            if(Objects.equals(option, "")){
                                QuestionsActivity.questionsAnswerMap.put(info.getId(),null);
                            }else{
                                QuestionsActivity.questionsAnswerMap.put(info.getId(),option);
                            }
                            // The pager auto-advances only while the static flag is set, and the
                            // flag is then cleared for all pages.
                            if(isNextPage()){
                                QuestionsActivity.NextPage();
                                setNextPage(false);
                            }
                        }
                    });
                    wvLayout.addView(wv_sequenceText);
                    layout_radio.addView(radioLayout);
                    layout_radio.addView(wvLayout);

                    mLayoutGroup.addView(layout_radio);
                    // The listener reads this list at click time, so it sees every button of the
                    // question even though each button is added after its listener.
                    radioButtons.add(radioButton);
                }
                break;
            case "MultiChoice":
            case "UndefinedChoice":
            case "X":
                final List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
                final List<String> answers = new ArrayList<String>();
                for(int i = 0; i < options.size(); i++){
                    LinearLayout layout_radio = QuestionsViewPagerControl.initLinearLayout(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    final String option = options.get(i).getExamQuestionOptionName();
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    RelativeLayout checkboxLayout =(RelativeLayout)inflater.inflate(R.layout.questions_options_checkbox_item,null);

                    final CheckBox checkBox = (CheckBox)checkboxLayout.findViewById(R.id.questions_options_item_CheckBox);
                    checkBox.setText(option);
                    // The saved answer is the concatenation of the chosen option names, so a box
                    // starts checked if its name occurs in that answer; Objects.toString turns a
                    // missing answer into an empty string.
                    checkBox.setChecked(Objects.toString(QuestionsActivity.questionsAnswerMap.get(info.getId()), "").contains(option));
                    checkBox.setId(i + 1000);
                    if (options.get(i).getImgUrl() == null) {
                        options.get(i).setImgUrl("");
                    }
                    if(options.get(i).getExamQuestionOptionTitle() == null){
                        options.get(i).setExamQuestionOptionTitle("");
                    }
                    WebView wv_sequenceText = WebViewUtils.initWebView(context, "", options.get(i).getExamQuestionOptionTitle(), options.get(i).getImgUrl(), false);
                    layout_radio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the row toggles the box by hand, and the stored answer is
                            // then rebuilt from scratch from all checked boxes.
                            if(checkBox.isChecked() == false){
                                checkBox.setChecked(true);
                            }else{
                                checkBox.setChecked(false);
                            }
                            String answer = "";
                            // checkBoxs and answers are filled in the same iteration, so index k
                            // pairs a box with its option name; with A and C checked the stored
                            // answer is "AC", in option order.
                            for(int k = 0; k < checkBoxs.size(); k++){
                                if(checkBoxs.get(k).isChecked()){
                                    answer += answers.get(k);
                                }
                            }
                            if(answer == ""){
                                QuestionsActivity.questionsAnswerMap.put(info.getId(),null);
                            }else{
                                QuestionsActivity.questionsAnswerMap.put(info.getId(),answer);
                            }
                        }
                    });
                    layout_radio.addView(checkboxLayout);
                    layout_radio.addView(wv_sequenceText);
                    mLayoutGroup.addView(layout_radio);
                    checkBoxs.add(checkBox);
                    answers.add(option);
                }
                break;
            // These types add no option rows, so only the stem is shown.
            case "AskQuestion":
                break;
            case "AskCalculation":
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Static accessors for the page-advance flag that all instances share.
     */
    public static boolean isNextPage() {
        return isNextPage;
    }

    public static void setNextPage(boolean isNextPage) {
        QuestionsViewPagerFragment.isNextPage = isNextPage;
    }

    /**
     * 题型枚举
     */
    public enum ExamQuestionType {

        /**
         * Constant names must match the question type strings exactly, because valueOf maps those
         * strings to the Chinese label shown in tv_type.
         */
        SingleChoice("单选题"),// 单选题
        MultiChoice("多选题"),// 多选题
        UndefinedChoice("不定项"),// 不定项
        TrueOrFalse("判断题"),// 判断题

        AskQuestion("问答题"), // 问答题
        AskCalculation("计算题"), // 计算题
        Material("材料"),// 材料

        A1("A1型题"), A2("A2型题"), A3("A3型题"), A4("A4型题"),
        B1("B1型题"), A("A型题"), B("B型题"), B0("B0型题"), X("X型题"),
        C("C型题");

        private String chineseName;

        ExamQuestionType(String chineseName) {
            this.chineseName = chineseName;
        }
        public String getChineseName() {
            return chineseName;
        }
    }
}
