/*
 * Takes the unseen pages once, in onCreate, and walks an index through them. show fills the title
 * and text for the current index. Each button press advances the index until it passes the last
 * page; then the config marks the pages seen and the screen finishes.
 */
package com.belravel.nba.mobile.onboarding.modern;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.onboarding.interfaces.OnboardingConfig;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobileapp.R;

import java.util.List;

/** Shows the onboarding pages not yet seen, one at a time, and marks them seen at the end. */
public class ModernOnboardingActivity extends YinzMenuActivity {
    private List<String[]> pages;
    private int page;
    private TextView title;
    private TextView text;
    private Button next;

    public static Intent createIntent(Context context) {
        return new Intent(context, ModernOnboardingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final OnboardingConfig config = ((ProvideOnboardingConfig) getApplication()).provideInstance();
        pages = config.getPagesToShow();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        title.setTextSize(24);
        text = new TextView(this);
        next = new Button(this);
        layout.addView(title);
        layout.addView(text);
        layout.addView(next);
        setContentView(layout);
        next.setOnClickListener(v -> {
            // With three pages, presses move the index to 1 and then 2, and the third press
            // reaches 3 and ends onboarding.
            if (++page < pages.size()) {
                show();
            } else {
                config.markPagesSeen();
                finish();
            }
        });
        show();
    }

    private void show() {
        // The button reads next while a later page exists and done on the last page.
        next.setText(page + 1 < pages.size() ? R.string.onboarding_next : R.string.onboarding_done);
        // With no pages, the views stay empty and the first press ends onboarding.
        if (page < pages.size()) {
            title.setText(pages.get(page)[0]);
            text.setText(pages.get(page)[1]);
        }
    }
}
