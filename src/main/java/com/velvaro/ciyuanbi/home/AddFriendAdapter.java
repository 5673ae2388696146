/*
 * Lists incoming friend requests and lets the user accept or reject each one. A row's status
 * decides what it shows: 1 gives the accepted icon, 2 the rejected icon, and other values show
 * both buttons. Accepting reports to the server, acknowledges the request in the NIM SDK, sends
 * and stores a welcome message, and saves the status in Realm. It then fetches the friend profile
 * for the shared GroupingAdapter and Realm. Rejecting reports status 2 and saves it. setData
 * replaces the whole list, and homeActivity runs the busy animation and receives the new friend.
 */
package com.velvaro.ciyuanbi.home;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.modle.AddMsgVoModel;
import com.velvaro.ciyuanbi.modle.FriendVoListModel;
import com.velvaro.ciyuanbi.modle.FriendVoModel;
import com.velvaro.ciyuanbi.modle.MessageModle;
import com.velvaro.ciyuanbi.modle.UserModle;
import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AddFriendAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Receives each accepted friend's profile through addData.
     */
    private GroupingAdapter groupingAdapter;
    private HomeActivity homeActivity;

    public AddFriendAdapter(Context context, GroupingAdapter groupingAdapter, HomeActivity homeActivity) {
        this.context=context;
        this.groupingAdapter=groupingAdapter;
        this.homeActivity=homeActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate( R.layout.adapter_add_friend,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Listeners capture the position as bound; getItemViewType keeps each holder tied to its
        // own position.
        final MyHolder myholder=(MyHolder)viewHolder;
        myholder.add_friend_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去除重复提交
                if(addMsgVoModels.get(position).getStatus()==1||addMsgVoModels.get(position).getStatus()==2){
                    return;
                }else {
                    // When a request is accepted, the server, the IM acknowledgement, the welcome
                    // message and the local status are written at once. Only adding the friend to
                    // the grouping list waits for the friend profile.
                    homeActivity.startAnim();
                    // Status 1 tells the server the request is accepted; the request id and group
                    // id say which request and which group.
                    addFriendShip(addMsgVoModels.get(position).getUserId(),1,addMsgVoModels.get(position).getId(),
                            addMsgVoModels.get(position).getGroupId());
                    // The row takes its accepted look at once, before any server reply.
                    myholder.add_friend_no.setVisibility(View.GONE);
                    myholder.add_friend_yes.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.add_friend_value_yes));
                    sendMessage(position);
                    // Storing status 1 here makes the guard above and later binds treat the
                    // request as answered.
                    setRealmData(position, 1);
                    RetrofitApi.getRequestInterface().getFriendVoById(addMsgVoModels.get(position).getUserId()).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<BaseModel<FriendVoModel>>() {
                                @Override
                                public void accept(final BaseModel<FriendVoModel> baseModel) throws Exception {
                                    homeActivity.stopAnim();
                                    // The profile's id is copied into userId before the profile is
                                    // shown and stored, so both fields hold the same value.
                                    baseModel.getData().setUserId(baseModel.getData().getId());
                                    groupingAdapter.addData(baseModel.getData());
                                    UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            // copyToRealmOrUpdate replaces a stored profile with
                                            // the same primary key instead of adding a second one.
                                            realm.copyToRealmOrUpdate(baseModel.getData());
                                        }
                                    });
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // On failure the busy indicator stops and a toast appears. The
                                    // row keeps its accepted icon, which is already stored.
                                    homeActivity.stopAnim();
                                    Toast.makeText(context, "好像出了点问题", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
        myholder.add_friend_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejecting sends status 2 and saves it, with no busy animation, IM message or
                // profile fetch.
                addFriendShip(addMsgVoModels.get(position).getUserId(),2,addMsgVoModels.get(position).getId(),addMsgVoModels.get(position).getGroupId());
                myholder.add_friend_no.setVisibility(View.GONE);
                myholder.add_friend_yes.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.add_friend_value_no));
                setRealmData(position,2);
            }
        });
        // Restores the answered look when the row is bound again; other statuses leave both
        // buttons as inflated.
        if(addMsgVoModels.get(position).getStatus()==1){
            myholder.add_friend_no.setVisibility(View.GONE);
            myholder.add_friend_yes.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.add_friend_value_yes));
        }else if(addMsgVoModels.get(position).getStatus()==2){
            myholder.add_friend_no.setVisibility(View.GONE);
            myholder.add_friend_yes.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.add_friend_value_no));
        }
        // An empty avatar leaves the head image as the layout sets it.
        if(!addMsgVoModels.get(position).getAvatar().equals("")){
            Glide.with(context).load(addMsgVoModels.get(position).getAvatar()).into(myholder.grouping_head_img);
        }
        myholder.user_name.setText(addMsgVoModels.get(position).getUserName());
        myholder.content.setText(addMsgVoModels.get(position).getContent());
    }
    /**
     * Changes the status on the adapter's own object and writes that object with
     * copyToRealmOrUpdate, so the list and the stored record agree.
     */
    private void setRealmData(final int position,final int status){
        UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                AddMsgVoModel addMsgVoModel=addMsgVoModels.get(position);
                addMsgVoModel.setStatus(status);
                realm.copyToRealmOrUpdate(addMsgVoModel);
            }
        });
    }
    private void sendMessage(final int position){
        // The NIM account is the requester's user id as text, e.g. user id 42 becomes account 42.
        String account = ""+addMsgVoModels.get(position).getUserId();
        // true acknowledges the friend request as accepted in the NIM SDK.
        NIMClient.getService(FriendService.class).ackAddFriendRequest(account, true);
        IMMessage message = MessageBuilder.createTextMessage(
                account,
                SessionTypeEnum.P2P,
                "我们已经是好友了,开始聊天吧！"
        );
        Map<String,Object>map =new HashMap<>();
        // The row's avatar, name, id and VIP flag travel with the message as its remote extension
        // map.
        map.put("headimg",addMsgVoModels.get(position).getAvatar());
        map.put("username",addMsgVoModels.get(position).getUserName());
        map.put("userId",addMsgVoModels.get(position).getId());
        map.put("isVip",addMsgVoModels.get(position).getIsVip());
        message.setRemoteExtension(map);
        NIMClient.getService(MsgService.class).sendMessage(message,false);
        //初始欢迎语
        UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The same text is stored locally with type 0 under the requester's user id;
                // insert adds it as a new row.
                MessageModle modle=new MessageModle();
                modle.setMessage("我们已经是好友了,开始聊天吧！");
                modle.setType(0);
                modle.setUserId(addMsgVoModels.get(position).getUserId());
                realm.insert(modle);
            }
        });
        //状态更新
        UserModle modle=new UserModle();
        modle.setAvatar(addMsgVoModels.get(position).getAvatar());
        modle.setUserName(addMsgVoModels.get(position).getUserName());
        // The id is stored as text, the same string used as the IM account above.
        modle.setId(""+addMsgVoModels.get(position).getUserId());
        modle.setIsVip(addMsgVoModels.get(position).getIsVip());
        homeActivity.setNewmessageModel(modle);
    }
    private List<AddMsgVoModel> addMsgVoModels=new ArrayList<>();

    /**
     * Looks up the current user's FriendVoListModel in Realm and sends the answer with that
     * record's id. UserMannger.getUserId must parse as a long, and at least one such record must
     * exist, since get(0) on an empty result throws. The server call is started inside the
     * transaction, and its reply or error is only logged.
     */
    public void addFriendShip(final Long friendId, final Integer status, final Long id, final Long frendGroupId){
        UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<FriendVoListModel>friendVoListModels=realm.where(FriendVoListModel.class).equalTo("userId",Long.parseLong(UserMannger.getUserId())).findAll();
                RetrofitApi.getRequestInterface().addFriendShip(friendId,status,id,frendGroupId,friendVoListModels.get(0).getId()).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseModel<Map<String,Object>>>() {
                            @Override
                            public void accept(BaseModel<Map<String,Object>> baseModel) throws Exception {
                                Log.d("debugtag",baseModel.toString());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.d("debugtag",throwable.toString());

                            }
                        });
            }
        });

    }
    @Override
    public int getItemCount() {
        return addMsgVoModels.size();
    }
    public void setData(List<AddMsgVoModel> addMsgVoModels){
        Log.d("debugtag",addMsgVoModels.toString());
        // Copies the given items into the adapter's own list, so later changes to the caller's
        // list do not show until setData is called again.
        this.addMsgVoModels.clear();
        this.addMsgVoModels.addAll(addMsgVoModels);
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        // One view type per position, so RecyclerView never reuses a holder bound for one row in
        // another row.
        return position;
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private ImageView add_friend_no,add_friend_yes,grouping_head_img;
        private TextView user_name,content;
        public MyHolder(View itemView) {
            super(itemView);
            add_friend_no=itemView.findViewById(R.id.add_friend_no);
            add_friend_yes=itemView.findViewById(R.id.add_friend_yes);
            grouping_head_img=itemView.findViewById(R.id.grouping_head_img);
            user_name=itemView.findViewById(R.id.user_name);
            content=itemView.findViewById(R.id.content);
        }
    }
}
