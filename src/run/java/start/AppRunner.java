/*
 * Drives the app from a script or the console while a local bot server answers its requests. main
 * starts the server, publishes its URLs as system properties and hands this class to JUnit, so
 * Robolectric builds the Android environment before run() begins. run() launches the launcher
 * activity. For each command it then acts on the current activity, lets the main looper catch up
 * and prints the screen. Activities started along the way are opened by hand and kept on a stack,
 * so current names the screen that commands act on.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;

import com.belravel.nba.mobile.application.LauncherActivity;
import botservice.BotServer;

/**
 * The start command (not a test): runs the app under Robolectric with the bot stand-in, then
 * reads one command a line and prints what the screen shows after each.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    /**
     * The activity that commands act on and print describes; launch replaces it, and print falls
     * back to the one below when it finishes.
     */
    private Activity current;
    /**
     * Activities covered by current, latest first: launch pushes the old current and print pops
     * past finished ones.
     */
    private final ArrayDeque<Activity> stack = new ArrayDeque<>();
    /**
     * The permission request that grant last answered, so a later grant sends no second result for
     * the same request.
     */
    private ShadowActivity.PermissionsRequest answered;

    /**
     * An optional first argument names a command file. The process exits with 0 only when run()
     * passed, after failures are printed and the server is stopped.
     */
    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            System.setProperty("run.commands", args[0]);
        }
        // Before the app starts: it reads both settings in onCreate.
        BotServer bot = new BotServer(Paths.get("stubs/botservice/knowledge.json"), 0);
        // start returns the server's base URL; the config addresses below are paths under it.
        String url = bot.start();
        System.setProperty("sapien.bot.url", url);
        System.setProperty("belravel.config.url", url + "/config/");
        System.setProperty("nielsen.optout.url", url + "/config/nielsen-optout.html");
        // JUnit with the Robolectric runner creates the Android environment the app needs; run()
        // is the class's one test.
        Result result = JUnitCore.runClasses(AppRunner.class);
        result.getFailures().forEach(f -> f.getException().printStackTrace());
        bot.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Launched with no intent of its own; the first print is labelled start.
        launch(LauncherActivity.class, null);
        settle();
        print("start");
        // Commands come from the file named by run.commands, set from main's argument, else from
        // standard input.
        String file = System.getProperty("run.commands");
        BufferedReader in = file != null ? Files.newBufferedReader(Paths.get(file))
                : new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without a screen print.
            if (line.isEmpty() || line.startsWith("#")) continue;
            // The first space splits name from argument, so "tap Find seats" gives name tap and
            // argument "Find seats", while a bare "back" gives an empty argument.
            String[] parts = line.split(" ", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            // A failing command prints its exception after "! " and the loop goes on; the screen
            // is still settled and printed.
            try {
                command(parts[0], arg);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle();
            print(line);
        }
    }

    private void command(String name, String arg) {
        switch (name) {
            case "type":
                // When no queryText is shown, find returns null and the command ends in an
                // exception that run() prints.
                View query = find("queryText");
                query.requestFocus();
                shadowOf(current).setCurrentFocus(query); // Robolectric keeps the activity's focus apart
                ((TextView) query).setText(arg);
                break;
            case "tap":
                // Looks up an id name first, then shown text, so both "tap fab" and "tap Open"
                // work.
                View view = find(arg);
                if (view == null) throw new IllegalArgumentException("nothing shows " + arg);
                view.performClick();
                break;
            case "pick":
                AutoCompleteTextView field = (AutoCompleteTextView) find("queryText");
                // Suggestions are numbered from 1 as print shows them, so "pick 2" selects list
                // index 1 before the completion is performed.
                field.setListSelection(Integer.parseInt(arg) - 1);
                field.performCompletion();
                break;
            case "swipe":
                // A horizontal drag at y 800 from x 500: to 900 for "right", to 100 for anything
                // else. The up event comes 100 ms after the down.
                float from = 500, to = "right".equals(arg) ? 900 : 100;
                long t = SystemClock.uptimeMillis();
                current.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 800, 0));
                current.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 800, 0));
                break;
            case "grant":
                // The argument is the constant's short name, e.g. "grant RECORD_AUDIO" grants
                // android.permission.RECORD_AUDIO.
                String permission = "android.permission." + arg;
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
                // A shown view with id positive is tapped first, which can lead the activity to
                // request the permission.
                View allow = find("positive");
                if (allow != null) allow.performClick();
                // The activity's latest request gets a granted result, once per request; its codes
                // come from the request itself.
                ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
                if (request != null && request != answered) {
                    answered = request;
                    current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                            new int[]{PackageManager.PERMISSION_GRANTED});
                }
                break;
            case "open":
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)));
                break;
            case "link":
                WebView web = findWebView(current.getWindow().getDecorView());
                // The page's client gets the URL first, as a tapped link would; only if it
                // declines is the URL loaded in the page.
                if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, arg)) {
                    web.loadUrl(arg);
                }
                break;
            case "back":
                current.onBackPressed();
                break;
            case "say":
                Bundle results = new Bundle();
                // The words become the single recognition result of the latest recognizer.
                results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(arg)));
                shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
                break;
            default:
                throw new IllegalArgumentException("unknown command " + name);
        }
    }

    /** Runs the main looper and lets network replies arrive. */
    private static void settle() throws InterruptedException {
        // Forty rounds of 100 ms looper time, about 4 s in all. The 25 ms real sleeps give server
        // replies on other threads time to post back.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    /** A shown view with this id name, else one whose text is this text. */
    private View find(String idOrText) {
        // Roots come dialogs first, so a shown dialog's view wins over one under it. Within each
        // root an id match beats a text match.
        for (View root : roots()) {
            // getIdentifier gives 0 for an unknown name, which skips the id lookup; a view found
            // by id but hidden is passed over.
            int id = root.getResources().getIdentifier(idOrText, "id", current.getPackageName());
            View byId = id == 0 ? null : root.findViewById(id);
            if (byId != null && byId.isShown()) return byId;
            View byText = findText(root, idOrText);
            if (byText != null) return byText;
        }
        return null;
    }

    private static View findText(View view, String text) {
        // Matches the whole text after trimming, so "Open" does not match "Open app".
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        // Leaf views end the loop at once through the instanceof test in its condition; the search
        // is depth first.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The activity's window, then each dialog that shows over it. */
    private ArrayList<View> roots() {
        ArrayList<View> roots = new ArrayList<>();
        // Dialogs are found only for a FragmentActivity, through those of its dialog fragments
        // that are showing.
        if (current instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
                Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                // Each dialog goes to the front, so the one met last in the fragment list comes
                // first.
                if (dialog != null && dialog.isShowing()) roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        roots.add(current.getWindow().getDecorView());
        return roots;
    }

    private void print(String after) throws InterruptedException {
        System.out.println("== after: " + after);
        // Each started intent is opened, which may change current and start more; the loop takes
        // intents from the newest activity until none is left.
        for (Intent started; (started = shadowOf(current).getNextStartedActivity()) != null; ) {
            System.out.println("  started: " + started);
            open(started);
            settle();
        }
        // Finished activities are dropped until current is still running or the stack is empty.
        while (current.isFinishing() && !stack.isEmpty()) {
            current = stack.pop();
        }
        System.out.println("-- screen: " + current.getClass().getSimpleName());
        for (View root : roots()) {
            describe(root);
        }
    }

    /** Opens an activity of the app that the intent reaches, as Android would. */
    private void open(Intent intent) {
        // Only activities of this package are launched; anything else, or an intent that nothing
        // answers, is reported and skipped.
        ResolveInfo info = current.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !info.activityInfo.packageName.equals(current.getPackageName())) {
            System.out.println("  (outside the app)");
            return;
        }
        try {
            // The class named in the matched activity entry is loaded and launched with the same
            // intent.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity and shows it in a focused window, as on a device. */
    private void launch(Class<? extends Activity> type, Intent intent) {
        if (current != null) {
            stack.push(current);
        }
        // setup() runs the activity through creation to resumed and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        current = controller.get();
        // Marks the window visible and then focused, as a device would after resume.
        current.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        controller.windowFocusChanged(true);
    }

    private void describe(View view) {
        // A hidden view is skipped along with all its children.
        if (!view.isShown()) return;
        // Views without a positive id print an empty name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // Branch order matters: CompoundButton is tested before Button, and Button before
        // TextView, since each extends the next. A floating button prints just its id in
        // parentheses.
        if (view instanceof FloatingActionButton) {
            System.out.println("  (" + id + ")");
        } else if (view instanceof CompoundButton) {
            System.out.println("  [" + (((CompoundButton) view).isChecked() ? "on" : "off") + "] " + ((CompoundButton) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("  web page: " + ((WebView) view).getUrl());
        } else if (view instanceof Button) {
            System.out.println("  [" + ((Button) view).getText().toString().trim() + "]");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty text prints nothing; a suggestion field is marked as a field.
            if (text.length() > 0) System.out.println("  " + (view instanceof AutoCompleteTextView ? "field: " : "") + text);
            if (view instanceof AutoCompleteTextView) {
                AutoCompleteTextView field = (AutoCompleteTextView) view;
                // Suggestions print only while the popup is showing, numbered from 1 to match
                // pick.
                for (int i = 0; field.isPopupShowing() && i < field.getAdapter().getCount(); i++) {
                    System.out.println("  suggestion " + (i + 1) + ": " + field.getAdapter().getItem(i));
                }
            }
        } else if (view instanceof ViewGroup) {
            // Other groups are walked child by child; groups matched above, such as a web view,
            // are not entered.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i));
        }
    }
}
