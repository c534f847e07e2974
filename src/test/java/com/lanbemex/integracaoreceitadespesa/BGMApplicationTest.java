/*
 * Runs BGMApplication end to end against the database from getConnection and reads every zip entry
 * back as lines. The tests then assert fixed-width field positions in those lines. The shared
 * helper exports company 1 at sale point 1 over two days with a chosen set of flags, so each test
 * varies one flag group and inspects one day file. The lock-date test uses its own named in-memory
 * H2 database loaded from stubs/totalbus.sql. The error test checks rejected ids and an empty
 * database.
 */
package com.lanbemex.integracaoreceitadespesa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang.StringUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BGMApplicationTest {

	/**
	 * Expected zip entry names, one per exported day, named by date.
	 */
	private static final String DIA1 = "BGM_1-20260310.txt";
	private static final String DIA2 = "BGM_1-20260311.txt";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private final BGMApplication app = BGMApplication.getInstance();

	@Test
	public void getConnectionAbreOBancoSubstituto() throws Exception {
		// Expects company 1's lock date to start at 01/03/2026; dataBloqueio closes the connection
		// afterwards.
		assertEquals("01/03/2026", dataBloqueio(app.getConnection()));
	}

	@Test
	public void compactarArquivoGravaOArquivoComOProprioNome() throws Exception {
		File entrada = temp.newFile("dados.txt");
		Files.write(entrada.toPath(), "linha\n".getBytes());
		String saida = new File(temp.getRoot(), "saida.zip").getPath();
		// The entry must be stored under the bare file name dados.txt, not its full temporary
		// path.
		BGMApplication.compactarArquivo(saida, entrada.getPath());
		Map<String, List<String>> zip = lerZip(saida);
		assertEquals(1, zip.size());
		assertEquals(Arrays.asList("linha"), zip.get("dados.txt"));
	}

	@Test
	public void exportaUmArquivoPorDiaNoLayoutPadrao() throws Exception {
		File pasta = temp.newFolder();
		// A leftover zip in the target folder must be gone after the export, as the folder listing
		// below checks.
		new File(pasta, "antigo.zip").createNewFile();
		Map<String, List<String>> zip = exporta(app.getConnection(), pasta, null, false, false, false, false, false);

		// The range starts at noon on 10/03 and ends at midnight on 11/03, yet both days are
		// exported, in date order.
		assertArrayEquals(new String[] { DIA1, DIA2 }, zip.keySet().toArray());
		assertArrayEquals(new String[] { "ArquivosBGM.zip" }, pasta.list());
		List<String> dia1 = zip.get(DIA1);
		assertEquals(2, dia1.size());
		// The field widths sum to 10+3+3+5+25+10+15+2+10+1+13 = 97. The value field holds 13
		// digits with two implied decimals, so 0000000015050 is 150.50.
		assertEquals("10/03/2026" + "001" + "001" + "1    " + StringUtils.repeat(" ", 25) + "10/03/2026"
				+ "TOTALBUS       " + "01" + "0000000010" + "R" + "0000000015050", dia1.get(0).substring(0, 97));
		// The description takes 100 columns from position 121, right-padded with spaces.
		assertEquals(StringUtils.rightPad("BAGAGEM CARTAO", 100), dia1.get(0).substring(121, 221));
		assertEquals("2*", dia1.get(0).substring(237));
		assertEquals(239, dia1.get(0).length());
		// The day's second entry has code 20, type D and value 80.00, in EVENTOEXTRA_ID order.
		assertEquals("0000000020D0000000008000", dia1.get(1).substring(73, 97));
		List<String> dia2 = zip.get(DIA2);
		assertEquals(1, dia2.size());
		// In the second day's file, the second date field shows 11/03/2026.
		assertEquals("11/03/2026", dia2.get(0).substring(46, 56));
		assertEquals("0000000004275", dia2.get(0).substring(84, 97));
	}

	@Test
	public void layoutComporteTrazCartaoFolioETxId() throws Exception {
		List<String> dia1 = exporta(app.getConnection(), temp.newFolder(), null, false, true, false, false, false).get(DIA1);
		// The Comporte record is 294 columns, against 239 for the default layout.
		assertEquals(294, dia1.get(0).length());
		// The establishment number starts at 201 and the authorization is right-padded to 22
		// columns. Installments 0003 start at 238, and the folio and TXID follow, left-padded to
		// 16 and 35 columns.
		assertEquals("1234567890", dia1.get(0).substring(201, 211));
		assertEquals(StringUtils.rightPad("AUT998877", 22), dia1.get(0).substring(211, 233));
		assertEquals("0003", dia1.get(0).substring(238, 242));
		assertEquals(StringUtils.leftPad("F000123", 16), dia1.get(1).substring(242, 258));
		assertEquals(StringUtils.leftPad("TX-ABC-001", 35), dia1.get(1).substring(258, 293));
	}

	@Test
	public void layoutNovo() throws Exception {
		// Only the last flag is set, which selects the new layout.
		String linha = exporta(app.getConnection(), temp.newFolder(), null, false, false, false, false, true).get(DIA1).get(0);
		assertEquals(239, linha.length());
		assertEquals("02", linha.substring(117, 119));
		assertEquals("0000000000*", linha.substring(228));
	}

	@Test
	public void chavesCodigoFixoOuroPrataETipoPagamentoTurismo() throws Exception {
		// The tourism payment type, fixed revenue code and sale point number flags are on;
		// Comporte and the new layout are off.
		String linha = exporta(app.getConnection(), temp.newFolder(), null, true, false, true, true, false).get(DIA1).get(0);
		// With the Ouro Prata flag, the collection place is the sale point's number text, padded
		// to 5 columns.
		assertEquals("AG01 ", linha.substring(16, 21));
		assertEquals("0000000501", linha.substring(73, 83));
		// The tourism payment type of the entry's payment form, in 2 columns.
		assertEquals("05", linha.substring(119, 121));
	}

	@Test
	public void dataDeBloqueioAvancaSoQuandoEstaAntes() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections. The INIT
		// script runs only on the first URL, and the later connections read what the export wrote.
		String url = "jdbc:h2:mem:bloqueio;MODE=Oracle;DB_CLOSE_DELAY=-1";
		exporta(DriverManager.getConnection(url + ";INIT=RUNSCRIPT FROM 'stubs/totalbus.sql'", "sa", ""),
				temp.newFolder(), null, false, false, false, false, false);
		// After exporting through 11/03/2026, the lock date has advanced to that day.
		assertEquals("11/03/2026", dataBloqueio(DriverManager.getConnection(url, "sa", "")));
		// An export of 05/03, earlier than the stored lock date, must leave the lock date at
		// 11/03/2026.
		app.executaExportacao(data("05/03/2026 00:00"), data("05/03/2026 00:00"), temp.newFolder().getPath(), 1, 1,
				DriverManager.getConnection(url, "sa", ""), null, false, false, false, false, false);
		assertEquals("11/03/2026", dataBloqueio(DriverManager.getConnection(url, "sa", "")));
	}

	@Test
	public void copiaCadaArquivoParaOPathExterno() throws Exception {
		File externo = temp.newFolder();
		Map<String, List<String>> zip = exporta(app.getConnection(), temp.newFolder(), externo.getPath(), false, false, false, false, false);
		for (String nome : zip.keySet()) {
			// Each file copied to the external path must match its zip entry line by line.
			assertEquals(zip.get(nome), Files.readAllLines(new File(externo, nome).toPath()));
		}
		assertEquals(2, externo.list().length);
	}

	@Test
	public void erros() throws Exception {
		String pasta = temp.newFolder().getPath();
		// Nine-argument overload: a null company id, then a null sale point id, must each raise
		// IllegalArgumentException; the connection is null in both calls.
		try {
			app.executaExportacao(new Date(), new Date(), pasta, null, 1, null, null, false, false);
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			app.executaExportacao(new Date(), new Date(), pasta, 1, null, null, null, false, false);
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			// A fresh in-memory database has no tables, so the queries fail; that failure must
			// surface as IntegracaoReceitaDespesaException.
			app.executaExportacao(new Date(), new Date(), pasta, 1, 1, DriverManager.getConnection("jdbc:h2:mem:vazio;MODE=Oracle"),
					null, false, false);
			fail();
		} catch (IntegracaoReceitaDespesaException e) {
		}
	}

	@Test
	public void sobrecargasGuardamAsChavesQueRecebem() throws Exception {
		exporta(app.getConnection(), temp.newFolder(), null, false, false, false, false, false);
		String pasta = temp.newFolder().getPath();
		// The eleven-argument overload with the Comporte flag set must yield the 294-column
		// record.
		String zip = app.executaExportacao(data("10/03/2026 00:00"), data("10/03/2026 00:00"), pasta, 1, 1,
				app.getConnection(), null, false, true, false, false);
		assertEquals(294, lerZip(zip).get(DIA1).get(0).length());
		// The ten-argument overload's last flag selects the sale point number, which shows as AG01
		// in the collection place.
		zip = app.executaExportacao(data("10/03/2026 00:00"), data("10/03/2026 00:00"), pasta, 1, 1,
				app.getConnection(), null, false, false, true);
		assertEquals("AG01 ", lerZip(zip).get(DIA1).get(0).substring(16, 21));
	}

	/** Exports company 1 at sale point 1 from 10/03/2026 at noon through 11/03/2026. */
	private Map<String, List<String>> exporta(Connection con, File pasta, String externo, boolean incluiTipoPagamentoTurismoBGM,
			boolean comporte, boolean codReceitaFixo, boolean ouroPrata, boolean layoutNovo) throws Exception {
		// The returned zip path is read back into a map from entry name to lines.
		return lerZip(app.executaExportacao(data("10/03/2026 12:00"), data("11/03/2026 00:00"), pasta.getPath(), 1, 1, con,
				externo, incluiTipoPagamentoTurismoBGM, comporte, codReceitaFixo, ouroPrata, layoutNovo));
	}

	private static Date data(String dataHora) throws Exception {
		// Parsed in the JVM's default time zone.
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(dataHora);
	}

	/** Reads company 1's lock date and closes con. */
	private static String dataBloqueio(Connection con) throws Exception {
		try {
			ResultSet rs = con.createStatement().executeQuery(
					"SELECT VALORCONSTANTE FROM CONSTANTE WHERE NOMBCONSTANTE = 'DATA_BLOQUEIO_BGM_1'");
			// Assumes the constant row exists; closing con in finally also releases this statement
			// and result set.
			rs.next();
			return rs.getString(1);
		} finally {
			con.close();
		}
	}

	private static Map<String, List<String>> lerZip(String caminho) throws Exception {
		// LinkedHashMap keeps the zip entry order, which the array comparison of names relies on.
		Map<String, List<String>> entradas = new LinkedHashMap<String, List<String>>();
		ZipFile zip = new ZipFile(caminho);
		try {
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entrada = e.nextElement();
				BufferedReader in = new BufferedReader(new InputStreamReader(zip.getInputStream(entrada)));
				List<String> linhas = new ArrayList<String>();
				// readLine drops line terminators, so the lengths compared in the tests count only
				// the fields.
				for (String linha = in.readLine(); linha != null; linha = in.readLine()) {
					linhas.add(linha);
				}
				entradas.put(entrada.getName(), linhas);
			}
		} finally {
			zip.close();
		}
		return entradas;
	}
}
