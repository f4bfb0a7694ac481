/*
 * Lists video call states, each with an id from 1 to 5 and a display title, and looks them up by
 * exact title or by id, returning null on no match.
 */
package com.belbelio.android.iris.core.Infra.Data.Enums;

public enum EnumVideoChamadaStatus {
    Chamando(1, "Chamando"),
    Atendida(2, "Atendida"),
    Recusada(3, "Recusada"),
    Perdida(4, "Perdida"),
    /**
     * The title is "Em andamento", with a space and lower case, so the constant's name EmAndamento
     * does not match it.
     */
    EmAndamento(5, "Em andamento");

    private final int id;
    private final String title;

    EnumVideoChamadaStatus(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public static EnumVideoChamadaStatus getByTitle(String title){
        for (EnumVideoChamadaStatus enumValue : values()) {
            if (enumValue.getTitle().equals(title))
                return enumValue;
        }
        return null;
    }

    public static EnumVideoChamadaStatus getById(int id){
        for (EnumVideoChamadaStatus enumValue : values()) {
            if (enumValue.getId() == id)
                return enumValue;
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
