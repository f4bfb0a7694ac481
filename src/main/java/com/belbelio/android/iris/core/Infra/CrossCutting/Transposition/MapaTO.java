/*
 * Pairs an IEndereco with an establishment name; the constructor stores both as given.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition;

import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IEndereco;

public class MapaTO {
    public IEndereco endereco;
    public String estabelecimento;
    public MapaTO(IEndereco endereco, String estabelecimento){
        this.endereco = endereco;
        this.estabelecimento = estabelecimento;
    }
}
