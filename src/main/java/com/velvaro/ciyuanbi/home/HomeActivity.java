/*
 * Home screen for one-to-one chat over the NIM SDK, combining a chat pane, a horizontal strip of
 * other users with new messages, a grouped friend list, an emoji panel and a hold-to-talk voice
 * button. Incoming text and audio arrive through three SDK observers that initView registers and
 * onDestroy unregisters; each message is handed to HomePresenter and its sender's profile is
 * fetched and stored in Realm by saveNewMessage. The field thisUserObject is the partner shown in
 * the large slot and the target of every send; selectFriend swaps it with entries of
 * newMessageAdapter.userModleList. Pane heights are measured once in onWindowFocusChanged and
 * reused by the expand and collapse animations, while MyReceiver broadcasts drive getMsg.
 */
package com.velvaro.ciyuanbi.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.MyReceiver;
import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.home.friend.MyFriendActivity;
import com.velvaro.ciyuanbi.home.information.InformationActivity;
import com.velvaro.ciyuanbi.home.seekfriend.SeekFriendActivity;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.memu.MemuActivity;
import com.velvaro.ciyuanbi.modle.AddMsgVoModel;
import com.velvaro.ciyuanbi.modle.FriendVoListModel;
import com.velvaro.ciyuanbi.modle.FriendVoModel;
import com.velvaro.ciyuanbi.modle.MessageModle;
import com.velvaro.ciyuanbi.modle.UserModle;
import com.velvaro.ciyuanbi.modle.UserNewMessageModel;
import com.velvaro.ciyuanbi.util.AudioRecoderUtils;
import com.velvaro.ciyuanbi.util.FileUtils;
import com.velvaro.ciyuanbi.util.FlashHelper;
import com.velvaro.ciyuanbi.util.ScaleUtils;
import com.velvaro.ciyuanbi.util.SoftKeyboardUtil;
import com.velvaro.ciyuanbi.util.SoundPoolUtil;
import com.velvaro.ciyuanbi.util.ViewSizeChangeAnimation;
import com.velvaro.ciyuanbi.view.AudioRecoderDialog;
import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Besides clicks, the activity receives broadcasts through getMsg, presenter results through the
 * HomeContract.View methods, strip taps through selectFriend(UserModle, int) and recorder level
 * updates through onUpdate.
 */
public class HomeActivity extends BaseActivity<HomePresenter> implements View.OnClickListener, MyReceiver.Message, HomeContract.View, NewMessageAdapter.SelectFriend, AudioRecoderUtils.OnAudioStatusUpdateListener {

    private TextView seek_friend;//搜索好友
    private NewMessageAdapter newMessageAdapter;//新消息Adapter
    private RecyclerView new_message_rl;//新消息
    private RecyclerView message_rl;//聊天
    private EditText editText;//编辑框
    private ImageView home_message_back;//返回
    private ImageView home_top_back;
    /**
     * Request code for SeekFriendActivity; a RESULT_OK with this code makes onActivityResult close
     * the friend list and open a chat with the returned user.
     */
    public final int GOFRIEND_HOME = 99;
    /**
     * A RESULT_OK with this request code only reloads the friend groups through the presenter.
     */
    public final int GROUPINGACTIVITY = 98;
    public final int SRTTINGFFRIEND_ACTIVITY = 97;

    private RelativeLayout memu_btn;//菜单
    private LinearLayout friend_list_layout;//好友分组

    /**
     * Shows the friend groups and, through addFriendSetData, the pending friend requests.
     */
    private GroupingAdapter groupingAdapter;

    private RecyclerView grouping_list;

    /**
     * Anonymous listeners use this reference when they need the activity itself, because a bare
     * this inside them names the listener.
     */
    private HomeActivity homeActivity;
    private ImageView btn_biyou;
    private ImageView biyou_img;
    private RelativeLayout message_view;
    private ImageView message_send_img;
    /**
     * True while message_view is expanded into chat mode with the send bar visible; the tap
     * listener on message_rl only expands when this is false, and the back arrow resets it.
     */
    private Boolean laytou_type = false;
    /**
     * True while the friend list has replaced the chat pane; btn_biyou reads it to choose between
     * opening and closing.
     */
    private Boolean open_biyou = false;
    /**
     * True while the emoji panel is expanded; expression_img toggles on it, and the back arrow,
     * voice mode and sending all reset it to false.
     */
    private boolean expression_layout_type = false;

    private LinearLayout my_friend;
    private SharedPreferences sp;
    private Observer<List<IMMessage>> incomingMessageObserver;
    private Observer<IMMessage> messageStatusObserver;
    private RelativeLayout send_message_rl;//发送栏
    private EditText send_message;//发送信息
    private MessageAdapter messageAdapter;
    private RelativeLayout my_layout;
    private RelativeLayout new_message_view;


    /**
     * Current chat partner, shown in the large new-message slot and used as the receiver id for
     * text and voice sends; it is null until the presenter, an incoming message or a selection
     * supplies one, so the send paths need it set first.
     */
    private UserModle thisUserObject;
    /**
     * Holds the Realm result last loaded by selectFriend(UserModle, int).
     */
    private List<MessageModle> chatMessages;
    private ImageView expression_img;
    private LinearLayout expression_layout;
    private Button voice_img;
    /**
     * True while the text box is shown, false while the hold-to-talk button replaces it.
     */
    private Boolean voice_Type = true;
    private TextView send_voice;
    private Observer<SystemMessage> systemMessageObserver;
    private TextView like_cartoon;
    private TextView like_role;
    private ImageView img_head;
    private ImageView logo;
    private TextView new_message_user_name;
    private ImageView new_message_head_img;
    private LinearLayout new_message_one;
    private ImageView new_message_btn;
    private TextView guanzhu;
    private TextView fans;
    private MyReceiver myReceiver;
    private TextView main_user_name;
    /**
     * Kept from setGroupingList so getMsg can edit remarks or remove friends in place and push the
     * same list back to groupingAdapter.
     */
    public List<FriendVoListModel> friendVoListModelList;
    private AudioRecoderDialog recoderDialog;
    private AudioRecoderUtils recoderUtils;
    /**
     * Output file of the current recording, created on each press of send_voice and sent when the
     * press is long enough.
     */
    private File file;
    /**
     * Press time in milliseconds, used only by onUpdate to show elapsed recording time in the
     * dialog.
     */
    private long downT;
    /**
     * Shared by the voice button and the message_rl tap detector; each gesture overwrites it on
     * its own down event, and its matching up event measures the press length against it.
     */
    private Date downDate;
    private Date endDate;
    /**
     * Fallback partner for onActivityResult when the result carries no "type" extra or no intent
     * at all.
     */
    public FriendVoModel sendMessageUsermodel;
    @Override
    protected void initPresenter() {
        mPresenter = new HomePresenter();
        mPresenter.attachView(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same observer instances registered in initView are passed with false so the SDK
        // stops delivering events to a destroyed activity.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageStatusObserver, false);
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, false);
        // Pairs with registerReceiver in initView.
        unregisterReceiver(myReceiver);
    }

    /**
     * Chooses feedback for a new message from the ringer mode: in normal mode a sound plays when
     * the "shengyin" preference is 1, in vibrate mode the phone vibrates for 500 ms when
     * "zhendong" is 1, and silent mode does nothing. Both preferences default to 1, so with
     * nothing stored and normal mode the sound plays.
     */
    public void showSystemDefaultRing() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {

            case AudioManager.RINGER_MODE_NORMAL:
                if (sp.getInt("shengyin", 1) == 1) {
                    SoundPoolUtil.playSound(this);
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (sp.getInt("zhendong", 1) == 1) {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                }
                break;
            case AudioManager.RINGER_MODE_SILENT:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        // The receiver is registered at runtime for one action and calls back into getMsg through
        // setMessage.
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.nangch.broadcasereceiver.MYRECEIVER");
        //注册广播
        registerReceiver(myReceiver, filter);
        myReceiver.setMessage(this);
        sp = getSharedPreferences("ciyuanbi", MODE_PRIVATE);

        // -1 when nothing is stored; getMsg replaces it when a broadcast carries "biyouTextSize".
        textSize = sp.getInt("biyouTextSize", -1);

        homeActivity = this;
        message_send_img = findViewById(R.id.message_send_img);
        message_send_img.setOnClickListener(this);
        new_message_rl = findViewById(R.id.new_message_rl);
        message_rl = findViewById(R.id.message_rl);
        message_view = findViewById(R.id.message_view);
        home_message_back = findViewById(R.id.home_message_back);
        send_message_rl = findViewById(R.id.send_message_rl);
        send_message = findViewById(R.id.send_message);
        my_layout = findViewById(R.id.my_layout);
        new_message_view = findViewById(R.id.new_message_view);

        home_top_back = findViewById(R.id.home_top_back);

        btn_biyou = findViewById(R.id.btn_biyou);
        biyou_img = findViewById(R.id.biyou_img);
        friend_list_layout = findViewById(R.id.friend_list_layout);
        grouping_list = findViewById(R.id.grouping_list);
        my_friend = findViewById(R.id.my_friend);
        memu_btn = findViewById(R.id.memu_btn);
        seek_friend = findViewById(R.id.seek_friend);
        main_user_name = findViewById(R.id.main_user_name);
        img_head = findViewById(R.id.img_head);
        expression_layout = findViewById(R.id.expression_layout);
        expression_img = findViewById(R.id.expression_img);
        voice_img = findViewById(R.id.voice_img);
        send_voice = findViewById(R.id.send_voice);

        like_cartoon = findViewById(R.id.like_cartoon);
        like_role = findViewById(R.id.like_role);
        guanzhu = findViewById(R.id.guanzhu);
        fans = findViewById(R.id.fans);
        new_message_btn = findViewById(R.id.new_message_btn);
        logo = findViewById(R.id.logo);
        new_message_user_name = findViewById(R.id.new_message_user_name);
        new_message_head_img = findViewById(R.id.new_message_head_img);
        new_message_one = findViewById(R.id.new_message_one);
        new_message_one.setOnClickListener(this);
        recoderDialog = new AudioRecoderDialog(this);
        recoderDialog.setShowAlpha(0.98f);
        voice_img.setOnClickListener(this);
        // Hold-to-talk: pressing starts a recording, releasing sends it unless it lasted under one
        // second, and a cancelled gesture discards it.
        send_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 检查存储和录音权限，未授予时申请
                        int writePermission = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        int readPermission = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE);
                        int recordPermission = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.RECORD_AUDIO);
                        if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED && recordPermission == PackageManager.PERMISSION_GRANTED) {
                            // The current time in milliseconds makes each recording's name unique,
                            // giving names of the form multimedia_<millis>.amr.
                            String currentPath = "multimedia_" + new Date().getTime() + ".amr";
                            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/ciyuanbi");
                            file = new File(Environment.getExternalStorageDirectory().getPath(), currentPath);
                            FileUtils.createOrExistsDir(dir);
                            FileUtils.createOrExistsFile(file);
                            // A new recorder per press; the listener is set before startRecord so
                            // level updates reach onUpdate from the start.
                            recoderUtils = new AudioRecoderUtils(file);
                            //录音回调
                            recoderUtils.setOnAudioStatusUpdateListener(homeActivity);
                            recoderUtils.startRecord();
                            //记录开始录音时间
                            downT = System.currentTimeMillis();
                            recoderDialog.showAtLocation(view, Gravity.CENTER, 0, 0);
                            send_voice.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.send_voice_bg_down));
                            downDate = new Date(System.currentTimeMillis());


                        } else {
                            ActivityCompat.requestPermissions(homeActivity, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.RECORD_AUDIO
                            }, CODE_FOR_WRITE_PERMISSION);
                        }

                        // Consuming the down event keeps the following up or cancel events coming
                        // to this listener.
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (recoderUtils == null) {
                            break;//未授权时按下并未开始录音
                        }
                        //判断时间，当<1s的时候会自动取消
                        endDate = new Date(System.currentTimeMillis());
                        // Press length in milliseconds; for example 800 ms is discarded with a
                        // toast, while 2500 ms stops the recording and sends it with a duration of
                        // 2500 ms.
                        long recoderTime = endDate.getTime() - downDate.getTime();
                        if (recoderTime < 1000) {
                            recoderDialog.dismiss();
                            recoderDialog.setTime(0);
                            recoderUtils.conlse();
                            send_voice.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rounded_corners_white));
                            Toast.makeText(homeActivity, "录音时间太短", Toast.LENGTH_SHORT).show();
                            break;
                        } else {
                            recoderUtils.stopRecord();
                            recoderDialog.dismiss();
                            recoderDialog.setTime(0);
                            send_voice.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rounded_corners_white));
                            SessionTypeEnum sessionType = SessionTypeEnum.P2P;
                            // Builds a P2P audio message to the current partner with the duration
                            // in milliseconds.
                            IMMessage message = MessageBuilder.createAudioMessage(thisUserObject.getId(), sessionType, file, recoderTime);
                            NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
                                @Override
                                public void onSuccess(Void param) {
                                    List<MessageModle> messageModles = new ArrayList<>();
                                    // The local row carries the duration in whole seconds, so 2500
                                    // ms becomes 2; the third argument is 0 here and 1 for
                                    // received audio in messageStatusObserver.
                                    messageModles.add(new MessageModle(2, file.getPath(), 0, Long.parseLong(thisUserObject.getId()), recoderTime / 1000));
                                    messageAdapter.addData(messageModles);
                                    message_rl.scrollToPosition(messageAdapter.getItemCount() - 1);
                                    // The sent voice goes to the presenter the same way incoming
                                    // messages do.
                                    mPresenter.receiveMessage(messageModles);
                                }

                                @Override
                                public void onFailed(int code) {
                                    Log.d("homelog", code + "");
                                    showToast("好像出了点问题");

                                }

                                @Override
                                public void onException(Throwable exception) {
                                    Log.d("homelog", String.valueOf(exception.getMessage()));
                                    showToast("好像出了点问题");
                                }
                            });

                        }
                        return true;
                    // A cancelled gesture stops and discards the recording without the time check
                    // or a toast.
                    case MotionEvent.ACTION_CANCEL:
                        if (recoderUtils == null) {
                            break;
                        }
                        recoderDialog.dismiss();
                        recoderDialog.setTime(0);
                        recoderUtils.conlse();
                        send_voice.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rounded_corners_white));
                        break;
                }
                return false;

            }
        });
        // For each batch of incoming messages, text becomes a MessageModle marked 1 with the
        // sender's id; only texts from the current partner go to the visible chat, and all of them
        // go to the presenter. Audio is only given the "amr" extension here; it is added to the
        // lists later by messageStatusObserver once its attachment is transferred. With three
        // texts of which two come from the partner, the presenter gets three, the chat shows two
        // and the ring plays once.
        incomingMessageObserver = new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> imMessages) {
                List<MessageModle> messageModles = new ArrayList<>();
                List<MessageModle> currentChatMessages = new ArrayList<>();

                for (int i = 0; i < imMessages.size(); i++) {
                    if (imMessages.get(i).getMsgType() == MsgTypeEnum.text) {
                        messageModles.add(new MessageModle(imMessages.get(i).getContent(), 1, Long.parseLong(imMessages.get(i).getFromAccount())));
                        // With no partner selected nothing is appended to the visible chat, though
                        // the presenter still receives the message.
                        if (thisUserObject != null) {
                            if (messageModles.get(messageModles.size() - 1).getUserId() == Long.parseLong(thisUserObject.getId())) {
                                currentChatMessages.add(messageModles.get(messageModles.size() - 1));

                            }
                        }

                    } else if (imMessages.get(i).getMsgType() == MsgTypeEnum.audio) {
                        AudioAttachment audioAttachment = (AudioAttachment) imMessages.get(i).getAttachment();
                        audioAttachment.setExtension("amr");
                    }
                    // Every message in the batch, whatever its type, starts one profile request
                    // for its sender; the sender account must parse as a long.
                    saveNewMessage(Long.parseLong(imMessages.get(i).getFromAccount()));
                }
                mPresenter.receiveMessage(messageModles);
                messageAdapter.addData(currentChatMessages);
                message_rl.scrollToPosition(messageAdapter.getItemCount() - 1);
                showSystemDefaultRing();
            }
        };
        // Reacts to status changes and adds received voice messages once their attachment has been
        // transferred, skipping the user's own messages by comparing the sender with the logged-in
        // id. Duration is converted from milliseconds to whole seconds, and the row is shown in
        // the chat only when the sender is the current partner.
        messageStatusObserver = new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage msg) {
                if (msg.getMsgType() == MsgTypeEnum.audio && msg.getAttachStatus() == AttachStatusEnum.transferred && !msg.getFromAccount().equals(UserMannger.getUserModle().getId())) {
                    if (msg.getAttachStatus() == AttachStatusEnum.transferred) {
                        String voicePath = ((AudioAttachment) msg.getAttachment()).getPath();
                        List<MessageModle> messageModles = new ArrayList<>();
                        messageModles.add(new MessageModle(2, voicePath, 1,Long.parseLong(msg.getFromAccount()), ((AudioAttachment) msg.getAttachment()).getDuration() / 1000));
                        if (thisUserObject != null && thisUserObject.getId()!=null){
                            if (thisUserObject.getId().equals(msg.getFromAccount())){
                                messageAdapter.addData(messageModles);
                                message_rl.scrollToPosition(messageAdapter.getItemCount() - 1);
                            }
                        }

               // The presenter and the sender's profile update run for every transferred voice
               // from another user, even when it is not shown in the chat.
               mPresenter.receiveMessage(messageModles);
                        saveNewMessage(Long.parseLong(msg.getFromAccount()));
                    }
                }
            }
        };



        // The references registered here are the ones onDestroy unregisters, so these fields must
        // not be replaced while registered.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageStatusObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);

        // Handles only friend-request system messages and ignores ones without an attachment. An
        // accepted request fetches the new friend's profile off the main thread, then on the main
        // thread adds it to the friend groups and stores it in Realm; a verification request shows
        // the pending area and asks the presenter for the request list. Direct adds, rejections
        // and other events return without action.
        systemMessageObserver = new Observer<SystemMessage>() {
            @Override
            public void onEvent(SystemMessage systemMessage) {
                if (systemMessage.getType() == SystemMessageType.AddFriend) {
                    AddFriendNotify notify = (AddFriendNotify) systemMessage.getAttachObject();
                    if (null == notify) {
                        return;
                    }
                    switch (notify.getEvent()) {
                        case RECV_ADD_FRIEND_DIRECT:
                            return;
                        case RECV_AGREE_ADD_FRIEND:
                            RetrofitApi.getRequestInterface().getFriendVoById(Long.parseLong(systemMessage.getFromAccount())).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseModel<FriendVoModel>>() {
                                @Override
                                public void accept(final BaseModel<FriendVoModel> baseModel) throws Exception {
                                    groupingAdapter.addData(baseModel.getData());
                                    UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            UserModle userModle = new UserModle();
                                            userModle.setAvatar(baseModel.getData().getAvatar());
                                            userModle.setUserName(baseModel.getData().getUserName());
                                            userModle.setId(baseModel.getData().getId() + "");
                                            userModle.setAvatar(baseModel.getData().getAvatar());
                                            userModle.setIsVip(baseModel.getData().getIsVip());
                                            // The sender's account id is written into the friend
                                            // record before it is stored, so the saved row carries
                                            // that id as userId.
                                            baseModel.getData().setUserId(Long.parseLong(systemMessage.getFromAccount()));
                                            UserNewMessageModel userNewMessageModel = new UserNewMessageModel(Long.parseLong(userModle.getId()), userModle.getAvatar(), userModle.getUserName());
                                            realm.copyToRealmOrUpdate(userNewMessageModel);
                                            realm.copyToRealmOrUpdate(baseModel.getData());
                                        }
                                    });
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Toast.makeText(getApplicationContext(), "好像出了点问题", Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                        case RECV_REJECT_ADD_FRIEND:
                            return;
                        case RECV_ADD_FRIEND_VERIFY_REQUEST:
                            groupingAdapter.setGoneType(true);
                            mPresenter.addNewFriend();
                            break;
                        default:
                            return;
                    }

                }
            }
        };
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, true);
        // The new-message strip scrolls horizontally; the chat list below uses the default
        // vertical layout.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        new_message_rl.setLayoutManager(linearLayoutManager);
        newMessageAdapter = new NewMessageAdapter(this, this);
        new_message_rl.setAdapter(newMessageAdapter);
        message_rl.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new MessageAdapter(this, this);
        message_rl.setAdapter(messageAdapter);
        sp = getSharedPreferences("ciyuanbi", MODE_PRIVATE);
        // A stored "layout_type" of 2 selects the alternate drawable set and adapter layout type
        // 1, the same set getMsg applies for a "selectPufu" value other than 1.
        if (sp.getInt("layout_type", -1) == 2) {
            messageAdapter.setLayoutType(1);
            btn_biyou.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.biyou_fen));
            biyou_img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bizhai_fen));
            new_message_btn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.new_message_fen));
            logo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo_fen));
            messageAdapter.setLayoutType(1);
        }
        grouping_list.setLayoutManager(new LinearLayoutManager(this));
        groupingAdapter = new GroupingAdapter(this, this);
        grouping_list.setAdapter(groupingAdapter);
        // Both lists load asynchronously; their results arrive in setGroupingList and
        // newMessageListSetData.
        mPresenter.initGroupingList();
        mPresenter.initNewMessageList();
        // Collapses the chat pane back to the middle height measured in onWindowFocusChanged,
        // hides the send bar, shrinks the emoji panel to zero and clears laytou_type so a later
        // tap on the list can expand it again.
        home_message_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation anim = new ViewSizeChangeAnimation(message_view, messageHeightmid, ScaleUtils.px2dip(getApplicationContext(), message_view.getWidth()));
                anim.setDuration(200);
                message_view.startAnimation(anim);
                message_view.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.home_bg));
                home_message_back.setVisibility(View.GONE);
                FlashHelper.getInstance().stopFlick(home_message_back);
                send_message_rl.setVisibility(View.GONE);
                laytou_type = false;
                Animation anim2 = new ViewSizeChangeAnimation(expression_layout, ScaleUtils.px2dip(getApplicationContext(), 0), ScaleUtils.px2dip(getApplicationContext(), message_view.getWidth()));
                anim2.setDuration(200);
                expression_layout.startAnimation(anim2);
                expression_layout_type = false;
                expression_img.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.expression_img));
                send_message.setFocusable(true);
            }
        });
        // Treats a press on the chat list shorter than 100 ms as a tap that expands the pane into
        // chat mode, but only while collapsed and when a partner exists; a 60 ms tap expands, a
        // 300 ms drag does not. Returning false leaves scrolling to the RecyclerView.
        message_rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (!laytou_type) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downDate = new Date(System.currentTimeMillis());
                            break;
                        case MotionEvent.ACTION_UP:
                            if (thisUserObject != null) {
                                endDate = new Date(System.currentTimeMillis());
                                if (endDate.getTime() - downDate.getTime() < 100) {
                                    if (!laytou_type) {
                                        Animation anim = new ViewSizeChangeAnimation(message_view, messageHeight, ScaleUtils.px2dip(getApplicationContext(), message_view.getWidth()));
                                        anim.setDuration(200);
                                        message_view.startAnimation(anim);
                                        message_view.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.home_messaage_bg));
                                        home_message_back.setVisibility(View.VISIBLE);
                                        FlashHelper.getInstance().startFlick(home_message_back);
                                        send_message_rl.setVisibility(View.VISIBLE);
                                        laytou_type = true;
                                    }
                                }
                            }
                            break;
                    }
                }
                return false;
            }
        });
        // The keyboard's send action sends the typed text to the current partner through the
        // presenter, which reports back through mySendMessage; the box is then cleared. Returning
        // true consumes every editor action, not only send.
        send_message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        mPresenter.sendMessage(new MessageModle(send_message.getText().toString(), 0, Long.parseLong(thisUserObject.getId())));
                        send_message.setText("");
                        send_message.requestFocus();


                        break;
                }
                return true;

            }
        });
        // Gaining focus hides the send icon and losing it shows the emoji icon; hideSoftInput
        // clears focus, which takes the second path.
        send_message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    message_send_img.setVisibility(View.INVISIBLE);
                } else {
                    expression_img.setVisibility(View.VISIBLE);
                }
            }
        });
        seek_friend.setOnClickListener(this);
        my_layout.setOnClickListener(this);
        btn_biyou.setOnClickListener(this);
        my_friend.setOnClickListener(this);
        memu_btn.setOnClickListener(this);
        home_top_back.setOnClickListener(this);
        expression_img.setOnClickListener(this);
        // Fills the profile card from the cached user before any presenter update arrives.
        setUserMessage2();
        // The emoji fragment is placed into the expression_frgment container inside the emoji
        // panel.
        FrgmentExpression frgmentExpression = new FrgmentExpression();
        getFragmentManager().beginTransaction().replace(R.id.expression_frgment, frgmentExpression).commit();
        getFragmentManager().beginTransaction().show(frgmentExpression);
    }

    /**
     * The wallpaper path is reread on each resume, so a change made on another screen shows when
     * returning here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RelativeLayout relativeLayout = findViewById(R.id.main_bg);
        SharedPreferences sp = getSharedPreferences("ciyuanbi", MODE_PRIVATE);
        Bitmap bitMap = BitmapFactory.decodeFile(sp.getString("bizhai_bg", ""));
        // decodeFile gives null for an empty or unreadable path, and the current background is
        // then kept.
        if (bitMap != null) {
            Drawable drawable = new BitmapDrawable(bitMap);
            relativeLayout.setBackground(drawable);
        }
    }

    /**
     * Heights in pixels, zero until onWindowFocusChanged measures them on first focus;
     * messageHeightmid is the collapsed chat pane, messageHeight the expanded one and
     * newMessageHeight the strip.
     */
    private int messageHeightmid = 0;
    private int messageHeight = 0;
    private int newMessageHeightmid = 0;
    private int newMessageHeight = 0;

    /**
     * Fetches the sender's profile off the main thread and handles it on the main thread inside a
     * Realm transaction. The sender becomes the partner if none is set; a different sender is
     * removed from the strip by id and added again with one unread, so it appears once; the
     * current partner changes nothing on screen. In every success case the sender is stored as a
     * UserNewMessageModel together with the fetched friend record, and a failure shows a toast.
     */
    private void saveNewMessage(Long userid) {
        RetrofitApi.getRequestInterface().getFriendVoById(userid).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseModel<FriendVoModel>>() {
            @Override
            public void accept(final BaseModel<FriendVoModel> baseModel) throws Exception {
                UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        UserModle userModle = new UserModle();
                        userModle.setAvatar(baseModel.getData().getAvatar());
                        userModle.setUserName(baseModel.getData().getUserName());
                        userModle.setId(baseModel.getData().getId() + "");
                        userModle.setAvatar(baseModel.getData().getAvatar());
                        userModle.setIsVip(baseModel.getData().getIsVip());
                        userModle.setUnread(1);
                        if (thisUserObject == null) {
                            thisUserObject = userModle;
                            // An empty avatar string selects the default head image instead of a
                            // Glide load.
                            if (!thisUserObject.getAvatar().equals("")) {
                                Glide.with(getApplicationContext()).load(thisUserObject.getAvatar()).into(new_message_head_img);
                            } else {
                                new_message_head_img.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.default_head_img));
                            }
                            new_message_user_name.setText(thisUserObject.getUserName());

                        } else {
                            if (!thisUserObject.getId().equals(userModle.getId())) {
                                for (int i = 0; i < newMessageAdapter.userModleList.size(); i++) {
                                    if (userModle.getId().equals(newMessageAdapter.userModleList.get(i).getId())) {
                                        newMessageAdapter.userModleList.remove(i);
                                        break;
                                    }
                                }
                                newMessageAdapter.notifyDataSetChanged();
                                newMessageAdapter.addData(userModle);
                                if (userModle != null) {
                                    if (!userModle.getId().equals(userModle.getId())) {
                                        baseModel.getData().setUserId(Long.parseLong(UserMannger.getUserId()));
                                    }
                                }
                            }


                        }
                        UserNewMessageModel userNewMessageModel = new UserNewMessageModel(Long.parseLong(userModle.getId()), userModle.getAvatar(), userModle.getUserName());
                        realm.copyToRealmOrUpdate(userNewMessageModel);
                        realm.copyToRealmOrUpdate(baseModel.getData());
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Toast.makeText(getApplicationContext(), "好像出了点问题", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On every down event the keyboard is hidden if the focused view is an EditText and the touch
     * falls outside it; the event is then dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideKeyBord(view, event)) {
                hideSoftInput(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);

    }

    /**
     * Compares the touch point with the focused EditText's rectangle in window coordinates; with
     * the box at left 40, top 1200, 600 wide and 100 high, a touch counts as inside only for 40 <
     * x < 640 and 1200 < y < 1300, so touches on the edge count as outside. For a null or
     * non-EditText view it returns false.
     */
    protected boolean isShouldHideKeyBord(View view, MotionEvent ev) {
        if ((view != null) && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }

        }
        return false;
    }

    /**
     * A null token does nothing; otherwise the keyboard is hidden using send_message's window
     * token and send_message loses focus.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) send_message.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(send_message.getWindowToken(), 0);
            }
            send_message.clearFocus();
        }
    }

    private int SDK_PAY_FLAG = 99;

    /**
     * After a search result the friend list is closed as btn_biyou does, the chat pane is expanded
     * and the returned user becomes the partner. The user comes from the intent extras when "type"
     * is present, otherwise from sendMessageUsermodel, which then must be set. A grouping result
     * only reloads the groups, and the call to super happens for every request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == GOFRIEND_HOME && resultCode == Activity.RESULT_OK) {
            Animation anim2 = new ViewSizeChangeAnimation(new_message_view, newMessageHeight, ScaleUtils.px2dip(getApplicationContext(), message_view.getWidth()));
            anim2.setDuration(200);
            new_message_view.startAnimation(anim2);
            message_view.setVisibility(View.VISIBLE);
            biyou_img.setVisibility(View.VISIBLE);
            friend_list_layout.setVisibility(View.GONE);
            home_top_back.setVisibility(View.GONE);
            open_biyou = false;
            FlashHelper.getInstance().stopFlick(home_top_back);
            //关闭键盘
            SoftKeyboardUtil.hideSoftKeyboard(this);


            Animation anim = new ViewSizeChangeAnimation(message_view, messageHeight, ScaleUtils.px2dip(getApplicationContext(), message_view.getWidth()));
            anim.setDuration(200);
            message_view.startAnimation(anim);
            message_view.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.message_bg));
            home_message_back.setVisibility(View.VISIBLE);
            FlashHelper.getInstance().startFlick(home_message_back);
            send_message_rl.setVisibility(View.VISIBLE);
            laytou_type = true;
            UserModle userModle = new UserModle();
            if (data != null) {
                if (data.getIntExtra("type", -1) != -1) {
                    // A missing "userId" extra gives the id string "-1".
                    userModle.setId(data.getLongExtra("userId", -1) + "");
                    userModle.setUserName(data.getStringExtra("userName"));
                    userModle.setAvatar(data.getStringExtra("avatar"));
                    userModle.setIsVip(data.getIntExtra("isVip", -1));
                } else {
                    userModle.setId(sendMessageUsermodel.getUserId() + "");
                    userModle.setUserName(sendMessageUsermodel.getUserName());
                    userModle.setAvatar(sendMessageUsermodel.getAvatar());
                    userModle.setIsVip(sendMessageUsermodel.getIsVip());
                }
            }else {
                userModle.setId(sendMessageUsermodel.getUserId() + "");
                userModle.setUserName(sendMessageUsermodel.getUserName());
                userModle.setAvatar(sendMessageUsermodel.getAvatar());
                userModle.setIsVip(sendMessageUsermodel.getIsVip());
            }
            // Switches the partner, moves the previous one into the strip and loads this user's
            // history from Realm.
            selectFriend(userModle);
            UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(final Realm realm) {

                    UserModle userModle = new UserModle();
                    userModle.setAvatar(thisUserObject.getAvatar());
                    userModle.setUserName(thisUserObject.getUserName());
                    userModle.setId(thisUserObject.getId() + "");
                    userModle.setIsVip(thisUserObject.getIsVip());
                }
            });

        } else if (requestCode == GROUPINGACTIVITY && resultCode == Activity.RESULT_OK) {
            mPresenter.initGroupingList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        switch (view.getId()) {
            //好友列表切换
            case R.id.btn_biyou:
                // Toggles between chat and friend list. Closing shrinks new_message_view back to
                // newMessageHeight and hides the keyboard; opening grows it to reach the bottom of
                // message_view. With the strip at y 200 and 300 high and the chat at y 600 and 800
                // high, the height is (600 - 500) + 300 + 800 = 1200, ending at 1400 like the chat
                // pane.
                if (open_biyou) {
                    Animation anim2 = new ViewSizeChangeAnimation(new_message_view, newMessageHeight, ScaleUtils.px2dip(getApplicationContext(), message_view.getWidth()));
                    anim2.setDuration(200);
                    new_message_view.startAnimation(anim2);
                    message_view.setVisibility(View.VISIBLE);
                    biyou_img.setVisibility(View.VISIBLE);
                    friend_list_layout.setVisibility(View.GONE);
                    home_top_back.setVisibility(View.GONE);
                    open_biyou = false;
                    FlashHelper.getInstance().stopFlick(home_top_back);
                    //关闭键盘
                    SoftKeyboardUtil.hideSoftKeyboard(this);

                } else {
                    Animation anim = new ViewSizeChangeAnimation(new_message_view, (int) (message_view.getY() - (new_message_view.getY() + new_message_view.getHeight())) + new_message_view.getHeight() + message_view.getHeight(), ScaleUtils.px2dip(getApplicationContext(), message_view.getWidth()));
                    anim.setDuration(200);
                    new_message_view.startAnimation(anim);
                    message_view.setVisibility(View.GONE);
                    biyou_img.setVisibility(View.GONE);
                    friend_list_layout.setVisibility(View.VISIBLE);
                    home_top_back.setVisibility(View.VISIBLE);
                    open_biyou = true;
                    FlashHelper.getInstance().startFlick(home_top_back);
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) friend_list_layout.getLayoutParams();
                    // Lets the friend list fill its parent while open.
                    linearParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;// 高度设为MATCH_PARENT
                    friend_list_layout.setLayoutParams(linearParams);


                }
                break;
            case R.id.my_friend:
                intent = new Intent(this, MyFriendActivity.class);
                startActivity(intent);
                break;
            case R.id.memu_btn:
                intent = new Intent(this, MemuActivity.class);
                startActivity(intent);
                break;
            case R.id.seek_friend:
                Intent seek_friend = new Intent(this, SeekFriendActivity.class);
                // Started for a result so the chosen user can be opened in chat on return.
                startActivityForResult(seek_friend, GOFRIEND_HOME);
                break;
            case R.id.home_top_back:
                // Closes the friend list like btn_biyou but leaves the keyboard alone.
                Animation anim2 = new ViewSizeChangeAnimation(new_message_view, newMessageHeight, ScaleUtils.px2dip(getApplicationContext(), message_view.getWidth()));
                anim2.setDuration(200);
                new_message_view.startAnimation(anim2);
                message_view.setVisibility(View.VISIBLE);
                biyou_img.setVisibility(View.VISIBLE);
                friend_list_layout.setVisibility(View.GONE);
                home_top_back.setVisibility(View.GONE);
                open_biyou = false;
                FlashHelper.getInstance().stopFlick(home_top_back);
                break;
            case R.id.my_layout:
                intent = new Intent(this, InformationActivity.class);
                startActivity(intent);
                break;
            case R.id.expression_img:
                // Opens the emoji panel to the size for 144 and shows the send icon instead of the
                // emoji icon, or closes it to zero and hides the send icon.
                if (!expression_layout_type) {
                    Animation anim = new ViewSizeChangeAnimation(expression_layout, ScaleUtils.px2dip(getApplicationContext(), 144), ScaleUtils.px2dip(getApplicationContext(), message_view.getWidth()));
                    anim.setDuration(200);
                    expression_layout.startAnimation(anim);
                    expression_layout_type = true;
                    expression_img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.keyboard_img));
                    send_message.requestFocus();
                    message_send_img.setVisibility(View.VISIBLE);
                    expression_img.setVisibility(View.GONE);
                } else {
                    Animation anim = new ViewSizeChangeAnimation(expression_layout, ScaleUtils.px2dip(getApplicationContext(), 0), ScaleUtils.px2dip(getApplicationContext(), message_view.getWidth()));
                    anim.setDuration(200);
                    expression_layout.startAnimation(anim);
                    expression_layout_type = false;
                    expression_img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.expression_img));
                    send_message.setFocusable(true);
                    message_send_img.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.new_message_one:
                if (thisUserObject != null) {
                    // Reloads the full history with the current partner from Realm, filtered by
                    // the logged-in user's id and the partner's id.
                    UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            RealmResults<MessageModle> messageModels = realm.where(MessageModle.class)
                                    .equalTo("thisUserId", Long.parseLong(UserMannger.getUserId()))
                                    .equalTo("userId", Long.parseLong(thisUserObject.getId()))
                                    .findAll();
                            messageAdapter.setData(messageModels);

                        }
                    });
                }
                break;
            case R.id.voice_img:
                // Switches between typing and hold-to-talk; entering voice mode also closes the
                // emoji panel and hides the send icon.
                if (voice_Type) {
                    send_message.setVisibility(View.GONE);
                    send_voice.setVisibility(View.VISIBLE);
                    message_send_img.setVisibility(View.INVISIBLE);
                    voice_img.setBackground(ContextCompat.getDrawable(this, R.drawable.keyboard_img));
                    voice_Type = false;
                    Animation anim = new ViewSizeChangeAnimation(expression_layout, ScaleUtils.px2dip(getApplicationContext(), 0), ScaleUtils.px2dip(getApplicationContext(), message_view.getWidth()));
                    anim.setDuration(200);
                    expression_layout.startAnimation(anim);
                    expression_layout_type = false;
                } else {
                    send_message.setVisibility(View.VISIBLE);
                    send_voice.setVisibility(View.GONE);
                    voice_img.setBackground(ContextCompat.getDrawable(this, R.drawable.voice_img));
                    voice_Type = true;
                }
                break;
            case R.id.message_send_img:
                // Same send path as the keyboard action, followed by closing the emoji panel and
                // hiding the send icon.
                mPresenter.sendMessage(new MessageModle(send_message.getText().toString(), 0, Long.parseLong(thisUserObject.getId())));
                send_message.setText("");
                send_message.requestFocus();

                Animation anim = new ViewSizeChangeAnimation(expression_layout, ScaleUtils.px2dip(getApplicationContext(), 0), ScaleUtils.px2dip(getApplicationContext(), message_view.getWidth()));
                anim.setDuration(200);
                expression_layout.startAnimation(anim);
                expression_layout_type = false;
                expression_img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.expression_img));
                send_message.setFocusable(true);
                message_send_img.setVisibility(View.INVISIBLE);
                break;

        }
    }


    /**
     * Scales the bitmap so its shorter side equals edgeLength and crops the centered square. For
     * 800x600 and edge 300: longer edge 300*800/600 = 400, scaled to 400x300, crop starts at x =
     * 50, y = 0, giving 300x300. If either side is not larger than edgeLength the input is
     * returned unchanged and may not be square; null input, edgeLength <= 0 or a failed scale or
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
                // The intermediate scaled bitmap is recycled once the crop exists.
                scaledBitmap.recycle();
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }
    /**
     * -1 means unset; initView loads it from preferences and getMsg replaces it and redraws the
     * chat.
     */
    public int textSize = -1;


    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }



    @Override
    public void mySendMessage(List<MessageModle> messageModles) {
        messageAdapter.addData(messageModles);
        message_rl.scrollToPosition(messageAdapter.getItemCount() - 1);
    }

    @Override
    public void addFriendSetData(List<AddMsgVoModel> addMsgVoModel) {
        Log.d("homelog", addMsgVoModel.toString());
        groupingAdapter.setAddFriData(addMsgVoModel);
    }

    @Override
    public void setGroupingList(List<FriendVoListModel> friendListModels) {
        this.friendVoListModelList = friendListModels;
        groupingAdapter.setGroupingList(friendListModels);
    }

    @Override
    public void newMessageListSetData(List<UserModle> userModles) {
        if (userModles.size() > 0) {
            if (!userModles.get(0).getAvatar().equals("")) {
                Glide.with(this).load(userModles.get(0).getAvatar()).into(new_message_head_img);
            } else {
                new_message_head_img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.default_head_img));
            }
            new_message_user_name.setText(userModles.get(0).getUserName());
            thisUserObject = userModles.get(0);
            userModles.remove(0);
        }
        newMessageAdapter.setData(userModles);
    }

    @Override
    public void setUserMessage(UserModle userModle) {
        if (userModle != null) {
            if (!userModle.getAvatar().equals("")) {
                Glide.with(this).load(userModle.getAvatar()).into(img_head);
            } else {
                img_head.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.default_head_img));
            }
            if (userModle.getIsVip() == 1) {
                main_user_name.setTextColor(ContextCompat.getColor(this, R.color.vip_color));
            } else {
                main_user_name.setTextColor(ContextCompat.getColor(this, R.color.second_level_textcolor_70));
            }
            main_user_name.setText("吾名：" + userModle.getUserName());
            like_cartoon.setText("壁番：" + userModle.getAnimation());
            like_role.setText("喜好角色：" + userModle.getPreferenceRole());
            guanzhu.setText("关注：" + userModle.getFollowCount());
            fans.setText("粉丝：" + userModle.getFansCount());
        }
    }

    /**
     * Same card from the cached user in UserMannger, tolerating a null VIP flag, favourite anime
     * or favourite role; null VIP uses the normal color and null texts leave only the label.
     */
    public void setUserMessage2() {
        UserModle userModle = UserMannger.getUserModle();
        if (userModle != null) {
            if (!userModle.getAvatar().equals("")) {
                Glide.with(this).load(userModle.getAvatar()).into(img_head);
            } else {
                img_head.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.default_head_img));
            }
            if (userModle.getIsVip() != null) {
                if (userModle.getIsVip() == 1) {
                    main_user_name.setTextColor(ContextCompat.getColor(this, R.color.vip_color));
                } else {
                    main_user_name.setTextColor(ContextCompat.getColor(this, R.color.second_level_textcolor_70));
                }
            } else {
                main_user_name.setTextColor(ContextCompat.getColor(this, R.color.second_level_textcolor_70));
            }
            main_user_name.setText("吾名：" + userModle.getUserName());
            like_cartoon.setText(userModle.getAnimation() == null ? "壁番：" : "壁番：" + userModle.getAnimation());
            like_role.setText(userModle.getPreferenceRole() == null ? "喜好角色：" : "喜好角色：" + userModle.getPreferenceRole());
            guanzhu.setText("关注：" + userModle.getFollowCount());
            fans.setText("粉丝：" + userModle.getFansCount());
        }
    }

    /**
     * Appends face to the text box with its first 18 characters drawn as the given image resource,
     * so face must be at least 18 characters long or setSpan throws; the send icon is then shown.
     */
    public void addImage(int res, String face) {
        SpannableString ss = new SpannableString(face);
        ImageSpan span = new ImageSpan(this, BitmapFactory.decodeResource(getResources(), res));
        ss.setSpan(span, 0, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        send_message.append(ss);
        message_send_img.setVisibility(View.VISIBLE);
    }

    @Override
    public void selectFriend(final UserModle userModle, int position) {
        userModle.setUnread(0);
        for (int i = 0; i < newMessageAdapter.userModleList.size(); i++) {
            if (userModle.getId().equals(newMessageAdapter.userModleList.get(i).getId())) {
                newMessageAdapter.userModleList.remove(i);
                break;
            }
        }
        newMessageAdapter.notifyDataSetChanged();
        if (thisUserObject != null) {
            if (!thisUserObject.getId().equals(userModle.getId())) {
                newMessageAdapter.addData(thisUserObject);
                thisUserObject = userModle;
                if (!thisUserObject.getAvatar().equals("")) {
                    Glide.with(getApplicationContext()).load(thisUserObject.getAvatar()).into(new_message_head_img);
                } else {
                    new_message_head_img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.default_head_img));
                }
                new_message_user_name.setText(thisUserObject.getUserName());
            } else {
                thisUserObject = userModle;
                if (!thisUserObject.getAvatar().equals("")) {
                    Glide.with(getApplicationContext()).load(thisUserObject.getAvatar()).into(new_message_head_img);
                } else {
                    new_message_head_img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.default_head_img));
                }
                new_message_user_name.setText(thisUserObject.getUserName());
            }
        } else {
            thisUserObject = userModle;
            if (!thisUserObject.getAvatar().equals("")) {
                Glide.with(getApplicationContext()).load(thisUserObject.getAvatar()).into(new_message_head_img);
            } else {
                new_message_head_img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.default_head_img));
            }
            new_message_user_name.setText(thisUserObject.getUserName());
        }

        UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                chatMessages = realm.where(MessageModle.class)
                        .equalTo("thisUserId", Long.parseLong(UserMannger.getUserId()))
                        .equalTo("userId", Long.parseLong(userModle.getId()))
                        .findAll();
                messageAdapter.setHeadImgUrl(userModle.getAvatar());
                messageAdapter.setData(chatMessages);
            }
        });

    }

    /**
     * Same switch as a strip tap, used when the user comes from a search result rather than the
     * strip; the unread count is cleared after the user becomes the partner.
     */
    public void selectFriend(final UserModle userModle) {
        for (int i = 0; i < newMessageAdapter.userModleList.size(); i++) {
            if (userModle.getId().equals(newMessageAdapter.userModleList.get(i).getId())) {
                newMessageAdapter.userModleList.remove(i);
                break;
            }
        }
        newMessageAdapter.notifyDataSetChanged();
        if (thisUserObject != null) {
            if (!thisUserObject.getId().equals(userModle.getId())) {
                newMessageAdapter.addData(thisUserObject);
            }
        }
        thisUserObject = userModle;
        thisUserObject.setUnread(0);
        if (!thisUserObject.getAvatar().equals("")) {
            Glide.with(getApplicationContext()).load(thisUserObject.getAvatar()).into(new_message_head_img);
        } else {
            new_message_head_img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.default_head_img));
        }
        new_message_user_name.setText(thisUserObject.getUserName());

        UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<MessageModle> messageModels = realm.where(MessageModle.class)
                        .equalTo("thisUserId", Long.parseLong(UserMannger.getUserId()))
                        .equalTo("userId", Long.parseLong(userModle.getId()))
                        .findAll();
                messageAdapter.setHeadImgUrl(userModle.getAvatar());
                messageAdapter.setData(messageModels);
            }
        });
    }


    /**
     * Makes the user the partner if none is set, otherwise adds them to the strip without checking
     * for an entry with the same id, and in both cases stores them as a UserNewMessageModel.
     */
    public void setNewmessageModel(final UserModle userModle) {
        if (thisUserObject == null) {
            thisUserObject = userModle;
            if (!thisUserObject.getAvatar().equals("")) {
                Glide.with(getApplicationContext()).load(thisUserObject.getAvatar()).into(new_message_head_img);
            } else {
                new_message_head_img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.default_head_img));
            }
            new_message_user_name.setText(thisUserObject.getUserName());

        } else {
            newMessageAdapter.addData(userModle);
        }
        UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                UserNewMessageModel userNewMessageModel = new UserNewMessageModel(Long.parseLong(userModle.getId()), userModle.getAvatar(), userModle.getUserName());
                realm.copyToRealmOrUpdate(userNewMessageModel);
            }
        });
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
    public void onUpdate(double db) {
        if (recoderDialog != null) {
            recoderDialog.setLevel((int) db);
            recoderDialog.setTime(System.currentTimeMillis() - downT);
        }
    }

    /**
     * Ensures the pane heights are measured and applied only once.
     */
    private boolean firstFocus = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstFocus) {
            Display display = getWindowManager().getDefaultDisplay();
            newMessageHeight = (int) (message_rl.getHeight() / 2.6);
            messageHeight = message_rl.getHeight() + 60;
            if (display.getHeight() <= 2000) {
                messageHeightmid = message_rl.getHeight() - new_message_view.getHeight() - ScaleUtils.px2dip(this, 85);
            } else {
                messageHeightmid = message_rl.getHeight() - new_message_view.getHeight() - ScaleUtils.px2dip(this, 115);
            }
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) message_view.getLayoutParams();
            linearParams.height = messageHeightmid;
            message_view.setLayoutParams(linearParams);
            RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) new_message_view.getLayoutParams();
            linearParams1.height = newMessageHeight;
            new_message_view.setLayoutParams(linearParams1);
            firstFocus = false;
        }
    }

    @Override
    public void getMsg(Intent intent) {
        if (intent.getIntExtra("biyouTextSize", -1) != -1) {
            textSize = intent.getIntExtra("biyouTextSize", -1);
            messageAdapter.notifyDataSetChanged();
        }
        if (intent.getStringExtra("setImage") != null && !intent.getStringExtra("setImage").equals("")) {
            for (int i = 0; i < newMessageAdapter.userModleList.size(); i++) {
                // This branch reads "userId" as a String extra, while the friend removal below
                // reads it as a long extra.
                if (newMessageAdapter.userModleList.get(i).getId().equals(intent.getStringExtra("userId"))) {
                    newMessageAdapter.userModleList.get(i).setAvatar(intent.getStringExtra("headImg"));
                    UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            UserNewMessageModel userNewMessageModel = new UserNewMessageModel(Long.parseLong(intent.getStringExtra("userId")), intent.getStringExtra("headImg"), intent.getStringExtra("userName"));
                            realm.copyToRealmOrUpdate(userNewMessageModel);
                        }
                    });
                    messageAdapter.setHeadImgUrl(intent.getStringExtra("headImg"));
                    messageAdapter.notifyDataSetChanged();
                    newMessageAdapter.updateUi();
                    return;
                }
            }
            return;
        } else if (intent.getStringExtra("head_img") != null && !intent.getStringExtra("head_img").equals("")) {
            img_head.setImageURI(Uri.parse(intent.getStringExtra("head_img")));
            return;
        }if (intent.getIntExtra("selectPufu", -1) != -1) {
            // "selectPufu" 1 restores the default drawables with adapter layout type 1's
            // counterpart 0; any other value except -1 selects the alternate set.
            if (intent.getIntExtra("selectPufu", -1) == 1) {
                btn_biyou.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.biyou_btn));
                biyou_img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bizhi_btn));
                new_message_btn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.new_massage_btn));
                logo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo_img));
                messageAdapter.setLayoutType(0);
            } else {
                btn_biyou.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.biyou_fen));
                biyou_img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bizhai_fen));
                new_message_btn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.new_message_fen));
                logo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo_fen));
                messageAdapter.setLayoutType(1);
            }

        }

        int homePosition = intent.getIntExtra("homePosition", -1);
        int position = intent.getIntExtra("position", -1);
        // A remark is written only when both indexes are in range; homePosition 1 and position 2
        // need at least two groups and three friends in the second group.
        if (homePosition != -1) {
            if (friendVoListModelList != null && homePosition >= 0 && homePosition < friendVoListModelList.size()
                    && friendVoListModelList.get(homePosition).getFriends() != null
                    && position >= 0 && position < friendVoListModelList.get(homePosition).getFriends().size()) {
                friendVoListModelList.get(homePosition).getFriends().get(position).setRemark(intent.getStringExtra("remark"));
                groupingAdapter.setGroupingList(friendVoListModelList);
            }
        }
        // Removes friends whose userId matches the long extra from their groups and pushes the
        // list back to the adapter.
        if (intent.getLongExtra("userId", -1) != -1) {
            for (int i = 0; i < friendVoListModelList.size(); i++) {
                if (friendVoListModelList.get(i).getFriends() != null) {
                    for (int j = 0; j < friendVoListModelList.get(i).getFriends().size(); j++) {
                        if (friendVoListModelList.get(i).getFriends().get(j).getUserId() == intent.getLongExtra("userId", -1)) {
                            friendVoListModelList.get(i).getFriends().remove(j);
                            groupingAdapter.setGroupingList(friendVoListModelList);
                        }
                    }
                }

            }
        }

        // A layoutType of 1 refreshes the profile card texts from the broadcast extras.
        if (intent.getIntExtra("layoutType", -1) == 1) {
            main_user_name.setText("吾名：" + intent.getStringExtra("user_name"));
            like_cartoon.setText("壁番：" + intent.getStringExtra("like_anime"));
            like_role.setText("喜好角色：" + intent.getStringExtra("like_role"));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the launcher home screen and consumes the key, so this activity stays alive
        // instead of finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            //为Intent设置Flag
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request code passed to requestPermissions by the voice button and matched in
     * onRequestPermissionsResult.
     */
    private final int CODE_FOR_WRITE_PERMISSION = 70;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CODE_FOR_WRITE_PERMISSION:
                // Only the first result is checked, which is the storage write permission as first
                // in the request; no recording starts here, so the user has to press again after
                // granting.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意使用写数据
                } else {
                    //用户不同意，向用户展示该权限作用
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(homeActivity, "请同意录音权限", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Handles only message code 99, by logging its obj; every other code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99: {
                    Log.d("homelog", msg.obj.toString());
                    break;
                }
                default:
                    break;
            }
        }
    };

}
