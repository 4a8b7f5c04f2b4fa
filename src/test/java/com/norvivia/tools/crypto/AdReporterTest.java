/*
 * Drives AdReporter against the local server and reads its requests back from the log. fetchBySize
 * is checked for its query string, sendStat and reportAdEvent for the JSON bodies they post, and
 * AdItem.loadExtra for reading a payload built by encrypt and for giving null when it cannot.
 */
package com.norvivia.tools.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.norvivia.tools.StubServer;
import com.norvivia.tools.br.AdSize;
import com.norvivia.tools.hash.Md5Hasher;
import com.norvivia.tools.report.payload.ReportQuery;
import com.norvivia.tools.settings.AppSettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** J14: what the ads did reaches the stand-in server; an ad's encrypted extra data is read. */
@RunWith(RobolectricTestRunner.class)
public class AdReporterTest {
    private Context context;

    /**
     * An empty subclass so the tests can create ads and set their fields.
     */
    static class Ad extends AdItem {
    }

    @Before
    public void setUp() {
        // Starts the server and points the library's settings at it before each test.
        StubServer.url();
        context = RuntimeEnvironment.getApplication();
    }

    /** The protocol's encoding: gzip, AES/CBC (IV first) with md5(appId + adId + signature key), Base64. */
    private String encrypt(String appId, String json) throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(zipped);
        gz.write(json.getBytes("UTF-8"));
        gz.close();
        // The key is MD5 hex text of 32 characters, so key.getBytes() gives a 32-byte key and
        // therefore AES-256.
        String key = Md5Hasher.toMd5(appId + AppSettings.getAdId(context) + ReportQuery.getSignatureKey());
        byte[] iv = new byte[16];
        // A fresh random IV on each call, so two encryptions of the same JSON differ.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(zipped.toByteArray());
        // Layout is 16 IV bytes followed by the ciphertext.
        byte[] all = new byte[16 + enc.length];
        System.arraycopy(iv, 0, all, 0, 16);
        System.arraycopy(enc, 0, all, 16, enc.length);
        return Base64.encodeToString(all, Base64.NO_WRAP);
    }

    /**
     * Polls the log up to 100 times, 50 ms apart (about 5 s), for a line with both the prefix and
     * the marker; returns null on timeout, which the callers turn into a failure.
     */
    private static String logLine(String prefix, String marker) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String line : StubServer.log().split("\n")) {
                if (line.startsWith(prefix) && line.contains(marker)) {
                    return line;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void fetchBySizeSendsTheSizeAndReturnsTheAnswer() {
        StubServer.put("query", "{\"c\":0,\"size\":\"320x50\"}");

        String answer = AdReporter.fetchBySize(context, new AdSize(320, 50));

        assertEquals("{\"c\":0,\"size\":\"320x50\"}", answer);
        // The size travels in q, followed by code=511 and ver=00001.
        Matcher m = Pattern.compile("GET /query\\?q=([^&]+)&code=511&ver=00001").matcher(StubServer.log());
        assertTrue(m.find());
        // q is URL-safe Base64 of h=50&w=320, with height before width.
        assertEquals("h=50&w=320", new String(Base64.decode(m.group(1), Base64.URL_SAFE)));
    }

    @Test
    public void sendStatPostsThePayload() throws Exception {
        StubServer.put("stat", "{\"c\":0}");
        JSONObject payload = new JSONObject().put("video", "j14-stat-7").put("played", 3);

        String answer = AdReporter.sendStat(context, payload);

        assertEquals("{\"c\":0}", answer);
        String line = logLine("POST /stat ", "j14-stat-7");
        assertNotNull(line);
        // A log line is the method, the path and a space, then the body JSON.
        JSONObject body = new JSONObject(line.substring("POST /stat ".length()));
        // sendStat wraps the payload: type 24 and code 511 sit beside it, and the payload itself
        // sits under data.
        assertEquals(24, body.getInt("type"));
        assertEquals("511", body.getString("code"));
        assertEquals("j14-stat-7", body.getJSONObject("data").getString("video"));
    }

    @Test
    public void reportAdEventSendsTheSessionWithTheDecryptedExtraData() throws Exception {
        Ad ad = new Ad();
        ad.appId = "app-j14";
        ad.adName = "ad-j14-event";
        ad.adType = 5;
        // Encrypted under the ad's own appId, so the key matches and f below holds the decrypted
        // JSON.
        ad.payload = encrypt("app-j14", "{\"track\":\"t-j14-42\"}");

        AdReporter.reportAdEvent(context, ad, 7);

        String line = logLine("POST /session ", "ad-j14-event");
        assertNotNull(line);
        JSONObject body = new JSONObject(line.substring("POST /session ".length()));
        assertEquals(7, body.getInt("event"));
        JSONObject session = body.getJSONObject("session");
        assertEquals("app-j14", session.getString("g"));
        assertEquals("ad-j14-event", session.getString("h"));
        assertEquals(24, session.getInt("i"));
        // j is a JSON string inside the session that carries the ad type.
        assertEquals(5, new JSONObject(session.getString("j")).getInt("ad"));
        assertEquals("t-j14-42", new JSONObject(session.getString("f")).getString("track"));
    }

    @Test
    public void loadExtraGivesNothingForAPayloadThatDoesNotDecrypt() throws Exception {
        Ad wrongKey = new Ad();
        wrongKey.appId = "app-j14";
        // Encrypted under another appId, so the key differs from the one loadExtra derives and
        // decryption fails.
        wrongKey.payload = encrypt("another-app", "{\"track\":\"x\"}");
        Ad notBase64 = new Ad();
        notBase64.appId = "app-j14";
        notBase64.payload = "%%not encrypted%%";

        assertNull(wrongKey.loadExtra(context));
        assertNull(notBase64.loadExtra(context));
    }
}
