package com.velvaro.ciyuanbi.login;

import android.view.View;
import android.widget.TextView;

import com.velvaro.ciyuanbi.AppTestCase;
import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.TermsOfServiceAcitivity;
import com.velvaro.ciyuanbi.login.passwordlogin.PassWordLoginAcitivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

public class StartAndSignInTest extends AppTestCase {

    @Test
    public void termsOfServiceShowsTheServersText() throws Exception {
        PassWordLoginAcitivity login = Robolectric.setupActivity(PassWordLoginAcitivity.class);
        login.findViewById(R.id.fuwu).performClick();
        final TermsOfServiceAcitivity terms = next(login, TermsOfServiceAcitivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) terms.findViewById(R.id.service)).getText().toString().contains("服务");
            }
        });
    }
}
