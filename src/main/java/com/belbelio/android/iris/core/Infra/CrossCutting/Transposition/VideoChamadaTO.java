/*
 * The status is kept as a private Integer id and is exposed only as EnumVideoChamadaStatus through
 * getStatus and setStatus.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition;

import com.belbelio.android.iris.core.Infra.Data.Enums.EnumVideoChamadaStatus;

import java.util.UUID;

/**
 Objeto de Transferência para informações de video chamada

 Define o objeto que contem os dados de chamada webRTC de video conferencia
 **/
public class VideoChamadaTO {
    public String Solicitante;
    public UUID IdChamada;
    public String SalaVideoChamada;
    /**
     * Private so callers go through the enum accessors; null means no status.
     */
    private Integer Status;
    public String Mensagen;
    public Integer IdUsuario;
    public Integer MasterId;

    public VideoChamadaTO(){
    }

    public VideoChamadaTO(String solicitante, UUID idChamada, String salaVideoChamada, Integer status, String mensagem, Integer idUsuario, Integer masterId){
        Solicitante = solicitante;
        IdChamada = idChamada;
        SalaVideoChamada = salaVideoChamada;
        Status = status;
        Mensagen = mensagem;
        IdUsuario = idUsuario;
        MasterId = masterId;
    }

    /**
     * A null id returns null without calling EnumVideoChamadaStatus.getById; otherwise the id is
     * looked up there.
     */
    public EnumVideoChamadaStatus getStatus(){
        if (Status == null) return null;
        return EnumVideoChamadaStatus.getById(Status);
    }

    /**
     * Stores status.getId(), or null for a null status, so a round trip through getStatus gives
     * back the same enum.
     */
    public void setStatus(EnumVideoChamadaStatus status){
        if (status == null) Status = null;
        else Status = status.getId();

    }
}
