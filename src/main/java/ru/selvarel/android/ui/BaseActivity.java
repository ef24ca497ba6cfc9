/*
 * Base activity that shows the action bar's up arrow. Selecting the menu item with the id checked
 * in onOptionsItemSelected is treated as a back press.
 */
package ru.selvarel.android.ui;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.MenuItem;

public abstract class BaseActivity extends BaseActivity2 {
    public BaseActivity(int layoutRes) {
        super(layoutRes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        // An activity without a support action bar gets no up arrow.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        boolean handled;
        // This item returns true after the back press so that no other handler runs; every other
        // item goes to the superclass.
        if (item.getItemId() == 16908332) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
