/*
 * Holds one student's record as plain values with no logic of its own. Every scalar field is a
 * String, so dates and numbers go in and come out unparsed. Alongside them it keeps a list of
 * Titulo, a list of String and a String-to-String map. Nothing is set at construction, so each
 * field stays null until its setter runs, and each getter returns exactly the reference that was
 * stored.
 */
package br.usp.assistente_janus.modelo;

import java.util.List;
import java.util.Map;

public class Aluno {

    private String resultado;
    private String nompes;
    private String codes;
    private String dtanas;
    private String numdocfmt;
    /**
     * The list is stored by reference and not copied, so a caller that edits the returned list
     * also changes this object's state.
     */
    private List<Titulo> titulos;
    private List<String> area;
    private String nomeori;
    /**
     * No key set is enforced here: whatever map the caller passes is stored and returned as is,
     * and a lookup of an absent key gives null.
     */
    private Map<String, String> datasPrazos;
    private String tittrb;
    private String dtaocopgm;
    private String ultimaOcorrenciaCursoAluno;
    /**
     * Nothing links this field to dtaocopgm, so setting one leaves the other unchanged, and the
     * two can disagree.
     */
    private String dtaocopgmfmt;
    private String nomecoori;

    public String getNompes() { return nompes; }
    public void setNompes(String nompes) { this.nompes = nompes; }

    public String getCodes() { return codes; }
    public void setCodes(String codes) { this.codes = codes; }

    public String getDtanas() { return dtanas; }
    public void setDtanas(String dtanas) { this.dtanas = dtanas; }

    public String getNumdocfmt() { return numdocfmt; }
    public void setNumdocfmt(String numdocfmt) { this.numdocfmt = numdocfmt; }

    public List<Titulo> getTitulos() { return titulos; }
    public void setTitulos(List<Titulo> titulos) { this.titulos = titulos; }

    public List<String> getArea() { return area; }
    public void setArea(List<String> area) { this.area = area; }

    public String getNomeori() { return nomeori; }
    public void setNomeori(String nomeori) { this.nomeori = nomeori; }

    public Map<String, String> getDatasPrazos() { return datasPrazos; }
    public void setDatasPrazos(Map<String, String> datasPrazos) { this.datasPrazos = datasPrazos; }

    public String getTittrb() { return tittrb; }
    public void setTittrb(String tittrb) { this.tittrb = tittrb; }

    public String getResultado() { return resultado; }
    public void setResultado(String resultado) { this.resultado = resultado; }

    public String getDtaocopgm() { return dtaocopgm; }
    public void setDtaocopgm(String dtaocopgm) { this.dtaocopgm = dtaocopgm; }

    public String getUltimaOcorrenciaCursoAluno() { return ultimaOcorrenciaCursoAluno; }
    public void setUltimaOcorrenciaCursoAluno(String ultimaOcorrenciaCursoAluno) { this.ultimaOcorrenciaCursoAluno = ultimaOcorrenciaCursoAluno; }

    public String getDtaocopgmfmt() { return dtaocopgmfmt; }
    public void setDtaocopgmfmt(String dtaocopgmfmt) { this.dtaocopgmfmt = dtaocopgmfmt; }

    public String getNomecoori() { return nomecoori; }
    public void setNomecoori(String nomecoori) { this.nomecoori = nomecoori; }

}
