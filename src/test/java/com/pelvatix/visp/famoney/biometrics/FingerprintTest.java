/*
 * Drives SignInActivity under Robolectric through fingerprint enrolment, fingerprint sign-in and a
 * changed fingerprint set, with a StandInServer answering the login page and token calls. start()
 * puts AndroidKeyStoreProvider first among security providers, so the AndroidKeyStore key store,
 * AES key generation and AES/CBC/PKCS7Padding ciphers resolve to in-memory keys. It also makes the
 * shadow keyguard secure, with hardware detected and one fingerprint enrolled. enrol() logs in
 * twice and confirms the offered enrolment, and the other tests build on it. Tests wait on the
 * provider's encrypting or decrypting flag before calling authenticationSucceeds. stop() removes
 * the provider by name.
 */
package com.pelvatix.visp.famoney.biometrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.StartAndAuthTestKt;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.ui.activity.LandingActivity;
import com.pelvatix.visp.famoney.ui.activity.SignInActivity;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import javax.crypto.Cipher;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.bouncycastle.jcajce.provider.symmetric.AES;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import standin.server.StandInServer;

/** Enrolling a fingerprint after login, signing in with it, and a changed fingerprint set. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private StandInServer server;

  @Before
  public void start() {
    server = new StandInServer().start();
    // Position 1 puts this provider ahead of all others, so its services win any lookup that does
    // not name a different provider.
    Security.insertProviderAt(new AndroidKeyStoreProvider(), 1);
    // A secure keyguard, detected hardware and one enrolled fingerprint are the device conditions
    // every test here starts from.
    shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
    fingerprints().setIsHardwareDetected(true);
    fingerprints().setDefaultFingerprints(1);
  }

  @After
  public void stop() {
    // The provider is removed by name; its static KEYS map is emptied only when the next provider
    // is constructed.
    Security.removeProvider("AndroidKeyStore");
    StartAndAuthTestKt.settle();
    server.shutdown();
  }

  @Test
  public void enrolsAfterTheSecondLoginByEncryptingTheUserName() throws Exception {
    enrol();
    assertTrue(NicoPrefs.getBiometricInfo().isFingerprintEnrolled());
    // The user name kept in NicoPrefs is not empty after enrolment.
    assertNotEquals("", NicoPrefs.getUserName());
  }

  @Test
  public void signsInWithTheFingerprintOnColdStart() throws Exception {
    enrol();
    String refresh = NicoPrefs.getSSORefreshToken();
    TeenApplication.setStarted(true);
    ActivityController<SignInActivity> c = Robolectric.buildActivity(SignInActivity.class).setup();
    // Waits until a decrypting cipher has been initialised, then idles the looper so the work
    // posted around it runs before the finger is reported.
    await(() -> AndroidKeyStoreProvider.decrypting);
    shadowOf(Looper.getMainLooper()).idle();
    fingerprints().authenticationSucceeds();
    await(() -> landingStarted());
    // A new refresh token shows that the fingerprint sign-in reached the server.
    assertNotEquals(refresh, NicoPrefs.getSSORefreshToken());
    c.pause().stop().destroy();
  }

  @Test
  public void changedFingerprintSetShowsTheErrorAndOpensSecuritySettings() throws Exception {
    enrol();
    // Two fingerprints are now enrolled, and every key generated as invalidated-by-enrolment fails
    // at its next cipher init.
    fingerprints().setDefaultFingerprints(2);
    AndroidKeyStoreProvider.invalidateBiometricKeys();
    TeenApplication.setStarted(true);
    SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
    View error = activity.findViewById(R.id.error_view);
    // error is looked up once; the wait only polls its visibility.
    await(() -> error.getVisibility() == View.VISIBLE);
    assertEquals(activity.getString(R.string.fp_changed_err_title), ((TextView) error.findViewById(R.id.title)).getText().toString());
    assertTrue(NicoPrefs.getBiometricInfo().isNewFingerPrintAdded());
    // The handler is called with a null view, and the next started activity must be the security
    // settings screen.
    activity.onGoToSettingsClick(null);
    assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
  }

  /** Two logins through the sign-in page: the first records the user, the second offers enrolment, which the finger confirms. */
  private void enrol() throws Exception {
    signIn();
    // The first login's tokens are cleared before the second login.
    NicoPrefs.clearAccessAndRefreshToken();
    SignInActivity activity = signIn();
    // findButton returns null when the button is absent, so performClick would then throw a
    // NullPointerException.
    Button use = findButton(activity.getWindow().getDecorView(), "Use fingerprint");
    use.performClick();
    // Waits until the encrypting cipher has been initialised and idles the looper; only then is
    // the finger reported.
    await(() -> AndroidKeyStoreProvider.encrypting);
    shadowOf(Looper.getMainLooper()).idle();
    fingerprints().authenticationSucceeds();
    await(() -> landingStarted());
  }

  /** Opens the sign-in screen, posts pat's login to the page and hands its redirect to the activity. */
  private SignInActivity signIn() throws Exception {
    ActivityController<SignInActivity> c = Robolectric.buildActivity(SignInActivity.class).setup();
    // The redirect is delivered only once the fragment tagged SignInFragment is attached.
    await(() -> c.get().getSupportFragmentManager().findFragmentByTag("SignInFragment") != null);
    // Redirects are not followed, so the Location header holding the tokens can be handed to the
    // activity.
    OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
    String location;
    try (Response r = client.newCall(new Request.Builder().url(server.getBaseUrl() + "login")
        .post(new FormBody.Builder().add("username", "pat@stand-in.test").add("password", "parent-pass").build()).build()).execute()) {
      location = r.header("Location");
    }
    // Cleared so that landingStarted() below sees only activities started after this redirect.
    shadowOf(app).clearNextStartedActivities();
    // The callback URL reaches the running activity as an ACTION_VIEW intent through newIntent.
    c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(location)));
    // The wait ends on either result: LandingActivity being started, or the Use fingerprint button
    // being shown.
    await(() -> landingStarted() || findButton(c.get().getWindow().getDecorView(), "Use fingerprint") != null);
    return c.get();
  }

  private ShadowFingerprintManager fingerprints() {
    // Robolectric's shadow of the app's FingerprintManager; the enrolled-fingerprint count and
    // authentication success are set through it.
    return Shadow.extract(app.getSystemService(FingerprintManager.class));
  }

  private boolean landingStarted() {
    // Drains the queue of started intents. Every intent checked is consumed, so one
    // LandingActivity start is reported by one call only.
    for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
      if (i.getComponent() != null && i.getComponent().getClassName().equals(LandingActivity.class.getName())) return true;
    }
    return false;
  }

  private static Button findButton(View v, String text) {
    // Searches depth-first; only a shown button whose text equals the given text exactly is
    // returned.
    if (v instanceof Button && text.contentEquals(((Button) v).getText()) && v.isShown()) return (Button) v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        Button b = findButton(((ViewGroup) v).getChildAt(i), text);
        if (b != null) return b;
      }
    }
    return null;
  }

  /** Runs the main looper (and its delayed posts) until the condition holds, while OkHttp answers on its own threads. */
  private static void await(BooleanSupplier condition) throws InterruptedException {
    // Gives up with an AssertionError after 20 seconds of wall time.
    long end = System.currentTimeMillis() + 20_000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      // idleFor moves the looper's clock on by 100 ms so delayed posts come due, and the short
      // sleep gives OkHttp threads time to answer.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(10);
    }
  }

  /**
   * Test-side AndroidKeyStore: keeps AES keys by alias, hands out keys without their bytes (as the
   * device does), and answers AES/CBC/PKCS7Padding for them through Bouncy Castle; keys made
   * invalidated-by-enrolment throw KeyPermanentlyInvalidatedException once the fingerprint set changes.
   */
  static class AndroidKeyStoreProvider extends Provider {
    /**
     * Shared by every Store, Generator and AesCbc instance, keyed by the alias from
     * KeyGenParameterSpec.
     */
    static final Map<String, StoredKey> KEYS = new HashMap<>();
    /**
     * volatile, so a flag set on whichever thread initialises a cipher is seen by the test thread
     * polling it in await().
     */
    static volatile boolean encrypting, decrypting;

    static final class StoredKey implements SecretKey {
      final SecretKey material;
      final boolean invalidatedByEnrolment;
      /**
       * Becomes true when invalidateBiometricKeys() runs over a key made with
       * invalidatedByEnrolment; nothing sets it back to false.
       */
      boolean invalidated;
      StoredKey(SecretKey material, boolean invalidatedByEnrolment) { this.material = material; this.invalidatedByEnrolment = invalidatedByEnrolment; }
      @Override public String getAlgorithm() { return "AES"; }
      @Override public String getFormat() { return null; }
      @Override public byte[] getEncoded() { return null; }
    }

    static void invalidateBiometricKeys() {
      // |= never clears a flag, and keys made without invalidation by enrolment are left
      // unchanged.
      for (StoredKey k : KEYS.values()) k.invalidated |= k.invalidatedByEnrolment;
    }

    AndroidKeyStoreProvider() {
      super("AndroidKeyStore", 1.0, "test-side AndroidKeyStore");
      // Each construction empties the key map and resets both flags, so every test's start()
      // begins with no keys.
      KEYS.clear();
      encrypting = decrypting = false;
      // Each Service overrides newInstance to build its SPI directly instead of loading the class
      // by name.
      putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
        @Override public Object newInstance(Object p) { return new Store(); }
      });
      putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
        @Override public Object newInstance(Object p) { return new Generator(); }
      });
      putService(new Service(this, "Cipher", "AES/CBC/PKCS7Padding", AesCbc.class.getName(), null, null) {
        @Override public Object newInstance(Object p) { return new AesCbc(); }
      });
    }

    static class Generator extends KeyGeneratorSpi {
      private KeyGenParameterSpec spec;
      /**
       * Only the AlgorithmParameterSpec form is supported, and the spec must be a
       * KeyGenParameterSpec or the cast throws.
       */
      @Override protected void engineInit(SecureRandom random) { throw new UnsupportedOperationException(); }
      @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) { spec = (KeyGenParameterSpec) params; }
      @Override protected void engineInit(int keysize, SecureRandom random) { throw new UnsupportedOperationException(); }
      /**
       * Makes a random 32-byte AES key and stores it under the spec's alias, replacing any key
       * already there. engineInit must have been given a spec first, or spec is null here.
       */
      @Override protected SecretKey engineGenerateKey() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        StoredKey key = new StoredKey(new SecretKeySpec(bytes, "AES"), spec.isInvalidatedByBiometricEnrollment());
        KEYS.put(spec.getKeystoreAlias(), key);
        return key;
      }
    }

    static class Store extends KeyStoreSpi {
      /**
       * The password is ignored; an unknown alias yields null.
       */
      @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
      @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
      @Override public Certificate engineGetCertificate(String alias) { return null; }
      @Override public Date engineGetCreationDate(String alias) { return null; }
      /**
       * Entries come only from Generator; setting them directly is unsupported.
       */
      @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
      @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
      @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
      @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
      @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
      @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
      @Override public int engineSize() { return KEYS.size(); }
      @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
      @Override public boolean engineIsCertificateEntry(String alias) { return false; }
      @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
      /**
       * Load and store do nothing, so loading with a null stream succeeds.
       */
      @Override public void engineStore(OutputStream stream, char[] password) { }
      @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    /** Bouncy Castle's AES/CBC (PKCS7 padding) on the stored key's bytes. */
    static class AesCbc extends AES.CBC {
      @Override protected void engineInit(int mode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException {
        // The invalidated check comes before the flags are set, so an invalidated key sets neither
        // flag; a key that is not a StoredKey fails the cast.
        if (((StoredKey) key).invalidated) throw new KeyPermanentlyInvalidatedException();
        // Any mode other than ENCRYPT_MODE counts as decrypting.
        if (mode == Cipher.ENCRYPT_MODE) encrypting = true; else decrypting = true;
        // Bouncy Castle is given the stored material, since StoredKey itself exposes no bytes.
        super.engineInit(mode, ((StoredKey) key).material, params, random);
      }
    }
  }
}
