/*
 * Turns the first sheet of a spreadsheet into a '|'-separated ISO-8859-1 text file, then
 * optionally reshapes it. lerArquivoXLSX writes one line per row, with every cell read as text and
 * followed by '|'. A formata of "s" hands the file to formataArquivo, which splits each line into
 * key;key;value lines, and "t" hands it to formataArquivoTMOHondaMotos, which pads lines to 29
 * fields. Both rewrite the same file and then call excluiLinhasVazias, which drops blank lines.
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Lê a primeira aba de uma planilha e grava suas linhas em um arquivo texto,
 * com as colunas separadas por '|'.
 */
public class LerXLSX { 
	
public static void lerArquivoXLSX (String caminhoArqXLSX, String caminhoArqTXT, String formata) throws IOException, InvalidFormatException {
		
		// The output is opened before the input, so it is created or truncated even when the input
		// file is missing.
		PrintStream arqSaidaTXT = new PrintStream(caminhoArqTXT, "ISO-8859-1");
		FileInputStream arqXLSXLeitura;
		try {
			arqXLSXLeitura = new FileInputStream(caminhoArqXLSX);
			Workbook wb = WorkbookFactory.create(arqXLSXLeitura); 
			// Only the sheet at index 0 is read, fetched through its name.
			Sheet sheet = wb.getSheet(wb.getSheetName(0));
			
			Iterator<Row> rows = sheet.rowIterator();
			
			while (rows.hasNext()) {
				String linha = "";
				Row row = rows.next();
				// getLastCellNum is one past the last cell's index, so every column up to the last
				// cell gets a field, and gaps become empty fields; for example, cells at 0 and 2
				// give "a||c|".
				for(int i = 0; i < row.getLastCellNum(); i++)
				{
				    Cell cell = row.getCell(i);
				    if (cell == null) {
						linha += "|";
				    } else if (cell.getCellType() == Cell.CELL_TYPE_BLANK) {
					    linha += "|";
					} else {
						// Forcing the string type lets getStringCellValue read numeric and other
						// cells; this changes only the in-memory workbook.
						cell.setCellType(Cell.CELL_TYPE_STRING);
		            	linha += cell.getStringCellValue() + "|";
			         }
				 }
				// A row without cells leaves linha empty and writes no line.
				if(!linha.isEmpty()) {
					arqSaidaTXT.println(linha);
				}
			}
			
			arqSaidaTXT.close();
			arqXLSXLeitura.close();

			// Reshaping reads the text file back, so it runs only after both streams are closed;
			// other values of formata leave the text as written.
			if(formata.equals("s")) {
				formataArquivo(caminhoArqTXT);
			} else if(formata.equals("t")) {
				formataArquivoTMOHondaMotos(caminhoArqTXT);
			}
		} catch (FileNotFoundException e) {
			// A missing input leaves the output empty, and the error goes to the caller.
			arqSaidaTXT.close();
			throw e;
		}
	}

	public static void formataArquivo(String arquivoTXT) {
		try {
			PrintStream arquivoFormat = null;
			StringBuilder dados = new StringBuilder();
			String linhaArquivo;

			BufferedReader leitor = new BufferedReader(new InputStreamReader (new FileInputStream(arquivoTXT), "ISO-8859-1"));
			
			linhaArquivo = leitor.readLine();
			while (linhaArquivo != null) {

				String[] campos = linhaArquivo.split(Pattern.quote("|"));
				// The first two fields are repeated as the key on every output line. For example,
				// "A|B|x||y|" gives "A;B;x" and "A;B;y", and a line with fewer fields gives none.
				String primeiraString = campos.length > 0 ? campos[0] : "";
				String segundaString = campos.length > 1 ? campos[1] : "";

				for(String campo: campos) {
					// Fields equal to either key are skipped as well, so "A|B|A|x" gives only
					// "A;B;x".
					if(!campo.equals(primeiraString) && !campo.equals(segundaString)) {
						String impressao = primeiraString+";"+segundaString+";"+campo;
						if(campo.trim().length() != 0) {
							dados.append(impressao + System.getProperty("line.separator"));
						}
					}
				}

				linhaArquivo = leitor.readLine();
			}
			leitor.close();

			arquivoFormat = new PrintStream(arquivoTXT, "ISO-8859-1");

			// println of the whole buffer adds one more line break, and the blank line it leaves
			// is removed by excluiLinhasVazias.
			arquivoFormat.println(dados);
			arquivoFormat.close();

			excluiLinhasVazias(arquivoTXT);

		} catch (IOException e) {
			// Read and write errors are only printed, so the file may be left partly rewritten.
			e.printStackTrace();
		}      
	}
	
	/**
	 * Completa cada linha do arquivo com colunas vazias ate 29 colunas.
	 */
	public static void formataArquivoTMOHondaMotos(String arquivoTXT) {
		try {
			PrintStream arquivoFormat = null;
			StringBuilder dados = new StringBuilder();
			String linhaArquivo;

			BufferedReader leitor = new BufferedReader(new InputStreamReader (new FileInputStream(arquivoTXT), "ISO-8859-1"));
			
			linhaArquivo = leitor.readLine();
			while (linhaArquivo != null) {

				// With -1 split keeps empty fields, and the one after the last '|' is not a field.
				String[] campos = linhaArquivo.split(Pattern.quote("|"), -1);

				dados.append(linhaArquivo);
				int qtdeColunas = campos.length - 1;
				// Pads each line to 29 fields. "a||" counts as 2 fields and gets 27 " |" added,
				// followed by a final " ".
				while(qtdeColunas < 29) {
					dados.append(" |");
					qtdeColunas++;
				}
				dados.append(" ");
				dados.append(System.getProperty("line.separator"));
				linhaArquivo = leitor.readLine();
			}
			leitor.close();

			arquivoFormat = new PrintStream(arquivoTXT, "ISO-8859-1");

			arquivoFormat.println(dados);
			arquivoFormat.close();

			excluiLinhasVazias(arquivoTXT);

		} catch (IOException e) {
			e.printStackTrace();
		}      
	}

	/**
	 * Exclui as linhas vazias deixadas no arquivo.
	 */
	public static void excluiLinhasVazias(String arquivoTXT) throws IOException{
		PrintWriter writer = null;
		List<String> lista = new ArrayList<String>();
		String linha;
		try {
			BufferedReader reader = new BufferedReader( new InputStreamReader( new FileInputStream(arquivoTXT), "ISO-8859-1"));
			String buf;
			
			while ((buf = reader.readLine()) != null) {
				// Lines holding only whitespace are dropped along with empty ones.
				if (!buf.trim().isEmpty()) {
					lista.add(buf);
				}
			}

			reader.close();
			writer = new PrintWriter( new OutputStreamWriter( new FileOutputStream(arquivoTXT), "ISO-8859-1"));

			// Lines are joined with "\n" whatever the platform separator is, and the last line
			// ends without a line break.
			for (int i = 0; i < lista.size(); i++) {
				linha = lista.get(i);
				if(i == 0) {
					if(!linha.trim().isEmpty()) {
						writer.print(linha);
					}
				} else {
					if(!linha.trim().isEmpty()) {
						writer.print("\n"+linha);
					}
				}
			}

			writer.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}  
	}

	public static void main(String[] args) throws InvalidFormatException, IOException {
		
		String caminhoArqXLSX; //entrada
		String caminhoArqTXT; //saida
		
		String pasta = "RC02COR15152103171528T";
		caminhoArqXLSX = pasta+".xls";
		caminhoArqTXT = "teste.txt";
		
		// "n" matches neither reshaping option, so the text file keeps the raw '|' lines.
		lerArquivoXLSX(caminhoArqXLSX, caminhoArqTXT, "n");
		
		System.out.println("Leitura efetuada!");  
	}
	
}
