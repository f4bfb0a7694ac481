/*
 * Appends error and connection records as text lines to files under the app's external files
 * directory, one file per value of FuncoesGerais.dateToString for the current time. Each entry
 * starts with FuncoesGerais.dateTimeToString of the current time. When the external file can't be
 * written, RegistraErro(Erro, Context) and RegistraConexao retry the same file name in internal
 * storage through openFileOutput and also send the text to Crashlytics; RegistraErro(Context,
 * Throwable) has no such retry and logs to Crashlytics on success. Versao, if set by the caller,
 * is added to some entries.
 */
package com.belbelio.android.utils.log;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.belbelio.android.utils.Enums.TypeErrorMessage;
import com.belbelio.android.utils.FuncoesGerais;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class Log {
    /**
     * Caps the frames formatStackTrace keeps; because the check runs after the increment, up to 11
     * frames are written.
     */
    private static final int STACK_MAX_SIZE = 10;
    public static final String TAG = Log.class.getCanonicalName();
    /**
     * Text written after the timestamp in Throwable entries and in the internal-storage fallback
     * of RegistraErro(Erro, Context); empty until set.
     */
    public static String Versao = "";

    public static void RegistraErro(Erro erro, Context context) {
        try {
            String arquivo = FuncoesGerais.dateToString(new Date()) + ".txt";

            File file = new File(context.getExternalFilesDir(null), arquivo);
            if (!file.exists()) {
                file.createNewFile();
            }

            // The true flag appends, so repeated calls that map to the same file add lines rather
            // than overwrite.
            FileOutputStream outputStream = new FileOutputStream(file, true);

            StringBuilder sb = new StringBuilder();
            // Only SYSTEM messages are written; an Erro holding only USER messages appends
            // nothing.
            for (String mensagem : erro.getMensagens(TypeErrorMessage.SYSTEM)) {
                sb.append(FuncoesGerais.dateTimeToString(new Date()));
                sb.append(" - ").append(mensagem).append("\n");
            }

            outputStream.write(sb.toString().getBytes());
            outputStream.close();
        } catch (Exception exception) {
            exception.printStackTrace();

            try {
                String arquivo = FuncoesGerais.dateToString(new Date()) + ".txt";

                FileOutputStream outputStream = context.openFileOutput(arquivo, Context.MODE_APPEND);

                StringBuilder sb = new StringBuilder();
                for (String mensagem : erro.getMensagens(TypeErrorMessage.SYSTEM)) {
                    sb.append(FuncoesGerais.dateTimeToString(new Date()));
                    sb.append(" - ").append(Versao).append(" ").append(mensagem).append("\n");
                }

                outputStream.write(sb.toString().getBytes());
                outputStream.close();

                // Crashlytics gets the text only on this fallback path.
                FirebaseCrashlytics.getInstance().log(sb.toString());

            } catch (Exception ex) {
                // Records the first failure, the one from external storage, not ex.
                FirebaseCrashlytics.getInstance().recordException(exception);
                ex.printStackTrace();
            }
        }
    }

    public static void RegistraErro(Context context, Throwable t) {
        try {
            String arquivo = FuncoesGerais.dateToString(new Date()) + ".txt";

            File file = new File(context.getExternalFilesDir(null), arquivo);
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream outputStream = new FileOutputStream(file, true);

            StringBuilder sb = new StringBuilder();
            sb.append(FuncoesGerais.dateTimeToString(new Date())).append(" - ").append(Versao).append(" ");

            // Falls back to the localized message when getMessage is null; e.g. new
            // RuntimeException() still gives "RuntimeException('null')" since both are null.
            String msg = t.getMessage();
            if (msg == null) {
                msg = t.getLocalizedMessage();
            }
            sb.append(t.getClass().getSimpleName()).append("('").append(msg).append("')").append("\n");
            sb.append(formatStackTrace(t));
            // Only the direct cause is added; deeper causes in the chain are not walked.
            Throwable cause = t.getCause();
            if (cause != null) {
                String causeMsg = cause.getMessage();
                if (causeMsg == null) {
                    causeMsg = cause.getLocalizedMessage();
                }
                sb.append("\tCausa: ").append(causeMsg).append("\n");
                sb.append(formatStackTrace(cause));
            }
            sb.append("\n");
            outputStream.write(sb.toString().getBytes());
            outputStream.close();

            FirebaseCrashlytics.getInstance().log(sb.toString());

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    public static void RegistraConexao(String endereco, Context context) {
        try {
            // The conexao_ prefix keeps connection records in their own files apart from error
            // files.
            String arquivo = "conexao" + "_" + FuncoesGerais.dateToString(new Date()) + ".txt";

            File file = new File(context.getExternalFilesDir(null), arquivo);
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream outputStream = new FileOutputStream(file, true);

            outputStream.write((FuncoesGerais.dateTimeToString(new Date()) + " - " + endereco + "\n").getBytes());
            outputStream.close();
        } catch (Exception exception) {
            exception.printStackTrace();

            try {
                String arquivo = "conexao" + "_" + FuncoesGerais.dateToString(new Date()) + ".txt";

                FileOutputStream outputStream = context.openFileOutput(arquivo, Context.MODE_APPEND);

                StringBuilder sb = new StringBuilder();
                sb.append(FuncoesGerais.dateTimeToString(new Date()));
                sb.append(" - ").append(endereco).append("\n");

                outputStream.write(sb.toString().getBytes());
                outputStream.close();

                FirebaseCrashlytics.getInstance().log(sb.toString());
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }
        }
    }


    private static StringBuilder formatStackTrace(Throwable t) {
        int size = 0;
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement trace : t.getStackTrace()) {
            // Keeps only frames whose class name contains the fixed marker text; frames from other
            // classes are skipped and don't count toward the cap.
            if (trace.getClassName().contains("sys4web")) {
                sb.append("\t\t").append(trace.getClassName()).append(".").append(trace.getMethodName()).append("(").append(trace.getFileName()).append(":").append(trace.getLineNumber()).append(")\n");
                size++;
                if (size > STACK_MAX_SIZE) break;

            }
        }
        return sb;
    }

}
