// Stand-in for the native library "greenc-lib" behind GreenSdk: a Robolectric shadow doing the same jobs in Java.
package com.obbevan.green.host;

import com.norvafen.sdk.DecryptResult;
import com.norvafen.sdk.EncryptResult;
import com.norvafen.sdk.GreenSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An envelope is a random IV followed by AES/CBC of (agreement type, session id, payload). Requests carry the current
 * session id; a reply that carries one (the login reply) sets it. The server stand-in opens and seals with the same calls.
 * This class stays outside com.norvafen.sdk, which Robolectric instruments for GreenSdk: there its static fields could
 * be left without their initial values.
 */
@Implements(GreenSdk.class)
public class ShadowGreenSdk {
    private static final byte[] KEY = "green-sdk-stand-in-shared-key-01".getBytes(StandardCharsets.UTF_8);
    public static final String BUILD_RUN_ID = "run-1.0-standin";
    public static String runId = BUILD_RUN_ID;
    private static String sessionId = "";

    /** An opened envelope. */
    public static class Envelope {
        public int type;
        public String session;
        public byte[] payload;
    }

    /**
     * Robolectric calls this empty method in place of GreenSdk's own static initializer, so none
     * of that initializer's code runs while this shadow is active.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Resetter
    public static void reset() {
        runId = BUILD_RUN_ID;
        sessionId = "";
    }

    @Implementation
    protected static int initSdk(Object ctx) {
        return 0;
    }

    @Implementation
    protected static String getRunID() {
        return runId;
    }

    @Implementation
    protected static String getSessionID() {
        return sessionId;
    }

    @Implementation
    protected static int setSessionID(String id) {
        sessionId = id == null ? "" : id;
        return 0;
    }

    @Implementation
    protected static Object encrypt(byte[] sourceData, int agreementType) {
        EncryptResult result = new EncryptResult();
        try {
            result.setEncryptDest(seal(agreementType, sessionId, sourceData));
        } catch (Exception e) {
            result.setiErrorCode(-1);
            result.setStrMsg(e.toString());
        }
        return result;
    }

    @Implementation
    protected static Object decrypt(byte[] sourceData) {
        DecryptResult result = new DecryptResult();
        try {
            Envelope envelope = open(sourceData);
            if (!envelope.session.isEmpty()) {
                sessionId = envelope.session;
            }
            result.setiAgreementType(envelope.type);
            result.setDecryptDest(envelope.payload);
        } catch (Exception e) {
            result.setiErrorCode(-2);
            result.setStrMsg(e.toString());
        }
        return result;
    }

    @Implementation
    protected static String getSafeID(byte[] token) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(token)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static String getEncryptStr(byte[] sourceData) {
        try {
            return Base64.getEncoder().encodeToString(seal(0, "", sourceData));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new 32-character session id, as the server hands out at login. */
    public static String newSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static byte[] seal(int type, String session, byte[] payload) throws Exception {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(frame);
        out.writeInt(type);
        out.writeUTF(session);
        out.write(payload);
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        ByteArrayOutputStream sealed = new ByteArrayOutputStream();
        sealed.write(iv);
        sealed.write(cipher(Cipher.ENCRYPT_MODE, iv).doFinal(frame.toByteArray()));
        return sealed.toByteArray();
    }

    public static Envelope open(byte[] sealed) throws Exception {
        byte[] iv = java.util.Arrays.copyOf(sealed, 16);
        byte[] frame = cipher(Cipher.DECRYPT_MODE, iv).doFinal(sealed, 16, sealed.length - 16);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame));
        Envelope envelope = new Envelope();
        envelope.type = in.readInt();
        envelope.session = in.readUTF();
        envelope.payload = in.readAllBytes();
        return envelope;
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
