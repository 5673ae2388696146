/*
 * Shows a moment passed in the "momentsInfoDto" intent extra and lets the user forward it with a
 * message of their own. initView fills the preview from that moment. The push button hands the
 * typed text, the moment id, type 1 and an "@" name chain to TranspondPresenter. The presenter
 * drives the loading dialog and toasts through the view methods here, and calls finishView when
 * the server accepts the forward, which closes the screen with RESULT_OK.
 */
package com.velvaro.ciyuanbi.memu.community.transpond;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class TranspondAcitivty extends BaseActivity<TranspondPresenter> implements View.OnClickListener, TranspondContract.View {

    /**
     * Read from the launching intent in initView and used again on push without a null check, so
     * the screen needs that extra to be present.
     */
    private MomentsInfoDto momentsInfoDto;
    private ImageView back;
    private TextView push;
    private ImageView transpond_img;
    private TextView transpond_username;
    private TextView main_text;
    private EditText fatherMsg;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.push:
                // The forward name chain always starts with the current user's "@name". An
                // already-forwarded moment appends its existing chain; otherwise (no chain, or an
                // empty one, as the screen shows it) "@" plus the author is appended. For example,
                // user "a" forwarding "b"'s post sends "@a@b".
                if (momentsInfoDto.getForwardName() != null&&!momentsInfoDto.getForwardName().equals("")) {
                    mPresenter.pushTranspond(fatherMsg.getText().toString(), momentsInfoDto.getId(), 1, "@" + UserMannger.getUserModle().getUserName() + momentsInfoDto.getForwardName());
                }else{
                    mPresenter.pushTranspond(fatherMsg.getText().toString(), momentsInfoDto.getId(), 1, "@" + UserMannger.getUserModle().getUserName() + "@" + momentsInfoDto.getUserName());
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transpond;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new TranspondPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        transpond_img = findViewById(R.id.transpond_img);
        transpond_username = findViewById(R.id.transpond_username);
        main_text = findViewById(R.id.main_text);
        back = findViewById(R.id.back);
        push = findViewById(R.id.push);
        fatherMsg = findViewById(R.id.fatherMsg);
        back.setOnClickListener(this);
        push.setOnClickListener(this);
        momentsInfoDto = (MomentsInfoDto) getIntent().getSerializableExtra("momentsInfoDto");
        // Uses the same test as the push branch, so the header shows the tail of the chain that
        // will be sent: a chain of "@b@c" is shown as is and is sent as "@a@b@c" by user "a".
        if (momentsInfoDto.getForwardName() != null&&!momentsInfoDto.getForwardName().equals("")) {
            transpond_username.setText(momentsInfoDto.getForwardName());
        } else {
            transpond_username.setText("@" + momentsInfoDto.getUserName());
        }
        main_text.setText(momentsInfoDto.getContent());
        // Previews only the first URL, center-cropped; a moment with no URLs hides the image view
        // instead.
        if (momentsInfoDto.getUrls().size() > 0) {
            Glide.with(this).setDefaultRequestOptions(new RequestOptions().centerCrop()).load(momentsInfoDto.getUrls().get(0)).into(transpond_img);
        } else {
            transpond_img.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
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
    public void finishView() {
        Intent intent = new Intent();
        // Passes the caller's "layoutType" back unchanged, or -1 when the launcher gave none.
        intent.putExtra("layoutType", getIntent().getIntExtra("layoutType", -1));
        setResult(RESULT_OK, intent);
        finish();
    }
}
