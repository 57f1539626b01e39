/*
 * Splits a scanned QR payload into a data part and a Base64 signature, then checks the signature
 * over the data with the embedded RSA public key. After that it maps the asterisk-separated data
 * fields onto the fixed Arabic labels. All the work runs from the constructor through parseQRData,
 * which throws on a bad split, a failed check or a wrong field count, so a constructed object
 * always holds verified data. The ordered map DataInfo then feeds tooString, which renders it as
 * HTML table rows through HtmlWrapper.
 */
package com.allevo.ecnet;

import android.content.Context;
import android.util.Base64;

import java.security.PublicKey;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActeNaissance {


    /**
     * Switches read by parseQRData; with validateFieldsNumber false, a payload is not rejected for
     * its field count alone.
     */
    private boolean validateClassesNumber = true;
    private boolean validateFieldsNumber = false;
    private boolean validateSignature = true;

    private boolean addLabels = false;



    private String alg = "RSA";
    /**
     * Passed to String.split as a regular expression, so the asterisk is escaped to match
     * literally; "#" needs no escape.
     */
    private String fields_SplitChar = "\\*";
    private String signature_data_SplitChar = "#";
    /**
     * Expected number of parts after splitting on "#": the data part and the signature part.
     */
    private int dataClassesNumber = 2;
    /**
     * Equals the number of entries in labels, 26.
     */
    private int fieldsNumber = 26;
    String[] fieldsValues = null;


    List<String> mp;

    int kelen = 2048;

    /**
     * Insertion-ordered, so tooString emits rows in label order; the keys are the labels below.
     */
    LinkedHashMap<String, String> DataInfo = new LinkedHashMap<String, String>();

    /**
     * Payload field i is stored under labels[i], so this order must match the field order in the
     * payload.
     */
    private String[] labels = {"اللقب","الاسم","تاريخ الميلاد","على الساعة","مكان الازدياد","اسم الاب","لقب الام","اسم الام","الجنس","اللقب باللاتنية","الاسم بالاتنية","الساكن ب","حرر في","حرر على الساعة","باعلان ادلى به السيد","العمر","المهنة","العنوان","لقب و اسم المعلن امامه","مهنة المعلن امامه","مفترض","تاريخ الحكم","المحكمة","العرش","البلدية","رقم الشهادة"};

    private String classeSignature;
    private String classeUtileData;

    static byte[] pkey = Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1RAL8r4eO7KgytzegN18fD+cqgedKAc2CbZC+fOaN5qEr0jLBR/2UU151hUolvpmL9WcKApqn4JtyAHFl24lL0vDLs7YFw44OsLdE/f3KdWv1w7MQsSs0FX1HVDEM7VmgPytFqWroDI0EK2akqoma8uoguZQ0d//N5PzTlqmn3FL85nRAZcyd5ON6rr2LX4NTziU/KysdVPk58+fShATiJXcDgN/hC8P9PfwsFPoiOTzOR8evnxdyHv8MqOHVwBcKHOiu1B+S0UgrTZQjZwULqFqnexgOdErMC4uZed88uAqO/WBDO4kTuSpNZHu0NNbcVf7a8ZPgLSJXLme8YVAxQIDAQAB",Base64.DEFAULT);
    /**
     * Field initializers run in textual order before the constructor body, so alg must stay
     * declared above this line, or getAlg() returns null here.
     */
    PublicKey pubkey = QRrw.readPublicKkey(pkey,getAlg());

    private String hAlg="SHA256withRSA";
    private boolean verifiyed = false;

    Context incontext;

    /**
     * Parsing happens here, so any failure comes out of construction as an exception; the context
     * only supplies the localized error texts, which Main matches exactly.
     */
    public ActeNaissance(String qRawData,Context context) throws  Exception {
        this.incontext = context;
        parseQRData(qRawData,hAlg);
    }



    /**
     * Replaces the value under the last label with its characters 9 to 13; for example
     * "ABCDEFGHIJKLMNOPQRST" becomes "JKLMN". A value shorter than 14 characters makes substring
     * throw.
     */
    void extractActeNumberFromNIN()
    {
        if(DataInfo.containsKey("رقم الشهادة"))
            DataInfo.put("رقم الشهادة",(DataInfo.get("رقم الشهادة").substring(9,14)));
    }

    /**
     * A value of exactly "0" is blanked so its row shows nothing; any other value is kept as is.
     */
    void validateFieldPresume()
    {
        if(DataInfo.containsKey("مفترض"))
           if (DataInfo.get("مفترض").equals("0"))
               DataInfo.put("مفترض","");
    }
    void parseQRData(String rawData,String hAlg) throws Exception
    {
        // content is <data>#<base64 signature>
        String[] data = rawData.split(signature_data_SplitChar);
        // String.split drops trailing empty parts, so "abc#" yields one part and is rejected, and
        // "a#b#c" yields three and is rejected too.
        if(this.validateClassesNumber)
        {
            if( data.length != this.dataClassesNumber)
            throw new Exception(incontext.getResources().getString(R.string.qrErrorParsingQRData));
        }
        setClasseSignature(data[1]);
        setClasseUtileData(data[0]);
        if(this.validateSignature)
            verifiyed = QRrw.verifyDigitalSignature(getClasseUtileData().getBytes(),Base64.decode(getClasseSignature(),Base64.DEFAULT),pubkey,hAlg);
        // Only the signature check sets verifiyed, so parsing continues only when that check ran
        // and returned true.
        if(!verifiyed)
            throw new Exception(incontext.getResources().getString(R.string.qrErrorSignatureNotVerified));

        fieldsValues = getClasseUtileData().split(fields_SplitChar);

        if(this.validateFieldsNumber)
        {
            if (fieldsValues.length != this.getFieldsNumber())
                throw new Exception(incontext.getResources().getString(R.string.qrErrorQRCodeContentMalFormed));
        }

        // Loops over labels, not fields: extra fields are ignored, and with the count check off,
        // fewer than 26 fields make fieldsValues[i] throw.
        for (int i = 0;i<labels.length;i++)
        {
            DataInfo.put(labels[i],fieldsValues[i]);
        }
        // Both post-steps read the filled map, so they must run after the loop.
        extractActeNumberFromNIN();
        validateFieldPresume();
    }

    /**
     * Returns an empty string unless verified. Rows alternate styles, starting with the darker one
     * at index 0, and each value is passed to the single-argument row builders, which put it in
     * the first cell. The rows are then wrapped by setHtmlTableHeader.
     */
    public String tooString()
    {

        String t= "";
        if (verifiyed) {
            int i = 0;
            for (Map.Entry<String, String> e : DataInfo.entrySet())
                if ((i++) % 2 == 0)
                    t = t + HtmlWrapper.setHtmlTableRowDarken(e.getValue());
                else
                    t = t + HtmlWrapper.setHtmlTableRowClear(e.getValue());


            t = HtmlWrapper.setHtmlTableHeader(t);
        }

        return t;
    }



    public int getFieldsNumber() {
        return fieldsNumber;
    }

    public boolean isVerifiyed() {
        return verifiyed;
    }

    public String gethAlg() {
        return hAlg;
    }

    public String getAlg() {
        return alg;
    }

    public String getClasseSignature() {
        return classeSignature;
    }

    void setClasseSignature(String classeSignature) {
        this.classeSignature = classeSignature;
    }

    public String getClasseUtileData() {
        return classeUtileData;
    }

    void setClasseUtileData(String classeUtileData) {
        this.classeUtileData = classeUtileData;
    }
}
