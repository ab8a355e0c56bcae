import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

/**
 * <p/>
 * GeraPlanilhaExcel
 * <p/>
 * <p/>
 * Gera um arquivo .XLS com uma ou mais pastas, podendo
 * colorir as linhas na forma de listras.
 * <p/>
 */
public class GeraPlanilhaExcel
{

    /**
     * Vamos utilizar esse objeto para disparar a escrita dos dados
     * na planilha *.XLS
     */
    private OutputStream arqSaida;

    /**
     * Referencia do workbook para as paginas da planilha.
     */
    private HSSFWorkbook workbook;

    /**
     * Apontamento para a pagina atual da planilha *.XLS
     */
    private HSSFSheet pasta;

    /**
     * One entry per sheet created by novaPasta. pastaAtual indexes this list and the same position
     * in every per-sheet list below, so all of them must grow together.
     */
    private List<HSSFSheet> pastas = new ArrayList<HSSFSheet>();

    /**
     * Indice atual.
     */
    private int pastaAtual;

    /**
     * Linha inicial
     */
    private List<Integer> linhaInicial = new ArrayList<Integer>();

    /**
     * Coluna inicial
     */
    private List<Integer> colunaInicial = new ArrayList<Integer>();

    /**
     * Linha final.
     */
    private List<Integer> linhaFinal = new ArrayList<Integer>();

    /**
     * Indicador da coluna final.
     */
    private List<Integer> colunaFinal = new ArrayList<Integer>();

    /**
     * Linha atual de cada pasta.
     */
    private List<Integer> linhaAtual = new ArrayList<Integer>();

    /**
     * Estilo basico.
     */
    HSSFCellStyle estiloBase;

    /**
     * Estilo com base na fonte generica.
     */
    HSSFCellStyle estiloString;

    /**
     * Estilo com formato numerico.
     */
    HSSFCellStyle estiloNumero;

    /**
     * Estilo de datas.
     */
    HSSFCellStyle estiloData;

    /**
     * Formato de numero.
     */
    HSSFDataFormat formatoNum;

    /**
     * Formato de datas.
     */
    HSSFDataFormat formatoDat;

    /**
     * Estilos de texto, numero e data com fundo, por estilo de texto de origem e cor.
     */
    private Map<String, HSSFCellStyle[]> estilosFundo = new HashMap<String, HSSFCellStyle[]>();

    /**
     * Construtor de um sistema completo para se gerar uma planilha *.XLS
     *
     * @param nomePasta novo nome da pasta para a nova pagina da nova planilha.
     * @param arqSaida  nome do arquivo de saida a ser gerado.
     * @throws IOException caso ocorra alguma falha.
     */
    public GeraPlanilhaExcel(String nomePasta, String arqSaida) throws IOException
    {

        // The output file is created or truncated here, before any sheet exists. A null name fails
        // on trim.
        this.arqSaida = new FileOutputStream(arqSaida.trim());

        workbook = new HSSFWorkbook();
        // Starts at -1 until novaPasta makes the first sheet current, at 0, and the per-sheet
        // setters append the first entries.
        pastaAtual = -1;

        novaPasta(nomePasta.trim());

        // Styles belong to the workbook, so they are built once and shared by every sheet.
        criaEstilo();
    }

    /**
     * Cria os estilos base de texto, numero e data.
     */
    public void criaEstilo()
    {

        // Calling this again discards everything set by setFonte, setBorda, setCorFundo and
        // setAlinhamento, since all three styles are rebuilt from a plain left-aligned base.
        estiloString = null;
        estiloNumero = null;
        estiloData = null;
        estiloBase = null;

        estiloBase = workbook.createCellStyle();
        estiloBase.setAlignment(HSSFCellStyle.ALIGN_LEFT);
        HSSFFont fonte = workbook.createFont();
        fonte.setFontHeightInPoints((short) 10);
        fonte.setFontName("Arial");

        estiloString = workbook.createCellStyle();
        estiloString.cloneStyleFrom(estiloBase);

        estiloNumero = workbook.createCellStyle();
        estiloNumero.cloneStyleFrom(estiloBase);
        formatoNum = workbook.createDataFormat();
        // With #,##0.00 the value 1234.5 is shown as 1,234.50.
        estiloNumero.setDataFormat(formatoNum.getFormat("#,##0.00"));

        estiloData = workbook.createCellStyle();
        estiloData.cloneStyleFrom(estiloBase);
        formatoDat = workbook.createDataFormat();
        // Date cells use a built-in Excel format, so no custom format is registered for them.
        estiloData.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy h:mm"));
    }

    /**
     * Construtor de um sistema completo para se gerar uma planilha *.XLS
     *
     * @param arqSaida nome do arquivo de saida a ser gerado.
     * @throws IOException caso ocorra alguma falha.
     */
    public GeraPlanilhaExcel(String arqSaida) throws IOException
    {

        this("Planilha1", arqSaida);
    }

    /**
     * Funcao que possibilitarah a criaçao de uma nova pagina do workbook.
     *
     * @param nomePasta nome da paginad a planilha *.xls
     */
    public void novaPasta(String nomePasta)
    {

        // The new sheet becomes current, so writes go to it until setPastaAtual selects another.
        pasta = workbook.createSheet(nomePasta.trim());
        pastas.add(pasta);

        // The setters below append only when pastaAtual equals their list size. The new sheet is
        // the last of pastas, whichever sheet was current, which keeps every per-sheet list the
        // same length as pastas.
        pastaAtual = pastas.size() - 1;

        // -1 marks that nothing has been written on the new sheet yet. defineRange replaces these
        // values on the first write, and linha() puts its first row at 0.
        setLinhaInicial(-1);
        setLinhaFinal(-1);
        setColunaInicial(-1);
        setColunaFinal(-1);
        setLinhaAtual(-1);
    }

    /**
     * @param nomeFonte nome da fonte desejada.
     * @param tamanho   tamanho da fonte desejada.
     * @param negrito   tipo da fonte da fonte (negrito).
     * @param italico   tipo de fonte desejada.
     * @param cor       cor da fonte.
     */
    public void setFonte(String nomeFonte, int tamanho, boolean negrito, boolean italico, String cor)
    {

        HSSFFont fonte = workbook.createFont();
        // The size is cast to short.
        fonte.setFontHeightInPoints((short) tamanho);
        fonte.setFontName(nomeFonte);
        if (negrito)
        {
            fonte.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
        }
        if (italico)
        {
            fonte.setItalic(true);
        }
        // An empty or unknown color name gives black.
        fonte.setColor(defineCor(cor));

        // Styles are never edited in place. A copy is made and swapped in, so cells already
        // written keep their old look.
        HSSFCellStyle estiloAux = workbook.createCellStyle();
        estiloAux.cloneStyleFrom(estiloString);
        estiloAux.setFont(fonte);
        estiloString = estiloAux;
        estiloAux = null;

        // The number and date styles are rebuilt from the new text style. All three then share
        // font, borders, fill and alignment, and differ only by data format.
        estiloAux = workbook.createCellStyle();
        estiloAux.cloneStyleFrom(estiloString);
        estiloAux.setDataFormat(formatoNum.getFormat("#,##0.00"));
        estiloNumero = estiloAux;
        estiloAux = null;

        estiloAux = workbook.createCellStyle();
        estiloAux.cloneStyleFrom(estiloString);
        estiloAux.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy h:mm"));
        estiloData = estiloAux;
    }

    /**
     * @param borda tipo de borda
     */
    public void setBorda(int borda)
    {

        HSSFCellStyle estiloAux = workbook.createCellStyle();
        estiloAux.cloneStyleFrom(estiloString);
        short tipoBorda = 0;

        // Values above 5 fall back to thin.
        switch (borda)
        {
            case 1:
                tipoBorda = HSSFCellStyle.BORDER_THIN;
                break;
            case 2:
                tipoBorda = HSSFCellStyle.BORDER_MEDIUM;
                break;
            case 3:
                tipoBorda = HSSFCellStyle.BORDER_DOTTED;
                break;
            case 4:
                tipoBorda = HSSFCellStyle.BORDER_DOUBLE;
                break;
            case 5:
                tipoBorda = HSSFCellStyle.BORDER_DASHED;
                break;
            default:
                tipoBorda = HSSFCellStyle.BORDER_THIN;
                break;
        }

        // Zero or a negative value adds no border, but the three styles are still copied.
        if (borda > 0)
        {
            estiloAux.setBorderBottom(tipoBorda);
            estiloAux.setBorderLeft(tipoBorda);
            estiloAux.setBorderRight(tipoBorda);
            estiloAux.setBorderTop(tipoBorda);
            // Border color is always black.
            estiloAux.setLeftBorderColor(HSSFColor.BLACK.index);
            estiloAux.setTopBorderColor(HSSFColor.BLACK.index);
            estiloAux.setRightBorderColor(HSSFColor.BLACK.index);
            estiloAux.setBottomBorderColor(HSSFColor.BLACK.index);
        }

        estiloString = estiloAux;
        estiloAux = null;

        estiloAux = workbook.createCellStyle();
        estiloAux.cloneStyleFrom(estiloString);
        estiloAux.setDataFormat(formatoNum.getFormat("#,##0.00"));
        estiloNumero = estiloAux;
        estiloAux = null;

        estiloAux = workbook.createCellStyle();
        estiloAux.cloneStyleFrom(estiloString);
        estiloAux.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy h:mm"));
        estiloData = estiloAux;
    }

    /**
     * @param corFundo cor
     */
    public void setCorFundo(String corFundo)
    {

        // An empty name leaves the styles untouched. A null name fails here.
        if (!corFundo.equals(""))
        {
            // Styles are never edited in place, so the fill made once from a text style and color
            // is reused, and striped rows add no styles after their first two.
            String chave = estiloString.getIndex() + "|" + corFundo;
            HSSFCellStyle[] feitos = estilosFundo.get(chave);
            if (feitos != null)
            {
                estiloString = feitos[0];
                estiloNumero = feitos[1];
                estiloData = feitos[2];
                return;
            }
            HSSFCellStyle estiloAux = workbook.createCellStyle();
            estiloAux.cloneStyleFrom(estiloString);
            estiloAux.setFillForegroundColor(defineCor(corFundo));
            // Without a fill pattern the foreground color is not drawn.
            estiloAux.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
            estiloString = estiloAux;
            estiloAux = null;

            estiloAux = workbook.createCellStyle();
            estiloAux.cloneStyleFrom(estiloString);
            estiloAux.setDataFormat(formatoNum.getFormat("#,##0.00"));
            estiloNumero = estiloAux;
            estiloAux = null;

            estiloAux = workbook.createCellStyle();
            estiloAux.cloneStyleFrom(estiloString);
            estiloAux.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy h:mm"));
            estiloData = estiloAux;
            estilosFundo.put(chave, new HSSFCellStyle[] {estiloString, estiloNumero, estiloData});
        }
    }

    /**
     * Names are matched ignoring case, and an empty or unknown name gives black. A null name fails
     * on equals.
     */
    private short defineCor(String cor)
    {

        short novaCor = HSSFColor.BLACK.index;
        if (!cor.equals(""))
        {
            if (cor.equalsIgnoreCase("azul"))
            {
                novaCor = HSSFColor.LIGHT_BLUE.index;
            }
            if (cor.equalsIgnoreCase("azulreal"))
            {
                novaCor = HSSFColor.ROYAL_BLUE.index;
            }
            if (cor.equalsIgnoreCase("azulturquesa"))
            {
                novaCor = HSSFColor.LIGHT_TURQUOISE.index;
            }
            if (cor.equalsIgnoreCase("azulpalido"))
            {
                novaCor = HSSFColor.PALE_BLUE.index;
            }
            if (cor.equalsIgnoreCase("azulceleste"))
            {
                novaCor = HSSFColor.SKY_BLUE.index;
            }
            if (cor.equalsIgnoreCase("amarelo"))
            {
                novaCor = HSSFColor.LIGHT_YELLOW.index;
            }
            if (cor.equalsIgnoreCase("vermelho"))
            {
                novaCor = HSSFColor.RED.index;
            }
            if (cor.equalsIgnoreCase("verde"))
            {
                novaCor = HSSFColor.LIGHT_GREEN.index;
            }
            if (cor.equalsIgnoreCase("laranja"))
            {
                novaCor = HSSFColor.LIGHT_ORANGE.index;
            }
            if (cor.equalsIgnoreCase("cinza_claro"))
            {
                novaCor = HSSFColor.GREY_25_PERCENT.index;
            }
            if (cor.equalsIgnoreCase("branco"))
            {
                novaCor = HSSFColor.WHITE.index;
            }
        }
        return novaCor;
    }

    /**
     * Define o alinhamento de uma celula.
     *
     * @param alinhamento caractere do alinhamento.
     */
    public void setAlinhamento(char alinhamento)
    {

        HSSFCellStyle estiloAux = workbook.createCellStyle();
        estiloAux.cloneStyleFrom(estiloString);
        // Only 'D', 'C' and 'E' are recognized, and case matters. Any other character keeps the
        // current alignment.
        switch (alinhamento)
        {
            case 'D':
                estiloAux.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
                break;
            case 'C':
                estiloAux.setAlignment(HSSFCellStyle.ALIGN_CENTER);
                break;
            case 'E':
                estiloAux.setAlignment(HSSFCellStyle.ALIGN_LEFT);
                break;
        }
        estiloString = estiloAux;
        estiloAux = null;

        estiloAux = workbook.createCellStyle();
        estiloAux.cloneStyleFrom(estiloString);
        estiloAux.setDataFormat(formatoNum.getFormat("#,##0.00"));
        estiloNumero = estiloAux;
        estiloAux = null;

        estiloAux = workbook.createCellStyle();
        estiloAux.cloneStyleFrom(estiloString);
        estiloAux.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy h:mm"));
        estiloData = estiloAux;
    }

    /**
     * Imprime uma linha em formato de String na planilha.
     *
     * @param linha linha com dados.
     */
    public void linha(String linha)
    {

        // split drops trailing empty fields. "a||" writes only column 0, while "a||b" writes an
        // empty text cell in column 1. An empty line writes one empty cell.
        String[] arrayLinha = linha.split("\\|");
        // The row advances before writing, so starting from -1 the first line lands on row 0.
        // Cells always start at column 0 and are written as text, even numbers.
        setLinhaAtual(getLinhaAtual() + 1);
        for (int i = 0; i < arrayLinha.length; i++)
        {
            escreveCelula(getLinhaAtual(), i, arrayLinha[i]);
        }
    }

    /**
     * Imprime uma linha em formato de String na planilha, em cores.
     *
     * @param linha linha com dados.
     */
    public void linhaListrada(String linha)
    {

        // The three styles are saved and put back after the row, so the stripe fill does not carry
        // over to later cells.
        HSSFCellStyle estiloAux = estiloString;
        HSSFCellStyle numeroAux = estiloNumero;
        HSSFCellStyle dataAux = estiloData;

        // The row about to be written is linhaAtual + 1. Starting from -1, row 0 gets azulpalido,
        // row 1 azulturquesa, and the colors keep alternating.
        if (getLinhaAtual() % 2 != 0)
        {
            setCorFundo("azulpalido");
        }
        else
        {
            setCorFundo("azulturquesa");
        }
        linha(linha);
        estiloString = estiloAux;
        estiloNumero = numeroAux;
        estiloData = dataAux;
    }

    /**
     * Funçao responsavel pela coloracao das linhas titulo.
     *
     * @param linha String dos titulo.
     */
    public void linhaListradaTitulo(String linha)
    {

        // The title row gets a royal blue fill with bold white Arial 10. Afterwards the styles are
        // restored the same way as in linhaListrada.
        HSSFCellStyle estiloAux = estiloString;
        HSSFCellStyle numeroAux = estiloNumero;
        HSSFCellStyle dataAux = estiloData;
        setCorFundo("azulreal");
        setFonte("Arial", 10, true, false, "branco");
        linha(linha);
        estiloString = estiloAux;
        estiloNumero = numeroAux;
        estiloData = dataAux;
    }

    /**
     * Escreve um valor String em uma celula na planilha.
     *
     * @param linha  linha.
     * @param coluna coluna.
     * @param valor  valor (APENAS String) a ser colocado na coluna.
     */
    public void escreveCelula(int linha, int coluna, String valor)
    {

        // Writing a cell does not move linhaAtual, so a later linha() still writes at linhaAtual +
        // 1. The cell takes the style current at the time of the write.
        HSSFCell cell = obtemCelula(linha, coluna);
        cell.setCellStyle(estiloString);
        cell.setCellValue(valor);
        defineRange(linha, coluna);
    }

    /**
     * Escreve o valor de uma celula.
     *
     * @param linha  linha.
     * @param coluna coluna.
     * @param valor  valor numerico a ser colocado na coluna.
     */
    public void escreveCelula(int linha, int coluna, double valor)
    {

        HSSFCell cell = obtemCelula(linha, coluna);
        cell.setCellStyle(estiloNumero);
        cell.setCellValue(valor);
        defineRange(linha, coluna);
    }

    /**
     * @param linha  linha.
     * @param coluna coluna.
     * @param valor  valor (na forma de data) a ser colocada na coluna.
     */
    public void escreveCelula(int linha, int coluna, Date valor)
    {

        HSSFCell cell = obtemCelula(linha, coluna);
        cell.setCellStyle(estiloData);
        cell.setCellValue(valor);
        defineRange(linha, coluna);
    }

    /**
     * Existing rows and cells are reused, so writing the same position again replaces its value
     * and style.
     */
    private HSSFCell obtemCelula(int linha, int coluna)
    {

        HSSFRow row;
        HSSFCell cell = null;

        row = pasta.getRow(linha);
        if (row == null)
        {
            row = pasta.createRow(linha);
        }
        cell = row.getCell(coluna);
        if (cell == null)
        {
            cell = row.createCell(coluna);
        }
        return cell;
    }

    /**
     * Keeps the bounding box of every cell written on the current sheet, with -1 meaning no write
     * yet. The box only grows.
     */
    private void defineRange(int linha, int coluna)
    {

        if (getLinhaInicial() == -1 || getLinhaInicial() > linha)
        {
            setLinhaInicial(linha);
        }
        if (getLinhaFinal() == -1 || getLinhaFinal() < linha)
        {
            setLinhaFinal(linha);
        }
        if (getColunaInicial() == -1 || getColunaInicial() > coluna)
        {
            setColunaInicial(coluna);
        }
        if (getColunaFinal() == -1 || getColunaFinal() < coluna)
        {
            setColunaFinal(coluna);
        }
    }

    /**
     * Gera a planilha contendo os dados.
     *
     * @throws IOException caso ocorra algum problema.
     */
    public void salvaXLS() throws IOException
    {
        // Writes the workbook and closes the file. The stream cannot be reused, so this must be
        // the last call.
        fecha();
        arqSaida.close();
    }

    private void fecha() throws IOException
    {
        int indicePasta = 0;
        // Selecting each sheet in turn switches pasta and the column range together. Afterwards
        // the last sheet stays current.
        while (indicePasta < pastas.size()) {
            setPastaAtual(indicePasta);
            // Only the columns between the first and last written on that sheet are resized.
            for (int i = getColunaInicial(); i <= getColunaFinal(); i++) {
                pasta.autoSizeColumn(i);
            }
            indicePasta++;
        }
        // Writing comes after the resizing so the new widths are stored in the file.
        workbook.write(arqSaida);
        arqSaida.flush();
    }

    /**
     * @return linha inicial.
     */
    public int getLinhaInicial()
    {
        // The value belongs to the sheet at pastaAtual.
        return linhaInicial.get(pastaAtual);
    }

    /**
     * @param linhaInicial linha Inicial.
     */
    public void setLinhaInicial(int linhaInicial)
    {
        // Appends when pastaAtual is one past the end of the list, as for a sheet just created.
        // Otherwise it overwrites the current sheet's entry.
        if (this.linhaInicial == null || pastaAtual == this.linhaInicial.size()) {
            this.linhaInicial.add(linhaInicial);
        } else {
            this.linhaInicial.set(pastaAtual, linhaInicial);
        }
    }

    /**
     * @return coluna inicial.
     */
    public int getColunaInicial()
    {
        return colunaInicial.get(pastaAtual);
    }

    /**
     * @param colunaInicial coluna inicial.
     */
    public void setColunaInicial(int colunaInicial)
    {
        if (this.colunaInicial == null || pastaAtual == this.colunaInicial.size())
            this.colunaInicial.add(colunaInicial);
        else
            this.colunaInicial.set(pastaAtual, colunaInicial);
    }

    /**
     * @return linha final.
     */
    public int getLinhaFinal()
    {
        return linhaFinal.get(pastaAtual);
    }

    /**
     * @param linhaFinal linha final.
     */
    public void setLinhaFinal(int linhaFinal)
    {
        if (this.linhaFinal == null || pastaAtual == this.linhaFinal.size())
            this.linhaFinal.add(linhaFinal);
        else
            this.linhaFinal.set(pastaAtual, linhaFinal);
    }

    /**
     * @return coluna final.
     */
    public int getColunaFinal()
    {
        return colunaFinal.get(pastaAtual);
    }

    /**
     * @param colunaFinal coluna final.
     */
    public void setColunaFinal(int colunaFinal)
    {
        if (this.colunaFinal == null || pastaAtual == this.colunaFinal.size())
            this.colunaFinal.add(colunaFinal);
        else
            this.colunaFinal.set(pastaAtual, colunaFinal);
    }

    /**
     * @return linha da planilha onde estah aplicando os parametros.
     */
    public int getLinhaAtual()
    {
        return linhaAtual.get(pastaAtual);
    }

    /**
     * @param linhaAtual linha atual.
     */
    public void setLinhaAtual(int linhaAtual)
    {
        if (this.linhaAtual == null || pastaAtual == this.linhaAtual.size()) {
            this.linhaAtual.add(linhaAtual);
        } else {
            this.linhaAtual.set(pastaAtual, linhaAtual);
        }
    }

    public int getPastaAtual() {
        return pastaAtual;
    }

    public void setPastaAtual(int pastaAtual) {
        // An index outside pastas throws before anything changes. pasta and pastaAtual switch
        // together, so writes and the tracked range follow the chosen sheet.
        this.pasta = pastas.get(pastaAtual);
        this.pastaAtual = pastaAtual;
    }
}
