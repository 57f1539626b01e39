/*
 * Builds the envelope that QRFormater.Decode reads. DTS is the Base64 of a JSON object holding
 * user data under UD and, under CI, the public key and algorithm. SG is a SHA256withRSA signature
 * over the DTS text. Decode must pull out UD and rebuild the embedded key, but must still report
 * authentic as false, because the code was signed by the key it carries itself.
 */
package com.allevo.ecnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class QRFormaterTest {

    private static String dts(String name, KeyPair keys) throws Exception {
        // getEncoded gives the public key in X.509 form, which is Base64-encoded so it fits in the
        // JSON.
        JSONObject ci = new JSONObject().put("pk", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())).put("alg", "RSA");
        JSONObject content = new JSONObject().put("UD", new JSONObject().put("name", name)).put("CI", ci);
        return Base64.getEncoder().encodeToString(content.toString().getBytes());
    }

    @Test
    public void decodeVerifiesTheSignedEnvelope() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String dts = dts("Amine", keys);
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        // The signature covers the bytes of the Base64 text, not the decoded JSON.
        signer.update(dts.getBytes());
        String sg = Base64.getEncoder().encodeToString(signer.sign());

        QRFormater selfSigned = new QRFormater();
        selfSigned.Decode(new JSONObject().put("DTS", dts).put("SG", sg).toString());
        assertEquals("Amine", selfSigned.Utiledata.getString("name"));
        assertEquals(keys.getPublic(), selfSigned.publickey);
        // signed with the key that the code carries, not with the app's own key
        assertFalse(selfSigned.authentic);
    }
}
