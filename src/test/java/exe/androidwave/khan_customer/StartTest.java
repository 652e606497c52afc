/*
 * Checks that the launcher activity is a SplashActivity. After the inherited loaded() and settle()
 * calls, it must still be open and show its first layout, the username field and the login button.
 */
package exe.androidwave.khan_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

import exe.androidwave.khan_customer.Activity.SplashActivity;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensLoginForm() {
        Activity splash = start();
        assertTrue(splash instanceof SplashActivity);
        loaded();
        settle();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layout_first).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.username).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_login).getVisibility());
        assertFalse(splash.isFinishing());
    }
}
