/*
 * Robolectric tests that drive the community screens through real clicks, drags and editor
 * actions, and check both what the screens show and what the server then holds. Each test
 * registers fresh users and seeds posts, comments, follows or friendships through api() calls,
 * usually wrapped in as(user, …). It then signs in and walks Home → menu → community. open() takes
 * the intent a screen last started, passes it through a Parcel and builds the target activity.
 * back() returns a finished screen's result to its starter. Loads finish asynchronously, so checks
 * poll with waitUntil. Two tests hold RxJava's new-thread work in a TestScheduler so that taps
 * land before replies.
 */
package com.velvaro.ciyuanbi.memu.community;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.location.*;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.velvaro.ciyuanbi.AppTestCase;
import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.home.HomeActivity;
import com.velvaro.ciyuanbi.home.information.collect.CollectActivity;
import com.velvaro.ciyuanbi.home.information.mycommunity.MyCommunityAcitivity;
import com.velvaro.ciyuanbi.memu.MemuActivity;
import com.velvaro.ciyuanbi.memu.community.communityhome.CommunityHomeActivity;
import com.velvaro.ciyuanbi.memu.community.postparticulars.PostParticularsActivity;
import com.velvaro.ciyuanbi.memu.community.postparticulars.accuse.AccuseAcitivy;
import com.velvaro.ciyuanbi.memu.community.seek.SeekActivity;
import com.velvaro.ciyuanbi.memu.community.selectinterst.SelectInterstActivity;
import com.velvaro.ciyuanbi.memu.community.transpond.TranspondAcitivty;
import com.velvaro.ciyuanbi.memu.community.updatepost.UpdataLoadImageSetvice;
import com.velvaro.ciyuanbi.memu.community.updatepost.UpdatePostActivity;
import com.velvaro.ciyuanbi.memu.community.updatepost.addbiaoqian.AddBiaoqianActivity;
import com.velvaro.ciyuanbi.memu.setting.settingfriend.SettingFriendAcitivity;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;
import com.velvaro.ciyuanbi.modle.MsgDetailModel;
import com.velvaro.ciyuanbi.modle.UserModle;

import com.sackcentury.shinebuttonlib.ShineButton;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.URL;
import java.time.Duration;
import java.util.*;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1-C15: the community, reached from the menu's memu_shequ, against the stub server. */
public class CommunityJobsTest extends AppTestCase {
    /**
     * Every user is registered with this password, so signIn can reuse it for any of them.
     */
    private static final String PASS = "abc123";
    /**
     * Counter for unique mobile numbers. The first call formats 2000000 into "16612000000", the
     * next gives "16612000001", so users made by different tests never collide.
     */
    private static int seq;

    private static UserModle user(String name) {
        return register(String.format("1661%07d", 2000000 + seq++), name, PASS);
    }

    /**
     * The server's data map carries the new post's id; the (long) cast unboxes it and needs a Long
     * there, or it throws ClassCastException. blockingFirst makes the post exist before the method
     * returns.
     */
    private static long post(UserModle u, String content, List<String> files) throws Exception {
        return as(u, () -> (long) api().addCommunityMsg(content, files, 0, "", 1, null).blockingFirst().getData().get("id"));
    }

    /**
     * A text-only post: no file names are sent.
     */
    private static long post(UserModle u, String content) throws Exception {
        return post(u, content, null);
    }

    /** Uploads a small picture under a new name and returns the name. */
    private static String upload() {
        // nanoTime makes each upload's name distinct, so repeated calls never overwrite an earlier
        // file.
        String name = "pic" + System.nanoTime() + ".png";
        // The body is the fixed picture bytes from png(); the part's field name is "files".
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), png());
        // Blocks for the upload reply, so the returned name can be published at once.
        api().uploadFiles(Collections.singletonList(MultipartBody.Part.createFormData("files", name, body))).blockingFirst();
        return name;
    }

    /**
     * Encodes the same blank bitmap each time; the upload check at the end compares a download
     * against a fresh call of this method.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new 120×120 ARGB_8888 bitmap compressed as PNG at quality 100, which PNG treats as
        // lossless anyway.
        Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Writes the picture bytes to the given file; the stream is closed before the file is
     * returned, so readers see every byte.
     */
    private static File png(File file) throws Exception {
        try (FileOutputStream o = new FileOutputStream(file)) {
            o.write(png());
        }
        return file;
    }

    /**
     * Returns the created comment as the server answers it; its id lets a test find the comment
     * again.
     */
    private static MsgDetailModel comment(UserModle u, long postId, String text) throws Exception {
        return as(u, () -> api().addComment(postId, text).blockingFirst().getData());
    }

    /** The author's post as the server now shows it to the signed-in user. */
    private static MomentsInfoDto onServer(UserModle author, long id) {
        // Scans the author's whole post list, as seen by whoever is signed in, for a matching id;
        // gives null when the id is not there.
        for (MomentsInfoDto m : api().getUserMsgInfoList(Long.valueOf(author.getId())).blockingFirst().getData()) {
            if (m.getId() == id) return m;
        }
        return null;
    }

    /** Signs in as u, then Home's menu → memu_shequ. */
    private static CommunityActivity community(UserModle u) throws Exception {
        // Signs in with the stored mobile and the shared password, then walks to the community
        // screen from the resulting Home.
        return community(signIn(u.getMobile(), PASS));
    }

    /**
     * Each open() asserts which class was started, so a tap that leads elsewhere fails here rather
     * than later.
     */
    private static CommunityActivity community(HomeActivity home) {
        home.findViewById(R.id.memu_btn).performClick();
        MemuActivity memu = open(home, MemuActivity.class);
        memu.findViewById(R.id.memu_shequ).performClick();
        return open(memu, CommunityActivity.class);
    }

    /** The feed list of page i (0 follow, 1 hot, 2 newest). */
    private static RecyclerView feed(CommunityActivity a, int i) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds page i's fragment without holding the adapter.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_page + ":" + i);
        return f.getView().findViewById(R.id.recyclerView);
    }

    /** The newest page once loaded; its row 0 is the post made last. */
    private static RecyclerView newest(CommunityActivity a) throws Exception {
        // Newest-first ordering is what lets tests read the post they made last at row 0.
        RecyclerView rv = feed(a, 2);
        waitUntil(() -> count(rv) > 0);
        return rv;
    }

    private static int count(RecyclerView rv) {
        // A list with no adapter yet counts as empty, so waits can start before the first load has
        // set one.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static void waitCount(RecyclerView rv, int n) throws Exception {
        // Waits for an exact count; a list that passes n without stopping on it never satisfies
        // this.
        waitUntil(() -> count(rv) == n);
    }

    /** The row view at position, laid out. */
    private static View row(RecyclerView rv, int pos) {
        // Runs posted main-thread work for 50 ms, then measures and lays out the list 1080×20000
        // so that rows far down have view holders. A position that is still not laid out gives a
        // null holder.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The profile's header row once it shows this user; a late rebind may give it a new view. */
    private static View header(CommunityHomeActivity h, String name) throws Exception {
        // Each poll re-lays the list out; after the match, row 0 is fetched again rather than kept
        // from an earlier poll.
        RecyclerView list = h.findViewById(R.id.recyclerView);
        waitUntil(() -> name.equals(text(row(list, 0), R.id.user_name)));
        return row(list, 0);
    }

    private static void waitText(View v, int id, String expected) throws Exception {
        // Polls one view's text until it equals expected.
        waitUntil(() -> expected.equals(text(v, id)));
    }

    /** Waits until row pos of the list shows this content. */
    private static void waitText(RecyclerView rv, int pos, String content) throws Exception {
        // The count check comes first, so row() is never asked for a position the adapter does not
        // have yet.
        waitUntil(() -> count(rv) > pos && content.equals(text(row(rv, pos), R.id.content)));
    }

    private static void waitToast(String expected) throws Exception {
        // Compares only the most recent toast, so an older toast with the same text does not count
        // once a newer one has shown.
        waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An intent as the other screen receives it: through a Parcel, so extras are copies, as on a device. */
    private static Intent parcelled(Intent i) {
        // A null intent, such as the result of a screen finished with no result data, passes
        // through unchanged.
        if (i == null) return null;
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        // Rewinds to the start before reading back what was just written; without this the read
        // would begin past the data.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** The screen that activity started last, created and shown with a copy of its intent. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each start can be opened
        // only once; setup() takes the new activity through create, start and resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, parcelled(intent)).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    private static void back(Activity from, Activity finished) {
        // Hands over the finished screen's own intent, its result code and a parcelled copy of its
        // result intent.
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                parcelled(shadowOf(finished).getResultIntent()));
    }

    /** The bottom bar's like button of a post's detail (comment rows have their own "praise"). */
    private static View praise(PostParticularsActivity d) {
        // Searching from the heart's parent limits the lookup to the bottom bar, so a comment
        // row's "praise" view is never picked.
        return ((View) d.findViewById(R.id.heart).getParent()).findViewById(R.id.praise);
    }

    /** A finger drag by dy over the view (positive pulls down to refresh, negative pulls up to load more). */
    private static void drag(View v, float dy) {
        // A pull down starts at y=100 and a pull up at y=900, so the finger stays on screen. For
        // dy=600 it moves 100→700, and for dy=-600 it moves 900→300.
        long t = System.currentTimeMillis();
        float y = dy > 0 ? 100 : 900;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Ten moves, 10 ms apart, each adding a tenth of dy; the final up event lands at the full
        // distance 120 ms after the down.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    /** Taps the first picture of an image grid; the big picture dialog opens and a tap closes it. */
    private static void bigImage(RecyclerView grid) {
        // The grid's row 0 holds the first picture; the dialog read next must be the one this tap
        // opened.
        row(grid, 0).findViewById(R.id.img).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.big_img).performClick();
        assertFalse(d.isShowing());
    }

    private static PostParticularsActivity detail(CommunityActivity a, View row) {
        // The tap goes to the row's post_particulars view; open() then asserts that a detail
        // screen was started.
        row.findViewById(R.id.post_particulars).performClick();
        return open(a, PostParticularsActivity.class);
    }

    private static void send(EditText e, String text) {
        // Fires the send action as the keyboard's send key would, without any real input method.
        e.setText(text);
        e.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void c1FeedByTabRefreshLoadMoreAndInterestStrip() throws Exception {
        UserModle me = user("看帖人"), author = user("发帖人");
        // Eleven posts, 帖子0 to 帖子10. A first page of ten holds 帖子10 down to 帖子1, which leaves 帖子0
        // for load more.
        for (int i = 0; i < 11; i++) post(author, "帖子" + i);
        as(me, () -> api().follow(Long.valueOf(author.getId()), 1).blockingFirst());
        CommunityActivity a = community(me);
        RecyclerView follow = feed(a, 0);
        waitCount(follow, 10);
        assertEquals("帖子10", text(row(follow, 0), R.id.content));
        assertEquals("帖子10", text(row(newest(a), 0), R.id.content));
        // The hot page needs only to show something; its order is not checked.
        assertTrue(count(feed(a, 1)) > 0);

        // The drags are sent to the list's parent. Pulling up brings the eleventh post; the new
        // post then comes in only through the pull down.
        drag((View) follow.getParent(), -600);
        waitCount(follow, 11);
        post(author, "新帖");
        drag((View) follow.getParent(), 600);
        waitCount(follow, 12);
        assertEquals("新帖", text(row(follow, 0), R.id.content));

        ViewPager pager = a.findViewById(R.id.view_page);
        View strip = a.findViewById(R.id.lable_layout);
        a.findViewById(R.id.text_remen).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Half a second of main-looper time lets the strip's height change finish before its
        // layout params are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(strip.getLayoutParams().height > 0);
        a.findViewById(R.id.text_new).performClick();
        assertEquals(2, pager.getCurrentItem());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // On the newest page the strip is collapsed to zero height, while on the hot page it is
        // taller than zero.
        assertEquals(0, strip.getLayoutParams().height);
        a.findViewById(R.id.text_guanzhu).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void c1RefreshKeepsWhatLoadMoreBrought() throws Exception {
        UserModle me = user("续看人"), author = user("续帖人");
        // Eleven posts again: the first page holds ten, so later load-more pages have rows to
        // bring.
        for (int i = 0; i < 11; i++) post(author, "续帖" + i);
        as(me, () -> api().follow(Long.valueOf(author.getId()), 1).blockingFirst());
        RecyclerView follow = feed(community(me), 0);
        waitCount(follow, 10);
        post(author, "续新1");
        drag((View) follow.getParent(), 600);
        waitText(follow, 0, "续新1");
        drag((View) follow.getParent(), -600);
        // If refresh dropped what load more appended, the counts below would fall back.
        waitCount(follow, 13); // page 2 of the server's 12 posts
        post(author, "续新2");
        drag((View) follow.getParent(), 600);
        waitText(follow, 0, "续新2");
        // Fourteen rows, with the oldest post still at row 13: the refresh added 续新2 on top and
        // kept every earlier row.
        assertEquals(14, count(follow));
        assertEquals("续帖0", text(row(follow, 13), R.id.content));
    }

    @Test
    public void c2BigImageFromRowDetailAndProfile() throws Exception {
        UserModle me = user("看图人"), author = user("晒图人");
        // The post carries one uploaded picture name, so each place that shows it has a one-tile
        // grid.
        post(author, "有图", Collections.singletonList(upload()));
        CommunityActivity a = community(me);
        View r = row(newest(a), 0);
        assertEquals("有图", text(r, R.id.content));
        bigImage((RecyclerView) r.findViewById(R.id.recycler_view));

        PostParticularsActivity d = detail(a, r);
        // In the detail, the pictures sit in the head row's imgList grid, not in the outer list.
        bigImage((RecyclerView) row((RecyclerView) d.findViewById(R.id.recycler_view), 0).findViewById(R.id.imgList));

        r.findViewById(R.id.head_img).performClick();
        CommunityHomeActivity h = open(a, CommunityHomeActivity.class);
        RecyclerView list = h.findViewById(R.id.recyclerView);
        // Two rows on the profile: the header, then the one post.
        waitCount(list, 2);
        bigImage((RecyclerView) row(list, 1).findViewById(R.id.recycler_view));

        // the detail's head is bound before its picture list is laid out, and no comments come to
        // bind it again: its pictures still take a third of the list's width
        offline(() -> {
            RecyclerView head = detail(a, r).findViewById(R.id.recycler_view);
            waitUntil(() -> head.getChildCount() > 0 && ((RecyclerView) head.getChildAt(0).findViewById(R.id.imgList)).getChildCount() > 0);
            RecyclerView grid = head.getChildAt(0).findViewById(R.id.imgList);
            // Each tile is a third of the grid's width less 15: a 1080-wide grid gives tiles 345
            // wide.
            assertEquals(grid.getWidth() / 3 - 15, grid.getChildAt(0).getLayoutParams().width);
            return null;
        });
    }

    /** Runs the steps while the server can't be reached (a network outage), then brings it back. */
    private static <T> T offline(java.util.concurrent.Callable<T> steps) throws Exception {
        server.stop();
        try {
            return steps.call();
        } finally {
            server.start();
        }
    }

    @Test
    public void c3InterestTagsAddRemoveAndStrip() throws Exception {
        UserModle me = user("兴趣人");
        CommunityActivity a = community(me);
        RecyclerView strip = a.findViewById(R.id.interest_recyler_view);
        // The strip's last row is the entry that opens tag selection; the rows before it are tags.
        row(strip, count(strip) - 1).performClick();
        SelectInterstActivity s = open(a, SelectInterstActivity.class);
        RecyclerView mine = s.findViewById(R.id.recycler_view), all = s.findViewById(R.id.recycler_view_all);
        // Eight tags in all; row 0 and row 1 are added one after another, each awaited, so the
        // order is fixed.
        waitCount(all, 8);
        row(all, 0).performClick();
        waitCount(mine, 1);
        row(all, 1).performClick();
        waitCount(mine, 2);
        row(all, 1).performClick(); // already held: nothing is sent
        View first = row(mine, 0);
        first.performClick();
        first.performClick(); // a double tap: the second reply finds that tag gone and keeps the next
        // A real pause lets both removal replies land. waitCount alone could succeed at one as
        // soon as the first reply arrived, before a wrong second removal dropped the list to zero.
        Thread.sleep(500);
        waitCount(mine, 1);
        assertEquals("游戏", text(row(mine, 0), R.id.interst_name));
        // The server's list must agree with the screen, not just the local rows.
        assertEquals("游戏", api().getUserTagList().blockingFirst().getData().get(0).getName());

        s.onBackPressed();
        // onBackPressed finishes the selection screen; back() delivers its result, after which the
        // community screen's strip is checked.
        back(a, s);
        // Two rows: the one kept tag and the entry at the end.
        assertEquals(2, count(strip));
        assertEquals("游戏", text(row(strip, 0), R.id.interest));
        // Mode 0 is MODE_PRIVATE. The kept tags are stored there as a JSON array of names.
        assertEquals("[\"游戏\"]", a.getSharedPreferences("ciyuanbi", 0).getString("xingqulist", ""));
    }

    @Test
    public void c4LikePostInRowAndDetailAndComment() throws Exception {
        UserModle me = user("点赞人"), author = user("被赞人");
        long id = post(author, "点赞帖");
        long commentId = comment(author, id, "楼主评论").getId();
        CommunityActivity a = community(me);
        View r = row(newest(a), 0);
        // The count shows "1" straight after the tap, before any reply; the server count is
        // awaited separately.
        r.findViewById(R.id.praise_btn).performClick();
        assertEquals("1", text(r, R.id.prase_count));
        waitUntil(() -> onServer(author, id).getPraseCount() == 1);

        PostParticularsActivity d = detail(a, r);
        RecyclerView list = d.findViewById(R.id.recycler_view);
        // Two rows: the post's head, then the author's one comment.
        waitCount(list, 2);
        praise(d).performClick(); // was liked: takes it back
        // The detail opens knowing the row's like, so its button withdraws it, and the head's
        // count reads "赞0".
        assertEquals("赞0", text(row(list, 0), R.id.prase_count));
        View c = row(list, 1);
        c.findViewById(R.id.praise).performClick();
        assertEquals("1", text(c, R.id.prase_count));
        // One poll checks all three server facts together: row 0 of the details is the seeded
        // comment, its one like is stored, and the post's like is gone.
        waitUntil(() -> {
            MsgDetailModel m = api().getMsgDetail(id, -1L).blockingFirst().getData().get(0);
            return m.getId() == commentId && m.getPraseCount() == 1 && onServer(author, id).getPraseCount() == 0;
        });
    }

    @Test
    public void c5FollowFromRowDetailAndProfile() throws Exception {
        UserModle me = user("关注人");
        UserModle author = user("被关注人");
        post(author, "关注我");
        // My post is made last, so on the newest page it is row 0 and the author's post is row 1.
        post(me, "我的帖");
        CommunityActivity a = community(me);
        RecyclerView newest = newest(a);
        View other = row(newest, 1);
        other.findViewById(R.id.attention).performClick();
        assertEquals("已关注", text(other, R.id.attention));
        RecyclerView follow = feed(a, 0);
        // The follow page is refreshed only after the server lists the follow, so the pull down
        // has something to bring.
        waitUntil(() -> api().getFollowList().blockingFirst().getData().size() == 1);
        drag((View) follow.getParent(), 600);
        waitCount(follow, 1);
        assertEquals("关注我", text(row(follow, 0), R.id.content));
        // The detail's result is handed back after the follow page has reloaded.
        PostParticularsActivity f = detail(a, row(follow, 0)); // its result reaches the reloaded list
        f.findViewById(R.id.back).performClick();
        back(a, f);

        PostParticularsActivity own = detail(a, row(newest, 0));
        // On my own post the follow button is hidden.
        assertEquals(View.GONE, row((RecyclerView) own.findViewById(R.id.recycler_view), 0).findViewById(R.id.attention).getVisibility());
        PostParticularsActivity d = detail(a, row(newest, 1));
        View head = row((RecyclerView) d.findViewById(R.id.recycler_view), 0);
        assertEquals(View.VISIBLE, head.findViewById(R.id.attention).getVisibility());
        // The detail opens already showing the follow made from the row.
        assertEquals("已关注", text(head, R.id.attention));
        head.findViewById(R.id.attention).performClick();
        assertEquals("关注", text(head, R.id.attention));
        waitUntil(() -> api().getFollowList().blockingFirst().getData().isEmpty());

        row(newest, 1).findViewById(R.id.head_img).performClick();
        CommunityHomeActivity h = open(a, CommunityHomeActivity.class);
        View header = header(h, "被关注人");
        // The fan count moves from "0" to "1" on the tap itself; the server count is then awaited.
        assertEquals("0", text(header, R.id.fans_number));
        header.findViewById(R.id.follow).performClick();
        assertEquals("已关注", text(header, R.id.follow));
        assertEquals("1", text(header, R.id.fans_number));
        waitUntil(() -> api().getUserMessage(Long.valueOf(author.getId())).blockingFirst().getData().getFansCount() == 1);

        // following oneself is refused: the row and the profile go back to "关注"
        View mine = row(newest, 0);
        mine.findViewById(R.id.attention).performClick();
        // The label is awaited because it first flips and then goes back once the server refuses.
        waitText(mine, R.id.attention, "关注");
        assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast());
        // While the handler is set, work scheduled on Schedulers.newThread() is queued on held and
        // runs only at triggerActions(). reset() in finally restores the default for all later
        // calls.
        TestScheduler held = new TestScheduler(); // the profile's loads wait until triggered
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> held);
        try {
            mine.findViewById(R.id.head_img).performClick();
            h = open(a, CommunityHomeActivity.class);
            header = row((RecyclerView) h.findViewById(R.id.recyclerView), 0);
            // The header row exists but has no profile bound yet; this tap must not leave a follow
            // behind.
            header.findViewById(R.id.follow).performClick(); // before the profile has come
        } finally {
            RxJavaPlugins.reset();
        }
        // triggerActions runs the queued loads on this thread; header() then re-reads row 0, since
        // the bind may replace the earlier view.
        held.triggerActions();
        header = header(h, "关注人");
        header.findViewById(R.id.follow).performClick();
        waitText(header, R.id.follow, "关注");
        // The refused self-follow leaves the fan count at "0".
        assertEquals("0", text(header, R.id.fans_number));
    }

    @Test
    public void c6DetailCommentsRepliesLoadMoreAndBack() throws Exception {
        UserModle me = user("详情人"), author = user("楼主");
        long id = post(author, "详情帖");
        // Eleven comments. get(0) from getMsgDetail is 评论0, so the author's reply hangs under the
        // first comment shown.
        for (int i = 0; i < 11; i++) comment(author, id, "评论" + i);
        long first = api().getMsgDetail(id, -1L).blockingFirst().getData().get(0).getId();
        as(author, () -> api().addReply(first, null, "自己回复").blockingFirst());
        CommunityActivity a = community(me);
        RecyclerView newest = newest(a);
        PostParticularsActivity d = detail(a, row(newest, 0));
        RecyclerView list = d.findViewById(R.id.recycler_view);
        // Eleven rows: the head and a first page of ten comments.
        waitCount(list, 11);
        assertEquals("详情帖", text(row(list, 0), R.id.content));
        View c = row(list, 1);
        assertEquals("评论0", text(c, R.id.content));
        // Each comment row has its own list of replies.
        RecyclerView replies = c.findViewById(R.id.recyclerView);
        assertEquals("自己回复", text(row(replies, 0), R.id.content));

        drag(d.findViewById(R.id.refreshLayout), -600);
        // Load more brings the eleventh comment as row 11.
        waitCount(list, 12);
        assertEquals("评论10", text(row(list, 11), R.id.content));

        praise(d).performClick();
        d.findViewById(R.id.addComment).requestFocus();
        shadowOf(d).setCurrentFocus(d.findViewById(R.id.addComment)); // Robolectric's Activity keeps its own
        // After the like, the focus set on the comment box and a touch at (10,10) off the box come
        // before leaving.
        d.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)); // a tap off the box hides the keyboard
        d.findViewById(R.id.back).performClick();
        back(a, d);
        View r = row(newest, 0);
        assertEquals("1", text(r, R.id.prase_count));
        // Of the comments and the one reply, the row's comment count shows "11".
        assertEquals("11", text(r, R.id.comment_count));
        // The row's like button is checked as well as its count shown.
        assertTrue(((ShineButton) r.findViewById(R.id.praise_btn)).isChecked());
    }

    @Test
    public void c7CommentShowsAtOnceAndIsStored() throws Exception {
        UserModle me = user("评论人"), author = user("帖主");
        long id = post(author, "评论帖");
        CommunityActivity a = community(me);
        PostParticularsActivity d = detail(a, row(newest(a), 0));
        RecyclerView list = d.findViewById(R.id.recycler_view);
        send((EditText) d.findViewById(R.id.addComment), "沙发");
        // The new comment appears as row 1 and the head's count turns to "评论1".
        waitCount(list, 2);
        waitToast("评论成功");
        assertEquals("沙发", text(row(list, 1), R.id.content));
        assertEquals("评论1", text(row(list, 0), R.id.comment_number));
        MsgDetailModel m = api().getMsgDetail(id, -1L).blockingFirst().getData().get(0);
        assertEquals("沙发", m.getContent());
        // The stored comment carries the signed-in user's id; the id is compared as a String.
        assertEquals(me.getId(), String.valueOf(m.getUserId()));

        // a second comment counts on from the first; a refused or unsent one is told
        EditText box = d.findViewById(R.id.addComment);
        send(box, "板凳");
        waitCount(list, 3);
        assertEquals("评论2", text(row(list, 0), R.id.comment_number));
        // An empty comment still goes to the server; the toast is the server's refusal message.
        send(box, "");
        waitToast("缺少参数：comment");
        offline(() -> {
            // With no server, the send fails and the generic error toast shows.
            send(box, "断网了");
            waitToast("好像出了点问题");
            return null;
        });
    }

    @Test
    public void c8ReplyToComment() throws Exception {
        UserModle me = user("回复人"), author = user("层主");
        long id = post(author, "回复帖");
        comment(author, id, "楼主说");
        CommunityActivity a = community(me);
        PostParticularsActivity d = detail(a, row(newest(a), 0));
        RecyclerView list = d.findViewById(R.id.recycler_view);
        waitCount(list, 2);
        // Tapping a comment row puts the box in reply mode; the hint names the comment's author.
        row(list, 1).performClick();
        EditText box = d.findViewById(R.id.addComment);
        assertEquals("回复:层主", box.getHint().toString());
        send(box, "同意");
        waitUntil(() -> {
            MsgDetailModel m = api().getMsgDetail(id, -1L).blockingFirst().getData().get(0);
            // The reply is stored under the comment, with the replier's name as sender.
            return m.getReplies().size() == 1 && "同意".equals(m.getReplies().get(0).getContent())
                    && "回复人".equals(m.getReplies().get(0).getFromUserName());
        });
        // Once the reply is sent the hint is cleared, so the next send goes to the post.
        waitUntil(() -> box.getHint().length() == 0);
        send(box, "顶"); // the reply hint is gone: this one comments on the post
        // Two top-level comments now: the seeded one and "顶".
        waitUntil(() -> api().getMsgDetail(id, -1L).blockingFirst().getData().size() == 2);
        // Reply mode again before going offline, so the failure is checked on the reply path.
        row(list, 1).performClick();
        offline(() -> {
            send(box, "断网了");
            waitToast("好像出了点问题");
            return null;
        });
    }

    @Test
    public void c9CollectShowsInCollection() throws Exception {
        UserModle me = user("收藏人"), author = user("被收藏人");
        long id = post(author, "收藏帖");
        CommunityActivity a = community(me);
        PostParticularsActivity d = detail(a, row(newest(a), 0));
        d.findViewById(R.id.heart).performClick();
        // The heart collects the post; the wait ends only once the server lists it.
        waitUntil(() -> api().getCollectList().blockingFirst().getData().size() == 1);
        d.findViewById(R.id.back).performClick();
        back(a, d);
        // The row keeps the collect, not a follow: its detail opens collected.
        assertTrue(((ShineButton) detail(a, row(newest(a), 0)).findViewById(R.id.heart)).isChecked());
        // This call is made as whoever is signed in at that moment.
        api().addPraseShequ(id, 1).blockingFirst(); // liked elsewhere: it opens liked from the collection too
        // Built directly rather than reached by taps; its list is loaded from the server.
        CollectActivity c = Robolectric.setupActivity(CollectActivity.class);
        RecyclerView collected = c.findViewById(R.id.recyclerView);
        waitCount(collected, 1);
        row(collected, 0).performClick();
        // The detail opened from the collection shows the server's like on its bottom-bar button.
        assertTrue(((ShineButton) praise(open(c, PostParticularsActivity.class))).isChecked());
    }

    @Test
    public void c10ReportNeedsReasonThenSends() throws Exception {
        UserModle me = user("举报人"), author = user("被举报人");
        post(author, "举报帖");
        CommunityActivity a = community(me);
        PostParticularsActivity d = detail(a, row(newest(a), 0));
        // The menu button opens a popup window; the application shadow gives the latest one, whose
        // jubao_btn opens the report screen.
        d.findViewById(R.id.particulars_btn).performClick();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.jubao_btn).performClick();
        AccuseAcitivy r = open(d, AccuseAcitivy.class);
        r.findViewById(R.id.send).performClick();
        // Sending with no reason checked is refused locally with this toast.
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        ((RadioButton) r.findViewById(R.id.reason_2)).setChecked(true);
        ((EditText) r.findViewById(R.id.content)).setText("广告");
        r.findViewById(R.id.send).performClick();
        waitToast("举报成功");
        assertTrue(r.isFinishing());
        // Reads the server's "reports" list by reflection; the last entry is this report.
        List<?> reports = ReflectionHelpers.getField(server, "reports");
        Map<?, ?> last = (Map<?, ?>) reports.get(reports.size() - 1);
        // The report's reportDataId is the author's user id, as a Long.
        assertEquals(Long.valueOf(author.getId()), last.get("reportDataId"));
        assertEquals(2, last.get("reason"));
    }

    @Test
    public void c11ForwardFromRowAndDetail() throws Exception {
        UserModle me = user("转发人");
        UserModle author = user("原作者");
        post(author, "原帖");
        CommunityActivity a = community(me);
        RecyclerView newest = newest(a);
        row(newest, 0).findViewById(R.id.transpond).performClick();
        TranspondAcitivty t = open(a, TranspondAcitivty.class);
        // The forward screen names the original author with a leading "@".
        assertEquals("@原作者", text(t, R.id.transpond_username));
        ((EditText) t.findViewById(R.id.fatherMsg)).setText("转一下");
        t.findViewById(R.id.push).performClick();
        waitUntil(t::isFinishing);
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        back(a, t);
        // After the result comes back, the forward is at row 0 and the original moves to row 1.
        waitText(newest, 0, "转一下");
        View r = row(newest, 0);
        assertEquals(View.VISIBLE, r.findViewById(R.id.transpond_view).getVisibility());
        assertEquals("原帖", text(r, R.id.content_transpond));
        // The row shows the forwarding chain: the forwarder first, then the original author.
        assertEquals("@转发人@原作者", text(r, R.id.user_name_transpond));

        PostParticularsActivity d = detail(a, row(newest, 1));
        d.findViewById(R.id.zhuanfa).performClick();
        t = open(d, TranspondAcitivty.class);
        // This forward is pushed with no text of its own.
        t.findViewById(R.id.push).performClick();
        waitUntil(t::isFinishing);
        List<MomentsInfoDto> mine = api().getUserMsgInfoList(Long.valueOf(me.getId())).blockingFirst().getData();
        assertEquals(2, mine.size());
        // get(0) is my latest post, and its father is the original.
        assertEquals("原帖", mine.get(0).getFatherMsg().getContent());
    }

    @Test
    public void c11ForwardOfAForwardWithEmptyChainNamesTheAuthor() throws Exception {
        UserModle me = user("再转人"), author = user("首作者");
        long id = post(author, "首帖");
        // The author forwards their own post with empty content, so its chain is empty.
        as(author, () -> api().addCommunityMsg("", id, 1, "").blockingFirst());
        CommunityActivity a = community(me);
        row(newest(a), 0).findViewById(R.id.transpond).performClick();
        TranspondAcitivty t = open(a, TranspondAcitivty.class);
        // With an empty chain, the screen falls back to the original author's name.
        assertEquals("@首作者", text(t, R.id.transpond_username));
        t.findViewById(R.id.push).performClick();
        waitUntil(t::isFinishing);
        MomentsInfoDto sent = api().getUserMsgInfoList(Long.valueOf(me.getId())).blockingFirst().getData().get(0);
        // The stored chain starts with the new forwarder and ends with the first author.
        assertEquals("@再转人@首作者", sent.getFatherMsg().getForwardName());
    }

    /** Answers the platform geocoder with one city, as a device's geocoder would. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.CHINA);
            a.setLocality("杭州市");
            return Collections.singletonList(a);
        }
    }

    /** Opens the add-picture dialog from the grid's last tile and taps one of its choices. */
    private static void addPicture(UpdatePostActivity u, int choice) {
        RecyclerView grid = u.findViewById(R.id.recyclerView);
        row(grid, count(grid) - 1).findViewById(R.id.add_img_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void c12PublishWithPicturesTagAndLocation() throws Exception {
        UserModle me = user("发布人");
        CommunityActivity a = community(me);
        RecyclerView newest = feed(a, 2);
        a.findViewById(R.id.publish_img).performClick();
        // peekNextStartedActivity leaves the intent queued, so open() can still take it next.
        assertEquals(2, shadowOf(a).peekNextStartedActivity().getIntExtra("sendType", -1));
        UpdatePostActivity u = open(a, UpdatePostActivity.class);
        // An empty post is refused with this toast before any request.
        u.findViewById(R.id.push).performClick();
        assertEquals("不要调皮哦", ShadowToast.getTextOfLatestToast());
        ((EditText) u.findViewById(R.id.edit_text)).setText("新帖子");
        Application app = RuntimeEnvironment.getApplication();
        // Granted so that the camera, album and location steps below are not stopped by permission
        // prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);

        // album: the picker (PictureSelector stand-in) gets the picture the test hands back
        File picked = png(new File(app.getCacheDir(), "album.png"));
        addPicture(u, R.id.photo_album);
        // The album choice starts a GET_CONTENT picker for a result; answering it with a file Uri
        // adds that picture.
        Intent pick = shadowOf(u).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(u).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The same file is picked twice, giving two pictures.
        addPicture(u, R.id.photo_album); // a second pick: its flag follows the first picture's
        pick = shadowOf(u).getNextStartedActivityForResult().intent;
        shadowOf(u).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // camera: a camera app writes the shot where EXTRA_OUTPUT says (FileProvider's static
        // cache of roots is cleared: each test has its own files dir, each app start its own cache)
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE, so the package manager resolves the
        // capture intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        addPicture(u, R.id.photograph); // a shot given up adds no file
        // A cancelled shot with null data adds nothing: the tile count stays as it was.
        shadowOf(u).receiveResult(shadowOf(u).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        addPicture(u, R.id.photograph);
        Intent shot = shadowOf(u).getNextStartedActivityForResult().intent;
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the shot into the app's external Pictures dir, under the last path segment of the
        // EXTRA_OUTPUT Uri.
        png(new File(u.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()));
        shadowOf(u).receiveResult(shot, Activity.RESULT_OK, null);
        RecyclerView grid = u.findViewById(R.id.recyclerView);
        // Four rows: two album picks, one shot, and the add tile.
        assertEquals(4, count(grid));

        // long-press the first picture, then delete it
        row(grid, 0).findViewById(R.id.add_img_img).performLongClick();
        // A long press switches the push button's label to "删除"; a tap on it then deletes the
        // picture.
        assertEquals("删除", text(u, R.id.push));
        u.findViewById(R.id.push).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, count(grid));

        u.findViewById(R.id.add_biaoqian).performClick();
        AddBiaoqianActivity b = open(u, AddBiaoqianActivity.class);
        ListView tags = b.findViewById(R.id.biaoqian_list);
        waitUntil(() -> tags.getAdapter().getCount() == 8);
        // Position 5 and id 5: the sixth of the eight tags.
        tags.performItemClick(null, 5, 5);
        back(u, b);
        assertEquals("手办", text(u, R.id.lable_text));

        // The shadow geocoder ignores these coordinates; only the city it returns reaches the
        // screen.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is enabled with a last-known location; the address tap uses it and shows the shadow
        // geocoder's city.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        u.findViewById(R.id.add_address).performClick();
        assertEquals("杭州市", text(u, R.id.address_name));

        u.findViewById(R.id.push).performClick();
        waitUntil(u::isFinishing);
        assertEquals("发送成功!", ShadowToast.getTextOfLatestToast());
        back(a, u);
        waitText(newest, 0, "新帖子");
        View r = row(newest, 0);
        assertEquals("手办", text(r, R.id.tag));
        // Two pictures, after one of the three was deleted.
        assertEquals(2, count((RecyclerView) r.findViewById(R.id.recycler_view)));
    }

    @Test
    public void c13SearchOpensProfileAndKeepsHistory() throws Exception {
        UserModle me = user("搜索人"), other = user("被搜人");
        CommunityActivity a = community(me);
        a.findViewById(R.id.seek_btn).performClick();
        SeekActivity s = open(a, SeekActivity.class);
        // Searching with an empty box is refused with a toast.
        s.findViewById(R.id.seek).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        send((EditText) s.findViewById(R.id.seek_edit), other.getMobile());
        // Searching by the other user's mobile shows their name in seek_layout.
        waitText((View) s.findViewById(R.id.seek_layout), R.id.username, "被搜人");
        s.findViewById(R.id.seek_layout).performClick();
        CommunityHomeActivity h = open(s, CommunityHomeActivity.class);
        header(h, "被搜人");
        // A new search screen lists the earlier query first, so the history outlives the screen
        // that made it.
        ListView history = Robolectric.setupActivity(SeekActivity.class).findViewById(R.id.history_list);
        assertEquals(other.getMobile(), history.getAdapter().getItem(0));
    }

    @Test
    public void c14ProfilePostsMomentsMessageAndSettings() throws Exception {
        UserModle me = user("主页人"), friend = user("好友甲");
        // My friend request's reply carries its id, which the friend's acceptance below refers to.
        Map<String, Object> req = as(me, () -> api().sendAddMsg("你好", friend.getId(), null).blockingFirst().getData());
        as(friend, () -> {
            // The id is read through Number, so it works whether it arrives as an Integer or a
            // Long.
            api().addFriendShip(Long.valueOf(me.getId()), 1, ((Number) req.get("id")).longValue(), null, null).blockingFirst();
            return api().addMoments("好友壁圈", 0, null).blockingFirst();
        });
        post(friend, "好友社区帖");
        HomeActivity home = signIn(me.getMobile(), PASS);
        CommunityActivity a = community(home);
        row(newest(a), 0).findViewById(R.id.head_img).performClick();
        CommunityHomeActivity h = open(a, CommunityHomeActivity.class);
        RecyclerView list = h.findViewById(R.id.recyclerView);
        // Two rows: the header and the friend's one community post.
        waitCount(list, 2);
        View header = header(h, "好友甲");
        // Being friends does not mean following: the button still reads "关注".
        assertEquals("关注", text(header, R.id.follow));
        assertEquals("好友社区帖", text(row(list, 1), R.id.content));

        // a friend's profile from Home's friend list
        RecyclerView groups = home.findViewById(R.id.grouping_list);
        // Home's group list has more than one row once friends load; row 1 is expanded by its
        // celick_view.
        waitUntil(() -> count(groups) > 1);
        View group = row(groups, 1);
        group.findViewById(R.id.celick_view).performClick();
        row((RecyclerView) group.findViewById(R.id.friend_list), 0).performClick();
        h = open(home, CommunityHomeActivity.class);
        list = h.findViewById(R.id.recyclerView);
        waitCount(list, 2);
        // The switch button swaps the list to the friend's moments; row 1 then shows them and the
        // label reads "他的社区".
        row(list, 0).findViewById(R.id.community_cut).performClick();
        waitText(list, 1, "好友壁圈");
        assertEquals("他的社区", text(row(list, 0), R.id.switch_community));

        h.findViewById(R.id.setting).performClick();
        // The settings screen gets the friend's id as the long extra "userId".
        assertEquals(Long.parseLong(friend.getId()), open(h, SettingFriendAcitivity.class).getIntent().getLongExtra("userId", -1));
        row(list, 0).findViewById(R.id.send_message).performClick();
        // The message button finishes the profile, and Home shows its message area once the result
        // is back.
        assertTrue(h.isFinishing());
        back(home, h);
        assertEquals(View.VISIBLE, home.findViewById(R.id.send_message_rl).getVisibility());
    }

    @Test
    public void c14TwoQuickDeletesOfMyPostsTakeThoseTwo() throws Exception {
        UserModle me = user("删帖人");
        // Three posts, so rows 0 and 1 are 删帖2 and 删帖1, and 删帖0 must survive.
        for (int i = 0; i < 3; i++) post(me, "删帖" + i);
        signIn(me.getMobile(), PASS);
        RecyclerView list = Robolectric.setupActivity(MyCommunityAcitivity.class).findViewById(R.id.recyclerView);
        waitCount(list, 3);
        // Both row views are taken before any deletion, so each tap is on the row it names.
        View first = row(list, 0), second = row(list, 1);
        // While the handler is set, work scheduled on Schedulers.newThread() waits on held until
        // triggerActions.
        TestScheduler held = new TestScheduler(); // both taps land before either reply
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> held);
        try {
            first.findViewById(R.id.delect).performClick();
            second.findViewById(R.id.delect).performClick();
        } finally {
            RxJavaPlugins.reset();
        }
        // Both replies now arrive back to back; the rows tapped must go, not rows shifted by the
        // first removal.
        held.triggerActions();
        waitCount(list, 1);
        assertEquals("删帖0", text(row(list, 0), R.id.content));
    }

    @Test
    public void c15BackgroundUploadStoresFiles() throws Exception {
        UserModle me = user("上传人");
        // nanoTime keeps the file's name unique, so the server never holds it before this upload.
        File f = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "up" + System.nanoTime() + ".png"));
        // an upload whose file is gone fails on its own and leaves the next one whole
        Intent gone = new Intent().putStringArrayListExtra("fileList", new ArrayList<>(Arrays.asList(f.getPath() + ".gone")));
        // Flags 0 and start id 1; this service's list names a path that does not exist.
        Robolectric.buildService(UpdataLoadImageSetvice.class, gone).create().startCommand(0, 1);
        Intent start = new Intent().putStringArrayListExtra("fileList", new ArrayList<>(Arrays.asList(f.getPath())));
        Robolectric.buildService(UpdataLoadImageSetvice.class, start).create().startCommand(0, 1);
        // once uploaded, the file's name can be published, and its address serves the same bytes
        waitUntil(() -> as(me, () -> "0".equals(api().addCommunityMsg("", Collections.singletonList(f.getName()), 0, "", 1, null)
                .blockingFirst().getCode())));
        // The newest post's first URL is the served address of the uploaded file.
        String address = as(me, () -> api().getUserMsgInfoList(Long.valueOf(me.getId())).blockingFirst().getData().get(0).getUrls().get(0));
        try (InputStream in = new URL(address).openStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns -1, collecting every byte for the comparison below.
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            assertArrayEquals(png(), b.toByteArray());
        }
        // a sticky restart brings no intent: there is nothing to upload
        Robolectric.buildService(UpdataLoadImageSetvice.class).create().get().onStartCommand(null, 0, 1);
    }
}
