/*
 * Robolectric tests drive the custom-tag screen through its add dialog and confirm button, then
 * check what the local database kept and what the publish screen received. Before each test, setUp
 * starts a fake server, logs in and builds a PublishActivity. The tag screen hands its selection
 * to that activity through the static PublishActivity.publishActivity. The add helper goes through
 * the whole dialog for one name, and saved reads the stored tag names back in query order.
 */
package com.obbevan.green.adv.tags.views;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.obbevan.green.AppSteps;
import com.obbevan.green.PublishSteps;
import com.obbevan.green.R;
import com.obbevan.green.adv.publish.main.views.PublishActivity;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.Adtags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.PublishSteps.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagsActivityTest {
    private GreenServer server;

    @Before
    public void setUp() throws Exception {
        // The server must be running before login, and tearDown stops it after each test.
        server = Host.prepare();
        PublishSteps.prepareDevice();
        AppSteps.logIn(server, "13700000001");
        // Building the publish screen first means PublishActivity.publishActivity exists when the
        // tag screen confirms into selectedTags.
        Robolectric.buildActivity(PublishActivity.class, new Intent().putExtra("publishType", 1)).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every name takes the full dialog path, so the duplicate and limit checks behind the dialog
     * are what the tests exercise.
     */
    private static void add(TagsActivity tags, String name) {
        click(tags.findViewById(R.id.addTagLay));
        ((EditText) inDialog(R.id.titleEd)).setText(name);
        click(inDialog(R.id.defineBtn));
    }

    private static List<String> saved() {
        List<String> names = new ArrayList<>();
        for (Adtags tag : DbManage.db.queryTags()) {
            names.add(tag.getTagName());
        }
        return names;
    }

    @Test
    public void customTagsAreShortUniqueAtMostTenAndKeptOnConfirm() {
        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class).setup().get();
        // After a name and a variant one character longer, the test expects the already-defined
        // toast while the first name stays in the list.
        add(tags, "火锅自助餐");
        add(tags, "火锅自助餐厅");
        assertTrue(ShadowToast.showedToast("标签已定义！"));
        assertNotNull(PublishSteps.textView(tags.findViewById(R.id.recyclerView), "火锅自助餐"));
        // One kept name plus nine more makes ten custom tags, so the next tap on the add row must
        // show the limit toast instead of a dialog.
        for (int i = 1; i <= 9; i++) {
            add(tags, "标签" + i);
        }
        click(tags.findViewById(R.id.addTagLay));
        assertTrue(ShadowToast.showedToast("自定义标签不能大于10个,可长按删除。"));
        // Tapping the tag selects it, so after confirming it is first in selectedTags and the
        // screen returns result code 8.
        click(PublishSteps.textView(tags.findViewById(R.id.recyclerView), "火锅自助餐"));
        click(tags.findViewById(R.id.rightLay));

        assertEquals(10, saved().size());
        assertTrue(saved().contains("火锅自助餐"));
        assertEquals("火锅自助餐", PublishActivity.publishActivity.selectedTags.get(0).getTagName());
        assertEquals(8, shadowOf(tags).getResultCode());
    }

    @Test
    public void aCustomTagIsKeptTrimmedAndBlankOnesAreIgnored() {
        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class).setup().get();
        // The padded name is stored trimmed, which is why the unpadded one is refused as a
        // duplicate and the blank one leaves the list at one entry.
        add(tags, " 夜宵 ");
        add(tags, "夜宵");
        assertTrue(ShadowToast.showedToast("标签已定义！"));
        add(tags, "   ");
        click(tags.findViewById(R.id.rightLay));
        assertEquals(List.of("夜宵"), saved());
    }

    @Test
    public void aLongPressedCustomTagIsDeletedOnConfirm() {
        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class).setup().get();
        add(tags, "夜宵");
        add(tags, "早餐");
        click(tags.findViewById(R.id.rightLay));

        // A second screen loads the tags back from the database, so the long press acts on
        // persisted tags.
        TagsActivity again = Robolectric.buildActivity(TagsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) again.findViewById(R.id.recyclerView);
        // The long press and tap remove the row from the list at once, but the database changes
        // only when rightLay confirms.
        PublishSteps.textView(list, "夜宵").performLongClick();
        click(PublishSteps.textView(list, "夜宵"));
        assertNull(PublishSteps.findText(list, "夜宵"));
        click(again.findViewById(R.id.rightLay));
        assertEquals(List.of("早餐"), saved());
    }
}
