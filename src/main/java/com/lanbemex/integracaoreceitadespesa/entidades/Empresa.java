/*
 * Pairs an integer code with a name; toString returns only the name.
 */
package com.lanbemex.integracaoreceitadespesa.entidades;

public class Empresa {
	
	public Integer codigo; 
	public String nombempresa;
	
	@Override
	public String toString() {
		return nombempresa;
	}
	

}
