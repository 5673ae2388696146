/*
 * Registers a new account, optionally uploading an avatar first, then stores the returned user,
 * signs in to the NetEase IM service and hands the user to the view. SMSRegister chains Retrofit
 * calls through RxJava: with a file path it uploads the image, takes the first returned URL as the
 * avatar and only then calls the registration endpoint; without one it registers with an empty
 * avatar. Both paths do network work on a new thread and deliver results on the Android main
 * thread, where they touch mView, the Realm held by UserMannger and the static user id.
 * GetImageInputStream is a separate, blocking download of a bitmap from a URL.
 */
package com.velvaro.ciyuanbi.login.setpassword;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.modle.UserModle;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Presenter for SetpassWordContract; mView comes from BasePresenter and receives its stopAnim,
 * showToast and goHome calls from consumers that run on the main thread.
 */
public class SetpassWrodPresenter extends BasePresenter<SetpassWordContract.View> implements SetpassWordContract.Presenter {



    /**
     * filePath picks the route: non-null means upload then register, null means register directly.
     * Each way the chain can end, success, a non-zero server code or a thrown error, reaches a
     * stopAnim call, because RxJava passes an exception thrown in a success consumer on to that
     * subscription's error consumer.
     */
    @Override
    public void SMSRegister(String mobile, String userName, String circleName, int sex, String filePath) {


        // The builder is only used to produce the form parts; the @Multipart Retrofit method
        // builds its own request body from the part list.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);//表单类型

        if (filePath != null)//选择了头像
        {
           File file = new File(filePath);
            // OkHttp reads the file only when the request is written, so a missing file fails
            // during the upload and lands in the upload error consumer, not here.
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("files", file.getName(), body);
            // build() is needed to get the parts list; the built body itself is thrown away.
            List<MultipartBody.Part> parts = builder.build().parts();
            // The overload with a type query sends type=1. The registration request is issued only
            // from inside this success consumer, so registration always waits for the upload to
            // finish.
            RetrofitApi.getRequestInterface().uploadFiles(parts,1)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseModel<List<String>>>() {
                        @Override
                        public void accept(final BaseModel<List<String>> model) throws Exception {

                            String avatar="";
                            // A response with no data still goes on to registration with an empty
                            // avatar. With data, only the first URL is used: ["a.jpg","b.jpg"]
                            // gives "a.jpg".
                            if(model.getData()==null)
                            {
                                avatar="";
                            }
                            else
                            {
                                avatar=model.getData().get(0);
                            }
                        // This nested subscription is separate from the upload one, so
                        // registration failures go to its own error consumer below, not to the
                        // upload's.
                        RetrofitApi.getRequestInterface().SMSRegister(avatar,mobile,userName,circleName,sex)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<BaseModel<UserModle>>() {
                                    @Override
                                    public void accept(final BaseModel<UserModle> model) throws Exception {
                                        // Called before the code check, so the loading animation
                                        // also ends when the server rejects the request.
                                        mView.stopAnim();
                                        // Only the code "0" counts as success; any other code
                                        // shows the server's message and stores nothing.
                                        if(model.getCode().equals("0"))
                                        {
                                            // Writes the returned user synchronously on the main
                                            // thread into the Realm opened by UserMannger.
                                            // copyToRealmOrUpdate overwrites a stored object with
                                            // the same primary key instead of adding a second one.
                                            UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                                                @Override
                                                public void execute(Realm realm) {
                                                    realm.copyToRealmOrUpdate(model.getData());
                                                }
                                            });
                                            // The static user id is set before navigation, so the
                                            // next screen already sees the new account through
                                            // UserMannger.getUserId.
                                            UserMannger.getInstance().setUserId(model.getData().getId());
                                            String token=model.getData().getToken();
                                            // The token is split on literal dots (escaped, since a
                                            // bare "." in a regex matches any character), and its
                                            // third segment becomes the IM password. Example:
                                            // "aaa.bbb.ccc" gives arr[2] = "ccc". A token with
                                            // fewer than two dots throws here, and the error
                                            // consumer shows the failure.
                                            String[]arr=token.split("\\.");

                                            // The IM account is the user id, and its password is
                                            // the third token segment.
                                            LoginInfo info = new LoginInfo(model.getData().getId(),arr[2]);
                                            RequestCallback<LoginInfo> callback =
                                                    new RequestCallback<LoginInfo>() {
                                                        @Override
                                                        public void onSuccess(LoginInfo param) {
                                                            Log.d("AppDebug", "IM onSuccess: "+param.toString());
                                                        }

                                                        @Override
                                                        public void onFailed(int code) {
                                                            Log.d("AppDebug", "IM onFailed.");
                                                        }

                                                        @Override
                                                        public void onException(Throwable exception) {
                                                            Log.d("AppDebug", "IM onException.");
                                                        }
                                                    };

                                            // IM login is asynchronous and its callback only logs,
                                            // so the navigation below goes ahead whether or not
                                            // the IM login succeeds.
                                            NIMClient.getService(AuthService.class).login(info).setCallback(callback);
                                            // The token reaches RetrofitApi before goHome, so it
                                            // is already set when the next screen starts.
                                            RetrofitApi.setToken(model.getData().getToken());
                                            mView.goHome(model.getData());
                                        }
                                        else
                                        {
                                            // The server's message is shown as it is.
                                            mView.showToast(model.getMsg());
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {

                                        // Errors from the registration call itself close the
                                        // dialog and show the failure.
                                        mView.stopAnim();
                                        mView.showToast("好像出了点问题");
                                        // String.valueOf turns a null exception message into the
                                        // text "null" for the log.
                                        Log.d("AppDebug", String.valueOf(throwable.getMessage()));
                                    }
                                });
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed upload ends the flow here: no registration request is made,
                            // and, unlike the registration error paths, nothing is logged.
                            mView.stopAnim();
                            mView.showToast("好像出了点问题");


                        }
                    });
        }
        else
        {
            // No avatar was chosen, so registration is called directly with an empty avatar
            // string, which Retrofit still sends as an empty avatar query value.
            RetrofitApi.getRequestInterface().SMSRegister("",mobile,userName,circleName,sex)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseModel<UserModle>>() {
                        @Override
                        public void accept(final BaseModel<UserModle> model) throws Exception {
                            mView.stopAnim();
                            // The handling below matches the upload branch: success stores the
                            // user, sets the id, starts the IM login with the third token segment
                            // and navigates home.
                            if(model.getCode().equals("0"))
                            {
                                UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        realm.copyToRealmOrUpdate(model.getData());
                                    }
                                });
                                UserMannger.getInstance().setUserId(model.getData().getId());

                                String token=model.getData().getToken();
                                // The same dot split as in the upload branch; a token with fewer
                                // than three segments throws, and the error consumer below then
                                // stops the animation and shows the toast.
                                String[]arr=token.split("\\.");

                                LoginInfo info = new LoginInfo(model.getData().getId(),arr[2]);
                                RequestCallback<LoginInfo> callback =
                                        new RequestCallback<LoginInfo>() {
                                            @Override
                                            public void onSuccess(LoginInfo param) {
                                                Log.d("AppDebug", "IM onSuccess: "+param.toString());
                                            }

                                            @Override
                                            public void onFailed(int code) {
                                                Log.d("AppDebug", "IM onFailed.");
                                            }

                                            @Override
                                            public void onException(Throwable exception) {
                                                Log.d("AppDebug", "IM onException.");
                                            }
                                        };

                                NIMClient.getService(AuthService.class).login(info).setCallback(callback);
                                RetrofitApi.setToken(model.getData().getToken());
                                mView.goHome(model.getData());

                            }
                            else
                            {
                                mView.showToast(model.getMsg());
                            }



                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            mView.stopAnim();
                            mView.showToast("好像出了点问题");
                            Log.d("AppDebug", String.valueOf(throwable.getMessage()));
                        }
                    });
        }




    }


    /**从输入流中直接解析成图片 **/
    public Bitmap GetImageInputStream(String imageurl){
        URL url;
        HttpURLConnection connection=null;
        Bitmap bitmap=null;
        try {
            // This method blocks on network I/O, so it has to be called off the main thread;
            // Android throws on network access from the main thread.
            url = new URL(imageurl);
            connection=(HttpURLConnection)url.openConnection();
            // The 6000 ms limit covers only opening the connection; no read timeout is set here.
            connection.setConnectTimeout(6000); //超时设置
            connection.setDoInput(true);
            connection.setUseCaches(false); //设置不使用缓存
            InputStream inputStream=connection.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image, so a null result
            // can mean either a failed decode or an error caught below.
            bitmap= BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        }
        catch (Exception e) {
            // Any failure, such as a malformed URL, a network error or an HTTP error status raised
            // by getInputStream, is printed, and the method returns null.
            e.printStackTrace();
        }

        return bitmap;
    }

}
