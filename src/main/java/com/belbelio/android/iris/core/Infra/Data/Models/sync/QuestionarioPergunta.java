/*
 * Maps a link row pairing a question id with a questionnaire id as a composite key. It also
 * carries a required Ordem integer and slots for the Pergunta and Questionario objects.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.HasOne;
import com.belbelio.android.sys4orm.Annotations.NotNull;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table(
        name = QuestionarioPergunta.TABLE
)
public class QuestionarioPergunta {

    protected static final String TABLE = "QuestionarioPergunta";
    protected static final String PERGUNTA_ID_COLUMN = "PerguntaId";
    protected static final String QUESTIONARIO_ID_COLUMN = "QuestionarioId";
    protected static final String ORDEM_COLUMN = "Ordem";

    /**
     * Forms the key together with questionarioId, so a question appears once per questionnaire.
     */
    @Column(name = PERGUNTA_ID_COLUMN)
    @PrimaryKey
    private int perguntaId;
    @Column(name = QUESTIONARIO_ID_COLUMN)
    @PrimaryKey
    private int questionarioId;
    /**
     * A primitive int is never null and defaults to 0; neither constructor sets it, so a real
     * order needs setOrdem.
     */
    @Column(name = ORDEM_COLUMN)
    @NotNull
    private int Ordem;


    /**
     * Starts null; setPergunta does not change perguntaId.
     */
    @HasOne(fk = "PerguntaId", pk = "PerguntaId", reference = "Pergunta")
    private Pergunta pergunta;

    @HasOne(fk = "QuestionarioId", pk = "Id", reference = "Questionario")
    private Questionario questionario;

    /**
     * For example, QuestionarioPergunta(8, 1) sets perguntaId 8 and questionarioId 1, leaving
     * Ordem at 0.
     */
    public QuestionarioPergunta(int perguntaId, int questionarioId)
    {
        setPerguntaId(perguntaId);
        setQuestionarioId(questionarioId);
    }

    /**
     * Leaves all ints at 0 and both relations null.
     */
    public QuestionarioPergunta() {

    }

    public int getPerguntaId() {
        return perguntaId;
    }

    public void setPerguntaId(int perguntaId) {
        this.perguntaId = perguntaId;
    }

    public Pergunta getPergunta() {
        return pergunta;
    }

    public void setPergunta(Pergunta pergunta) {
        this.pergunta = pergunta;
    }

    public Questionario getQuestionario() {
        return questionario;
    }

    public void setQuestionario(Questionario questionario) {
        this.questionario = questionario;
    }

    public int getOrdem() {
        return Ordem;
    }

    public void setOrdem(int ordem) {
        Ordem = ordem;
    }

    public int getQuestionarioId() {
        return questionarioId;
    }

    public void setQuestionarioId(int questionarioId) {
        this.questionarioId = questionarioId;
    }
}
