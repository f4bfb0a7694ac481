/*
 * Checks two helpers of FuncoesGerais. One is password verification against a stored SHA-1 hex
 * digest. The other is the cipher round trip, both direct and through the FCM_TOKEN shared
 * preference.
 */
package com.belbelio.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbelio.android.utils.Enums.EnumSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FuncoesGeraisTest {

    @Test
    public void passwordIsCheckedAgainstItsSha1() throws Exception {
        // SHA-1 of "senha123"
        String hash = "3decd49a6c6dce88c16a85b9a8e42b51aa36f1e2";
        assertTrue(FuncoesGerais.verifyPasswordSha1(hash, "senha123"));
        // A one-character change in the password must fail the check.
        assertFalse(FuncoesGerais.verifyPasswordSha1(hash, "senha124"));
    }

    @Test
    public void preferenceValuesComeBackThroughTheCipher() throws Exception {
        ContextHelper.getInstance().init(RuntimeEnvironment.getApplication());
        // Accented letters, quotes, braces and a URL check that non-ASCII text and JSON
        // punctuation survive encryption and decryption unchanged.
        String text = "ÁÉ config {\"UrlWS\":\"http://127.0.0.1/\"}";

        assertEquals(text, FuncoesGerais.descriptografar(FuncoesGerais.criptografar(text)));
        EnumSharedPreferences.FCM_TOKEN.putString(text);
        // Reading the preference back must give the original text, so the stored value passes
        // through the cipher and back.
        assertEquals(text, EnumSharedPreferences.FCM_TOKEN.getString());
    }
}
