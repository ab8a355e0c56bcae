/*
 * Checks GeraXLS by writing workbooks into a temporary folder and reading them back through
 * PlanilhaTest.le with POI's HSSF classes. The first test mixes title, striped, number and date
 * cells on one sheet, switches sheets to see that each keeps its own used range, and verifies
 * styles and values in the saved file. The second checks how linha splits on "|" and how border
 * widths and fill color names become POI constants.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.DateUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeraXLSTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	@Test
	public void geraPlanilhaComTituloListrasNumeroDataEDuasFolhas() throws Exception {
		// TemporaryFolder gives each test a fresh folder, so the output file does not exist before
		// the test writes it.
		File arq = new File(pasta.getRoot(), "relatorio.xls");
		GeraXLS xls = new GeraXLS("Relatorio", arq.getPath());
		xls.linhaListradaTitulo("Nome|Valor");
		// Row 4 is written before the striped rows, so sheet 0's final row stays 4 after rows 1, 2
		// and 3 are filled.
		xls.escreveCelula(4, 1, new Date());
		xls.linhaListrada("a|1");
		xls.linhaListrada("b|2");
		xls.escreveCelula(3, 1, 1234.5);
		xls.novaPasta("Resumo");
		xls.escreveCelula(2, 3, "total");
		// After novaPasta the getters report the new sheet only: its single cell at row 2, column
		// 3 sets both the final row 2 and the first column 3.
		assertEquals(2, xls.getLinhaFinal());
		assertEquals(3, xls.getColunaInicial());
		// Back on sheet 0 the range covers the date at row 4 and the column-1 cells, so the final
		// row is 4 and the final column 1.
		xls.setPastaAtual(0);
		assertEquals(4, xls.getLinhaFinal());
		assertEquals(1, xls.getColunaFinal());
		// A sheet added while an earlier one is current gets a range of its own.
		xls.novaPasta("Notas");
		// A sheet with nothing written reports -1 as its final row.
		assertEquals(-1, xls.getLinhaFinal());
		// A thousand striped lines stay within the workbook's limit of cell styles.
		for (int i = 0; i < 1100; i++)
			xls.linhaListrada("n|" + i);
		xls.salvaXLS();

		// Reading with a new HSSFWorkbook checks the bytes on disk rather than GeraXLS's in-memory
		// state.
		HSSFWorkbook wb = PlanilhaTest.le(arq);
		assertEquals("Relatorio", wb.getSheetName(0));
		assertEquals("Resumo", wb.getSheetName(1));
		HSSFSheet folha = wb.getSheetAt(0);
		HSSFCellStyle titulo = folha.getRow(0).getCell(1).getCellStyle();
		// The title row gets a royal blue fill with a bold white font; striped rows alternate
		// light turquoise (row 1) and pale blue (row 2).
		assertEquals(HSSFColor.ROYAL_BLUE.index, titulo.getFillForegroundColor());
		HSSFFont fonte = titulo.getFont(wb);
		assertEquals(HSSFFont.BOLDWEIGHT_BOLD, fonte.getBoldweight());
		assertEquals(HSSFColor.WHITE.index, fonte.getColor());
		assertEquals(HSSFColor.LIGHT_TURQUOISE.index, folha.getRow(1).getCell(0).getCellStyle().getFillForegroundColor());
		assertEquals(HSSFColor.PALE_BLUE.index, folha.getRow(2).getCell(0).getCellStyle().getFillForegroundColor());
		// The number gets a two-decimal format with thousands grouping, and the date gets a format
		// that POI's DateUtil recognizes as a date.
		assertEquals("#,##0.00", folha.getRow(3).getCell(1).getCellStyle().getDataFormatString());
		assertTrue(DateUtil.isCellDateFormatted(folha.getRow(4).getCell(1)));
		// Number and date cells written after title and striped lines take no fill from them.
		assertEquals(HSSFCellStyle.NO_FILL, folha.getRow(3).getCell(1).getCellStyle().getFillPattern());
		assertEquals(HSSFCellStyle.NO_FILL, folha.getRow(4).getCell(1).getCellStyle().getFillPattern());
		assertEquals("total", wb.getSheetAt(1).getRow(2).getCell(3).getStringCellValue());
	}

	@Test
	public void regrasDeLinhaBordaECor() throws Exception {
		File arq = new File(pasta.getRoot(), "regras.xls");
		GeraXLS xls = new GeraXLS("Regras", arq.getPath());
		// An empty field between two separators becomes a cell with the empty string; in "c||" the
		// trailing separators add no cells, so row 1's last cell number is 1 and only column 0
		// exists.
		xls.linha("a||b");
		xls.linha("c||");
		// Widths 0, 2 and 9 give no border, medium and thin, as the assertions on the top border
		// below show.
		xls.setBorda(0);
		xls.escreveCelula(2, 0, "sem");
		xls.setBorda(2);
		xls.escreveCelula(2, 1, "media");
		xls.setBorda(9);
		xls.escreveCelula(2, 2, "fina");
		// The color name "roxo" gives a black fill.
		xls.setCorFundo("roxo");
		xls.escreveCelula(3, 0, "preto");
		xls.salvaXLS();

		HSSFSheet folha = PlanilhaTest.le(arq).getSheetAt(0);
		assertEquals("", folha.getRow(0).getCell(1).getStringCellValue());
		assertEquals("b", folha.getRow(0).getCell(2).getStringCellValue());
		assertEquals(1, folha.getRow(1).getLastCellNum());
		HSSFRow bordas = folha.getRow(2);
		assertEquals(HSSFCellStyle.BORDER_NONE, bordas.getCell(0).getCellStyle().getBorderTop());
		assertEquals(HSSFCellStyle.BORDER_MEDIUM, bordas.getCell(1).getCellStyle().getBorderTop());
		assertEquals(HSSFCellStyle.BORDER_THIN, bordas.getCell(2).getCellStyle().getBorderTop());
		assertEquals(HSSFColor.BLACK.index, folha.getRow(3).getCell(0).getCellStyle().getFillForegroundColor());
	}
}
