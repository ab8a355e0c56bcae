import java.io.IOException;
import java.util.Date;

/**
 * GeraXLS
 * <p/>
 * Esta classe trata-se de uma classe de interface com o motor da planilha de Excel (GeraPlanilhaExcel),
 * que utiliza as bibliotecas Apache POI.
 */
public class GeraXLS {

    /**
     * Every call delegates to this instance, and GeraXLS keeps no state of its own.
     */
    GeraPlanilhaExcel xls;

    public GeraXLS(String nomePasta, String arqSaida) throws IOException {

        this.xls = new GeraPlanilhaExcel(nomePasta, arqSaida);
    }

    public void setFonte(String nomeFonte, int tamanho, boolean negrito, boolean italico) {
        // An empty color is passed, which defineCor turns into black, so fonts set here are always
        // black.
        xls.setFonte(nomeFonte, tamanho, negrito, italico, "");
    }

    public void setBorda(int borda) {
        xls.setBorda(borda);
    }

    public void setCorFundo(String cor) {
        xls.setCorFundo(cor);
    }

    /**
     * @param alinhamento apenas o primeiro caractere eh considerado.
     */
    public void setAlinhamento(String alinhamento) {

        // An empty string throws here. Only 'D', 'C' and 'E' change the alignment.
        xls.setAlinhamento(alinhamento.charAt(0));
    }

    public void novaPasta(String nomePasta) {
        xls.novaPasta(nomePasta);
    }

    public void linha(String linha) {
        xls.linha(linha);
    }

    public void linhaListrada(String linha) {
        xls.linhaListrada(linha);
    }

    public void linhaListradaTitulo(String linha) {
        xls.linhaListradaTitulo(linha);
    }

    public void escreveCelula(int linha, int coluna, String valor) {
        xls.escreveCelula(linha, coluna, valor);
    }

    public void escreveCelula(int linha, int coluna, double valor) {
        xls.escreveCelula(linha, coluna, valor);
    }

    public void escreveCelula(int linha, int coluna, Date valor) {
        xls.escreveCelula(linha, coluna, valor);
    }

    /**
     * @throws IOException operacoes envolvendo o arquivo original.
     */
    public void salvaXLS() throws IOException {
        // Closes the output file, so later writes are not saved.
        xls.salvaXLS();
    }

    /**
     * @return linha inicial
     */
    public int getLinhaInicial() {
        return xls.getLinhaInicial();
    }

    /**
     * @param linhaInicial linha Inicial.
     */
    public void setLinhaInicial(int linhaInicial) {
        xls.setLinhaInicial(linhaInicial);
    }

    /**
     * @return coluna inicial.
     */
    public int getColunaInicial() {
        return xls.getColunaInicial();
    }

    /**
     * @param colunaInicial coluna inicial.
     */
    public void setColunaInicial(int colunaInicial) {
        xls.setColunaInicial(colunaInicial);
    }

    /**
     * @return linha final.
     */
    public int getLinhaFinal() {
        return xls.getLinhaFinal();
    }

    /**
     * @param linhaFinal linha final.
     */
    public void setLinhaFinal(int linhaFinal) {
        xls.setLinhaFinal(linhaFinal);
    }

    /**
     * @return coluna final.
     */
    public int getColunaFinal() {
        return xls.getColunaFinal();
    }

    /**
     * @param colunaFinal coluna final.
     */
    public void setColunaFinal(int colunaFinal) {
        xls.setColunaFinal(colunaFinal);
    }

    /**
     * @return linha atual
     */
    public int getLinhaAtual() {
        return xls.getLinhaAtual();
    }

    /**
     * @param linhaAtual linha atual
     */
    public void setLinhaAtual(int linhaAtual) {
        xls.setLinhaAtual(linhaAtual);
    }

    public int getPastaAtual() {
        return xls.getPastaAtual();
    }

    /**
     * The per-sheet getters and setters above act on whichever sheet is selected here.
     */
    public void setPastaAtual(int pastaAtual) {
        xls.setPastaAtual(pastaAtual);
    }
}
