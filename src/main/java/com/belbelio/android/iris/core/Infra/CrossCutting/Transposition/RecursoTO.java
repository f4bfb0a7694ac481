/*
 * Public-field transfer object for a resource, with its type ids, vehicle type, base, plate and
 * base coordinates.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition;

/**
 Objeto de Transferência para informações de Recursos
 **/
public class RecursoTO {

    public int Id;
    public String Nome;
    public int IdTipoRecurso;
    public int IdTipo;
    public int IdTipoVeiculo;
    /**
     * Integer so a resource without a base can carry null.
     */
    public Integer IdBase;
    public String Placa;
    public String NmBase;
    public String CdLatBase;
    public String CdLngBase;



    /**
     * IdTipoRecurso is not a parameter, so it stays 0 after this constructor.
     */
    public RecursoTO(int id, String nome, int idTipo, int idTipoVeiculo, Integer idBase, String placa, String nmBase, String latBase, String lngBase) {
        Id = id;
        Nome = nome;
        IdTipo = idTipo;
        IdTipoVeiculo = idTipoVeiculo;
        IdBase = idBase;
        Placa = placa;
        NmBase = nmBase;
        CdLatBase = latBase;
        CdLngBase = lngBase;
    }

    /**
     * Leaves every field at its default: 0 for ints and null for the rest.
     */
    public RecursoTO() {

    }
}
