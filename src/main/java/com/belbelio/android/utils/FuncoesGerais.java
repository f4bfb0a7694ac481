package com.belbelio.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared helpers: text and date formatting, the preferences cipher, password checks, files and
 * service starts.
 */
public final class FuncoesGerais {

    /** Last result of the internet check. */
    public static volatile boolean internet;
    /** Last result of the check that the IRIS server answers. */
    public static volatile boolean iris;

    private static final String CIPHER = "AES/ECB/PKCS5Padding";
    private static final byte[] CIPHER_KEY = "IRIS.Preferences".getBytes(StandardCharsets.UTF_8);
    private static final String FILE_PROVIDER = ".fileprovider";

    private FuncoesGerais() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** @return the date in the pattern, or "" for no date. */
    public static String dateTimeToString(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    public static String dateTimeToString(Date date) {
        return dateTimeToString(date, "dd/MM/yyyy HH:mm:ss");
    }

    /** The day, in a form that can name a file. */
    public static String dateToString(Date date) {
        return dateTimeToString(date, "yyyy-MM-dd");
    }

    public static String timeToString(Date date) {
        return new SimpleDateFormat("HH:mm").format(date);
    }

    public static String booleanToString(Boolean value) {
        return value == null ? "" : value ? "SIM" : "NÃO";
    }

    public static Date clearMillis(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static boolean validarRegex(String regex, String value) {
        return Pattern.matches(regex, value);
    }

    public static boolean parseBoolean(int value) {
        return value != 0;
    }

    /**
     * Encrypts to Base64 text. The same text always gives the same result, since the preference
     * keys are encrypted too.
     */
    public static String criptografar(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CIPHER_KEY, "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String descriptografar(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CIPHER_KEY, "AES"));
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /**
     * @param hash the SHA-1 of the password, in hexadecimal
     */
    public static boolean verifyPasswordSha1(String hash, String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(password.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equalsIgnoreCase(hash);
    }

    /**
     * Writes the Base64 PDF to the app's cache and gives a content Uri that other apps may read.
     */
    public static Uri getFileURI(Context context, String fileName, String pdf) throws Exception {
        File dir = new File(context.getCacheDir(), "fichas");
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(pdf, Base64.DEFAULT));
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER, file);
    }

    /**
     * Starts a service that runs in the foreground.
     */
    public static void startService(Context context, Class<?> service, Bundle extras) {
        Intent intent = new Intent(context, service);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Starts a background service; where the system refuses background starts, nothing starts.
     */
    public static void startServiceBackGround(Context context, Class<?> service, Bundle extras) {
        Intent intent = new Intent(context, service);
        if (extras != null) {
            intent.putExtras(extras);
        }
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
