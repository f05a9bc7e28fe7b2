package com.torlano.sifinca21;

import android.os.Bundle;

/**
 * Instructions of use. Only sets its own layout; everything else comes from pantallaprincipal.
 */
public class info extends pantallaprincipal {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }
}
