/*
 * Loads the join questions of the group named by the intent's groupNo, shows each question with an
 * answer field, and sends the answers as a join application. UpdateGroupPresenter fetches the
 * questions and calls listOfQuestions, which fills the parallel lists questionIds and titles and,
 * through refreshAnswers, answerEts. applyGroup relies on their shared indexes to pair each id
 * with its answer. The application is serialized as ApplyMsg JSON and sent through
 * ApplyGroupPresenter, whose applySuccess opens ApplyResultActivity on success or on code "2010".
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.ApplyGroupPresenter;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.IApplyGroupView;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.IUpdateGroupView;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.UpdateGroupPresenter;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyQuestionActivity extends BaseActivity implements View.OnClickListener, IUpdateGroupView,IApplyGroupView {
    
    private String groupNo;
    /**
     * Join way from the intent, only forwarded to ApplyResultActivity.
     */
    private int joinWay;
    private LinearLayout questionContent;
    private UpdateGroupPresenter updateGroupPresenter;
    private LoadingDialog loadingDialog;
    private List<String> titles = new ArrayList<>();
    /**
     * Answer field of every question, each followed by "-".
     */
    private String answers = "";
    private List<TextView> questions = new ArrayList<>();
    /**
     * Answer fields in question order, filled by refreshAnswers.
     */
    private List<EditText> answerEts = new ArrayList<>();
    private ApplyGroupPresenter applyGroupPresenter;
    private List<String> questionIds=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_question;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(getIntent()!=null){
            // A missing joinWay leaves -1, and that value is passed on as "-1".
            joinWay = getIntent().getIntExtra("joinWay", -1);
            groupNo = getIntent().getStringExtra("groupNo");
        }
        super.onCreate(savedInstanceState);
        updateGroupPresenter = new UpdateGroupPresenter();
        updateGroupPresenter.onViewAttached(this);
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("groupNo", "" + groupNo);
        // The loading dialog shown next is closed by listOfQuestions or updateGroupFail, whichever
        // answers.
        updateGroupPresenter.listOfQuestion(stringMap);
        showLoading();
        applyGroupPresenter = new ApplyGroupPresenter();
        applyGroupPresenter.onViewAttached(this);
    }
    

    @Override
    public void updateGroupSuccess(String groupNo) {
        
    }

    @Override
    public void updateGroupFail(String msg) {
        dismissLoading();
        ToastUtil.showMessage(msg);
    }

    /**
     * Each question is kept in titles at the index of its id in questionIds.
     */
    @Override
    public void listOfQuestions(JSONArray array) {
        dismissLoading();
        // Ids, titles and answers are appended in the array's order, so index i in each list
        // refers to the same question.
        for(int i=0 ; i<array.length() ;i++){
            JSONObject jsonObject = array.optJSONObject(i);
            questionIds.add(jsonObject.optString("id"));
            titles.add(jsonObject.optString("question"));
            answers +=(jsonObject.optString("answer")+"-");
        }
        refreshAnswers();
    }

    @Override
    protected void initView() {
        tv_title.setText("申请加群");
        tv_right.setText("发送");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
        questionContent = (LinearLayout) findViewById(R.id.question_content);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right:
                applyGroup();
                break;

        }
    }

    /**
     * Every answer field must be filled; the first empty one stops sending with a prompt before
     * the dialog shows. With no questions, an empty qaMap is sent.
     */
    private void applyGroup() {
        for(EditText editText : answerEts){
            if(TextUtils.isEmpty(editText.getText().toString())){
                ToastUtil.showMessage("请输入答案");
                return;
            }
        }
        showLoading();
        // groupNo and userId are sent as strings, so a missing groupNo becomes "null".
        ApplyMsg msg = new ApplyMsg();
        msg.setGroupNo(""+groupNo);
        msg.setUserId(""+LocalData.getInstance().getUserId());
        Map<String, String> stringMap = new HashMap<>();
        // Each answer is keyed by the question id at the same index.
        for(int i=0; i<answerEts.size(); i++){
            stringMap.put(questionIds.get(i),answerEts.get(i).getText().toString());
        }
        msg.setQaMap(stringMap);
        Gson gson = new Gson();
        String applyMsg = gson.toJson(msg);
        // The body has the keys groupNo, userId and qaMap, the last mapping each question id to
        // its answer text.
        applyGroupPresenter.sendJoinRegist(applyMsg);
    }

    public void showLoading(){
        if(loadingDialog ==null){
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void dismissLoading(){
        if(loadingDialog ==null){
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.dismiss();
    }

    /**
     * Its field names become the JSON keys of the application, so renaming them changes the
     * message that is sent.
     */
    class ApplyMsg {
         String groupNo;
         String userId;
         Map<String, String> qaMap;

        public String getGroupNo() {
            return groupNo;
        }

        public void setGroupNo(String groupNo) {
            this.groupNo = groupNo;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public Map<String, String> getQaMap() {
            return qaMap;
        }

        public void setQaMap(Map<String, String> qaMap) {
            this.qaMap = qaMap;
        }
    }

    private void refreshAnswers() {
        // Existing rows are removed before new ones are inflated from titles.
        questionContent.removeAllViews();
        String[] titleGet = titles.toArray(new String[0]);
        String[] answerGet= answers.split("-");
        for(int i =0;i<titleGet.length;i++){
            //加载布局
            View layout_answer = LayoutInflater.from(this).inflate(
                    R.layout.item_apply_question, null);
            //获取到子View控件
            TextView question = (TextView) layout_answer
                    .findViewById(R.id.tv_question);
            EditText answer = (EditText) layout_answer.findViewById(R.id.et_answer);
            question.setText(titleGet[i]);
            // Each row's views are kept in order, so applyGroup can read the answers by index.
            questions.add(question);
            answerEts.add(answer);
            questionContent.addView(layout_answer);
        }
    }

    @Override
    public void applySuccess(String message) {
        dismissLoading();
        if(TextUtils.isEmpty(message)){
            Intent intent = new Intent(this, ApplyResultActivity.class);
            // joinWay is sent as text, so 1 becomes "1".
            intent.putExtra("joinWay",""+joinWay);
            startActivity(intent);
            finish();
        }else{
            switch(message){
                case "2006":
                    ToastUtil.showMessage("加群信息不存在");
                    break;
                case "2009":
                    ToastUtil.showMessage("回答问题错误");
                    break;
                case "2010":
                    Intent intent = new Intent(this, ApplyResultActivity.class);
                    intent.putExtra("joinWay",""+joinWay);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void applyFail(String msg) {
        dismissLoading();
        ToastUtil.showMessage(msg);
    }
}
