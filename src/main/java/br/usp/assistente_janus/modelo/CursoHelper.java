/*
 * Holds the currently selected Curso in one mutable field. CURSO_SELECIONADO is a public key
 * string that this class itself never uses.
 */
package br.usp.assistente_janus.modelo;

/**
 * Mantém os dados do curso selecionado
 */
public class CursoHelper {
    public static final String CURSO_SELECIONADO = "curso_selecionado";
    private Curso mCurso;
    
    public Curso getCursoSelecioando() {
        return mCurso;
    }
    
    public void setCursoSelecionado(Curso mCurso) {
        this.mCurso = mCurso;
    }
}
