/*
 * Writes one fixed-width row that adds establishment, authorisation, instalment, folio and
 * transaction-id slots to the base entry fields; the base setters handle all other fields. It
 * declares its own numeroEstabelecimento, codigoAutorizacao and cantParcelas fields, which hide
 * the base fields of the same names. The overridden accessors and this preencheLinha use the new
 * fields, while base-class methods such as preencheLinhaComporte still read the base copies. Set
 * the values first, then call preencheLinha to append the row.
 */
package com.lanbemex.integracaoreceitadespesa.entidades;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DespesaReceitaComporte extends DespesaReceita {
	
	/**
	 * Null by default, so preencheLinha writes ten zeros until this is set.
	 */
	protected String numeroEstabelecimento; //10	
	/**
	 * Stored unpadded; a null or empty value prints as 22 zeros.
	 */
	protected String codigoAutorizacao; 	//22
	protected String cantParcelas="";
	protected String numfoliosistema = ""; //16
	protected String txId= "";//35
	
	/**
	 * Trims and pads each field again, like the base Comporte layout, but here the authorisation
	 * slot is 22 wide and is followed by "00" and one space before the payment-form id.
	 */
	@Override
	public void preencheLinha(List<String> rows){		
		StringBuilder sb = new StringBuilder();
		
				
		sb.append(org.apache.commons.lang.StringUtils.rightPad(dataLancamento.trim() , 10, " "));//SIZEEEEE 10
		sb.append(org.apache.commons.lang.StringUtils.leftPad(codigoEmpresa.trim() , 3, "0"));//SIZEEEEE 3
		sb.append(org.apache.commons.lang.StringUtils.leftPad(codigoFilial.trim(), 3, "0"));//SIZEEEEE 3
		sb.append(org.apache.commons.lang.StringUtils.rightPad(truncStr(localArrecadacao.toUpperCase(),5) , 5, " "));//SIZEEEEE 5
		sb.append(org.apache.commons.lang.StringUtils.rightPad(numeroDaGuia.trim() , 25, " "));
		sb.append(org.apache.commons.lang.StringUtils.rightPad(dataMovimento.trim(), 10, " "));//SIZEEEEE 10
		sb.append(org.apache.commons.lang.StringUtils.rightPad(usuarioGlobus.trim() , 15, " ")); //SIZEEEEE 15
		sb.append(org.apache.commons.lang.StringUtils.leftPad(turno.trim(),2, "0"));//SIZEEEEE 2
		sb.append(org.apache.commons.lang.StringUtils.leftPad(codigoReceitaDespesa.trim() , 10, "0"));//SIZEEEEE 10
		// An empty identifier is filled with "0" rather than a space.
		sb.append(org.apache.commons.lang.StringUtils.rightPad(identificadorReceitaDespesa.toUpperCase().trim() , 1, "0"));//SIZEEEEE 1
		sb.append(org.apache.commons.lang.StringUtils.leftPad(valorLancamento.trim() , 13, "0"));//SIZEEEEE 13
		sb.append(org.apache.commons.lang.StringUtils.leftPad(numeroContratoTurismo.trim() , 10, "0"));//SIZEEEEE 10
		sb.append(org.apache.commons.lang.StringUtils.leftPad(numeroReciboTurismo.trim() , 10, "0"));//SIZEEEEE 10
		sb.append(org.apache.commons.lang.StringUtils.leftPad( getFormaPagamentoTurismo().trim() , 2, "0"));//SIZEEEEE 2
		sb.append(org.apache.commons.lang.StringUtils.leftPad( getTipoPagamentoTurismo().trim(), 2, "0"));//SIZEEEEE 2
		sb.append(org.apache.commons.lang.StringUtils.rightPad(StringUtils.isNotEmpty(descricaoDetalhada) ? truncStr(descricaoDetalhada,80): "", 80, " "));//SIZEEEEE 80		
		sb.append(org.apache.commons.lang.StringUtils.rightPad(StringUtils.isNotEmpty(numeroEstabelecimento)? org.apache.commons.lang.StringUtils.rightPad(numeroEstabelecimento,10, "0").substring(0,10)  : "",10, "0"));//SIZEEEEE 10 
		// A code that was set is space-padded and cut to 22: "AB12" becomes "AB12" plus 18 spaces.
		sb.append(org.apache.commons.lang.StringUtils.rightPad(StringUtils.isNotEmpty(codigoAutorizacao)? org.apache.commons.lang.StringUtils.rightPad( codigoAutorizacao,22, " ").substring(0,22) : "",22, "0"));//SIZEEEEE 22		
		sb.append(org.apache.commons.lang.StringUtils.leftPad("0" , 2, "0")); //SIZEEEEE 2	
		sb.append(org.apache.commons.lang.StringUtils.leftPad(" " , 1, " "));  
		// Not trimmed: the default "0" prints as "00", and a value longer than 2 is not cut.
		sb.append(org.apache.commons.lang.StringUtils.leftPad(formaPagamentoId , 2, "0")); //SIZEEEEE 2					
		sb.append(StringUtils.isNotEmpty(cantParcelas)? org.apache.commons.lang.StringUtils.leftPad(cantParcelas , 4, "0") : "0000"); //SIZEEEEE 4		
		sb.append(org.apache.commons.lang.StringUtils.leftPad(numfoliosistema , 16, " ")); //SIZEEEEE 16
		sb.append(org.apache.commons.lang.StringUtils.leftPad(txId , 35, " ")); //SIZEEEEE 35
		sb.append(finalLinha); //SIZEEEEE 1
		sb.append(System.getProperty("line.separator"));
		
		rows.add(sb.toString());		
	}

	
	@Override
	public String getNumeroEstabelecimento() {
		return numeroEstabelecimento;
	}
	@Override
	public void setNumeroEstabelecimento(String numeroEstabelecimento) {
		this.numeroEstabelecimento = org.apache.commons.lang.StringUtils.rightPad(numeroEstabelecimento != null ? numeroEstabelecimento: " ",10," ");
	}

	@Override
	public String getCodigoAutorizacao() {
		return codigoAutorizacao;
	}
	@Override
	public void setCodigoAutorizacao(String codigoAutorizacao) {
		// Kept as given; preencheLinha does the padding.
		this.codigoAutorizacao = codigoAutorizacao;
	}


	 
	@Override
	public String getCantParcelas() {
		return cantParcelas;
	}
	/**
	 * Pads "3" to "0003"; empty or null becomes "0000".
	 */
	@Override
	public void setCantParcelas(String cantParcelas) {			
		//cant_parcelas
		this.cantParcelas = StringUtils.isNotEmpty(cantParcelas) ?  org.apache.commons.lang.StringUtils.leftPad(cantParcelas,4,"0"): "0000";
	}
	public String getNumfoliosistema() {
		return numfoliosistema;
	}
	public void setNumfoliosistema(String numfoliosistema) {
		// Null gives 16 spaces; other values are left-padded with spaces to 16 but not cut.
		this.numfoliosistema = org.apache.commons.lang.StringUtils.leftPad(numfoliosistema!= null ? numfoliosistema : org.apache.commons.lang.StringUtils.leftPad(" ", 16),16, " "); 
	}
	public String getTxId() {
		return txId;
	}
	public void setTxId(String txId) {
		// Cut to 35 and left-padded with spaces, so "ABC" becomes 32 spaces then "ABC". Null gives
		// 35 spaces.
		this.txId = org.apache.commons.lang.StringUtils.leftPad(txId!= null ?truncStr(txId,35):org.apache.commons.lang.StringUtils.leftPad(" ", 35),35, " ");
	}



}
