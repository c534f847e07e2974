/*
 * Pairs an integer code with a name; toString returns only the name.
 */
package com.lanbemex.integracaoreceitadespesa.entidades;

public class PuntoVenta {
	public Integer codigo;
	public String nombpuntoventa;
	
	@Override
	public String toString() {
		return nombpuntoventa;
	}
}
