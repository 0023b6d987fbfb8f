/*
 * Base for the app's activities: it stores the activity as a context for subclasses and makes each
 * one a click listener, so subclasses pass this to their buttons, as LoginActivity does.
 */
package com.example.administrator.sdsweather.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate, so it is null until super.onCreate has run; LoginActivity uses it for
     * toasts, preferences and intents.
     */
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * MainActivity calls this with "44" at start. Nothing in the project says what it fetches or
     * where, so it does nothing.
     */
    protected void getEmployNum(String id) {
    }
}
