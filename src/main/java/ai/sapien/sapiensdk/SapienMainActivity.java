/*
 * Runs a full-screen chat screen for a remote question-answering bot: typed text, a picked
 * suggestion, a voice result or a tapped reply button becomes a query sent by GetResponse. The
 * reply is drawn by ParseResponse as one page of image, header, text, a main button and
 * quick-reply buttons. Replies with several pages are browsed with the arrow buttons or a
 * horizontal swipe, which both move current_response_index over apiResponse.LstResponses. The
 * isProcessing flag goes up when a query is sent and down in the success or error listener; it
 * gates typed and spoken queries and the repaint when the suggestion list closes. ClearScreen
 * resets the layout before a new query or page change, because ParseResponse only shows and
 * adjusts views and appends buttons.
 */
package ai.sapien.sapiensdk;

import ai.sapien.sapiensdk.Models.ApiRequest;
import ai.sapien.sapiensdk.Models.ApiResponse;
import ai.sapien.sapiensdk.Models.CustomButton;
import ai.sapien.sapiensdk.spinkit.SpinKitView;
import ai.sapien.sapiensdk.voice.VoiceSpeechRecognizer;
import ai.sapien.sapiensdk.voice.ui.Voice;
import ai.sapien.sapiensdk.voice.ui.VoiceInputDialogFragment;
import ai.sapien.sapiensdk.voice.ui.VoicePermissionDialogFragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.microsoft.applicationinsights.library.ApplicationInsights;
import com.microsoft.applicationinsights.library.TelemetryClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements ResultsListener so spoken text arrives in onResults and is sent the same way as a
 * typed query.
 */
public class SapienMainActivity extends AppCompatActivity implements VoiceSpeechRecognizer.ResultsListener {
    /**
     * System vibrator behind Customvibrate's 50 ms pulse, used when paging and, at low media
     * volume, when the input field is touched.
     */
    private Vibrator myVib;
    TextView headerText;
    TextView sapienTop;
    ImageView splash;
    RelativeLayout sapienRL;
    RelativeLayout sapienMainRL;
    TextView resultText;
    SapienAutoCompleteTV queryEditText;
    Button button;
    ImageView image;
    /**
     * Payload and type of the current page's main button. A click sends the payload as a query for
     * the types postBack and imBack, and otherwise opens it as a URI. ClearScreen resets the type
     * to empty, so a page without a type falls into the URI branch.
     */
    String openUrl;
    String openUrlType = "";
    LinearLayout linerLayout;
    ImageButton sendBtn;
    Uri start_sound;
    VoicePermissionDialogFragment voicePermissionDialogFragment;
    VoiceInputDialogFragment voiceInputDialogFragment;
    ApiRequest request;
    SpinKitView spinKitView;
    SpinKitView spinKitViewVoiceBack;
    boolean isFirst = true;
    /**
     * True from GetResponse until the success or error listener runs. While true, the send button,
     * speech results and the suggestion-dismiss repaint do nothing.
     */
    boolean isProcessing = false;
    /**
     * Horizontal travel a drag must exceed to count as a swipe, compared with raw MotionEvent.getX
     * values in pixels, not dp.
     */
    static final int MIN_DISTANCE = 250;
    /**
     * Touch x at ACTION_DOWN and at ACTION_UP, compared in onTouchEvent to detect a swipe.
     */
    private float x1, x2;
    FloatingActionButton swipeRight;
    FloatingActionButton swipeLeft;
    /**
     * Zero-based index of the page shown from apiResponse.LstResponses. Reset to 0 on each new
     * reply, and kept within the list by the arrow and swipe handlers.
     */
    int current_response_index = 0;
    /**
     * apiResponse is the whole last reply, used for paging. currentApiResponse is the single page
     * last passed to ParseResponse, redrawn when the suggestion list closes.
     */
    ApiResponse apiResponse = new ApiResponse();
    ApiResponse currentApiResponse = new ApiResponse();
    FlexboxLayout quickRlyLayout;
    /**
     * Suggestion strings from the server, filled once by GetSuggetions and backing the
     * auto-complete adapter.
     */
    ArrayList<String> cmds = new ArrayList<String>();
    /** Pages whose app deep link was already opened, so a repaint of the page does not open it again. */
    HashSet<ApiResponse> deepLinksOpened = new HashSet<ApiResponse>();

    /**
     * Wires all views and listeners, loads the user id and suggestions, then shows a splash for 2
     * s and opens the chat with a "Hi" query.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sapien_activity_main);
        // Starts the telemetry client that the catch blocks and the error listener later reach
        // through TelemetryClient.getInstance().
        ApplicationInsights.setup(this, null, "YOUR_INSTRUMENTATION_KEY");
        ApplicationInsights.start();
        myVib = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        // Builds an android.resource URI to the raw sound that playStartSound plays each time the
        // input field is touched.
        start_sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/sapien_start");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Collect Basic User Info
        request = new ApiRequest();
        // Activity-private preferences hold the user id. A saved id overwrites the one in the new
        // ApiRequest; otherwise the new request's id is saved with a synchronous commit. Every
        // launch after the first then sends the same id.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs.contains("sapien_user_key"))
            request.User.Id = prefs.getString("sapien_user_key", null);
        else {
            SharedPreferences.Editor spe = prefs.edit();
            spe.putString("sapien_user_key", request.User.Id);
            spe.commit();
        }
        // For First Splash Display
        splash = findViewById(R.id.sapienSplashView);

        sapienRL = findViewById(R.id.SapienRV);
        sapienMainRL = findViewById(R.id.SapienMainRL);
        linerLayout = findViewById(R.id.inputLL);
        final FloatingActionButton fab = findViewById(R.id.fab);

        // Swipe Buttons
        swipeLeft = this.findViewById(R.id.swipeLeft);
        swipeRight = this.findViewById(R.id.swipeRight);

        // The chat area, mic button and both arrows stay hidden during the splash; the delayed
        // task below reveals the area and mic, and the arrows appear only for multi-page replies.
        sapienRL.setVisibility(View.INVISIBLE);
        fab.hide();

        swipeLeft.hide();
        swipeRight.hide();

        voicePermissionDialogFragment = new VoicePermissionDialogFragment();
        voiceInputDialogFragment = new VoiceInputDialogFragment();
        resultText = findViewById(R.id.result);
        sapienTop = findViewById(R.id.sapien_top);
        sendBtn = findViewById(R.id.sendBtn);
        queryEditText = findViewById(R.id.queryText);
        image = findViewById(R.id.imageView);
        button = findViewById(R.id.button);
        headerText = findViewById(R.id.header);
        quickRlyLayout = findViewById(R.id.quickRlyLayout);
        // Starts the suggestion fetch. The text watcher, touch sound and dismiss listener on the
        // input field are installed only if that request succeeds and its body parses.
        GetSuggetions();
        queryEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position,
                                    long id) {

                // The picked suggestion becomes the query. isProcessing is raised first so the
                // dismiss listener skips its repaint while this request is pending, and the field
                // is emptied so the text does not stay after sending.
                String strname = parent.getItemAtPosition(position).toString();
                isProcessing = true;
                CloseKeypad();
                queryEditText.setText("");
                GetResponse(strname);
            }
        });
        // A transparent drop-down lets the custom row layout of the adapter supply the whole look
        // of each suggestion.
        queryEditText.setDropDownBackgroundResource(android.R.color.transparent);
        sendBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                try {
                    String query = queryEditText.getText().toString();
                    // Blank or whitespace-only input is ignored, as is any tap while a reply is
                    // still pending, so one request is in flight at a time from this path.
                    if (query != null && query.trim().length() > 0 && !isProcessing) {
                        isProcessing = true;
                        CloseKeypad();
                        queryEditText.setText("");
                        GetResponse(query);
                    }
                } catch (Exception ex) {
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("Message", ex.getMessage());
                    properties.put("Trace", ex.toString());
                    TelemetryClient.getInstance().trackEvent("android-sendbtn", properties);

                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                try {
                    // postBack and imBack payloads are sent back to the bot as a new query. Any
                    // other type, including the empty type ClearScreen sets, is opened with
                    // ACTION_VIEW.
                    if ("postBack".equals(openUrlType) || "imBack".equals(openUrlType)) {
                        GetResponse(openUrl);
                    } else {
                        Intent viewIntent =
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(openUrl));
                        startActivity(viewIntent);
                    }
                } catch (Exception ex) {
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("Message", ex.getMessage());
                    properties.put("Trace", ex.toString());
                    TelemetryClient.getInstance().trackEvent("android-btn", properties);

                }
            }
        });

        final Context context = this;
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Without the record-audio permission, the permission dialog opens first;
                // onRequestPermissionsResult opens the voice input dialog once it is granted.
                if (!Voice.isRecordAudioPermissionGranted(context)) {
                    voicePermissionDialogFragment.show(getSupportFragmentManager(), "DIALOG_PERMISSION");
                } else {
                    voiceInputDialogFragment.show(getSupportFragmentManager(), "DIALOG_INPUT");
                }
            }
        });
        swipeLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Steps back one page. For example, with three pages at index 1, the index becomes
                // 0, the left arrow hides, and the right arrow shows because a later page exists.
                if (apiResponse.LstResponses != null && apiResponse.LstResponses.size() > 0 && current_response_index - 1 >= 0) {
                    Customvibrate();
                    current_response_index--;
                    if (current_response_index == 0) {
                        swipeLeft.hide();
                    }
                    swipeRight.show();
                    ClearScreen();
                    ParseResponse(apiResponse.LstResponses.get(current_response_index));

                }
            }
        });
        swipeRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Steps forward one page. With three pages at index 1, the index becomes 2, and
                // since 2 + 1 equals the size of 3, the right arrow hides.
                if (apiResponse.LstResponses != null && apiResponse.LstResponses.size() > 0 && current_response_index + 1 < apiResponse.LstResponses.size()) {
                    Customvibrate();
                    current_response_index++;
                    if (current_response_index + 1 == apiResponse.LstResponses.size()) {
                        swipeRight.hide();
                    }
                    swipeLeft.show();
                    ClearScreen();
                    ParseResponse(apiResponse.LstResponses.get(current_response_index));
                }
            }
        });
        // Applies the default margins, sizes and alignment before anything is drawn.
        ClearScreen();
        // Hide the splash, then greet the bot
        new Handler().postDelayed(new Runnable() {
            public void run() {
                splash.setVisibility(View.GONE);
                sapienRL.setVisibility(View.VISIBLE);
                fab.show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        GetResponse("Hi");
                        queryEditText.setDropDownWidth(linerLayout.getWidth());
                    }
                }, 300);
            }
        }, 2000);
    }


    /**
     * Plays the touch chime from start_sound, vibrating first when the media volume is low.
     */
    public void playStartSound() {
        try {
            vibrate();
            // A new player is made on each call and released in its own completion listener, so
            // chimes from quick repeated touches can overlap without sharing state.
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(this, start_sound);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
        }
    }

    /**
     * Vibrates only when the music stream, which the chime plays on, is at volume 0 or 1, so a
     * near-silent device still gives feedback.
     */
    public void vibrate() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 1) {
            Customvibrate();
        }
    }

    @Override
    public void onResults(String[] results) {
        // Only the first recognition result is used, and results arriving while a reply is pending
        // are dropped.
        if (!isProcessing) {
            isProcessing = true;
            String query = results[0];
            GetResponse(query); // Make Request
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        // The request code is not checked. Any grant of the first permission closes the permission
        // dialog and opens voice input; a denial just closes it.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            voicePermissionDialogFragment.dismiss();
            // Start Speaking
            voiceInputDialogFragment.show(getSupportFragmentManager(), "DIALOG_INPUT");
        } else {
            voicePermissionDialogFragment.dismiss();
        }
    }

    // Get Autocomplete Suggetions
    private void GetSuggetions() {
        final Context context = this;
        RequestQueue queue = Volley.newRequestQueue(this);
        // this is the url where you want to send the request
        final String url = System.getProperty("sapien.bot.url", "https://bot-service.example") + "/api/Suggetion";
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body must be a JSON array of strings. Each entry is appended to
                            // cmds, so a second call would add duplicates.
                            JSONArray records = new JSONArray(response);
                            for (int i = 0; i < records.length(); i++) {
                                String row = records.getString(i);
                                cmds.add(row);
                            }
                            CustomAutoCompleteTextView adapter =
                                    new CustomAutoCompleteTextView(context, R.layout.sapien_autocomp, android.R.id.text1, cmds);
                            queryEditText.setAdapter(adapter);
                            // A threshold of 1 makes suggestions appear after the first typed
                            // character.
                            queryEditText.setThreshold(1);
                            queryEditText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(final CharSequence s, int start, int before, int count) {
                                    // The check waits 200 ms because filtering runs
                                    // asynchronously, so the popup may not be showing yet when the
                                    // text changes. If the list is up, the page and arrows are
                                    // cleared so suggestions are not drawn over the answer.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (queryEditText.isPopupShowing()) {
                                                ClearScreen();
                                                swipeLeft.hide();
                                                swipeRight.hide();
                                            }
                                        }
                                    }, 200);
                                }

                                @Override
                                public void beforeTextChanged(final CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void afterTextChanged(final Editable s) {
                                }
                            });
                            // On each finger-down the field takes focus, fires its click and plays
                            // the chime.
                            queryEditText.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        v.requestFocus();
                                        v.performClick();
                                        playStartSound();
                                    }
                                    // Returning false leaves the touch to the field's own
                                    // handling, so the cursor and keyboard still respond.
                                    return false;
                                }
                            });
                            // When the suggestion list closes with no request pending, the arrows
                            // are reset from current_response_index and the last page is redrawn.
                            // This undoes the clear made by the text watcher while the list was
                            // open.
                            queryEditText.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
                                public void onDismiss() {
                                    if (!isProcessing) {
                                        if (apiResponse != null && apiResponse.LstResponses != null && apiResponse.LstResponses.size() > 0) {
                                            if (current_response_index + 1 == apiResponse.LstResponses.size()) {
                                                swipeRight.hide();
                                            } else {
                                                swipeRight.show();
                                            }
                                            if (current_response_index == 0) {
                                                swipeLeft.hide();
                                            } else {
                                                swipeLeft.show();
                                            }
                                        }
                                        // For a single-page reply currentApiResponse is the whole
                                        // response; for paged replies it is the page at
                                        // current_response_index.
                                        ParseResponse(currentApiResponse);
                                    }
                                }

                            });
                        } catch (JSONException e) {
                            // On a malformed body, only the trace is printed, and none of the
                            // listeners above are installed.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A failed suggestion request is ignored, leaving the field without
                    // suggestions or the extra listeners.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
        queue.add(postRequest);
    }

    // Get Bot Response
    private void GetResponse(String query) {
        // Marks a request as pending, clears the page and arrows, and shows the waiting image
        // before sending.
        isProcessing = true;
        swipeLeft.hide();
        swipeRight.hide();
        ClearScreen();
        LoadThinkingImage();
        // The one shared ApiRequest carries the query together with the stored user id; only Query
        // changes between calls.
        this.request.Query = query;
        // A new Volley queue is made for each query. The reply is parsed into ApiResponse and
        // passed to the listeners built below, which run on the main thread.
        Volley.newRequestQueue(this).add(new GsonRequest<ApiResponse>(System.getProperty("sapien.bot.url", "https://bot-service.example") + "/api/knowledge", this.request, ApiResponse.class, null, createMyReqSuccessListener(), createMyReqErrorListener()));
    }

    // On Succesful Response from Bot
    private Response.Listener<ApiResponse> createMyReqSuccessListener() {
        // Stores the reply and starts it at page 0. The flag is lowered before drawing, so the
        // user can send again as soon as the page appears.
        return new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                RemoveThinkingImage();
                current_response_index = 0;
                isProcessing = false;
                apiResponse = response;
                // With more than one page, the right arrow is shown and page 0 is drawn. With one
                // page or no list, the response object itself is drawn, not LstResponses.get(0).
                if (apiResponse.LstResponses != null && apiResponse.LstResponses.size() > 1) {
                    swipeRight.show();
                    ParseResponse(apiResponse.LstResponses.get(current_response_index));
                } else {
                    ParseResponse(response);
                }
            }
        };

    }

    // For On Failure Response from Bot
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reports the Volley error to telemetry, removes the waiting image, lowers the
                // flag and shows the error page.
                HashMap<String, String> properties = new HashMap<>();
                properties.put("Message", error.getMessage());
                properties.put("Trace", error.toString());
                TelemetryClient.getInstance().trackEvent("android-ApiCallError", properties);

                RemoveThinkingImage();
                isProcessing = false;
                ShowError();
            }
        };
    }

    /**
     * Error page: the bot image at 120 dp top margin and 100 dp height, a fixed apology text, and
     * three fallback quick-reply buttons.
     */
    private void ShowError() {
        SetTopMarginImage(120);
        SetImageHeight(100);
        setImageScaleType(ScaleType.FIT_CENTER);
        Glide
                .with(getApplicationContext())
                .load(R.drawable.sapien_cardinals_bot)
                .into(image);
        image.setVisibility(View.VISIBLE);
        resultText.setText("Looks Like I fumbled the football on that one. Can you try rephrasing your query? ");
        resultText.setVisibility(View.VISIBLE);
        // Passing false keeps the quick-reply margin that ClearScreen or Adjustments last set.
        setinitialQRButtons(false);
    }

    /**
     * Draws one page onto the views that ClearScreen reset. Each part is shown only when its field
     * is present and not blank, so absent parts stay hidden.
     */
    private void ParseResponse(ApiResponse response) {
        currentApiResponse = response;
        try {
            // A reply flagged as empty shows the error page instead of any content.
            if (response.EmptyResponse) {
                ShowError();
            } else {
                // Layout overrides are applied before the content, so they act on the defaults
                // ClearScreen set.
                if (response.CustomData != null && response.CustomData.size() > 0) {
                    Adjustments(response.CustomData);
                }
                // Load Image
                if (response.ImageUrl != null && response.ImageUrl.trim().length() > 0) {
                    LoadImage(response.ImageUrl);
                    image.setVisibility(View.VISIBLE);
                }
                // Set Result Text
                if (response.ResultText != null && response.ResultText.trim().length() > 0) {
                    resultText.setText(response.ResultText);
                    resultText.setVisibility(View.VISIBLE);
                }
                // Set HeaderText
                if (response.HeaderText != null && response.HeaderText.trim().length() > 0) {
                    headerText.setText(response.HeaderText);
                    headerText.setVisibility(View.VISIBLE);
                }
                // Show Button and set Payload
                if (response.ButtonData != null && !"".equals(response.ButtonData.Payload)) {
                    openUrl = response.ButtonData.Payload;
                    openUrlType = response.ButtonData.Type;
                    button.setVisibility(View.VISIBLE);
                    // App deep links are opened right away, once per page
                    if (response.ButtonData.Payload.startsWith("yc-nfl-ari://") && deepLinksOpened.add(response)) {
                        Intent viewIntent =
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(response.ButtonData.Payload));
                        startActivity(viewIntent);
                    }
                }
                // Show QuickReply Buttons and set Payload
                if (response.QuickReplyButtons != null && response.QuickReplyButtons.size() > 0) {
                    // Each quick reply becomes a styled button appended to the flex layout.
                    // Callers rely on ClearScreen having emptied the layout, or buttons
                    // accumulate.
                    for (int i = 0; i < response.QuickReplyButtons.size(); i++) {

                        final CustomButton qr = response.QuickReplyButtons.get(i);
                        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                        // Right and bottom margins of 30 are raw pixels, unlike the dp-converted
                        // margins elsewhere.
                        params.setMargins(0, 0, 30, 30);
                        Button myButton = new Button(this);
                        myButton.setBackgroundColor(Color.TRANSPARENT);
                        myButton.setTextColor(Color.WHITE);
                        myButton.setLayoutParams(params);
                        myButton.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
                        myButton.setBackgroundResource(R.drawable.sapienqrbtn_border);
                        // Spaces around the name pad the label inside the bordered background.
                        myButton.setText("  " + qr.Name + "  ");
                        myButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                // Buttons of type openUrl open their payload with ACTION_VIEW.
                                // Every other type sends the payload as a new query, which does
                                // not check isProcessing.
                                if (qr.Type.equals("openUrl")) {
                                    Intent viewIntent =
                                            new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse(qr.Payload));
                                    startActivity(viewIntent);
                                } else {
                                    GetResponse(qr.Payload);
                                }
                            }
                        });
                        quickRlyLayout.addView(myButton);
                    }
                    quickRlyLayout.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception ex) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("Message", ex.getMessage());
            properties.put("Trace", ex.toString());
            TelemetryClient.getInstance().trackEvent("android-ParseError", properties);
            ShowError();
        }
    }

    /**
     * Applies the optional layout keys of a page's custom data on top of the ClearScreen defaults.
     * Margin and height values are in dp.
     */
    private void Adjustments(HashMap<String, String> customData) {

        if (customData.containsKey("header_text_marginTop")) {
            // A value that is not an integer throws NumberFormatException, which ParseResponse
            // turns into the error page.
            int top = Integer.parseInt(customData.get("header_text_marginTop"));
            SetTopMargin(headerText, top);
        }
        if (customData.containsKey("result_text_marginTop")) {
            int top = Integer.parseInt(customData.get("result_text_marginTop"));
            SetTopMargin(resultText, top);
        }
        if (customData.containsKey("image_marginTop")) {
            int top = Integer.parseInt(customData.get("image_marginTop"));
            SetTopMarginImage(top);
        }
        if (customData.containsKey("image_height")) {
            int height = Integer.parseInt(customData.get("image_height"));
            SetImageHeight(height);
        }
        // If both scale keys are present, the later check wins, so CENTER_CROP overrides
        // FIT_CENTER.
        if (customData.containsKey("image_alignment_fitCentre")) {
            setImageScaleType(ScaleType.FIT_CENTER);
        }
        if (customData.containsKey("image_alignment_CropCentre")) {
            setImageScaleType(ScaleType.CENTER_CROP);
        }
        // Left alignment is applied to header, text and main button together. ClearScreen
        // recentres them before the next page.
        if (customData.containsKey("content_alignment_left")) {
            SetAlignment(headerText, false);
            SetAlignment(resultText, false);
            SetAlignment(button, false);
        }
    }

    /**
     * Hides the soft keyboard only when the input field has focus, which also ensures
     * getCurrentFocus() is not null.
     */
    private void CloseKeypad() {
        if (queryEditText.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Hide your keyboard here!!!!!!
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Hides the keyboard without a focus check; getCurrentFocus() must return a view or the call
     * throws.
     */
    private void CloseKeypadNoFocus() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hide your keyboard here!!!!!!
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Glide loads the URL asynchronously into the shared image view; callers set its visibility.
     */
    private void LoadImage(String imgUrl) {
        Glide
                .with(getApplicationContext())
                .load(imgUrl)
                .into(image);
    }

    /**
     * Waiting state: the bot image at 10 dp top margin, FIT_CENTER and 150 dp high, plus the top
     * banner expanded and faded in. RemoveThinkingImage reverses all of it.
     */
    private void LoadThinkingImage() {
        SetTopMarginImage(10);
        setImageScaleType(ScaleType.FIT_CENTER);
        Glide
                .with(getApplicationContext())
                .load(R.drawable.sapien_cardinals_bot)
                .into(image);
        image.setVisibility(View.VISIBLE);
        SetImageHeight(150);
        // The banner's height is set back to WRAP_CONTENT because RemoveThinkingImage collapses it
        // to 0.
        RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) sapienTop.getLayoutParams();
        lparams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        sapienTop.setLayoutParams(lparams);
        sapienTop.setVisibility(View.VISIBLE);
        Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sapien_fade_in);
        sapienTop.startAnimation(startAnimation);
    }

    /**
     * Restores the image defaults that ClearScreen also uses (2 dp margin, FIT_XY, 240 dp) and
     * hides it until a page supplies an image.
     */
    private void RemoveThinkingImage() {
        SetTopMarginImage(2);
        setImageScaleType(ScaleType.FIT_XY);
        image.setVisibility(View.GONE);
        SetImageHeight(240);
        sapienTop.setVisibility(View.GONE);
        sapienTop.clearAnimation();
        RelativeLayout.LayoutParams gparams = (RelativeLayout.LayoutParams) sapienTop.getLayoutParams();
        // A height of 0 and GONE remove the banner's space, and clearing the animation stops the
        // fade.
        gparams.height = 0;
        sapienTop.setLayoutParams(gparams);
    }

    /**
     * Resets every per-page view to its default so margins, alignment, button type and quick
     * replies from the previous page do not carry over.
     */
    private void ClearScreen() {
        // An empty type routes a main-button click to the URI branch until a page sets a new type.
        openUrlType = "";
        image.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
        headerText.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
        SetTopMarginQRLayout(35);
        SetTopMargin(headerText, 100);
        SetTopMargin(resultText, 60);
        SetAlignment(headerText, true);
        SetAlignment(resultText, true);
        SetAlignment(button, true);
        SetImageHeight(240);
        SetTopMarginImage(2);
        setImageScaleType(ScaleType.FIT_XY);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PT, 12);
        // Removes all quick-reply buttons from the previous page before new ones are added.
        quickRlyLayout.removeAllViewsInLayout();
        quickRlyLayout.removeAllViews();
        quickRlyLayout.refreshDrawableState();
    }

    /**
     * Sets a view's top margin given in dp, keeping its other margins. For example, 100 dp on a
     * screen with density 2.0 becomes 200 px.
     */
    private void SetTopMargin(TextView textView, int margin) {
        int topMargingPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                margin, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        rlParams.setMargins(rlParams.leftMargin, topMargingPixels, rlParams.rightMargin, rlParams.bottomMargin);
        textView.setLayoutParams(rlParams);
    }


    /**
     * Sets the quick-reply layout's top margin in dp, the same conversion as SetTopMargin.
     */
    private void SetTopMarginQRLayout(int margin) {
        int topMargingPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                margin, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams quickRL = (RelativeLayout.LayoutParams) quickRlyLayout.getLayoutParams();
        quickRL.setMargins(quickRL.leftMargin, topMargingPixels, quickRL.rightMargin, quickRL.bottomMargin);
        quickRlyLayout.setLayoutParams(quickRL);
    }

    /**
     * Sets the image's top margin in dp; ClearScreen, the waiting state and the error page each
     * choose their own value.
     */
    private void SetTopMarginImage(int margin) {
        int topMargingPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                margin, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams imgRlParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
        imgRlParams.setMargins(imgRlParams.leftMargin, topMargingPixels, imgRlParams.rightMargin, imgRlParams.bottomMargin);
        image.setLayoutParams(imgRlParams);

    }

    /**
     * Converts the dp height to pixels and writes it into the image's existing params in place,
     * without calling setLayoutParams.
     */
    private void SetImageHeight(int height) {
        int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                height, getResources().getDisplayMetrics());
        image.getLayoutParams().height = imageHeight;
    }

    private void setImageScaleType(ScaleType scaleType) {
        image.setScaleType(scaleType);
    }

    /**
     * true centres the view horizontally and centres its text; false drops the centring rule and
     * left-aligns the text.
     */
    private void SetAlignment(TextView textView, boolean align) {
        if (align) {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            textView.setLayoutParams(rlParams);
            textView.setGravity(Gravity.CENTER);
        } else {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            rlParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            textView.setLayoutParams(rlParams);
            textView.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Button overload: false removes only the centring rule and leaves the text gravity as it was.
     */
    private void SetAlignment(Button button, boolean align) {
        if (align) {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            button.setLayoutParams(rlParams);
            button.setGravity(Gravity.CENTER);
        } else {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
            rlParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            button.setLayoutParams(rlParams);
        }
    }

    /**
     * Adds three fixed quick replies, each sending its own word as a query. true also sets a 30 dp
     * top margin on the layout.
     */
    private void setinitialQRButtons(boolean withTopMargin) {
        if (withTopMargin) {
            SetTopMarginQRLayout(30);
        }
        // One params object with raw-pixel margins of 40 is shared by all three buttons.
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 40, 40);
        Button myButton = new Button(this);
        myButton.setBackgroundColor(Color.TRANSPARENT);
        myButton.setTextColor(Color.WHITE);
        myButton.setLayoutParams(params);
        myButton.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        myButton.setBackgroundResource(R.drawable.sapienqrbtn_border);
        myButton.setText("  Tickets \ud83c\udfab  ");
        myButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GetResponse("Tickets");
            }
        });
        quickRlyLayout.addView(myButton);
        Button myBtn = new Button(this);
        myBtn.setBackgroundColor(Color.TRANSPARENT);
        myBtn.setTextColor(Color.WHITE);
        myBtn.setLayoutParams(params);
        myBtn.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        myBtn.setBackgroundResource(R.drawable.sapienqrbtn_border);
        myBtn.setText("  Parking \ud83c\udd7f\ufe0f  ");
        myBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GetResponse("Parking");
            }
        });
        quickRlyLayout.addView(myBtn);
        Button myBut = new Button(this);
        myBut.setBackgroundColor(Color.TRANSPARENT);
        myBut.setTextColor(Color.WHITE);
        myBut.setLayoutParams(params);
        myBut.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        myBut.setBackgroundResource(R.drawable.sapienqrbtn_border);
        myBut.setText("  Food \ud83c\udf55\ufe0f  ");
        myBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GetResponse("Food");
            }
        });
        quickRlyLayout.addView(myBut);
        quickRlyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * One 50 ms vibration at the default strength.
     */
    public void Customvibrate() {


        // API 26 and later take a VibrationEffect; older levels use the duration-only call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibe = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE);
            myVib.vibrate(vibe);
        } else {
            myVib.vibrate(50);
        }

    }

    // Swipe Gesture
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs swipe detection for every touch before the views get it, so a swipe over a button
        // or the field still pages.
        onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    // Swipe Gesture Intercepted
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pages on a horizontal drag longer than MIN_DISTANCE. A drag to the right shows the
        // previous page, and one to the left shows the next.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                x2 = event.getX();
                // For example, down at x 100 and up at x 400 give deltaX 300. That exceeds 250 and
                // x2 > x1, so the previous page is shown if the index is above 0.
                float deltaX = x2 - x1;
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    if (x2 > x1) // left to right swipe gesture -- swipe right
                    {
                        if (apiResponse.LstResponses != null && apiResponse.LstResponses.size() > 1 && current_response_index - 1 >= 0) {
                            Customvibrate();
                            current_response_index--;
                            if (current_response_index == 0) {
                                swipeLeft.hide();
                            }
                            swipeRight.show();
                            ClearScreen();
                            ParseResponse(apiResponse.LstResponses.get(current_response_index));
                        }
                    } else // Right to left swipe gesture -- swipe left
                    {
                        if (apiResponse.LstResponses != null && apiResponse.LstResponses.size() > 1 && current_response_index + 1 < apiResponse.LstResponses.size()) {
                            Customvibrate();
                            current_response_index++;
                            if (current_response_index + 1 == apiResponse.LstResponses.size()) {
                                swipeRight.hide();
                            }
                            swipeLeft.show();
                            ClearScreen();
                            ParseResponse(apiResponse.LstResponses.get(current_response_index));
                        }
                    }
                }
                // Activity.dispatchTouchEvent calls onTouchEvent again when no view took the
                // event, so one swipe must page only once.
                x1 = x2;
                break;
        }
        // The superclass result is returned, so this method never marks the event as consumed.
        return super.onTouchEvent(event);
    }

}
