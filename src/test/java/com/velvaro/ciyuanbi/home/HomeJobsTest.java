/*
 * Runs the home-screen jobs end to end under Robolectric on a 360×640 dp xxhdpi screen. Each test
 * registers fresh accounts and links them on the server through as() calls. It then signs one
 * account in through the password form, clicks views and waits for rows. The other accounts act
 * only through the server and the IM service, which has one signed-in account at a time, so
 * helpers such as say() and request() sign the sender in and then the receiver. Reflection reaches
 * the server's users and routes and SoundPoolUtil's pool.
 */
package com.velvaro.ciyuanbi.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.velvaro.ciyuanbi.AppTestCase;
import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.home.friend.MyFriendActivity;
import com.velvaro.ciyuanbi.home.grouping.GroupingActivity;
import com.velvaro.ciyuanbi.home.seekfriend.SeekFriendActivity;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.memu.community.communityhome.CommunityHomeActivity;
import com.velvaro.ciyuanbi.modle.AddMsgVoModel;
import com.velvaro.ciyuanbi.modle.UserModle;
import com.velvaro.ciyuanbi.modle.UserNewMessageModel;
import com.velvaro.ciyuanbi.util.SoundPoolUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs H1-H12 of the home screen; the second account that plays the friend acts through the server and IM. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HomeJobsTest extends AppTestCase {
    /**
     * The single login password of every account made here, so home() can sign any of them in.
     */
    private static final String PASS = "123456";
    /**
     * Static counter behind account()'s mobile numbers; each call takes the next value.
     */
    private static int seq;

    @Test
    public void h1HeaderShowsOwnProfile() throws Exception {
        final UserModle me = account("小明"), fan = account("阿粉");
        // The last two arguments are the favourite series and the character that the header shows
        // after their labels.
        as(me, () -> api().updateUserDetail(null, null, null, null, null, "海贼王", "路飞").blockingFirst());
        as(me, () -> api().follow(Long.valueOf(fan.getId()), 1).blockingFirst());
        // Each account follows the other, so both the follow count and the fan count read 1.
        as(fan, () -> api().follow(Long.valueOf(me.getId()), 1).blockingFirst());
        // Made a VIP before signing in, so the name is drawn in the VIP colour from the first
        // load.
        vip(me);
        HomeActivity home = home(me);
        assertEquals("吾名：小明", text(home, R.id.main_user_name));
        assertEquals(color(home, R.color.vip_color), ((TextView) home.findViewById(R.id.main_user_name)).getCurrentTextColor());
        assertEquals("壁番：海贼王", text(home, R.id.like_cartoon));
        assertEquals("喜好角色：路飞", text(home, R.id.like_role));
        assertEquals("关注：1", text(home, R.id.guanzhu));
        assertEquals("粉丝：1", text(home, R.id.fans));
    }

    @Test
    public void h2FriendsByGroupWithRemarkAndCacheFirst() throws Exception {
        final UserModle me = account("小红"), friend = account("小绿");
        befriend(me, friend);
        as(me, () -> api().updateRemark("绿绿", Long.valueOf(friend.getId())).blockingFirst());
        HomeActivity home = home(me);
        home.findViewById(R.id.btn_biyou).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.friend_list_layout).getVisibility());
        final RecyclerView groups = list(home, R.id.grouping_list);
        // Row 0 is the friend-request row and row 1 the default group, which is why group() counts
        // groups from 1.
        waitUntil(() -> count(groups) == 2);
        assertEquals("扩列", text(row(groups, 0), R.id.grouping_name));
        assertEquals("我的好友", text(row(groups, 1), R.id.grouping_name));
        // The friend's row shows the remark instead of the registered name.
        assertEquals("绿绿", text(row(group(home, 1), 0), R.id.friend_name));
        home.findViewById(R.id.home_top_back).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.friend_list_layout).getVisibility());
        // Renamed on the server: a new home shows the cached name while the server is held, then the new one.
        final Long groupId = as(me, () -> api().getGroupAndFriendList().blockingFirst()).getData().get(0).getId();
        // groupId is index 0 of the server's list, the default group that the panel shows as row
        // 1.
        as(me, () -> api().updateGroup("老朋友", groupId).blockingFirst());
        final HomeActivity again;
        // The checks inside run while this thread holds the server object's monitor, so the new
        // home must show the name it cached. The rename is awaited only after the block ends.
        synchronized (server) {
            again = Robolectric.buildActivity(HomeActivity.class, new Intent(home, HomeActivity.class)).setup().get();
            again.findViewById(R.id.btn_biyou).performClick();
            assertEquals("我的好友", text(row(list(again, R.id.grouping_list), 1), R.id.grouping_name));
        }
        waitUntil(() -> "老朋友".equals(text(row(list(again, R.id.grouping_list), 1), R.id.grouping_name)));
    }

    @Test
    public void h3FriendRowOpensProfileThenChat() throws Exception {
        UserModle me = account("小蓝"), friend = account("小紫");
        befriend(me, friend);
        HomeActivity home = home(me);
        chatFromPanel(home, 0);
        // The profile's send button opens the chat with that friend on the home screen and closes
        // the friend panel.
        assertEquals("小紫", text(home, R.id.new_message_user_name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.send_message_rl).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.friend_list_layout).getVisibility());
    }

    @Test
    public void h4SearchOwnFriendsThenChatKeepsVip() throws Exception {
        UserModle me = account("小灰"), star = account("星星"), moon = account("月亮");
        vip(star);
        befriend(me, star);
        befriend(me, moon);
        HomeActivity home = home(me);
        home.findViewById(R.id.btn_biyou).performClick();
        home.findViewById(R.id.seek_friend).performClick();
        // Peeked before next() takes the intent, so that result() can later answer this same
        // request.
        ShadowActivity.IntentForResult toSeek = shadowOf(home).peekNextStartedActivityForResult();
        SeekFriendActivity seek = next(home, SeekFriendActivity.class);
        EditText box = seek.findViewById(R.id.seek_friend);
        Dialog loading = ShadowDialog.getLatestDialog();
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertSame(loading, ShadowDialog.getLatestDialog()); // blank: no search
        box.setText("星");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Row 0, the only friend whose name matches, opens that friend's profile.
        row(list(seek, R.id.recycler_view), 0).performClick();
        assertEquals(1, count(list(seek, R.id.recycler_view)));
        // The chat started from the search screen reaches the home through that screen's result.
        sendMessageOnProfile(seek);
        result(home, toSeek, seek);
        assertEquals("星星", text(home, R.id.new_message_user_name));
        // Chatting with another friend moves 星星 into the strip, in the VIP colour.
        chatFromPanel(home, 1);
        // With moon now in the header, star, the earlier partner, is row 0 of the recent strip.
        TextView inStrip = row(list(home, R.id.new_message_rl), 0).findViewById(R.id.user_name);
        assertEquals("星星", inStrip.getText().toString());
        assertEquals(color(home, R.color.vip_color), inStrip.getCurrentTextColor());
    }

    @Test
    public void h5ManageGroups() throws Exception {
        UserModle me = account("小橙");
        as(me, () -> api().addGroup("家人").blockingFirst());
        HomeActivity home = home(me);
        home.findViewById(R.id.btn_biyou).performClick();
        // Long-pressing a group row opens a popup, and its friend_img view opens the group editor
        // for a result.
        row(list(home, R.id.grouping_list), 1).findViewById(R.id.celick_view).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.friend_img).performClick();
        ShadowActivity.IntentForResult toGrouping = shadowOf(home).peekNextStartedActivityForResult();
        final GroupingActivity grouping = next(home, GroupingActivity.class);
        grouping.findViewById(R.id.add_grouping).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty name is refused with a toast, and the same dialog is then filled in.
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("请输入分组名!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.bizhai_name)).setText("同学");
        dialog.findViewById(R.id.confirm).performClick();
        final RecyclerView sorted = list(grouping, R.id.recycler_view);
        // Three groups: the default one, the one added on the server and the one just added.
        waitUntil(() -> count(sorted) == 3);
        // Ten 20 ms moves lift the second row above the first.
        drag(sorted, 1, 0, 10);
        assertEquals("家人", text(row(sorted, 0), R.id.grouping_name));
        drag(sorted, 2, 0, 1); // a fast drag passes a row at once
        assertEquals("同学", text(row(sorted, 0), R.id.grouping_name));
        // push saves the order and finishes the editor, and the home then receives its result.
        grouping.findViewById(R.id.push).performClick();
        waitUntil(grouping::isFinishing);
        result(home, toGrouping, grouping);
        final RecyclerView groups = list(home, R.id.grouping_list);
        // Four rows: the request row plus the three groups in their new order. Position 3 must
        // also be laid out before rows are read.
        waitUntil(() -> count(groups) == 4 && groups.findViewHolderForAdapterPosition(3) != null
                && "同学".equals(text(row(groups, 1), R.id.grouping_name)));
        assertEquals("家人", text(row(groups, 2), R.id.grouping_name));
        assertEquals("我的好友", text(row(groups, 3), R.id.grouping_name));
    }

    @Test
    public void h6FriendRequestsAcceptAndDecline() throws Exception {
        final UserModle me = account("小黄"), a = account("甲"), b = account("乙");
        HomeActivity home = home(me);
        final RecyclerView groups = list(home, R.id.grouping_list);
        waitUntil(() -> count(groups) == 2);
        // Counts the friend requests the app has stored in Realm for this account.
        final Callable<Integer> stored = () -> UserMannger.getInstance().getRealm().where(AddMsgVoModel.class)
                .equalTo("thisId", Long.valueOf(me.getId())).findAll().size();
        // One at a time, so that no list reload is still on its way when a request is answered.
        request(a, me);
        // Each request is awaited in storage before the next is sent.
        waitUntil(() -> stored.call() == 1);
        request(b, me);
        // Both have arrived (and are stored) before the panel is first opened.
        waitUntil(() -> stored.call() == 2);
        home.findViewById(R.id.btn_biyou).performClick();
        View requests = row(groups, 0);
        // The request row shows its unread badge.
        assertEquals(View.VISIBLE, requests.findViewById(R.id.add_firend_number).getVisibility());
        requests.findViewById(R.id.celick_view).performClick();
        RecyclerView list = requests.findViewById(R.id.friend_list);
        assertEquals("甲", text(row(list, 0), R.id.user_name));
        assertEquals("乙", text(row(list, 1), R.id.user_name));
        // Accepts a's request, and the next line declines b's.
        row(list, 0).findViewById(R.id.add_friend_yes).performClick();
        row(list, 1).findViewById(R.id.add_friend_no).performClick();
        final RecyclerView friends = group(home, 1);
        // getAdapter() is checked first because count() needs an adapter.
        waitUntil(() -> friends.getAdapter() != null && count(friends) == 1);
        assertEquals("甲", text(row(friends, 0), R.id.friend_name));
        row(list, 0).findViewById(R.id.add_friend_yes).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // answered: a second tap does nothing
        // The server lists the later request first. Index 1 is a's, accepted (status 1), and index
        // 0 is b's, declined (status 2).
        waitUntil(() -> as(me, () -> api().getAddMsgList().blockingFirst()).getData().get(1).getStatus() == 1);
        assertEquals(2, (int) as(me, () -> api().getAddMsgList().blockingFirst()).getData().get(0).getStatus());
        // Signing a in delivers what the accept sent: the agree event and the greeting text.
        final List<Object> got = inbox(a);
        waitUntil(() -> got.size() == 2);
        assertTrue(got.contains(AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND));
        assertTrue(got.contains("我们已经是好友了,开始聊天吧！"));
    }

    @Test
    public void h6AcceptStandsWhenTheProfileFails() throws Exception {
        final UserModle me = account("小棕"), a = account("丙");
        HomeActivity home = home(me);
        final RecyclerView groups = list(home, R.id.grouping_list);
        waitUntil(() -> count(groups) == 2);
        request(a, me);
        waitUntil(() -> requests(me).size() == 1);
        home.findViewById(R.id.btn_biyou).performClick();
        View requests = row(groups, 0);
        requests.findViewById(R.id.celick_view).performClick();
        // Removing the profile route makes the lookup after the accept fail. The finally block
        // puts it back, since every test shares this server.
        Map<String, Object> routes = ReflectionHelpers.getField(server, "routes");
        Object profile = routes.remove("/friend/friendRelation/getFriendVoById");
        try {
            row(requests.findViewById(R.id.friend_list), 0).findViewById(R.id.add_friend_yes).performClick();
            waitUntil(() -> "好像出了点问题".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            routes.put("/friend/friendRelation/getFriendVoById", profile);
        }
        // The accept itself is still stored with status 1.
        assertEquals(1, (int) requests(me).get(0).getStatus());
        final List<Object> got = inbox(a);
        waitUntil(() -> got.size() == 2);
        assertTrue(got.contains(AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND));
    }

    @Test
    public void h7AcceptedRequestAddsTheFriend() throws Exception {
        final UserModle me = account("小白"), f = account("小黑");
        final HomeActivity home = home(me);
        waitUntil(() -> count(list(home, R.id.grouping_list)) == 2);
        // me asks f on the server and keeps the request id that the server returns.
        final long id = ((Number) as(me, () -> api().sendAddMsg("一起玩", f.getId(), null).blockingFirst()).getData().get("id")).longValue();
        as(f, () -> api().addFriendShip(Long.valueOf(me.getId()), 1, id, null, null).blockingFirst());
        // f acknowledges over IM, and me is then signed in again to receive the notice.
        im(f);
        NIMClient.getService(FriendService.class).ackAddFriendRequest(me.getId(), true);
        im(me);
        // Added while the panel is still closed.
        waitUntil(() -> home.friendVoListModelList.get(0).getFriends().size() == 1);
        row(group(home, 1), 0).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(CommunityHomeActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen gets the friend's id as a long extra; -1 would mean the extra is
        // absent.
        assertEquals(Long.parseLong(f.getId()), profile.getLongExtra("userId", -1));
    }

    @Test
    public void h8RecentChatsStrip() throws Exception {
        UserModle me = account("小青"), a = account("阿一"), b = account("阿二");
        befriend(me, a);
        befriend(me, b);
        final HomeActivity home = home(me);
        say(a, me, "在吗");
        // With no chat open, the first sender fills the chat header.
        waitUntil(() -> "阿一".equals(text(home, R.id.new_message_user_name)));
        say(b, me, "吃饭了吗");
        // The second sender goes to the recent strip with an unread dot.
        View strip = row(list(home, R.id.new_message_rl), 0);
        assertEquals("阿二", text(strip, R.id.user_name));
        assertEquals(View.VISIBLE, strip.findViewById(R.id.red_btn).getVisibility());
        // Opening b's chat swaps the two: b takes the header with its one message, and a moves to
        // strip row 0.
        strip.performClick();
        assertEquals("阿二", text(home, R.id.new_message_user_name));
        RecyclerView messages = list(home, R.id.message_rl);
        assertEquals(1, count(messages));
        assertEquals("吃饭了吗", text(row(messages, 0), R.id.you_message_text));
        assertEquals("阿一", text(row(list(home, R.id.new_message_rl), 0), R.id.user_name));
    }

    @Test
    public void h9TextAndStickers() throws Exception {
        UserModle me = account("小钱"), f = account("小孙");
        befriend(me, f);
        HomeActivity home = home(me);
        chatFromPanel(home, 0);
        EditText box = home.findViewById(R.id.send_message);
        box.setText("你好");
        // The keyboard's send action sends the typed text.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        final RecyclerView messages = list(home, R.id.message_rl);
        waitUntil(() -> count(messages) == 1);
        assertEquals("你好", text(row(messages, 0), R.id.my_message_text));
        home.findViewById(R.id.expression_img).performClick();
        // Lets the sticker panel finish opening before its grid is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The fourth sticker goes into the input box, and the send button sends it.
        row(list(home, R.id.recyclerView), 3).performClick();
        home.findViewById(R.id.message_send_img).performClick();
        waitUntil(() -> count(messages) == 2);
        CharSequence sticker = ((TextView) row(messages, 1).findViewById(R.id.my_message_text)).getText();
        assertEquals("face_img_4003_boss", sticker.toString());
        // The sticker text is drawn as a single image span.
        assertEquals(1, ((Spanned) sticker).getSpans(0, sticker.length(), ImageSpan.class).length);
        home.findViewById(R.id.new_message_one).performClick(); // history from Realm
        // Loading the history keeps two rows, so stored messages are not added twice.
        assertEquals(2, count(messages));
        // Signing f in makes the two sent messages reach f's observers. From here until say()
        // below, me is not the signed-in IM account.
        final List<Object> got = inbox(f);
        waitUntil(() -> got.size() == 2);
        assertEquals(Arrays.<Object>asList("你好", "face_img_4003_boss"), got);
        // A text that only starts like a sticker shows as it is.
        say(f, me, "face_img_是什么");
        waitUntil(() -> count(messages) == 3);
        assertEquals("face_img_是什么", text(row(messages, 2), R.id.you_message_text));
        // Sent while the IM is signed out: the user is told.
        NIMClient.reset();
        box.setText("在吗");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> "好像出了点问题".equals(ShadowToast.getTextOfLatestToast()));
        // The failed text is not added to the chat.
        assertEquals(3, count(messages));
    }

    @Test
    public void h10VoiceHoldToRecordThenPlay() throws Exception {
        UserModle me = account("小周"), f = account("小吴");
        befriend(me, f);
        HomeActivity home = home(me);
        chatFromPanel(home, 0);
        home.findViewById(R.id.voice_img).performClick();
        View hold = home.findViewById(R.id.send_voice);
        assertEquals(View.VISIBLE, hold.getVisibility());
        touch(hold, MotionEvent.ACTION_DOWN); // no permission yet: it is asked for, nothing records
        touch(hold, MotionEvent.ACTION_UP);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        touch(hold, MotionEvent.ACTION_DOWN);
        // Released at once, which is too short to send.
        touch(hold, MotionEvent.ACTION_UP);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        touch(hold, MotionEvent.ACTION_DOWN);
        // Held a little over one second, so the message is recorded and shown as 1s.
        Thread.sleep(1100);
        touch(hold, MotionEvent.ACTION_UP);
        final RecyclerView messages = list(home, R.id.message_rl);
        waitUntil(() -> count(messages) == 1);
        View voice = row(messages, 0);
        assertEquals(View.VISIBLE, voice.findViewById(R.id.my_yuyin).getVisibility());
        assertEquals("1s", text(voice, R.id.my_time));
        final MediaPlayer[] player = new MediaPlayer[1];
        // Every media source reports a length of 1000 ms and no preparation delay, so playback can
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Keeps the player the app creates, so its state can be checked.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        voice.findViewById(R.id.my_yuyin).performClick();
        waitUntil(() -> player[0] != null && player[0].isPlaying());
        // A second voice tapped while the first plays stops the first.
        touch(hold, MotionEvent.ACTION_DOWN);
        Thread.sleep(1100);
        touch(hold, MotionEvent.ACTION_UP);
        waitUntil(() -> count(messages) == 2);
        row(messages, 1).findViewById(R.id.my_yuyin).performClick();
        // END is the state a player reaches after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        final List<Object> got = inbox(f);
        waitUntil(() -> got.size() == 2);
        // f receives the first voice as an audio message.
        assertEquals(MsgTypeEnum.audio, got.get(0));
        // Recorded while the IM is signed out: the user is told.
        NIMClient.reset();
        touch(hold, MotionEvent.ACTION_DOWN);
        Thread.sleep(1100);
        touch(hold, MotionEvent.ACTION_UP);
        waitUntil(() -> "好像出了点问题".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void h10VoiceAsTheFirstMessageGoesToTheStrip() throws Exception {
        UserModle me = account("小蒋"), f = account("小沈");
        befriend(me, f);
        HomeActivity home = home(me);
        // An empty temporary file, sent from f as a 2000 ms audio message.
        File amr = File.createTempFile("voice", ".amr");
        im(f);
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createAudioMessage(me.getId(), SessionTypeEnum.P2P, amr, 2000), false);
        im(me);
        // A voice message that opens a conversation puts the sender in the chat header, as a text
        // does.
        waitUntil(() -> "小沈".equals(text(home, R.id.new_message_user_name)));
    }

    @Test
    public void h11ReceivingStoresShowsAndRings() throws Exception {
        UserModle me = account("小郑"), f = account("小王"), g = account("小冯");
        befriend(me, f);
        final HomeActivity home = home(me);
        chatFromPanel(home, 0);
        final RecyclerView messages = list(home, R.id.message_rl);
        SharedPreferences prefs = home.getSharedPreferences("ciyuanbi", 0);
        // A shengyin value of 0 turns the message sound off.
        prefs.edit().putInt("shengyin", 0).commit();
        // Playbacks so far, or 0 if the pool was never made.
        int rung = rings();
        say(f, me, "一", "二", "三"); // one batch
        waitUntil(() -> count(messages) >= 3);
        assertEquals("三", text(row(messages, 2), R.id.you_message_text));
        // With the sound off, no playback was added.
        assertEquals(rung, rings());
        home.findViewById(R.id.new_message_one).performClick(); // history from Realm
        assertEquals(3, count(messages));
        // From someone else: into the strip, not into this chat; the sound plays.
        prefs.edit().putInt("shengyin", 1).commit();
        say(g, me, "嗨");
        waitUntil(() -> count(list(home, R.id.new_message_rl)) == 1);
        assertEquals("小冯", text(row(list(home, R.id.new_message_rl), 0), R.id.user_name));
        assertEquals(3, count(messages));
        // The first playSound only starts loading. Marking the sample loaded runs the listener,
        // which plays it.
        shadowOf(sound()).notifyResourceLoaded(R.raw.new_message, true);
        assertTrue(rings() > rung);
        // In vibrate mode the phone vibrates only when zhendong is on.
        home.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // In vibrate ringer mode the phone is checked with zhendong at 0 and then at 1.
        Vibrator vibrator = home.getSystemService(Vibrator.class);
        prefs.edit().putInt("zhendong", 0).commit();
        say(f, me, "四");
        waitUntil(() -> count(messages) == 4);
        assertFalse(shadowOf(vibrator).isVibrating());
        prefs.edit().putInt("zhendong", 1).commit();
        say(f, me, "五");
        waitUntil(() -> count(messages) == 5);
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void h12BroadcastsFromOtherScreens() throws Exception {
        UserModle me = account("小陈"), a = account("阿甲"), b = account("阿乙");
        befriend(me, a);
        befriend(me, b);
        final HomeActivity home = home(me);
        say(a, me, "早");
        waitUntil(() -> "阿甲".equals(text(home, R.id.new_message_user_name)));
        say(b, me, "晚");
        // Waits until b's message reaches the strip.
        row(list(home, R.id.new_message_rl), 0);
        // Loads the header chat's history, so row 0 holds a's message.
        home.findViewById(R.id.new_message_one).performClick();
        final TextView said = row(list(home, R.id.message_rl), 0).findViewById(R.id.you_message_text);
        // text size (settings)
        broadcast(home, new Intent().putExtra("biyouTextSize", 20));
        // On xxhdpi with the default font scale, 20 sp is 60 px.
        final float px = 20 * home.getResources().getDisplayMetrics().scaledDensity;
        waitUntil(() -> said.getTextSize() == px);
        EditText box = home.findViewById(R.id.send_message);
        box.setText("好");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> count(list(home, R.id.message_rl)) == 2);
        // A message sent after the broadcast gets the new size as well.
        assertEquals(px, ((TextView) row(list(home, R.id.message_rl), 1).findViewById(R.id.my_message_text)).getTextSize(), 0.01);
        // own avatar (profile)
        File png = new File(home.getCacheDir(), "head.png");
        // A 4×4 PNG written to the cache serves as the new avatar.
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView head = home.findViewById(R.id.img_head);
        Drawable before = head.getDrawable();
        broadcast(home, new Intent().putExtra("head_img", png.getPath()));
        // The header image is replaced with a new drawable.
        assertNotSame(before, head.getDrawable());
        // a partner's avatar (their profile)
        String url = "http://127.0.0.1:8686/files/b.png";
        // setImage "1" marks a change to a partner's avatar, which is stored on the recent-chat
        // record of me with b.
        broadcast(home, new Intent().putExtra("setImage", "1").putExtra("headImg", url)
                .putExtra("userId", b.getId()).putExtra("userName", "阿乙"));
        assertEquals(url, UserMannger.getInstance().getRealm().where(UserNewMessageModel.class).equalTo("userId",
                Long.valueOf(me.getId())).equalTo("friendId", Long.valueOf(b.getId())).findAll().get(0).getAvatar());
        // skin
        broadcast(home, new Intent().putExtra("selectPufu", 2));
        // selectPufu 2 switches the friends button to the biyou_fen drawable.
        assertEquals(R.drawable.biyou_fen, shadowOf(((ImageView) home.findViewById(R.id.btn_biyou)).getDrawable()).getCreatedFromResId());
        // remark, then a deleted friend (friend settings)
        broadcast(home, new Intent().putExtra("homePosition", 0).putExtra("position", 0).putExtra("remark", "老大"));
        final RecyclerView friends = group(home, 1);
        assertEquals("老大", text(row(friends, 0), R.id.friend_name));
        // A broadcast holding only a long userId extra removes that friend.
        broadcast(home, new Intent().putExtra("userId", Long.parseLong(a.getId())));
        waitUntil(() -> count(friends) == 1);
        assertEquals("阿乙", text(row(friends, 0), R.id.friend_name));
    }

    @Test
    public void i1TabIndicatorStaysUnderTheSelectedTab() throws Exception {
        HomeActivity home = home(account("小褐"));
        home.findViewById(R.id.my_friend).performClick();
        MyFriendActivity friends = next(home, MyFriendActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The tab screen gains focus first; then tab 1 is selected and its indicator position
        // recorded.
        friends.onWindowFocusChanged(true);
        ((TabLayout) friends.findViewById(R.id.tab)).getTabAt(1).select();
        View indicator = friends.findViewById(R.id.indicator);
        float under = endX(indicator);
        friends.onWindowFocusChanged(false); // e.g. the loading dialog shows
        // Losing focus must leave the indicator where it was, within half a pixel.
        assertEquals(under, endX(indicator), 0.5f);
    }

    // ---- helpers of this class ----

    /** Where the view's last slide ends, as an x offset. */
    private static float endX(View v) {
        // Replays the last animation set on the view from start time 0 to 10000 ms, past the end
        // of any shorter slide, so the matrix holds the final translation.
        Animation slide = v.getAnimation();
        Transformation t = new Transformation();
        slide.initialize(0, 0, 0, 0);
        slide.setStartTime(0);
        slide.getTransformation(10000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        return m[Matrix.MTRANS_X];
    }

    private static UserModle account(String name) {
        // The mobile number is 1378 followed by seven zero-padded digits, so seq 1 gives
        // 13780000001.
        return register(String.format("1378%07d", ++seq), name, PASS);
    }

    /** Signs u in; the home window then gets the focus, as on a device. */
    private static HomeActivity home(UserModle u) throws Exception {
        HomeActivity home = signIn(u.getMobile(), PASS);
        home.onWindowFocusChanged(true);
        return home;
    }

    /** b asks a on the server and a accepts. */
    private static void befriend(final UserModle a, final UserModle b) throws Exception {
        // The server returns the new request's id, which the accept must refer to.
        Map<String, Object> sent = as(b, () -> api().sendAddMsg("你好", a.getId(), null).blockingFirst().getData());
        final long id = ((Number) sent.get("id")).longValue();
        as(a, () -> api().addFriendShip(Long.valueOf(b.getId()), 1, id, null, null).blockingFirst());
    }

    /** from asks "to" on the server and through IM, as memu/seek does. */
    private static void request(final UserModle from, final UserModle to) throws Exception {
        as(from, () -> api().sendAddMsg("加个好友", to.getId(), null).blockingFirst());
        im(from);
        // The IM request goes out while from is signed in, and then to is signed in to receive it.
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(to.getId(), VerifyType.VERIFY_REQUEST, "加个好友"));
        im(to);
    }

    /** Signs u in to the IM stand-in (only one account is signed in at a time). */
    private static void im(UserModle u) {
        // The IM password is the third dot-separated part of the account token; a token with fewer
        // parts throws here.
        NIMClient.getService(AuthService.class).login(new LoginInfo(u.getId(), u.getToken().split("\\.")[2]));
    }

    /** from sends texts to "to" through IM; "to" is signed in again afterwards. */
    private static void say(UserModle from, UserModle to, String... texts) {
        im(from);
        // All texts go out during one sign-in, so they can arrive as one batch.
        for (String t : texts) {
            NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(to.getId(), SessionTypeEnum.P2P, t), false);
        }
        im(to);
    }

    /** Signs u in to IM and collects what reaches u: texts, other message types, friend events. */
    private static List<Object> inbox(UserModle u) {
        final List<Object> got = new ArrayList<>();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(list -> {
            for (IMMessage m : list) {
                // Texts are kept as their content and other messages as their type.
                got.add(m.getMsgType() == MsgTypeEnum.text ? m.getContent() : m.getMsgType());
            }
        }, true);
        // Every system message is taken to be a friend notice, and its event is kept.
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(
                m -> got.add(((AddFriendNotify) m.getAttachObject()).getEvent()), true);
        // Leaves u as the signed-in account, so any other account must sign in again before it
        // receives.
        im(u);
        return got;
    }

    /** Makes u a VIP on the stub server (no payment reaches it here). */
    private static void vip(UserModle u) throws Exception {
        // Reads the in-process server's private users map, keyed by Long id. With an outside
        // server there is none, and this call fails.
        Field users = server.getClass().getDeclaredField("users");
        users.setAccessible(true);
        Object user = ((Map<?, ?>) users.get(server)).get(Long.valueOf(u.getId()));
        Field until = user.getClass().getDeclaredField("vipUntil");
        until.setAccessible(true);
        // Long.MAX_VALUE as the end time keeps the VIP status from expiring.
        until.setLong(user, Long.MAX_VALUE);
    }

    /** H3's path: friend row → profile → send_message. */
    private static void chatFromPanel(HomeActivity home, int friendRow) throws Exception {
        row(group(home, 1), friendRow).performClick();
        sendMessageOnProfile(home);
    }

    /** send_message on the profile "from" opened; the result goes back to "from". */
    private static void sendMessageOnProfile(Activity from) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(from).peekNextStartedActivityForResult();
        CommunityHomeActivity profile = next(from, CommunityHomeActivity.class);
        // The send_message button sits on row 0 of the profile's list.
        row(list(profile, R.id.recyclerView), 0).findViewById(R.id.send_message).performClick();
        result(from, request, profile);
    }

    /** Hands the result of the finished "from" to "to", as Android does. */
    private static void result(Activity to, ShadowActivity.IntentForResult request, Activity from) {
        // The screen must already be finishing, as it is once it has set a result and closed.
        assertTrue(from.isFinishing());
        // Delivers the recorded result code and intent to the starter's onActivityResult for the
        // original request.
        shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Opens the friends panel and expands row g (1 = first group); returns its friend list. */
    private static RecyclerView group(HomeActivity home, int g) throws Exception {
        if (home.findViewById(R.id.friend_list_layout).getVisibility() != View.VISIBLE) {
            // Opens the friend panel only when it is closed, so repeated calls do not toggle it.
            home.findViewById(R.id.btn_biyou).performClick();
        }
        View row = row(list(home, R.id.grouping_list), g);
        // Expands the group row, whose friend list is nested in the row.
        row.findViewById(R.id.celick_view).performClick();
        return row.findViewById(R.id.friend_list);
    }

    /** The friend requests stored for u. */
    private static List<AddMsgVoModel> requests(UserModle u) {
        return UserMannger.getInstance().getRealm().where(AddMsgVoModel.class).equalTo("thisId", Long.valueOf(u.getId())).findAll();
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static int count(RecyclerView list) {
        // Needs an adapter, and counts its items rather than the rows laid out.
        return list.getAdapter().getItemCount();
    }

    /** Row i of a list, once laid out. */
    private static View row(final RecyclerView list, final int i) throws Exception {
        // Waits, within waitUntil's 20 s, for the position to be bound.
        waitUntil(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static int color(Activity a, int id) {
        return ContextCompat.getColor(a, id);
    }

    private static void broadcast(Activity from, Intent intent) {
        // Sends with the app's receiver action, limited to this package; idling then runs the
        // receiver before this returns.
        from.sendBroadcast(intent.setAction("com.nangch.broadcasereceiver.MYRECEIVER").setPackage(from.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // A zero-length event at (1, 1) inside the view; idling runs whatever it posts.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags row "from" of a sorted list by its handle onto row "to", in that many moves. */
    private static void drag(RecyclerView list, int from, int to, int steps) throws Exception {
        View item = row(list, from), handle = item.findViewById(R.id.drag_img);
        float x = handle.getLeft() + handle.getWidth() / 2f, y = item.getTop() + handle.getTop() + handle.getHeight() / 2f;
        // One and a half times the distance between the rows, so the dragged row passes the
        // target.
        float dy = (row(list, to).getTop() - item.getTop()) * 1.5f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0)); // the list takes the drag over
        for (int i = 1; i <= steps; i++) {
            // Each move advances 20 ms of event time and idles 20 ms of looper time, which lets
            // the drag helper act.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / steps, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Lets the drop settle before any row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The app's message sound pool, once made. */
    private static SoundPool sound() throws Exception {
        // SoundPoolUtil's private static field, null until the first playSound.
        Field pool = SoundPoolUtil.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return (SoundPool) pool.get(null);
    }

    /** How often the message sound has played. */
    private static int rings() throws Exception {
        // Counts plays of the message sound recorded by the pool's shadow, and returns 0 before
        // the pool exists.
        return sound() == null ? 0 : shadowOf(sound()).getResourcePlaybacks(R.raw.new_message).size();
    }
}
