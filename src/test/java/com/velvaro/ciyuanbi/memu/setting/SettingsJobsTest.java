/*
 * Robolectric tests that drive the settings screens by clicking views and reading toasts,
 * switches, preferences and live server state, one test per settings job. Most tests register
 * fresh accounts through the inherited register helper and sign in to reach Home. They then walk
 * Home, the menu and settings using open, which clicks a view and takes the next started activity.
 * The static seq counter keeps each generated mobile distinct across tests, and the prefs helper
 * reads the same preferences file the app writes. Waits go through waitUntil, toast and idle so
 * that posted main-looper work has run before any assertion.
 */
package com.velvaro.ciyuanbi.memu.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.velvaro.ciyuanbi.AppTestCase;
import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.home.HomeActivity;
import com.velvaro.ciyuanbi.login.passwordlogin.PassWordLoginAcitivity;
import com.velvaro.ciyuanbi.mannger.HttpMannger;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.memu.MemuActivity;
import com.velvaro.ciyuanbi.memu.community.communityhome.CommunityHomeActivity;
import com.velvaro.ciyuanbi.memu.seek.SeekFriendAcitivity;
import com.velvaro.ciyuanbi.memu.setting.settingaboutus.SettingAboutusAcitivity;
import com.velvaro.ciyuanbi.memu.setting.settingaccount.SettingAccountActivity;
import com.velvaro.ciyuanbi.memu.setting.settingaccount.settingnewaccountpass.SettingNewAccountPassActivity;
import com.velvaro.ciyuanbi.memu.setting.settingaccount.setttingnewaccount.SettingNewAccountAcitivty;
import com.velvaro.ciyuanbi.memu.setting.settingfriend.SettingFriendAcitivity;
import com.velvaro.ciyuanbi.memu.setting.settingnewmessage.SettingNewMessageActivity;
import com.velvaro.ciyuanbi.memu.setting.settingprivaite.SettingPrivaiteActivity;
import com.velvaro.ciyuanbi.memu.setting.settingresetpassowrd.SettingResetPasswordActivity;
import com.velvaro.ciyuanbi.memu.setting.settingsuggest.SettingSuggestActivity;
import com.velvaro.ciyuanbi.memu.setting.settingsynthesize.SettingSynthesizeAcitivity;
import com.velvaro.ciyuanbi.memu.setting.settingsynthesize.settingsettextsize.SettingSetTextSizeActivity;
import com.velvaro.ciyuanbi.modle.FriendVoListModel;
import com.velvaro.ciyuanbi.modle.UserModle;
import com.velvaro.ciyuanbi.util.SoundPoolUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsJobsTest extends AppTestCase {
    /**
     * Every account made by register() uses this password, so signIn calls can reuse it.
     */
    private static final String PASS = "secret1";
    /**
     * Seeds the mobile counter from the clock, so runs against a server that keeps data are
     * unlikely to repeat numbers; the modulo keeps it below seven digits for the format in
     * mobile().
     */
    private static long seq = System.currentTimeMillis() % 1000000L;

    // ---- S1, S8 ----

    @Test
    public void everySettingsRowOpensItsScreen() throws Exception {
        SettingActivity settings = settings(signIn(register(), PASS));
        // Each row pairs a clickable view id on the settings screen with the activity class that
        // clicking it must start.
        Object[][] rows = {{R.id.setting_new_message, SettingNewMessageActivity.class},
                {R.id.setting_account, SettingAccountActivity.class}, {R.id.setting_private, SettingPrivaiteActivity.class},
                {R.id.setting_synthesize, SettingSynthesizeAcitivity.class}, {R.id.setting_suggest, SettingSuggestActivity.class},
                {R.id.setting_abouttus, SettingAboutusAcitivity.class}};
        // open clicks the row and returns the next started activity of the given type, so a null
        // means the row launched nothing or something else.
        for (Object[] row : rows) {
            assertNotNull(open(settings, (Integer) row[0], (Class<? extends Activity>) row[1]));
        }
        // The back view must finish the settings activity itself, not just start another screen.
        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());
    }

    // ---- S2 ----

    @Test
    public void newMessageSoundAndVibrationFollowTheSwitches() throws Exception {
        // The sender is registered first with a fixed display name, because receive waits until
        // Home shows that name.
        UserModle friend = register(mobile(), "小明", PASS);
        String me = register();
        HomeActivity home = signIn(me, PASS);
        UserModle mine = UserMannger.getUserModle();
        receive(home, friend, mine, "在吗");
        // Reads the static soundPool field of SoundPoolUtil and wraps it in its shadow, so plays
        // can be checked; the sound is reported as loaded before asking whether it played.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundPoolUtil.class, "soundPool"));
        pool.notifyResourceLoaded(R.raw.new_message, true);
        assertTrue(pool.wasResourcePlayed(R.raw.new_message));
        // Clears the play record so the next check only sees plays after the sound switch is
        // turned off.
        pool.clearPlayed();

        SettingNewMessageActivity screen = open(settings(home), R.id.setting_new_message, SettingNewMessageActivity.class);
        screen.findViewById(R.id.shengyin).performClick();
        // Clicking the sound view stores 0 under shengyin; the default of 1 makes the assertion
        // fail if nothing was written.
        assertEquals(0, prefs().getInt("shengyin", 1));
        // The text differs from the first message only by punctuation; after the switch is off, no
        // new play of the sound may be recorded.
        receive(home, friend, mine, "在吗？");
        assertFalse(pool.wasResourcePlayed(R.raw.new_message));

        ((AudioManager) home.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // With the ringer set to vibrate, a new message must make the vibrator run for the 500 ms
        // checked below.
        receive(home, friend, mine, "回个话");
        Vibrator vibrator = (Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    // ---- S3 ----

    @Test
    public void changingTheBoundPhoneChecksThePasswordThenTheCode() throws Exception {
        String newMobile = mobile();
        // The new mobile is generated but not registered, so it is free to bind.
        SettingAccountActivity account = open(settings(signIn(register(), PASS)), R.id.setting_account, SettingAccountActivity.class);
        SettingNewAccountPassActivity check = open(account, R.id.new_account, SettingNewAccountPassActivity.class);
        type(check, R.id.account, newMobile);
        // A wrong password must be refused with a toast before any confirmation dialog appears.
        type(check, R.id.password, "wrong99");
        check.findViewById(R.id.send).performClick();
        toast("密码错误");
        type(check, R.id.password, PASS);
        check.findViewById(R.id.send).performClick();
        // The dialog is built asynchronously after the password check, so the wait needs both a
        // dialog and its confirm view before clicking.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.update_push) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_push).performClick();

        // Confirming the dialog must start the screen that binds the new number.
        SettingNewAccountAcitivty bind = next(check, SettingNewAccountAcitivty.class);
        type(bind, R.id.account, newMobile);
        bind.findViewById(R.id.get_code).performClick();
        waitUntil(() -> bind.findViewById(R.id.code).getVisibility() == View.VISIBLE);
        // The verification field only becomes visible after the code request, and the code is read
        // from the test server for that mobile.
        type(bind, R.id.code, server.lastCode(newMobile));
        bind.findViewById(R.id.send).performClick();
        toast("绑定成功");
        // Signing in with the new mobile and the old password proves the server moved the account
        // to that number.
        assertNotNull(signIn(newMobile, PASS));
    }

    // ---- S4 ----

    @Test
    public void changedPasswordSignsIn() throws Exception {
        String mobile = register();
        // passwordScreen signs in first, so the old password is PASS.
        SettingResetPasswordActivity reset = passwordScreen(mobile);
        type(reset, R.id.pass_word, PASS);
        type(reset, R.id.new_password, "another2");
        reset.findViewById(R.id.send).performClick();
        toast("修改成功");
        // The new password must work for a fresh sign-in after the change.
        assertNotNull(signIn(mobile, "another2"));
    }

    @Test
    public void passwordChangeRefusesAShortNewOneAndAWrongOldOne() throws Exception {
        SettingResetPasswordActivity reset = passwordScreen(register());
        type(reset, R.id.pass_word, PASS);
        // A five-character new password is refused on the client, so the exact toast text is
        // compared at once rather than awaited.
        type(reset, R.id.new_password, "abc12");
        reset.findViewById(R.id.send).performClick();
        assertEquals("最少输入六位字符!", ShadowToast.getTextOfLatestToast());
        // With a valid new password but a wrong old one, the refusal has to come from the server
        // response.
        type(reset, R.id.pass_word, "notmine1");
        type(reset, R.id.new_password, "another2");
        reset.findViewById(R.id.send).performClick();
        toast("原密码错误");
    }

    // ---- S5 ----

    @Test
    public void hiddenMobileIsNoLongerFound() throws Exception {
        String hidden = mobile();
        // The hidden account gets a fixed name, so it can later be found by name but not by
        // number.
        register(hidden, "阿狸", PASS);
        String seeker = register();
        SettingPrivaiteActivity privacy = open(settings(signIn(hidden, PASS)), R.id.setting_private, SettingPrivaiteActivity.class);
        privacy.findViewById(R.id.add_mobile).performClick();
        toast("设置成功");

        HomeActivity home = signIn(seeker, PASS);
        // A different account sees the switch checked; the test only asserts this state, while the
        // search below checks the effect of the hidden account's setting.
        assertTrue(((Switch) open(settings(home), R.id.setting_private, SettingPrivaiteActivity.class).findViewById(R.id.add_mobile)).isChecked());
        // Home's menu button leads to the menu, which holds the friend search entry.
        home.findViewById(R.id.memu_btn).performClick();
        SeekFriendAcitivity seek = open(next(home, MemuActivity.class), R.id.memu_seekfriend, SeekFriendAcitivity.class);
        EditText search = seek.findViewById(R.id.edittext);
        search.setText(hidden);
        // Search is triggered by the send editor action, as the keyboard would do, not by a
        // button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        toast("未找到该用户");
        // A name search must still find the user, so hiding the mobile does not hide the account.
        search.setText("阿狸");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> "阿狸".equals(text(seek, R.id.username)));
    }

    // ---- S6 ----

    @Test
    public void chatTextSizeIsSavedAndFollowedByHome() throws Exception {
        UserModle friend = register(mobile(), "小红", PASS);
        HomeActivity home = signIn(register(), PASS);
        UserModle mine = UserMannger.getUserModle();
        // Two messages are received so the last row in Home's list can be told apart from the
        // first.
        receive(home, friend, mine, "第一条");
        receive(home, friend, mine, "第二条");

        SettingSynthesizeAcitivity general = open(settings(home), R.id.setting_synthesize, SettingSynthesizeAcitivity.class);
        SettingSetTextSizeActivity size = open(general, R.id.setting_gosettext, SettingSetTextSizeActivity.class);
        ((SeekBar) size.findViewById(R.id.text_size_seekbar)).setProgress(4);
        // Moving the seek bar must resize the preview at once; the pixel size divided by
        // scaledDensity gives sp, so progress 4 must give 15 sp (for example 30 px at density 2).
        assertEquals(15f, ((TextView) size.findViewById(R.id.you_message_text)).getTextSize() / density(size), 0.01);
        size.findViewById(R.id.push).performClick();
        // The push view both saves and closes the screen.
        assertTrue(size.isFinishing());
        // The saved value is the sp size, 15, not the seek bar position 4; the default of -1 shows
        // a missing write.
        assertEquals(15, prefs().getInt("biyouTextSize", -1));
        // Home applies the new size on posted work, so the looper runs before its last message row
        // is read.
        idle();
        TextView message = lastMessage(home);
        assertEquals("第二条", message.getText().toString());
        assertEquals(15f, message.getTextSize() / density(home), 0.01);

        // Opening the screen again must restore position 4 from the saved size, and saving
        // unchanged keeps 15.
        SettingSetTextSizeActivity again = open(general, R.id.setting_gosettext, SettingSetTextSizeActivity.class);
        assertEquals(4, ((SeekBar) again.findViewById(R.id.text_size_seekbar)).getProgress());
        again.findViewById(R.id.push).performClick();
        assertEquals(15, prefs().getInt("biyouTextSize", -1));
    }

    // ---- S7 ----

    @Test
    public void suggestionReachesTheServer() throws Exception {
        SettingSuggestActivity suggest = open(settings(signIn(register(), PASS)), R.id.setting_suggest, SettingSuggestActivity.class);
        // An empty suggestion is refused on the client, so the toast is checked at once.
        suggest.findViewById(R.id.send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // The seq suffix makes the text unique, so a match in the server list can only come from
        // this test.
        String text = "希望能加夜间模式" + seq;
        type(suggest, R.id.content, text);
        suggest.findViewById(R.id.send).performClick();
        toast("反馈成功");
        boolean stored = false;
        // Reads the test server's private advices list by reflection and accepts any entry whose
        // content equals the sent text.
        for (Map<String, Object> a : ReflectionHelpers.<List<Map<String, Object>>>getField(server, "advices")) {
            stored |= text.equals(a.get("content"));
        }
        assertTrue(stored);
    }

    // ---- S9, S10 ----

    @Test
    public void logOutClearsTheTokenAndANewStartShowsTheForm() throws Exception {
        HomeActivity home = signIn(register(), PASS);
        SettingActivity settings = settings(home);
        settings.findViewById(R.id.out_login).performClick();
        // Logging out overwrites the token with an empty string rather than removing it, so the
        // null default would make this fail.
        assertEquals("", prefs().getString("token", null));
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());

        // Clears the static token and star state left by the signed-in session before a fresh
        // launch of the login screen.
        RetrofitApi.setToken(null);
        UserMannger.getInstance().setStar(0);
        PassWordLoginAcitivity start = Robolectric.setupActivity(PassWordLoginAcitivity.class);
        // Runs three seconds of main-looper time so any delayed start from the login screen would
        // happen before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, start.findViewById(R.id.password_login_view).getVisibility());
        // With the token gone the login screen must show its form and start nothing, such as Home.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void switchAccountOpensTheFormForAnotherAccount() throws Exception {
        String other = mobile();
        register(other, "另一个我", PASS);
        SettingActivity settings = settings(signIn(register(), PASS));
        // Switching account clears the token like log out but also opens the login screen.
        settings.findViewById(R.id.switch_account).performClick();
        assertEquals("", prefs().getString("token", null));
        final PassWordLoginAcitivity login = next(settings, PassWordLoginAcitivity.class);
        type(login, R.id.account, other);
        type(login, R.id.password, PASS);
        login.findViewById(R.id.login).performClick();
        // Login finishes asynchronously; the wait ends once the login activity has started its
        // next activity.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = next(login, HomeActivity.class);
        // Home's user name label must show the other account's name with its prefix, proving the
        // new session is used.
        assertEquals("吾名：另一个我", text(home, R.id.main_user_name));
    }

    // ---- S11 ----

    @Test
    public void friendRemarkReachesTheServerAndHomesList() throws Exception {
        HomeActivity home = friendsHome();
        SettingFriendAcitivity friend = friendSettings(home);
        type(friend, R.id.remark, "老同学");
        friend.findViewById(R.id.save_remark).performClick();
        toast("修改成功");
        // The server's first group must now hold the friend with the new remark.
        assertEquals("老同学", friendsOnServer().get(0).getFriends().get(0).getRemark());
        // Home refreshes its list on posted work, so the looper runs before the row is read.
        idle();
        assertEquals("老同学", text(friendRow(home), R.id.friend_name));
    }

    @Test
    public void deletedFriendLeavesHomesListAndTheServer() throws Exception {
        HomeActivity home = friendsHome();
        SettingFriendAcitivity friend = friendSettings(home);
        // Deleting asks for confirmation in an AlertDialog; its positive button performs the
        // removal.
        friend.findViewById(R.id.delete_friend).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("删除成功");
        // After deletion the server's first group must have no friends left.
        assertTrue(friendsOnServer().get(0).getFriends().isEmpty());
        idle();
        // Home's first group adapter must also be empty after its refresh.
        assertEquals(0, friendList(home).getAdapter().getItemCount());
    }

    // ---- helpers ----

    private static String mobile() {
        // Builds an 11-digit number from a fixed four-digit prefix and the next seq, zero-padded
        // to seven digits; seq 123456 becomes 13710123457.
        return String.format("1371%07d", ++seq);
    }

    /** A new account with PASS; returns its mobile. */
    private static String register() {
        // The name reuses seq after mobile() has advanced it, so name and number share the same
        // suffix.
        String mobile = mobile();
        register(mobile, "用户" + seq, PASS);
        return mobile;
    }

    /**
     * Both hops are clicks, so the returned settings screen is the one a user would reach from
     * this Home.
     */
    private static SettingActivity settings(HomeActivity home) {
        home.findViewById(R.id.memu_btn).performClick();
        return open(next(home, MemuActivity.class), R.id.memu_shezhi, SettingActivity.class);
    }

    private static SettingResetPasswordActivity passwordScreen(String mobile) throws Exception {
        SettingAccountActivity account = open(settings(signIn(mobile, PASS)), R.id.setting_account, SettingAccountActivity.class);
        return open(account, R.id.settinging_passsowrd, SettingResetPasswordActivity.class);
    }

    /**
     * Works for any activity because it only clicks the view and asks next for the activity of the
     * requested type.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        return next(from, type);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Waits for an asynchronous toast with exactly this text; the latest toast only counts once it
     * matches.
     */
    private static void toast(final String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static SharedPreferences prefs() {
        // Reads the app's shared preferences file by name in private mode, the same store the
        // settings screens write.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ciyuanbi", 0);
    }

    private static float density(Activity a) {
        // scaledDensity is used because text sizes are in sp, which follow the font scale as well
        // as density.
        return a.getResources().getDisplayMetrics().scaledDensity;
    }

    /** Lets posted work and a layout pass run. */
    private static void idle() {
        // One hundred milliseconds of looper time, so delayed posts of longer than that still have
        // not run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The friend's account signs in to IM, sends text to me, and I sign in again: Home receives it. */
    private static void receive(final HomeActivity home, final UserModle from, UserModle to, String text) throws Exception {
        AuthService auth = NIMClient.getService(AuthService.class);
        // The third dot-separated part of the sender's token is used as the IM password for this
        // login.
        auth.login(new LoginInfo(from.getId(), from.getToken().split("\\.")[2]));
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage(to.getId(), SessionTypeEnum.P2P, text), false);
        // Signing back in as the receiver lets the IM client deliver the message to Home, which is
        // still the open screen.
        auth.login(new LoginInfo(to.getId(), to.getToken().split("\\.")[2]));
        // Home shows the sender's name in its new-message view once the message arrives, which
        // ends the wait.
        waitUntil(() -> from.getUserName().equals(text(home, R.id.new_message_user_name)));
        idle();
    }

    private static List<FriendVoListModel> friendsOnServer() {
        // Blocks on the first emission of the API call, so it returns the groups as the server
        // holds them now.
        return RetrofitApi.getRequestInterface().getGroupAndFriendList().blockingFirst().getData();
    }

    /** Makes a new account my friend (request + accept through the endpoints) and signs me in. */
    private static HomeActivity friendsHome() throws Exception {
        String me = register();
        UserModle friend = register(mobile(), "好友" + seq, PASS);
        HttpMannger api = RetrofitApi.getRequestInterface();
        // Keeps the current token so it can be restored after sending the request as one account
        // and accepting it as the other.
        String token = RetrofitApi.getToken();
        // The request has to come from my account, so it signs me in through the API and uses that
        // token.
        RetrofitApi.setToken(api.loginByPass(me, PASS).blockingFirst().getData().getToken());
        // The request id comes from the response map; it is cast to Number later because the
        // parsed numeric type is not fixed.
        Object id = api.sendAddMsg("加个好友吧!", friend.getId(), null).blockingFirst().getData().get("id");
        RetrofitApi.setToken(friend.getToken());
        // Accepting must be done with the friend's token, passing 1 and the request id.
        api.addFriendShip(null, 1, ((Number) id).longValue(), null, null).blockingFirst();
        // Restores the saved token so later API calls run as before this helper.
        RetrofitApi.setToken(token);
        HomeActivity home = signIn(me, PASS);
        // Home loads its friend groups asynchronously; the list field stays null until then.
        waitUntil(() -> home.friendVoListModelList != null);
        return home;
    }

    /** Opens Home's friend list and the first group, as a user would. */
    private static RecyclerView friendList(HomeActivity home) {
        // Only clicks the tab when the friend list is hidden, because a second click could toggle
        // it away.
        if (home.findViewById(R.id.friend_list_layout).getVisibility() != View.VISIBLE) {
            home.findViewById(R.id.btn_biyou).performClick();
            idle();
        }
        RecyclerView groups = home.findViewById(R.id.grouping_list);
        // Takes the group holder at adapter position 1, which fails with a null holder if that row
        // is not laid out.
        View group = groups.findViewHolderForAdapterPosition(1).itemView;
        // Expands the group only when it is collapsed, for the same toggle reason as the tab.
        if (group.findViewById(R.id.friend_list).getVisibility() != View.VISIBLE) {
            group.findViewById(R.id.celick_view).performClick();
        }
        idle();
        return group.findViewById(R.id.friend_list);
    }

    private static View friendRow(HomeActivity home) {
        // The friend row at position 0 is the single friend added by friendsHome.
        return friendList(home).findViewHolderForAdapterPosition(0).itemView;
    }

    /** From Home's friend list to the friend's profile, then its setting. */
    private static SettingFriendAcitivity friendSettings(HomeActivity home) {
        friendRow(home).performClick();
        // A click on the friend row must start the profile, whose setting view leads on to the
        // friend settings.
        CommunityHomeActivity profile = next(home, CommunityHomeActivity.class);
        return open(profile, R.id.setting, SettingFriendAcitivity.class);
    }

    private static TextView lastMessage(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.message_rl);
        // The last index is the count minus one, so with two received messages it is row 1, the
        // second one.
        int last = list.getAdapter().getItemCount() - 1;
        return list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.you_message_text);
    }
}
