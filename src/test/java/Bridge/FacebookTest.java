/*
 * Checks Bridge_2.facebookEvent, whose JSON type field picks login (1), share (2) or invite (3)
 * and whose second argument is the Lua function that gets the answer. Each test starts signed out;
 * started activities are answered with result intents, and the JSON or codes that reach Lua are
 * compared.
 */
package Bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.facebook.AccessToken;
import com.facebook.Profile;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FacebookTest extends BridgeTestBase {
    @Before
    public void signOut() {
        // Clears any token and profile left by an earlier test, so each login starts from nothing.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    @Test
    public void loginSendsTheUserOrAnError() throws Exception {
        Bridge_2.facebookEvent("{\"type\":1}", 2);
        answer(started(), Activity.RESULT_CANCELED, null);
        // A cancelled login sends error -1.
        assertEquals(Arrays.asList("{\"error\":-1}"), lua(2));

        Bridge_2.facebookEvent("{\"type\":1}", 2);
        answer(started(), Activity.RESULT_OK, new Intent().putExtra("token", "t0k")
                .putExtra("application_id", "app1").putExtra("user_id", "42")
                .putExtra("name", "Ann Lee").putExtra("first_name", "Ann")
                .putExtra("last_name", "Lee").putExtra("link", "https://example.com/ann"));
        // got now holds the error followed by the user JSON.
        List<String> got = lua(2);
        JSONObject user = new JSONObject(got.get(1));
        assertEquals("42", user.getString("userID"));
        assertEquals("Ann Lee", user.getString("name"));
        assertEquals("t0k", user.getString("token"));
        assertEquals("app1", user.getString("applicationId"));
        assertEquals("https://example.com/ann", user.getString("url"));

        // Already signed in, a third login starts no activity and resends the same user JSON.
        Bridge_2.facebookEvent("{\"type\":1}", 2);
        assertNull(started());
        assertEquals(Arrays.asList(got.get(0), got.get(1), got.get(1)), lua(2));
    }

    @Test
    public void loginWaitsForTheProfileAndAnswersTheSameUserAgain() throws Exception {
        // With a valid token but no profile, login starts nothing and sends nothing until the
        // profile is set.
        AccessToken.setCurrentAccessToken(new AccessToken("t0k", "app1", "42", null));
        Bridge_2.facebookEvent("{\"type\":1}", 5);
        assertNull(started());
        assertEquals(0, lua(5).size());
        Profile.setCurrentProfile(new Profile("42", "Ann Lee", "Ann", null, "Lee", null));
        JSONObject user = new JSONObject(lua(5).get(0));
        // A profile without a link gives the string "null" for url.
        assertEquals("null", user.getString("url"));

        // A token that expired at time zero makes login start again, and the new token reaches
        // Lua.
        AccessToken.setCurrentAccessToken(new AccessToken("t0k", "app1", "42", new Date(0)));
        Bridge_2.facebookEvent("{\"type\":1}", 5);
        answer(started(), Activity.RESULT_OK, new Intent().putExtra("token", "n3w")
                .putExtra("application_id", "app1").putExtra("user_id", "42")
                .putExtra("name", "Ann Lee").putExtra("first_name", "Ann")
                .putExtra("last_name", "Lee"));
        assertEquals("n3w", new JSONObject(lua(5).get(1)).getString("token"));
    }

    @Test
    public void withoutNetworkLoginShowsADialog() {
        // Without an active network, login shows an alert dialog and starts nothing.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Bridge_2.facebookEvent("{\"type\":1}", 2);
        assertNull(started());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void shareSendsItsOutcome() {
        String link = "{\"type\":2,\"shareType\":1,\"url\":\"https://example.com/game\",\"msg\":\"hi\"}";
        Bridge_2.facebookEvent(link, 3);
        Intent share = started();
        assertEquals("https://example.com/game", share.getStringExtra("link"));
        answer(share, Activity.RESULT_OK, new Intent());
        Bridge_2.facebookEvent(link, 3);
        answer(started(), Activity.RESULT_CANCELED, null);
        // An OK share sends 0 and a cancelled one sends 1, in call order.
        assertEquals(Arrays.asList("0", "1"), lua(3));
    }

    @Test
    public void inviteSendsAnError() {
        Bridge_2.facebookEvent("{\"type\":3,\"msg\":\"join me\"}", 4);
        Intent request = started();
        assertEquals("join me", request.getStringExtra("message"));
        answer(request, Activity.RESULT_OK, new Intent().putExtra("error", "blocked"));
        // An error extra in the invite result makes Lua get 2.
        assertEquals(Arrays.asList("2"), lua(4));
    }
}
