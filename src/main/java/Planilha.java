import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;

public class Planilha {

	private HSSFWorkbook wb;
	private InputStream is;
	private String nomePlanilhaOrigem;
	private static final String VERSAO = "1.0.0 (22/10/12)";
	private String modo;

	public Planilha(String modo) {
		this.modo = modo;
	}

	public String abrePlanilha(String nomePlanilhaOrigem) {
		try {
			this.nomePlanilhaOrigem = nomePlanilhaOrigem;

			is = new FileInputStream(nomePlanilhaOrigem);

			POIFSFileSystem fs = new POIFSFileSystem(is);
			wb = new HSSFWorkbook(fs);

			return "OK";
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "ER: " + e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			return "ER: " + e.getMessage();
		}
	}

	public String gravaCelula(String folha, int linha, String codigoCelula, String valor, String tipo) {
		// Column letters are read as 1-based base-26 and must be uppercase 'A'-'Z', because 'A' is
		// taken as 65. For example, "C" gives 3, and "AA" gives 1*26 + 1 = 27.
		int celula = 0, n = codigoCelula.length();

		// converte o codigo de coluna em letras (A, B, ..., AA) para numero
		for (int i = 0; i < n; i++)
			celula += (codigoCelula.charAt(i) - 65 + 1) * Math.pow(26, n - 1 - i);

		return gravaCelula(folha, linha, celula, valor, tipo);
	}

	public String gravaCelula(String folha, int linha, int celula, String valor, String tipo) {
		try {
			HSSFSheet sheet = wb.getSheet(folha);

			// Writing creates any missing sheet, row or cell, so a position that does not exist
			// yet is never an error.
			if (sheet == null) {
				wb.createSheet(folha);
				sheet = wb.getSheet(folha);
			}

			// Rows and columns arrive 1-based from callers, while POI indexes from 0, hence the
			// minus one here and for the cell below.
			HSSFRow row = sheet.getRow(linha - 1);

			if (row == null) {
				sheet.createRow(linha - 1);
				row = sheet.getRow(linha - 1);
			}

			HSSFCell cell = row.getCell(celula - 1);

			if (cell == null) {
				row.createCell(celula - 1);
				cell = row.getCell(celula - 1);
			}

			// An empty tipo throws here and is reported as "ER:" like any other failure.
			switch (tipo.charAt(0)) {
			case 'N':
				// se o valor tiver virgula ou ponto, assume double
				if (valor.contains(",") || valor.contains(".")) {
					// A comma is taken as the decimal mark, so "3,5" becomes 3.5. A value with
					// both marks, such as "1.234,5", fails to parse and returns "ER:".
					double d = Double.valueOf(valor.replace(",", "."));
					cell.setCellValue(d);
					break;
				}
				// se o valor nao tiver virgula nem ponto, assume inteiro
				int i = Integer.valueOf(valor);
				// Values without a separator must fit in an int, otherwise the parse error is
				// returned as "ER:".
				cell.setCellValue(i);
				break;
			case 'T':
				cell.setCellValue(valor);
				break;
			default:
				throw new Exception(String.format("tipo invalido '%s', os validos so T, N e V", tipo));
			}

			return "OK";
		} catch (Exception e) {
			e.printStackTrace();
			return "ER: " + e.getMessage();
		}
	}

	public String carregaCelula(String folha, int linha, int celula) {
		try {
			String valor = "";
			HSSFSheet sheet = wb.getSheet(folha);

			// Reading, unlike writing, creates nothing, and an absent sheet, row or cell is
			// reported as an "ER:" string.
			if (sheet == null)
				throw new Exception(String.format("carregaCelula - folha '%s' no encontrada na planilha", folha));

			HSSFRow row = sheet.getRow(linha - 1);

			if (row == null)
				throw new Exception(String.format("carregaCelula - linha '%d' no encontrada na planilha", linha));

			HSSFCell cell = row.getCell(celula - 1);

			if (cell == null)
				throw new Exception(
						String.format("carregaCelula - celula '%d' no encontrada na linha '%d' da planilha", celula, linha));

			switch (cell.getCellType()) {
			case Cell.CELL_TYPE_NUMERIC:
				double d = cell.getNumericCellValue();
				// The format follows the default locale, so the ",00" trim only applies where the
				// comma is the decimal separator. For example, 3.0 gives "3,00", which becomes
				// "3".
				valor = String.format("%.2f", d);
				if (valor.endsWith(",00"))
					valor = valor.substring(0, valor.length() - 3);
				break;
			case Cell.CELL_TYPE_STRING:
				valor = cell.getStringCellValue();
				// Blank text is returned as "@" so the appended lot field is never empty.
				if (valor.trim().length() == 0)
					valor = "@";
				break;
			case Cell.CELL_TYPE_FORMULA:
				// formula pode ter resultado texto ou numerico
				try {
					// POI throws IllegalStateException when a formula result is numeric, which
					// sends it to the numeric branch.
					valor = cell.getStringCellValue();
					if (valor.trim().length() == 0)
						valor = "@";
				} catch (IllegalStateException e) {
					double d2 = cell.getNumericCellValue();
					valor = String.format("%.2f", d2);
					if (valor.endsWith(",00"))
						valor = valor.substring(0, valor.length() - 3);
				}
				break;
			}
			return valor;
		} catch (Exception e) {
			e.printStackTrace();
			return "ER: " + e.getMessage();
		}
	}

	public String fechaPlanilha() {
		return fechaPlanilha(nomePlanilhaOrigem);
	}

	public String fechaPlanilha(String nomePlanilhaDestino) {
		try {
			// The workbook is already in memory, so the input can be closed before writing back to
			// the same file. Only mode "w" writes.
			is.close();

			if (modo.equals("w")) {
				OutputStream os = new FileOutputStream(nomePlanilhaDestino);
				wb.write(os);
				os.close();
			}
			return "OK";
		} catch (IOException e) {
			e.printStackTrace();
			return "ER: " + e.getMessage();
		}
	}

	/*
	 * gravaLote(String arqLote, String arqPlanilha) Esta rotina lê um arquivo
	 * de lote e grava os valores das celulas nele estipulados em um arquivo de
	 * planilha Microsoft Excel Linha: cada linha do arquivo de lote tem essa
	 * cara: nomeFolha|linha|celula|valor|tipoValor
	 */
	public String gravaLote(String arqLote, String arqPlanilha) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(arqLote), "ISO-8859-1"));
			String resp = abrePlanilha(arqPlanilha);

			if (!resp.startsWith("OK")) {
				reader.close();
				return resp;
			}

			String buf;
			while ((buf = reader.readLine()) != null) {
				String[] campos = buf.split("\\|");
				// The per-line result is ignored, so one bad line does not stop the rest of the
				// batch. A line with fewer than five fields, such as a blank one, is skipped.
				if (campos.length < 5)
					continue;
				gravaCelula(campos[0], Integer.parseInt(campos[1]), Integer.parseInt(campos[2]), campos[3], campos[4]);
			}
			reader.close();

			// "ER:" when the spreadsheet could not be written.
			return fechaPlanilha();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "ER: " + e.getMessage();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "ER: " + e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			return "ER: " + e.getMessage();
		}
	}

	/*
	 * String carregaLote(String arqLote, String arqPlanilha) Esta rotina
	 * regrava o arquivo lote em disco, incluindo um novo campo (o ultimo) com o
	 * valor da celula.
	 */
	public String carregaLote(String arqLote, String arqPlanilha) {
		try {
			List<String> lista = new ArrayList<String>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(arqLote), "ISO-8859-1"));
			String resp = abrePlanilha(arqPlanilha);

			if (!resp.startsWith("OK")) {
				reader.close();
				return resp;
			}

			String buf;
			while ((buf = reader.readLine()) != null) {
				String[] campos = buf.split("\\|");
				// An "ER:" result is appended as the value, so per-line errors end up in the lot
				// file. A line with fewer than three fields, such as a blank one, gets one too.
				String valor = campos.length < 3 ? "ER: linha do lote sem folha, linha e celula"
						: carregaCelula(campos[0], Integer.parseInt(campos[1]), Integer.parseInt(campos[2]));
				String linha = buf + "|" + valor;
				lista.add(linha);
			}
			reader.close();
			fechaPlanilha();

			// The lot file is overwritten only after it has been fully read and closed.
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(arqLote), "ISO-8859-1"));
			for (String linha : lista)
				writer.println(linha);
			writer.close();

			return "OK";
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "ER: " + e.getMessage();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "ER: " + e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			return "ER: " + e.getMessage();
		}
	}

	public static void main(String[] args) throws IOException, InvalidFormatException {
		if (!(args.length == 3 || args.length == 5) || !(args[0].equals("r") || args[0].equals("w"))) {
			System.out.println("Versao: " + VERSAO);
			System.out.println("Uso: java Planilha r|w <arqLote> <arqPlanilha> [s|n|t <arqSaida>] ");
			return;
		}

		if (args.length == 5) {
			// java Planilha r arqLote arqPlanilha s|n|t arqSaida
			LerXLSX.lerArquivoXLSX(args[2], args[4], args[3]);
			return;
		}

		Planilha planilha = new Planilha(args[0]);

		if (args[0].equals("w"))
			// java Planilha w planilha.lote planilha.xls
			System.out.println(planilha.gravaLote(args[1], args[2]));
		else
			// java Planilha r planilha.lote planilha.xls
			System.out.println(planilha.carregaLote(args[1], args[2]));
	}
}
