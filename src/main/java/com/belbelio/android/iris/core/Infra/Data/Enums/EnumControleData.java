package com.belbelio.android.iris.core.Infra.Data.Enums;

/**
 * Declaration order matters. getByPosition, getNext, isLast and the RegistroHorario parcel all use
 * ordinal(). The ids do not follow that order: LIBERACAO_RECURSO, id 7, is last.
 */
public enum EnumControleData {
    SAIDA_VTR(2, "Saída do Recurso", true),
    CHEGADA_ORIGEM(3, "Chegada na Origem", true),
    SAIDA_ORIGEM(4, "Saída da Origem", false),
    CHEGADA_DESTINO(5, "Chegada no Destino", true),
    LIBERACAO_DESTINO(6, "Liberação do Destino", false),
    CHEGADA_ORIGEM_RETORNO(10, "Chegada Orig. (Retorno)", true),
    SAIDA_ORIGEM_RETORNO(11, "Saída Orig. (Retorno)", false),
    LIBERACAO_RECURSO(7, "Liberação do Recurso", true);



    private final int id;
    private final String title;
    private final boolean km;

    EnumControleData(int id, String title, boolean km) {
        this.id = id;
        this.title = title;
        this.km = km;
    }

    /**
     * Takes a position (ordinal), not an id. A position past the last constant returns null.
     */
    public static EnumControleData getByPosition(int pos){
        return values().length > pos ? values()[pos] : null;
    }

    public static EnumControleData getById(int id){
        for (EnumControleData enumValue : values()) {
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

    public boolean isKm() {
        return km;
    }

    /**
     * The thresholds are counted back from values().length, which is 8, so adding or moving a
     * constant changes every result. A null tpAtend falls to the final branch, and a null
     * idPercurso counts as not IDA_VOLTA.
     */
    public boolean isLast(Integer idPercurso, EnumTipoAtendimento tpAtend, boolean remocaoPreenchida, boolean semDestino, boolean liberacaoDestinoMobile){
        boolean last = false;

        int ordinal = ordinal();

        // Worked cases. PROCEDIMENTO ends at ordinal 3 (CHEGADA_DESTINO), or 2 with
        // liberacaoDestinoMobile. REMOCAO ends at 5, 7 when idPercurso is IDA_VOLTA, 4 with
        // liberacaoDestinoMobile, and 6 with both. AREA_PROTEGIDA or EVENTO without destination
        // ends at 7. Every other case is true from ordinal 3 upward; that drops to 2 with
        // liberacaoDestinoMobile, and is 5 or 4 with remocaoPreenchida.
        if(tpAtend == EnumTipoAtendimento.PROCEDIMENTO)
            last = ordinal == values().length - (!liberacaoDestinoMobile ? 5 : 6);

        else if((tpAtend == EnumTipoAtendimento.AREA_PROTEGIDA || tpAtend == EnumTipoAtendimento.EVENTO) && semDestino)
            last = ordinal == values().length - 1;

        else if(tpAtend == EnumTipoAtendimento.REMOCAO)
            last = ordinal == values().length - (!liberacaoDestinoMobile ? ((idPercurso != null && idPercurso == EnumTipoPercurso.IDA_VOLTA.getId()) ? 1 : 3) : ((idPercurso != null && idPercurso == EnumTipoPercurso.IDA_VOLTA.getId()) ? 2 : 4));
        else
            last = ordinal >= values().length - (!liberacaoDestinoMobile ? (remocaoPreenchida ? 3 : 5) : (remocaoPreenchida ? 4 : 6));

        return last;
    }

    /**
     * Returns null on the last constant.
     */
    public EnumControleData getNext(){
        return getByPosition(ordinal() + 1);
    }
}
