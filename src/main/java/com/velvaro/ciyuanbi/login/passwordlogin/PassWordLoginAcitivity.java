/*
 * Password login screen that first plays a splash fade and then either goes straight home or
 * reveals the login form. When the "ciyuanbi" preferences hold a token, it is handed to
 * RetrofitApi and the presenter's automaticLogin starts. A successful result sets loginType, which
 * is read when the fade-out ends. The login button passes the account and password to the
 * presenter, whose goHome callback persists the token and user id and clears the task before
 * opening HomeActivity. The splash plays only while UserMannger's star value is 0, and it sets
 * that value to 1 afterwards.
 */
package com.velvaro.ciyuanbi.login.passwordlogin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.TermsOfServiceAcitivity;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.home.HomeActivity;
import com.velvaro.ciyuanbi.login.SignInActivity;
import com.velvaro.ciyuanbi.login.passwordlogin.resetpasswrod.ResetPassWordActivity;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.modle.UserModle;

public class PassWordLoginAcitivity extends BaseActivity<PassWordLoginPresenter>
        implements View.OnClickListener,PassWordLoginContract.View {

    private TextView reset_passowrd,sign,fuwu;
    private ImageView login,splash_img;
    private PassWordLoginAcitivity passWordLoginAcitivity;
    private RelativeLayout splash_view;
    private LinearLayout password_login_view;
    private EditText account,password;
    private static final long DELAY_TIME = 2000;
    /**
     * Set to true by automaticLogin and checked at the end of the splash fade-out to choose
     * between home and the login form.
     */
    private boolean loginType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_login;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new PassWordLoginPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        // Kept so the nested animation listeners can build an Intent with this activity as the
        // context.
        passWordLoginAcitivity = this;
        reset_passowrd = findViewById(R.id.reset_passowrd);
        login = findViewById(R.id.login);
        account = findViewById(R.id.account);
        password = findViewById(R.id.password);
        sign = findViewById(R.id.sign);
        splash_img = findViewById(R.id.splash_img);
        password_login_view = findViewById(R.id.password_login_view);
        fuwu = findViewById(R.id.fuwu);

        reset_passowrd.setOnClickListener(this);
        login.setOnClickListener(this);
        sign.setOnClickListener(this);
        fuwu.setOnClickListener(this);

        SharedPreferences sharedPreferences = getSharedPreferences("ciyuanbi", MODE_PRIVATE);
        // An empty string is the default for a missing key, so any non-empty saved token triggers
        // the automatic login request.
        if (!sharedPreferences.getString("token", "").equals("")) {
            RetrofitApi.setToken(sharedPreferences.getString("token", ""));
            mPresenter.automaticLogin();
        }

        splash_view = findViewById(R.id.splash_view);

        // With star at 0 the splash fades in for 1000 ms and out for 1500 ms, so the branch on
        // loginType is taken about 2500 ms after initView, and loginType is read only at that
        // moment.
        if (UserMannger.getInstance().getStar() == 0) {
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(1000);
            animationSet.addAnimation(alphaAnimation);
            splash_img.startAnimation(animationSet);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    AnimationSet animationSetTwo = new AnimationSet(false);
                    AlphaAnimation alphaAnimation1 = new AlphaAnimation(1f, 0f);
                    alphaAnimation1.setDuration(1500);
                    animationSetTwo.addAnimation(alphaAnimation1);
                    splash_img.startAnimation(animationSetTwo);

                    animationSetTwo.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            splash_img.setVisibility(View.GONE);
                            // Setting star to 1 makes initView skip the splash and show the login
                            // form at once while UserMannger keeps this value.
                            UserMannger.getInstance().setStar(1);
                            if (loginType){
                                Intent intent = new Intent(passWordLoginAcitivity,HomeActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes this login activity
                                // from the back stack, so Back from home does not return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }else {
                                password_login_view.setVisibility(View.VISIBLE);
                                splash_view.setVisibility(View.GONE);
                            }


                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // Without the splash, the form appears immediately and loginType is never consulted.
            password_login_view.setVisibility(View.VISIBLE);
            splash_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset_passowrd:
                startActivity(new Intent(this, ResetPassWordActivity.class));
                break;
            case R.id.sign:
                Intent intent = new Intent(this, SignInActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.login:
                // The field text is passed as typed; the presenter shows the loading dialog and
                // reports the result through goHome or showToast.
                mPresenter.loginByPass(account.getText().toString(),password.getText().toString());
                break;
            case R.id.fuwu:
                startActivity(new Intent(this,TermsOfServiceAcitivity.class));
                break;
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startAnim() {
        showLoadingDialog(this);
    }

    @Override
    public void stopAnim() {
        dismissLoadingDialog();
    }

    @Override
    public void goHome(UserModle userModle) {
        UserMannger.setUserModle(userModle);
        // RetrofitApi.getToken must already hold the new token, which both presenters set before
        // calling goHome. commit writes the preferences synchronously, so the token is stored
        // before HomeActivity starts.
        SharedPreferences.Editor editor = getSharedPreferences("ciyuanbi", MODE_PRIVATE).edit();
        editor.putString("token",RetrofitApi.getToken());
        editor.putString("userId", userModle.getId());
        editor.commit();
        hideInput();
        Intent intent = new Intent(this,HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("userName",userModle.getUserName());
        startActivity(intent);
    }

    @Override
    public void automaticLogin(UserModle userModle) {
        // Only records the user and the flag; navigation is left to the splash listener that reads
        // loginType.
        UserMannger.setUserModle(userModle);
        hideInput();
        loginType = true;
    }
}
