/*
 * Checked exception carrying only a message, which executaExportacao rethrows unchanged.
 */
package com.lanbemex.integracaoreceitadespesa;

public class IntegracaoReceitaDespesaException extends Exception {

	private static final long serialVersionUID = -5422391379643449955L;

	public IntegracaoReceitaDespesaException(String message) {
		super(message);
	}
}
