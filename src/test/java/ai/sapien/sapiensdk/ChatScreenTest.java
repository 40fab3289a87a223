/*
 * Checks the chat activity end to end against a local bot server that answers from a knowledge
 * file. Each test starts a fresh server and opens the activity through open(). It then acts
 * through helpers that type, tap, swipe or speak, and asserts the card's header and text, the
 * paging arrows, the activities started or the voice dialogs. Replies arrive asynchronously, so
 * every action is followed by settle() before anything is checked. The field chat holds the most
 * recently opened activity, and bot holds the server that the property points at.
 */
package ai.sapien.sapiensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import botservice.BotServer;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    /**
     * The error card's text, compared exactly, trailing space included.
     */
    private static final String ERROR = "Looks Like I fumbled the football on that one. Can you try rephrasing your query? ";
    private BotServer bot;
    private SapienMainActivity chat;

    @Before
    public void startBot() throws Exception {
        // A new server for every test; its URL goes into sapien.bot.url before any activity is
        // opened.
        bot = new BotServer(Paths.get("stubs/botservice/knowledge.json"), 0);
        System.setProperty("sapien.bot.url", bot.start());
    }

    @After
    public void stopBot() {
        // Stops whichever server the test left running, including one it put in place of the
        // first.
        bot.stop();
    }

    /**
     * Thirty rounds of 100 ms looper time with 20 ms real sleeps, so replies on server threads can
     * post back. An interrupt fails the test, since the checked exception cannot be thrown from
     * here.
     */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private SapienMainActivity open() {
        // Each call builds a new activity, so calling it twice compares two launches.
        ActivityController<SapienMainActivity> controller = Robolectric.buildActivity(SapienMainActivity.class).setup();
        // Visibility and focus are set by hand, as a device would after resume.
        controller.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        controller.windowFocusChanged(true);
        chat = controller.get();
        settle();
        return chat;
    }

    private void type(String query) {
        chat.queryEditText.requestFocus();
        // The focus is set on the shadow as well, so the activity's current focus is the field.
        shadowOf(chat).setCurrentFocus(chat.queryEditText);
        chat.queryEditText.setText(query);
    }

    /**
     * Sends through the send button; blank input is still clicked, so a test can show what that
     * does.
     */
    private void ask(String query) {
        type(query);
        chat.sendBtn.performClick();
        settle();
    }

    private static View withText(View view, String text) {
        // Matches by prefix after trimming, so "Parking" finds a view whose text is "Parking 1 of
        // 3".
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().startsWith(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private void tap(String text) {
        View view = withText(chat.getWindow().getDecorView(), text);
        // Fails the test, naming the text, when no shown view starts with it.
        assertNotNull("no " + text + " shown", view);
        view.performClick();
        settle();
    }

    private void assertCard(String header, String result) {
        // A hidden header counts as null, so assertCard(null, ERROR) means no header shows.
        assertEquals(header, chat.headerText.isShown() ? chat.headerText.getText().toString() : null);
        assertEquals(result, chat.resultText.getText().toString());
    }

    private void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        chat.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 500, 0));
        // Down and up at y 500 share one timestamp; swipe(600, 100) drags 500 px to the left.
        chat.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 500, 0));
    }

    private void assertArrows(boolean left, boolean right) {
        // Settles first, as the arrows may change after a page turn.
        settle();
        assertEquals(left, chat.swipeLeft.isShown());
        assertEquals(right, chat.swipeRight.isShown());
    }

    private String started() {
        // Takes the next started intent off the queue, so each call reports a new one. It gives
        // action and data joined by a space, or null.
        Intent intent = shadowOf(chat).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void opensWithGreetingAndKeepsUserIdAcrossLaunches() {
        // The user id in the request must survive a second launch.
        open();
        assertCard("Hi, I'm Big Red!", "Ask me about tickets, parking, food or the team shop.");
        String userId = chat.request.User.Id;
        assertEquals(userId, open().request.User.Id);
    }

    @Test
    public void typedQueryShowsItsCardAndBlankInputSendsNothing() {
        open();
        // Three spaces must leave the greeting card in place.
        ask("   ");
        assertCard("Hi, I'm Big Red!", "Ask me about tickets, parking, food or the team shop.");
        ask("what food is there");
        assertCard("Food", "Stands on every level serve burgers, tacos and pizza.");
    }

    @Test
    public void typingShowsFetchedSuggestionsAndAPickedOneIsSent() {
        open();
        type("Wh");
        settle();
        // Two letters bring up a popup of fetched suggestions; the header hides while typing.
        assertTrue(chat.queryEditText.isPopupShowing());
        assertEquals("Where do I park?", chat.queryEditText.getAdapter().getItem(1));
        assertFalse(chat.headerText.isShown());
        chat.queryEditText.setListSelection(1);
        chat.queryEditText.performCompletion();
        settle();
        assertCard("Parking 1 of 3", "Lot A opens four hours before kickoff.");
    }

    @Test
    public void arrowsAndSwipesPageThroughAReplyAndHideAtTheEnds() {
        open();
        ask("where do I park");
        assertCard("Parking 1 of 3", "Lot A opens four hours before kickoff.");
        // Page 1 shows only the right arrow and page 3 only the left.
        assertArrows(false, true);
        chat.swipeRight.performClick();
        assertCard("Parking 2 of 3", "Lot B is for season ticket holders.");
        assertArrows(true, true);
        // Dragging 500 px left turns to the next page. After the 500 px and 200 px drags to the
        // right, the card must be on page 2.
        swipe(600, 100);
        assertCard("Parking 3 of 3", "Lot C has accessible parking.");
        assertArrows(true, false);
        swipe(100, 600);
        swipe(100, 300);
        assertCard("Parking 2 of 3", "Lot B is for season ticket holders.");
        chat.swipeLeft.performClick();
        // Back on page 1 after the left arrow.
        assertArrows(false, true);
    }

    @Test
    public void cardButtonSendsPostBackAndOpensOtherTypesAndAppLinksAtOnce() {
        open();
        // The food card's Open button posts back, and the reply replaces the card. The team shop
        // card opens its URL only when tapped, while an app link answer starts at once without a
        // tap.
        ask("food");
        tap("Open");
        assertCard("Vegetarian", "Section 112 has veggie burgers and salads.");
        ask("team shop");
        assertNull(started());
        tap("Open");
        assertEquals(Intent.ACTION_VIEW + " https://www.example.com/shop", started());
        ask("open my wallet");
        assertEquals(Intent.ACTION_VIEW + " yc-nfl-ari://feature/GALRO_TRO", started());
    }

    @Test
    public void quickReplyOpenUrlOpensAndOthersSend() {
        open();
        // A quick reply of the open-URL kind starts a view intent; other quick replies are sent as
        // queries.
        tap("Schedule");
        assertEquals(Intent.ACTION_VIEW + " https://www.example.com/schedule", started());
        tap("Tickets");
        assertCard("Tickets", "Your tickets live in the app's wallet.");
    }

    @Test
    public void customDataMovesAndLeftAlignsTheCard() {
        open();
        ask("vegetarian");
        // The custom data sets a 40 dp top margin, so at a density of 2 the margin is 80 px. The
        // card's text aligns left and top, and a plain answer centers it again.
        float density = chat.getResources().getDisplayMetrics().density;
        assertEquals((int) (40 * density), ((RelativeLayout.LayoutParams) chat.headerText.getLayoutParams()).topMargin);
        assertEquals(Gravity.LEFT | Gravity.TOP, chat.resultText.getGravity());
        ask("food");
        assertEquals(Gravity.CENTER, chat.resultText.getGravity());
    }

    @Test
    public void emptyAnswerShowsErrorCardWhoseQuickRepliesSendDefaults() {
        open();
        // A query the knowledge file has no answer for gives the error card with no header; each
        // of its quick replies sends its default query.
        ask("xyzzy");
        assertCard(null, ERROR);
        tap("Tickets");
        assertCard("Tickets", "Your tickets live in the app's wallet.");
        ask("xyzzy");
        tap("Parking");
        assertCard("Parking 1 of 3", "Lot A opens four hours before kickoff.");
        ask("xyzzy");
        tap("Food");
        assertCard("Food", "Stands on every level serve burgers, tacos and pizza.");
    }

    @Test
    public void failedRequestAndBadCustomDataShowTheErrorCard() throws Exception {
        // One entry whose image_height is not a number, served by a new server, makes even the
        // opening greeting show the error card.
        Path knowledge = Files.createTempFile("knowledge", ".json");
        Files.write(knowledge, ("[{\"question\": \"Hi\", \"keywords\": [\"hi\"], \"answer\": {\"ResultText\": \"tall\","
                + " \"CustomData\": {\"image_height\": \"tall\"}}}]").getBytes());
        bot.stop();
        bot = new BotServer(knowledge, 0);
        System.setProperty("sapien.bot.url", bot.start());
        open();
        assertCard(null, ERROR);
        // With the server stopped the request fails and the error card still shows, and the
        // activity must leave its processing state.
        bot.stop();
        ask("parking");
        assertCard(null, ERROR);
        assertFalse(chat.isProcessing);
    }

    private void say(String words) {
        Bundle results = new Bundle();
        // The words become the latest recognizer's single result, then the reply is settled.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(words)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        settle();
    }

    @Test
    public void micAsksForPermissionFirstAndSpokenWordsBecomeAQuery() {
        open();
        // Without the permission, the mic opens the permission dialog first; its positive button
        // asks for RECORD_AUDIO.
        chat.findViewById(R.id.fab).performClick();
        settle();
        assertTrue(chat.voicePermissionDialogFragment.isAdded());
        chat.voicePermissionDialogFragment.getView().findViewById(R.id.positive).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The result is delivered by hand with request code 1, after the grant, which swaps the
        // permission dialog for the voice dialog.
        chat.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertFalse(chat.voicePermissionDialogFragment.isAdded());
        assertTrue(chat.voiceInputDialogFragment.isAdded());
        say("parking");
        assertFalse(chat.voiceInputDialogFragment.isAdded());
        assertCard("Parking 1 of 3", "Lot A opens four hours before kickoff.");
    }

    @Test
    public void recognizerStatesDriveTheVoiceDialog() {
        // Granted before opening, so the mic goes straight to the voice dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        chat.findViewById(R.id.fab).performClick();
        settle();
        View dialog = chat.voiceInputDialogFragment.getView();
        TextView title = dialog.findViewById(R.id.voiceTitle);
        TextView subtitle = dialog.findViewById(R.id.voiceSubtitle);
        assertEquals("Listening…", title.getText().toString());
        assertTrue(dialog.findViewById(R.id.voiceRipple).isShown());
        assertFalse(dialog.findViewById(R.id.voiceHint).isShown());

        Bundle partial = new Bundle();
        partial.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("where do")));
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // A partial result shows capitalized in the subtitle, e.g. "where do" becomes "Where do".
        recognizer.triggerOnPartialResults(partial);
        assertEquals("Where do", subtitle.getText().toString());
        assertFalse(dialog.findViewById(R.id.voiceSuggestion).isShown());

        // A no-match error switches to the retry texts, shows the hint and hides the ripple.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("Sorry, I didn't catch that", title.getText().toString());
        assertEquals("Tap the microphone to try again", subtitle.getText().toString());
        assertTrue(dialog.findViewById(R.id.voiceHint).isShown());
        assertFalse(dialog.findViewById(R.id.voiceRipple).isShown());

        // Tapping the microphone starts listening again, and spoken words then become a query.
        dialog.findViewById(R.id.voiceMicrophone).performClick();
        assertEquals("Listening…", title.getText().toString());
        say("food");
        assertCard("Food", "Stands on every level serve burgers, tacos and pizza.");
    }
}
