/*
 * One Titulo record made of six String fields, kept in Aluno's titulos list. Nothing is parsed or
 * validated, so dtatitpes holds whatever text it was given, and every field is null until set.
 */
package br.usp.assistente_janus.modelo;

public class Titulo {

    private String grufor;
    private String titpes;
    private String nomittsub;
    private String nomittsup;
    private String estadopais;
    /**
     * A plain string, so comparing or sorting these records by it works on text order, not on any
     * parsed value.
     */
    private String dtatitpes;

    public String getGrufor() { return grufor; }
    public void setGrufor(String grufor) { this.grufor = grufor; }

    public String getTitpes() { return titpes; }
    public void setTitpes(String titpes) { this.titpes = titpes; }

    public String getNomittsub() { return nomittsub; }
    public void setNomittsub(String nomittsub) { this.nomittsub = nomittsub; }

    public String getNomittsup() { return nomittsup; }
    public void setNomittsup(String nomittsup) { this.nomittsup = nomittsup; }

    public String getEstadopais() { return estadopais; }
    public void setEstadopais(String estadopais) { this.estadopais = estadopais; }

    public String  getDtatitpes() { return dtatitpes; }
    public void setDtatitpes(String  dtatitpes) { this.dtatitpes = dtatitpes; }

}
