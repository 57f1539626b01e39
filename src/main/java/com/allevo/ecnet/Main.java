/*
 * Runs the main screen: two WebViews show fixed headings, and a third shows usage notes until a QR
 * code is scanned. The button starts Home for a result, and onActivityResult takes the scanned
 * text and format from the returned intent and checks the format. It then builds an ActeNaissance,
 * whose constructor verifies and parses the payload. Either its HTML table or an error page is
 * stored in qrValidationReturnedText and loaded into the WebView, and that text is saved and
 * restored when the activity is recreated. An exception message is shown only if it equals one of
 * the known resource strings; otherwise a generic message replaces it.
 */
package com.allevo.ecnet;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;

public class Main extends AppCompatActivity {

    Button ScanerBtn;

    viewModel view;

    /**
     * Request code passed to startActivityForResult and checked in onActivityResult to recognize
     * the scan result.
     */
    public int ACTION_EXPECT_QR_INFO = 10;

    boolean isQRValid;
    WebView tvdoctype;
    WebView Wview;
    WebView tventete;
    TextView tv;
    ActeNaissance acteNaiss = null;
    String QRpackage;
    String QRformat;
    String datatoview;

    /**
     * Exact texts of the error strings thrown in this flow; filled once in onCreate, before any
     * result can arrive.
     */
    ArrayList<String> errormsgs;
    /**
     * HTML last shown as a scan result; it is null until the first scan and is the only state
     * carried across recreation.
     */
    String qrValidationReturnedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Restored here and again in onRestoreInstanceState; only the latter reloads the WebView,
        // and that happens after initWview has loaded the notes.
        if(savedInstanceState!=null)
            qrValidationReturnedText = savedInstanceState.getString(getResources().getString(R.string.qrValidation_state_key));


        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();


        setContentView(R.layout.activity_main);
        errormsgs = new ArrayList<>();
        populateErrorMsgList();


        ScanerBtn = findViewById(R.id.ScannerBtn);

        Wview = findViewById(R.id.webView);

        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        Wview.getSettings().setBuiltInZoomControls(true);

        Wview.getSettings().setSupportZoom(true);
        Wview.getSettings().setDisplayZoomControls(false);
        Wview.getSettings().setLoadWithOverviewMode(true);

       // Loads the usage notes, which stay until a scan result or a restored result replaces them.
       initWview();


        tventete = findViewById(R.id.tvEntete);
        String prefixeEntete = "<b>";
        String t22 = "الجمهورية الجزائرية الديمقراطية الشعبية";
        String suffixeEntete = "</b><p>";
        String t2 = "وزارة الداخلية و الجماعات المحلية و التهيئة العمرانية";
        String t3 = "</p>";
        String enteteText = HtmlWrapper.setHtmlHeaderCenteredHV(HtmlWrapper.setHtml(prefixeEntete+t22+suffixeEntete+t2+t3));

        // A null base URL with UTF-8 stated in the MIME type keeps the Arabic text decoded
        // correctly.
        tventete.loadDataWithBaseURL(null, enteteText, "text/html; charset=UTF-8", "UTF-8",null);

        tvdoctype = findViewById(R.id.tvDocType);
        tvdoctype.loadData(HtmlWrapper.setHtmlHeaderCenteredHV(HtmlWrapper.setHtml("التحقق من التوقيع الالكتروني لوثائق الحالة المدنية")),
                "text/html; charset=utf-8", "UTF-8");

        Point dispSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(dispSize);

        ScanerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Animation animation =  AnimationUtils.loadAnimation(getApplicationContext(),R.anim.blink);
              ScanerBtn.startAnimation(animation);
              Intent intent = new Intent(Main.this, Home.class);
              // Clears the previous result before scanning; if the scan is cancelled,
              // onActivityResult does not reload anything, so the view stays empty.
              Wview.loadData("", "text/html; charset=utf-8", "UTF-8");
              startActivityForResult(intent,ACTION_EXPECT_QR_INFO);
            }
        });




        // Consuming long presses, together with setLongClickable(false), keeps the WebView's own
        // long-press handling, such as text selection, from running.
        Wview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        Wview.setLongClickable(false);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code changes the display; other results leave the
        // WebView as the click handler left it.
        if (requestCode == ACTION_EXPECT_QR_INFO) {
            if (resultCode == RESULT_OK) {
                try {
                    // A missing extra gives null; the equals call then throws a
                    // NullPointerException whose message is not in errormsgs, so the generic error
                    // is shown.
                    QRpackage = data.getStringExtra("QRContent");
                    QRformat = data.getStringExtra("QRFormat");
                    // The format arrives as the enum name, so it is compared against
                    // BarcodeFormat.QR_CODE.toString().
                    if(!QRformat.equals(BarcodeFormat.QR_CODE.toString()))
                        throw new Exception(getResources().getString(R.string.qrErrorIsNotQRCode));
                    // Throws with a resource message on a wrong part count, a failed signature or
                    // a wrong field count; other failures, such as too few fields, carry messages
                    // outside errormsgs.
                    acteNaiss = new ActeNaissance(QRpackage,getApplicationContext());
                    isQRValid = true;
                    // The text is non-empty here, because construction succeeds only after
                    // verification.
                    qrValidationReturnedText = acteNaiss.tooString();
                } catch (Exception e) {
                    isQRValid = false;
                    String msg = e.getMessage();
                    // Matching uses exact string equality, so a message is shown unchanged only if
                    // it equals one of the resource texts.
                    if(!isCustomedException(msg))
                    {
                        msg = getResources().getString(R.string.qrErrorGeneric);

                    }
                    qrValidationReturnedText = HtmlWrapper.setHtmlDocTypeErrorCenteredHV(msg);
                }
                updateWViewData();
            }
        }

    }

    protected void updateWViewData()
    {
       Wview.loadDataWithBaseURL(null, qrValidationReturnedText, "text/html; charset=UTF-8", "UTF-8",null);

    }
    protected void doThisIfVeriyed(String s) {
        Wview.loadDataWithBaseURL(null, s, "text/html", "UTF-8",null);
    }
    protected void doThisIfNotVeriyed(String s) {
        Wview.loadDataWithBaseURL(s, s, "text/html", "UTF-8",null);
    }

    /**
     * A null message yields false, since the list holds only resource strings.
     */
    protected boolean isCustomedException(String ex)
    {
        return errormsgs.contains(ex);
    }

    protected void populateErrorMsgList()
    {
        errormsgs.add(getResources().getString(R.string.qrErrorIsNotQRCode));
        errormsgs.add(getResources().getString(R.string.qrErrorParsingQRData));
        errormsgs.add(getResources().getString(R.string.qrErrorSignatureNotVerified));
        errormsgs.add(getResources().getString(R.string.qrErrorGeneric));
        errormsgs.add(getResources().getString(R.string.qrErrorQRCodeContentMalFormed));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores null when nothing has been scanned yet; the restore path checks for that.
        savedInstanceState.putString(getResources().getString(R.string.qrValidation_state_key), qrValidationReturnedText);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The current value is the default, so a missing key keeps whatever onCreate already
        // restored.
        qrValidationReturnedText = savedInstanceState.getString(getResources().getString(R.string.qrValidation_state_key), qrValidationReturnedText);
        // Before any scan there is no result, and the notes from initWview stay.
        if (qrValidationReturnedText != null)
            updateWViewData();
    }

    /**
     * Loads two fixed tables of notice text into the result WebView; nothing here depends on the
     * scan state.
     */
    protected void initWview()
    {
        String s_info =
                "<tr>" +
                        " <table width='300' border='0' align='center' cellspacing='1' cellpadding='1' bgcolor='#cccccc' bordercolor='#FFFFFF'>" +
                        " <tr height='25' bgcolor='FFBD21'>" +
                        " <td width='75' align='center'>" +
                        " <font face='Arial, Helvetica, sans-serif' size='3' color='red'>" +
                        " <b>! تحذير</b> </font> </td>" +
                        " </tr>" +
                        " <tr height='25' bgcolor='eaf8ea'>" +
                        " <td width='75' align='center'>" +
                        " <font face='Arial, Helvetica, sans-serif' size='3' color='FFBD21'>" +
                        " <b>يتوجب على مستخدمي هذا التطبيق التأكد من تطابق البيانات المكتوبة"+
                        " على الوثيقة والمقروءة من رمز الاستجابة السريعة</b>" +
                        " </font>" +
                        " </td>" +
                        " </tr>" +
                        " </table>" +
                        " </tr>" +
                        " <tr>" +
                        " <table width='300' border='0' align='center' cellspacing='1' cellpadding='1' bgcolor='#cccccc' bordercolor='#FFFFFF'>" +
                        " <tr height='25' bgcolor='b1deb1'>" +
                        " <td width='75' align='center'>" +
                        " <font face='Arial, Helvetica, sans-serif' size='3' color='20AF49'>" +
                        " <b>دليل الاستعمال</b> </font> </td>" +
                        " </tr>" +
                        " <tr height='25' bgcolor='eaf8ea'>" +
                        " <td width='75' align='center'>" +
                        " <font face='Arial, Helvetica, sans-serif' size='3'>" +
                        " <p>هذا التطبيق موجه لقراءة بيانات وثائق الحالة المدنية و "+
                        "التحقق من توقيعها الالكتروني</p>"+

                        " <p>تتم القراءة بالضغط على الزر ‘‘قراءة الرمز‘‘ ثم توجيه عدسة الكاميرا نحو رمز الاستجابة السريعة</p>" +
                        "<p>يتم التاكد من صحة القراءة بعرض البيانات على الشاشة</p>" +
                        " </font>" +
                        " </td>" +
                        " </tr>" +
                        " </table>" +
                        " </tr>";


        Wview.loadDataWithBaseURL(null, s_info, "text/html; charset=UTF-8", "UTF-8",null);

    }




}
