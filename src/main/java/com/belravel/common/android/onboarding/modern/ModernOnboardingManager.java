/*
 * A singleton that init creates and that fetches the onboarding JSON with Volley. The reply, or an
 * empty list on failure, fills two parallel lists by index: page ids and title/text pairs.
 * whenLoaded queues callbacks until that fetch ends and then runs them. Seen page ids persist in
 * shared preferences, so getPagesToShow filters them out across launches, and markPagesSeen adds
 * every loaded id.
 */
package com.belravel.common.android.onboarding.modern;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belravel.common.android.onboarding.interfaces.OnboardingConfig;
import com.belravel.common.android.util.DLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the onboarding config ({@code onboarding.json} under the config base URL; the system
 * property {@code belravel.config.url} points it elsewhere) and remembers which pages were seen.
 */
public class ModernOnboardingManager implements OnboardingConfig {
    private static ModernOnboardingManager instance;
    private final SharedPreferences prefs;
    private final List<String[]> pages = new ArrayList<>();
    private final List<Runnable> waiting = new ArrayList<>();
    private final List<String> ids = new ArrayList<>();
    private boolean loaded;

    private ModernOnboardingManager(Context context) {
        prefs = context.getSharedPreferences("Modern Onboarding", Context.MODE_PRIVATE);
    }

    public static void init(Context context, String baseUrl) {
        instance = new ModernOnboardingManager(context);
        // The file name is appended directly, so the base must end with a path separator.
        String url = System.getProperty("belravel.config.url", baseUrl) + "onboarding.json";
        Volley.newRequestQueue(context).add(new StringRequest(Request.Method.GET, url,
                body -> instance.loaded(body), error -> instance.loaded(null)));
    }

    public static ModernOnboardingManager getInstance() {
        return instance;
    }

    private void loaded(String body) {
        try {
            // A failed fetch arrives as null and is treated as an empty page list, so waiters
            // still run and no pages show.
            JSONArray list = body == null ? new JSONArray() : new JSONObject(body).getJSONArray("pages");
            for (int i = 0; i < list.length(); i++) {
                JSONObject page = list.getJSONObject(i);
                // Each page object needs id, title and text. For an entry with id a, title T and
                // text X, ids gets a and pages gets the pair T, X at the same index.
                ids.add(page.getString("id"));
                pages.add(new String[]{page.getString("title"), page.getString("text")});
            }
        } catch (JSONException e) {
            DLog.e("Bad onboarding config", e);
        }
        // Set even after a JSON error, so the queued callbacks run whatever the outcome.
        loaded = true;
        for (Runnable r : waiting) {
            r.run();
        }
        waiting.clear();
    }

    /** Runs once the config is loaded (or could not be). */
    public void whenLoaded(Runnable r) {
        if (loaded) {
            r.run();
        } else {
            waiting.add(r);
        }
    }

    public boolean hasOnBoardingPagesToShow() {
        return !getPagesToShow().isEmpty();
    }

    @Override
    public List<String[]> getPagesToShow() {
        Set<String> seen = prefs.getStringSet("seen", new HashSet<>());
        List<String[]> toShow = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            // ids and pages share indexes, so a page is skipped when its id is in the stored seen
            // set.
            if (!seen.contains(ids.get(i))) {
                toShow.add(pages.get(i));
            }
        }
        return toShow;
    }

    @Override
    public void markPagesSeen() {
        // The set returned by SharedPreferences must not be modified, hence the copy before the
        // ids are added.
        Set<String> seen = new HashSet<>(prefs.getStringSet("seen", new HashSet<>()));
        seen.addAll(ids);
        prefs.edit().putStringSet("seen", seen).apply();
    }
}
