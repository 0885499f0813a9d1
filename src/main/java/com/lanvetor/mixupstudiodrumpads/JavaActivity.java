/*
 * Activity subclass that adds nothing, leaving all creation behaviour to MainActivity.
 */
package com.lanvetor.mixupstudiodrumpads;

import android.os.Bundle;

public class JavaActivity extends MainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
