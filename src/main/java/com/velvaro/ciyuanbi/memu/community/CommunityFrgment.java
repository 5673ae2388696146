/*
 * Shows one feed of moments in a pull-to-refresh list and opens a tapped image full-size in a
 * dialog. The host sets the feed type and layout type, then hands over the first list through
 * setData, and the adapter renders that list. A pull down fetches either the moments after the
 * first item's creation time, put at the front, or, when there is nothing to anchor on, the whole
 * feed again. A pull up fetches the next page and appends it through the adapter. Requests run on
 * a new thread and their results land on the main thread, where every handler ends the refresh or
 * load-more animation with a success flag.
 */
package com.velvaro.ciyuanbi.memu.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.memu.biquan.BiquanImgAdapter;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommunityFrgment extends Fragment implements BiquanImgAdapter.SelectBigImg {
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommunityAdapter communityAdapter;
    private List<MomentsInfoDto> momentsInfoDtoList;
    /**
     * Feed type sent with every request and given to the adapter once, when the view is created;
     * set it through setType before then, as the adapter receives its own copy of the int.
     */
    private int type;//随机、热门、最新
    private int pageSize = 10;
    /**
     * Next page to ask for on load-more. It starts at 2 and goes up by one only after a page
     * arrives, so a failed load asks for the same page again, and a pull-down refresh leaves it
     * unchanged.
     */
    private int pageIndex = 2;
    /**
     * Reaches the adapter only inside setData, so setLayoutType has to be called before setData to
     * take effect.
     */
    private int layoutType;
    /**
     * Held in a field so the image's click listener can dismiss it; each call to selectBigImg
     * replaces it with a new dialog.
     */
    private AlertDialog alertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgment_commnuity, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        // This fragment is passed as the big-image callback, and type is read now, so a later
        // setType changes the requests but not the adapter.
        communityAdapter = new CommunityAdapter(getContext(), getActivity(), this, type);
        recyclerView.setAdapter(communityAdapter);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The newer-only request needs a first item with a creation time; a null or empty
                // list, or a first item without one, falls through to reloading the whole feed.
                if (momentsInfoDtoList != null && momentsInfoDtoList.size() > 0 && momentsInfoDtoList.get(0).getCreateTime() != null) {
                    // fetch only the moments newer than the current first item
                    Date date = new Date(momentsInfoDtoList.get(0).getCreateTime());
                    // The time is rendered in the device's time zone and default locale as a
                    // four-digit year, month and day, then 24-hour hours, minutes and seconds.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String startTime = sdf.format(date);
                    RetrofitApi.getRequestInterface().getMsgInfoList(type, startTime)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<BaseModel<List<MomentsInfoDto>>>() {
                                @Override
                                public void accept(BaseModel<List<MomentsInfoDto>> model) throws Exception {
                                    Log.d("wangzhi", model.toString());
                                    // The new items go first and the existing ones after, so the
                                    // newest moments stay at the top. They go into the stored
                                    // list itself, which the adapter (with its loaded-more items)
                                    // and the activity hold too.
                                    momentsInfoDtoList.addAll(0, model.getData());
                                    communityAdapter.setData(momentsInfoDtoList);
                                    refreshlayout.finishRefresh(true);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Log.d("wangzhi", String.valueOf(throwable.getMessage()));
                                    // On failure the list stays as it was and the header closes in
                                    // its failed state.
                                    refreshlayout.finishRefresh(false);
                                }
                            });
                } else {
                    RetrofitApi.getRequestInterface().getMsgInfoList(type)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<BaseModel<List<MomentsInfoDto>>>() {
                                @Override
                                public void accept(BaseModel<List<MomentsInfoDto>> model) throws Exception {
                                    // The stored list is refilled so that the next refresh can
                                    // take its first item as the start time. It is refilled in
                                    // place, as the activity holds the same list.
                                    if (momentsInfoDtoList == null) {
                                        momentsInfoDtoList = new ArrayList<>();
                                    }
                                    momentsInfoDtoList.clear();
                                    momentsInfoDtoList.addAll(model.getData());
                                    communityAdapter.setData(momentsInfoDtoList);
                                    refreshlayout.finishRefresh(true);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    refreshlayout.finishRefresh(false);
                                }
                            });
                }

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                // Sends the type, a page size of 10 and the current page; the first load-more asks
                // for page 2, and once that succeeds the next one asks for page 3.
                RetrofitApi.getRequestInterface().getMsgInfoList(type, pageSize, pageIndex)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseModel<List<MomentsInfoDto>>>() {
                            @Override
                            public void accept(BaseModel<List<MomentsInfoDto>> model) throws Exception {
                                pageIndex++;
                                communityAdapter.add2Data(model.getData());
                                refreshlayout.finishLoadMore(true);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                refreshlayout.finishLoadMore(false);
                            }
                        });
            }
        });
    }

    /**
     * Must be called after onViewCreated, because the adapter is created there. The list object
     * itself is stored, so the refresh handlers change the caller's list in place.
     */
    public void setData(List<MomentsInfoDto> momentsInfoDtoList) {
        this.momentsInfoDtoList = momentsInfoDtoList;
        communityAdapter.setData(momentsInfoDtoList);
        communityAdapter.setLayoutType(layoutType);
    }

    @Override
    public void selectBigImg(String url) {
        // Builds a borderless image dialog: a ColorDrawable made with no color is transparent, so
        // only the loaded image shows.
        alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCanceledOnTouchOutside(true); //设置点击屏幕关闭对话框
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back and search keys keeps them from closing the dialog; it closes
                // on a touch outside or a tap on the image.
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        alertDialog.show();
        // The content view is set after show because an AlertDialog installs its own layout when
        // first shown and would replace content set earlier; the ImageView can be found only after
        // this.
        alertDialog.setContentView(R.layout.dialog_big_img);
        ImageView iv = alertDialog.findViewById(R.id.big_img);
        // Glide is bound to this fragment, so the load follows the fragment's lifecycle.
        Glide.with(this).load(url).into(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    public void setType(int type) {
        this.type = type;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Starts the pull-down animation and fires the refresh listener set in onViewCreated, so it
     * works only once the view exists.
     */
    public void refresh() {
        refreshLayout.autoRefresh();
    }

    /**
     * Rebinds one row from the adapter's data after the item at that position has been changed
     * elsewhere.
     */
    public void shauxinItem(int position) {
        communityAdapter.notifyItemChanged(position);
    }
}
