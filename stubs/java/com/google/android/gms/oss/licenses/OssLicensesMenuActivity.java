/*
 * Stand-in for Google Play services' com.google.android.gms.oss.licenses.OssLicensesMenuActivity.
 * The library (com.google.android.gms:play-services-oss-licenses) is not served by the registry,
 * so this activity shows the title given to setActivityTitle and a plain list of the libraries the
 * app ships (the runtime dependencies in pom.xml) with their licences.
 */
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app's open-source libraries and their licences.
 */
public class OssLicensesMenuActivity extends Activity {
    private static String sActivityTitle = null;

    /**
     * Library name and licence of each runtime dependency in pom.xml, as their POMs state them.
     */
    private static final String[][] LIBRARIES = {
            {"AndroidX AppCompat", "Apache License, Version 2.0"},
            {"AndroidX RecyclerView", "Apache License, Version 2.0"},
            {"AndroidX Room", "Apache License, Version 2.0"},
            {"AndroidX LocalBroadcastManager", "Apache License, Version 2.0"},
            {"AndroidX ViewPager", "Apache License, Version 2.0"},
            {"AndroidX CardView", "Apache License, Version 2.0"},
            {"AndroidX CoordinatorLayout", "Apache License, Version 2.0"},
            {"AndroidX Transition", "Apache License, Version 2.0"},
            {"AndroidX ConstraintLayout", "Apache License, Version 2.0"},
            {"AndroidX Lifecycle", "Apache License, Version 2.0"},
            {"AndroidX Annotation", "Apache License, Version 2.0"},
            {"AndroidX Media", "Apache License, Version 2.0"},
            {"Material Components for Android", "Apache License, Version 2.0"},
            {"Gson", "Apache License, Version 2.0"},
            {"Retrofit (with converter-gson)", "Apache License, Version 2.0"},
            {"OkHttp (with okhttp-urlconnection)", "Apache License, Version 2.0"},
            {"ExoPlayer", "Apache License, Version 2.0"},
            {"Firebase Cloud Messaging", "Android Software Development Kit License"},
            {"Google Play In-App Updates (app-update)", "Play Core Software Development Kit Terms of Service"},
            {"TensorFlow Lite (with GPU delegate)", "Apache License, Version 2.0"},
            {"WebRTC Android SDK", "BSD 3-Clause License"},
            {"Socket.IO Java client", "MIT License"},
            {"ZXing Android Embedded", "Apache License, Version 2.0"},
            {"ZXing Core", "Apache License, Version 2.0"},
            {"ColorPickerView", "Apache License, Version 2.0"},
            {"CircleImageView", "Apache License, Version 2.0"},
            {"FloatingActionButton", "Apache License, Version 2.0"},
            {"Glide", "Simplified BSD License; Apache License, Version 2.0"},
            {"Apache POI", "Apache License, Version 2.0"},
            {"Jakarta Mail for Android (with activation)", "Eclipse Public License 2.0; GPL 2.0 with Classpath Exception; Eclipse Distribution License 1.0"},
            {"Apache Commons Codec", "Apache License, Version 2.0"},
            {"Guava", "Apache License, Version 2.0"},
    };

    /**
     * Title of the next OssLicensesMenuActivity that is opened.
     */
    public static void setActivityTitle(String title) {
        sActivityTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sActivityTitle != null)
            setTitle(sActivityTitle);

        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

        TextView titleView = new TextView(this);
        titleView.setText(getTitle());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setPadding(padding, padding, padding, padding);

        List<String> entries = new ArrayList<>();
        for (String[] library : LIBRARIES)
            entries.add(library[0] + "\n" + library[1]);

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The title goes above the list when the theme shows no action bar to carry it.
        if (getActionBar() == null)
            layout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
    }
}
