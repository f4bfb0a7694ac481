/*
 * Each test builds a Sys4webContext subclass, whose initEntities registers one data set per
 * annotated class. It changes rows through those sets and persists them with saveChanges, or with
 * insert and update. It then often opens a fresh context on the same database name, so the checks
 * see what reached storage rather than what the first context still holds. Contexto covers three
 * tables in one database. ContextoCiclo uses its own database for two tables whose foreign keys
 * point at each other.
 */
package com.belbelio.android.sys4orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.ForeignKey;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;
import com.belbelio.android.utils.ContextHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The ORM's own paths that no job of the app takes today: related rows saved with their row, keys
 * not named Id, composite keys, byte columns and tables that reference each other.
 */
@RunWith(RobolectricTestRunner.class)
public class Sys4webDataSetTest {

    /**
     * Equality and hash use only id, so remove(new Base(2, "Norte")) matches the stored row by
     * key, and a differing name does not matter.
     */
    @Table(name = "Base")
    public static class Base {
        @PrimaryKey
        @Column(name = "Id")
        public int id;
        @Column(name = "Nome")
        public String nome;

        public Base() {
        }

        Base(int id, String nome) {
            this.id = id;
            this.nome = nome;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Base && ((Base) o).id == id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }

    /**
     * The key is generated, and base is a whole Base object stored through the IdBase column that
     * references Base.Id.
     */
    @Table(name = "Viatura")
    public static class Viatura {
        @PrimaryKey(autoIncrement = true)
        @Column(name = "Id")
        public int id;
        @Column(name = "Placa")
        public String placa;
        @Column(name = "IdBase")
        @ForeignKey(fk = "IdBase", pk = "Id", reference = "Base")
        public Base base;
    }

    @Table(name = "Estoque")
    public static class Estoque {
        @PrimaryKey
        @Column(name = "Codigo")
        public int codigo;
        @PrimaryKey
        @Column(name = "Loja")
        public int loja;
        @Column(name = "Nivel")
        public byte nivel;

        public Estoque() {
        }

        Estoque(int codigo, int loja, int nivel) {
            this.codigo = codigo;
            this.loja = loja;
            // The int is narrowed to byte, and 0, 3, 5 and 9 all fit unchanged.
            this.nivel = (byte) nivel;
        }
    }

    public static class Contexto extends Sys4webContext {
        Sys4webDataSet<Viatura> viaturas;
        Sys4webDataSet<Base> bases;
        Sys4webDataSet<Estoque> estoques;

        Contexto(Context context) {
            super(context, "Sys4ormTeste", 1);
        }

        @Override
        protected void initEntities() {
            addEntity(viaturas = new Sys4webDataSet<>(this, Viatura.class));
            addEntity(bases = new Sys4webDataSet<>(this, Base.class));
            addEntity(estoques = new Sys4webDataSet<>(this, Estoque.class));
        }

        @Override
        public String getPassword() {
            return "";
        }
    }

    @Table(name = "Setor")
    public static class Setor {
        @PrimaryKey
        @Column(name = "Id")
        public int id;
        @Column(name = "IdResponsavel")
        @ForeignKey(fk = "IdResponsavel", pk = "Id", reference = "Responsavel")
        public int idResponsavel;
    }

    @Table(name = "Responsavel")
    public static class Responsavel {
        @PrimaryKey
        @Column(name = "Id")
        public int id;
        @Column(name = "IdSetor")
        @ForeignKey(fk = "IdSetor", pk = "Id", reference = "Setor")
        public int idSetor;
    }

    public static class ContextoCiclo extends Sys4webContext {
        Sys4webDataSet<Setor> setores;
        Sys4webDataSet<Responsavel> responsaveis;

        ContextoCiclo(Context context) {
            super(context, "Sys4ormCiclo", 1);
        }

        @Override
        protected void initEntities() {
            addEntity(setores = new Sys4webDataSet<>(this, Setor.class));
            addEntity(responsaveis = new Sys4webDataSet<>(this, Responsavel.class));
        }

        @Override
        public String getPassword() {
            return "";
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ContextHelper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void removedRowsLeaveTheListAndItsCountBeforeTheSave() throws Exception {
        Contexto ctx = new Contexto(app);
        ctx.bases.add(new Base(1, "Centro"));
        ctx.bases.add(new Base(2, "Norte"));
        ctx.saveChanges();

        // A new object equal by id removes the saved row; the differing instance checks that
        // removal goes by equality, not identity.
        ctx.bases.remove(new Base(2, "Norte"));
        // The count already drops before saveChanges, so the data set reflects the pending
        // removal.
        assertEquals(1, ctx.bases.size());
        assertEquals("Centro", ctx.bases.toList().get(0).nome);
        ctx.saveChanges();
        assertEquals(1, ctx.bases.size());
        ctx.close();
    }

    @Test
    public void insertedRowTakesItsGeneratedKeyAndCanThenBeModified() throws Exception {
        Contexto ctx = new Contexto(app);
        Viatura viatura = new Viatura();
        viatura.placa = "ABC1D23";
        // Inserting writes at once, and the generated key 1 is set on this object, as the
        // findByPk(1) below proves.
        ctx.viaturas.insert(ctx.viaturas.add(viatura));

        viatura.placa = "XYZ9K87";
        ctx.viaturas.update(ctx.viaturas.modify(viatura));
        // assertSame shows that findByPk hands back the tracked instance, not a new read.
        assertSame(viatura, ctx.viaturas.findByPk(1));
        ctx.close();

        // A second context reads from the database, so the new plate proves that update reached
        // storage.
        Contexto leitura = new Contexto(app);
        List<Viatura> viaturas = leitura.viaturas.toList();
        assertEquals(1, viaturas.size());
        assertEquals("XYZ9K87", viaturas.get(0).placa);
        leitura.close();
    }

    @Test
    public void rowIsSavedWithARelatedRowAlreadyStoredButNotYetRead() throws Exception {
        Contexto ctx = new Contexto(app);
        ctx.bases.add(new Base(1, "Centro"));
        ctx.saveChanges();
        ctx.close();

        Contexto outro = new Contexto(app);
        Viatura viatura = new Viatura();
        viatura.placa = "ABC1D23";
        // Base 1 is already stored but outro never read it. Saving this Viatura with a renamed
        // Base has to update that row: the read below finds "Centro Sul" and still exactly one
        // base.
        viatura.base = new Base(1, "Centro Sul");
        outro.viaturas.add(viatura);
        outro.saveChanges();
        outro.close();

        Contexto leitura = new Contexto(app);
        List<Viatura> viaturas = leitura.viaturas.toList();
        assertEquals(1, viaturas.size());
        assertEquals("Centro Sul", viaturas.get(0).base.nome);
        assertEquals(1, leitura.bases.size());
        leitura.close();
    }

    @Test
    public void compositeKeyRowsAreReadWithTheirByteColumnAndFoundByTheirKeys() throws Exception {
        Contexto ctx = new Contexto(app);
        ctx.estoques.add(new Estoque(7, 1, 3));
        ctx.estoques.add(new Estoque(7, 2, 5));
        ctx.estoques.add(new Estoque(8, 1, 9));
        ctx.saveChanges();
        ctx.close();

        Contexto leitura = new Contexto(app);
        List<Estoque> estoques = leitura.estoques.toList();
        assertEquals(3, estoques.size());
        // The first row read is (7, 1) with level 3, so this assertion also relies on rows coming
        // back in insertion order.
        assertEquals(3, estoques.get(0).nivel);
        // The probe's key fields (7, 2) select the row; its level of 0 plays no part in the
        // lookup.
        assertEquals(5, leitura.estoques.findMultiplesPk(new Estoque(7, 2, 0)).nivel);
        // Only the first key part is given, and both rows with Codigo 7 match it.
        assertEquals(2, leitura.estoques.findListPk(new String[]{"7"}).size());
        leitura.close();
    }

    @Test
    public void tablesThatReferenceEachOtherAreCreatedAndStored() throws Exception {
        // Built on its own thread, so a constructor that never returns fails the test instead of
        // hanging the run.
        FutureTask<ContextoCiclo> criacao = new FutureTask<>(() -> new ContextoCiclo(app));
        Thread thread = new Thread(criacao);
        // As a daemon, a thread stuck in the constructor does not keep the JVM alive after the
        // timeout fails the test.
        thread.setDaemon(true);
        thread.start();
        ContextoCiclo ctx = criacao.get(20, TimeUnit.SECONDS);
        Setor setor = new Setor();
        setor.id = 1;
        setor.idResponsavel = 2;
        Responsavel responsavel = new Responsavel();
        responsavel.id = 2;
        responsavel.idSetor = 1;
        ctx.setores.add(setor);
        ctx.responsaveis.add(responsavel);
        // Both rows are saved in one call, each pointing at the other's id.
        ctx.saveChanges();

        assertEquals(2, ctx.setores.toList().get(0).idResponsavel);
        assertEquals(1, ctx.responsaveis.toList().get(0).idSetor);
        ctx.close();
    }
}
