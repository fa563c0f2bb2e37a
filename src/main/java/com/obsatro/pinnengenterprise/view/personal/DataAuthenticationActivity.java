/*
 * Screen where the user submits a company name and a logistics, contract or order number for
 * account review, with a presenter doing the requests and calling back into this view. On create,
 * if the stored review status is not "0", it shows a loading dialog and asks the presenter for the
 * earlier submission. getData then fills the fields, stores the returned id and status, and may
 * show the rejection reason. The submit button sends a new submission when no id is known, or a
 * resubmission carrying the id. A successful submit sets the stored status to "1" and closes the
 * screen.
 */
package com.obsatro.pinnengenterprise.view.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.presenter.personal.DataAuthenPresenter;
import com.obsatro.pinnengenterprise.presenter.personal.IDataAuthenView;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.customview.DialogUtil;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.view.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataAuthenticationActivity extends BaseActivity implements View.OnClickListener, IDataAuthenView {

    private DataAuthenPresenter dataAuthenPresenter;
    private EditText companyName;
    private EditText shipmentNumber;
    private Button submit;
    private TextView tips;
    private String reason;
    private LoadingDialog loadingDialog;
    private InputMethodManager mInputMethodManager;
    /**
     * Id of the earlier submission, set in getData; while null or empty, onClick sends a new
     * submission instead of a resubmission.
     */
    private String id;
    /**
     * Read from the "dialog" intent extra, defaulting to false; getData shows the rejection dialog
     * only when this is true.
     */
    private boolean dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataAuthenPresenter = new DataAuthenPresenter();
        // The view is attached before the request below, so the presenter has a view to call back
        // into.
        dataAuthenPresenter.onViewAttached(this);
        if (getIntent() != null) {
            dialog = getIntent().getBooleanExtra("dialog", false);
        }
        // Any status other than "0" means data was submitted before, so load it
        if (!LocalData.getInstance().getAccountReviewStatus().equals("0")) {
            showLoading();
            dataAuthenPresenter.getIdentification(LocalData.getInstance().getUserId());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_authentication;
    }

    @Override
    protected void initView() {
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        tv_title.setVisibility(View.VISIBLE);
        tips = findViewById(R.id.tips);
        if (MyApplication.isEnterprise) {
            tv_title.setText(getResources().getString(R.string.data_authentication));
            tips.setText(getResources().getString(R.string.prompt_word));
        } else {
            tv_title.setText("账号升级");
            tips.setText(getResources().getString(R.string.prompt_word_person));
        }
        companyName = findViewById(R.id.input_company_name);
        shipmentNumber = findViewById(R.id.input_shipment_number);
        submit = findViewById(R.id.btn_submit);
        submit.setOnClickListener(this);
        mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String name = companyName.getText().toString();
                String code = shipmentNumber.getText().toString();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(code)) {
                    final Map<String, String> params = new HashMap<>();
                    // Enterprise users are sent as type "1" and all others as type "2".
                    params.put("identifyType", MyApplication.isEnterprise ? "1" : "2");
                    params.put("userId", String.valueOf(LocalData.getInstance().getUserId()));
                    params.put("logisticsNumber", code);
                    params.put("companyName", name);
                    if (TextUtils.isEmpty(id)) {
                        dataAuthenPresenter.submitMessage(params);
                    } else {
                        // Resubmissions carry the earlier id, so the request refers to the
                        // existing record.
                        params.put("id", id);
                        // A rejected application ("3") is resubmitted without asking
                        if ("3".equals(LocalData.getInstance().getAccountReviewStatus())) {
                            dataAuthenPresenter.submitMessage(params);
                        } else {
                            // For any other status, the user must confirm in this dialog before
                            // the resubmission is sent.
                            DialogUtil.showChooseDialog(DataAuthenticationActivity.this, "提示", MyApplication.isEnterprise ? "认证资料已提交，是否重新提交？" : "账号升级资料已提交，是否重新提交？", "确认", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dataAuthenPresenter.submitMessage(params);
                                }
                            });

                        }
                    }

                } else if (TextUtils.isEmpty(name)) {
                    DialogUtil.showErrorMsg(this, "请填写公司名称");
                } else if (TextUtils.isEmpty(code)) {
                    DialogUtil.showErrorMsg(this, "请填写物流单号/合同号/订单号");
                }
                break;
        }
    }


    public void showLoading() {
        // The dialog is created once and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // A dialog is created if none exists, so dismiss never runs on null, for example when a
        // failure arrives before showLoading was called.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.dismiss();
    }


    @Override
    public void submitMessageSuccess() {
        // Storing "1" makes the next opening of this screen load the submitted data, since
        // onCreate only skips loading for "0".
        LocalData.getInstance().setAccountReviewStatus("1");
        Toast.makeText(this, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
        DataAuthenticationActivity.this.finish();
    }

    @Override
    public void dealFailCode(String failCode) {
        // Failure closes the loading dialog, so the screen stays usable and the message is shown.
        dismissLoading();
        Toast.makeText(this, failCode, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getData(String result) {
        dismissLoading();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString returns an empty string when "id" is missing, so the next submit is then
            // treated as a new submission.
            id = jsonObject.optString("id");
            // The stored status is replaced with the server's value, which later decides whether a
            // resubmit needs confirmation.
            LocalData.getInstance().setAccountReviewStatus(jsonObject.optString("processState"));
            // The rejection reason is shown only for status "3" when the screen was opened with
            // the dialog extra set to true.
            if (LocalData.getInstance().getAccountReviewStatus().equals("3") && dialog) {
                DialogUtil.showErrorMsgWithClick(this, MyApplication.isEnterprise ? "企业认证失败" : "账号升级认证失败", jsonObject.optString("reason"), "重新提交", true, null);
            }
            if (!TextUtils.isEmpty(jsonObject.optString("companyName"))) {
                companyName.setText(jsonObject.optString("companyName"));
                // Moves the cursor to the end of the filled-in name.
                companyName.setSelection(jsonObject.optString("companyName").length());
            }
            if (!TextUtils.isEmpty(jsonObject.optString("logisticsNumber"))) {
                shipmentNumber.setText(jsonObject.optString("logisticsNumber"));
            }
        } catch (JSONException e) {
            // On malformed JSON the fields and id stay unchanged, but the loading dialog has
            // already been dismissed above.
            e.printStackTrace();
        }
    }
}
