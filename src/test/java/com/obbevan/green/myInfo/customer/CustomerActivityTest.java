/*
 * Sends feedback from two screens, customer service and help under settings, and checks both what
 * the user sees and what the fake server stores. Each screen first rejects an empty submission
 * with its own toast and then accepts typed text. The test ends by reading the server's feedback
 * list, whose entries are in the order they were sent.
 */
package com.obbevan.green.myInfo.customer;

import android.widget.EditText;

import com.obbevan.green.PublicationTestSupport;
import com.obbevan.green.R;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.myInfo.setting.HelpActivity;
import com.obbevan.green.myInfo.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.logIn;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.toast;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.PublicationTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomerActivityTest {
    private static final String PHONE = "13800000038";
    private GreenServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.prepare();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void customerServiceAndHelpSendFeedbackTheServerKeeps() {
        MainActivity main = logIn(server, PHONE);
        click(main.findViewById(R.id.customerLay));
        CustomerActivity customer = next(CustomerActivity.class);
        click(customer.findViewById(R.id.publishBtn));
        // Publishing with the content box empty only raises a toast; the next assert shows that
        // nothing reached the server.
        assertEquals("输入内容！", toast());
        assertTrue(server.feedback.isEmpty());
        // settle() sits between a toast check and the next action, here before the real content is
        // typed.
        settle();
        ((EditText) customer.findViewById(R.id.contentLay)).setText("提现什么时候到账？");
        click(customer.findViewById(R.id.publishBtn));
        // A successful send closes the customer service screen, so waiting for it to finish is
        // waiting for the send to complete.
        waitFor(customer::isFinishing);
        assertEquals("已收到你的信息，我们会尽快和你联系", toast());

        settle();
        click(main.findViewById(R.id.setLay));
        SettingActivity settings = next(SettingActivity.class);
        click(settings.findViewById(R.id.helpLay));
        HelpActivity help = next(HelpActivity.class);
        click(help.findViewById(R.id.publishBtn));
        assertEquals("输入反馈内容！", toast());
        settle();
        ((EditText) help.findViewById(R.id.contentLay)).setText("希望增加夜间模式");
        click(help.findViewById(R.id.publishBtn));
        // Here completion is detected by the thank-you toast rather than by the screen finishing.
        waitFor(() -> "谢谢您的反馈".equals(toast()));

        // Entry 0 is the customer service message and entry 1 is the help feedback; the help entry
        // carries the logged-in phone as publish_ui.
        assertEquals(2, server.feedback.size());
        assertEquals("提现什么时候到账？", server.feedback.get(0).getString("content"));
        assertEquals(PHONE, server.feedback.get(1).getString("publish_ui"));
        assertEquals("希望增加夜间模式", server.feedback.get(1).getString("content"));
    }
}
