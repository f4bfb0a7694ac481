/*
 * Checks a user name and password against the local user table and keeps the logged-in user in
 * shared preferences under LOGGED_USER. login verifies the user and stores the session, while
 * validaUsuario only verifies. logout, usuarioLogado and hasUsuarioLogado work on that stored
 * entry.
 */
package com.belbelio.android.iris.core.Application.BLL;

import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.UsuarioTO;
import com.belbelio.android.iris.core.Infra.Data.Contexts.NewAphContext;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Usuario;
import com.belbelio.android.utils.ContextHelper;
import com.belbelio.android.utils.Enums.EnumSharedPreferences;
import com.belbelio.android.utils.FuncoesGerais;
import com.belbelio.android.utils.log.Log;

import java.util.ArrayList;

public abstract class UsuarioBLL {

    /**
     * Fills and returns the same object that was passed in. The name and person id come from the
     * database, permissions start empty, and the password is cleared before the object is saved,
     * so it is not written to preferences. Returns null for an unknown user, a wrong password or
     * an error.
     */
    public static UsuarioTO login(UsuarioTO user){
        NewAphContext aphContext = new NewAphContext(ContextHelper.getApplicationContext());
        try{
            Usuario usuario = aphContext.usuarioDataSet.findByUserName(user.UserName);
            if(usuario == null){
                return null;
            }else{
                if(FuncoesGerais.verifyPasswordSha1(usuario.getPasswordHash(), user.Password)){
                    user.Nome = usuario.getNome();
                    user.Password = null;
                    user.Permissoes = new ArrayList<>();
                    user.PessoaId = usuario.getIdPessoa();

                    EnumSharedPreferences.LOGGED_USER.putObject(user);

                    return user;
                }else{
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), e);
        }finally {
            aphContext.close();
        }
        return null;
    }

    /**
     * Same check as login but without storing a session. Returns the user's person id, or 0 for an
     * unknown user, a wrong password or an error.
     */
    public static int validaUsuario(UsuarioTO user){
        NewAphContext aphContext = new NewAphContext(ContextHelper.getApplicationContext());
        try{
            Usuario usuario = aphContext.usuarioDataSet.findByUserName(user.UserName);
            if(usuario != null){
                if(FuncoesGerais.verifyPasswordSha1(usuario.getPasswordHash(), user.Password)){
                    return usuario.getIdPessoa();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), e);
        }finally {
            aphContext.close();
        }
        return 0;
    }

    public static void logout(){
        EnumSharedPreferences.LOGGED_USER.remove();
    }

    /**
     * An error while reading is logged and gives null, which hasUsuarioLogado treats as logged
     * out.
     */
    public static UsuarioTO usuarioLogado(){
        try {
            return EnumSharedPreferences.LOGGED_USER.getObject(UsuarioTO.class);
        } catch (Exception e) {
            Log.RegistraErro(ContextHelper.getApplicationContext(), e);
        }
        return null;
    }

    public static boolean hasUsuarioLogado(){
        return usuarioLogado() != null;
    }
}
