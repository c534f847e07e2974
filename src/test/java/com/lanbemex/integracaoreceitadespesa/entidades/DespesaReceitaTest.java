/*
 * Checks that DespesaReceita and DespesaReceitaComporte keep fixed field widths when values are
 * too long or too short. It builds three records in one list and measures each one.
 */
package com.lanbemex.integracaoreceitadespesa.entidades;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

public class DespesaReceitaTest {

	/**
	 * Forty characters, so three copies make a 120-character description.
	 */
	private static final String QUARENTA = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789WXYZ";

	@Test
	public void valoresLongosOuCurtosMantemALarguraDosCampos() {
		List<String> rows = new ArrayList<String>();
		DespesaReceita despesaReceita = preenche(new DespesaReceita());
		// Six characters go into a 5-column field and are truncated to AGENC.
		despesaReceita.setLocalArrecadacao("AGENC1");
		despesaReceita.setDescricaoDetalhada(QUARENTA + QUARENTA + QUARENTA);
		despesaReceita.setFormaPagamentoId("5");
		despesaReceita.preencheLinha(rows);
		// Same object in the Comporte layout: the 120-character description is cut to its first
		// 80, and payment form 5 is zero-padded to 05.
		despesaReceita.preencheLinhaComporte(rows);
		DespesaReceitaComporte comporte = (DespesaReceitaComporte) preenche(new DespesaReceitaComporte());
		comporte.setTxId(QUARENTA.substring(0, 36));
		// On the Comporte subtype, preencheLinha gives the 294-column record, and the 36-character
		// TXID is cut to its first 35.
		comporte.preencheLinha(rows);

		assertEquals(239, linha(rows, 0).length());
		assertEquals("AGENC", linha(rows, 0).substring(16, 21));
		assertEquals(294, linha(rows, 1).length());
		assertEquals(QUARENTA + QUARENTA, linha(rows, 1).substring(121, 201));
		assertEquals("05", linha(rows, 1).substring(236, 238));
		assertEquals(294, linha(rows, 2).length());
		assertEquals(QUARENTA.substring(0, 35), linha(rows, 2).substring(258, 293));
	}

	private static DespesaReceita preenche(DespesaReceita despesaReceita) {
		despesaReceita.setDataLancamento(new Date());
		despesaReceita.setDataMovimento(new Date());
		despesaReceita.setCodigoEmpresa(1);
		despesaReceita.setLocalArrecadacao(1);
		despesaReceita.setCodigoReceitaDespesa("10");
		despesaReceita.setIdentificadorReceitaDespesa("r");
		despesaReceita.setValorLancamento("150.50");
		despesaReceita.setDescricaoDetalhada("BAGAGEM");
		despesaReceita.setFormaPagamentoId("2");
		return despesaReceita;
	}

	private static String linha(List<String> rows, int i) {
		// chomp strips one trailing line break, if there is one, before lengths are measured.
		return StringUtils.chomp(rows.get(i));
	}
}
