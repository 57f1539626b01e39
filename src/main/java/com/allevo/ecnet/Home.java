/*
 * Runs as a pass-through activity with no screen of its own: onCreate starts the scanner, and
 * onActivityResult turns the scanner's reply into this activity's result and finishes. The check
 * on savedInstanceState keeps a recreated instance, for example after a rotation, from starting a
 * second scan while the first is still open.
 */
package com.allevo.ecnet;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Scans a code with the scanner library's camera screen and hands its text and format back to
 * Main as the extras "QRContent" and "QRFormat". A cancelled scan returns no result.
 */
public class Home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every format is read: Main itself rejects what is not a QR code.
        if (savedInstanceState == null)
            new IntentIntegrator(this).initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for a request code that is not the scanner's, and
        // getContents is null on a cancel, so then no result is set and the caller gets the
        // default RESULT_CANCELED.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null)
            setResult(RESULT_OK, new Intent().putExtra("QRContent", result.getContents())
                    .putExtra("QRFormat", result.getFormatName()));
        // finish runs on every path, so Home never stays open once the scanner returns.
        finish();
    }
}
