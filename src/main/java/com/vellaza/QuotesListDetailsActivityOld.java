/*
 * Shows a screen that only sets the activity_quotes_list_details_old layout, with no behaviour of
 * its own.
 */
package com.vellaza;

import android.os.Bundle;

public class QuotesListDetailsActivityOld extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes_list_details_old);
    }
}
