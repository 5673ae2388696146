/*
 * Shows the user's assigned ID with a staged entrance animation, then lets them set a login
 * password before going to the home screen. onCreate binds views in setposit, which also starts
 * the entrance chain in starAnima; each stage is started from the previous set's onAnimationEnd.
 * The set_password button is a two-step control tracked by buttonType. The first tap runs
 * switchLayout to fade out the greeting texts and fade in the password area. The second tap
 * submits the password through RetrofitApi, and on a success code stores the token and user ID in
 * the "ciyuanbi" preferences and replaces the task with HomeActivity.
 */
package com.velvaro.ciyuanbi.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.home.HomeActivity;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.mannger.UserMannger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class GetUserIdActivity extends Activity implements View.OnClickListener {
    private TextView huanying, laoji, haha,biyouzhanghao,qingbijun,set_password,guize;
    /**
     * 1 means the next set_password tap only switches to the password layout; 2 means the next tap
     * submits the password.
     */
    private int buttonType=1;//按钮的样式
    private TextView ciyuan_code;
    private Boolean select_password_type=false;
    private EditText password;
    private ImageView select_password_v,select_password;
    private RelativeLayout password_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getuserid);
        // Must follow setContentView, because setposit looks up views that exist only once the
        // layout is inflated.
        setposit();
    }
    private void setposit(){
        set_password=findViewById(R.id.set_password);
        huanying = findViewById(R.id.huanying);
        laoji = findViewById(R.id.laoji);
        haha = findViewById(R.id.haha);
        biyouzhanghao=findViewById(R.id.biyouzhanghao);
        qingbijun=findViewById(R.id.qingbijun);
        set_password.setOnClickListener(this);
        guize=findViewById(R.id.guize);
        password_view=findViewById(R.id.password_view);
        // Can run before ciyuan_code is bound because starAnima only touches the five greeting
        // texts bound above it.
        starAnima();
        ciyuan_code=findViewById(R.id.ciyuan_code);
        // Expects UserMannger to already hold a user model when this screen opens.
        ciyuan_code.setText(UserMannger.getUserModle().getQuadraticId());
        password=findViewById(R.id.password);
        select_password=findViewById(R.id.select_password);
        select_password_v=findViewById(R.id.select_password_v);
        select_password_v.setOnClickListener(this);
        select_password.setOnClickListener(this);
    }
    //第一阶段动画
    private void starAnima(){
       // Both lines slide in from 200 px to the left while fading from 0 to 1 over 400 ms; only
       // the first set gets a listener, so the next stage waits on that one alone.
       AnimationSet animationSet= stardonghua(biyouzhanghao,400L,0f,0f,0,1f,-200f,0f);
        stardonghua(qingbijun,400L,0f,0f,0,1f,-200f,0f);
        biyouzhanghao.setVisibility(View.VISIBLE);
        qingbijun.setVisibility(View.VISIBLE);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Second stage: laoji starts 300 px to the left, so it covers more distance in the
                // same 400 ms and moves faster.
                AnimationSet animationSet2= stardonghua(laoji,400L,0f,0f,0,1f,-300f,0f);
                laoji.setVisibility(View.VISIBLE);
                animationSet2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        haha.setVisibility(View.VISIBLE);
                        // Third stage starts 400 px to the left; its end starts the last stage,
                        // huanying from 600 px to the left, which has no listener and ends the
                        // chain.
                        AnimationSet animationSet3= stardonghua(haha,400L,0f,0f,0,1f,-400f,0f);
                        animationSet3.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                huanying.setVisibility(View.VISIBLE);
                                stardonghua(huanying,400L,0f,0f,0,1f,-600f,0f);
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
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
   }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.set_password:
                // First tap swaps to the password layout and relabels the button, so the next tap
                // takes the else branch.
                if (buttonType==1){
                    switchLayout();
                    set_password.setText("壁友");
                    buttonType=2;
                }else{
                    // Requires at least six characters; an empty field also stops here.
                    if(password.getText().toString().length()<6){
                        Toast.makeText(getApplicationContext(),"最少输入六位字符!",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!password.getText().toString().equals("")){
                       // The request runs on a new thread and its result is delivered on the main
                       // thread, so the Toasts and goHome below run on the UI thread.
                       RetrofitApi.getRequestInterface().setPass(password.getText().toString())
                               .subscribeOn(Schedulers.newThread())
                               .observeOn(AndroidSchedulers.mainThread())
                               .subscribe(new Consumer<BaseModel<Map<String, Integer>>>() {
                                   @Override
                                   public void accept(BaseModel<Map<String, Integer>> mapBaseModel) throws Exception {
                                       // Code "0" means success; any other code shows the server's
                                       // message and leaves the user on this screen to try again.
                                       if (mapBaseModel.getCode().equals("0")){
                                           SharedPreferences sharedPreferences = getSharedPreferences("ciyuanbi", Context.MODE_PRIVATE);
                                           SharedPreferences.Editor editor=sharedPreferences.edit();
                                           editor.putString("token",RetrofitApi.getToken());
                                           editor.putString("userId",UserMannger.getUserModle().getId());
                                           // commit writes synchronously, so the token and userId
                                           // are stored before HomeActivity starts.
                                           editor.commit();
                                           goHome();
                                       }else{
                                           Toast.makeText(getApplicationContext(),mapBaseModel.getMsg(),Toast.LENGTH_SHORT).show();
                                       }
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       // Network or parsing failures land here; the typed password
                                       // stays in the field so the user can tap again.
                                       Toast.makeText(getApplicationContext(),"好像出了点问题",Toast.LENGTH_SHORT).show();
                                   }
                               });
                    }else{
                        Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Eye-icon toggle: tapping select_password shows the text unmasked and swaps to
            // select_password_v, whose tap restores masking.
            case R.id.select_password:
                select_password.setVisibility(View.GONE);
                select_password_v.setVisibility(View.VISIBLE);
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                break;
            case R.id.select_password_v:
                select_password.setVisibility(View.VISIBLE);
                select_password_v.setVisibility(View.GONE);
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
        }
    }
    private void goHome(){
        Intent intent =new Intent(GetUserIdActivity.this,HomeActivity.class);
        // NEW_TASK with CLEAR_TASK removes this screen and everything below it, so Back from home
        // cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
    //切换第二阶段的动画
    private void switchLayout(){
        // Each greeting view moves 200 px down while fading from 1 to 0 over 200 ms; fillAfter
        // keeps them transparent even though their visibility stays VISIBLE.
        AnimationSet animationSet=stardonghua(huanying,200L,0f,200f,1f,0f,0,0f);
        stardonghua(laoji,200L,0f,200f,1f,0f,0,0f);
        stardonghua(haha,200L,0f,200f,1f,0f,0,0f);
        stardonghua(biyouzhanghao,200L,0f,200f,1f,0f,0,0f);
        stardonghua(qingbijun,200L,0f,200f,1f,0f,0,0f);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Made visible before animating; both then slide from 100 px above into place
                // while fading in over 200 ms.
                guize.setVisibility(View.VISIBLE);
                password_view.setVisibility(View.VISIBLE);
                stardonghua(guize,200L,-100f,0f,0f,1f,0,0f);
                stardonghua(password_view,200L,-100f,0f,0f,1f,0,0f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Builds, starts and returns a set of one translate and one alpha animation sharing one
     * duration; start_em/star_to_em are the Y offsets in px, star_x/star_to_x the X offsets and
     * star_al/stop_al the alpha range. Callers use the returned set to chain the next stage
     * through a listener.
     */
    private AnimationSet stardonghua(View view, Long duration, float start_em, float star_to_em, float star_al,
                               float stop_al, float star_x, float star_to_x){
        AnimationSet animationSet = new AnimationSet(true); //创建动画集合
        animationSet.setDuration(duration);
        // fillAfter keeps the final position and alpha once the set ends instead of snapping back.
        animationSet.setFillAfter(true);
        // TranslateAnimation takes fromX, toX, fromY, toY, so the X arguments come first here
        // although they are last in the parameter list.
        TranslateAnimation translateAnimation=new TranslateAnimation(star_x,star_to_x,start_em,star_to_em);
        translateAnimation.setDuration(duration);
        animationSet.addAnimation(translateAnimation);//平移动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(star_al,stop_al);//透明动画，1~0完全透明，0~1完全显示
        alphaAnimation.setDuration(duration);//设置持续的时间
        animationSet.addAnimation(alphaAnimation);//将透明动画加入到动画集合中
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
        return animationSet;
    }

}
