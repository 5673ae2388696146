/*
 * Robolectric tests that drive the profile screens reached from Home and check each result both on
 * screen and in the server's copy of the data, read back through api(). Most tests start with
 * signedIn, which registers a fresh account and stores it in me and the resulting Home in home;
 * server(), id(me) and open(home, …) all depend on that order. Screens are reached by clicking a
 * link and taking the next started activity, and answers for startActivityForResult are fed back
 * by hand with receiveResult. Replies that arrive later are awaited with waitUntil, or with settle
 * where nothing visible changes. Lists are read only after row forces a layout.
 */
package com.velvaro.ciyuanbi.home.information;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velvaro.ciyuanbi.AppTestCase;
import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.home.HomeActivity;
import com.velvaro.ciyuanbi.home.friend.MyFriendActivity;
import com.velvaro.ciyuanbi.home.information.aboutus.AboutUsActivity;
import com.velvaro.ciyuanbi.home.information.bifan.BifanActivity;
import com.velvaro.ciyuanbi.home.information.bifan.biquanxiangqing.BiquanXiangQingActivity;
import com.velvaro.ciyuanbi.home.information.biyuan.BiyuanActivity;
import com.velvaro.ciyuanbi.home.information.collect.CollectActivity;
import com.velvaro.ciyuanbi.home.information.editdata.EditDataAcitivity;
import com.velvaro.ciyuanbi.home.information.mycommunity.MyCommunityAcitivity;
import com.velvaro.ciyuanbi.home.information.qrcode.QRcodeActivity;
import com.velvaro.ciyuanbi.login.setpassword.TailorImageActivity;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.memu.biquan.BiquanActivity;
import com.velvaro.ciyuanbi.memu.ciyuanbi.CiyuanbiActivity;
import com.velvaro.ciyuanbi.memu.community.postparticulars.PostParticularsActivity;
import com.velvaro.ciyuanbi.memu.community.selectinterst.SelectInterstActivity;
import com.velvaro.ciyuanbi.memu.individuation.IndividuationActivity;
import com.velvaro.ciyuanbi.memu.setting.SettingActivity;
import com.velvaro.ciyuanbi.memu.setting.settingsuggest.SettingSuggestActivity;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;
import com.velvaro.ciyuanbi.modle.UserModle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs I1-I11: the profile screens, from Home's my_layout and my_friend. */
public class ProfileJobsTest extends AppTestCase {
    /**
     * Static, so it keeps counting across test instances; mobile() increments it on every call and
     * signedIn appends it to the display name, which keeps accounts made in one run apart.
     */
    private static int seq;
    /**
     * Account made by the latest signedIn call; server() and id(me) read it, so they must not run
     * before signedIn.
     */
    private UserModle me;
    /**
     * Home screen from the latest sign-in; open(home, R.id.my_layout, …) needs it set.
     */
    private HomeActivity home;

    // ---- I1 ----

    @Test
    public void followsAndFansTabsListTheServersLists() throws Exception {
        // Registered before signedIn so both accounts exist when the follows are sent.
        UserModle other = register(mobile(), "粉丝甲", "secret1");
        signedIn();
        // The other user follows me and me follows back on the next line, so the same single name
        // is expected on both tabs.
        as(other, () -> api().follow(id(me), 1).blockingFirst());
        api().follow(id(other), 1).blockingFirst();
        MyFriendActivity friends = open(home, R.id.my_friend, MyFriendActivity.class);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) friends.findViewById(R.id.view_page)).getAdapter();
        assertEquals("关注", tabs.getPageTitle(0).toString());
        assertEquals("粉丝", tabs.getPageTitle(1).toString());
        for (int tab = 0; tab < 2; tab++) {
            // getView() is only non-null once the pager has created the fragment's view, so the
            // adapter's fragment for each tab is read rather than a new one.
            final RecyclerView list = tabs.getItem(tab).getView().findViewById(R.id.recyclerView);
            waitUntil(() -> count(list) == 1);
            assertEquals("粉丝甲", text(row(list, 0), R.id.user_name));
        }
    }

    // ---- I2, I11 ----

    @Test
    public void profileHubShowsTheUserAndOpensEachLink() throws Exception {
        // This user follows me, which is why the hub is expected to show 0 follows and 1 fan.
        UserModle fan = register(mobile(), "粉丝乙", "secret1");
        signedIn();
        as(fan, () -> api().follow(id(me), 1).blockingFirst());
        // Only the last two detail fields are set; Home is then signed into again so the hub opens
        // from a session made after the update.
        api().updateUserDetail(null, null, null, null, null, "海贼王", "路飞").blockingFirst();
        home = signIn(me.getMobile(), "secret1");
        InformationActivity info = open(home, R.id.my_layout, InformationActivity.class);
        assertEquals(me.getQuadraticId(), text(info, R.id.ciyuan_id));
        assertEquals(me.getUserName(), text(info, R.id.user_name));
        assertEquals("动漫圈", text(info, R.id.biquan_name));
        assertEquals("海贼王", text(info, R.id.like_cartoon));
        assertEquals("路飞", text(info, R.id.like_role));
        assertEquals("0", text(info, R.id.guanzhu));
        assertEquals("1", text(info, R.id.fans));
        // Each pair is a link id and the activity class its click must start; the table is walked
        // in order with the hub left open throughout.
        Object[][] links = {{R.id.my_community, MyCommunityAcitivity.class}, {R.id.editdata, EditDataAcitivity.class},
                {R.id.collect, CollectActivity.class}, {R.id.qr_code, QRcodeActivity.class},
                {R.id.setting, SettingActivity.class}, {R.id.my_biquan, BiquanActivity.class},
                {R.id.interest, SelectInterstActivity.class}, {R.id.suggest, SettingSuggestActivity.class},
                {R.id.biyuan, BiyuanActivity.class}, {R.id.my_wallet, CiyuanbiActivity.class},
                {R.id.invisible, IndividuationActivity.class}, {R.id.guanyu, AboutUsActivity.class}};
        for (Object[] link : links) {
            info.findViewById((Integer) link[0]).performClick();
            // getNextStartedActivity removes the intent from the shadow's queue, so each pass sees
            // only the intent from its own click.
            Intent started = shadowOf(info).getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void aboutUsOpensFromTheProfileAndGoesBack() throws Exception {
        signedIn();
        InformationActivity info = open(home, R.id.my_layout, InformationActivity.class);
        AboutUsActivity about = open(info, R.id.guanyu, AboutUsActivity.class);
        // isShown on the decor view confirms the screen was actually attached and visible, not
        // just created.
        assertTrue(about.getWindow().getDecorView().isShown());
        about.findViewById(R.id.back).performClick();
        // Back is expected to finish the screen rather than start another one.
        assertTrue(about.isFinishing());
    }

    // ---- I3 ----

    @Test
    public void avatarFromAlbumAndCameraIsCroppedUploadedAndBroadcast() throws Exception {
        signedIn();
        // Kept so the end of the test can prove Home's avatar view got a new drawable without Home
        // being reopened.
        Drawable homeBefore = ((ImageView) home.findViewById(R.id.img_head)).getDrawable();
        InformationActivity info = open(home, R.id.my_layout, InformationActivity.class);
        // Camera and storage permissions are granted up front for both the album and camera paths.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric's package manager resolves no activity for an intent unless one is
        // registered, so a camera handler is added for ACTION_IMAGE_CAPTURE.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        // Album: a pick that resolves to no file is refused; then the picker answers with a file.
        Intent pick = choose(info, R.id.photo_album);
        // The album choice must use ACTION_PICK; the same intent object is later passed back to
        // receiveResult so the result matches its request.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A content URI that nothing answers for must produce the failure toast and no crop
        // request.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/images/1")));
        assertEquals("failed to get image", ShadowToast.getTextOfLatestToast());
        // A 160 x 120 JPEG in the cache directory serves as the picked file for the next two
        // picks.
        File picked = new File(info.getCacheDir(), "picked.jpg");
        writeImage(new FileOutputStream(picked));
        // From Downloads on a newer system the document id is "raw:" and the file's path.
        ResolveInfo downloads = new ResolveInfo();
        // Registering the downloads documents provider lets the document URI built below be
        // recognised as one.
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        shadowOf(info).receiveResult(choose(info, R.id.photo_album), Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "raw:" + picked.getPath())));
        // The crop request started for the Downloads pick must carry the file's path; it is only
        // inspected here, not confirmed.
        assertEquals(picked.getPath(), shadowOf(info).getNextStartedActivityForResult().intent.getStringExtra("path"));
        // A third pick with a plain file URI is the one actually cropped and uploaded.
        pick = choose(info, R.id.photo_album);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String first = cropAndUpload(info);

        // Camera: the platform's camera writes to the URI it was given.
        Intent shoot = choose(info, R.id.photograph);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // The output URI handed to the camera must come from the app's FileProvider authority.
        Uri out = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.velvaro.ciyuanbi.fileprovider", out.getAuthority());
        // Stands in for the camera by writing the image into the external Pictures directory under
        // the URI's last path segment, so the app finds it where it asked the camera to write.
        writeImage(new FileOutputStream(new File(info.getExternalFilesDir("Pictures"), out.getLastPathSegment())));
        // The result carries no data because the image is expected at the output URI, not in the
        // reply.
        shadowOf(info).receiveResult(shoot, Activity.RESULT_OK, null);
        String second = cropAndUpload(info);
        // Two uploads must yield two distinct avatar URLs on the server.
        assertNotEquals(first, second);

        ImageView homeHead = home.findViewById(R.id.img_head);
        // A different drawable on Home shows the new avatar reached Home while it stayed open.
        assertNotSame(homeBefore, homeHead.getDrawable());
        Bitmap shown = ((BitmapDrawable) homeHead.getDrawable()).getBitmap();
        // The crop keeps the shorter side of the 160 x 120 image, so both width and height are
        // 120.
        assertEquals(120, shown.getWidth()); // the 120 x 120 square cut from the 160 x 120 image
        assertEquals(120, shown.getHeight());
    }

    /**
     * Opens the avatar source dialog from the head image, presses the given choice and returns the
     * request it started; the request is removed from the queue, so callers must keep it to answer
     * it.
     */
    private Intent choose(InformationActivity info, int source) {
        info.findViewById(R.id.head_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        return shadowOf(info).getNextStartedActivityForResult().intent;
    }

    /** Confirms the crop screen, then waits for the new avatar on the server and in UserMannger. */
    private String cropAndUpload(InformationActivity info) throws Exception {
        // The request started after the image result must be the crop screen.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(TailorImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Robolectric does not launch started activities, so the crop screen is built from the
        // recorded intent and set up by hand.
        TailorImageActivity tailor = Robolectric.buildActivity(TailorImageActivity.class, crop.intent).setup().get();
        tailor.findViewById(R.id.confirm).performClick();
        // Read before the result is delivered; the wait below needs the avatar to differ from this
        // value and equal the server's, so a stale local copy cannot pass.
        final String before = UserMannger.getUserModle().getAvatar();
        // The crop screen's own result code and intent are replayed to the hub as the answer to
        // the crop request.
        shadowOf(info).receiveResult(crop.intent, shadowOf(tailor).getResultCode(), shadowOf(tailor).getResultIntent());
        waitUntil(() -> !before.equals(UserMannger.getUserModle().getAvatar())
                && UserMannger.getUserModle().getAvatar().equals(server().getAvatar()));
        // The new avatar must be a file URL under the local test server's files path.
        assertTrue(server().getAvatar().startsWith("http://127.0.0.1:8686/files/"));
        return server().getAvatar();
    }

    // ---- I4, I5 ----

    @Test
    public void editProfileSavesEachFieldAndHomeFollowsOnLeaving() throws Exception {
        signedIn();
        InformationActivity info = open(home, R.id.my_layout, InformationActivity.class);
        final EditDataAcitivity edit = open(info, R.id.editdata, EditDataAcitivity.class);

        // Choosing the girl option in the sex popup is expected to reach the server as 2 and show
        // its label.
        edit.findViewById(R.id.sex).performClick();
        PopupWindow sexes = popup();
        sexes.getContentView().findViewById(R.id.girl).performClick();
        waitUntil(() -> server().getSex() == 2);
        assertEquals("女", text(edit, R.id.sex_value));

        edit.findViewById(R.id.birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's maximum date is checked; the minimum is checked on the next line.
        assertEquals("2018-12-30", new SimpleDateFormat("yyyy-MM-dd").format(new Date(picker.getDatePicker().getMaxDate())));
        assertEquals("1949-12-31", new SimpleDateFormat("yyyy-MM-dd").format(new Date(picker.getDatePicker().getMinDate())));
        // Accepting without changing the date saves the picker's preselected date, which the test
        // expects to equal the maximum.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the posted work from the dialog's listener before the label
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2018-12-30", text(edit, R.id.birthday_value));
        // The server stores the birthday as a millisecond time, so it is formatted before
        // comparing.
        waitUntil(() -> server().getBirthday() != null
                && "2018-12-30".equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(server().getBirthday()))));

        EditText name = edit.findViewById(R.id.user_name);
        name.requestFocus();
        shadowOf(edit).setCurrentFocus(name); // Robolectric's Activity keeps its own current focus
        name.setText("新名字");
        ((EditText) edit.findViewById(R.id.circle_name)).setText("漫研社");
        ((EditText) edit.findViewById(R.id.like_role)).setText("索隆");
        // A down event at (-1, -1) lies outside every field; after it the test waits for all three
        // text fields to be on the server.
        long t = SystemClock.uptimeMillis();
        edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, -1f, -1f, 0));
        waitUntil(() -> "新名字".equals(server().getUserName()) && "漫研社".equals(server().getCircleName())
                && "索隆".equals(server().getPreferenceRole()));

        edit.findViewById(R.id.back).performClick();
        // Idle again so work posted while leaving the editor has run before Home and the hub are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("吾名：新名字", text(home, R.id.main_user_name));
        assertEquals("喜好角色：索隆", text(home, R.id.like_role));
        assertEquals("新名字", text(info, R.id.user_name));
        // The circle name is checked in UserMannger because neither Home nor the hub shows it.
        assertEquals("漫研社", UserMannger.getUserModle().getCircleName());
    }

    @Test
    public void favouriteAnimationIsPickedSavedAndReturned() throws Exception {
        signedIn();
        InformationActivity info = open(home, R.id.my_layout, InformationActivity.class);
        EditDataAcitivity edit = open(info, R.id.editdata, EditDataAcitivity.class);
        edit.findViewById(R.id.bifan).performClick();
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        // Built from the recorded request, since the picker screen is started for a result and not
        // launched by Robolectric.
        BifanActivity bifan = Robolectric.buildActivity(BifanActivity.class, request.intent).setup().get();
        final RecyclerView list = bifan.findViewById(R.id.recycler_view);
        waitUntil(() -> count(list) == 15);
        // Row 0 shows a letter header, row 1 hides it and row 2 shows one again, so rows 0 and 1
        // share a letter group.
        assertEquals("D-----------------------", text(row(list, 0), R.id.zimu_title));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.zimu_title).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.zimu_title).getVisibility());
        assertEquals("海贼王", text(row(list, 4), R.id.text));
        // Selects row 4, adds it and pushes; the screen must then finish by itself.
        row(list, 4).performClick();
        bifan.findViewById(R.id.add).performClick();
        bifan.findViewById(R.id.push).performClick();
        waitUntil(bifan::isFinishing);
        assertEquals("海贼王", server().getAnimation());
        // The picker's result is replayed to the editor, which must then show the chosen title.
        shadowOf(edit).receiveResult(request.intent, shadowOf(bifan).getResultCode(), shadowOf(bifan).getResultIntent());
        assertEquals("海贼王", text(edit, R.id.like_anime));
    }

    // ---- I6, I7 ----

    @Test
    public void myPostsListAndDeleteAgreeWithTheServer() throws Exception {
        signedIn();
        // Two posts made in order, so the newer one, "第二帖", is expected at the top of the list.
        api().addCommunityMsg("第一帖", null, 0, null, null, null).blockingFirst();
        api().addCommunityMsg("第二帖", null, 0, null, null, null).blockingFirst();
        InformationActivity info = open(home, R.id.my_layout, InformationActivity.class);
        MyCommunityAcitivity mine = open(info, R.id.my_community, MyCommunityAcitivity.class);
        final RecyclerView list = mine.findViewById(R.id.recyclerView);
        waitUntil(() -> count(list) == 2);
        assertEquals("第二帖", text(row(list, 0), R.id.content));
        // Deleting the top row must leave one row on screen and only the older post on the server.
        row(list, 0).findViewById(R.id.delect).performClick();
        waitUntil(() -> count(list) == 1);
        List<MomentsInfoDto> left = api().getUserMsgInfoList(id(me)).blockingFirst().getData();
        assertEquals(1, left.size());
        assertEquals("第一帖", left.get(0).getContent());
        assertEquals("第一帖", text(row(list, 0), R.id.content));
    }

    @Test
    public void collectionListsRemovesAndOpensThePost() throws Exception {
        // Posts are made by another account so the collection rows carry that author's name.
        UserModle author = register(mobile(), "作者丙", "secret1");
        final Long[] ids = new Long[3];
        as(author, () -> {
            for (int i = 0; i < 3; i++) {
                // Each new post's id is taken from the reply's "id" entry so later checks can
                // match rows and extras to posts.
                ids[i] = api().addCommunityMsg("好帖" + i, null, 0, null, null, null).blockingFirst().getData().get("id").longValue();
            }
            return null;
        });
        signedIn();
        for (Long id : ids) {
            // All three posts are collected by me; the list is expected newest first, with "好帖2"
            // on top.
            api().collect(id, 1).blockingFirst();
        }
        InformationActivity info = open(home, R.id.my_layout, InformationActivity.class);
        CollectActivity collect = open(info, R.id.collect, CollectActivity.class);
        final RecyclerView list = collect.findViewById(R.id.recyclerView);
        waitUntil(() -> count(list) == 3);
        assertEquals("好帖2", text(row(list, 0), R.id.collect_main));
        assertEquals("作者丙", text(row(list, 0), R.id.user_name));
        // Two rows removed before the first removal shows (its reply waits for the main thread).
        row(list, 0).findViewById(R.id.delect).performClick();
        // The server, not the list, is polled, because the list does not change until the first
        // removal's reply reaches the main thread.
        while (api().getCollectList().blockingFirst().getData().size() > 2) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        // Row 1 is still the second of the three rows shown, so this removes "好帖1" and leaves only
        // the first post.
        row(list, 1).findViewById(R.id.delect).performClick();
        waitUntil(() -> count(list) == 1);
        List<MomentsInfoDto> left = api().getCollectList().blockingFirst().getData();
        assertEquals(1, left.size());
        assertEquals(ids[0], left.get(0).getId());
        assertEquals("好帖0", text(row(list, 0), R.id.collect_main));
        // Clicking the remaining row must open the post's detail with its id in the "msgId" extra;
        // -1 is only the fallback if the extra is missing.
        row(list, 0).performClick();
        Intent post = shadowOf(collect).getNextStartedActivity();
        assertEquals(PostParticularsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(ids[0].longValue(), post.getLongExtra("msgId", -1));
    }

    // ---- I8 ----

    @Test
    public void qrCardDecodesToTheUsersQuadraticId() throws Exception {
        signedIn();
        InformationActivity info = open(home, R.id.my_layout, InformationActivity.class);
        QRcodeActivity card = open(info, R.id.qr_code, QRcodeActivity.class);
        // The card's QR image is read back from the view's bitmap.
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Copies pixels row by row with the bitmap width as stride, the layout RGBLuminanceSource
        // expects for its width and height.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing binarises the image and decodes it; the text must equal the user's quadratic id.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals(me.getQuadraticId(), new QRCodeReader().decode(image).getText());
    }

    // ---- I9 ----

    @Test
    public void vipUnpaidAlipayChangesNothingTheWalletRefusesThenPays() throws Exception {
        signedIn();
        final BiyuanActivity vip = openVip();
        PopupWindow pay = payPopup(vip);
        // A new account has 0 coins, and the first plan costs 12 with the default payment method.
        assertEquals("次元币支付(剩余：0次币)", text(pay.getContentView(), R.id.ciyuanbi_number));
        assertEquals("12", text(pay.getContentView(), R.id.money));
        // Pushing with the default method and letting it settle must change nothing: no toast and
        // no VIP flag locally or on the server.
        pay.getContentView().findViewById(R.id.pay_push).performClick();
        settle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(0, (int) UserMannger.getUserModle().getIsVip());
        assertEquals(0, (int) server().getIsVip());

        ((CheckBox) pay.getContentView().findViewById(R.id.pay_type2)).setChecked(true);
        assertEquals("120", text(pay.getContentView(), R.id.money));
        pay.getContentView().findViewById(R.id.pay_push).performClick();
        // With 0 coins the wallet payment is refused with a toast.
        waitUntil(() -> "次元币余额不足".equals(ShadowToast.getTextOfLatestToast()));
        pay = payPopup(vip);
        assertEquals("次元币支付(剩余：0次币)", text(pay.getContentView(), R.id.ciyuanbi_number));
        // Opened again, the popup shows cash checked, and pressing push orders by cash.
        final List<?> orders = ReflectionHelpers.getField(server, "orders");
        final int before = orders.size();
        pay.getContentView().findViewById(R.id.pay_push).performClick();
        waitUntil(() -> orders.size() == before + 1);

        // With coins enough the wallet pays, and the user is VIP at once.
        ReflectionHelpers.setField(ReflectionHelpers.<Map<Long, Object>>getField(server, "users").get(id(me)), "amount", new BigDecimal("120"));
        ((CheckBox) pay.getContentView().findViewById(R.id.pay_type2)).setChecked(true);
        pay.getContentView().findViewById(R.id.pay_push).performClick();
        waitUntil(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, (int) UserMannger.getUserModle().getIsVip());
        // The VIP flag must be 1 both in UserMannger and on the server right after the success
        // toast.
        assertEquals(1, (int) server().getIsVip());
    }

    /**
     * Runs with PaidPayTask installed as a Robolectric shadow; with it, the default payment ends
     * in the success toast.
     */
    @Test
    @Config(shadows = PaidPayTask.class)
    public void alipayAnsweringPaidMakesTheUserVip() throws Exception {
        signedIn();
        PopupWindow pay = payPopup(openVip());
        assertEquals("12", text(pay.getContentView(), R.id.money));
        pay.getContentView().findViewById(R.id.pay_push).performClick();
        waitUntil(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, (int) UserMannger.getUserModle().getIsVip());
    }

    private BiyuanActivity openVip() throws Exception {
        InformationActivity info = open(home, R.id.my_layout, InformationActivity.class);
        final BiyuanActivity vip = open(info, R.id.biyuan, BiyuanActivity.class);
        // The plan texts arrive later, so the first price being shown marks the page as loaded
        // before the other labels are checked.
        waitUntil(() -> "12元".equals(text(vip, R.id.item1)));
        assertEquals("3个月壁员", text(vip, R.id.ciyuan_yue_item2));
        assertEquals("1080次币", text(vip, R.id.cibi_item3));
        return vip;
    }

    /** Picks the first plan (once) and presses push. */
    private PopupWindow payPopup(BiyuanActivity vip) throws Exception {
        // getLatestPopupWindow returns the last popup shown anywhere, so the plan is only clicked
        // before any popup exists; later calls keep the chosen plan.
        if (popup() == null) {
            vip.findViewById(R.id.biyuan_item1).performClick();
        }
        // Lets any pending reply land before push is pressed and the new popup is read.
        settle();
        vip.findViewById(R.id.push).performClick();
        return popup();
    }

    /** Lets requests and the payment thread answer where nothing shows that they have. */
    private static void settle() throws Exception {
        // Three rounds of a 200 ms sleep followed by waitUntil with a condition that is already
        // true, so each round gives background work time and then whatever waitUntil does before
        // checking.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(200);
            waitUntil(() -> true);
        }
    }

    // ---- I10 ----

    @Test
    public void momentDetailShowsLikesCommentsAndTakesLikeCommentReply() throws Exception {
        UserModle friend = register(mobile(), "好友丁", "secret1");
        signedIn();
        // Uploads an in-memory JPEG as the multipart part "files" and keeps the first URL the
        // server returns.
        String url = api().uploadFiles(Collections.singletonList(MultipartBody.Part.createFormData("files", "sea.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), imageBytes())))).blockingFirst().getData().get(0);
        final long moment = api().addMoments("今天去看海", 0, Collections.singletonList(url)).blockingFirst().getData().get("id");
        // The friend likes and comments on the moment first, so the detail opens with one comment
        // and the friend's name in the like line.
        as(friend, () -> {
            api().addPrase(moment, true).blockingFirst();
            return api().addComment("真好看", moment, 1, null).blockingFirst();
        });
        InformationActivity info = open(home, R.id.my_layout, InformationActivity.class);
        BiquanActivity moments = open(info, R.id.my_biquan, BiquanActivity.class);
        final RecyclerView feed = moments.findViewById(R.id.recycler_view);
        waitUntil(() -> count(feed) == 1);
        row(feed, 0).performClick();
        // next takes the detail screen started by clicking the feed row.
        final BiquanXiangQingActivity detail = next(moments, BiquanXiangQingActivity.class);
        assertEquals(me.getUserName(), text(detail, R.id.user_name));
        assertEquals("今天去看海", text(detail, R.id.content));
        assertFalse(text(detail, R.id.time).isEmpty());
        final RecyclerView comments = detail.findViewById(R.id.comment_list);
        waitUntil(() -> count(comments) == 1);
        assertEquals("好友丁", text(detail, R.id.prase_username));

        detail.findViewById(R.id.praise).performClick(); // the ShineButton
        // The count goes from 1 to 2 on screen straight after the click; the server's like list
        // must then contain my name.
        assertEquals("2", text(detail, R.id.prase_count));
        waitUntil(() -> detail(moment).get("prase").toString().contains(me.getUserName()));

        final EditText input = detail.findViewById(R.id.addComment);
        input.setText("我也想去");
        // Sending goes through the editor action with IME_ACTION_SEND, as the keyboard's send key
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> count(comments) == 2);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Comments are listed oldest first, so row 0 is the friend's; clicking it switches the
        // input into reply mode.
        row(comments, 0).performClick();
        assertEquals("回复:好友丁", input.getHint().toString());
        input.setText("下次一起");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> count(comments) == 3);
        List<?> sent = (List<?>) detail(moment).get("comments");
        assertEquals(3, sent.size());
        assertEquals("我也想去", ((Map<?, ?>) sent.get(1)).get("content"));
        // A plain comment carries no toUserName; the reply in the last entry names the friend.
        assertEquals(null, ((Map<?, ?>) sent.get(1)).get("toUserName"));
        assertEquals("下次一起", ((Map<?, ?>) sent.get(2)).get("content"));
        assertEquals("好友丁", ((Map<?, ?>) sent.get(2)).get("toUserName"));

        RecyclerView images = detail.findViewById(R.id.imgList);
        assertEquals(1, count(images));
        assertTrue(images.getWidth() > 0);
        // The cell width is a third of the list's laid-out width minus 15; a 1080-pixel list would
        // give 1080 / 3 - 15 = 345.
        int cell = images.getWidth() / 3 - 15; // a third of the laid-out list
        assertEquals(cell, row(images, 0).getLayoutParams().width);
        // Clicking the image must show a dialog that holds the big image view.
        row(images, 0).findViewById(R.id.img).performClick();
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big.isShowing() && big.findViewById(R.id.big_img) != null);
    }

    private static Map<String, Object> detail(long moment) {
        // Fetched fresh on each call, so it can be polled inside waitUntil.
        return api().getMomentDetail(moment).blockingFirst().getData();
    }

    // ---- helpers ----

    private static String mobile() {
        // "137" plus eight digits: (milliseconds / 10 + seq) modulo 100000000, zero-padded; for
        // example, with milliseconds / 10 ending in 00000042 and seq 0 the result is
        // "13700000042". The seq term keeps two calls within the same 10 ms apart.
        return "137" + String.format("%08d", (System.currentTimeMillis() / 10 + seq++) % 100000000);
    }

    /** A new account, signed in on the password form; Home is shown. */
    private void signedIn() throws Exception {
        // seq was already incremented inside mobile(), so the name carries the next value.
        me = register(mobile(), "测试员" + seq, "secret1");
        home = signIn(me.getMobile(), "secret1");
    }

    private static PopupWindow popup() {
        // May return a popup from an earlier screen, or null if none has been shown yet.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Long id(UserModle u) {
        return Long.valueOf(u.getId());
    }

    /** The signed-in user as the server has them. */
    private UserModle server() {
        // Each call is a new request, so waits can poll the server's current state of me.
        return api().getUserMessage(id(me)).blockingFirst().getData();
    }

    /**
     * Clicks the link and returns the next activity of the given type started from that screen.
     */
    private static <T extends Activity> T open(Activity from, int link, Class<T> type) {
        from.findViewById(link).performClick();
        return next(from, type);
    }

    private static int count(RecyclerView list) {
        // Reports 0 while the list has no adapter, so waits can start before the screen has set
        // one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Row i of a list, after laying the list out. */
    private static View row(RecyclerView list, int i) {
        // An exact 1080 x 20000 measure and layout makes the layout manager bind rows; the tall
        // height lets every row of these short lists be laid out, and findViewByPosition returns
        // null for any row that is not.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(i);
    }

    private static byte[] imageBytes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // writeImage closes the stream, which is harmless for ByteArrayOutputStream, so
        // toByteArray still works afterwards.
        writeImage(out);
        return out.toByteArray();
    }

    private static void writeImage(OutputStream out) throws Exception {
        // A 160 x 120 RGB image; the filled 60 x 60 square at (20, 20) keeps it from being
        // uniform.
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(20, 20, 60, 60);
        ImageIO.write(image, "jpg", out);
        // Closes the caller's stream, so a file is complete on disk before any screen reads it.
        out.close();
    }
}
