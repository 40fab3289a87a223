package com.belravel.nba.mobile.messagecentre;

import android.os.Bundle;
import android.widget.TextView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobileapp.R;

/** The message center. Its messages come from a push service that is not part of this build. */
public class MessageCenterActivity extends YinzMenuActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.message_center);
        TextView empty = new TextView(this);
        empty.setText(R.string.message_center_empty);
        setContentView(empty);
    }
}
