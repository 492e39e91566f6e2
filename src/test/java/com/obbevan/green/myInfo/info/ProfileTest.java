/*
 * Drives the profile screens opened from the side menu's avatar and checks what the fake server
 * records. One test edits the name, the address and personal data through their own screens and
 * checks the stored values. Another checks the server's limit of three changes for each kind, and
 * the last picks a photo in the gallery and checks the uploaded avatar. Each edit screen is left
 * through its rightLay button and finishes on success, so waiting for isFinishing is waiting for
 * the save.
 */
package com.obbevan.green.myInfo.info;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.obbevan.green.R;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.myInfo.info.views.SetUserAdrActivity;
import com.obbevan.green.myInfo.info.views.SetUserNameActivity;
import com.obbevan.green.myInfo.info.views.UserIconActivity;
import com.obbevan.green.myInfo.info.views.UserInfoActivity;
import com.obbevan.green.myInfo.info.views.UserMessageActivity;
import com.obbevan.green.other.utils.DateUtil;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.toast;
import static com.obbevan.green.AppSteps.view;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.ProfileTestSupport.ME;
import static com.obbevan.green.ProfileTestSupport.me;
import static com.obbevan.green.ProfileTestSupport.openMenu;
import static com.obbevan.green.ProfileTestSupport.pick;
import static com.obbevan.green.ProfileTestSupport.started;
import static com.obbevan.green.ProfileTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private GreenServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.prepare();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The profile screen as the side menu's avatar opens it. */
    private ActivityController<UserInfoActivity> profile() {
        MainActivity main = openMenu(server);
        click(main.findViewById(R.id.menuContent).findViewById(R.id.userInfo));
        // started() returns the controller, which lets tests pause and resume the profile to
        // reload it.
        return started(UserInfoActivity.class);
    }

    @Test
    public void editNameAddressAndPersonalData() {
        ActivityController<UserInfoActivity> profile = profile();
        UserInfoActivity info = profile.get();
        // This view is visible before the edits and gone after them, as the end of the test
        // checks.
        assertEquals(View.VISIBLE, view(info, R.id.ciracleTxt).getVisibility());

        click(view(info, R.id.userNameLay));
        SetUserNameActivity name = next(SetUserNameActivity.class);
        type(view(name, R.id.userName), "小绿");
        click(view(name, R.id.rightLay));
        waitFor(name::isFinishing);

        click(view(info, R.id.userAddrLay));
        SetUserAdrActivity address = next(SetUserAdrActivity.class);
        type(view(address, R.id.userAddr), "深圳市南山区");
        click(view(address, R.id.rightLay));
        waitFor(address::isFinishing);

        click(view(info, R.id.userMsgLay));
        UserMessageActivity data = next(UserMessageActivity.class);
        click(view(data, R.id.sexLay));
        // pick chooses a picker entry by index; the stored values checked at the end show how each
        // index maps.
        pick(1);
        click(view(data, R.id.ageLay));
        pick(60);
        click(view(data, R.id.marrgeLay));
        pick(0);
        click(view(data, R.id.eduLay));
        pick(3);
        click(view(data, R.id.rightLay));
        waitFor(data::isFinishing);

        // Pausing and resuming reloads the profile so that the new name shows.
        profile.pause().resume();
        assertEquals("小绿", text(info, R.id.userName));
        assertEquals(View.GONE, view(info, R.id.ciracleTxt).getVisibility());
        GreenServer.User me = me(server);
        assertEquals("小绿", me.name);
        assertEquals("深圳市南山区", me.address);
        // Index 1 for sex is stored as 2, and indexes 0 and 3 for marriage and education become 1
        // and 4, each one more than the index picked.
        assertEquals(2, me.sex);
        // Index 60 on the age picker is stored as the current year minus 40.
        assertEquals(DateUtil.getCurrentYear() - 40, me.age);
        assertEquals(1, me.marry);
        assertEquals(4, me.education);
    }

    @Test
    public void eachKindOfDataChangesThreeTimes() {
        UserInfoActivity info = profile().get();
        // Recording three changes under key 1 makes the server refuse the next name change.
        me(server).changes.put(1, 3);
        click(view(info, R.id.userNameLay));
        SetUserNameActivity name = next(SetUserNameActivity.class);
        type(view(name, R.id.userName), "小红");
        click(view(name, R.id.rightLay));
        waitFor(() -> "已达到修改上限".equals(toast()));
        // A refused change keeps the edit screen open and leaves the stored name unchanged.
        assertFalse(name.isFinishing());
        assertEquals("", me(server).name);

        // Address changes have their own count: i = 1, 2 and 3 save and finish the screen, and i =
        // 4 is refused with the limit toast.
        for (int i = 1; i <= 4; i++) {
            click(view(info, R.id.userAddrLay));
            SetUserAdrActivity address = next(SetUserAdrActivity.class);
            type(view(address, R.id.userAddr), "地址" + i);
            // Clearing toasts first stops the earlier limit toast from the name screen from
            // satisfying the fourth wait.
            ShadowToast.reset();
            click(view(address, R.id.rightLay));
            waitFor(i < 4 ? address::isFinishing : () -> "已达到修改上限".equals(toast()));
        }
        // The refused fourth change leaves the third address stored.
        assertEquals("地址3", me(server).address);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeAvatar() throws Exception {
        // A solid green image 300 wide and 200 tall, so a square upload later shows that it was
        // made square.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // Saved under DCIM on external storage so that the picture selector can list it.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserInfoActivity info = profile().get();
        click(view(info, R.id.userIconLay));
        UserIconActivity icon = next(UserIconActivity.class);
        click(view(icon, R.id.userIcon));
        PictureSelectorActivity gallery = next(PictureSelectorActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        // Selects the first gallery entry, then taps the root's second child, after which the
        // gallery holds a result intent.
        shadowOf((ListView) root.getChildAt(0)).performItemClick(0);
        click(root.getChildAt(1));
        // The gallery's result is delivered to the icon screen by hand, as the answer to the
        // intent that started the gallery.
        shadowOf(icon).receiveResult(gallery.getIntent(), Activity.RESULT_OK, shadowOf(gallery).getResultIntent());

        // The avatar is uploaded under /head/ followed by the user's id and .png.
        waitFor(() -> server.files.containsKey("/head/" + ME + ".png"));
        byte[] head = server.files.get("/head/" + ME + ".png");
        Bitmap uploaded = BitmapFactory.decodeByteArray(head, 0, head.length);
        // Equal sides show that the 300 by 200 photo was made square before upload.
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
        ImageView shown = view(icon, R.id.userIcon);
        // The icon view fills in later; waiting until its bitmap is as wide as the upload shows
        // that the new image is on screen.
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == uploaded.getWidth());
        int pixel = ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(5, 5);
        // The pixel at (5, 5), near the corner, still reads as green, with a margin for
        // compression and scaling.
        assertTrue(Color.green(pixel) > 240 && Color.red(pixel) < 16);
    }
}
