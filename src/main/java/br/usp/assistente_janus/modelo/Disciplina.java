/*
 * Groups seven String values, a list of String and a list of Credito records, all with plain
 * getters and setters. Every field is null until set, and nothing here computes or checks one
 * value from another.
 */
package br.usp.assistente_janus.modelo;

import java.util.List;

public class Disciplina {

    private String cretrb;
    private String credis;
    private String credisqua;
    /**
     * Kept as text and never derived from the other counts here, so it can disagree with the
     * individual figures or the Credito list.
     */
    private String totalCreditos;
    private String credispre;
    private String totalPresencial;
    /**
     * A free-form text slot alongside the counts. It is not filled from any other field.
     */
    private String mensagem;
    private List<String> creditosExigidos;
    /**
     * The Credito list is stored and returned by reference, not copied. Callers iterating it must
     * allow for null when setDisciplinas was never called.
     */
    private List<Credito> disciplinas;

    public List<String> getCreditosExigidos() { return creditosExigidos; }
    public void setCreditosExigidos(List<String> creditosExigidos) { this.creditosExigidos = creditosExigidos; }

    public List<Credito> getDisciplinas() { return disciplinas; }
    public void setDisciplinas(List<Credito> disciplinas) { this.disciplinas = disciplinas; }

    public String getCretrb() { return cretrb; }
    public void setCretrb(String cretrb) { this.cretrb = cretrb; }

    public String getCredis() { return credis;}
    public void setCredis(String credis) { this.credis = credis; }

    public String getCredisqua() { return credisqua; }
    public void setCredisqua(String credisqua) { this.credisqua = credisqua; }

    public String getTotalCreditos() { return totalCreditos; }
    public void setTotalCreditos(String totalCreditos) { this.totalCreditos = totalCreditos; }

    public String getCredispre() { return credispre; }
    public void setCredispre(String credispre) { this.credispre = credispre; }

    public String getTotalPresencial() { return totalPresencial; }
    public void setTotalPresencial(String totalPresencial) { this.totalPresencial = totalPresencial; }

    public String getMensagem() { return mensagem; }
    public void setMensagem(String mensagem) { this.mensagem = mensagem; }

}
