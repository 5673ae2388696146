/*
 * Runs the profile-editing screen. It fills its fields from the shared user model in UserMannger
 * and sends each sex, birthday or text change to the presenter. When the screen closes, it writes
 * the fields back to the model and broadcasts them inside the app. A new avatar comes from the
 * camera or the gallery. Either source yields a file path that goes to TailorImageActivity, and
 * the path that activity returns is shown, broadcast and uploaded. The camera file and its Uri are
 * kept in fields between taking the photo and getting the result.
 */
package com.velvaro.ciyuanbi.home.information.editdata;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.home.information.bifan.BifanActivity;
import com.velvaro.ciyuanbi.login.setpassword.TailorImageActivity;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.util.DateUtils;
import com.velvaro.ciyuanbi.view.CommonPopupWindow;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditDataAcitivity extends BaseActivity<EditDataPresenter> implements View.OnClickListener, EditDataContract.View {

    /**
     * Request code for the camera permission prompt. onRequestPermissionsResult matches it and
     * calls takePhoto once the permission is granted.
     */
    private int CODE_FOR_WRITE_PERMISSION = 70;

    /**
     * Same object as this, set in initView; it is handed to CommonPopupWindow from inside onClick.
     */
    private EditDataAcitivity editDataAcitivity;
    //头像部件
    private ImageView back, head_img;
    //请拍照、从相册选择部件
    private TextView photograph, photo_album;
    /**
     * Shows the value returned from BifanActivity; it is a TextView, not typed into like the three
     * EditText fields.
     */
    private TextView like_anime;
    //(请拍照、从相册选择)对话框
    private AlertDialog mDialog;
    private RelativeLayout bifan;

    //布局
    private RelativeLayout sex, birthday, head_img_rl;
    /**
     * Anchor view passed to CommonPopupWindow when the sex menu opens.
     */
    private LinearLayout parent;
    //性别、男、女、生日、头像部件文字
    private TextView sex_value, boy, girl, birthday_value;
    //二级菜单
    private CommonPopupWindow commonPopupWindow;
    //昵称、圈子、喜欢角色
    private EditText user_name, circle_name, like_role;

    /**
     * Single click handler for the screen rows, the sex popup items and the avatar dialog's two
     * buttons. The popup and dialog views are looked up and wired to this handler each time they
     * open, so their fields point at the latest ones.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sex:  //性别
                // A new popup is built on each tap; boy and girl are reassigned to its views, and
                // this commonPopupWindow is the one their handlers dismiss.
                commonPopupWindow = new CommonPopupWindow(editDataAcitivity, R.layout.popwindow_nanv_editdata, parent, 2);
                boy = commonPopupWindow.view.findViewById(R.id.boy);
                boy.setOnClickListener(this);
                girl = commonPopupWindow.view.findViewById(R.id.girl);
                girl.setOnClickListener(this);
                break;
            case R.id.birthday:     //生日
                // Calendar is lenient, so day 0 rolls back one day: set(1950, 0, 0) gives 31 Dec
                // 1949 and set(2019, 0, 0) gives 31 Dec 2018. Month 11 is December, so the range
                // ends on 30 Dec 2018. The time of day stays the current one.
                Calendar startDate = Calendar.getInstance();
                startDate.set(1950, 0, 0);
                Calendar endDate = Calendar.getInstance();
                endDate.set(2018, 11, 30);
                Calendar calendar = Calendar.getInstance();
                calendar.set(2019, 0, 0);
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        birthday_value.setText(getTime(date, "yyyy-MM-dd"));
                        // The label shows only the date, while the presenter gets the full
                        // date-time string with every other argument null.
                        mPresenter.updateMessage(null, null, null, getTime(date, "yyyy-MM-dd HH:mm:ss"), null, null, null);
                    }
                })
                        .setDate(calendar)
                        .setRangDate(startDate, endDate)
                        .build();
                pvTime.show();
                break;
            case R.id.head_img_rl:   //头像
                // The dialog is created afresh each time and kept in mDialog, which
                // onActivityResult dismisses once cropping returns RESULT_OK.
                final View dialogView = View.inflate(this, R.layout.dialog_addimg, null);
                mDialog = new AlertDialog.Builder(this).create();
                mDialog.setView(dialogView, 0, 0, 0, 0);
                mDialog.show();
                photograph = dialogView.findViewById(R.id.photograph);
                photo_album = dialogView.findViewById(R.id.photo_album);
                photograph.setOnClickListener(this);
                photo_album.setOnClickListener(this);
                break;
            case R.id.bifan:    //笔番
                Intent intent = new Intent(EditDataAcitivity.this, BifanActivity.class);
                // The picked value comes back in onActivityResult under BIFAN_ACTIVITY and is put
                // into like_anime.
                startActivityForResult(intent, BIFAN_ACTIVITY);
                break;
            case R.id.back:     //后退
                // Same steps as onBackPressed: copy the fields into the shared model, then
                // broadcast them. Any sex text other than 男 is stored as 2.
                UserMannger.getUserModle().setUserName(user_name.getText().toString());
                UserMannger.getUserModle().setSex(sex_value.getText().toString().equals("男") ? 1 : 2);
                UserMannger.getUserModle().setCircleName(circle_name.getText().toString());
                UserMannger.getUserModle().setAnimation(like_anime.getText().toString());
                UserMannger.getUserModle().setPreferenceRole(like_role.getText().toString());

                Intent editintent = new Intent("com.nangch.broadcasereceiver.MYRECEIVER");
                editintent.putExtra("user_name", user_name.getText().toString());
                editintent.putExtra("circle_name", circle_name.getText().toString());
                editintent.putExtra("like_anime", like_anime.getText().toString());
                editintent.putExtra("like_role", like_role.getText().toString());
                editintent.putExtra("layoutType", 1);
                // setPackage limits the broadcast to receivers in this app; layoutType 1 is sent
                // along with the four text values.
                editintent.setPackage(this.getPackageName());
                this.sendBroadcast(editintent);
                finish();
                break;

            case R.id.boy:      //男
                sex_value.setText("男");
                commonPopupWindow.window.dismiss();
                // Sex is sent as 1 for 男 and 2 for 女, the same coding setUserMessage reads back.
                mPresenter.updateMessage(null, null, 1, null, null, null, null);
                break;
            case R.id.girl:     //女
                sex_value.setText("女");
                commonPopupWindow.window.dismiss();
                mPresenter.updateMessage(null, null, 2, null, null, null, null);
                break;
            case R.id.photograph:    //请拍照
                // The camera opens at once only when all three permissions are already granted.
                // Otherwise the prompt asks for camera and write storage, and the answer arrives
                // in onRequestPermissionsResult.
                int isHav = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA);
                int isHav1 = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int isHav2 = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE);
                if (isHav == PackageManager.PERMISSION_GRANTED && isHav1 == PackageManager.PERMISSION_GRANTED && isHav2 == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_FOR_WRITE_PERMISSION);
                }
                break;
            case R.id.photo_album:   //相册
                // Only write storage is checked before opening the gallery; the prompt's answer
                // comes back under CODE_XIANGCE.
                int isAlbum = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (isAlbum == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_XIANGCE);
                }
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CODE_FOR_WRITE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                Toast.makeText(this, "请同意相机权限", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == CODE_XIANGCE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            } else {
                Toast.makeText(this, "请同意相册权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editdata;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new EditDataPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onBackPressed() {
        UserMannger.getUserModle().setUserName(user_name.getText().toString());
        UserMannger.getUserModle().setSex(sex_value.getText().toString().equals("男") ? 1 : 2);
        UserMannger.getUserModle().setCircleName(circle_name.getText().toString());
        UserMannger.getUserModle().setAnimation(like_anime.getText().toString());
        UserMannger.getUserModle().setPreferenceRole(like_role.getText().toString());
        Intent intent = new Intent("com.nangch.broadcasereceiver.MYRECEIVER");
        intent.putExtra("user_name", user_name.getText().toString());
        intent.putExtra("circle_name", circle_name.getText().toString());
        intent.putExtra("like_anime", like_anime.getText().toString());
        intent.putExtra("like_role", like_role.getText().toString());
        intent.putExtra("layoutType", 1);
        intent.setPackage(this.getPackageName());
        this.sendBroadcast(intent);
        super.onBackPressed();
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);

        editDataAcitivity = this;
        sex = findViewById(R.id.sex);
        parent = findViewById(R.id.parent);
        sex_value = findViewById(R.id.sex_value);
        back = findViewById(R.id.back);
        birthday = findViewById(R.id.birthday);
        birthday_value = findViewById(R.id.birthday_value);
        head_img_rl = findViewById(R.id.head_img_rl);
        head_img = findViewById(R.id.head_img);
        user_name = findViewById(R.id.user_name);
        bifan = findViewById(R.id.bifan);
        circle_name = findViewById(R.id.circle_name);
        like_anime = findViewById(R.id.like_anime);
        like_role = findViewById(R.id.like_role);

        sex.setOnClickListener(this);
        back.setOnClickListener(this);
        birthday.setOnClickListener(this);
        head_img_rl.setOnClickListener(this);
        bifan.setOnClickListener(this);

        // Runs after every view has been found, since it writes into them.
        setUserMessage();

        user_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Puts the cursor after the last character whenever the name field gains
                    // focus.
                    user_name.setSelection(user_name.getText().toString().length());
                }
            }
        });


    }

    /**
     * Builds a new SimpleDateFormat per call, using the default locale and time zone. For example,
     * pattern yyyy-MM-dd turns 5 March 1990 into 1990-03-05.
     */
    private String getTime(Date date, String format) {//可根据需要自行截取数据显示
        SimpleDateFormat format1 = new SimpleDateFormat(format);
        return format1.format(date);
    }

    /**
     * Activity request codes: 9 for the camera and 5 for TailorImageActivity, which both the
     * camera and the gallery paths reach.
     */
    private static final int REQUEST_TAKE_PHOTO_CODE = 9;
    private static final int TAILOR_ACTIVITY = 5;
    /**
     * File the camera writes into; set by takePhoto and read back when REQUEST_TAKE_PHOTO_CODE
     * returns.
     */
    private File headImageFile;
    /**
     * Uri handed to the camera app as EXTRA_OUTPUT.
     */
    private Uri mImageUri;
    private static final String FILE_PROVIDER_AUTHORITY = "cn.fonxnickel.officialcamerademo.fileprovider";

    public void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            headImageFile = createImageFile();
            if (headImageFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mImageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", headImageFile);
                } else {
                    mImageUri = Uri.fromFile(headImageFile);
                }

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO_CODE);
            }
        }
    }

    /**
     * Makes an empty file in this app's external Pictures directory, named JPEG_, then the
     * yyyyMMdd_HHmmss time, an underscore, the random digits createTempFile adds, and .jpg.
     * Returns null if creation throws, which makes takePhoto stop.
     */
    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return image;
    }

    /**
     * 71 is the gallery permission request; 10 and 11 are the activity request codes for the
     * gallery pick and for BifanActivity.
     */
    private static final int CODE_XIANGCE = 71;
    private static final int CHOOSE_PHOTO = 10;
    private static final int BIFAN_ACTIVITY = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO_CODE:
                if (resultCode == RESULT_OK) {

                    Intent intent1 = new Intent(EditDataAcitivity.this, TailorImageActivity.class);
                    // Hands over the path of the file the camera filled, not its Uri.
                    intent1.putExtra("path", headImageFile.getPath());
                    startActivityForResult(intent1, TAILOR_ACTIVITY);
                }
                break;
            case TAILOR_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    // The returned path is broadcast inside the app, then shown through Uri.parse
                    // of the path, then given to the presenter to upload.
                    mDialog.dismiss();
                    Intent intent = new Intent("com.nangch.broadcasereceiver.MYRECEIVER");
                    intent.putExtra("head_img", data.getStringExtra("path"));
                    intent.setPackage(this.getPackageName());
                    this.sendBroadcast(intent);
                    head_img.setImageURI(Uri.parse(data.getStringExtra("path")));
                    mPresenter.addHeadImg(data.getStringExtra("path"));
                }
                break;
            case CHOOSE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // From KitKat the picker may return document Uris, which need the extra
                    // parsing in handleImageOnKitKat.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        handleImageOnKitKat(data);
                    } else {
                        handleImageBeforeKitKat(data);
                    }
                }
                break;
            case BIFAN_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    like_anime.setText(data.getStringExtra("bifan"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Last image path sent to TailorImageActivity; set in displayImage.
     */
    private String path;

    /**
     * Scales the bitmap so its shorter side equals edgeLength, then crops the middle square.
     * Example: 800x600 with edgeLength 300 gives longerEdge 300*800/600 = 400, a 400x300 scaled
     * copy, and a crop starting at x 50, y 0. If either side is already edgeLength or less, the
     * input is returned as it is. Returns null for a null bitmap, an edgeLength of 0 or less, or
     * when scaling or cropping throws.
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        if (null == bitmap || edgeLength <= 0) {
            return null;
        }

        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        if (widthOrg > edgeLength && heightOrg > edgeLength) {
            //压缩到一个最小长度是edgeLength的bitmap
            int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
            int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
            Bitmap scaledBitmap;

            try {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            } catch (Exception e) {
                return null;
            }

            //从图中截取正中间的正方形部分。
            int xTopLeft = (scaledWidth - edgeLength) / 2;
            int yTopLeft = (scaledHeight - edgeLength) / 2;

            try {
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
                // Only the scaled copy is recycled; the caller's bitmap is left alone.
                scaledBitmap.recycle();
            } catch (Exception e) {
                return null;
            }
        }

        return result;
    }

    //打开相册
    private void openAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, CHOOSE_PHOTO);
    }

    @TargetApi(19)
    private void handleImageOnKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            //如果是document类型的uri,则通过document的id来处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id looks like image:42, so the part after the colon is the row
                // id and the selection becomes _id=42.
                String id = docId.split(":")[1]; //解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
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
            //如果是content类型的Uri
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            //如果是file类型的uri，直接获取图片路径即可
            imagePath = uri.getPath();
        }
        displayImage(imagePath); //根据图片路径显示图片
    }

    /**
     * Stores the path and sends it to cropping, or shows a toast when it is null.
     */
    private void displayImage(String imagePath) {
        path = imagePath;
        if (path != null) {
            Intent intent = new Intent(EditDataAcitivity.this, TailorImageActivity.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, TAILOR_ACTIVITY);
        } else {
            Toast.makeText(this, "failed to get image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the DATA column of the first matching row. Returns null when the query gives no cursor
     * or no rows, and the cursor is closed whether or not a row was found.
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

    /**
     * Queries the returned Uri directly, with no document-Uri handling.
     */
    private void handleImageBeforeKitKat(Intent data) {
        Uri uri = data.getData();
        String imagePath = getImagePath(uri, null);
        displayImage(imagePath);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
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
    public void setUserMessage() {
        if (!UserMannger.getUserModle().getAvatar().equals("")) {
            Glide.with(this).load(UserMannger.getUserModle().getAvatar()).into(head_img);
        }
        user_name.setText(UserMannger.getUserModle().getUserName());
        sex_value.setText(UserMannger.getUserModle().getSex() == 1 ? "男" : "女");
        circle_name.setText(UserMannger.getUserModle().getCircleName());
        if (UserMannger.getUserModle().getBirthday() != null) {
            birthday_value.setText(DateUtils.getDate2String(UserMannger.getUserModle().getBirthday(), "yyyy-MM-dd"));
        }
        like_anime.setText(UserMannger.getUserModle().getAnimation());
        like_role.setText(UserMannger.getUserModle().getPreferenceRole());
    }

    @Override
    public void updateLayout(String avatar) {
        UserMannger.getUserModle().setAvatar(avatar);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true when the focused view is an EditText and the touch falls outside its bounds in
     * window coordinates. Example: a field at (100, 200) sized 300x50 spans x 100 to 400 and y 200
     * to 250, so a touch at (150, 260) returns true. The edges are exclusive, so a touch exactly
     * on one counts as outside. A null or non-text view returns false.
     */
    protected boolean isShouldHideKeyBord(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else return true;
        }
        return false;
    }


    /**
     * Clears focus from the three text fields and sends their current values to the presenter. It
     * runs on every such outside tap, whether or not the text changed.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            user_name.clearFocus();
            circle_name.clearFocus();
            like_role.clearFocus();
            mPresenter.updateMessage(null, user_name.getText().toString(), null, null, circle_name.getText().toString(), null, like_role.getText().toString());
        }
    }
}
