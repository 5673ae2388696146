/*
 * Drives the menu screens end to end under Robolectric against the stub server. Each test first
 * creates fresh accounts and seeds moments, friendships, recharges or comments through API calls
 * wrapped in as(...). It then signs in, clicks through from Home's menu button and checks list
 * contents, toasts, dialogs and the server's stored state. The helpers keep no instance state; a
 * system property carries the next phone-number suffix so accounts never collide between tests.
 * Results arrive asynchronously, so tests poll with waitUntil or waitCount and advance the main
 * looper with idle before reading rows. The wallet tests read and change the server's private
 * fields by reflection.
 */
package com.velvaro.ciyuanbi.memu;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.velvaro.ciyuanbi.AppTestCase;
import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.home.HomeActivity;
import com.velvaro.ciyuanbi.home.information.biyuan.BiyuanActivity;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.memu.biquan.BiquanActivity;
import com.velvaro.ciyuanbi.memu.biquan.newmessage.NewMessageActivity;
import com.velvaro.ciyuanbi.memu.ciyuanbi.CiyuanbiActivity;
import com.velvaro.ciyuanbi.memu.community.CommunityActivity;
import com.velvaro.ciyuanbi.memu.community.updatepost.UpdatePostActivity;
import com.velvaro.ciyuanbi.memu.individuation.IndividuationActivity;
import com.velvaro.ciyuanbi.memu.seek.SeekFriendAcitivity;
import com.velvaro.ciyuanbi.memu.setting.SettingActivity;
import com.velvaro.ciyuanbi.modle.AddMsgVoModel;
import com.velvaro.ciyuanbi.modle.NewMessageXiangqingModel;
import com.velvaro.ciyuanbi.modle.UserModle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs M1-M10: the menu, moments, wallet, people and personalisation, against the stub server. */
public class MenuJobsTest extends AppTestCase {
    /**
     * One password for every account, so each signIn matches what register stored.
     */
    private static final String PASS = "abc123";

    // ---- helpers ----

    /** A new account; the count is kept JVM-wide, as a sandbox of its own has its own statics. */
    private static UserModle user(String name) {
        // The default 3000000 applies only on the first call. String.format with %07d pads to
        // seven digits, so "1390" plus the count makes an 11-digit mobile: 3000000 gives
        // 13903000000 and the next call gives 13903000001.
        int n = Integer.getInteger("menuJobs.seq", 3000000);
        // The counter is bumped before registering, so a failed registration still never hands its
        // number out again.
        System.setProperty("menuJobs.seq", String.valueOf(n + 1));
        return register(String.format("1390%07d", n), name, PASS);
    }

    private static long moment(UserModle u, final String content, final List<String> urls) throws Exception {
        // The new moment's id is read from the "id" key of the response map; the (long) cast on an
        // Object unboxes only a Long, so any other number type there throws ClassCastException.
        // The 0 is passed through as it stands.
        return as(u, () -> (long) api().addMoments(content, 0, urls).blockingFirst().getData().get("id"));
    }

    /** a asks b to be friends and b agrees, through the endpoints. */
    private static void friends(final UserModle a, final UserModle b) throws Exception {
        as(a, () -> api().sendAddMsg("hi", b.getId(), null).blockingFirst());
        // Fresh accounts have no other requests, so b's first pending request is the one a just
        // sent.
        final long id = as(b, () -> api().getAddMsgList().blockingFirst().getData().get(0).getId());
        // b answers with a's numeric id and the request id read above.
        as(b, () -> api().addFriendShip(Long.parseLong(a.getId()), 1, id, null, null).blockingFirst());
    }

    /** Uploads a picture as u; its URL. */
    private static String upload(UserModle u) throws Exception {
        // The form field is named "files" and carries a 30-px-wide PNG made by png.
        final MultipartBody.Part part = MultipartBody.Part.createFormData("files", "p.png",
                RequestBody.create(MediaType.parse("image/png"), new File(png(30))));
        // Only the first returned URL is kept, matching the single part sent.
        return as(u, () -> api().uploadFiles(Collections.singletonList(part), 3).blockingFirst().getData().get(0));
    }

    /** Signs in as u, then Home's memu_btn. */
    private static MemuActivity menu(UserModle u) throws Exception {
        HomeActivity home = signIn(u.getMobile(), PASS);
        // Opening the menu needs a signed-in Home, which is why every menu test starts here.
        home.findViewById(R.id.memu_btn).performClick();
        return next(home, MemuActivity.class);
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        // Clicks the view, then hands back whatever next yields for type, so the caller can keep
        // driving the new screen.
        from.findViewById(id).performClick();
        return next(from, type);
    }

    private static RecyclerView list(Activity a, int id) {
        return (RecyclerView) a.findViewById(id);
    }

    private static void waitCount(final RecyclerView rv, final int n) throws Exception {
        // Waits for an exact count, not a minimum: a list that passes n without stopping on it
        // never satisfies this.
        waitUntil(() -> rv.getAdapter().getItemCount() == n);
    }

    private static void idle() {
        // Runs main-thread work queued now or due within the next two seconds, such as layout
        // passes, smooth scrolls and delayed posts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The laid-out row at pos, scrolled into view. */
    private static View row(RecyclerView rv, int pos) {
        // findViewHolderForAdapterPosition finds only laid-out rows, so the scroll and the idle
        // pass must come first or the lookup returns null and this throws.
        rv.scrollToPosition(pos);
        idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** A finger drag by dy over the view (positive pulls down). */
    private static void drag(View v, float dy) {
        long t = System.currentTimeMillis();
        // Starting at 50 for a pull down and 350 for a pull up keeps a 200-px drag inside 50..350;
        // dy = -200 starts at 350 and ends at 150.
        float y = dy > 0 ? 50 : 350;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, y, 0));
        // Ten moves of dy/10 each, 10 ms apart, then the up at 120 ms, all sharing down time t.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 30, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 30, y + dy, 0));
    }

    /** A w-px-wide PNG in the app's files dir. */
    private static String png(int w) throws Exception {
        // Naming the file by width means distinct widths never overwrite each other; tests tell
        // images apart only by bitmap width.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bg" + w + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 9-px-tall blank ARGB_8888 bitmap; PNG is lossless, so the quality of 100 has no
            // effect.
            Bitmap.createBitmap(w, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    // ---- M1 ----

    @Test
    public void m1MenuLinksSkinAndBackground() throws Exception {
        // Written before the menu opens so MemuActivity sees them at creation; commit writes
        // synchronously. The checks below expect the "_fen" colour and back icon for layout_type
        // 2.
        RuntimeEnvironment.getApplication().getSharedPreferences("ciyuanbi", 0).edit()
                .putInt("layout_type", 2).putString("ciyuanbi_bg", png(33)).commit();
        MemuActivity memu = menu(user("菜单"));
        // A width of 33 proves the background was decoded from the file saved under "ciyuanbi_bg".
        assertEquals(33, ((BitmapDrawable) memu.findViewById(R.id.main_bg).getBackground()).getBitmap().getWidth());
        assertEquals(memu.getResources().getColor(R.color.message_my_fen), ((TextView) memu.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(R.drawable.back_fen, shadowOf(((ImageView) memu.findViewById(R.id.back_btn)).getDrawable()).getCreatedFromResId());
        // links and screens are parallel arrays: the view at index i must launch screens[i], so
        // both must keep the same length and order.
        int[] links = {R.id.memu_biquan, R.id.memu_shequ, R.id.memu_seekfriend, R.id.memu_ciyuanbi, R.id.memu_gexinghua,
                R.id.memu_shezhi, R.id.view2};
        Class<?>[] screens = {BiquanActivity.class, CommunityActivity.class, SeekFriendAcitivity.class, CiyuanbiActivity.class,
                IndividuationActivity.class, SettingActivity.class, BiyuanActivity.class};
        for (int i = 0; i < links.length; i++) {
            memu.findViewById(links[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // launch caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(memu).getNextStartedActivity().getComponent().getClassName());
        }
        memu.findViewById(R.id.back_btn).performClick();
        assertTrue(memu.isFinishing());
    }

    // ---- M2 ----

    @Test
    public void m2FeedPagesRefreshesAndAvatarsFollow() throws Exception {
        UserModle me = user("我自己");
        // Twelve moments, two more than the ten rows the first page shows below.
        for (int i = 0; i < 12; i++) {
            moment(me, "动态" + i, null);
        }
        BiquanActivity feed = open(menu(me), R.id.memu_biquan, BiquanActivity.class);
        RecyclerView rv = list(feed, R.id.recycler_view), heads = list(feed, R.id.head_img_recycler_view);
        View pull = feed.findViewById(R.id.refreshLayout);
        waitCount(rv, 10);
        assertEquals(10, heads.getAdapter().getItemCount());
        // The last loaded row is brought into view first, so the upward drag counts as loading
        // more rather than a refresh.
        row(rv, 9);
        drag(pull, -200);
        waitCount(rv, 12);
        // The feed lists newest first, so the oldest moment, "动态0", ends the list at row 11.
        assertEquals("动态0", text(row(rv, 11), R.id.content));
        assertEquals(12, heads.getAdapter().getItemCount());
        row(rv, 0);
        moment(me, "最新", null);
        // A downward drag refreshes from the top, bringing the just-posted "最新" in as row 0 and
        // raising the total to 13.
        drag(pull, 200);
        waitCount(rv, 13);
        assertEquals("最新", text(row(rv, 0), R.id.content));
        assertEquals(13, heads.getAdapter().getItemCount());
        // Tapping the last avatar should scroll the feed until moment 12 is the last visible row.
        row(heads, 12).performClick();
        idle();
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        assertEquals(12, lm.findLastVisibleItemPosition());
        int follows = selected(heads);
        // The highlighted avatar only has to fall between the first visible row and 12, not on an
        // exact row.
        assertTrue(follows >= lm.findFirstVisibleItemPosition() && follows <= 12);
        rv.smoothScrollToPosition(0);
        idle();
        // After scrolling the feed back to the top, the highlight returns to the first avatar.
        assertEquals(0, selected(heads));
    }

    /** The adapter position of the avatar shown selected, or -1 when none is on screen. */
    private static int selected(RecyclerView heads) {
        // Only attached children are checked, so an avatar scrolled off screen counts as none; the
        // first selected child wins.
        for (int i = 0; i < heads.getChildCount(); i++) {
            if (heads.getChildAt(i).isSelected()) {
                return heads.getChildAdapterPosition(heads.getChildAt(i));
            }
        }
        return -1;
    }

    // ---- M3 ----

    @Test
    public void m3OwnMomentsListAndDelete() throws Exception {
        final UserModle me = user("自己"), other = user("别人");
        // The friendship lets other's moment appear in my feed, making three rows there against
        // two in my own list.
        friends(me, other);
        moment(other, "别人的", null);
        moment(me, "第一条", null);
        moment(me, "第二条", null);
        BiquanActivity feed = open(menu(me), R.id.memu_biquan, BiquanActivity.class);
        waitCount(list(feed, R.id.recycler_view), 3);
        // Tapping my avatar opens a second BiquanActivity limited to my own moments.
        BiquanActivity mine = open(feed, R.id.head_img, BiquanActivity.class);
        RecyclerView rv = list(mine, R.id.recycler_view);
        waitCount(rv, 2);
        assertEquals("第二条", text(row(rv, 0), R.id.content));
        // Deleting the newest row should leave the older "第一条" at the top.
        row(rv, 0).findViewById(R.id.biquan_delect).performClick();
        waitCount(rv, 1);
        assertEquals("第一条", text(row(rv, 0), R.id.content));
        // The server agrees: only one of my moments remains.
        assertEquals(1, as(me, () -> api().getFriendMoments(Long.parseLong(me.getId())).blockingFirst().getData().size()).intValue());
    }

    /**
     * Pins paging in my own list across a like, a refresh and deletes. After the first delete the
     * list holds 动态10..动态2; the later load brings exactly one row, 动态0, so 10 rows end with 动态0 at
     * row 9, and deleting 动态10 and 动态9 leaves 动态8 on top.
     */
    @Test
    public void m3OwnMomentsKeepALikePageAfterRefreshAndDeleteTwoRows() throws Exception {
        UserModle me = user("翻页");
        for (int i = 0; i < 12; i++) {
            moment(me, "动态" + i, null);
        }
        BiquanActivity feed = open(menu(me), R.id.memu_biquan, BiquanActivity.class);
        waitCount(list(feed, R.id.recycler_view), 10);
        BiquanActivity mine = open(feed, R.id.head_img, BiquanActivity.class);
        RecyclerView rv = list(mine, R.id.recycler_view);
        View pull = mine.findViewById(R.id.refreshLayout);
        waitCount(rv, 10);
        // The like on the top row must survive the page load that follows.
        row(rv, 0).findViewById(R.id.biquan_zan).performClick();
        row(rv, 9);
        drag(pull, -200);
        waitCount(rv, 12);
        assertEquals("1", text(row(rv, 0), R.id.praseCount));
        // A refresh drops back to the first page of ten.
        drag(pull, 200);
        waitCount(rv, 10);
        row(rv, 0).findViewById(R.id.biquan_delect).performClick();
        waitCount(rv, 9);
        row(rv, 8);
        drag(pull, -200);
        waitCount(rv, 10);
        assertEquals("动态0", text(row(rv, 9), R.id.content));
        // Both row views are captured before either click, so the second click still hits the
        // original second row even though the first delete shifts positions.
        View first = row(rv, 0), second = row(rv, 1);
        first.findViewById(R.id.biquan_delect).performClick();
        second.findViewById(R.id.biquan_delect).performClick();
        waitCount(rv, 8);
        assertEquals("动态8", text(row(rv, 0), R.id.content));
    }

    // ---- M4 ----

    @Test
    public void m4LikeExpandCommentReplyAndBigImage() throws Exception {
        UserModle me = user("我"), friend = user("好友");
        friends(me, friend);
        // The friend's moment carries one uploaded picture, used by the big-image check at the
        // end.
        final long id = moment(friend, "看图", Collections.singletonList(upload(friend)));
        as(friend, () -> api().addComment("先评", id, 1, null).blockingFirst());
        final BiquanActivity feed = open(menu(me), R.id.memu_biquan, BiquanActivity.class);
        RecyclerView rv = list(feed, R.id.recycler_view);
        waitCount(rv, 1);
        final View row = row(rv, 0);
        row.findViewById(R.id.biquan_zan).performClick();
        // The like count updates in the row at once; the server record is awaited separately.
        assertEquals("1", text(row, R.id.praseCount));
        waitUntil(() -> "我".equals(detail(me, id).get("prase")));
        row.findViewById(R.id.open_comment_list).performClick();
        waitUntil(() -> row.findViewById(R.id.comment_list_layout).getVisibility() == View.VISIBLE);
        assertEquals("我", text(row, R.id.prase_username));
        final RecyclerView comments = row.findViewById(R.id.comment_list);
        assertEquals(1, comments.getAdapter().getItemCount());
        row.findViewById(R.id.biquan_pinglun).performClick();
        EditText edit = feed.findViewById(R.id.comment_edittext);
        edit.setText("真好看");
        feed.findViewById(R.id.send).performClick();
        waitCount(comments, 2);
        // Tapping the friend's comment switches the input into reply mode, shown by the "回复:好友"
        // hint.
        row(comments, 0).performClick();
        assertEquals("回复:好友", edit.getHint().toString());
        edit.setText("谢谢");
        // The friend's comment lands on the server before my reply is sent. The server list then
        // runs 先评, 真好看, 插话, 谢谢, which is why the plain comment sits at index 1 and the reply at 3.
        as(friend, () -> api().addComment("插话", id, 1, null).blockingFirst());
        feed.findViewById(R.id.send).performClick();
        // The row adds only my reply and reaches 3; the friend's 插话 is still missing here.
        waitCount(comments, 3);
        List<Map<String, Object>> stored = (List<Map<String, Object>>) detail(me, id).get("comments");
        assertEquals(null, stored.get(1).get("toUserName"));
        assertEquals("真好看", stored.get(1).get("content"));
        assertEquals("好友", stored.get(3).get("toUserName"));
        assertEquals("谢谢", stored.get(3).get("content"));
        // Closing and reopening the list reloads it, so all four comments show and rows 2 and 3
        // can be read.
        for (int visibility : new int[] {View.GONE, View.VISIBLE}) {
            row.findViewById(R.id.open_comment_list).performClick();
            waitUntil(() -> row.findViewById(R.id.comment_list_layout).getVisibility() == visibility);
        }
        // Row 2 is the friend's plain comment with no target; row 3 is my reply labelled with its
        // target.
        assertEquals("", text(row(comments, 2), R.id.to_user_name));
        assertEquals("回复 好友:", text(row(comments, 3), R.id.to_user_name));
        // Deleting the moment on the server makes my next send fail with the "动态不存在" toast.
        as(friend, () -> api().deleteMoment(id).blockingFirst());
        edit.setText("还在吗");
        feed.findViewById(R.id.send).performClick();
        waitUntil(() -> "动态不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The first picture in the row's image grid opens a dialog, and tapping the enlarged image
        // closes it.
        row((RecyclerView) row.findViewById(R.id.recycler_view), 0).performClick();
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big.isShowing());
        big.findViewById(R.id.big_img).performClick();
        assertFalse(big.isShowing());
    }

    private static Map<String, Object> detail(UserModle u, final long id) throws Exception {
        // Returns the moment's data map as seen by u; tests read "prase" and "comments" from it.
        return as(u, () -> api().getMomentDetail(id).blockingFirst().getData());
    }

    // ---- M5 ----

    @Test
    public void m5PostMomentWithAlbumAndCameraImages() throws Exception {
        UserModle me = user("发帖");
        moment(me, "旧的", null);
        BiquanActivity feed = open(menu(me), R.id.memu_biquan, BiquanActivity.class);
        RecyclerView rv = list(feed, R.id.recycler_view);
        waitCount(rv, 1);
        feed.findViewById(R.id.send_biquan).performClick();
        Intent started = shadowOf(feed).getNextStartedActivity();
        // The composer is opened with sendType 1.
        assertEquals(1, started.getIntExtra("sendType", -1));
        // Robolectric only records the start, so the composer is built by hand from the recorded
        // intent.
        final UpdatePostActivity post = Robolectric.buildActivity(UpdatePostActivity.class, started).setup().get();
        // Permissions are granted up front so the album and camera paths run without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Posting with no text is refused with the "不要调皮哦" toast.
        post.findViewById(R.id.push).performClick();
        assertEquals("不要调皮哦", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.edit_text)).setText("新动态");
        RecyclerView images = list(post, R.id.recyclerView);
        row(images, 0).findViewById(R.id.add_img_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album).performClick();
        // Answers the album pick with a file URI to a 40-px PNG.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(png(40)))));
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        // Registering a handler for ACTION_IMAGE_CAPTURE lets the camera intent resolve; with no
        // handler a resolve check finds nothing.
        shadowOf(post.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        row(images, 1).findViewById(R.id.add_img_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photograph).performClick();
        Intent shot = shadowOf(post).getNextStartedActivity();
        // The camera path is expected to have created one file in the external pictures dir; [0]
        // takes it. The 41-px PNG copied over it stands for the shot, and the result carries no
        // data.
        File photo = post.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()[0];
        Files.copy(new File(png(41)).toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(post).receiveResult(shot, Activity.RESULT_OK, null);
        idle();
        // The picker shows three children, while the posted moment below carries two images.
        assertEquals(3, images.getChildCount());
        post.findViewById(R.id.push).performClick();
        waitUntil(() -> post.isFinishing());
        // The feed and composer are separate hand-built instances, so the composer's result is
        // passed back to the feed by hand.
        shadowOf(feed).receiveResult(started, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        waitCount(rv, 2);
        assertEquals("新动态", text(row(rv, 0), R.id.content));
        assertEquals(2, ((RecyclerView) row(rv, 0).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    // ---- M6 ----

    @Test
    public void m6NoticeIsStoredOnceShowsBannerAndLists() throws Exception {
        UserModle me = user("通知");
        MemuActivity memu = menu(me);
        memu.findViewById(R.id.memu_biquan).performClick();
        // A first feed is created and fully destroyed before the live ones open, so the single-row
        // check below also covers an instance that is gone.
        Robolectric.buildActivity(BiquanActivity.class, shadowOf(memu).getNextStartedActivity()).setup()
                .pause().stop().destroy();
        final BiquanActivity feed = open(memu, R.id.memu_biquan, BiquanActivity.class);
        // Opening my own list adds a second live BiquanActivity; the notice must still be stored
        // only once.
        open(feed, R.id.head_img, BiquanActivity.class);
        // A nanoTime suffix makes the msgId unique, so the Realm query matches only this notice.
        String msgId = "m6-" + System.nanoTime();
        NIMClient.deliverCustomNotification("{\"msgId\":\"" + msgId + "\",\"userName\":\"小红\",\"content\":\"赞了你的动态\",\"time\":"
                + System.currentTimeMillis() + "}");
        idle();
        assertEquals(1, UserMannger.getInstance().getRealm().where(NewMessageXiangqingModel.class)
                .equalTo("msgId", msgId).findAll().size());
        View banner = feed.findViewById(R.id.new_message);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // Tapping the banner hides it and opens the notice list.
        assertEquals(View.GONE, banner.getVisibility());
        NewMessageActivity notices = next(feed, NewMessageActivity.class);
        RecyclerView rv = list(notices, R.id.recycler_view);
        assertEquals("赞了你的动态", text(row(rv, 0), R.id.content));
        assertEquals("小红", text(row(rv, 0), R.id.user_name));
    }

    // ---- M7 ----

    @Test
    public void m7WalletShowsBalanceLastThreeAndHistory() throws Exception {
        UserModle me = user("钱包");
        // Five paid recharges: the balance should read 150, and the three newest, 50, 40 and 30,
        // appear newest first.
        credit(me, 10, 20, 30, 40, 50);
        final CiyuanbiActivity wallet = open(menu(me), R.id.memu_ciyuanbi, CiyuanbiActivity.class);
        waitUntil(() -> wallet.findViewById(R.id.jilu3).getVisibility() == View.VISIBLE && text(wallet, R.id.balance).equals("150"));
        assertEquals("50", text(wallet, R.id.number1));
        assertEquals("40", text(wallet, R.id.number2));
        assertEquals("30", text(wallet, R.id.number3));
        wallet.findViewById(R.id.list_layout).performClick();
        RecyclerView history = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // The history dialog lists all five recharges, not only the latest three.
        assertEquals(5, history.getAdapter().getItemCount());
    }

    /** Records paid recharges on the server, as Alipay's notice to it would (no app call does this). */
    private static void credit(UserModle u, int... prices) throws Exception {
        // The server's users map is keyed by the account's numeric id.
        Object user = ReflectionHelpers.<Map<Long, Object>>getField(server, "users").get(Long.parseLong(u.getId()));
        for (int p : prices) {
            Map<String, Object> r = new HashMap<>();
            r.put("price", p);
            r.put("createTime", System.currentTimeMillis());
            ReflectionHelpers.<List<Object>>getField(user, "recharges").add(r);
            // Each price is both logged and added to amount, keeping the two consistent: 10
            // through 50 raise amount by 150.
            ReflectionHelpers.setField(user, "amount", ReflectionHelpers.<BigDecimal>getField(user, "amount").add(BigDecimal.valueOf(p)));
        }
    }

    // ---- M8 ----

    /** Opens the wallet, then the top-up popup, enters the amount and pays. */
    private static CiyuanbiActivity topUp(CiyuanbiActivity wallet, String amount) {
        wallet.findViewById(R.id.push).performClick();
        // The content of the latest popup window is taken as the top-up form the push button
        // opened.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.money)).setText(amount);
        popup.findViewById(R.id.pay_push).performClick();
        return wallet;
    }

    private static CiyuanbiActivity wallet() throws Exception {
        final CiyuanbiActivity wallet = open(menu(user("充值")), R.id.memu_ciyuanbi, CiyuanbiActivity.class);
        // A fresh account starts at zero, and waiting for "0" makes sure the wallet has loaded
        // before any top-up.
        waitUntil(() -> text(wallet, R.id.balance).equals("0"));
        return wallet;
    }

    @Test
    public void m8TopUpRefusesBadAmountsAndStaysUnpaid() throws Exception {
        CiyuanbiActivity wallet = wallet();
        // The server's live orders list is held, so its size can be compared after the top-ups.
        List<?> orders = ReflectionHelpers.getField(server, "orders");
        int before = orders.size();
        for (String bad : new String[] {"", "1000000", "12345678901"}) {
            // Resetting before each attempt means a matching toast must come from that attempt.
            ShadowToast.reset();
            topUp(wallet, bad);
            assertEquals("不要调皮哦", ShadowToast.getTextOfLatestToast());
        }
        // After eleven digits were typed, the field holds only the first seven, 1234567, and that
        // amount was refused as well.
        assertEquals("1234567", text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.money));
        topUp(wallet, "500");
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitUntil(() -> !popup.isShowing());
        // The pause and idle give a late balance update time to land before checking that none
        // did.
        Thread.sleep(500);
        idle();
        assertEquals("0", text(wallet, R.id.balance));
        assertEquals(before + 1, orders.size());
        Map<?, ?> order = (Map<?, ?>) orders.get(before);
        assertEquals(new BigDecimal("500"), order.get("price"));
        // The order is recorded for 500 but stays unpaid, so the balance is unchanged.
        assertEquals(false, order.get("paid"));
    }

    /**
     * Under the PaidPayTask shadow, a top-up of 50 should raise the balance to 50.
     */
    @Test
    @Config(shadows = PaidPayTask.class)
    public void m8PaidTopUpRaisesTheBalance() throws Exception {
        final CiyuanbiActivity wallet = topUp(wallet(), "50");
        waitUntil(() -> text(wallet, R.id.balance).equals("50"));
    }

    // ---- M9 ----

    @Test
    public void m9FindSomeoneAndAskToBeFriends() throws Exception {
        UserModle me = user("找人"), other = user("被找");
        final SeekFriendAcitivity seek = open(menu(me), R.id.memu_seekfriend, SeekFriendAcitivity.class);
        EditText edit = seek.findViewById(R.id.edittext);
        edit.setText("19999999999");
        // IME_ACTION_SEND on the field runs the search; an unknown number gives the "未找到该用户"
        // toast.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> "未找到该用户".equals(ShadowToast.getTextOfLatestToast()));
        edit.setText(other.getMobile());
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> seek.findViewById(R.id.seek_layout).getVisibility() == View.VISIBLE);
        assertEquals("被找", text(seek, R.id.username));
        seek.findViewById(R.id.add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.friend_message)).setText("我是找人");
        // The dialog's message travels with the friend request.
        dialog.findViewById(R.id.send).performClick();
        waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        final long otherId = Long.parseLong(other.getId());
        // Signing in as the other user is expected to store the request in Realm under thisId
        // equal to that user's id, with my message as content.
        signIn(other.getMobile(), PASS);
        waitUntil(() -> !UserMannger.getInstance().getRealm().where(AddMsgVoModel.class).equalTo("thisId", otherId).findAll().isEmpty());
        assertEquals("我是找人", UserMannger.getInstance().getRealm().where(AddMsgVoModel.class)
                .equalTo("thisId", otherId).findAll().get(0).getContent());
    }

    // ---- M10 ----

    @Test
    public void m10SkinAndBackgroundShowOnHomeAndMenu() throws Exception {
        HomeActivity home = signIn(user("个性").getMobile(), PASS);
        IndividuationActivity ind = open(open(home, R.id.memu_btn, MemuActivity.class), R.id.memu_gexinghua, IndividuationActivity.class);
        // Home is still alive, so the skin change must reach its logo without reopening it.
        ind.findViewById(R.id.skin_fen).performClick();
        idle();
        assertEquals(R.drawable.logo_fen, shadowOf(((ImageView) home.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId());
        ind.findViewById(R.id.bg_ciyuanbi).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Answers the background pick with a 44-px PNG; success shows "设置成功".
        ind.findViewById(R.id.select_bg).performClick();
        shadowOf(ind).receiveResult(shadowOf(ind).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(png(44)))));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        MemuActivity memu = open(home, R.id.memu_btn, MemuActivity.class);
        // A menu opened afterwards shows the new 44-px background and the "_fen" title colour from
        // the chosen skin.
        assertEquals(44, ((BitmapDrawable) memu.findViewById(R.id.main_bg).getBackground()).getBitmap().getWidth());
        assertEquals(memu.getResources().getColor(R.color.message_my_fen), ((TextView) memu.findViewById(R.id.title)).getCurrentTextColor());
    }
}
