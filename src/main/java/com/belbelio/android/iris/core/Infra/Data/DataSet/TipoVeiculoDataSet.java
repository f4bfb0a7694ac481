/*
 * Reads data for a TipoVeiculo id: the Funcao list from the TipoVeiculoEvolucaoObrigatoria link
 * table, and the Descricao, flAvancado and flEstatico columns of the TipoVeiculo row. Each lookup
 * returns a default (an empty list, an empty string or false) for id 0 or when no row matches.
 * Errors are printed, not thrown.
 */
package com.belbelio.android.iris.core.Infra.Data.DataSet;

import android.database.Cursor;

import com.belbelio.android.iris.core.Infra.Data.Models.sync.Funcao;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.TipoVeiculo;
import com.belbelio.android.sys4orm.Sys4webContext;
import com.belbelio.android.sys4orm.Sys4webDataSet;
import com.belbelio.android.utils.FuncoesGerais;
import com.belbelio.android.utils.log.Log;

import java.util.ArrayList;
import java.util.List;

public class TipoVeiculoDataSet extends Sys4webDataSet<TipoVeiculo> {

    /**
     * Held so getFlAvancado can log errors with the Android context.
     */
    private final Sys4webContext s4wContext;

    public TipoVeiculoDataSet(Sys4webContext s4wContext) {
        super(s4wContext, TipoVeiculo.class);
        this.s4wContext = s4wContext;
    }

    /**
     * Builds each Funcao straight from column 0 (Id) and column 1 (Descricao) instead of using
     * cursorToEntity, so the SELECT column order must stay as written.
     */
    public List<Funcao> getCondutasObrigatoria(int IdTipoVeiculo) {

        List<Funcao> resultado = new ArrayList<>();

        if (IdTipoVeiculo == 0)
            return resultado;

        String query = "SELECT Id,Descricao " +
                "FROM Funcao f " +
                "INNER JOIN TipoVeiculoEvolucaoObrigatoria t ON f.Id = t.FuncaoId " +
                "WHERE t.TipoVeiculoId = ? " +
                "ORDER BY f.Descricao";

        try {
            // The vehicle type id is bound as a string parameter.
            Cursor cursor = getReadableDB().rawQuery(query, new String[]{String.valueOf(IdTipoVeiculo)});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Funcao funcao = new Funcao(cursor.getInt(0), cursor.getString(1));
                    resultado.add(funcao);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultado;
    }

    /**
     * Returns the Descricao of the row with this Id, or "" when the id is 0 or no row matches. If
     * several rows came back, the loop would keep the last one's value.
     */
    public String getNmTipoVeiculo(int IdTipoVeiculo) {
        String resultado = "";

        if (IdTipoVeiculo == 0)
            return resultado;

        String query = "SELECT Descricao " +
                "FROM TipoVeiculo " +
                "WHERE Id = ? ";
        try {
            Cursor cursor = getReadableDB().rawQuery(query, new String[]{String.valueOf(IdTipoVeiculo)});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    resultado = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultado;
    }

    /**
     * Reads flAvancado as an integer and converts it with FuncoesGerais.parseBoolean. The result
     * is false for id 0, for no row, or on an error, and an error is both logged and printed.
     */
    public boolean getFlAvancado(int IdTipoVeiculo) {

        boolean resultado = false;

        if (IdTipoVeiculo == 0)
            return resultado;

        String query = "SELECT flAvancado " +
                "FROM TipoVeiculo " +
                "WHERE Id = ? ";
        try {
            Cursor cursor = getReadableDB().rawQuery(query, new String[]{String.valueOf(IdTipoVeiculo)});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    resultado = FuncoesGerais.parseBoolean(cursor.getInt(0));
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.RegistraErro(s4wContext.getContext(), e);
            e.printStackTrace();
        }

        return resultado;
    }

    /**
     * Same lookup as getFlAvancado but on the flEstatico column, and failures here are only
     * printed, not logged.
     */
    public boolean getFlEstatico(int IdTipoVeiculo) {

        boolean resultado = false;

        if (IdTipoVeiculo == 0)
            return resultado;

        String query = "SELECT flEstatico " +
                "FROM TipoVeiculo " +
                "WHERE Id = ? ";
        try {
            Cursor cursor = getReadableDB().rawQuery(query, new String[]{String.valueOf(IdTipoVeiculo)});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    resultado = FuncoesGerais.parseBoolean(cursor.getInt(0));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultado;
    }
}
