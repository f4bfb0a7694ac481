/*
 * Queries Profissional rows by cargo and by function. The function-based methods join Profissional
 * to Cargo and FuncaoCargo, so a professional qualifies when their cargo is linked to the
 * function. Methods that take an id return an empty list or false when that id is 0. On a query
 * failure every method prints the error and returns what it had built so far.
 */
package com.belbelio.android.iris.core.Infra.Data.DataSet;

import android.database.Cursor;

import com.belbelio.android.iris.core.Infra.Data.Models.sync.Profissional;
import com.belbelio.android.sys4orm.Sys4webContext;
import com.belbelio.android.sys4orm.Sys4webDataSet;
import com.belbelio.android.utils.FuncoesGerais;

import java.util.ArrayList;
import java.util.List;

public class ProfissionalDataSet extends Sys4webDataSet<Profissional> {

    public ProfissionalDataSet(Sys4webContext s4wContext) {
        super(s4wContext, Profissional.class);
    }


    public List<Profissional> listarProfissionalPorCargo(int cargoId) {
        List<Profissional> resultado = new ArrayList<Profissional>();

        // A cargoId of 0 returns an empty list without querying.
        if (cargoId == 0)
            return resultado;

        // Filters the Profissional table directly on CargoId with no join, and the results are
        // sorted by Descricao.
        String query = "SELECT CargoId,Descricao,Id " +
                "FROM Profissional " +
                "WHERE CargoId = ? " +
                "ORDER BY Descricao";
        try {
            Cursor cursor = getReadableDB().rawQuery(query, new String[]{String.valueOf(cargoId)});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Profissional s = cursorToEntity(cursor, Profissional.class);
                    resultado.add(s);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultado;
    }

    public List<Profissional> listarMedicos() {
        List<Profissional> resultado = new ArrayList<Profissional>();

        // DISTINCT removes the repeats the joins would produce when one cargo has FuncaoCargo rows
        // for both function ids.
        String query = "SELECT DISTINCT  Profissional.Descricao,Profissional.CargoId, Profissional.Id " +
                "FROM Profissional " +
                "INNER JOIN Cargo ON Profissional.CargoId = Cargo.Id " +
                "INNER JOIN FuncaoCargo ON Cargo.Id = FuncaoCargo.CargoId " +
                "WHERE FuncaoCargo.FuncaoId IN (?,?) " +
                "ORDER BY Profissional.Descricao";
        try {
            // The function ids 1 and 2 are fixed here and are not supplied by the caller.
            Cursor cursor = getReadableDB().rawQuery(query, new Object[]{1, 2});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Profissional s = cursorToEntity(cursor, Profissional.class);
                    resultado.add(s);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultado;
    }


    public List<Profissional> listarProfissionalPorFuncao(int idfuncao) {
        List<Profissional> resultado = new ArrayList<Profissional>();

        if (idfuncao == 0)
            return resultado;

        // The label concatenation is commented out inside the SQL, so only the professional's own
        // Descricao is returned. The ORDER BY still sorts on cargo description, a hyphen and the
        // name, so results come back grouped by cargo.
        String query = "SELECT Profissional.CargoId,/*Cargo.Descricao || ' - ' ||*/ Profissional.Descricao AS Descricao, " +
                "Profissional.Id " +
                "FROM Profissional " +
                "INNER JOIN Cargo ON Profissional.CargoId = Cargo.Id " +
                "INNER JOIN FuncaoCargo ON Cargo.Id = FuncaoCargo.CargoId " +
                "WHERE FuncaoCargo.FuncaoId = ? " +
                "ORDER BY Cargo.Descricao || ' - ' || Profissional.Descricao";
        try {
            Cursor cursor = getReadableDB().rawQuery(query, new Object[]{idfuncao});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Profissional s = cursorToEntity(cursor, Profissional.class);
                    resultado.add(s);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultado;
    }

    /**
     * The query yields a single 1 when any joined row links this professional's cargo to the
     * function, and that value is passed through FuncoesGerais.parseBoolean to form the result. No
     * row, or a 0 for either argument, leaves the result false.
     */
    public boolean verificarFuncaoUsuario(int idProfissional, int funcao) {
        boolean resultado = false;

        if (funcao == 0 || idProfissional == 0)
            return resultado;


        String query = "SELECT 1 " +
                "FROM Profissional " +
                "INNER JOIN Cargo ON Profissional.CargoId = Cargo.Id " +
                "INNER JOIN FuncaoCargo ON Cargo.Id = FuncaoCargo.CargoId " +
                "WHERE FuncaoCargo.FuncaoId = ? " +
                "AND Profissional.Id = ? ";
        try {
            // Parameters are bound in placeholder order: funcao first, then idProfissional.
            Cursor cursor = getReadableDB().rawQuery(query, new Object[]{funcao, idProfissional});

            if (cursor != null) {

                if (cursor.moveToNext() && !cursor.isNull(0)) {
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
