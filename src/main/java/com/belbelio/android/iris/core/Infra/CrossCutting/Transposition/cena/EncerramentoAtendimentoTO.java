/*
 * Implements IUIItem by mapping getId, setId, getDescricao and setDescricao straight onto the
 * public Id and Descricao fields, so writing a field or calling its accessor has the same effect.
 * FlAtendimento and FlRemocao are outside the interface and are reached only as fields.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

import com.belbelio.android.iris.core.Utils.IUIItem;

public class EncerramentoAtendimentoTO implements IUIItem
{
    public int Id;
    public String Descricao;
    public boolean FlAtendimento;
    public boolean FlRemocao;

    @Override
    public int getId()
    {
        return Id;
    }

    @Override
    public void setId(int id)
    {
        this.Id = id;
    }

    @Override
    public String getDescricao()
    {
        return Descricao;
    }

    @Override
    public void setDescricao(String descricao)
    {
        this.Descricao = descricao;
    }
}
