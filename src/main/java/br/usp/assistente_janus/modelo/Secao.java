/*
 * A header entry for a mixed Item list that holds only a title. isSecao always returns true.
 */
package br.usp.assistente_janus.modelo;

public class Secao implements Item {

    private String mTitulo;

    @Override
    public boolean isSecao() {
        return true;
    }

    public String getTitulo() {
        return mTitulo;
    }

    public void setTitulo(String mTitulo) {
        this.mTitulo = mTitulo;
    }

}
