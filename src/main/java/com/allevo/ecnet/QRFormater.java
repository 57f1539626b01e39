/*
 * Reads a scanned code's text as JSON and takes the Base64 payload under DTS. It unpacks that
 * payload's UD user data and CI certificate info and checks the SG signature over it. Results are
 * left in the public fields rather than returned, so callers read authentic, Utiledata, publickey,
 * signeddata and signature after Decode.
 */
package com.allevo.ecnet;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;

import org.json.JSONException;
import org.json.JSONObject;

public class QRFormater {
    public String alg = "RSA"; // alg par défaut
    public String sigAlg = "SHA256withRSA";
    // clé de confiance: celle de l'application, pas celle que le code porte
    public PublicKey trustedkey = QRrw.readPublicKkey(ActeNaissance.pkey, alg);
    /**
     * Stays false until a Decode call reaches the signature check, and a missing DTS sets it back
     * to false.
     */
    public boolean authentic;
    public PublicKey publickey = null;
    public byte[] signeddata = null;
    public byte[] signature = null;
    public JSONObject Utiledata = null;

    public QRFormater()
    {
        this.authentic = false;
        this.Utiledata = null;
    }

    /**
     * Always returns null. Malformed JSON throws JSONException, while a missing DTS is reported
     * only through authentic.
     */
    public String Decode(String data) throws InvalidKeyException, NoSuchAlgorithmException, JSONException, SignatureException
    {
        try {
            JSONObject json = new JSONObject(data);
            String dts = null;
            if (json.has("DTS")) {
                dts = json.getString("DTS");
            }
            // sans DTS rien n'est signé: le code n'est pas authentique
            if (dts == null) {
                this.authentic = false;
                return null;
            }
            // The inner object comes from Base64-decoding DTS and reading those bytes as a String
            // in the platform charset.
            JSONObject content = new JSONObject(new String(Base64.decode(dts, Base64.DEFAULT)));
            // Recherche UD ( Données Utilisateur) et CI (Certificats infos)
            JSONObject ud = null;
            if (content.has("UD")) {
                ud = content.getJSONObject("UD");
            }
            JSONObject ci = null;
            if (content.has("CI")) {
                ci = content.getJSONObject("CI");
            }
            // Recherche pulbickey
            byte[] pk = null;
            if (ci != null && ci.has("pk")) {
                pk = Base64.decode(ci.getString("pk"), Base64.DEFAULT);
            }
            // Null when CI or pk is absent or the bytes are not a valid key. This key is only
            // stored and is never passed to the check below.
            PublicKey publickey = QRrw.readPublicKkey(pk, alg);
            // recherche signature
            byte[] sign = null;
            if (json.has("SG")) {
                sign = json.getString("SG").getBytes();
                sign = Base64.decode(sign, Base64.DEFAULT);
            }
            // recherche algorithme de chiffrement
            if (ci != null && ci.has("alg")) {
                // The algorithm changes after the key above was parsed, so the new value only
                // affects later Decode calls on this instance.
                alg = ci.get("alg").toString();
            }
            this.Utiledata = ud;
            this.publickey = publickey;
            // The signed bytes are the Base64 text of DTS exactly as received, not the decoded
            // JSON, so the signer must have signed that same string.
            this.signeddata = dts.getBytes();
            this.signature = sign;

            this.authentic = QRrw.verifyDigitalSignature(dts.getBytes(), sign, trustedkey, sigAlg);

            return null;
        }
        catch (JSONException | NoSuchAlgorithmException | InvalidKeyException | SignatureException err)
        {
            throw err;
        }
    }
}
