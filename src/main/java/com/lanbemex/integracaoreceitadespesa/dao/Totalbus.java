/*
 * Queries the sales database for one company's revenue and expense entries at one sale point on
 * one day. It also reads and rewrites the company's lock date, which is stored as a dd/MM/yyyy
 * text constant. Each entry row becomes a DespesaReceita, or a DespesaReceitaComporte when the
 * Comporte flag is set. The entity then appends its formatted record to the list that is returned.
 * The three flags are fixed at construction and choose which columns feed the record, while the
 * layout is chosen on each call. SQL and parse errors are logged and rethrown as
 * IntegracaoReceitaDespesaException.
 */
package com.lanbemex.integracaoreceitadespesa.dao;

import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;

import com.lanbemex.integracaoreceitadespesa.IntegracaoReceitaDespesaException;
import com.lanbemex.integracaoreceitadespesa.entidades.DespesaReceita;
import com.lanbemex.integracaoreceitadespesa.entidades.DespesaReceitaComporte;

/**
 * Reads the revenue and expense entries and the company's lock date from the sales database.
 * The connection is the caller's: it is never closed here.
 */
public class Totalbus {

	private static final Logger log = Logger.getLogger(Totalbus.class);

	/**
	 * The inner joins drop entries whose type or sale point has no row. The LEFT JOIN keeps
	 * entries without a payment form, leaving TIPOPAGAMENTOTURISMOBGM null. TRUNC on both sides
	 * matches the whole calendar day of the third parameter, so 15:30 selects the same rows as
	 * midnight. ORDER BY EVENTOEXTRA_ID fixes the record order.
	 */
	private static final String SQL_DESPESAS_RECEITAS = "SELECT ee.FECHORINGRESO, ee.TIPOEVENTOEXTRA_ID, tee.CODRECEITAFIXOBGM, tee.INDTIPO, "
			+ "ee.IMPINGRESO, ee.DESCINGRESO, ee.FORMAPAGO_ID, fp.TIPOPAGAMENTOTURISMOBGM, pv.NUMPUNTOVENTA, "
			+ "ee.NUMESTABELECIMENTO, ee.CODAUTORIZACAO, ee.CANTPARCELAS, ee.NUMFOLIOSISTEMA, ee.TXID "
			+ "FROM EVENTO_EXTRA ee "
			+ "JOIN TIPO_EVENTO_EXTRA tee ON tee.TIPOEVENTOEXTRA_ID = ee.TIPOEVENTOEXTRA_ID "
			+ "JOIN PUNTO_VENTA pv ON pv.PUNTOVENTA_ID = ee.PUNTOVENTA_ID "
			+ "LEFT JOIN FORMA_PAGO fp ON fp.FORMAPAGO_ID = ee.FORMAPAGO_ID "
			+ "WHERE ee.EMPRESA_ID = ? AND ee.PUNTOVENTA_ID = ? "
			+ "AND TRUNC(ee.FECHORINGRESO) = TRUNC(CAST(? AS DATE)) "
			+ "ORDER BY ee.EVENTOEXTRA_ID";

	/**
	 * The constant name is this prefix plus the company id, so company 1 reads
	 * DATA_BLOQUEIO_BGM_1.
	 */
	private static final String PREFIXO_DATA_BLOQUEIO = "DATA_BLOQUEIO_BGM_";
	/**
	 * Used both to parse and to write the lock date, so a date written by updateDataBloqueio reads
	 * back as midnight of that day.
	 */
	private static final String FORMATO_DATA_BLOQUEIO = "dd/MM/yyyy";

	/**
	 * Shared by every query here; each statement is closed after use, but the connection stays
	 * open.
	 */
	private Connection con;
	/**
	 * Selects the Comporte entity, which also receives the NUMFOLIOSISTEMA and TXID columns.
	 */
	private boolean isReceitasDespesasComporte;
	/**
	 * Takes the revenue/expense code from CODRECEITAFIXOBGM instead of TIPOEVENTOEXTRA_ID.
	 */
	private boolean isCodReceitaFixoBgm;
	/**
	 * Fills the collection place with the sale point's NUMPUNTOVENTA text instead of the numeric
	 * puntoVentaId.
	 */
	private boolean isReceitasDespesasOuroPrata;

	/**
	 * layoutNovo is taken for each day by getDespesasReceitas, which receives it again.
	 */
	public Totalbus(Connection con, boolean isReceitasDespesasComporte, boolean isCodReceitaFixoBgm,
			boolean isReceitasDespesasOuroPrata, boolean layoutNovo) {
		this.con = con;
		this.isReceitasDespesasComporte = isReceitasDespesasComporte;
		this.isCodReceitaFixoBgm = isCodReceitaFixoBgm;
		this.isReceitasDespesasOuroPrata = isReceitasDespesasOuroPrata;
	}

	/**
	 * True when the company's lock date (constant DATA_BLOQUEIO_BGM_<empresaId>, dd/MM/yyyy) exists
	 * and falls before data's day.
	 */
	public boolean isConstanteBloqueioMenorQueData(Integer empresaId, Date data) throws IntegracaoReceitaDespesaException {
		// The ResultSet closes with the statement when the try block ends. When no row exists
		// there is no lock date, and the method returns false.
		try (PreparedStatement stmt = con.prepareStatement("SELECT VALORCONSTANTE FROM CONSTANTE WHERE NOMBCONSTANTE = ?")) {
			stmt.setString(1, PREFIXO_DATA_BLOQUEIO + empresaId);
			ResultSet rs = stmt.executeQuery();
			if (!rs.next()) {
				return false;
			}
			// The parsed value is midnight of the lock day; text that is not dd/MM/yyyy raises
			// ParseException, which is rethrown through erro.
			Date dataBloqueio = new SimpleDateFormat(FORMATO_DATA_BLOQUEIO).parse(rs.getString(1));
			// before is strict. With a lock of 01/03/2026, data 10/03/2026 15:30 truncates to
			// 10/03 00:00 and gives true, while any time on 01/03/2026 itself gives false.
			return dataBloqueio.before(DateUtils.truncate(data, Calendar.DATE));
		} catch (SQLException | ParseException e) {
			throw erro(e);
		}
	}

	public void updateDataBloqueio(Integer empresaId, Date data) throws IntegracaoReceitaDespesaException {
		// Only updates an existing row: when the constant is absent, zero rows change and no error
		// is raised. The format drops any time of day in data.
		try (PreparedStatement stmt = con.prepareStatement("UPDATE CONSTANTE SET VALORCONSTANTE = ? WHERE NOMBCONSTANTE = ?")) {
			stmt.setString(1, new SimpleDateFormat(FORMATO_DATA_BLOQUEIO).format(data));
			stmt.setString(2, PREFIXO_DATA_BLOQUEIO + empresaId);
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw erro(e);
		}
	}

	/**
	 * One record per entry of the company at the sale point on data's day, in EVENTOEXTRA_ID order.
	 */
	public List<String> getDespesasReceitas(Integer puntoVentaId, Integer empresaId, Date data,
			boolean incluiTipoPagamentoTurismoBGM, boolean layoutNovo) throws IntegracaoReceitaDespesaException {
		List<String> rows = new ArrayList<String>();
		try (PreparedStatement stmt = con.prepareStatement(SQL_DESPESAS_RECEITAS)) {
			stmt.setInt(1, empresaId);
			stmt.setInt(2, puntoVentaId);
			// The Timestamp keeps data's time, but the query truncates it, so only the day
			// matters.
			stmt.setTimestamp(3, new Timestamp(data.getTime()));
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				// A new entity is made per row; the Comporte subtype is checked below with
				// instanceof to fill its extra fields.
				DespesaReceita despesaReceita = isReceitasDespesasComporte ? new DespesaReceitaComporte() : new DespesaReceita();
				despesaReceita.setDataLancamento(rs.getTimestamp("FECHORINGRESO"));
				// The movement date is the requested day, while the launch date above is the
				// entry's own timestamp.
				despesaReceita.setDataMovimento(data);
				despesaReceita.setCodigoEmpresa(empresaId);
				if (isReceitasDespesasOuroPrata) {
					despesaReceita.setLocalArrecadacao(rs.getString("NUMPUNTOVENTA"));
				} else {
					despesaReceita.setLocalArrecadacao(puntoVentaId);
				}
				despesaReceita.setCodigoReceitaDespesa(rs.getString(isCodReceitaFixoBgm ? "CODRECEITAFIXOBGM" : "TIPOEVENTOEXTRA_ID"));
				despesaReceita.setIdentificadorReceitaDespesa(rs.getString("INDTIPO"));
				// Rounded half-up to two decimals and printed without an exponent, so 150.505
				// becomes "150.51" and 80 becomes "80.00".
				despesaReceita.setValorLancamento(rs.getBigDecimal("IMPINGRESO").setScale(2, RoundingMode.HALF_UP).toPlainString());
				despesaReceita.setDescricaoDetalhada(rs.getString("DESCINGRESO"));
				despesaReceita.setFormaPagamentoId(rs.getString("FORMAPAGO_ID"));
				if (incluiTipoPagamentoTurismoBGM) {
					// Without this flag, the value read through the LEFT JOIN is not passed to the
					// entity.
					despesaReceita.setTipoPagamentoTurismo(rs.getString("TIPOPAGAMENTOTURISMOBGM"));
				}
				despesaReceita.setNumeroEstabelecimento(rs.getString("NUMESTABELECIMENTO"));
				despesaReceita.setCodigoAutorizacao(rs.getString("CODAUTORIZACAO"));
				despesaReceita.setCantParcelas(rs.getString("CANTPARCELAS"));
				if (despesaReceita instanceof DespesaReceitaComporte) {
					((DespesaReceitaComporte) despesaReceita).setNumfoliosistema(rs.getString("NUMFOLIOSISTEMA"));
					((DespesaReceitaComporte) despesaReceita).setTxId(rs.getString("TXID"));
				}
				// The entity appends its formatted record to rows in the chosen layout; the
				// layoutNovo given to the constructor plays no part here.
				if (layoutNovo) {
					despesaReceita.preencheLinhaLayoutNovo(rows);
				} else {
					despesaReceita.preencheLinha(rows);
				}
			}
		} catch (SQLException e) {
			throw erro(e);
		}
		return rows;
	}

	/**
	 * Logs the full stack trace, then returns rather than throws a new exception that carries only
	 * the message, so callers write throw erro(e). The cause survives only in the log.
	 */
	private IntegracaoReceitaDespesaException erro(Exception e) {
		log.error(e.getMessage(), e);
		return new IntegracaoReceitaDespesaException(e.getMessage());
	}
}
