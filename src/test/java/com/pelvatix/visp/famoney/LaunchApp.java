package com.pelvatix.visp.famoney;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.WindowCallbackWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Provider;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import standin.server.StandInServer;

/**
 * The start: the device's part of the app. Starts the stand-in server (stubs/server), boots the
 * manifest's LAUNCHER activity (or -Dapp.activity=CLASS) under Robolectric with the manifest's
 * application class, and runs the steps of -Dapp.script="a;b;c" or -Dapp.script=@FILE (one step a
 * line; a named pipe is read again after each writer, until quit). After each step it prints the
 * screen as [app] lines. Steps (README "Starting the program"): dump, click:ID[#N], scroll:ID, swipe:ID=SIDE,
 * pick:ID=DATE, type:ID=TEXT, nav:ITEM, back, shot:NAME, idle:MS, home, launch, net:off|on, quit, signin:USER=PASS,
 * photo:PATH, push:KEY=VAL,.., open:TEXT, finger:ok|fail|enrol, ws:close, plaid:ACCOUNT, buy:KID=AMOUNT,MERCHANT,CATEGORY[,abroad][,pending|,offline].
 * Surefire's default includes skip it: run it with -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.pelvatix.visp.famoney.ui") // the screens read the clock idle moves
public class LaunchApp {
  /** An activity of the app on the stack, and the request it answers if it was started for a result. */
  private static class Screen {
    ActivityController<? extends Activity> controller;
    Activity activity, caller;
    IntentForResult request;
    boolean paused, stopped;
  }

  private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS",
      PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMISSIONS_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
  private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
  private final Application app = RuntimeEnvironment.getApplication();
  private final String pkg = app.getPackageName();
  private final List<Screen> stack = new ArrayList<>();
  private StandInServer server;
  private OkHttpClient http;
  /** An outside activity (browser tab, camera, gallery) above the app's, waiting for its answer. */
  private IntentForResult outside;
  private Activity outsideCaller;
  private Toast lastToast;
  private Canvas frame;
  private Service fcm;
  private NetworkInfo network;
  private int failed, fingers = 1;

  /**
   * The server writes the truststore that HTTP clients read when they are built, so it starts first:
   * the application builds none when it is created, only its activities do.
   */
  @Test
  public void run() throws Exception {
    SERVER_LOG.setLevel(Level.WARNING);
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock is set; only idle moves it on
    device();
    server = new StandInServer().start();
    http = new OkHttpClient.Builder().followRedirects(false).build();
    say("stand-in server at " + server.getBaseUrl());
    try {
      start();
    } finally {
      server.shutdown();
      Security.removeProvider("AndroidKeyStore");
    }
  }

  /** A fingerprint sensor with one finger enrolled behind a secure lock screen, FingerprintTest's AndroidKeyStore, and view animations that run as the screen draws. */
  private void device() throws Exception {
    Constructor<?> keyStore = Class.forName(pkg + ".biometrics.FingerprintTest$AndroidKeyStoreProvider").getDeclaredConstructor();
    keyStore.setAccessible(true);
    Security.insertProviderAt((Provider) keyStore.newInstance(), 1);
    shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
    fingerprints().setIsHardwareDetected(true);
    fingerprints().setDefaultFingerprints(fingers);
    ShadowView.setUseRealViewAnimations(true); // view animations run as the screen draws (idle, gestures), ending with the view's onAnimationEnd as on a device
  }

  private ShadowFingerprintManager fingerprints() { return Shadow.extract(app.getSystemService(FingerprintManager.class)); }

  /** The system creates the manifest's content providers when the app's process starts (Robolectric does not). */
  private void installProviders() throws Exception {
    ProviderInfo[] providers = app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PROVIDERS).providers;
    if (providers == null) return;
    for (ProviderInfo p : providers) Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
  }

  private void start() throws Exception {
    String cls = System.getProperty("app.activity");
    Intent launch = cls != null ? new Intent().setClassName(pkg, cls) : app.getPackageManager().getLaunchIntentForPackage(pkg);
    if (launch == null) throw new AssertionError("no LAUNCHER activity in the manifest");
    say("application " + app.getClass().getName());
    installProviders();
    open(launch, null, null);
    settle();
    screen();
    String script = System.getProperty("app.script", "dump;shot:start");
    if (script.startsWith("@")) {
      Path path = Paths.get(script.substring(1));
      boolean regular = Files.isRegularFile(path);
      say("reading steps from " + path + (regular ? "" : " (pipe; send quit to stop)"));
      outer:
      do {
        try (BufferedReader in = Files.newBufferedReader(path)) {
          for (String line; (line = in.readLine()) != null; ) if (!step(line.trim())) break outer;
        }
      } while (!regular);
    } else {
      for (String s : script.split(";")) if (!step(s.trim())) break;
    }
    while (!stack.isEmpty()) remove(stack.size() - 1, false);
    if (failed > 0) throw new AssertionError(failed + " step(s) failed");
  }

  private boolean step(String step) {
    if (step.isEmpty() || step.startsWith("#")) return true;
    say("> " + step);
    int colon = step.indexOf(':');
    String verb = colon < 0 ? step : step.substring(0, colon), arg = colon < 0 ? "" : step.substring(colon + 1);
    try {
      if (verb.equals("quit")) return false;
      if (stack.isEmpty() && !verb.equals("launch") && !verb.equals("idle")) throw new IllegalStateException("the app has closed");
      switch (verb) {
        case "dump": dump(); break;
        case "click": click(arg); break;
        case "scroll": scroll(arg); break;
        case "swipe": swipe(view(arg.substring(0, arg.indexOf('='))), arg.substring(arg.indexOf('=') + 1)); break;
        case "pick": pick(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
        case "type": {
          String name = arg.substring(0, arg.indexOf('='));
          View v = find(x -> x.getId() == id(name) && x instanceof EditText); // a field before a text that shares its id
          if (v == null) v = view(name);
          TextView field = v instanceof TextView ? (TextView) v : first(v, EditText.class);
          field.requestFocus();
          field.setText(arg.substring(arg.indexOf('=') + 1));
          break;
        }
        case "nav": {
          int item = id(arg);
          View bar = find(x -> x instanceof BottomNavigationView && ((BottomNavigationView) x).getMenu().findItem(item) != null);
          if (bar == null) throw new IllegalArgumentException("no bottom navigation with " + arg + " on screen");
          ((BottomNavigationView) bar).setSelectedItemId(item);
          break;
        }
        case "back": back(); break;
        case "shot": shot(arg.isEmpty() ? "shot" : arg); break;
        case "idle": idle(Long.parseLong(arg)); break;
        case "home": background(stack.get(stack.size() - 1)); break;
        case "launch": launch(); break;
        case "net": net(arg); break;
        case "signin": signIn(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
        case "photo": photo(new File(arg)); break;
        case "push": push(arg); break;
        case "open": openNotification(arg); break;
        case "finger": finger(arg); break;
        case "plaid": plaid(arg); break;
        case "buy": buy(arg); break;
        case "ws": {
          if (!arg.equals("close")) throw new IllegalArgumentException("ws:close");
          say("the server closes " + server.closeSockets() + " websocket(s)");
          Thread.sleep(200); // the app's socket thread hears the close frame
          break;
        }
        default: throw new IllegalArgumentException("unknown step " + verb);
      }
      settle();
    } catch (Throwable e) {
      failed++;
      say("! " + step + " failed: " + e);
      e.printStackTrace(System.out);
    }
    screen();
    return true;
  }

  // ---- activities: the app's own are started, finished and answered here, as the system would

  private Activity top() { return stack.get(stack.size() - 1).activity; }

  /** Runs what is due on the main looper, starts what the app started, and drops what it finished, until all is still. */
  private void settle() throws Exception {
    for (int round = 0; round < 50 && !stack.isEmpty(); round++) {
      shadowOf(Looper.getMainLooper()).idle();
      boolean changed = false;
      Activity caller = top();
      List<IntentForResult> started = new ArrayList<>();
      for (IntentForResult r; (r = shadowOf(caller).getNextStartedActivityForResult()) != null; ) started.add(0, r);
      shadowOf(app).clearNextStartedActivities();
      for (IntentForResult r : started) {
        changed = true;
        ComponentName c = r.intent.getComponent();
        if (c == null) {
          ResolveInfo info = app.getPackageManager().resolveActivity(r.intent, 0);
          if (info != null && info.activityInfo.packageName.equals(pkg)) c = new ComponentName(pkg, info.activityInfo.name);
        }
        String process = c != null && c.getPackageName().equals(pkg) ? app.getPackageManager().getActivityInfo(c, 0).processName : null;
        if (process != null && !process.equals(pkg)) { // ProcessPhoenix's activity: in its own process it ends the app's and starts it anew
          say("the app restarts its process (" + c.getShortClassName() + " in " + process + "): the app's process ends here");
          while (!stack.isEmpty()) remove(stack.size() - 1, false);
          return;
        } else if (c != null && c.getPackageName().equals(pkg)) {
          open(new Intent(r.intent).setComponent(c), r, caller);
        } else if (PERMISSIONS.equals(r.intent.getAction())) { // the system's permission dialog: the user allows
          String[] names = r.intent.getStringArrayExtra(PERMISSIONS_NAMES);
          say("permission dialog: allow " + String.join(", ", names));
          shadowOf(app).grantPermissions(names);
          Intent granted = new Intent().putExtra(PERMISSIONS_NAMES, names).putExtra(PERMISSIONS_RESULTS, new int[names.length]);
          Screen top = stack.get(stack.size() - 1);
          pause(top);
          resume(top, () -> shadowOf(caller).receiveResult(r.intent, Activity.RESULT_OK, granted));
        } else {
          outside = r;
          outsideCaller = caller;
          background(stack.get(stack.size() - 1));
          say("outside the app: " + r.intent.getAction() + " " + (r.intent.getData() != null ? r.intent.getData() : r.intent.getExtras()));
        }
      }
      for (int i = stack.size() - 1; i >= 0; i--) {
        if (stack.get(i).activity.isFinishing()) { remove(i, true); changed = true; }
      }
      if (!changed) return;
    }
  }

  /** Starts an activity of the app, or hands the intent to the one already there (singleTask/singleTop/CLEAR_TOP). */
  private void open(Intent intent, IntentForResult request, Activity caller) throws Exception {
    ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
    int flags = intent.getFlags(), at = -1;
    for (int i = 0; i < stack.size(); i++) if (stack.get(i).activity.getClass().getName().equals(info.name)) at = i;
    if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
      while (!stack.isEmpty()) remove(stack.size() - 1, false);
      at = -1;
    }
    boolean reuse = at >= 0 && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
        || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || (at == stack.size() - 1
            && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)));
    if (reuse) {
      while (stack.size() > at + 1) remove(stack.size() - 1, false);
      Screen s = stack.get(at);
      if (!s.paused) s.controller.pause();
      if (s.stopped) s.controller.restart();
      s.controller.newIntent(intent).resume().topActivityResumed(true);
      s.paused = s.stopped = false;
      return;
    }
    if (!stack.isEmpty()) pause(stack.get(stack.size() - 1));
    Screen s = new Screen();
    s.controller = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
    s.activity = s.controller.get();
    s.request = request;
    s.caller = caller;
    if (!stack.isEmpty()) background(stack.get(stack.size() - 1));
    stack.add(s);
  }

  private static void pause(Screen s) {
    if (!s.paused) s.controller.pause();
    s.paused = true;
  }

  private static void background(Screen s) {
    pause(s);
    if (!s.stopped) s.controller.stop();
    s.stopped = true;
  }

  /** Drops a finished activity; the one below comes back, with its answer if it asked for one. */
  private void remove(int i, boolean answer) {
    Screen s = stack.remove(i);
    background(s);
    s.controller.destroy();
    if (!answer || stack.isEmpty() || i < stack.size()) return;
    Screen below = stack.get(stack.size() - 1);
    resume(below, () -> {
      if (s.request != null && s.request.requestCode >= 0 && s.caller == below.activity) {
        shadowOf(below.activity).receiveResult(s.request.intent, shadowOf(s.activity).getResultCode(), shadowOf(s.activity).getResultIntent());
      }
    });
  }

  private void resume(Screen s, Runnable before) {
    if (s.stopped) s.controller.restart();
    before.run();
    s.controller.resume().topActivityResumed(true);
    s.paused = s.stopped = false;
  }

  /** The outside activity ends: the app's top activity comes back, given its answer. */
  private void answerOutside(int resultCode, Intent data) {
    IntentForResult r = outside;
    Activity caller = outsideCaller;
    outside = null;
    resume(stack.get(stack.size() - 1), () -> {
      if (r.requestCode >= 0 && caller == top()) shadowOf(caller).receiveResult(r.intent, resultCode, data);
    });
  }

  /** The user taps the app's icon: the launcher intent brings the task back, or starts the app if it has closed. */
  private void launch() throws Exception {
    if (stack.isEmpty()) open(app.getPackageManager().getLaunchIntentForPackage(pkg), null, null);
    else if (outside == null) resume(stack.get(stack.size() - 1), () -> { });
  }

  // ---- what the user sees and does

  /** The top activity's window and its dialog and bottom-sheet windows, bottom first. */
  private List<View> windows() {
    List<View> out = new ArrayList<>();
    Activity a = top();
    for (View root : new ArrayList<View>(ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews"))) {
      if (root.getVisibility() == View.VISIBLE && (root == a.getWindow().getDecorView() || activityOf(root.getContext()) == a)) out.add(root);
    }
    out.sort((x, y) -> Boolean.compare(x != a.getWindow().getDecorView(), y != a.getWindow().getDecorView())); // dialogs lie over the activity's window even when shown before it was added
    return out;
  }

  private static Activity activityOf(Context c) {
    while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
    return c instanceof Activity ? (Activity) c : null;
  }

  private void screen() {
    if (stack.isEmpty()) { say("screen: none (the app has closed)"); return; }
    StringBuilder s = new StringBuilder("screen: " + top().getClass().getSimpleName());
    if (top() instanceof FragmentActivity) fragments(((FragmentActivity) top()).getSupportFragmentManager(), s);
    s.append(windows().size() > 1 ? " + " + (windows().size() - 1) + " dialog window(s)" : "");
    if (outside != null) s.append(" | outside the app on top: ").append(outside.intent.getAction());
    else if (stack.get(stack.size() - 1).stopped) s.append(" | in the background");
    say(s.toString());
    Toast toast = ShadowToast.getLatestToast();
    if (toast != null && toast != lastToast) say("toast: " + (toast.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView())));
    lastToast = toast;
  }

  /** The texts a view shows (a toast's own view), one after the other. */
  private static String texts(View v) {
    List<String> out = new ArrayList<>();
    find(v, x -> { if (x instanceof TextView && ((TextView) x).length() > 0) out.add(((TextView) x).getText().toString()); return false; });
    return String.join(" | ", out);
  }

  private static void fragments(FragmentManager fm, StringBuilder s) {
    for (Fragment f : fm.getFragments()) {
      if (f.isVisible() || (f instanceof DialogFragment && f.isAdded())) {
        s.append(" > ").append(f.getClass().getSimpleName());
        fragments(f.getChildFragmentManager(), s);
      }
    }
  }

  private void dump() {
    for (View root : windows()) {
      say(root == top().getWindow().getDecorView() ? "window " + top().getClass().getSimpleName() : "dialog window");
      dump(root, 1, root.getWidth());
    }
  }

  private void dump(View v, int depth, int width) {
    if (v.getVisibility() != View.VISIBLE) return;
    int[] at = new int[2];
    v.getLocationOnScreen(at);
    if (v.getWidth() > 0 && (at[0] + v.getWidth() <= 0 || at[0] >= width)) return; // a pager's page beside the shown one
    StringBuilder s = new StringBuilder(v.getClass().getSimpleName());
    if (v.getId() > 0) s.append('#').append(idName(v.getId()));
    int plain = s.length();
    if (v instanceof TextView) {
      CharSequence t = ((TextView) v).getText(), h = ((TextView) v).getHint();
      if (t != null && t.length() > 0) s.append(" \"").append(t.toString().replace("\n", "\\n")).append('"');
      else if (h != null && h.length() > 0) s.append(" hint=\"").append(h).append('"');
    }
    if (v.getContentDescription() != null) s.append(" [").append(v.getContentDescription()).append(']');
    if (v instanceof WebView) s.append(" url=").append(shadowOf((WebView) v).getLastLoadedUrl());
    boolean shown = v.getId() > 0 || s.length() > plain;
    if (shown) {
      if (v instanceof Checkable && ((Checkable) v).isChecked()) s.append(" (checked)");
      if (!v.isEnabled()) s.append(" (disabled)");
      say("  ".repeat(depth) + s);
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + (shown ? 1 : 0), width);
    }
  }

  private String idName(int id) {
    try {
      String name = app.getResources().getResourceName(id);
      return name.startsWith(pkg + ":id/") ? name.substring(pkg.length() + 4) : name.replace(":id/", ":");
    } catch (RuntimeException e) {
      return Integer.toHexString(id);
    }
  }

  private int id(String name) {
    int id = app.getResources().getIdentifier(name, "id", pkg);
    if (id == 0) throw new IllegalArgumentException("no id " + name);
    return id;
  }

  /** The shown view with this id the user sees, scrolled into sight. */
  private View view(String name) {
    int id = id(name.replaceFirst("#\\d+$", ""));
    View v = seek(x -> x.getId() == id);
    if (v == null) throw new IllegalArgumentException("id " + name + " is not on screen");
    if (name.matches(".+#\\d+")) { // ID#N: the Nth shown view with that id in the window of the first, as in a list's rows
      List<View> all = new ArrayList<>();
      find(v.getRootView(), x -> { if (x.getId() == id) all.add(x); return false; });
      int n = Integer.parseInt(name.substring(name.lastIndexOf('#') + 1));
      if (n < 1 || n > all.size()) throw new IllegalArgumentException("id " + name + ": " + all.size() + " shown");
      v = all.get(n - 1);
      v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return v;
  }

  /** The first shown view that passes the test, in the top-most window first; one a later screen covers only if no other. */
  private View find(Test1 test) {
    List<View> roots = windows();
    for (int i = roots.size() - 1; i >= 0; i--) {
      View v = find(roots.get(i), x -> test.ok(x) && !covered(x));
      if (v == null) v = find(roots.get(i), test);
      if (v != null) return v;
    }
    return null;
  }

  /** Whether a later sibling of the view or of one of its parents lies over all of it (a screen stacked above). */
  private static boolean covered(View v) {
    for (View c = v; c.getParent() instanceof ViewGroup; c = (View) c.getParent()) {
      ViewGroup p = (ViewGroup) c.getParent();
      for (int i = p.indexOfChild(c) + 1; i < p.getChildCount(); i++) {
        View s = p.getChildAt(i);
        if (s.getVisibility() == View.VISIBLE && s.getLeft() <= c.getLeft() && s.getTop() <= c.getTop() && s.getRight() >= c.getRight() && s.getBottom() >= c.getBottom()) return true;
      }
    }
    return false;
  }

  /** find(test), scrolling the top window's lists and scroll views down until it shows, as a user would; then scrolled fully into sight. */
  private View seek(Test1 test) {
    View v;
    for (int i = 0; (v = find(test)) == null && i < 50; i++) {
      List<View> roots = windows();
      View list = find(roots.get(roots.size() - 1), x -> x.canScrollVertically(1));
      if (list == null) return null;
      scrollDown(list);
      shadowOf(Looper.getMainLooper()).idle();
    }
    if (v != null) {
      v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return v;
  }

  /** The user swipes the view with this id up until its end shows (at least once: under Robolectric a WebView has no content height to scroll through). */
  private void scroll(String name) {
    View v = view(name);
    do scrollDown(v); while (v.canScrollVertically(1));
  }

  /** Half a view's height further down: a list view (a spinner's drop-down) moves its rows, as its own scrollBy would move only its drawing. */
  private static void scrollDown(View v) {
    int by = Math.max(1, v.getHeight() / 2);
    if (v instanceof AbsListView) ((AbsListView) v).scrollListBy(by);
    else v.scrollBy(0, by);
  }

  /** Taps the view with this id (ID#N: the Nth of them), or else the view showing this text. */
  private void click(String what) {
    View v = app.getResources().getIdentifier(what.replaceFirst("#\\d+$", ""), "id", pkg) != 0 ? view(what)
        : seek(x -> x instanceof TextView && (what.equalsIgnoreCase(((TextView) x).getText().toString().trim()) || link(x, what) != null));
    if (v == null) throw new IllegalArgumentException("no id or text \"" + what + "\" on screen");
    if (!v.isEnabled()) throw new IllegalStateException(what + " is disabled");
    View root = v.getRootView();
    int[] at = new int[2];
    v.getLocationInWindow(at);
    float[] in = v instanceof TextView && !what.equalsIgnoreCase(((TextView) v).getText().toString().trim()) ? link(v, what) : null;
    float x = at[0] + (in != null ? in[0] : v.getWidth() / 2f), y = at[1] + (in != null ? in[1] : v.getHeight() / 2f);
    if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
      say(what + " lies outside the window: clicked without a touch");
      v.performClick();
      return;
    }
    drag(root, x, y, x, y, 0);
  }

  /** A finger touches the window at (x, y), moves to (x1, y1) in that many moves a frame apart, and lifts: what it touches gets it, as on a device. */
  private void drag(View root, float x, float y, float x1, float y1, int moves) {
    long down = SystemClock.uptimeMillis();
    touch(root, down, MotionEvent.ACTION_DOWN, x, y);
    for (int i = 1; i <= moves; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      touch(root, down, MotionEvent.ACTION_MOVE, x + (x1 - x) * i / moves, y + (y1 - y) * i / moves);
    }
    touch(root, down, MotionEvent.ACTION_UP, x1, y1);
  }

  private static void touch(View root, long down, int action, float x, float y) {
    MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    root.dispatchTouchEvent(e);
    e.recycle();
  }

  /** A finger drags across the view toward the side named (left, right, up, down: down on a list at its top pulls to refresh) and lifts; frames go on for a second. */
  private void swipe(View v, String side) {
    float dx = side.equals("left") ? -1 : side.equals("right") ? 1 : 0, dy = side.equals("up") ? -1 : side.equals("down") ? 1 : 0;
    if (dx == 0 && dy == 0) throw new IllegalArgumentException("swipe:ID=left|right|up|down");
    int[] at = new int[2];
    v.getLocationInWindow(at);
    float x = at[0] + v.getWidth() * (0.5f - 0.3f * dx), y = at[1] + v.getHeight() * (0.5f - 0.3f * dy);
    drag(v.getRootView(), x, y, x + 0.6f * dx * v.getWidth(), y + 0.6f * dy * v.getHeight(), 10);
    frames(1000);
  }

  /**
   * Sets the date picker with this id to VALUE (yyyy-mm-dd, or yyyy-mm for its month) as a finger does: taps on the
   * rows above or below its spinners' middle rows, or on its calendar's month arrows and then on the day.
   */
  private void pick(String name, String value) {
    DatePicker picker = (DatePicker) view(name);
    String[] ymd = value.split("-");
    int year = Integer.parseInt(ymd[0]), month = Integer.parseInt(ymd[1]) - 1, day = ymd.length > 2 ? Integer.parseInt(ymd[2]) : 0;
    View spinners = find(picker, x -> x instanceof NumberPicker);
    for (int i = 0; i < 400; i++) {
      View monthView = spinners != null ? null : find(picker, x -> x.getClass().getSimpleName().equals("SimpleMonthView") && shownPage(x));
      int shownYear = spinners != null ? picker.getYear() : ReflectionHelpers.getField(monthView, "mYear");
      int shownMonth = spinners != null ? picker.getMonth() : ReflectionHelpers.getField(monthView, "mMonth");
      int months = (year - shownYear) * 12 + month - shownMonth, days = day == 0 ? 0 : day - picker.getDayOfMonth();
      if (months == 0 && days == 0 && (spinners != null || day == 0 || shownYear == picker.getYear() && shownMonth == picker.getMonth())) return;
      if (spinners != null) { // the row below the middle one turns the spinner on by one, the row above back
        NumberPicker spinner = (NumberPicker) picker.findViewById(Resources.getSystem().getIdentifier(months != 0 ? "month" : "day", "id", "android"));
        int[] at = new int[2];
        spinner.getLocationInWindow(at);
        float x = at[0] + spinner.getWidth() / 2f, y = at[1] + spinner.getHeight() * ((months != 0 ? months : days) > 0 ? 5 : 1) / 6f;
        drag(spinner.getRootView(), x, y, x, y, 0);
      } else if (months != 0) {
        click(months > 0 ? "android:next" : "android:prev");
      } else {
        Rect cell = new Rect();
        ReflectionHelpers.callInstanceMethod(monthView, "getBoundsForDay", ClassParameter.from(int.class, day), ClassParameter.from(Rect.class, cell));
        int[] at = new int[2];
        monthView.getLocationInWindow(at);
        drag(monthView.getRootView(), at[0] + cell.exactCenterX(), at[1] + cell.exactCenterY(), at[0] + cell.exactCenterX(), at[1] + cell.exactCenterY(), 0);
      }
      frames(400);
    }
    throw new IllegalStateException("the picker stays at " + picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth() + " (" + value + " out of its range?)");
  }

  /** Whether the view is the page its pager shows, not one beside it. */
  private static boolean shownPage(View v) {
    return Math.abs(v.getLeft() - ((View) v.getParent()).getScrollX()) < v.getWidth() / 2;
  }

  /** The screen redraws for ms milliseconds, a frame each 16. */
  private void frames(long ms) {
    for (long t = 0; t < ms; t += 16) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      redraw();
    }
  }

  /** A frame of the app's shown windows: what runs as they draw runs (a pager settling on its page, a spinner's scroll, a refresh indicator's animations). */
  private void redraw() {
    if (stack.isEmpty() || stack.get(stack.size() - 1).stopped) return;
    View decor = top().getWindow().getDecorView();
    if (decor.getWidth() == 0) return;
    if (frame == null) frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
    for (View root : windows()) {
      ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis()); // the frame's time, as the view root sets it: view animations run by it
      root.draw(frame);
    }
  }

  /** Where in this text view the link (a ClickableSpan) reading this text lies, or null. */
  private static float[] link(View v, String what) {
    if (!(v instanceof TextView) || !(((TextView) v).getText() instanceof Spanned) || ((TextView) v).getLayout() == null) return null;
    TextView t = (TextView) v;
    Spanned s = (Spanned) t.getText();
    for (ClickableSpan c : s.getSpans(0, s.length(), ClickableSpan.class)) {
      int from = s.getSpanStart(c), to = s.getSpanEnd(c), line = t.getLayout().getLineForOffset(from);
      if (!what.equalsIgnoreCase(s.subSequence(from, to).toString().trim())) continue;
      float end = t.getLayout().getPrimaryHorizontal(Math.min(to, t.getLayout().getLineEnd(line)) - 1);
      return new float[] {t.getTotalPaddingLeft() + (t.getLayout().getPrimaryHorizontal(from) + end) / 2, t.getTotalPaddingTop() + (t.getLayout().getLineTop(line) + t.getLayout().getLineBottom(line)) / 2f};
    }
    return null;
  }

  private interface Test1 { boolean ok(View v); }

  private static View find(View v, Test1 test) {
    if (v.getVisibility() != View.VISIBLE) return null;
    if (test.ok(v)) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = find(((ViewGroup) v).getChildAt(i), test);
        if (found != null) return found;
      }
    }
    return null;
  }

  private static <T> T first(View v, Class<T> type) { return type.cast(find(v, type::isInstance)); }

  private <T> T first(List<View> roots, Class<T> type) {
    for (int i = roots.size() - 1; i >= 0; i--) {
      T t = first(roots.get(i), type);
      if (t != null) return t;
    }
    throw new IllegalArgumentException("no " + type.getSimpleName() + " on screen");
  }

  /** Back closes the outside activity, else a drop-down, else goes to the top-most dialog window, else to the activity. */
  private void back() {
    if (outside != null) { answerOutside(Activity.RESULT_CANCELED, null); return; }
    List<View> roots = windows();
    View root = roots.get(roots.size() - 1);
    if (root.getClass().getName().endsWith("PopupDecorView")) { // a PopupWindow (a spinner's drop-down) takes the back key itself
      for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) root.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
      return;
    }
    Window window = root == top().getWindow().getDecorView() ? null : ReflectionHelpers.getField(root, "mWindow");
    Window.Callback callback = window == null ? null : window.getCallback();
    while (callback instanceof WindowCallbackWrapper) callback = ((WindowCallbackWrapper) callback).getWrapped();
    if (callback instanceof Dialog) ((Dialog) callback).onBackPressed();
    else top().onBackPressed();
  }

  /** The screen as a device shows it: every window, dialogs over the activity. */
  private void shot(String name) throws Exception {
    View decor = top().getWindow().getDecorView();
    Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmp);
    for (View root : windows()) {
      WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
      if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
      Rect at = new Rect();
      Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), lp.x, lp.y, at);
      canvas.save();
      canvas.translate(root == decor ? 0 : at.left, root == decor ? 0 : at.top);
      root.draw(canvas);
      canvas.restore();
    }
    File f = new File("target/launch/" + name + ".png");
    f.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(f)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
    say("screenshot " + f.getPath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
  }

  /**
   * Lets time pass: the app's clock (the main looper's) and the server's move on by ms in up to 100 steps,
   * AlarmManager's alarms go off when due, the server's answers arrive from OkHttp's threads, and the screen redraws.
   */
  private void idle(long ms) throws Exception {
    long step = Math.max(50, ms / 100), from = server.getClock().now().toEpochMilli();
    for (long done = 0; done < ms; ) { // time passes while the app is closed too
      long by = Math.min(step, ms - done);
      done += by;
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(by));
      long behind = from + done - server.getClock().now().toEpochMilli(); // the server's clock runs on real time too
      if (behind > 0) server.getClock().advance(Duration.ofMillis(behind));
      ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
      for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
        boolean wall = a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP;
        if (a.triggerAtTime <= (wall ? ShadowSystem.currentTimeMillis() : SystemClock.elapsedRealtime())) alarms.fireAlarm(a);
      }
      Thread.sleep(50);
      settle();
      redraw();
    }
  }

  /** The device loses or regains its network: the connectivity broadcast goes out. */
  private void net(String state) {
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (network == null) network = cm.getActiveNetworkInfo();
    if (!state.equals("on") && !state.equals("off")) throw new IllegalArgumentException("net:on or net:off");
    shadowOf(cm).setActiveNetworkInfo(state.equals("on") ? network : null);
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  /**
   * The enrolled finger (ok) or another (fail) touches the sensor, as FingerprintTest does; enrol: the user
   * adds another finger in the system's settings, which turns the keys bound to the enrolled set invalid.
   */
  private void finger(String which) throws Exception {
    if (which.equals("ok")) fingerprints().authenticationSucceeds();
    else if (which.equals("fail")) fingerprints().authenticationFails();
    else if (which.equals("enrol")) {
      fingerprints().setDefaultFingerprints(++fingers);
      Method invalidate = Class.forName(pkg + ".biometrics.FingerprintTest$AndroidKeyStoreProvider").getDeclaredMethod("invalidateBiometricKeys");
      invalidate.setAccessible(true);
      invalidate.invoke(null);
      say("fingers enrolled: " + fingers);
    } else throw new IllegalArgumentException("finger:ok, finger:fail or finger:enrol");
  }

  // ---- what a browser, the gallery, FCM and Plaid Link would do

  /** The sign-in page in the browser tab: post its form, follow its redirects and hand the app link to the app. */
  private void signIn(String user, String pass) throws Exception {
    if (outside == null || outside.intent.getData() == null || !outside.intent.getData().getScheme().startsWith("http")) {
      throw new IllegalStateException("no sign-in page is open");
    }
    Response r = get(HttpUrl.get(outside.intent.getData().toString()));
    for (boolean posted = false; ; ) {
      if (r.isRedirect()) {
        String to = r.header("Location");
        HttpUrl next = r.request().url().resolve(to);
        r.close();
        if (next == null) { deliver(to); return; }
        r = get(next);
        continue;
      }
      String page = r.body().string();
      Matcher error = Pattern.compile("class=\"error\">([^<]*)").matcher(page);
      if (posted) throw new IllegalStateException("the page says: " + (error.find() ? unescape(error.group(1)) : page));
      Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(page);
      if (!form.find()) throw new IllegalStateException("no form on " + r.request().url());
      FormBody.Builder body = new FormBody.Builder();
      Matcher input = Pattern.compile("<input([^>]*)>").matcher(page);
      while (input.find()) {
        String name = attr(input.group(1), "name"), value = attr(input.group(1), "value");
        if ("password".equals(attr(input.group(1), "type"))) value = pass;
        else if ("username".equals(name) || "email".equals(name)) value = user;
        if (name != null) body.add(name, value == null ? "" : value);
      }
      HttpUrl action = r.request().url().resolve(unescape(form.group(1)));
      r = http.newCall(new Request.Builder().url(action).post(body.build()).build()).execute();
      posted = true;
    }
  }

  private Response get(HttpUrl url) throws Exception { return http.newCall(new Request.Builder().url(url).build()).execute(); }

  private static String attr(String tag, String name) {
    Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(tag);
    return m.find() ? unescape(m.group(1)) : null;
  }

  private static String unescape(String s) { return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"); }

  /** The browser opens an app link: a VIEW intent to the activity whose filter takes it. */
  private void deliver(String link) throws Exception {
    say("browser opens " + link);
    outside = null;
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
    ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
    if (info == null || !info.activityInfo.packageName.equals(pkg)) throw new IllegalStateException("no activity of the app takes " + link);
    open(view.setComponent(new ComponentName(pkg, info.activityInfo.name)), null, null);
  }

  /** The gallery or camera answers the pending request with the photo in this file. */
  private void photo(File file) throws Exception {
    if (outside == null || outside.requestCode < 0) throw new IllegalStateException("no activity waits for a photo");
    if (!file.isFile()) throw new IllegalArgumentException("no file " + file);
    Intent asked = outside.intent;
    if (Intent.ACTION_CHOOSER.equals(asked.getAction())) asked = asked.getParcelableExtra(Intent.EXTRA_INTENT);
    Intent data = new Intent().setData(Uri.fromFile(file));
    Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
      if (output == null) {
        data = new Intent().putExtra("data", BitmapFactory.decodeFile(file.getPath()));
      } else {
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) { out.write(Files.readAllBytes(file.toPath())); }
        data = null;
      }
    }
    answerOutside(Activity.RESULT_OK, data);
  }

  /** A push message from FCM: title and body make its notification part, the other pairs its data. */
  private void push(String pairs) throws Throwable {
    Bundle bundle = new Bundle();
    for (String pair : pairs.split(",")) {
      String key = pair.substring(0, pair.indexOf('=')).trim(), value = pair.substring(pair.indexOf('=') + 1);
      if (key.equals("title") || key.equals("body")) {
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n." + key, value);
      } else {
        bundle.putString(key, value);
      }
    }
    Class<?> service = Class.forName(pkg + ".notifs.FCMessagingService");
    if (fcm == null) fcm = Robolectric.buildService(service.asSubclass(Service.class)).create().get();
    Method receive = service.getMethod("onMessageReceived", RemoteMessage.class);
    Throwable[] thrown = new Throwable[1];
    Thread worker = new Thread(() -> { // FCM calls the service on a worker thread
      try { receive.invoke(fcm, new RemoteMessage(bundle)); } catch (Throwable e) { thrown[0] = e; }
    });
    worker.start();
    worker.join();
    if (thrown[0] != null) throw thrown[0];
    for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
      say("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
  }

  /** The user taps the posted notification whose title or text holds TEXT: its PendingIntent is sent. */
  private void openNotification(String text) throws Exception {
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    for (StatusBarNotification posted : nm.getActiveNotifications()) {
      Notification n = posted.getNotification();
      if (!(n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\n" + n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)) continue;
      if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(posted.getTag(), posted.getId());
      n.contentIntent.send();
      return;
    }
    throw new IllegalArgumentException("no notification shows \"" + text + "\"");
  }

  /** The kid (by sign-in name) pays at a shop with the card; the stand-in's card rules approve, hold (pending) or decline it. */
  private void buy(String arg) {
    String[] p = arg.substring(arg.indexOf('=') + 1).split(",");
    List<String> more = java.util.Arrays.asList(p).subList(3, p.length);
    say("the shop's terminal: " + server.purchase(arg.substring(0, arg.indexOf('=')), Double.parseDouble(p[0]), p[1], p[2],
        more.contains("abroad"), more.contains("pending") ? "pending" : more.contains("offline") ? "offline" : null).get("subType"));
  }

  /** Plaid Link's page in the app's WebView: the stand-in's page for the same link token, the account chosen, the plaidlink:// answer handed back. */
  private void plaid(String account) throws Exception {
    WebView web = first(windows(), WebView.class);
    String loaded = shadowOf(web).getLastLoadedUrl();
    String token = loaded == null ? null : Uri.parse(loaded).getQueryParameter("token");
    if (token == null) throw new IllegalStateException("the WebView has loaded no Link page: " + loaded);
    shadowOf(web).getWebViewClient().onPageFinished(web, loaded);
    HttpUrl url = HttpUrl.get(server.getBaseUrl() + "plaid/link.html").newBuilder().addQueryParameter("token", token).build();
    String page;
    try (Response r = get(url)) { page = r.body().string(); }
    Matcher link = Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>").matcher(page);
    String href = null;
    while (href == null && link.find()) if (link.group(2).toLowerCase().contains(account.toLowerCase())) href = unescape(link.group(1));
    Matcher form = Pattern.compile("<form action=\"([^\"]*)\">(.*?)</form>").matcher(page);
    if (href == null && form.find()) { // a form (the deposits): its hidden fields, then ACCOUNT's comma-separated values in order
      HttpUrl.Builder filled = url.resolve(unescape(form.group(1))).newBuilder();
      Matcher input = Pattern.compile("<input (type=\"hidden\" )?name=\"([^\"]*)\"( value=\"([^\"]*)\")?>").matcher(form.group(2));
      String[] values = account.split(",");
      for (int i = 0; input.find(); ) filled.addQueryParameter(input.group(2), input.group(1) != null ? input.group(4) : values[Math.min(i++, values.length - 1)].trim());
      href = filled.build().toString();
    }
    if (href == null) throw new IllegalArgumentException("no choice \"" + account + "\" on the Link page: " + page.replaceAll("<[^>]*>", " "));
    if (!href.startsWith("plaidlink:")) {
      try (Response r = get(url.resolve(href))) {
        href = r.header("Location");
        if (href == null && r.isSuccessful()) { say("Link shows: " + r.body().string().replaceAll("<[^>]*>", " ").trim()); return; }
        if (href == null) throw new IllegalStateException("Link answered " + r.code() + ": " + r.body().string());
      }
    }
    say("Link hands back " + href);
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href);
  }

  static void say(String s) {
    System.out.println("[app] " + s);
  }
}
