/*
 * Marks entries of a mixed list: Secao answers true, Notificacao false.
 */
package br.usp.assistente_janus.modelo;

public interface Item {
    public boolean isSecao();
}
