/*
 * Looks up and maintains locally stored Atendimento records. The find methods load every row
 * through getTable(getDB()), walk them in memory and return the first entity that matches the
 * given ids, or null. Deletion is a soft flag: setFlExcluido sets FlExcluido to 1 by IdMobile, and
 * getExcluidos later reads those flagged rows back as compact transfer objects. Errors in the SQL
 * methods are logged through Log.RegistraErro with the stored context instead of being thrown.
 */
package com.belbelio.android.iris.core.Infra.Data.DataSet;

import android.database.Cursor;

import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoCompactoTO;
import com.belbelio.android.iris.core.Infra.Data.Models.atendimento.Atendimento;
import com.belbelio.android.sys4orm.Entity;
import com.belbelio.android.sys4orm.Sys4webContext;
import com.belbelio.android.sys4orm.Sys4webDataSet;
import com.belbelio.android.utils.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AtendimentoDataSet extends Sys4webDataSet<Atendimento> {

    /**
     * Held so error logging can reach the Android context through getContext().
     */
    private final Sys4webContext s4wContext;

    public AtendimentoDataSet(Sys4webContext s4wContext) {
        super(s4wContext, Atendimento.class);
        this.s4wContext = s4wContext;
    }

    /**
     * Both rules are tried on each row in table order, and the first row that passes either one is
     * returned. The first rule needs a non-zero idAtendimento with the same IdAtendimento and
     * IdControleRecurso. The second needs idPercurso other than -1, the same NrAtendimento, and a
     * route IdPercurso that is null or equal. A null idPercurso is treated as 0, so it still
     * allows the number match. For example, (0, 57, 3, null) skips the first rule and returns the
     * first row with NrAtendimento 57 whose IdPercurso is null or 0.
     */
    public Atendimento findByServerId(int idAtendimento, int nrAtendimento, int idControleRecurso, Integer idPercurso) {
        if (idPercurso == null)
            idPercurso = 0;

        for (Entity<Atendimento> atendimento : getTable(getDB())) {
            if (idAtendimento != 0) {
                if (atendimento.entity.getIdAtendimento() == idAtendimento && atendimento.entity.getIdControleRecurso() == idControleRecurso)
                    return atendimento.entity;
            }
            // Passing -1 turns off the number match, leaving only the server-id rule.
            if (idPercurso != -1) {
                if (atendimento.entity.getNrAtendimento() == nrAtendimento && (atendimento.entity.getControleRecursoAtendimento().IdPercurso == null || atendimento.entity.getControleRecursoAtendimento().IdPercurso.equals(idPercurso)))
                    return atendimento.entity;
            }
        }

        return null;
    }

    /**
     * Matches on IdAtendimento alone and ignores the resource control id; 0 matches nothing and
     * yields null after a full scan.
     */
    public Atendimento findAtendimentoByServerId(int idAtendimento) {
        for (Entity<Atendimento> atendimento : getTable(getDB())) {
            if (idAtendimento != 0) {
                if (atendimento.entity.getIdAtendimento() == idAtendimento)
                    return atendimento.entity;
            }
        }
        return null;
    }

    /**
     * Both the mobile UUID and a non-zero IdEvento must match; an idEvento of 0 returns null.
     */
    public Atendimento findByIdMobile(UUID idMobile, int idEvento) {
        for (Entity<Atendimento> atendimento : getTable(getDB())) {
            if (idEvento != 0) {
                if (atendimento.entity.getIdMobile().equals(idMobile) && atendimento.entity.IdEvento == idEvento)
                    return atendimento.entity;
            }
        }

        return null;
    }

    /**
     * Returns the first row with the given IdEvento; 0 returns null after the scan.
     */
    public Atendimento findEventoByServerId(int idEvento) {
        for (Entity<Atendimento> atendimento : getTable(getDB())) {
            if (idEvento != 0) {
                if (atendimento.entity.getIdEvento() == idEvento)
                    return atendimento.entity;
            }
        }
        return null;
    }

    /**
     * Flags every row with this IdMobile as excluded without removing it. Returns true when the
     * statement runs, even if no row matched, and false after logging the error.
     */
    public boolean setFlExcluido(UUID idMobile) {
        try {
            getDB().execSQL("UPDATE Atendimento SET FlExcluido = 1 WHERE IdMobile = ?", new Object[]{idMobile});
            return true;
        } catch (Exception ex) {
            Log.RegistraErro(s4wContext.getContext(), ex);
            return false;
        }
    }

    /**
     * Columns are read by position, so the SELECT order here must match the indexes below.
     */
    public List<AtendimentoCompactoTO> getExcluidos() {
        List<AtendimentoCompactoTO> atendimentos = new ArrayList<AtendimentoCompactoTO>();

        try {
            String query = "SELECT IdAtendimento,NrAtendimento,IdTipoAtendimento,IdControleRecurso,IdMobile,IdEvento " +
                    "FROM Atendimento " +
                    "WHERE FlExcluido = 1 ";

            Cursor cursor = getReadableDB().rawQuery(query, null);

            while (cursor.moveToNext()) {
                AtendimentoCompactoTO atendimento = new AtendimentoCompactoTO();
                // Each nullable integer column is mapped to 0 when it is null.
                atendimento.IdAtendimento = cursor.isNull(0) ? 0 : cursor.getInt(0);
                atendimento.NrAtendimento = cursor.isNull(1) ? 0 : cursor.getInt(1);
                atendimento.IdTipoAtendimento = cursor.isNull(2) ? 0 : cursor.getInt(2);
                atendimento.IdControleRecursoAtendimento = cursor.isNull(3) ? 0 : cursor.getInt(3);
                // IdMobile is parsed without a null check; UUID.fromString throws on a null or
                // malformed value, which ends the loop in the catch and returns the rows collected
                // so far.
                atendimento.IdMobile = UUID.fromString(cursor.getString(4));
                atendimento.IdEvento = cursor.isNull(5) ? 0 : cursor.getInt(5);
                // FlEvento is derived, not stored: IdEvento 12 gives true, and a null column (read
                // as 0) gives false.
                atendimento.FlEvento = atendimento.IdEvento > 0;
                atendimentos.add(atendimento);

            }
            cursor.close();
        } catch (Exception ex) {
            Log.RegistraErro(s4wContext.getContext(), ex);
        }

        return atendimentos;
    }

    /**
     * Counts rows with FlFinalizado = 0 by building one compact record per row and returning the
     * list size. On a query error it logs and returns how many rows were read before the error.
     */
    public int getAtendimentosCount() {
        List<AtendimentoCompactoTO> atendimentos = new ArrayList<AtendimentoCompactoTO>();
        try {
            String query = "SELECT IdAtendimento " +
                    "FROM Atendimento " +
                    "WHERE FlFinalizado = 0 ";

            Cursor cursor = getReadableDB().rawQuery(query, null);

            while (cursor.moveToNext()) {
                AtendimentoCompactoTO atendimento = new AtendimentoCompactoTO();
                atendimento.IdAtendimento = cursor.isNull(0) ? 0 : cursor.getInt(0);
                atendimentos.add(atendimento);
            }
            cursor.close();
        } catch (Exception ex) {
            Log.RegistraErro(s4wContext.getContext(), ex);
        }

        return atendimentos.size();
    }


}
