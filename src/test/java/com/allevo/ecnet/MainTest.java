/*
 * Drives Main as the system would. Start.launch starts the manifest's launcher activity, clickScan
 * presses the scan button and captures the intent meant for Home, and receiveResult feeds a reply
 * back under that intent's request code. Start.html reads the last HTML a WebView was given. The
 * error helper builds the expected page from the same string resource through HtmlWrapper, so
 * assertions compare whole pages. Two tests run Home itself against the camera screen, and the
 * rest skip it with scan.
 */
package com.allevo.ecnet;

import static com.allevo.ecnet.Start.html;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.CaptureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /** Clicks the scan button and returns the intent that Main sent to start Home for a result. */
    private static Intent clickScan(Main main) {
        main.findViewById(R.id.ScannerBtn).performClick();
        // getNextStartedActivityForResult takes the launch off the shadow's queue, so each call
        // sees only the intent this click started.
        Intent toHome = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Home.class.getName(), toHome.getComponent().getClassName());
        return toHome;
    }

    /** Hands Main the result that Home returns for a scanned code. */
    private static void scan(Main main, String content, String format) {
        // Home is bypassed: the reply goes straight to Main under the captured request code, with
        // the extras Home would have set.
        shadowOf(main).receiveResult(clickScan(main), Activity.RESULT_OK,
                new Intent().putExtra("QRContent", content).putExtra("QRFormat", format));
    }

    private static String error(Main main, int message) {
        return HtmlWrapper.setHtmlDocTypeErrorCenteredHV(main.getString(message));
    }

    @Test
    public void startShowsHeaderTitleAndNotesWithTheActionBarHidden() throws Exception {
        Main main = Start.launch().get();
        assertTrue(html(main, R.id.tvEntete).contains("الجمهورية الجزائرية الديمقراطية الشعبية"));
        assertTrue(html(main, R.id.tvDocType).contains("التحقق من التوقيع الالكتروني لوثائق الحالة المدنية"));
        assertTrue(html(main, R.id.webView).contains("تحذير"));
        assertTrue(html(main, R.id.webView).contains("دليل الاستعمال"));
        assertFalse(main.getSupportActionBar().isShowing());
    }

    @Test
    public void scanHandsTheCodeFromHomeBackToMain() throws Exception {
        Main main = Start.launch().get();
        Intent toHome = clickScan(main);
        // The result WebView is already emptied when the scan starts, before any reply arrives.
        assertEquals("", shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadData().data);
        // setup runs Home's onCreate with no saved state, so it starts the scanner's
        // CaptureActivity.
        Home home = Robolectric.buildActivity(Home.class, toHome).setup().get();
        Intent toCamera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), toCamera.getComponent().getClassName());
        Result code = new Result("not a certificate", null, null, BarcodeFormat.QR_CODE);
        // resultIntent builds the same intent the camera screen returns for a finished scan.
        shadowOf(home).receiveResult(toCamera, Activity.RESULT_OK, CaptureManager.resultIntent(new BarcodeResult(code, null), null));
        assertTrue(home.isFinishing());
        // Home's recorded result code and intent are passed on to Main, which is how the system
        // would deliver them.
        shadowOf(main).receiveResult(toHome, shadowOf(home).getResultCode(), shadowOf(home).getResultIntent());
        assertEquals(error(main, R.string.qrErrorParsingQRData), html(main, R.id.webView));
    }

    @Test
    public void cancelledScanShowsNoResult() throws Exception {
        Main main = Start.launch().get();
        ShadowWebView result = shadowOf((WebView) main.findViewById(R.id.webView));
        // The notes page is taken before the click, so the final assertSame can show that the
        // cancelled scan loaded nothing new with a base URL.
        ShadowWebView.LoadDataWithBaseURL notes = result.getLastLoadDataWithBaseURL();
        Intent toHome = clickScan(main);
        Home home = Robolectric.buildActivity(Home.class, toHome).setup().get();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(home).getResultCode());
        shadowOf(main).receiveResult(toHome, shadowOf(home).getResultCode(), shadowOf(home).getResultIntent());
        assertEquals("", result.getLastLoadData().data);
        assertSame(notes, result.getLastLoadDataWithBaseURL());
    }

    @Test
    public void resultIsKeptAcrossARotation() throws Exception {
        ActivityController<Main> controller = Start.launch();
        scan(controller.get(), "not a certificate", "QR_CODE");
        String shown = html(controller.get(), R.id.webView);
        // recreate destroys Main and rebuilds it from its saved state, and the same page has to
        // come back.
        controller.recreate();
        assertEquals(shown, html(controller.get(), R.id.webView));
    }

    @Test
    public void certificateCodesThatFailShowTheirError() throws Exception {
        Main main = Start.launch().get();

        // The format is checked before the content: this text has both separators but is not a QR
        // code.
        scan(main, "1*2#c2ln", "EAN_13");
        assertEquals(error(main, R.string.qrErrorIsNotQRCode), html(main, R.id.webView));

        // A code with no '#' and a code with two '#' both fail at parsing.
        scan(main, "1*2*3", "QR_CODE");
        assertEquals(error(main, R.string.qrErrorParsingQRData), html(main, R.id.webView));
        scan(main, "1#2#3", "QR_CODE");
        assertEquals(error(main, R.string.qrErrorParsingQRData), html(main, R.id.webView));

        // The 26 joined fields are signed with a key made here, and the test expects the
        // signature-not-verified error.
        String fields = String.join("*", java.util.Collections.nCopies(26, "field"));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(generator.generateKeyPair().getPrivate());
        signer.update(fields.getBytes());
        scan(main, fields + "#" + Base64.getEncoder().encodeToString(signer.sign()), "QR_CODE");
        assertEquals(error(main, R.string.qrErrorSignatureNotVerified), html(main, R.id.webView));

        // With a signature that is not Base64, the generic error is expected instead.
        scan(main, fields + "#not base64!", "QR_CODE");
        assertEquals(error(main, R.string.qrErrorGeneric), html(main, R.id.webView));
    }
}
