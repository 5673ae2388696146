/*
 * Shows a screen whose text comes from the server. onCreate binds the layout, makes the back image
 * close the screen, then requests the service text. The request runs on a new thread and its
 * result arrives on the main thread, where the text is set; a failure only shows a short toast and
 * leaves the text as the layout had it.
 */
package com.velvaro.ciyuanbi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TermsOfServiceAcitivity extends Activity {
     private ImageView back;
     private TextView service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termes_of_service);
        service=findViewById(R.id.service);
        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RetrofitApi.getRequestInterface().getServiceDetail()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<String>>() {
                    @Override
                    public void accept(BaseModel<String> model) throws Exception {
                          // This runs on the main thread because of observeOn, which setText
                          // needs; getData is shown as it comes.
                          service.setText(model.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(TermsOfServiceAcitivity.this, "好像出了点问题", Toast.LENGTH_SHORT).show();
                    }
                });

    }

}
