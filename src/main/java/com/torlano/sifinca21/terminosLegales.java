/*
 * Shows the legal-terms screen that registro opens, setting its layout and reading the launching
 * intent's action and data URI.
 */
package com.torlano.sifinca21;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class terminosLegales extends MainActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_terminos_legales);

    Intent appLinkIntent = this.getIntent();
    String appLinkAction = appLinkIntent.getAction();
    Uri appLinkData = appLinkIntent.getData();
  }
}
