/*
 * Sends a post for UpdatePostActivity in two chained requests: it uploads the picture files as one
 * multipart form, and only after that upload succeeds does it create the post, referring to the
 * pictures by the names it generated for the upload. sendImageList uses the moments endpoint and
 * sendShequImageList the community endpoint, which also carries location and tag. Without files
 * the upload is skipped and the post is created directly with a null name list. Every path calls
 * startAnim first and stopAnim at its end; only success calls finishLayout and shows a toast.
 * Network work runs on a new thread and results are observed on the Android main thread, so the
 * view callbacks run there.
 */
package com.velvaro.ciyuanbi.memu.community.updatepost;

import android.util.Log;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.util.MD5Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UpdatePostPresenter extends BasePresenter<UpdatePostContract.View> implements UpdatePostContract.Presenter{

    public void sendImageList(List<File> fileList, String text) {
        mView.startAnim();
        if(fileList.size()>0){
            List<String> nameList=new ArrayList<>();

            // All files go into one form under the same part name "files", each with its own
            // generated file name.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for(int i=0; i<fileList.size(); i++){
                RequestBody requestBody  = RequestBody.create(MediaType.parse("multipart/form-data"), fileList.get(i));
                // Names are hashed with nanoTime added, so the same file name gives a different
                // upload name on each call; the extension, dot included, is kept at the end.
                nameList.add(encodingFilename(fileList.get(i).getName())+getFileNameWithSuffix(fileList.get(i).getName()));
                builder.addFormDataPart("files", nameList.get(i), requestBody);
            }
            List<MultipartBody.Part> parts = builder.build().parts();


            // The 3 passed with the parts selects the moments upload; the community path passes 2.
            RetrofitApi.getRequestInterface().uploadFiles(parts,3)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseModel<List<String>>>() {
                        @Override
                        public void accept(BaseModel<List<String>> stringBaseModel) throws Exception {
                            // The post refers to the names built here; the list in the upload
                            // response is not read.
                            RetrofitApi.getRequestInterface().addMoments(text,0,nameList)
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<BaseModel<Map<String, Integer>>>() {
                                        @Override
                                        public void accept(BaseModel<Map<String, Integer>> integerBaseModel) throws Exception {
                                            mView.showToast("发送成功!");
                                            mView.finishLayout();
                                            mView.stopAnim();
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            // A failed post creation only logs and stops the
                                            // loading dialog, so the screen stays open with its
                                            // content.
                                            Log.d("UpdatePost", "失败");
                                            mView.stopAnim();
                                        }
                                    });
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // If the upload fails, the post is never created.
                            mView.stopAnim();
                            Log.d("UpdatePost", "上传图片失败");
                        }
                    });
        }else {

            // Text-only post: no upload, null name list.
            RetrofitApi.getRequestInterface().addMoments(text,0,null)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseModel<Map<String, Integer>>>() {
                        @Override
                        public void accept(BaseModel<Map<String, Integer>> integerBaseModel) throws Exception {
                            mView.showToast("发送成功!");
                            mView.finishLayout();
                            mView.stopAnim();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.d("UpdatePost", "失败");
                            mView.stopAnim();
                        }
                    });
        }

    }

    /**
     * Community version of sendImageList: same upload-then-create order, plus location (empty when
     * none) and tagId.
     */
    public void sendShequImageList(List<File> fileList, String text, String location, Long tagId, int sendMsgType) {

        mView.startAnim();
        List<String> nameList=new ArrayList<>();
       if(fileList.size()>0){
           MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
           for(int i=0; i<fileList.size(); i++){
               RequestBody requestBody  = RequestBody.create(MediaType.parse("multipart/form-data"), fileList.get(i));
               nameList.add(encodingFilename(fileList.get(i).getName())+getFileNameWithSuffix(fileList.get(i).getName()));
               builder.addFormDataPart("files", nameList.get(i), requestBody);
           }
           List<MultipartBody.Part> parts = builder.build().parts();


           RetrofitApi.getRequestInterface().uploadFiles(parts,2)
                   .subscribeOn(Schedulers.newThread())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new Consumer<BaseModel<List<String>>>() {
                       @Override
                       public void accept(BaseModel<List<String>> stringBaseModel) throws Exception {
                           // Arguments keep the same order as the file-less call below: text,
                           // names, 0, location, 1, tagId.
                           RetrofitApi.getRequestInterface().addCommunityMsg(text,nameList,0,location,1,tagId)
                                   .subscribeOn(Schedulers.newThread())
                                   .observeOn(AndroidSchedulers.mainThread())
                                   .subscribe(new Consumer<BaseModel<Map<String, Integer>>>() {
                                       @Override
                                       public void accept(BaseModel<Map<String, Integer>> integerBaseModel) throws Exception {
                                           // finishLayout runs before the toast here; the moments
                                           // path shows the toast first.
                                           mView.finishLayout();
                                           mView.showToast("发送成功!");
                                           mView.stopAnim();
                                       }
                                   }, new Consumer<Throwable>() {
                                       @Override
                                       public void accept(Throwable throwable) throws Exception {
                                           Log.d("UpdatePost", "失败");
                                           mView.stopAnim();
                                       }
                                   });
                       }
                   }, new Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                           Log.d("UpdatePost", "上传图片失败");
                           mView.stopAnim();
                       }
                   });
       }else {
           // No pictures: the community post is created directly with a null name list.
           RetrofitApi.getRequestInterface().addCommunityMsg(text,null,0,location,1,tagId)
                   .subscribeOn(Schedulers.newThread())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new Consumer<BaseModel<Map<String, Integer>>>() {
                       @Override
                       public void accept(BaseModel<Map<String, Integer>> integerBaseModel) throws Exception {
                           mView.finishLayout();
                           mView.showToast("发送成功!");
                           mView.stopAnim();
                       }
                   }, new Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                           Log.d("UpdatePost", "失败");
                           mView.stopAnim();
                       }
                   });
       }
    }

    /**
     * Example: "a_b.jpg" is hashed as "a b.jpg" followed by the current nanoTime, through MD5Util
     * with UTF-8.
     */
    private static final String encodingFilename(String fileName) {
        return MD5Util.MD5Encode(fileName.replace("_", " ") + System.nanoTime(), "utf-8");
    }
    public String getFileNameWithSuffix(String pathandname){
        // Returns the text from the last dot on, such as ".jpg"; a name with no dot makes
        // lastIndexOf return -1 and substring throw StringIndexOutOfBoundsException.
        return pathandname.substring(pathandname.lastIndexOf("."));
    }

}
