/*
 * Gives every screen a shared lifecycle and common helpers. onCreate sets the layout, lets the
 * subclass build its presenter, fixes portrait orientation, attaches the presenter to this view
 * and only then calls initView, so initView can use a ready presenter. onResume picks a background
 * for the main or settings layout from shared preferences. The other helpers hide the keyboard,
 * tint the status bar, and show or close a blocking loading dialog.
 */
package com.velvaro.ciyuanbi.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.util.UnCeHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen: subclasses give the layout, create mPresenter in initPresenter and set up views in
 * initView. Every live activity is kept in one static list shared by all subclasses; a destroyed one
 * leaves it.
 */
public abstract class BaseActivity<P extends IBasePresenter> extends AppCompatActivity implements IBaseView {
    protected P mPresenter;
    protected abstract int getLayoutId();
    protected abstract void initView();
    protected abstract void initPresenter();
    private static List<Activity> activityStack = new ArrayList<Activity>();
    private UnCeHandler catchExcep;
    private AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initPresenter();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A subclass may leave mPresenter null, and then no view is attached.
        if (mPresenter != null)
            mPresenter.attachView(this);
        initView();
        // The screen is added last, after initView, so it enters the list only once its setup has
        // run without throwing.
        activityStack.add(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityStack.remove(this);
    }

    public void finishAllActivity() {
        int size = activityStack.size();
        // The size is read once and the list is cleared afterwards. finish only schedules
        // destruction, so the later onDestroy removals find the list already empty.
        for (int i = 0; i < size; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only one layout is styled: main_bg wins, and settting_bg is used only when this screen's
        // layout has no main_bg.
        RelativeLayout layout=findViewById(R.id.main_bg);
        RelativeLayout settingLayout=findViewById(R.id.settting_bg);
        if(layout!=null){
            SharedPreferences sharedPreferences=getSharedPreferences("ciyuanbi",MODE_PRIVATE);
            // A user image path under my_bg comes first. If it decodes to no bitmap, the drawable
            // id stored under bg is used, and with bg unset (default -1) the built-in main_bg1.
            // Example: no decodable image and no bg gives main_bg1.
            Bitmap bitmap=BitmapFactory.decodeFile(sharedPreferences.getString("my_bg", ""));
            if(bitmap!=null){
                layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }else {
                Drawable drawable;
                int bgId=sharedPreferences.getInt("bg",-1);
                if(bgId!=-1){
                    drawable= ContextCompat.getDrawable(this,bgId);
                    layout.setBackgroundDrawable(drawable);
                }else {
                    drawable= ContextCompat.getDrawable(this,R.drawable.main_bg1);
                    layout.setBackgroundDrawable(drawable);
                }

            }
        }else if(settingLayout!=null){
            Drawable drawable= ContextCompat.getDrawable(this,R.drawable.main_bg1);
            settingLayout.setBackgroundDrawable(drawable);
        }
    }


    protected void hideInput() {
        //自动隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView gives null before the window has a decor view, and then there is no window
        // token to hide the keyboard from.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    public void setNullBg(){

    }

    /**
     * Only on Lollipop or later: clears translucency and lets the window paint its own white
     * status bar, with the light-bar flag so the icons are drawn dark.
     */
    public static void setStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#FFFFFF"));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 显示 Loading  dialog
     */

    public void showLoadingDialog(Context context) {
        // Each call builds a new dialog and keeps only that one, so dismissLoadingDialog closes
        // the one shown most recently.
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes back and search. With the two cancel flags off, the user
                // cannot close the dialog; only dismissLoadingDialog can.
                return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        alertDialog.show();
        // Set after show, because AlertDialog builds its own content when shown and would replace
        // an earlier setContentView.
        alertDialog.setContentView(R.layout.dialog_loading);
    }

    /**
     * 关闭 Loading  dialog
     */
    public void dismissLoadingDialog() {
        // Does nothing when no dialog was ever shown or it is already closed.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
