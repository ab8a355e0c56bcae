/*
 * Tests Planilha's batch mode from the command line and its instance methods. The static main
 * wrapper captures System.out around Planilha.main, so tests can assert on the printed status,
 * "OK" or a message starting with "ER:". Batch lines read sheet|row|column, with a value and type
 * when writing. "w" writes them into the .xls, and "r" appends each cell's value or an ER: message
 * to its line.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlanilhaTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	private File novoXls(HSSFWorkbook wb) throws Exception {
		File f = pasta.newFile();
		try (FileOutputStream os = new FileOutputStream(f)) {
			wb.write(os);
		}
		return f;
	}

	private File xlsComFolhaDados() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		wb.createSheet("Dados");
		return novoXls(wb);
	}

	/**
	 * Package-visible so the other test classes read their output the same way; the stream closes
	 * once the workbook is parsed.
	 */
	static HSSFWorkbook le(File f) throws Exception {
		try (FileInputStream is = new FileInputStream(f)) {
			return new HSSFWorkbook(is);
		}
	}

	private File lote(String... linhas) throws Exception {
		File f = pasta.newFile();
		// Written as ISO-8859-1, the same charset the tests use to read the batch file back after
		// "r" rewrites it.
		Files.write(f.toPath(), Arrays.asList(linhas), StandardCharsets.ISO_8859_1);
		return f;
	}

	/**
	 * The original stream is restored in finally even if Planilha.main throws, and the buffer is
	 * decoded as UTF-8 to match the PrintStream.
	 */
	static String main(String... args) throws Exception {
		PrintStream antes = System.out;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		System.setOut(new PrintStream(saida, true, "UTF-8"));
		try {
			Planilha.main(args);
		} finally {
			System.setOut(antes);
		}
		return saida.toString("UTF-8");
	}

	@Test
	public void gravaLoteEscreveAsCelulasEPulaTipoInvalido() throws Exception {
		File xls = xlsComFolhaDados();
		// Rows and columns are 1-based: Dados|1|1 lands in cell (0,0). "3,5" with type N is stored
		// as 3.5, type Z leaves a blank cell at row 3, the empty line does not stop the run, and
		// Nova is created for the last line.
		File lote = lote("Dados|1|1|Ação|T", "Dados|2|2|42|N", "Dados|3|3|3,5|N", "Dados|4|1|x|Z", "", "Nova|2|3|depois|T");

		assertEquals("OK", main("w", lote.getPath(), xls.getPath()).trim());

		HSSFWorkbook lido = le(xls);
		HSSFSheet dados = lido.getSheet("Dados");
		assertEquals("Ação", dados.getRow(0).getCell(0).getStringCellValue());
		assertEquals(42.0, dados.getRow(1).getCell(1).getNumericCellValue(), 0);
		assertEquals(3.5, dados.getRow(2).getCell(2).getNumericCellValue(), 0);
		assertEquals(Cell.CELL_TYPE_BLANK, dados.getRow(3).getCell(0).getCellType());
		assertEquals("depois", lido.getSheet("Nova").getRow(1).getCell(2).getStringCellValue());
	}

	@Test
	public void carregaLoteAcrescentaOValorDeCadaLinha() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFRow row = wb.createSheet("Dados").createRow(0);
		row.createCell(0).setCellValue("texto");
		row.createCell(1).setCellValue(3.0);
		row.createCell(2).setCellValue(3.5);
		row.createCell(3).setCellValue("  ");
		row.createCell(4).setCellFormula("B1*14");
		// The cached formula result, 3 × 14 = 42, is evaluated before saving, and "r" returns it
		// as 42.
		wb.getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(row.getCell(4));
		File xls = novoXls(wb);
		byte[] original = Files.readAllBytes(xls.toPath());
		// The last three lines name a missing sheet, a row 9 that was never created, and a line
		// with no column, and each gets an ER: suffix.
		File lote = lote("Dados|1|1", "Dados|1|2", "Dados|1|3", "Dados|1|4", "Dados|1|5", "Falta|1|1", "Dados|9|1", "Dados|1");

		Locale locale = Locale.getDefault();
		// With pt-BR as the default locale, 3.5 comes back as "3,50" and 3.0 as "3", while the
		// blank text "  " comes back as "@".
		Locale.setDefault(new Locale("pt", "BR"));
		try {
			assertEquals("OK", main("r", lote.getPath(), xls.getPath()).trim());
		} finally {
			Locale.setDefault(locale);
		}

		List<String> linhas = Files.readAllLines(lote.toPath(), StandardCharsets.ISO_8859_1);
		assertEquals(Arrays.asList("Dados|1|1|texto", "Dados|1|2|3", "Dados|1|3|3,50", "Dados|1|4|@", "Dados|1|5|42"),
				linhas.subList(0, 5));
		assertTrue(linhas.get(5), linhas.get(5).startsWith("Falta|1|1|ER: "));
		assertTrue(linhas.get(6), linhas.get(6).startsWith("Dados|9|1|ER: "));
		assertTrue(linhas.get(7), linhas.get(7).startsWith("Dados|1|ER: "));
		// Reading leaves the workbook file byte-for-byte unchanged.
		assertArrayEquals(original, Files.readAllBytes(xls.toPath()));
	}

	@Test
	public void planilhaInexistenteDaErro() throws Exception {
		File lote = lote("Dados|1|1");
		// A missing workbook makes main print an ER: message instead of OK.
		assertTrue(main("r", lote.getPath(), new File(pasta.getRoot(), "falta.xls").getPath()).startsWith("ER:"));
	}

	@Test
	public void gravaCelulaPorLetrasEFechaEmOutroArquivo() throws Exception {
		File xls = xlsComFolhaDados();
		File destino = new File(pasta.getRoot(), "destino.xls");

		Planilha planilha = new Planilha("w");
		assertEquals("OK", planilha.abrePlanilha(xls.getPath()));
		// Column letters are accepted: "AA" follows A=0 … Z=25, giving index 26, and row 2 is
		// index 1.
		assertEquals("OK", planilha.gravaCelula("Dados", 2, "AA", "x", "T"));
		// fechaPlanilha writes to the given path, so the source file still has no row 1.
		assertEquals("OK", planilha.fechaPlanilha(destino.getPath()));

		assertEquals("x", le(destino).getSheet("Dados").getRow(1).getCell(26).getStringCellValue());
		assertNull(le(xls).getSheet("Dados").getRow(1));
	}

	@Test
	public void gravaCelulaDevolveErroEmValorOuTipoInvalido() throws Exception {
		Planilha planilha = new Planilha("w");
		planilha.abrePlanilha(xlsComFolhaDados().getPath());
		// With type N, "1.234,5" with a thousands dot is rejected, and so is 3000000000, which is
		// beyond int range. An empty type is also an error.
		assertTrue(planilha.gravaCelula("Dados", 1, 1, "1.234,5", "N").startsWith("ER:"));
		assertTrue(planilha.gravaCelula("Dados", 1, 1, "3000000000", "N").startsWith("ER:"));
		assertTrue(planilha.gravaCelula("Dados", 1, 1, "x", "").startsWith("ER:"));
	}

	@Test
	public void argumentosErradosMostramVersaoEUso() throws Exception {
		// A single argument is not a valid command line, so main prints the version followed by
		// the usage line.
		String saida = main("x");
		assertTrue(saida, saida.startsWith("Versao: 1.0.0"));
		assertTrue(saida, saida.contains("Uso: java Planilha r|w <arqLote> <arqPlanilha> [s|n|t <arqSaida>]"));
	}
}
