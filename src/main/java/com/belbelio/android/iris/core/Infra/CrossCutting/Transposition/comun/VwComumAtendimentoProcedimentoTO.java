/*
 * Holds the Procedimentos items of one IdAtendimento, with dates and names, and derives one
 * summary string from those items. getNmProcedimentos reads Procedimentos in two passes: first it
 * collects the distinct NmTipoProcedimento values, then it appends each matching NmProcedimento
 * under its type. Nothing is cached, so each call rebuilds the text from the current list.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VwComumAtendimentoProcedimentoTO {
    public int IdAtendimento;
    public List<VwComumAtendimentoProcedimentoAtendimentoTO> Procedimentos;
    /**
     * Three independent Dates, each null until assigned.
     */
    public Date DtInicioAgendamento, DtFimAgendamento, DtProcedimento;
    public String NmRecurso, NmTipoVeiculo, DsOrientacaoArm;

    /**
     * Builds "Type: a, b" for each distinct NmTipoProcedimento, with types in first-seen order and
     * joined by "; ". A null or empty Procedimentos gives "".
     */
    public String getNmProcedimentos() {
        String strfinal = "";

        if(Procedimentos != null) {
            StringBuilder strProcedimentos = new StringBuilder();
            ArrayList<String> strTipo = new ArrayList<String>();

            // First pass: ArrayList.contains compares with equals, so each type is kept once and
            // in the order it first appears.
            for (VwComumAtendimentoProcedimentoAtendimentoTO VMED : Procedimentos) {
                if (!strTipo.contains(VMED.NmTipoProcedimento)) {
                    strTipo.add(VMED.NmTipoProcedimento);
                }
            }
            // Second pass rescans the whole list for each type, so items of one type stay together
            // even when not adjacent, e.g. [(A,x),(B,y),(A,z)] gives "A: x, z; B: y".
            for (String TP : strTipo) {
                // The builder is empty only before the first type, so "; " goes between types and
                // never at the front.
                if (strProcedimentos.length() > 0) strProcedimentos.append("; ");
                strProcedimentos.append(TP).append(": ");
                for (VwComumAtendimentoProcedimentoAtendimentoTO VMED : Procedimentos) {
                    if (VMED.NmTipoProcedimento.equals(TP)) {
                        // A null NmProcedimento is appended as the text "null" by StringBuilder.
                        strProcedimentos.append(VMED.NmProcedimento).append(", ");
                    }
                }
                // Each collected type came from at least one item, so this cut removes its
                // trailing ", ", e.g. "A: x, z, " becomes "A: x, z".
                int strLength = strProcedimentos.length();
                if (strLength >= 2)
                    strProcedimentos.setLength(strLength - 2);
            }
            strfinal = strProcedimentos.toString();
        }
        return strfinal;
    }
}
