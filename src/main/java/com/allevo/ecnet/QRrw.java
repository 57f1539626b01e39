/*
 * Renders a string as a 350 by 350 QR bitmap and writes a bitmap into a named folder. Its static
 * helpers turn X.509-encoded bytes into a PublicKey and check a signature with such a key.
 * QRFormater's Decode uses that static pair: readPublicKkey builds both the embedded and the
 * trusted key, and verifyDigitalSignature decides authenticity.
 */
package com.allevo.ecnet;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.Map;

public class QRrw {
    /**
     * Holds the bitmap from the latest generateQRCode call and is replaced on each call.
     */
    Bitmap mBitmap = null;

    public QRrw() {
    }

    public Bitmap generateQRCode(String content) {
        QRCodeWriter writer = new QRCodeWriter();
        // With the UTF-8 hint, non-ASCII characters in the content are encoded as UTF-8 bytes
        // inside the symbol.
        Map<EncodeHintType, String> hints = Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // The matrix is requested at the same 350 size as the bitmap, so each pixel reads one
            // matrix cell and the loops never go outside it.
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, 350, 350, hints);
            int width = 350;
            int height = 350;
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // A set module becomes black and an unset one white, one setPixel call per
                    // pixel, which is 350 × 350 = 122,500 calls.
                    mBitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

        } catch (WriterException e) {
            // Encoding failures, such as content too long for a QR code, surface as an unchecked
            // IllegalArgumentException that wraps the cause.
            throw new IllegalArgumentException(e);
        }
        return mBitmap;
    }

    private String getPathToFile(String filename) {
        File file = new File(Environment.DIRECTORY_PICTURES, "QR.bmp");
        if (file.exists()) {
            file.mkdir();
        }
        return (new File(file, filename)).getPath();
    }

    public String saveToInternalStorage(Bitmap bitmapImage, String namefolder) {
        File directory = new File(Environment.DIRECTORY_PICTURES, namefolder);
        // Create the folders
        directory.mkdirs();
        // The file name is fixed, so each save into the same folder overwrites the previous image.
        // compress writes PNG data into it.
        File filename = new File(directory, "QR.bmp");
        try (FileOutputStream out = new FileOutputStream(filename)) {
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Write errors are only printed and the folder path is returned either way, so callers
            // cannot tell that a save failed.
            e.printStackTrace();
        }
        return directory.getAbsolutePath();
    }

    /**
     * Helper method to verify a digital signature
     *
     * @param data                  data that should have been signed (convert into a byte array before passing in)
     * @param signatureToBeVerified digital signature in binary format
     * @param publicKey             public key to be used (read it bytes, then generate key via a key factory)
     * @param alg                   signature algorithm name
     * @return true if the signature is valid
     */
    public static boolean verifyDigitalSignature(byte[] data, byte[] signatureToBeVerified, PublicKey publicKey, String alg)
            throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        boolean verifies = false;
        try {
            // Resolves the name, for example SHA256withRSA as QRFormater passes it, and throws
            // NoSuchAlgorithmException when no provider supports it.
            java.security.Signature signer =  java.security.Signature.getInstance(alg);
            signer.initVerify(publicKey); // prépare la signature a etre validée via une clé publique
            signer.update(data);
            // A well-formed signature that does not match returns false. Improperly encoded
            // signature bytes raise SignatureException instead.
            verifies = signer.verify(signatureToBeVerified);

        } catch (NoSuchAlgorithmException nsae) {
            throw nsae;

        } catch (InvalidKeyException ike) {
            throw ike;

        } catch (SignatureException se) {
            throw se;
        }

        return verifies;
    }
    /**
     * Read the public key bytes and return a public key
     *
     * @param pkBytes binary presentation of the public key
     * @param alg     key algorithm name
     * @return public key, or null if it cannot be read
     */
    public static PublicKey readPublicKkey(byte[] pkBytes, String alg) {
        PublicKey publicKey = null;
        try {
            // X509EncodedKeySpec expects the bytes to be ASN.1 encoded as per X.509 standard.
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(pkBytes);
            // The broad catch also covers null pkBytes and an unknown algorithm name, so every
            // kind of failure reaches the caller only as a null key.
            publicKey = KeyFactory.getInstance(alg).generatePublic(x509KeySpec);
        } catch (Exception e) {
            // failure leaves the key null
        }
        return publicKey;
    }
}
