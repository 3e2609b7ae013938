/*
 * Shows the subjects for the current customer and category and switches subject on a tap. On first
 * display initData starts SubjectsAsyncTask, which posts the ids to the server, stores the parsed
 * list in datas and passes the result code to a Handler. On success the Handler fills the parallel
 * id, name and sequence lists, hands the ids to CompositeActivity and builds the list through
 * subject(). Choosing a row records the subject in CustomerInfo and AccountSave and asks the
 * activity to reload its data.
 */
package com.sylera.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sylera.activity.CompositeActivity;
import com.sylera.data.FirstScreenJsonData;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.AccountSave;
import com.sylera.method.RequestUrl;
import com.sylera.method.SubjectAdapter;
import com.sylera.utils.FirstScreenJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 切换科目的菜单栏
 */
public class SubjectMenu extends Fragment {
    private ListView listView;
    private CompositeActivity compositeActivity;
    private List<FirstScreenJsonData> datas;
    /**
     * Parallel lists filled in the same loop, so index i in each refers to the same subject and to
     * row i of the list.
     */
    private List<String> subjectId, subjectNames, subjectSequence;
    private SubjectAdapter adapter;
    private Handler subjectsHandler;
    private Message message;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeActivity = (CompositeActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        return listView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }
    public void initData(){
        // datas stays null until the task has parsed a response, so a recreated view whose data is
        // already loaded skips the network call.
        if(datas == null){
            // A Handler built without a Looper binds to the creating thread's looper, the main
            // thread here, so the list is built there.
            subjectsHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // arg1 carries the result code: 200 builds the list, -200 is the task's own
                    // value for missing ids or no response, and any other code shows the generic
                    // failure toast.
                    if(msg.arg1 == 200){
                        subjectId = new ArrayList<String>();
                        subjectNames = new ArrayList<String>();
                        subjectSequence = new ArrayList<String>();
                        for(FirstScreenJsonData firstScreen : datas){
                            subjectId.add(firstScreen.getSubjectId());
                            subjectNames.add(firstScreen.getSubjectName());
                            subjectSequence.add(firstScreen.getSequence());
                        }
                        // The activity receives only the ids; the names stay here for the adapter.
                        compositeActivity.setSubjectId(subjectId);
                        subject();
                    }else if(msg.arg1 == -200){
                        Toast.makeText(compositeActivity, "网络异常", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(compositeActivity, "获取科目失败", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            new SubjectsAsyncTask().execute();
        }else if(subjectNames != null){// 视图重建时重新显示已获取的科目
            subject();
        }
    }

    public void subject(){
            adapter = new SubjectAdapter(getActivity(), subjectNames);
            listView.setDividerHeight(0); //去除listView的分割线
            listView.setAdapter(adapter);

                    // The position indexes subjectNames and subjectId directly, which holds
                    // because the adapter is built from subjectNames in the same order.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            compositeActivity.onDownLayoutClose();
                            adapter.setCheckItem(position);
                            CustomerInfo.setSubjectName(subjectNames.get(position));
                            CustomerInfo.setSubjectId(subjectId.get(position));
                            AccountSave.saveSubjectId(compositeActivity, CustomerInfo.getSubjectId());
                            // The saved sequence is the row position as text, not the sequence
                            // value returned by the server.
                            AccountSave.saveSubjectSequence(compositeActivity, String.valueOf(position));
                            CompositeActivity.setSubjectName(subjectNames.get(position));
                            // Called after CustomerInfo is updated, so the reload uses the new
                            // subject id.
                            compositeActivity.getData();
                            view.setBackgroundResource(R.color.blue2);
                        }
                    });

    }
    /**
     * 获取科目
     */
    public class SubjectsAsyncTask extends AsyncTask<Object, Object, Integer> {
        @Override
        protected Integer doInBackground(Object... params) {
            String customerId = CustomerInfo.getCustomerId();
            String categoryId = CustomerInfo.getCategoryId();
            Map<String,Object> data = new HashMap<String, Object>();
            data.put("customerId",customerId);
            data.put("categoryId",categoryId);
            // Both ids are required: if either is null, or the request returns null, the task
            // reports -200.
            if(customerId !=null && categoryId !=null){
                String result = RequestUrl.sendData(GlobalProperty.allSubjectInformation, data, compositeActivity);
                if(result != null){
                    ReturnData returnData = ParseJsonUtils.parseJson(result);
                    String json = returnData.getData();
                    // datas is written on the background thread and read in the handler only after
                    // onPostExecute has run on the main thread.
                    datas = FirstScreenJsonDataUtils.parseJson(json);
                    return returnData.getC();
                }
            }
            return -200;
        }

        @Override
        protected void onPostExecute(Integer i) {
            super.onPostExecute(i);
            // obtainMessage takes a pooled Message already targeted at subjectsHandler.
            message = subjectsHandler.obtainMessage();
            message.arg1 = i;
            subjectsHandler.sendMessage(message);
        }
    }
}
