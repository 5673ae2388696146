/*
 * Screen for writing a post made of text, up to nine pictures, an optional tag and an optional
 * location, which it hands to UpdatePostPresenter to send. Pictures come from the camera (request
 * 9) or the PictureSelector album (request 188), picked in a dialog that the adapter's addimg
 * callback opens. Each picture's File goes into fileList, its square thumbnail into the adapter,
 * and an unchecked flag into cheak_type, so the three stay aligned by position. A long press puts
 * back and push into cancel and delete mode. On success the presenter calls finishLayout, which
 * returns sendType to the caller.
 */
package com.velvaro.ciyuanbi.memu.community.updatepost;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.memu.community.updatepost.addbiaoqian.AddBiaoqianActivity;
import com.velvaro.ciyuanbi.util.LocationUtils;
import com.velvaro.ciyuanbi.util.MyLayoutManager;
import com.velvaro.ciyuanbi.util.ScaleUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdatePostActivity extends BaseActivity<UpdatePostPresenter> implements View.OnClickListener,
        AddImageAdapter.Addimg, UpdatePostContract.View{
    private TextView photograph,photo_album;

    private TextView back,push,lable_text,address_name;
    private EditText edit_text;
    private LinearLayout edit_view;
    private RecyclerView recyclerView;
    private AddImageAdapter addImageAdapter;
    /**
     * Image count used for the album limit and the list height; it starts at 1, is overwritten by
     * the adapter's addimg argument, rises with album picks and falls with each deletion.
     */
    private int number=1;
    /**
     * Created in addimg and dismissed once a camera or album result has been added.
     */
    private AlertDialog mDialog;
    /**
     * Checkbox flag per image position, shared with the adapter, which receives this same map;
     * keys are rebuilt as 0..n-1 after each delete.
     */
    private Map<Integer,Boolean> cheak_type=new HashMap<>();

    /**
     * True from longClickView until a delete or cancel; while true, back cancels and push deletes.
     */
    private boolean delect_btn_type=false;
    /**
     * Files to upload, kept in the same order as the non-null entries of the adapter's img_list.
     */
    private List<File> fileList=new ArrayList<>();
    private Uri mImageUri;
    /**
     * Target file the camera writes into; read back and, if unusable, removed from fileList in the
     * result for request 9.
     */
    private File headImageFile;

    private RelativeLayout add_biaoqian,add_address;

    /**
     * Request code for the camera permissions; the album permission uses 71.
     */
    private int CODE_FOR_WRITE_PERMISSION = 70;
    /**
     * Read from the launching intent with -1 as default; 1 selects the presenter's moments path,
     * any other value the community path.
     */
    private int sendType;

    /**
     * Stays 0 until a tag is picked through request 8.
     */
    private long tagId;

    @Override
    protected void initPresenter() {
        mPresenter=new UpdatePostPresenter();
        // Gives the presenter this activity as the view its callbacks reach.
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        sendType=getIntent().getIntExtra("sendType",-1);
        recyclerView=findViewById(R.id.recyclerView);
        edit_text=findViewById(R.id.edit_text);
        edit_view=findViewById(R.id.edit_view);
        push=findViewById(R.id.push);
        back=findViewById(R.id.back);

        add_biaoqian=findViewById(R.id.add_biaoqian);
        add_address=findViewById(R.id.add_address);
        lable_text=findViewById(R.id.lable_text);
        address_name=findViewById(R.id.address_name);

        back.setOnClickListener(this);
        push.setOnClickListener(this);
        edit_view.setOnClickListener(this);
        add_biaoqian.setOnClickListener(this);
        add_address.setOnClickListener(this);



        MyLayoutManager layoutManager=new MyLayoutManager(this,true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same cheak_type map that the delete branch of onClick reads.
        addImageAdapter=new AddImageAdapter(this,this,cheak_type);

        recyclerView.setAdapter(addImageAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                //如果是删除状态，此按钮为取消功能
                if(delect_btn_type){
                    delect_btn_type=false;
                    push.setBackground(ContextCompat.getDrawable(this,R.drawable.ripple_community_blue));
                    push.setText("完成");
                    back.setText("返回");
                    addImageAdapter.selectNoAll();

                }else {
                    finish();
                }
                break;
            case R.id.edit_view:
                edit_view.requestFocus();
                break;
            case R.id.photo_album:
                // The album needs only write storage; a denial is answered through request code 71
                // in onRequestPermissionsResult.
                if(ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
                    openAlbum();
                }else {
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},71);
                }

                break;
            case R.id.photograph:
                int cameraResult= ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA);
                int writeResult= ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readResult=ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE);
                // All three must be granted to open the camera; the request asks for camera and
                // write storage, and the result handler looks only at the first grant.
                if(cameraResult == PackageManager.PERMISSION_GRANTED&&writeResult== PackageManager.PERMISSION_GRANTED
                        &&readResult==PackageManager.PERMISSION_GRANTED){
                    takePhoto();
                }else {
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},CODE_FOR_WRITE_PERMISSION);
                }

                break;
            case R.id.push:
                //如果是删除状态，此按钮为删除功能

                if(delect_btn_type){
                    //删除逻辑
                    int cheackSize=cheak_type.size();

                    // The trailing null entry is taken off first so img_list indexes match
                    // fileList during the loop; it is put back after the loop.
                    if(addImageAdapter.img_list.get(addImageAdapter.img_list.size()-1)==null){
                        addImageAdapter.img_list.remove(addImageAdapter.img_list.size()-1);
                    }

                    // change counts images kept so far; since earlier checked images are already
                    // removed, the current one sits at index change. Example with flags
                    // {0:false,1:true,2:true}: i=0 keeps it (change=1), i=1 removes index 1, i=2
                    // finds the old third image now at index 1 and removes it, leaving one image.
                    int change=0;
                    for (int i=0;i<cheackSize;i++){
                        if(cheak_type.get(i)){
                            if(change>=cheackSize){
                                break;
                            }
                            cheak_type.remove(i);
                            addImageAdapter.img_list.remove(change);
                            fileList.remove(change);
                            // Keeps the album limit and the height below in step with what is
                            // left.
                            number--;
                        }else {
                            change++;
                        }
                    }
                    Toast.makeText(this,"删除成功",Toast.LENGTH_SHORT).show();
                    addImageAdapter.img_list.add(null);
                    //重新删除后设置选中归零
                    int keyNum=cheak_type.size();
                    // After the loop only the kept images' keys remain, still at their old
                    // positions, so the map is rebuilt as 0..keyNum-1, all false, to match the
                    // compacted list.
                    cheak_type.clear();
                    for (int i=0;i<keyNum;i++){
                        cheak_type.put(i,false);
                    }
                    push.setBackground(ContextCompat.getDrawable(this,R.drawable.ripple_community_blue));
                    push.setText("完成");
                    back.setText("返回");
                    delect_btn_type=false;
                    addImageAdapter.checkboxSelect=false;
                    addImageAdapter.notifyDataSetChanged();
                    RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    // One row of 100 per three images, passed through px2dip: number 4 gives
                    // (4/3+1)*100 = 400/... that is 2*100 = 200, and from 9 upward the value is
                    // fixed at 300.
                    layoutParams.height= ScaleUtils.px2dip(this,((number/3)+1)*100);
                    if(number>=9){
                        layoutParams.height=ScaleUtils.px2dip(this,3*100);
                    }
                    recyclerView.setLayoutParams(layoutParams);

                }else {
                    // Sending needs at least one image or non-empty text; otherwise the toast
                    // below is shown.
                    if(fileList.size()>0||!edit_text.getText().toString().equals("")){
                        //点击完成按钮,发送图片

                            if(sendType==1){
                             mPresenter.sendImageList(fileList,edit_text.getText().toString());
                            }else {
                                String locationtext;
                                // While the label still shows the placeholder, no location was set
                                // and an empty string is sent.
                                if(address_name.getText().equals("添加定位")){
                                    locationtext="";
                                }else {
                                    locationtext= address_name.getText().toString();
                                }

                                // tagId is boxed to Long here and is 0 when no tag was picked.
                                mPresenter.sendShequImageList(fileList, edit_text.getText().toString(),locationtext,
                                        tagId, sendType);
                            }


                    }else {
                        showToast("不要调皮哦");
                    }


                }
                break;
            case R.id.add_biaoqian:
                Intent intent=new Intent(this,AddBiaoqianActivity.class);
                // The chosen tag comes back in onActivityResult under request 8.
                startActivityForResult(intent,8);
                break;

            case R.id.add_address:
                // A result equal to the text "null" is treated as no location; otherwise the text
                // is shown and the chip turns blue.
                if(!LocationUtils.getInstance()
                        .getLocations(getApplicationContext()).equals("null")){
                    //地理位置确定后设置的逻辑事件
                 address_name.setText(LocationUtils.getInstance()
                         .getLocations(getApplicationContext()));
                 address_name.setTextColor(ContextCompat.getColor(this,R.color.home_white));
                 add_address.setBackground(ContextCompat.getDrawable(this,R.drawable.rounded_8dp_blue));
                }else {
                 Toast.makeText(this,"获取位置信息失败，请到设置中打开位置权限",Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode==CODE_FOR_WRITE_PERMISSION) {
            // An empty grantResults array, as on a cancelled request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            }else {
                Toast.makeText(this,"请同意相机权限",Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode==71){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            }else {
                Toast.makeText(this,"请同意相册权限",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void takePhoto(){
        Intent takePhotoIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is launched only if some app handles the capture intent; otherwise the click
        // does nothing.
        if(takePhotoIntent.resolveActivity(getPackageManager())!=null){
            headImageFile=createImageFile();
            if(headImageFile!=null){
                //生成uri
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    mImageUri=FileProvider.getUriForFile(this,getPackageName()+".fileprovider",headImageFile);
                }else {
                    mImageUri=Uri.fromFile(headImageFile);
                }
                // The file joins fileList when the camera is launched. Its thumbnail is added in the
                // result for request 9 when the shot comes back and loads; otherwise the file leaves
                // fileList again.
                fileList.add(headImageFile);
                //指定存储路径，这样就可以保存原图了
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,mImageUri);
                startActivityForResult(takePhotoIntent,9);
            }
        }
    }

    //创建存放拍照图片的文件
    private  File createImageFile(){
        // createTempFile adds a unique part after the prefix, so two shots in the same second
        // still get separate files.
        String timeStamp= new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String prefix="JPEG_"+timeStamp+"_";
        File sotrageDir=getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile=null;
        try {
            imageFile=File.createTempFile(prefix,".jpg",sotrageDir);
        } catch (IOException e) {
            // On failure null is returned and takePhoto skips the camera.
            e.printStackTrace();
        }
        return  imageFile;
    }


    private void openAlbum() {

        // Picked images are compressed at quality 50 and come back under request 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage()) .compress(true).cropCompressQuality(50)//设置压缩质量百分比
                .maxSelectNum(10 - number)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode){
            case 8:
                if(resultCode==RESULT_OK){
                    lable_text.setText(data.getStringExtra("biaoqian_name"));
                    lable_text.setTextColor(ContextCompat.getColor(this,R.color.home_white));
                    add_biaoqian.setBackground(ContextCompat.getDrawable(this,R.drawable.rounded_8dp_blue));
                    // Falls back to -1 when the extra is missing; on other result codes below only
                    // the label is reset and tagId keeps its earlier value.
                    tagId=data.getLongExtra("biaoqianId",-1l);
                }else {
                    lable_text.setText("添加标签");
                    lable_text.setTextColor(ContextCompat.getColor(this,R.color.community_title_black60));
                    add_biaoqian.setBackground(ContextCompat.getDrawable(this,R.drawable.rounded_8dp_gray));
                }
                break;
            case 188:
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Each album picture gets its unchecked flag at the index it takes in fileList.
                number=number+selectList.size();
                // Each flag is keyed by fileList.size() before the add, which is the index the
                // file then takes.
                for (int i=0;i<selectList.size();i++){
                    cheak_type.put(fileList.size(),false);
                    // The compressed copy is used because the selector was opened with
                    // compress(true).
                    File file=new File(selectList.get(i).getCompressPath());
                    Bitmap bitmp=null;
                    if(file.exists()){
                        // If the file is missing, bitmp stays null, a null thumbnail is added, and
                        // the file still joins fileList.
                        bitmp=BitmapFactory.decodeFile(file.getPath());
                    }
                    fileList.add(file);
                    addImageAdapter.addImage(centerSquareScaleBitmap(bitmp,ScaleUtils.px2dip(this,100)));
                }

                mDialog.dismiss();
                RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) recyclerView.getLayoutParams();

                // Same height rule as after a delete: 100 per row of three, fixed at 300 from nine
                // images.
                layoutParams.height=ScaleUtils.px2dip(this,((number/3)+1)*100);
                if(number>=9){
                    layoutParams.height=ScaleUtils.px2dip(this,3*100);
                }
                recyclerView.setLayoutParams(layoutParams);
                break;


            case 9:
                Bitmap photo=null;
                if(resultCode==RESULT_OK){
                    try {
                        // The photo is decoded from headImageFile directly, not through mImageUri;
                        // a missing file leaves photo null.
                        photo=BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.fromFile(headImageFile)));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // A cancelled shot, or one that does not load, is not part of the post.
                if(photo!=null){
                    addimage(photo);
                }else {
                    fileList.remove(headImageFile);
                }



                break;
            default:
        }
    }

    /**
     * Scales the bitmap so its shorter side equals edgeLength, then cuts the centred square.
     * Example 400x200 with edge 100: longerEdge = 100*400/200 = 200, scaled to 200x100, crop from
     * x=(200-100)/2=50, y=0, giving 100x100. If either side is not larger than edgeLength, the
     * input is returned unchanged; null input, edgeLength of zero or less, or a failed scale or
     * crop give null.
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
                // Only the scaled intermediate is recycled; the caller's bitmap is left alone.
                scaledBitmap.recycle();
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    /**
     * 显示添加图片的Callback
     */
    @Override
    public void addimg(int number) {
        // At nine or more images with a non-null last entry only the limit toast appears;
        // otherwise the camera/album dialog opens.
        if(number>=9&&addImageAdapter.img_list.get(addImageAdapter.img_list.size()-1)!=null){
            Toast.makeText(this,"最多上传九张图片",Toast.LENGTH_SHORT).show();
        }else {
            View dialogView= View.inflate(this,R.layout.dialog_addimg,null);
            mDialog=new AlertDialog.Builder(this).create();
            mDialog.setView(dialogView,0,0,0,0);
            mDialog.show();
            photograph=dialogView.findViewById(R.id.photograph);
            photo_album=dialogView.findViewById(R.id.photo_album);
            photograph.setOnClickListener(this);
            photo_album.setOnClickListener(this);
            // Takes over the adapter's count, which openAlbum and addimage then use.
            this.number=number;
        }
    }

    @Override
    public void longClickView() {
        // Entered on a long press in the list; onClick then treats back as cancel and push as
        // delete.
        delect_btn_type=true;
        push.setBackground(ContextCompat.getDrawable(this,R.drawable.rounded_delect_3dp_red));
        push.setText("删除");
        back.setText("取消");
    }


    private void addimage(Bitmap bitm) {
        mDialog.dismiss();
        // The new photo's flag is keyed number-1, from the count last set by addimg.
        cheak_type.put(number-1,false);
        addImageAdapter.addImage(centerSquareScaleBitmap(bitm,ScaleUtils.px2dip(this,100)));
        RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // At exactly nine the height is left as it was.
        if(number!=9){
            layoutParams.height=ScaleUtils.px2dip(this,((number/3)+1)*100);
        }
        recyclerView.setLayoutParams(layoutParams);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_updatepost;
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishLayout() {
        Intent intent=new Intent();
        // layoutType tells the caller which kind of post was sent.
        intent.putExtra("layoutType",sendType);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void startAnim() {
        // Called by the presenter before its requests start.
        showLoadingDialog(this);
    }

    @Override
    public void stopAnim() {
        // Called by the presenter after a request succeeds or fails.
        dismissLoadingDialog();
    }
}
