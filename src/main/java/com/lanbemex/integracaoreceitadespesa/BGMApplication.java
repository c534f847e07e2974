/*
 * Exports one file per day for a company and point of sale over a date range, then packs them into
 * a single zip in the given directory. The public executaExportacao overloads store three flags in
 * fields of the shared singleton, and all of them funnel into the nine-argument version. That
 * version builds a Totalbus from the connection and those fields, writes each day's rows with
 * Arquivo, optionally copies each file elsewhere, and zips the files. Flags set by one call stay
 * on the instance for later calls. The connection passed in is closed after the export body runs,
 * whether it succeeds or fails.
 */
package com.lanbemex.integracaoreceitadespesa;

import com.lanbemex.integracaoreceitadespesa.dao.Totalbus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class BGMApplication {

    private static BGMApplication instance = null;
    private final static Logger log = Logger.getLogger(BGMApplication.class);
    /**
     * Chunk size in bytes for reads in compactarArquivo.
     */
    private final static int TAMANHO_BUFFER = 4096;
    /**
     * These three flags are read only when the Totalbus is built, and they keep their values on
     * the singleton between exports.
     */
    private boolean isReceitasDespesasComporte;
    private boolean isCodReceitaFixoBgm;
    private boolean isReceitasDespesasOuroPrata;

    private BGMApplication() {
    }

    public Connection getConnection() {
        try {
            Properties props = getInstance().getApplicationProperties();

            Class.forName("oracle.jdbc.driver.OracleDriver");
            return DriverManager.getConnection(props.getProperty("url"),
                    props.getProperty("username").trim(), props.getProperty("password").trim());
        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }

    public static BGMApplication getInstance() {
        if (instance == null) {
            instance = new BGMApplication();
        }
        return instance;
    }

    public Properties getApplicationProperties() {
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream("db.properties")) {
            props.load(in);
        } catch (IOException e) {
            log.error("", e);
        }
        return props;
    }

    /**
     * Sets all three flags and passes layoutNovo through to the main export.
     */
    public String executaExportacao(Date dataInicio, Date dataFinal,
                                    String diretorio, Integer empresaId,
                                    Integer puntoVentaId, Connection con,
                                    String pathGravacaoExternaArquivos, boolean incluiTipoPagamentoTurismoBGM,
                                    boolean isReceitasDespesasComporte, boolean isCodReceitaFixoBgm,
                                    boolean isReceitasDespesasOuroPrata, boolean layoutNovo)
            throws IllegalArgumentException, IntegracaoReceitaDespesaException {
        this.isCodReceitaFixoBgm = isCodReceitaFixoBgm;
        this.isReceitasDespesasComporte = isReceitasDespesasComporte;
        this.isReceitasDespesasOuroPrata = isReceitasDespesasOuroPrata;
        return executaExportacao(dataInicio, dataFinal, diretorio, empresaId,
                puntoVentaId, con, pathGravacaoExternaArquivos, incluiTipoPagamentoTurismoBGM, layoutNovo);
    }

    /**
     * Sets all three flags but always runs with layoutNovo false.
     */
    public String executaExportacao(Date dataInicio, Date dataFinal,
                                    String diretorio, Integer empresaId,
                                    Integer puntoVentaId, Connection con,
                                    String pathGravacaoExternaArquivos,
                                    boolean incluiTipoPagamentoTurismoBGM, boolean isReceitasDespesasComporte,
                                    boolean isCodReceitaFixoBgm, boolean isReceitasDespesasOuroPrata)
            throws IllegalArgumentException, IntegracaoReceitaDespesaException {
        this.isCodReceitaFixoBgm = isCodReceitaFixoBgm;
        this.isReceitasDespesasComporte = isReceitasDespesasComporte;
        this.isReceitasDespesasOuroPrata = isReceitasDespesasOuroPrata;
        return executaExportacao(dataInicio, dataFinal, diretorio, empresaId,
                puntoVentaId, con, pathGravacaoExternaArquivos, incluiTipoPagamentoTurismoBGM, false);
    }

    /**
     * Sets only two flags, so isCodReceitaFixoBgm keeps whatever an earlier call on this singleton
     * left, or false if none did.
     */
    public String executaExportacao(Date dataInicio, Date dataFinal,
                                    String diretorio, Integer empresaId,
                                    Integer puntoVentaId, Connection con,
                                    String pathGravacaoExternaArquivos,
                                    boolean incluiTipoPagamentoTurismoBGM, boolean isReceitasDespesasComporte,
                                    boolean isReceitasDespesasOuroPrata)
            throws IllegalArgumentException, IntegracaoReceitaDespesaException {
        this.isReceitasDespesasComporte = isReceitasDespesasComporte;
        this.isReceitasDespesasOuroPrata = isReceitasDespesasOuroPrata;
        return executaExportacao(dataInicio, dataFinal, diretorio, empresaId,
                puntoVentaId, con, pathGravacaoExternaArquivos, incluiTipoPagamentoTurismoBGM, false);
    }

    public String executaExportacao(Date dataInicio, Date dataFinal,
                                    String diretorio, Integer empresaId,
                                    Integer puntoVentaId, Connection con,
                                    String pathGravacaoExternaArquivos, boolean incluiTipoPagamentoTurismoBGM,
                                    boolean layoutNovo)
            throws IllegalArgumentException, IntegracaoReceitaDespesaException {
        // These checks run before the try block, so a rejected call leaves the connection open.
        if (empresaId == null)
            throw new IllegalArgumentException(
                    "o parÃ¢metro empesaId Ã© obrigatÃ³rio!");
        if (puntoVentaId == null)
            throw new IllegalArgumentException(
                    "o parÃ¢metro puntoVentaId Ã© obrigatÃ³rio!");

        try {
            // If diretorio is not a readable directory, listFiles returns null and the loop
            // throws. The generic catch below logs that, and the method then returns an empty
            // string.
            excluirArquivosZip(diretorio);

            Totalbus totalbus = new Totalbus(con,
                    isReceitasDespesasComporte, isCodReceitaFixoBgm,
                    isReceitasDespesasOuroPrata, layoutNovo);

            // When Totalbus's check is true for this company and dataFinal, the lock date is
            // updated to dataFinal before any daily file is produced.
            if (totalbus.isConstanteBloqueioMenorQueData(empresaId, dataFinal))
                totalbus.updateDataBloqueio(empresaId, dataFinal);
            List<File> files = new ArrayList<File>();
            Calendar cal = Calendar.getInstance();
            cal.setTime(dataInicio);
            Calendar cf = Calendar.getInstance();
            cf.setTime(dataFinal);
            // Adding one day to the end makes the loop include dataFinal's own day. With equal
            // times of day, a start on day 1 and an end on day 3 give files for days 1, 2 and 3.
            // If the start's time of day is earlier than the end's, the cursor also falls before
            // the shifted bound on day 4, and a fourth file is made.
            cf.add(Calendar.DATE, 1);
            while (cal.before(cf)) {

                // Calendar months are zero-based, hence the +1, and both month and day are padded
                // to two digits. For example, company 5, month index 2, day 7 and year YYYY give
                // BGM_5-YYYY0307.txt.
                String fileName = diretorio + File.separator + "BGM_"
                        + empresaId + "-" + cal.get(Calendar.YEAR)
                        + StringUtils.leftPad(Integer.toString(cal.get(Calendar.MONTH) + 1), 2, "0")
                        + StringUtils.leftPad(Integer.toString(cal.get(Calendar.DATE)), 2, "0") + ".txt";
                File file = new File(fileName);
                log.debug("gerando arquivo...");
                // GravaArquivo logs its own errors, so a failed write still lets the loop continue
                // and adds the file to the zip list.
                Arquivo.GravaArquivo(file.getAbsolutePath(), totalbus
                        .getDespesasReceitas(puntoVentaId, empresaId,
                                cal.getTime(), incluiTipoPagamentoTurismoBGM, layoutNovo));
                // The copy runs right after each day's file is written, and a failed copy is only
                // logged.
                copiarArquivoExternamente(file, pathGravacaoExternaArquivos);
                cal.add(Calendar.DATE, 1);
                files.add(file);
            }
            // The fixed zip name needs no cleanup here, because excluirArquivosZip already deleted
            // older zips at the start.
            String fileZip = diretorio + File.separator + "ArquivosBGM.zip";
            log.debug("nome arquivo: " + fileZip);
            compactarArquivos(files, fileZip);
            return fileZip;
        } catch (IntegracaoReceitaDespesaException e) {
            throw e;
        } catch (Exception e) {
            log.error("", e);
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // An empty string tells the caller the export failed.
        return "";
    }

    /**
     * A null path skips the copy. Otherwise a trailing slash is added if absent, and the file
     * keeps its own name in the destination.
     */
    private void copiarArquivoExternamente(File arquivoBGM, String pathGravacaoExternaArquivos) {
        if (pathGravacaoExternaArquivos == null) {
            log.info("Path externo para gravaÃ§Ã£o de arquivos NÃ£o configurado");
            return;
        }


        if (!pathGravacaoExternaArquivos.endsWith("/")) {
            pathGravacaoExternaArquivos += "/";
        }

        File destino = new File(pathGravacaoExternaArquivos + arquivoBGM.getName());
        try {
            copyFileUsingChannel(arquivoBGM, destino);
        } catch (IOException e) {
            log.error(String.format("Erro ao gravar o arquivo %s no diretorio %s", arquivoBGM.getName(), pathGravacaoExternaArquivos), e);
        }
    }

    /**
     * Copies the whole source from position 0 in one transferFrom call. The finally block closes
     * whichever channels were opened, even if opening the destination or the transfer throws.
     */
    private void copyFileUsingChannel(File source, File dest) throws IOException {
        FileChannel sourceChannel = null;
        FileChannel destChannel = null;
        try {
            sourceChannel = new FileInputStream(source).getChannel();
            destChannel = new FileOutputStream(dest).getChannel();
            destChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
        } finally {
            if (sourceChannel != null) {
                sourceChannel.close();
            }
            if (destChannel != null) {
                destChannel.close();
            }
        }
    }

    private void excluirArquivosZip(String diretorio) {

        File pasta = new File(diretorio);
        File[] arquivos = pasta.listFiles();
        for (File arquivo : arquivos) {
            // The match has no dot, so any entry whose name ends in zip is deleted, including
            // names like backupzip.
            if (arquivo.getName().endsWith("zip")) {
                arquivo.delete();
            }
        }
    }

    /**
     * Builds a zip holding a single entry named after the input file. On failure it logs the
     * message and throws a new IOException carrying only that message text, without the original
     * as its cause.
     */
    public static void compactarArquivo(String arqSaida, String arqEntrada) throws IOException {
        byte[] dados = new byte[TAMANHO_BUFFER];
        BufferedInputStream origem = null;
        FileInputStream streamDeEntrada = null;
        FileOutputStream destino = null;
        ZipOutputStream saida = null;
        try {
            destino = new FileOutputStream(new File(arqSaida));
            saida = new ZipOutputStream(new BufferedOutputStream(destino));
            File file = new File(arqEntrada);
            streamDeEntrada = new FileInputStream(file);
            origem = new BufferedInputStream(streamDeEntrada, TAMANHO_BUFFER);
            saida.putNextEntry(new ZipEntry(file.getName()));
            int cont;
            while ((cont = origem.read(dados, 0, TAMANHO_BUFFER)) != -1) {
                saida.write(dados, 0, cont);
            }
            origem.close();
            saida.close();
        } catch (IOException e) {
            log.error(e.getMessage());
            throw new IOException(e.getMessage());
        } finally {
            Arquivo.close(origem);
            Arquivo.close(saida);
        }
    }

    /**
     * Entry names are bare file names. A repeated name makes putNextEntry throw, which is logged
     * and rethrown, ending the loop there.
     */
    private void compactarArquivos(List<File> arquivosEOuPastas, String arquivoDeSaida) throws IOException {
        System.out.println(arquivoDeSaida);
        log.debug(arquivoDeSaida);
        byte[] buf = new byte[1024];
        ZipOutputStream out = null;
        FileInputStream in = null;
        try {
            // An existing file at arquivoDeSaida is overwritten.
            out = new ZipOutputStream(new FileOutputStream(arquivoDeSaida));
            for (File f : arquivosEOuPastas) {
                in = new FileInputStream(f.getPath());
                out.putNextEntry(new ZipEntry(f.getName()));
                System.out.println(f.getPath());
                int len;
                // read returns -1 at end of file, so the loop stops there.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.closeEntry();
                in.close();
                // Each daily file is deleted only after its entry is written. If zipping stops
                // partway, the files not yet reached stay in diretorio.
                f.delete();
            }
            // With an empty file list, close throws because a zip needs at least one entry. That
            // exception is rethrown, and executaExportacao logs it and returns an empty string.
            out.close();
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            e.printStackTrace();
            throw e;
        } finally {
            Arquivo.close(in);
            Arquivo.close(out);
        }
    }
}
