/*
 * Public-field record that links an atendimento to patient, client and contract data; the int ids
 * default to 0, and the text fields default to null.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

public class VwComumPacienteContratoTO {
    public int IdAtendimento;
    public int IdPaciente;
    public int IdCliente;
    public int IdContrato;
    public int MasterId;
    public String CdPacienteContrato;
    public String NmPessoaPaciente;
    public String NmTipoIdade;
    /**
     * QtAltura and QtPeso are strings, as in the event and area views.
     */
    public String QtAltura;
    public String NmSexoPaciente;
    public String QtPeso;
    public String NmCliente;
    public String NmContrato;
    /**
     * IdConvenioMedico is the only nullable id in this class.
     */
    public Integer IdConvenioMedico;
    public String NmConvenioMedico;
    public String CdPacienteConvenio;
}
