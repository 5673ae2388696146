/*
 * Shows the current user's QR card: when the view is built, a bitmap encoding the user model's
 * quadratic id is generated in place and set on the image, and the back button closes the screen.
 */
package com.velvaro.ciyuanbi.home.information.qrcode;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.util.QRCodeUtil;
import com.velvaro.ciyuanbi.util.ScaleUtils;

/**
 * 二维码名片
 */
public class QRcodeActivity extends BaseActivity<QRcodePresenter> implements QRcodeContract.View {
    private ImageView qr_code;
    private ImageView back;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new QRcodePresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        qr_code = findViewById(R.id.qr_code);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The value 140 is converted with ScaleUtils.px2dip before being passed as the size, and
        // the foreground and background colors come from the qrcode_color and white resources.
        qr_code.setImageBitmap(QRCodeUtil.createQRCodeBitmap(UserMannger.getUserModle().getQuadraticId(), ScaleUtils.px2dip(this, 140), ContextCompat.getColor(this, R.color.qrcode_color), ContextCompat.getColor(this, R.color.white)));
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * No loading indicator is needed because the bitmap is built synchronously in initView.
     */
    @Override
    public void startAnim() {

    }

    @Override
    public void stopAnim() {

    }
}
