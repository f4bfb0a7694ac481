/*
 * Checks the typed user and password through UsuarioBLL.login. When the returned user has a
 * positive PessoaId, it opens the main screen class that IAppIoc names and finishes itself, so
 * Back does not return to the login.
 */
package com.belbelio.android.iris.core.Presentation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.belbelio.android.iris.core.Application.BLL.UsuarioBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.UsuarioTO;

/**
 * Login against the users synced to the device (no server call); on success the main screen.
 */
public class LoginActivity extends BaseActivity {

    private EditText etUsername;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLogin = true;

        IAppIoc ioc = (IAppIoc) getApplicationContext();
        setContentView(ioc.getActivity_loginId());

        etUsername = findViewById(ioc.getEt_usernameId());
        etPassword = findViewById(ioc.getEt_passwordId());
        ((Button) findViewById(ioc.getBtn_loginId())).setOnClickListener(v -> login());
    }

    private void login() {
        IAppIoc ioc = (IAppIoc) getApplicationContext();
        hideKeyboard();

        // Passes the text exactly as typed, spaces included.
        UsuarioTO usuario = UsuarioBLL.login(new UsuarioTO(etUsername.getText().toString(), etPassword.getText().toString()));
        // A null result, or a PessoaId of 0 or less, counts as a wrong user or password.
        if (usuario != null && usuario.PessoaId > 0) {
            startActivity(new Intent(this, ioc.getMainActivity()));
            finish();
        } else {
            // The message text comes from the app through IAppIoc.
            alertDialog("Atenção", ioc.getMsgErrorUserPassword()).show();
        }
    }
}
