package com.velvaro.ciyuanbi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.netease.nimlib.sdk.NIMClient;
import com.velvaro.ciyuanbi.home.HomeActivity;
import com.velvaro.ciyuanbi.login.passwordlogin.PassWordLoginAcitivity;
import com.velvaro.ciyuanbi.mannger.HttpMannger;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.modle.UserModle;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a job against the stub server on the app's setting (base_url's port). A server already
 * listening there (started by hand, as the README shows) serves the start test; the tests that
 * register accounts need the in-process one, for its SMS codes.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestCase {
    protected static StubServer server;

    @Before
    public void startServer() {
        NIMClient.reset();
        // FileProvider keeps the roots of an earlier test's files folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        if (AppTestRunner.server == null) {
            try {
                StubServer s = new StubServer(8686);
                s.start();
                AppTestRunner.server = s;
            } catch (Exception e) {
                // Port taken: a stub server runs outside the tests.
            }
        }
        server = AppTestRunner.server;
    }

    /** A new account on the server, by SMS registration, with a login password. */
    protected static UserModle register(String mobile, String name, String pass) {
        HttpMannger api = RetrofitApi.getRequestInterface();
        String token = RetrofitApi.getToken();
        api.sigin(mobile, "test").blockingFirst();
        api.checkMessage(server.lastCode(mobile), mobile, 2).blockingFirst();
        UserModle user = api.SMSRegister("", mobile, name, "动漫圈", 1).blockingFirst().getData();
        RetrofitApi.setToken(user.getToken());
        api.setPass(pass).blockingFirst();
        RetrofitApi.setToken(token);
        return user;
    }

    /**
     * Signs in on the password form (job L2) and returns the home screen it opens. It starts
     * signed out, as after 切换登录: no stored token starts a silent login of an earlier account,
     * and no screen started before is taken for this login's home.
     */
    protected static HomeActivity signIn(String account, String pass) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("ciyuanbi", 0).edit()
                .putString("token", "").putString("userId", "").commit();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        UserMannger.getInstance().setStar(1);
        final PassWordLoginAcitivity login = Robolectric.setupActivity(PassWordLoginAcitivity.class);
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(pass);
        login.findViewById(R.id.login).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    /** The screen that activity started last, created and shown; its extras cross a Parcel. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static HttpMannger api() {
        return RetrofitApi.getRequestInterface();
    }

    /** Runs requests with another account's token, then goes back to the current one. */
    protected static <T> T as(UserModle u, Callable<T> calls) throws Exception {
        String token = RetrofitApi.getToken();
        RetrofitApi.setToken(u.getToken());
        try {
            return calls.call();
        } finally {
            RetrofitApi.setToken(token);
        }
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Lets background requests finish and runs what they post to the main thread. */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Test code only: the billing service answers paid, to reach the app's "9000" branch. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            return Collections.singletonMap("resultStatus", "9000");
        }
    }
}
