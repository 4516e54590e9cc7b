/*
 * Smoke tests run under Robolectric that inflate the app's and the SDK's layout files and launch
 * each activity declared in the app's own process. Each test gathers every failure into a list and
 * compares the joined list with an empty string, so one run reports all broken layouts or
 * activities, each with its cause chain. The activity test starts a StandInServer first. It then
 * builds an intent per activity, and for LandingActivity it signs a parent in against that server
 * through signedInAsParent. That sign-in writes tokens, the profile and the chosen child into
 * NicoPrefs, so the signed-in state exists before any activity is built.
 */
package com.pelvatix.visp.famoney;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.pelvatix.documosdk.utis.AppData;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.ui.activity.LandingActivity;
import com.pelvatix.visp.famoney.ui.activity.OnBoardingActivity;
import com.pelvatix.visp.famoney.ui.activity.WebViewActivity;
import com.pelvatix.visp.famoney.utils.NicoPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.StandInServer;

/** Every layout inflates with the app theme, and every activity of the manifest opens. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsAndActivitiesTest {
    /**
     * Robolectric's application instance; both tests read resources, strings and the package
     * manager through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app's and the SDK's layouts (src/main/res/layout), under either package's R. */
    @Test
    public void everyLayoutOfBothPackagesInflatesWithTheAppTheme() throws Exception {
        // Inflating through the AppTheme wrapper makes theme attribute references in the layouts
        // resolve against the app's theme instead of the bare application context's.
        ContextThemeWrapper context = new ContextThemeWrapper(app, R.style.AppTheme);
        List<String> failed = new ArrayList<>();
        // The app's R.layout also carries fields for layouts merged in from libraries, which is
        // why each field is filtered against the source folder below.
        for (Class<?> layouts : new Class<?>[] {R.layout.class, com.pelvatix.documosdk.R.layout.class}) {
            for (Field layout : layouts.getFields()) {
                // The path is relative, so it only finds files when the test runs with the module
                // directory as its working directory; from anywhere else every layout is skipped
                // and the test passes without inflating anything.
                if (!new File("src/main/res/layout/" + layout.getName() + ".xml").exists()) continue; // the libraries' own
                try {
                    // getInt(null) reads the static id field. Attaching to a throwaway FrameLayout
                    // gives the root a parent, so its layout_ attributes are applied as they would
                    // be on screen.
                    LayoutInflater.from(context).inflate(layout.getInt(null), new FrameLayout(context), true);
                } catch (RuntimeException e) {
                    failed.add(layout.getName() + ": " + causes(e));
                }
            }
        }
        assertEquals("", String.join("\n", failed));
    }

    /** Each with the extras its real caller gives; LandingActivity with what SignInActivity starts it with after a sign-in. */
    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        // start() returns the running server, whose base URL feeds both the sign-in and the web
        // page URL below.
        StandInServer server = new StandInServer().start();
        try {
            Map<String, Intent> intents = new HashMap<>();
            // This call does the sign-in immediately, so NicoPrefs already holds the parent's
            // tokens and profile when any activity in the loop starts.
            intents.put(LandingActivity.class.getName(), signedInAsParent(server));
            intents.put(OnBoardingActivity.class.getName(), new Intent().putExtra("from_subscribe_btn", false)
                    .putExtra("role", "parent").putExtra("email", "pat@stand-in.test"));
            intents.put(WebViewActivity.class.getName(), new Intent().putExtra(WebViewActivity.EXTRA_URL, server.getBaseUrl() + "solutions-and-services/family-money/docs/ts-and-cs.html")
                    .putExtra(WebViewActivity.EXTRA_TITLE, "Terms and Conditions"));
            // The SDK activities read this AppData as a Serializable under the key
            // "AppDataBundle"; its keys and fax settings come from the app's own string resources.
            AppData appData = new AppData("Pat", "Parent", "pat@stand-in.test", "", "", "KycErrorsDialogFragment",
                    app.getString(R.string.documo_api_key), app.getString(R.string.documo_fax_number),
                    app.getString(R.string.documo_caller_id), app.getString(R.string.documo_api_url));
            Bundle sdk = new Bundle();
            sdk.putSerializable("AppDataBundle", appData);
            String documo = "com.pelvatix.documosdk.ui.activities.";
            intents.put(documo + "VerificationScreenActivity", new Intent().putExtras(sdk).putExtra("Resubmit", false));
            intents.put(documo + "VerificationStatusActivity", new Intent().putExtras(sdk));
            intents.put(documo + "IdentityActivity", new Intent().putExtra("IdentityClicked", 0).putExtra("ResubmitCustomer", false));
            // ImagePreviewActivity is given the path of a real 8 by 8 PNG, written to a temp file,
            // so it has an image it can decode.
            File photo = File.createTempFile("photo", ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            intents.put(documo + "ImagePreviewActivity", new Intent().putExtra("IdentityChoosePhotoUri", photo.getPath())
                    .putExtra("PDFUpload", false).putExtra("selectedItemName", "id.png"));

            List<String> failed = new ArrayList<>();
            for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                if (!info.processName.equals(app.getPackageName())) continue; // process-phoenix's restart activity: in its own process it ends the app's (here the JVM)
                // Activities with no entry in the map fall back to the package's launch intent.
                // The copy made below keeps the map's intents unmodified when setClassName
                // retargets it.
                Intent intent = intents.getOrDefault(info.name, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
                try {
                    // setup() drives the activity through its creation lifecycle. Idling the main
                    // looper afterwards runs work the activity posted, so failures there are also
                    // caught by this try.
                    Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class),
                            new Intent(intent).setClassName(app, info.name)).setup();
                    ShadowLooper.idleMainLooper();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    failed.add(info.name + ": " + causes(e));
                }
            }
            assertEquals("", String.join("\n", failed));
        } finally {
            StartAndAuthTestKt.settle();
            server.shutdown();
        }
    }

    /** What SignInActivity leaves after a parent's sign-in (handleRedirect's tokens, the profile it keeps), and the intent it opens LandingActivity with. */
    private Intent signedInAsParent(StandInServer server) throws Exception {
        Uri redirect;
        try (Response page = new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder()
                .url(server.getBaseUrl() + "login").post(new FormBody.Builder().add("username", "pat@stand-in.test")
                        .add("password", "parent-pass").build()).build()).execute()) {
            // Redirects are not followed, so the Location header of the login response can be read
            // directly; the tokens are taken from its query parameters.
            redirect = Uri.parse(page.header("Location"));
        }
        NicoPrefs.saveSSOAccessTokenAndRefreshToken(redirect.getQueryParameter("access_token"), redirect.getQueryParameter("refresh_token"));
        // The profile is fetched with the access token just saved, in the "Bearer " form.
        ParentProfile profile = RestClient.famMoneyWebService().getNicoProfile("Bearer " + NicoPrefs.getSSOAccessToken()).execute().body();
        NicoPrefs.setLoggedInAsParent(true);
        NicoPrefs.setCurrentLoggedInParentProfile(profile);
        NicoPrefs.setChild(profile.getChildren().get(0));
        return new Intent().putExtra("fromSignIn", false).putExtra("loggedInProfile", profile);
    }

    /**
     * Walks the cause chain from the outermost throwable inward, appending each with " <- ". For
     * example, an exception wrapping an InflateException yields " <- outer <-
     * android.view.InflateException: ...". A null argument yields an empty string.
     */
    private static String causes(Throwable e) {
        StringBuilder s = new StringBuilder();
        for (; e != null; e = e.getCause()) s.append(" <- ").append(e);
        return s.toString();
    }
}
