/*
 * Holds the body posted by IConfiguracao.getConfig: a mac string and an integer sistema, set
 * together by the constructor and changeable afterwards through setters.
 */
package com.belbelio.android.iris.core.Infra.Data.WebService.Entities;

public class RequestConfiguracao{
    private String mac;
    private int sistema;

    public RequestConfiguracao(String mac, int sistema){
        this.mac = mac;
        this.sistema = sistema;
    }

    public String getMac(){
        return mac;
    }

    public void setMac(String mac){
        this.mac = mac;
    }

    public int getSistema(){
        return sistema;
    }

    public void setSistema(int sistema){
        this.sistema = sistema;
    }
}
