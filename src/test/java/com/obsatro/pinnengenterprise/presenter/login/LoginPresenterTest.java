package com.obsatro.pinnengenterprise.presenter.login;

import static org.junit.Assert.assertEquals;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.model.login.LoginModel;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.view.login.ILoginView;
import com.zhy.http.okhttp.callback.Callback;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every failCode branch of the login answer, the answer handed in as the model would. */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    @Test
    public void failCodesGiveTheirMessagesAndUnknownOnesClearTheInput() {
        String[][] cases = {
                {"10001", RuntimeEnvironment.getApplication().getString(R.string.not_have_user) + "|clear"},
                {"10002", RuntimeEnvironment.getApplication().getString(R.string.login_type_error)},
                {"10003", RuntimeEnvironment.getApplication().getString(R.string.system_error)},
                {"10004", RuntimeEnvironment.getApplication().getString(R.string.account_locked)},
                {"10023", RuntimeEnvironment.getApplication().getString(R.string.email_or_password)},
                {"10024", RuntimeEnvironment.getApplication().getString(R.string.not_use_this_email)},
                {"10030", "服务器已不支持当前版本，请升级APP"},
                {"99999", RuntimeEnvironment.getApplication().getString(R.string.not_have_user) + "|clear"},
        };
        for (String[] c : cases) {
            List<String> said = new ArrayList<>();
            LoginPresenter presenter = new LoginPresenter();
            presenter.setModel(new LoginModel() {
                @Override
                @SuppressWarnings("unchecked")
                public void login(String loginName, String password, Callback callback) {
                    callback.onResponse("{\"success\":false,\"failCode\":" + c[0] + ",\"data\":null}", 0);
                }
            });
            presenter.onViewAttached(view(said));
            presenter.doLogin("someone", "md5");
            assertEquals(c[0], c[1], String.join("|", said));
        }
    }

    @Test
    public void anEmptyLoginAnswerFailsAndAnEmptyDomainAnswerFallsBackToTheFirstCurrency() {
        List<String> said = new ArrayList<>();
        String[] login = {""};
        LoginPresenter presenter = new LoginPresenter();
        presenter.setModel(new LoginModel() {
            @Override
            @SuppressWarnings("unchecked")
            public void login(String loginName, String password, Callback callback) {
                callback.onResponse(login[0], 0);
            }
            @Override public void getAuth(long userId, Callback callback) { }
            @Override public void getUserSrcById(long userId, Callback callback) { }
            @Override
            @SuppressWarnings("unchecked")
            public void getDomianById(Callback callback) {
                callback.onResponse("", 0);
            }
        });
        presenter.onViewAttached(view(said));
        presenter.doLogin("someone", "md5");
        assertEquals("netError", String.join("|", said));

        LocalData.getInstance().setCrrucy("3");
        login[0] = "{\"success\":true,\"failCode\":0,\"data\":{\"userid\":7,\"domainid\":1,\"enterpriseIsOr\":true}}";
        presenter.doLogin("someone", "md5");
        assertEquals("1", LocalData.getInstance().getCrrucy());
    }

    // A login view that writes down what it is told
    private static ILoginView view(List<String> said) {
        return new ILoginView() {
            public void loginSuccess() { said.add("success"); }
            public void loginOnlyCreateStationSuccess() { said.add("onlyCreate"); }
            public void loginFailed(String msg) { said.add(msg); }
            public void clear() { said.add("clear"); }
            public void getLogoAndTitleSuccess(BaseEntity entity) { }
            public void getLogoAndTitleFailed(String msg) { }
        };
    }
}
