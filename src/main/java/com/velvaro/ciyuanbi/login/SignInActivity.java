/*
 * Runs phone-number sign-in with a four-digit SMS code and hands the network work to
 * SignInPresenter through SignInContract. A tap on get_code_btn checks the number, asks the
 * presenter to send a code and starts a 60-second resend lock. The presenter then calls
 * setSendType, which moves the phone field aside and reveals four single-character code boxes.
 * Once all four boxes hold a character, the code goes to verifyCode with the saved number and send
 * type. The presenter answers through goHome, which saves the token and user ID and clears the
 * task, or goSiginActivity, which opens the set-password screen for that number.
 */
package com.velvaro.ciyuanbi.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.TermsOfServiceAcitivity;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.home.HomeActivity;
import com.velvaro.ciyuanbi.login.passwordlogin.PassWordLoginAcitivity;
import com.velvaro.ciyuanbi.login.setpassword.SetpassWordAcitivty;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.modle.UserModle;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SignInActivity extends BaseActivity<SignInPresenter> implements View.OnClickListener,SignInContract.View {
    //布局控件
    private EditText user_account;
    private TextView get_code_text,passwrod_login;
    private ImageView get_code_btn;
    private LinearLayout code_view;
    /**
     * Number captured when the code was requested; verification and the set-password screen use it
     * even if the field is edited afterwards.
     */
    private String senAccount;
    private View zhanwei_view2,zhanwei_view3;
    //验证码列表
    private List<EditText> codeList=new ArrayList<>();
    /**
     * True while a new code may be requested; false during the countdown.
     */
    private Boolean getCodeType=true;
    /**
     * Action string from the presenter, parsed with Integer.parseInt when verifying; it stays "-1"
     * until setSendType runs.
     */
    private String sendType="-1";
    private CountDownTimer countDownTimer;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void initPresenter() {
        mPresenter=new SignInPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        setNullBg();
        code_view=findViewById(R.id.code_view);
        get_code_btn=findViewById(R.id.get_code_btn);
        user_account=findViewById(R.id.user_account);
        get_code_text=findViewById(R.id.get_code_text);
        zhanwei_view2=findViewById(R.id.zhanwei_view2);
        zhanwei_view3=findViewById(R.id.zhanwei_view3);
        passwrod_login=findViewById(R.id.passwrod_login);
        // The code area starts fully transparent and is faded in by setSendType.
        code_view.setAlpha(0);
        user_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    user_account.setHint("");
                    InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggles the soft keyboard when the field gains focus; the hint is cleared
                    // while focused and restored on focus loss.
                    inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                }else{
                    user_account.setHint("输入手机号");
                }
            }
        });
        zhanwei_view2.setOnClickListener(this);
        get_code_btn.setOnClickListener(this);
        passwrod_login.setOnClickListener(this);
        findViewById(R.id.fuwutiaokuan).setOnClickListener(this);
       initCodeList();
    }
    //上移动画
    private void moveLine(EditText view,float start_x,float stop_x,float start_y,float stop_y,int time){
        // Translates the view by the given offsets and shrinks it to 70% on both axes about its
        // top-left corner, then holds the final state.
        AnimationSet animationSet = new AnimationSet(true); //创建动画集合
        animationSet.setDuration(time);
        animationSet.setFillAfter(true);
        TranslateAnimation translateAnimation=new TranslateAnimation(start_x,stop_x,start_y,stop_y);
        translateAnimation.setDuration(time);
        animationSet.addAnimation(translateAnimation);
        ScaleAnimation scaleAnimation=new ScaleAnimation(1.0f,0.7f,1.0f,0.7f);
        scaleAnimation.setDuration(time);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }
    //初始化验证码监听
    private void initCodeList(){
        for(int i=1;i<5;i++){
            // j is the 1-based box number captured for the listeners, so codeList.get(j) is the
            // next box and get(j-1) this one.
            int j=i;
            // Boxes are looked up by resource name, so the layout must define ids code_1 to
            // code_4.
            EditText code_view=findViewById(getResources().getIdentifier("code_"+i,"id",getPackageName()));
            codeList.add(code_view);
            code_view.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(!s.toString().equals("")){
                        // A filled box moves focus to the next one; for the fourth box (j is 4,
                        // list size 4) focus is cleared instead.
                        if(codeList.size()>j&&codeList.get(j)!=null){
                           codeList.get(j).requestFocus();
                        }else{
                           codeList.get(j-1).clearFocus();
                        }
                    }
                    // Counts non-empty boxes on every change; only when all four are filled is the
                    // code built, e.g. "1","2","3","4" becomes "1234". Clearing a box drops the
                    // count below four, so deletions never trigger verification.
                    int value=0;
                    for(int i=0;i<4;i++){
                        if(!codeList.get(i).getText().toString().equals("")){
                            value++;
                        }
                    }
                    if(value==4){
                        String code="";
                        for(int i=0;i<4;i++){
                            code+=codeList.get(i).getText().toString();
                        }
                       mPresenter.verifyCode(code,senAccount,Integer.parseInt(sendType));
                    }
                }
            });
            code_view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // On delete key-down a filled current box is cleared; an empty one clears the
                    // previous box and moves focus back, e.g. delete in an empty box 3 empties box
                    // 2 and focuses it. Returning true consumes the key so the default deletion
                    // does not also run.
                    if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                        if(!codeList.get(j-1).getText().toString().equals("")){
                            codeList.get(j-1).setText("");
                        }else {
                            if(j==1){
                                codeList.get(0).setText("");
                                codeList.get(0).clearFocus();
                            }else {
                                codeList.get(j-2).setText("");
                                codeList.get(j-2).requestFocus();
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.zhanwei_view2:
                user_account.requestFocus();
                break;
            case R.id.get_code_btn:
                // Validation comes first, so a bad number neither sends a request nor starts the
                // countdown.
                if(!isChinaPhoneLegal(user_account.getText().toString())){
                    Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(getCodeType){
                    getCodeType=false;
                    senAccount=user_account.getText().toString();
                    mPresenter.sigin(user_account.getText().toString(),getDeviceID());
                    // 60,000 ms with 1,000 ms ticks; the label shows whole seconds left, e.g.
                    // 45,300 ms shows 45, and onFinish allows a new request.
                    countDownTimer=new CountDownTimer(60000,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            get_code_text.setText("还剩"+millisUntilFinished/1000+"秒");
                        }

                        @Override
                        public void onFinish() {
                            getCodeType=true;
                            get_code_text.setText("获取验证码");
                        }
                    };
                    countDownTimer.start();
                }
                break;
            case R.id.passwrod_login:
                hideInput();
                Intent intent=new Intent(SignInActivity.this, PassWordLoginAcitivity.class);
                // Clears the task so this sign-in screen is not left on the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.fuwutiaokuan:
                Intent intent1=new Intent(SignInActivity.this, TermsOfServiceAcitivity.class);
                startActivity(intent1);
                break;
        }
    }
    //校验手机号格式
    public static boolean isChinaPhoneLegal(String phone) throws PatternSyntaxException {
        // Matches exactly 11 digits: a three-digit prefix from 130–139, 150–159 except 154, 166,
        // 170–178, 180–189, 198, 199, 145 or 147, then eight digits. The pattern is compiled on
        // each call.
        String regExp = "^((13[0-9])|(15[0-35-9])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147|145))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        return m.matches();
    }
    //获取设备的deviceID
    public String getDeviceID() {
        // Builds a 13-character string where each character is the last digit of one Build field's
        // length, e.g. a 12-character BRAND contributes "2". Any exception, such as a null field,
        // gives an empty string.
        String m_szDevIDShort = "";
        try {
            m_szDevIDShort = "" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
        } catch (Exception e) {
            return "";
        }
        return m_szDevIDShort;
    }

    /**
     * Called by the presenter after the code request; the send type is kept for verifyCode.
     */
    @Override
    public void setSendType(String userAction) {
        sendType=userAction;
        zhanwei_view3.setClickable(true);
        // Requests stay locked here; only the countdown's onFinish sets getCodeType back to true.
        getCodeType=false;
        moveLine(user_account,0,220f,0,-200f,300);
        code_view.setVisibility(View.VISIBLE);
        code_view.animate().alpha(1).setDuration(300).setListener(null);
        // Focus goes to the first box so typing starts there.
        codeList.get(0).requestFocus();
    }

    @Override
    public void goSiginActivity() {
        hideInput();
        // Passes the saved number as the "account" extra; this screen stays on the back stack.
        Intent intent=new Intent(SignInActivity.this, SetpassWordAcitivty.class);
        intent.putExtra("account",senAccount);
        startActivity(intent);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating the label after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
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
        // The user model is stored in UserMannger before leaving, and commit writes the token and
        // user ID synchronously under the same "ciyuanbi" keys used elsewhere in login.
        UserMannger.setUserModle(userModle);
        SharedPreferences sharedPreferences = getSharedPreferences("ciyuanbi", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("token",RetrofitApi.getToken());
        editor.putString("userId",userModle.getId());
        editor.commit();
        hideInput();
        Intent intent=new Intent(SignInActivity.this,HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
    // 对用户信息进行组装
    private LoginInfo loginInfo(String account, String token) {
        // 账号，token
        if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            // Built only when both account and token are non-empty; otherwise null is returned.
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }
    @Override
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet, so the keyboard is
        // hidden only when one exists.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
