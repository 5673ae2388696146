/*
 * Drives the login, SMS sign-in, password reset, registration and terms screens under Robolectric
 * against the test server inherited from AppTestCase, checking toasts, view visibility, started
 * activities and the stored token and user id. Each test builds its screens, types into them
 * through type and typeCode, clicks, and then waits on the main looper until the expected toast or
 * next activity appears. A fresh mobile number from mobile() keeps server accounts apart, and the
 * register, signIn, next, text and waitUntil helpers are inherited rather than defined here. Some
 * tests pause the Choreographer so that splash and fade animations advance only when idleFor moves
 * the clock.
 */
package com.velvaro.ciyuanbi.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.velvaro.ciyuanbi.AppTestCase;
import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.TermsOfServiceAcitivity;
import com.velvaro.ciyuanbi.home.HomeActivity;
import com.velvaro.ciyuanbi.login.passwordlogin.PassWordLoginAcitivity;
import com.velvaro.ciyuanbi.login.passwordlogin.resetpasswrod.ResetPassWordActivity;
import com.velvaro.ciyuanbi.login.setpassword.SetpassWordAcitivty;
import com.velvaro.ciyuanbi.login.setpassword.TailorImageActivity;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.modle.UserModle;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndSignInTest extends AppTestCase {
    /**
     * The shared password used by register and the password logins, seven characters long, so it
     * clears the six-character minimum that the reset and set-password screens enforce.
     */
    private static final String PASS = "madoka1";
    /**
     * Seeds the number counter from the clock, so separate runs are unlikely to reuse mobiles
     * already registered on the server. For example, a time ending in 123456 ms gives seq 1234560.
     */
    private static long seq = System.currentTimeMillis() % 1000000 * 10;

    /**
     * Formats "135" plus the counter as eight zero-padded digits and then advances the counter.
     * With seq 1234560 this returns 13501234560, and the next call returns 13501234561.
     */
    private static String mobile() {
        return String.format("135%08d", seq++ % 100000000);
    }

    /**
     * The view with this id must be an EditText, or the cast throws ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Advances the clock frame by frame (each idleFor runs at most one frame of a view animation). */
    private static void idleFor(long ms) {
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        // Steps the looper in frame-sized slices until at least ms has passed, so the total can
        // overshoot. With a 16 ms frame delay, idleFor(2600) makes 163 steps, which is 2608 ms.
        for (long t = 0; t < ms; t += frame) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frame));
        }
    }

    private static void waitForToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Uses peek rather than get, so the started intent stays queued for the next(...) call that
     * follows.
     */
    private static void waitForNext(Activity a) throws Exception {
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ciyuanbi", 0);
    }

    /** A new process: the splash runs (its frames only as the clock is advanced). */
    private static PassWordLoginAcitivity launch() {
        // Pausing the Choreographer stops the splash animation from playing out on its own. Its
        // frames then run only as idleFor or a looper idle moves the clock.
        ShadowChoreographer.setPaused(true);
        // Star 0 is set before the splash run. The first test expects the splash to be showing and
        // the form to be hidden when this is used.
        UserMannger.getInstance().setStar(0);
        return Robolectric.setupActivity(PassWordLoginAcitivity.class);
    }

    private static PassWordLoginAcitivity passwordForm() {
        // Star 1 is set for tests that use the password form straight away, without a splash.
        UserMannger.getInstance().setStar(1);
        return Robolectric.setupActivity(PassWordLoginAcitivity.class);
    }

    /** L6 on the SMS screen: the code boxes are showing when it returns. */
    private static SignInActivity requestCode(String mobile) throws Exception {
        SignInActivity sms = Robolectric.setupActivity(SignInActivity.class);
        type(sms, R.id.user_account, mobile);
        sms.findViewById(R.id.get_code_btn).performClick();
        // The code boxes become visible only after the server has answered the code request, so
        // later server.lastCode calls find the code.
        waitUntil(() -> sms.findViewById(R.id.code_view).getVisibility() == View.VISIBLE);
        return sms;
    }

    private static void typeCode(SignInActivity sms, String code) {
        // The code needs at least four characters, and each of the four boxes gets one of them in
        // order.
        int[] boxes = {R.id.code_1, R.id.code_2, R.id.code_3, R.id.code_4};
        for (int i = 0; i < 4; i++) {
            type(sms, boxes[i], code.substring(i, i + 1));
        }
    }

    /** L7 for a new mobile, first with a wrong last digit: the registration screen it opens. */
    private static SetpassWordAcitivty registration(String mobile) throws Exception {
        SignInActivity sms = requestCode(mobile);
        String code = server.lastCode(mobile);
        // Makes a code that differs only in its last digit. For example, "4827" becomes "4828",
        // and "4829" wraps around to "4820".
        int last = code.charAt(3) - '0';
        typeCode(sms, code.substring(0, 3) + (last + 1) % 10);
        waitForToast("验证码错误");
        // Only the fourth box is retyped with the right digit, because the first three already
        // hold the server's code.
        type(sms, R.id.code_4, String.valueOf(last));
        waitForNext(sms);
        return next(sms, SetpassWordAcitivty.class);
    }

    @Test
    public void appStartPlaysTheSplashOnceThenShowsTheForm() {
        PassWordLoginAcitivity first = launch();
        assertEquals(View.VISIBLE, first.findViewById(R.id.splash_view).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.password_login_view).getVisibility());
        // This runs past the splash animation, after which the splash view must be gone and the
        // form shown.
        idleFor(2600);
        assertEquals(View.GONE, first.findViewById(R.id.splash_view).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.password_login_view).getVisibility());
        assertNull(shadowOf(first).getNextStartedActivity());

        // A second launch, without launch()'s reset of the star, is expected to go straight to the
        // form.
        PassWordLoginAcitivity again = Robolectric.setupActivity(PassWordLoginAcitivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.password_login_view).getVisibility());
    }

    @Test
    public void appStartWithAStoredTokenGoesHomeAfterTheSplash() throws Exception {
        UserModle user = register(mobile(), "晓美焰", PASS);
        // The token is committed synchronously, so the splash run that follows reads it from
        // preferences.
        prefs().edit().putString("token", user.getToken()).commit();
        // Clearing the in-memory user means that only a login made with the stored token can set
        // it again.
        UserMannger.setUserModle(null);
        PassWordLoginAcitivity login = launch();
        // Each check idles the looper for one millisecond until the token login has filled in the
        // user.
        waitUntil(() -> {
            // a millisecond at a time: the splash's frames let the main thread's messages through
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            return UserMannger.getUserModle() != null;
        });
        // The user is already loaded here, yet the home screen must wait until the splash has
        // finished.
        assertNull(shadowOf(login).peekNextStartedActivity());
        idleFor(2600);
        HomeActivity home = next(login, HomeActivity.class);
        assertEquals("吾名：晓美焰", text(home, R.id.main_user_name));
    }

    @Test
    public void passwordLoginStoresTheUserAndAWrongPasswordIsRefused() throws Exception {
        UserModle user = register(mobile(), "鹿目圆", PASS);
        PassWordLoginAcitivity login = passwordForm();
        type(login, R.id.account, user.getMobile());
        type(login, R.id.password, "wrong-" + PASS);
        login.findViewById(R.id.login).performClick();
        waitForToast("账号或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());

        HomeActivity home = signIn(user.getMobile(), PASS);
        assertEquals("吾名：鹿目圆", text(home, R.id.main_user_name));
        // The successful login stores both the user id and the current Retrofit token in
        // preferences.
        assertEquals(user.getId(), prefs().getString("userId", ""));
        assertEquals(RetrofitApi.getToken(), prefs().getString("token", ""));
        // Exactly one Realm row must hold this id, so a login that stored the user twice would
        // fail here.
        assertEquals(1, UserMannger.getInstance().getRealm().where(UserModle.class)
                .equalTo("id", user.getId()).findAll().size());
    }

    @Test
    public void signAndPasswordLoginSwitchScreens() {
        PassWordLoginAcitivity login = passwordForm();
        login.findViewById(R.id.sign).performClick();
        SignInActivity sms = next(login, SignInActivity.class);
        sms.findViewById(R.id.passwrod_login).performClick();
        next(sms, PassWordLoginAcitivity.class);
    }

    @Test
    public void forgotPasswordSetsANewOneWithTheSmsCode() throws Exception {
        String m = mobile();
        register(m, "巴麻美", PASS);
        PassWordLoginAcitivity login = passwordForm();
        login.findViewById(R.id.reset_passowrd).performClick();
        ResetPassWordActivity reset = next(login, ResetPassWordActivity.class);
        type(reset, R.id.mobile, m);
        reset.findViewById(R.id.get_code_text).performClick();
        waitForToast("验证码已发送");
        String code = server.lastCode(m);
        type(reset, R.id.new_password, "12345");
        type(reset, R.id.code, code);
        reset.findViewById(R.id.send).performClick();
        // A five-character password is refused before any request is made, so the toast can be
        // checked without waiting.
        assertEquals("最少输入六位字符!", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.new_password, "homura1");
        // Picks a code that is sure to differ from the real one.
        type(reset, R.id.code, code.equals("0000") ? "1111" : "0000");
        reset.findViewById(R.id.send).performClick();
        waitForToast("验证码错误");
        type(reset, R.id.code, code);
        reset.findViewById(R.id.send).performClick();
        // The reset screen finishes only after the server has accepted the new password, which
        // signIn then proves.
        waitUntil(reset::isFinishing);
        signIn(m, "homura1");
    }

    @Test
    public void termsOfServiceShowsTheServersText() throws Exception {
        SignInActivity sms = Robolectric.setupActivity(SignInActivity.class);
        for (Activity from : new Activity[]{passwordForm(), sms}) {
            // The two screens use different ids for their terms link.
            from.findViewById(from == sms ? R.id.fuwutiaokuan : R.id.fuwu).performClick();
            TermsOfServiceAcitivity terms = next(from, TermsOfServiceAcitivity.class);
            waitUntil(() -> text(terms, R.id.service).contains("服务条款"));
        }
    }

    @Test
    public void requestCodeCountsDownAndAnInvalidMobileIsRefused() throws Exception {
        SignInActivity sms = Robolectric.setupActivity(SignInActivity.class);
        type(sms, R.id.user_account, "1234567");
        sms.findViewById(R.id.get_code_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // No dialog may appear, which shows that the invalid number was refused before any request
        // was sent.
        assertNull(ShadowDialog.getLatestDialog());

        String m = mobile();
        sms = requestCode(m);
        assertTrue(server.lastCode(m) != null);
        // Accepts either 60 or 59 because the countdown may already have ticked once.
        assertTrue(text(sms, R.id.get_code_text).matches("还剩(60|59)秒"));
        idleFor(300);
        // After 300 ms of frames, the code boxes' fade-in has reached full opacity.
        assertEquals(1f, sms.findViewById(R.id.code_view).getAlpha(), 0f);
        // Once the 60-second countdown has run out, the button label returns to its idle text.
        idleFor(60000);
        assertEquals("获取验证码", text(sms, R.id.get_code_text));
    }

    @Test
    public void codeOfARegisteredMobileGoesHome() throws Exception {
        String m = mobile();
        UserModle user = register(m, "佐仓杏子", PASS);
        SignInActivity sms = requestCode(m);
        typeCode(sms, server.lastCode(m));
        waitForNext(sms);
        next(sms, HomeActivity.class);
        assertEquals(user.getId(), prefs().getString("userId", ""));
    }

    @Test
    public void codeOfANewMobileOpensRegistration() throws Exception {
        String m = mobile();
        assertEquals(m, registration(m).getIntent().getStringExtra("account"));
    }

    @Test
    public void registrationUploadsTheCroppedAvatarAndShowsTheNewId() throws Exception {
        String m = mobile();
        SetpassWordAcitivty reg = registration(m);
        reg.findViewById(R.id.send).performClick();
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.user_name, "美树沙耶香");
        type(reg, R.id.circle_name, "动漫圈");
        reg.findViewById(R.id.sex_nv).performClick();

        // The storage permission is granted first so that the avatar click starts the picker,
        // which the next assertion expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        reg.findViewById(R.id.head_img).performClick();
        Intent pick = shadowOf(reg).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 300 by 200 PNG in the cache directory stands in for the image picked from the album.
        File album = new File(reg.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(album)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Handing back the picked file is what makes the registration screen start the crop
        // intent.
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        Intent crop = shadowOf(reg).getNextStartedActivity();
        // The crop screen is built from the exact intent that the registration screen started.
        TailorImageActivity tailor = Robolectric.buildActivity(TailorImageActivity.class, crop).setup().get();
        tailor.findViewById(R.id.confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tailor).getResultCode());
        String cropped = shadowOf(tailor).getResultIntent().getStringExtra("path");
        // The crop screen's result intent, which carries the cropped file's path, is passed back
        // to registration.
        shadowOf(reg).receiveResult(crop, Activity.RESULT_OK, shadowOf(tailor).getResultIntent());

        reg.findViewById(R.id.send).performClick();
        waitForNext(reg);
        GetUserIdActivity ids = next(reg, GetUserIdActivity.class);
        // Reads the new account back from the server with the token that registration set.
        UserModle me = RetrofitApi.getRequestInterface().refreshDetail().blockingFirst().getData();
        assertEquals(m, me.getMobile());
        assertEquals("美树沙耶香", me.getUserName());
        // Clicking sex_nv during the form step above is what stores sex 2 here.
        assertEquals(2, me.getSex());
        // The uploaded avatar URL must end with the cropped file's name, so the cropped image was
        // sent rather than the picked one.
        assertTrue(me.getAvatar(), me.getAvatar().endsWith("/" + new File(cropped).getName()));
        assertEquals(me.getQuadraticId(), text(ids, R.id.ciyuan_code));
    }

    @Test
    public void newIdScreenSetsThePasswordAndGoesHome() throws Exception {
        String m = mobile();
        UserModle user = register(m, "百江渚", PASS);
        // The user and token are set directly, so this screen can open without going through
        // registration.
        UserMannger.setUserModle(user);
        RetrofitApi.setToken(user.getToken());
        GetUserIdActivity ids = Robolectric.setupActivity(GetUserIdActivity.class);
        assertEquals(user.getQuadraticId(), text(ids, R.id.ciyuan_code));
        // This lets the screen's opening animation finish before the button is clicked.
        idleFor(2000);
        ids.findViewById(R.id.set_password).performClick();
        // After the click and this idle, the password field is shown and the button's label has
        // changed.
        idleFor(500);
        assertEquals(View.VISIBLE, ids.findViewById(R.id.password_view).getVisibility());
        assertEquals("壁友", text(ids, R.id.set_password));

        type(ids, R.id.password, "12345");
        ids.findViewById(R.id.set_password).performClick();
        assertEquals("最少输入六位字符!", ShadowToast.getTextOfLatestToast());
        type(ids, R.id.password, "nagisa1");
        ids.findViewById(R.id.set_password).performClick();
        waitForNext(ids);
        next(ids, HomeActivity.class);
        assertEquals(user.getToken(), prefs().getString("token", ""));
        assertEquals(user.getId(), prefs().getString("userId", ""));
        // Both the new id and the mobile number must accept the password set on this screen.
        signIn(user.getQuadraticId(), "nagisa1");
        signIn(m, "nagisa1");
    }

    /** The IM service refuses the account's token. */
    @Implements(LoginInfo.class)
    public static class RefusedIMToken {
        @Implementation
        protected String getToken() {
            return "";
        }
    }

    @Test
    @Config(shadows = RefusedIMToken.class)
    public void aRefusedImLoginIsShownOnBothForms() throws Exception {
        String m = mobile();
        register(m, "志筑仁美", PASS);
        SignInActivity sms = requestCode(m);
        typeCode(sms, server.lastCode(m));
        waitForToast("好像出了点问题");
        assertNull(shadowOf(sms).getNextStartedActivity());

        PassWordLoginAcitivity login = passwordForm();
        type(login, R.id.account, m);
        type(login, R.id.password, PASS);
        login.findViewById(R.id.login).performClick();
        // The wait is for exactly two toasts: the one from the SMS attempt and this one from the
        // password form.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("好像出了点问题", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registrationThatCannotReachTheServerIsShownAndCanBeSentAgain() throws Exception {
        SetpassWordAcitivty reg = registration(mobile());
        type(reg, R.id.user_name, "上条恭介");
        type(reg, R.id.circle_name, "动漫圈");
        // The server is restarted in the finally block, so the retry below and the other tests
        // have it even if the wait fails.
        server.stop();
        try {
            reg.findViewById(R.id.send).performClick();
            waitForToast("好像出了点问题");
        } finally {
            server.start();
        }
        // The progress dialog must have been dismissed after the failure, or the form could not be
        // sent again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        reg.findViewById(R.id.send).performClick();
        waitForNext(reg);
        next(reg, GetUserIdActivity.class);
    }

    @Test
    public void aClosedScreenIsLetGo() throws Exception {
        ActivityController<ResetPassWordActivity> reset = Robolectric.buildActivity(ResetPassWordActivity.class).setup();
        // A weak reference lets the test see whether anything still holds the destroyed activity.
        WeakReference<ResetPassWordActivity> gone = new WeakReference<>(reset.get());
        reset.get().findViewById(R.id.back).performClick();
        reset.pause().stop().destroy();
        // The controller is dropped so that it no longer keeps the activity reachable.
        reset = null;
        // Requests garbage collection on each check. The test can pass only once nothing else
        // keeps the destroyed activity alive.
        waitUntil(() -> {
            System.gc();
            return gone.get() == null;
        });
    }
}
