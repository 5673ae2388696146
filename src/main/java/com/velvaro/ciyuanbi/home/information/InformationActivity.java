/*
 * Shows the signed-in user's profile, read from UserMannger by setData, and turns taps on its rows
 * into launches of other screens. Changing the avatar runs as a chain: a tap on the avatar opens a
 * dialog, the camera or gallery opens after permission checks, the chosen file goes to
 * TailorImageActivity for cropping, and the cropped path is shown, broadcast and handed to
 * InformationPresenter for upload. A MyReceiver registered in initView and released in onDestroy
 * feeds broadcasts back through getMsg, so avatar and text changes sent to it refresh this screen.
 * Request codes keep the permission and activity results apart, and onResume reapplies a saved
 * background picture.
 */
package com.velvaro.ciyuanbi.home.information;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.MyReceiver;
import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.home.information.aboutus.AboutUsActivity;
import com.velvaro.ciyuanbi.home.information.biyuan.BiyuanActivity;
import com.velvaro.ciyuanbi.home.information.collect.CollectActivity;
import com.velvaro.ciyuanbi.home.information.editdata.EditDataAcitivity;
import com.velvaro.ciyuanbi.home.information.mycommunity.MyCommunityAcitivity;
import com.velvaro.ciyuanbi.home.information.qrcode.QRcodeActivity;
import com.velvaro.ciyuanbi.login.setpassword.TailorImageActivity;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.memu.biquan.BiquanActivity;
import com.velvaro.ciyuanbi.memu.ciyuanbi.CiyuanbiActivity;
import com.velvaro.ciyuanbi.memu.community.selectinterst.SelectInterstActivity;
import com.velvaro.ciyuanbi.memu.individuation.IndividuationActivity;
import com.velvaro.ciyuanbi.memu.setting.SettingActivity;
import com.velvaro.ciyuanbi.memu.setting.settingsuggest.SettingSuggestActivity;
import com.velvaro.ciyuanbi.modle.UserModle;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InformationActivity extends BaseActivity<InformationPresenter> implements View.OnClickListener, MyReceiver.Message, InformationContract.View {
    /**
     * The request codes 9, 5, 10, 71 and 70 are all different because onActivityResult and
     * onRequestPermissionsResult tell the flows apart only by this number.
     */
    private static final int REQUEST_TAKE_PHOTO_CODE = 9;        //相机code
    private static final int TAILOR_ACTIVITY = 5;        //跳转剪裁页的
    private static final int CHOOSE_PHOTO = 10;          //相册code
    private static final int CODE_XIANGCE = 71;           //相册权限
    private int CODE_FOR_WRITE_PERMISSION = 70;           //相机 存储  权限
    /**
     * The camera writes into this Uri. On API 24 and above it is a FileProvider content uri; below
     * that it is a plain file uri.
     */
    private Uri mImageUri;                  //相机
    /**
     * createImageFile makes this file for the camera shot. Its path, not the camera's result
     * intent, is later passed to the crop screen.
     */
    private File headImageFile;
    /**
     * displayImage sets this to the last path resolved from the gallery, which is null when
     * resolving failed.
     */
    private String path;
    /**
     * The avatar source dialog is kept as a field so that the crop result can dismiss it.
     */
    private AlertDialog mDialog;
    private TextView photograph;
    private TextView photo_album;

    private RelativeLayout my_community;      //我的圈子
    private ImageView back_btn;
    private TextView editdata;                 //编辑资料
    private LinearLayout collect;              //我的收藏
    private RelativeLayout biyuan;             //Biyuan币
    private LinearLayout my_wallet;            //我的钱包
    private TextView user_name;                //用户名字
    private ImageView head_img;                 //用户头像
    private ImageView qr_code;                 //二维码

    private LinearLayout setting;             //个人设置
    private RelativeLayout my_biquan;          //我的Biquan
    private TextView biquan_name;
    private TextView ciyuan_id;                //Biyuan Id
    private TextView like_cartoon;
    private TextView like_role;
    private TextView guanzhu;
    private TextView fans;
    private LinearLayout interest;             //我的兴趣
    private LinearLayout suggest;              //我的反馈
    private RelativeLayout invisible;
    private MyReceiver myReceiver;
    private LinearLayout guanyu;               //关于
    private TextView circle_name;

    @Override
    protected void initPresenter() {
        // Attaching the view here gives the presenter its mView, which the upload callbacks call
        // back into.
        mPresenter=new InformationPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver in initView. Without it the receiver would stay
        // registered after this activity is gone.
        unregisterReceiver(myReceiver);
    }

    @Override
    protected void initView() {
        // The receiver listens for the same custom action that onActivityResult sends, so this
        // screen hears its own avatar broadcast. setMessage routes each received intent to getMsg.
        myReceiver = new MyReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.nangch.broadcasereceiver.MYRECEIVER");
        registerReceiver(myReceiver,intentFilter);
        myReceiver.setMessage(this);


        back_btn=findViewById(R.id.back_btn);
        my_community=findViewById(R.id.my_community);
        editdata=findViewById(R.id.editdata);
        collect=findViewById(R.id.collect);
        user_name  =findViewById(R.id.user_name);
        head_img=findViewById(R.id.head_img);
        qr_code=findViewById(R.id.qr_code);

        setting=findViewById(R.id.setting);
        my_biquan=findViewById(R.id.my_biquan);
        biquan_name=findViewById(R.id.biquan_name);
        ciyuan_id=findViewById(R.id.ciyuan_id);
        like_cartoon=findViewById(R.id.like_cartoon);
        like_role=findViewById(R.id.like_role);
        guanzhu =findViewById(R.id.guanzhu);
        fans =findViewById(R.id.fans);

        interest=findViewById(R.id.interest);
        suggest=findViewById(R.id.suggest);
        biyuan=findViewById(R.id.biyuan);
        my_wallet=findViewById(R.id.my_wallet);

        circle_name=findViewById(R.id.circle_name);


        invisible =findViewById(R.id.invisible);
        guanyu =findViewById(R.id.guanyu);

        back_btn.setOnClickListener(this);
        my_community.setOnClickListener(this);
        editdata.setOnClickListener(this);
        collect.setOnClickListener(this);

        qr_code.setOnClickListener(this);
        setting.setOnClickListener(this);
        my_biquan.setOnClickListener(this);
        interest.setOnClickListener(this);
        suggest.setOnClickListener(this);
        biyuan.setOnClickListener(this);
        my_wallet.setOnClickListener(this);
        head_img.setOnClickListener(this);
        invisible.setOnClickListener(this);
        guanyu.setOnClickListener(this);
        // This runs last because setData writes into the views found above.
        setData(UserMannger.getUserModle());
    }

    @Override
    public void onClick(View view) {
        // Each case finishes the screen, opens another screen, or drives the avatar flow
        // (head_img, photo_album, photograph). The dialog's two buttons share this listener.
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.my_community:
                startActivity(new Intent(this, MyCommunityAcitivity.class));
                break;
            case R.id.editdata:
                startActivity(new Intent(this, EditDataAcitivity.class));
                break;
            case R.id.collect:
                startActivity(new Intent(this, CollectActivity.class));
                break;
            case R.id.qr_code:
                startActivity(new Intent(this, QRcodeActivity.class));
                break;
            case R.id.setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.my_biquan:
                startActivity(new Intent(this, BiquanActivity.class).putExtra("type",1));
                break;
            case R.id.interest:
                // The saved interests are a JSON string array stored under "xingqulist". An empty
                // value leaves the list empty, so the next screen gets an empty ArrayList rather
                // than nothing. Gson builds a List as an ArrayList, and the cast below relies on
                // that.
                SharedPreferences   preferences   = getSharedPreferences("ciyuanbi", MODE_PRIVATE);
                List<String> interstNameList=new ArrayList<>();
                if(!preferences.getString("xingqulist","").equals("")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    interstNameList = gson.fromJson(preferences.getString("xingqulist", ""), type);
                }
                Intent intent=new Intent(this, SelectInterstActivity.class);
                intent.putStringArrayListExtra("interstNameList", (ArrayList<String>) interstNameList);
                startActivity(intent);
                break;
            case R.id.suggest:
                startActivity(new Intent(this, SettingSuggestActivity.class));
                break;
            case R.id.biyuan:
                startActivity(new Intent(this, BiyuanActivity.class));
                break;
            case R.id.my_wallet:
                startActivity(new Intent(this, CiyuanbiActivity.class));
                break;
            case R.id.head_img:
                // A fresh dialog is inflated on every avatar tap. Its photograph and photo_album
                // buttons are wired back to this onClick and land in the two cases below.
                View dialogView = View.inflate(this, R.layout.dialog_addimg, null);
                mDialog = new AlertDialog.Builder(this).create();
                mDialog.setView(dialogView,0,0,0,0);
                mDialog.show();

                photograph = dialogView.findViewById(R.id.photograph);
                photo_album = dialogView.findViewById(R.id.photo_album);
                photograph.setOnClickListener(this);
                photo_album.setOnClickListener(this);
                break;
            case R.id.photo_album:
                // Picking from the gallery only needs write-storage permission here. When it is
                // missing, the request result under CODE_XIANGCE resumes at openAlbum.
                if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_XIANGCE);
                }
                break;
            case R.id.photograph:

                // Taking a photo needs the camera permission plus both storage permissions. All
                // three must already be granted to shoot at once; otherwise they are requested
                // together under CODE_FOR_WRITE_PERMISSION.
                int cameraStatus = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA);
                int sdCard1 = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int sdCard2 = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE);
                if (cameraStatus == PackageManager.PERMISSION_GRANTED
                        && sdCard1 == PackageManager.PERMISSION_GRANTED
                        && sdCard2 == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            CODE_FOR_WRITE_PERMISSION);
                }
                break;
            case R.id.invisible:
                startActivity(new Intent(this, IndividuationActivity.class));
                break;
            case R.id.guanyu:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            default:
                break;
        }
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is checked. For the camera request that is CAMERA, the first
        // permission asked for; for the album request it is write storage. An empty array, as when
        // the request is interrupted, counts as refused.
        if (requestCode == CODE_FOR_WRITE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                Toast.makeText(this, "请同意相机权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CODE_XIANGCE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            } else {
                Toast.makeText(this, "请同意相册权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 打开相机
     */
    public void takePhoto() {
        // resolveActivity returns null when no app handles image capture. In that case nothing
        // happens and no file is made.
        Intent takePicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePicIntent.resolveActivity(getPackageManager()) != null) {
            // 创建图片文件存放的位置
            headImageFile = InformationActivity.this.createImageFile();
            if (headImageFile != null) {
                // 从指定对象创建Uri,兼容API24+   (不然打开不了相机)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority is the package name plus ".fileprovider" and must match a
                    // provider declared for this app. API 24 and above refuse a raw file uri
                    // handed to another app.
                    mImageUri = FileProvider.getUriForFile(InformationActivity.this, getPackageName() + ".fileprovider", headImageFile);
                } else {
                    mImageUri = Uri.fromFile(headImageFile);
                }
                // With EXTRA_OUTPUT set, the camera writes the full image to mImageUri. That is
                // why onActivityResult reads headImageFile instead of the result intent.
                takePicIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                startActivityForResult(takePicIntent, REQUEST_TAKE_PHOTO_CODE);
            }
        }
    }

    /**
     * InformationPresenter calls this when either of its upload requests fails.
     */
    @Override
    public void showToast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    public void setData(UserModle userModle){
        // Nothing is shown unless there is a user and its VIP flag is set; a null flag skips every
        // field, not just the name color. A flag of 1 colors the name with vip_color, and any
        // other value uses the normal text color.
        if(userModle!=null&&userModle.getIsVip()!=null){
            if(userModle.getIsVip()==1){
                user_name.setTextColor(ContextCompat.getColor(this,R.color.vip_color));
            }else {
                user_name.setTextColor(ContextCompat.getColor(this,R.color.second_level_textcolor_70));
            }
            ciyuan_id.setText(userModle.getQuadraticId());
            user_name.setText(userModle.getUserName());
            biquan_name.setText(userModle.getCircleName());
            like_cartoon.setText(userModle.getAnimation());
            like_role.setText(userModle.getPreferenceRole());
            // The counts are turned into text by concatenation, because a number passed straight
            // to setText(int) would be read as a string resource id.
            guanzhu.setText(""+userModle.getFollowCount());
            fans.setText(""+userModle.getFansCount());
            // The image is loaded only for a non-empty avatar string; otherwise the layout's
            // default picture stays.
            if(!userModle.getAvatar().equals("")){
                Glide.with(this).load(userModle.getAvatar()).into(head_img);
            }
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
    public void getMsg(Intent intent) {

        // An intent carrying a non-empty head_img path wins, and only the avatar is replaced from
        // that path. Otherwise, a layoutType of 1 refreshes name, favorite anime, favorite role
        // and circle name from the extras. The -1 default applies when the extra is absent, so
        // such intents change nothing.
        if(intent.getStringExtra("head_img")!=null&&!intent.getStringExtra("head_img").equals("")){

            head_img.setImageURI(Uri.parse(intent.getStringExtra("head_img")));

        }else if(intent.getIntExtra("layoutType",-1)==1){
            user_name.setText(intent.getStringExtra("user_name"));
            like_cartoon.setText(intent.getStringExtra("like_anime"));
            like_role.setText(intent.getStringExtra("like_role"));
            biquan_name.setText(intent.getStringExtra("circle_name"));

        }
    }
    /**
     * 创建图片文件存放的位置
     */

    private File createImageFile() {

        // The pattern gives a prefix like JPEG_yyyyMMdd_HHmmss_, and createTempFile adds random
        // digits before ".jpg", so two shots in the same second still get separate files. The
        // folder is this app's own Pictures directory on external storage. The method returns null
        // when creation fails.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = InformationActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }
    //打开相册
    private void openAlbum() {
        // ACTION_PICK with an image type lets the user pick from a gallery app. The result comes
        // back under CHOOSE_PHOTO with the image uri in data.getData().
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, CHOOSE_PHOTO);
    }
    //4.4版本以上后
    @TargetApi(19)
    private void handleImageOnKitKat(Intent data) {
        // This resolves a file path from the picked uri and passes it, possibly null, to
        // displayImage.
        String imagePath = null;

        Uri uri = data.getData();

        if (DocumentsContract.isDocumentUri(this, uri)) {
            //如果是document类型的uri，则通过document id 处理
            String docId = DocumentsContract.getDocumentId(uri);
            // Media document ids look like "image:42". The part after the colon is the row id,
            // giving the selection "_id=42" against external images.
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {

                String id = docId.split(":")[1];//解析出数字格式的id
                String selecton = MediaStore.Images.Media._ID + "=" + id;

                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selecton);

            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Newer systems give "raw:" and the file's path, or another prefixed id that
                // leaves the path null; only a plain number is a download's id.
                if (docId.startsWith("raw:")) {
                    imagePath = docId.substring(4);
                } else if (TextUtils.isDigitsOnly(docId)) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //如果是content类型的uri，则使用普通方式处理
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            //如果是file类型的uri，直接获取图片路径即可
            imagePath = uri.getPath();
        }
        displayImage(imagePath);

    }
    /**
     * This reads the DATA column of the first row matched by uri and selection. It returns null if
     * the query gives no cursor or no rows, and it closes the cursor after reading.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;

        //通过uri和selection来获取真实的图片路径
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
    //4.4版本之前的方法
    private void handleImageBeforeKitKat(Intent data) {
        // Here the picked uri is queried directly as a content uri, with no document handling.
        String imagePath = getImagePath(data.getData(), null);
        displayImage(imagePath);
    }
    private void displayImage(String imagePath) {
        // The path is stored in the field before the null check. A non-null path opens the crop
        // screen under TAILOR_ACTIVITY; a null path ends the flow with a toast.
        this.path = imagePath;
        if (imagePath != null) {

            Intent intent = new Intent(InformationActivity.this, TailorImageActivity.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, TAILOR_ACTIVITY);

        } else {
            Toast.makeText(InformationActivity.this, "failed to get image", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both sources end at the crop screen. The camera result sends headImageFile's path, the
        // gallery result resolves a path through the handlers, and the crop result then applies
        // the avatar.
        switch (requestCode) {
            case TAILOR_ACTIVITY:
                if(resultCode==RESULT_OK){
                    // The cropped image path comes back as the "path" extra. The broadcast is
                    // limited to this package, and since this activity's own receiver hears it,
                    // getMsg also sets head_img from the same path.
                    mDialog.dismiss();


                    Intent intent = new Intent("com.nangch.broadcasereceiver.MYRECEIVER");
                    intent.setPackage(getPackageName());
                    intent.putExtra("head_img", data.getStringExtra("path"));
                    sendBroadcast(intent);

                    head_img.setImageURI(Uri.parse(data.getStringExtra("path")));
                    // The upload happens last. On success the presenter calls updateLayout with
                    // the server's name for the image.
                    mPresenter.addHeadImg(data.getStringExtra("path"));
                }
                break;
            case REQUEST_TAKE_PHOTO_CODE:
                if (resultCode == RESULT_OK) {
                    // takePhoto set headImageFile before the camera started; the camera's result
                    // intent is not used.
                    Intent intent = new Intent(this, TailorImageActivity.class);
                    intent.putExtra("path", "" + headImageFile.getPath());
                    startActivityForResult(intent, TAILOR_ACTIVITY);
                }
                break;
            case CHOOSE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // On API 19 and above the picker may return document uris, which need the
                    // handling in handleImageOnKitKat.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        //现在直接处理   4.4版本以上
                        handleImageOnKitKat(data);
                    } else {
                        handleImageBeforeKitKat(data);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void updateLayout(String name) {

        // This stores the uploaded image name in the shared user model, so screens that later read
        // UserMannger see the new avatar. The image already on screen is not changed here.
        UserMannger.getUserModle().setAvatar(name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so a background path saved under "ziliao_bg" while another
        // screen was in front takes effect on return. decodeFile gives null for an empty or
        // unreadable path, and the background then stays as it is.
        RelativeLayout main_bg=findViewById(R.id.main_bg);
        SharedPreferences   preferences   = getSharedPreferences("ciyuanbi", MODE_PRIVATE);
        String  path=preferences.getString("ziliao_bg","");
        Bitmap  bitmap=BitmapFactory.decodeFile(path);
        if(bitmap!=null){
            BitmapDrawable bitmapDrawable=new BitmapDrawable(bitmap);
            main_bg.setBackground(bitmapDrawable);
        }
    }
}
