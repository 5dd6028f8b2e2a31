/*
 * One notification entry in a mixed Item list. isSecao always returns false, so it is treated as
 * an entry and never as a header. Its three String fields start as null and are filled through
 * setters.
 */
package br.usp.assistente_janus.modelo;

public class Notificacao implements Item {

    private String txtmsgntf;
    private String grupo;
    private String dtapcs;

    @Override
    public boolean isSecao() {
        return false;
    }

    public String getTxtmsgntf() {
        return txtmsgntf;
    }

    public void setTxtmsgntf(String txtmsgntf) {
        this.txtmsgntf = txtmsgntf;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public String getDtapcs() {
        return dtapcs;
    }

    public void setDtapcs(String dtapcs) {
        this.dtapcs = dtapcs;
    }
}
