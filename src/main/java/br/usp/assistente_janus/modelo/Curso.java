/*
 * Describes one course by four String values given to the constructor, plus nomcur, which only
 * setNomcur fills. toString joins nivpgm and nomare with a single space.
 */
package br.usp.assistente_janus.modelo;

public class Curso {
    private String mNivpgm;
    private String mNomare;
    private String mCodare;
    private String mNumseqpgm;
    /**
     * Not a constructor argument, so it stays null until setNomcur is called.
     */
    private String mNomcur;

    /**
     * Assigns through the setters, so construction and later updates store values the same way.
     */
    public Curso(String nivpgmn, String nomeAre, String codAre, String numSeq) {
        setNivpgm(nivpgmn);
        setNomare(nomeAre);
        setCodare(codAre);
        setNumseqpgm(numSeq);
    }

    public String getNivpgm() {
        return mNivpgm;
    }

    public void setNivpgm(String nivpgm) {
        this.mNivpgm = nivpgm;
    }

    public String getNomare() {
        return mNomare;
    }

    public void setNomare(String nomare) {
        this.mNomare = nomare;
    }

    public String getCodare() {
        return mCodare;
    }

    public void setCodare(String codare) {
        this.mCodare = codare;
    }

    public String getNumseqpgm() {
        return mNumseqpgm;
    }

    public void setNumseqpgm(String mNumseqpgm) {
        this.mNumseqpgm = mNumseqpgm;

    }

    @Override
    public String toString() {
        // For example, nivpgm "A" and nomare "B" give "A B". A null part prints as "null".
        return getNivpgm() + " "+ getNomare();
    }

    public String getNomcur() {
        return mNomcur;
    }

    public void setNomcur(String mNomcur) {
        this.mNomcur = mNomcur;
    }
}
