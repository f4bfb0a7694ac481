/*
 * Lists the kinds of service, each with a numeric id and a display title. getByTitle and getById
 * scan the constants in declaration order and return the first match, or null when none matches.
 */
package com.belbelio.android.iris.core.Infra.Data.Enums;

public enum EnumTipoAtendimento {
    APH_OMT(1, "APH / OMT"),
    AREA_PROTEGIDA(2, "ÁREA PROTEGIDA"),
    EVENTO(3, "EVENTO"),
    PROCEDIMENTO(4, "PROCEDIMENTO"),
    REMOCAO(5, "REMOÇÃO");

    private final int id;
    private final String title;

    EnumTipoAtendimento(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public static EnumTipoAtendimento getByTitle(String title){
        for (EnumTipoAtendimento enumValue : values()) {
            // equals is called on the constant's title, so a null argument simply matches nothing
            // and the method returns null.
            if (enumValue.getTitle().equals(title))
                return enumValue;
        }
        return null;
    }

    public static EnumTipoAtendimento getById(int id){
        for (EnumTipoAtendimento enumValue : values()) {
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
