/*
 * Runs the login flow for the login screen and reports each outcome to the view. doLogin stores
 * the login name and then either enters demo mode without any request or hands the credentials to
 * the model with loginCallback. loginCallback saves the token header, parses the reply, writes
 * user flags into LocalData and maps failure codes to messages. On a full success it starts
 * follow-up requests for rights, currency, subscriptions and review status. Their results go into
 * LocalData, and only the rights reply decides whether the view gets loginSuccess or loginFailed.
 * getLogoAndTitle and cancelLg pass straight through to the model, and the first one returns early
 * in demo mode.
 */
package com.obsatro.pinnengenterprise.presenter.login;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.DomainBean;
import com.obsatro.pinnengenterprise.bean.common.LogCallBack;
import com.obsatro.pinnengenterprise.bean.common.RetMsg;
import com.obsatro.pinnengenterprise.bean.common.UserSrcBean;
import com.obsatro.pinnengenterprise.bean.user.login.AuthBean;
import com.obsatro.pinnengenterprise.bean.user.login.AuthInfo;
import com.obsatro.pinnengenterprise.bean.user.login.LoginBean;
import com.obsatro.pinnengenterprise.bean.user.login.LogoAndTitle;
import com.obsatro.pinnengenterprise.model.login.LoginModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.service.LocationService;
import com.obsatro.pinnengenterprise.net.JSONReader;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.log.L;
import com.obsatro.pinnengenterprise.view.login.ILoginView;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<ILoginView, LoginModel> implements ILoginPresenter {

    public static final String RIGHT_LIST_ID = "right_list_id";
    public static final String TAG = LoginPresenter.class.getSimpleName();
    /**
     * One parser shared by loginCallback for the login reply; the nested callbacks create their
     * own local instances.
     */
    private Gson gson = new Gson();
    private LocalData localData = LocalData.getInstance();

    /**
     * The model must be set here because doLogin, getLogoAndTitle and cancelLg all call through
     * it.
     */
    public LoginPresenter() {
        setModel(new LoginModel());
    }

    /**
     * Handles the login request. parseNetworkResponse runs first on the raw response, so the token
     * is already stored when onResponse starts the follow-up requests.
     */
    private Callback<String> loginCallback = new Callback<String>() {
        @Override
        public String parseNetworkResponse(Response response, int id) throws Exception {
            // OkHttp's header() returns null when the header is absent, so a reply without tokenId
            // stores null.
            localData.setTokenId(response.header("tokenId"));
            return response.body().string();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            L.e(TAG, "Login failed", e);
            String message = e.getMessage();
            // A "Socket closed" error gives the view an empty reason instead of "netError", so the
            // view can tell it apart from other network failures.
            if (message != null && message.contains("Socket closed")) {
                if (view != null) view.loginFailed("");
                return;
            }
            if (view != null) view.loginFailed("netError");
        }

        @Override
        public void onResponse(String response, int id) {
            L.d(TAG, "responseBody: " + response);
            // images are fetched with the token stored above
            MyApplication.imageLoadRelated();
            // The anonymous TypeToken subclass keeps the generic type RetMsg<LoginBean>, which a
            // plain class literal would lose.
            Type type = new TypeToken<RetMsg<LoginBean>>() {
            }.getType();
            RetMsg<LoginBean> retMsg = null;
            try {
                // Gson parses the body first. A JsonSyntaxException aborts with netError, but a
                // JSONException from the JSONObject steps is only printed, so the login goes on
                // with the parsed retMsg and the build code stays as it was.
                retMsg = gson.fromJson(response, type);
                JSONObject jsonObject = new JSONObject(response);
                // The check is on the raw text. If "buildCode" appears only inside a nested object
                // or a string value, getString throws JSONException and the stored build code is
                // left unchanged.
                if (response.contains("buildCode")) {
                    String buildCode = jsonObject.getString("buildCode");
                    if (!(TextUtils.isEmpty(buildCode))) {
                        localData.setWebBuildCode(buildCode);
                    } else {
                        localData.setWebBuildCode("0");
                    }
                } else {
                    localData.setWebBuildCode("0");
                }
            } catch (JsonSyntaxException e) {
                if (view != null) view.loginFailed("netError");
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Gson returns null for an empty body, and that case ends here as a network error.
            if (retMsg == null) {
                if (view != null) view.loginFailed("netError");
                return;
            }

            // The login proceeds only with success, non-null data and failCode 0. Success with
            // data but any other failCode falls into the empty branch below, and the view hears
            // nothing.
            if (retMsg.isSuccess() && retMsg.getData() != null && retMsg.getFailCode() == 0) {
                LoginBean data = retMsg.getData();
                // Marks the location SDK's privacy notice as shown and agreed before
                // LocationService can be started at the end of the rights callback.
                AMapLocationClient.updatePrivacyShow(MyApplication.getContext(), true, true);
                AMapLocationClient.updatePrivacyAgree(MyApplication.getContext(), true);
                // These values are written before the enterprise check below, so they stay in
                // LocalData even when that check rejects the login.
                localData.setUserId(data.getUserid());
                L.d(TAG, "userid" + data.getUserid());
                localData.setDomainId("" + data.getDomainid());

                localData.setMasterIsOr(data.isMasterIsOr());
                localData.setCustServiceOr(data.isCustServiceOr());
                // Exact, case-sensitive match. Any other user type, including null, clears the
                // household flag.
                if ("PROPRIETOR".equals(data.getUserType())) {
                    localData.setIsHouseholdUser(true);
                } else {
                    localData.setIsHouseholdUser(false);
                }

                // In an enterprise build, an account without the enterprise flag is turned away
                // with a fixed message, and no follow-up request is made.
                if (MyApplication.isEnterprise && !data.getEnterpriseIsOr()) {
                    if (view != null)
                        view.loginFailed("个人版账号不能登录企业版");
                    return;
                }
                // Accounts limited to creating a station get their own success callback and skip
                // all four follow-up requests.
                if (data.isOnlyCreateStation()) {
                    if (view != null) view.loginOnlyCreateStationSuccess();
                } else {
                    // Only this reply decides success or failure for the view. The currency,
                    // subscription and review requests run alongside it, and their results may not
                    // be stored yet when loginSuccess fires.
                    model.getAuth(localData.getUserId(), new CommonCallback(AuthInfo.class) {
                        @Override
                        public void onResponse(BaseEntity response, int id) {
                            if (response == null) {
                                if (view != null) view.loginFailed("netError");
                                return;
                            }
                            AuthInfo authInfo = (AuthInfo) response;
                            List<AuthBean> rightsList = authInfo.getAuthInfoList();
                            if (rightsList == null) {
                                if (view != null) view.loginFailed(MyApplication.getContext().getString(R.string.not_have_permission));
                                return;
                            }
                            // Joins the right ids with commas and trims the trailing one. For
                            // example, ids a and b build "a,b," and are trimmed to "a,b", while an
                            // empty list gives "" and leads to not_have_permission.
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = 0; i < rightsList.size(); i++) {
                                stringBuilder.append(rightsList.get(i).getId());
                                stringBuilder.append(",");
                            }
                            if (stringBuilder.length() > 1) {
                                stringBuilder.setLength(stringBuilder.length() - 1);
                            }
                            String strRightsList = stringBuilder.toString();
                            L.d(TAG, "===> rights list size: " + rightsList.size() + ", strRightsList: " + strRightsList);
                            LocalData.getInstance().setRightString(strRightsList);
                            if (view != null) {
                                if (!TextUtils.isEmpty(strRightsList)) {
                                    // Equality, not a contains check: an account is refused only
                                    // when app_appRoot is its sole right.
                                    if ("app_appRoot".equals(strRightsList)) {
                                        view.loginFailed(MyApplication.getContext().getString(R.string.not_have_permission));
                                    } else {
                                        view.loginSuccess();
                                    }
                                } else {
                                    view.loginFailed(MyApplication.getContext().getString(R.string.not_have_permission));
                                }
                            }
                            // This runs even when the view is gone or permission was refused
                            // above. It is a substring test, so an id that merely contains
                            // "app_operation" also starts the service.
                            if (strRightsList.contains("app_operation")) {
                                Intent intent = new Intent(MyApplication.getContext(), LocationService.class);
                                MyApplication.getContext().startService(intent);
                            }
                        }
                    });

                    // A network error here is only logged, so the previously stored currency stays
                    // in place.
                    model.getDomianById(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            L.d("getDomianById", "get crrucy failed! net error!");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (response == null) {
                                // The currency falls back to "1" on a null or empty body or when success is
                                // false. If success is true but the currency is empty, the stored
                                // value is left unchanged.
                                LocalData.getInstance().setCrrucy("1");
                                return;
                            }
                            try {
                                Gson gson = new Gson();
                                DomainBean bean = gson.fromJson(response, DomainBean.class);
                                if (bean != null && bean.isSuccess()) {
                                    DomainBean.DataBean dataBean = bean.getData();
                                    if (dataBean != null && !TextUtils.isEmpty(dataBean.getCurrency())) {
                                        LocalData.getInstance().setCrrucy(dataBean.getCurrency());
                                    }
                                } else {
                                    //get crrucy failed!
                                    LocalData.getInstance().setCrrucy("1");
                                }
                            } catch (JsonSyntaxException e) {
                                // Malformed JSON is only logged and leaves the stored currency
                                // unchanged.
                                Log.e(TAG, "onResponse: " + e.toString());
                            }
                        }
                    });
                    //获取用户是否有App消息服务订阅
                    model.getUserSrcById(localData.getUserId(), new LogCallBack() {
                        @Override
                        protected void onSuccess(String response) {
                            // The flags are only ever set to true here. An account without these
                            // subscriptions keeps whatever value LocalData already holds.
                            Gson gson = new Gson();
                            try {
                                JSONObject object = new JSONObject(response);
                                JSONReader jsonReader = new JSONReader(object);
                                boolean success = jsonReader.getBoolean("success");
                                if (success) {
                                    Type type = new TypeToken<RetMsg<List<UserSrcBean>>>() {
                                    }.getType();
                                    RetMsg<List<UserSrcBean>> retMsg = gson.fromJson(response, type);
                                    List<UserSrcBean> list = retMsg.getData();
                                    if (list != null) {
                                        for (UserSrcBean userSrcBean : list) {
                                            // Each matching srcid sets its flag, and the loop runs
                                            // over the whole list, so both flags can be set.
                                            if ("app_message".equals(userSrcBean.getSrcid())) {
                                                localData.setAppMessage(true);
                                            }
                                            if ("CleaningAdvice".equals(userSrcBean.getSrcid())) {
                                                localData.setCleanAdvice(true);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        }

                        @Override
                        protected void onFailed(Exception e) {
                        }
                    });
                    // 获取用户审核状态
                    if (!data.isMasterIsOr()) {
                        // Accounts that are not master accounts get status "2" directly, without a
                        // request.
                        localData.setAccountReviewStatus("2");
                    } else {
                        model.getIdentification(localData.getUserId(), new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A failed request stores "0", the same value used for an
                                // unsuccessful reply or missing data.
                                localData.setAccountReviewStatus("0");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                L.e("getIdentification", response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    boolean success = jsonObject.optBoolean("success");
                                    if (success) {
                                        JSONObject dataJson = jsonObject.optJSONObject("data");
                                        if (dataJson != null) {
                                            // optString returns "" when processState is missing,
                                            // so an empty status can be stored. The reason is
                                            // written only for state "3", and in any other state
                                            // an earlier reason stays stored.
                                            localData.setAccountReviewStatus(dataJson.optString("processState"));
                                            if ("3".equals(dataJson.optString("processState"))) {
                                                localData.setAccountReviewReason(dataJson.optString("reason"));
                                            }
                                        } else {
                                            localData.setAccountReviewStatus("0");
                                        }
                                    } else {
                                        localData.setAccountReviewStatus("0");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            } else if (retMsg.isSuccess() && retMsg.getData() != null) {

            } else {
                // With no view there is nobody to tell, so the failure code is ignored.
                if (view == null) return;
                int failCode = retMsg.getFailCode();
                // Example: failCode 10023 shows the email_or_password message. Only 10001 and
                // unknown codes also call view.clear().
                switch (failCode) {
                    case 10001:
                        view.loginFailed(MyApplication.getContext().getString(R.string.not_have_user));
                        view.clear();
                        break;
                    case 10002:
                        view.loginFailed(MyApplication.getContext().getString(R.string.login_type_error));
                        break;
                    case 10003:
                        view.loginFailed(MyApplication.getContext().getString(R.string.system_error));
                        break;
                    case 10004:
                        view.loginFailed(MyApplication.getContext().getString(R.string.account_locked));
                        break;
                    case 10023:
                        view.loginFailed(MyApplication.getContext().getString(R.string.email_or_password));
                        break;
                    case 10024:
                        view.loginFailed(MyApplication.getContext().getString(R.string.not_use_this_email));
                        break;
                    case 10030:
                        view.loginFailed("服务器已不支持当前版本，请升级APP");
                        break;
                    default:
                        view.loginFailed(MyApplication.getContext().getString(R.string.not_have_user));
                        view.clear();
                        break;
                }
            }
        }
    };

    @Override
    public void doLogin(String loginName, String password) {
        localData.setLoginName(loginName);
        // The exact name "tt-demo" skips the network entirely. It sets demo mode, sets up Fresco
        // with a new OkHttpClient and reports success at once.
        if (loginName.equals("tt-demo")) {
            localData.setUserMode("demo");
            ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(MyApplication.getContext(), new OkHttpClient()).build();
            Fresco.initialize(MyApplication.getContext(), config);
            view.loginSuccess();
            return;
        } else {
            // Every other name switches to release mode, which getLogoAndTitle later reads.
            localData.setUserMode("release");
        }
        // The login request is sent only when both a view and a model are present.
        if (view == null || model == null) return;
        model.login(loginName, password, loginCallback);
    }

    @Override
    public void getLogoAndTitle(String modifytime) {
        // In demo mode no request is made, and the view receives the failure reason "demo".
        if ("demo".equals(LocalData.getInstance().getUserMode())) {
            view.getLogoAndTitleFailed("demo");
            return;
        }
        model.getLogoAndTitle(modifytime, new CommonCallback(LogoAndTitle.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                L.e(TAG, "request StationList failed! " + e);
                if (view != null)
                    view.getLogoAndTitleFailed(MyApplication.getContext().getString(R.string.get_logo_title_failed));
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                // A null response is still reported as success, with null as its argument, so the
                // view's success handler must accept null.
                if (response == null) {
                    if (view != null) view.getLogoAndTitleSuccess(null);
                    return;
                }
                if (view != null) view.getLogoAndTitleSuccess(response);
            }
        });
    }

    @Override
    public void cancelLg() {
        // Passes the cancel straight through to the model's cancelAllTask, and this presenter
        // keeps no request state of its own.
        model.cancelAllTask();
    }


}
