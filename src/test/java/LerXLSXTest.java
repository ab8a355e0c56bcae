/*
 * Runs Planilha in "r" mode with an extra format and output path and checks the text export of the
 * first sheet of an .xlsx and an .xls built from the same data. The second sheet's "fora" must not
 * appear in any output.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LerXLSXTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	/**
	 * Row 0 has an empty cell between x and y, and row 2 has two blank cells after E, to show how
	 * each format handles gaps.
	 */
	private File planilha(Workbook wb, String nome) throws Exception {
		Row row = wb.createSheet("Primeira").createRow(0);
		row.createCell(0).setCellValue("A");
		row.createCell(1).setCellValue("B");
		row.createCell(2).setCellValue("x");
		row.createCell(3);
		row.createCell(4).setCellValue("y");
		row = wb.getSheet("Primeira").createRow(1);
		row.createCell(0).setCellValue("C");
		row.createCell(1).setCellValue("D");
		row.createCell(2).setCellValue(7);
		row = wb.getSheet("Primeira").createRow(2);
		row.createCell(0).setCellValue("E");
		row.createCell(1);
		row.createCell(2);
		wb.createSheet("Segunda").createRow(0).createCell(0).setCellValue("fora");
		File f = new File(pasta.getRoot(), nome);
		try (FileOutputStream os = new FileOutputStream(f)) {
			wb.write(os);
		}
		return f;
	}

	private String exporta(File planilha, String formato) throws Exception {
		File saida = new File(pasta.getRoot(), "saida.txt");
		PlanilhaTest.main("r", "x", planilha.getPath(), formato, saida.getPath());
		return new String(Files.readAllBytes(saida.toPath()), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void exportaAPrimeiraFolhaNosTresFormatos() throws Exception {
		File xlsx = planilha(new XSSFWorkbook(), "entrada.xlsx");
		String nl = System.lineSeparator();

		// "n" writes every cell followed by "|" and ends each row with the system line separator,
		// so blank cells show up as empty fields.
		assertEquals("A|B|x||y|" + nl + "C|D|7.0|" + nl + "E|||" + nl, exporta(xlsx, "n"));
		// "s" joins rows with "\n": each non-empty cell after column 1 gives a line with the first
		// two cells; row 2, with only blanks after E, gives none.
		assertEquals("A;B;x\nA;B;y\nC;D;7.0", exporta(xlsx, "s"));
		// "t" pads each row to 30 fields with " " and joins rows with "\n": row 0 has 5 fields, 24
		// " |" and a final " ".
		assertEquals("A|B|x||y|" + " |".repeat(24) + " \nC|D|7.0|" + " |".repeat(26) + " \nE|||" + " |".repeat(26) + " ",
				exporta(xlsx, "t"));
		// From the .xls the same number 7 prints as "7", while the .xlsx gives "7.0".
		assertEquals("A|B|x||y|" + nl + "C|D|7|" + nl + "E|||" + nl, exporta(planilha(new HSSFWorkbook(), "entrada.xls"), "n"));
	}
}
