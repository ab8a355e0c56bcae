/*
 * Builds a sheet "Vendas" with a title row and three striped data rows, writes bordered, yellow,
 * right-aligned total and date cells, adds a sheet "Notas" with one line, and saves the workbook
 * to the first argument or relatorio.xls.
 */
import java.util.Date;

/**
 * Exemplo de uso de GeraXLS: grava uma planilha .xls nova, com o nome dado como argumento.
 */
public class ExemploGeraXLS {

    public static void main(String[] args) throws Exception {
        GeraXLS xls = new GeraXLS("Vendas", args.length > 0 ? args[0] : "relatorio.xls");

        xls.linhaListradaTitulo("Produto|Quantidade|Cidade");
        xls.linhaListrada("Caneta|120|Recife");
        xls.linhaListrada("Caderno|45|Natal");
        xls.linhaListrada("Borracha|300|Salvador");

        xls.setBorda(1);
        xls.setCorFundo("amarelo");
        xls.setAlinhamento("D");
        // 465.0 is 120 + 45 + 300 from the Quantidade column; with the title at row 0 and data at
        // rows 1 to 3, row 5 leaves row 4 blank.
        xls.escreveCelula(5, 0, "Total");
        xls.escreveCelula(5, 1, 465.0);
        xls.escreveCelula(6, 0, "Emitido em");
        xls.escreveCelula(6, 1, new Date());

        xls.novaPasta("Notas");
        xls.linha("Valores em unidades");

        xls.salvaXLS();
        System.out.println("Planilha gravada.");
    }
}
