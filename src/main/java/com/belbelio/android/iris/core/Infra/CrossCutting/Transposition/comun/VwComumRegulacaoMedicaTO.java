/*
 * Public-field record for one IdRegulacaoMedica with dates, text and flags, plus three lists that
 * three getters turn into summary strings. getNmAphs groups Aphs by NmTipoAph, getNmApoios
 * comma-joins NmRecurso values, and getNmTiposVeiculo writes each vehicle type with its
 * NrQuantidadeRecurso in parentheses. Each getter returns "" when its list is null, and each
 * rebuilds its text on every call.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VwComumRegulacaoMedicaTO {
    public int IdRegulacaoMedica;
    public Date DtRegulacaoMedica;
    public Date DtRetorno;
    public String NmPessoa, NmEstabelecimento;
    public String DsRegulacaoMedica;
    public String CdCorPrioridade, CdCorDeslocamento;
    public String NmSemIntervencao, DsSemIntervencao, NmAcaoRegulacao, NmDeslocamentoVeiculo, NmPrioridade;
    /**
     * Boxed Booleans, so each flag can be null as well as true or false.
     */
    public Boolean FlRaioX, FlOxigenio, FlTrocaEquipamento;
    public List<VwComumRegulacaoMedicaAphTO> Aphs;
    public List<VwComumRegulacaoMedicaApoioTO> Apoios;
    public List<VwComumRegulacaoMedicaTipoVeiculoTO> TiposVeiculo;


    /**
     * Same grouping as getNmProcedimentos, keyed by NmTipoAph. One type T with aphs x and y gives
     * "T: x, y", a second type U follows as "; U: z", and a null or empty Aphs gives "".
     */
    public String getNmAphs(){
        String strfinal = "";

        if(Aphs != null) {
            StringBuilder strAphs = new StringBuilder();
            ArrayList<String> strTipo = new ArrayList<String>();

            // First pass keeps each NmTipoAph once, in the order it first appears, by testing with
            // contains.
            for (VwComumRegulacaoMedicaAphTO VMED : Aphs) {
                if (!strTipo.contains(VMED.NmTipoAph)) {
                    strTipo.add(VMED.NmTipoAph);
                }
            }
            // Second pass scans all Aphs for each type, so [(T,x),(U,z),(T,y)] gives "T: x, y; U:
            // z".
            for (String TP : strTipo) {
                if (strAphs.length() > 0) strAphs.append("; ");
                strAphs.append(TP).append(": ");
                for (VwComumRegulacaoMedicaAphTO VMED : Aphs) {
                    if (VMED.NmTipoAph.equals(TP)) {
                        // A null NmAph is appended as the text "null".
                        strAphs.append(VMED.NmAph).append(", ");
                    }
                }
                // Each collected type matches at least one item, so this removes that type's
                // trailing ", ".
                int strLength = strAphs.length();
                if (strLength >= 2)
                    strAphs.setLength(strLength - 2);
            }
            strfinal = strAphs.toString();
        }
        return  strfinal;
    }

    /**
     * Joins each NmRecurso with ", " in list order, e.g. [a, b] gives "a, b"; a null or empty
     * Apoios gives "".
     */
    public String getNmApoios(){
        String strfinal = "";

        if(Apoios != null) {
            StringBuilder strApoios = new StringBuilder();
            for (VwComumRegulacaoMedicaApoioTO VMED : Apoios) {
                    strApoios.append(VMED.NmRecurso).append(", ");
            }
            // An empty list leaves length 0, and setLength(-2) would throw
            // IndexOutOfBoundsException, so the check guards that case.
            int strLength = strApoios.length();
            if (strLength >= 2)
                strApoios.setLength(strLength - 2);
            strfinal = strApoios.toString();
        }
        return  strfinal;
    }
    /**
     * Writes each entry as NmTipoVeiculo followed by the quantity in parentheses, e.g.
     * [(A,2),(B,1)] gives "A (2), B (1)"; a null or empty list gives "".
     */
    public String getNmTiposVeiculo(){
        String strfinal = "";

        if(TiposVeiculo != null) {
            StringBuilder strTiposVeiculo = new StringBuilder();
            for (VwComumRegulacaoMedicaTipoVeiculoTO VMED : TiposVeiculo) {
                // NrQuantidadeRecurso is an int, so an unset value prints as 0.
                strTiposVeiculo.append(VMED.NmTipoVeiculo).append(" (").append(VMED.NrQuantidadeRecurso).append(")").append(", ");
            }
            // Removes only the final ", "; an empty list skips the cut.
            int strLength = strTiposVeiculo.length();
            if (strLength >= 2)
                strTiposVeiculo.setLength(strLength - 2);
            strfinal = strTiposVeiculo.toString();
        }
        return  strfinal;
    }
}
