package com.belbelio.android.iris.core.Presentation;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: the dialogs and keyboard helper they share. The dialogs are returned
 * unshown, for the caller to show().
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set by the screens that open before anyone has logged in (splash, login).
     */
    protected boolean isLogin;

    /**
     * A message with an OK button that only closes it.
     */
    protected AlertDialog alertDialog(String titulo, String mensagem) {
        return alertDialog(titulo, mensagem, null);
    }

    /**
     * A message whose OK button runs onOk, then closes.
     */
    protected AlertDialog alertDialog(String titulo, String mensagem, DialogInterface.OnClickListener onOk) {
        return new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton("OK", onOk)
                .create();
    }

    /**
     * A question with the buttons sim (runs onSim) and nao (only closes).
     */
    protected AlertDialog confirmDialog(String titulo, String mensagem, String sim, String nao, DialogInterface.OnClickListener onSim) {
        return new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton(sim, onSim)
                .setNegativeButton(nao, null)
                .create();
    }

    protected void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
