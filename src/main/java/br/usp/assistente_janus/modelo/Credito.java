/*
 * Holds one Credito record as nine String fields with paired getters and setters. Nothing is
 * converted or validated. Disciplina carries a list of these.
 */
package br.usp.assistente_janus.modelo;

public class Credito {
    private String sglcre;
    private String nomcre;
    private String dtainicre;
    /**
     * The date-like fields are unparsed strings, and no format or ordering between dtainicre and
     * dtafimcre is checked here.
     */
    private String dtafimcre;
    private String cctcre;
    private String sitcre;
    /**
     * numcre and frqcre are text, so any arithmetic on them needs the caller to parse them first
     * and to handle null before the setter runs.
     */
    private String numcre;
    private String frqcre;
    private String fmtofe;

    public String getSglcre() {
        return sglcre;
    }

    public void setSglcre(String sglcre) {
        this.sglcre = sglcre;
    }

    public String getNomcre() {
        return nomcre;
    }

    public void setNomcre(String nomcre) {
        this.nomcre = nomcre;
    }

    public String getDtainicre() {
        return dtainicre;
    }

    public void setDtainicre(String dtainicre) {
        this.dtainicre = dtainicre;
    }

    public String getDtafimcre() {
        return dtafimcre;
    }

    public void setDtafimcre(String dtafimcre) {
        this.dtafimcre = dtafimcre;
    }

    public String getCctcre() {
        return cctcre;
    }

    public void setCctcre(String cctcre) {
        this.cctcre = cctcre;
    }

    public String getSitcre() {
        return sitcre;
    }

    public void setSitcre(String sitcre) {
        this.sitcre = sitcre;
    }

    public String getNumcre() {
        return numcre;
    }

    public void setNumcre(String numcre) {
        this.numcre = numcre;
    }

    public String getFrqcre() {
        return frqcre;
    }

    public void setFrqcre(String frqcre) {
        this.frqcre = frqcre;
    }

    public String getFmtofe() {
        return fmtofe;
    }

    public void setFmtofe(String fmtofe) {
        this.fmtofe = fmtofe;
    }
}
