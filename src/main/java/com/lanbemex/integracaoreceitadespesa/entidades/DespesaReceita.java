/*
 * Builds one fixed-width text row for an entry and adds it to a list the caller supplies, in three
 * layouts. Each setter normalises its value as it stores it: dates become dd/MM/yyyy, numbers are
 * zero-padded and text is truncated and padded. The preencheLinha methods then join those stored
 * strings with constant filler fields, and each row ends with an asterisk and the platform line
 * separator. Callers must set the dates, company, collection place, code, identifier and amount
 * before calling any preencheLinha method, because those methods read the fields directly.
 */
package com.lanbemex.integracaoreceitadespesa.entidades;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DespesaReceita {
	protected String dataLancamento; //10 dd/MM/yyyy
	protected String codigoEmpresa;  //3
	protected final String codigoFilial = "001"; //3  CONSTANTE
	protected String localArrecadacao; //5
	protected final String numeroDaGuia = "                         ";  //25
	protected String dataMovimento; 
	protected final String usuarioGlobus = "TOTALBUS       ";//15
	protected final String turno = "01";//2
	protected String codigoReceitaDespesa;//10
	protected String identificadorReceitaDespesa;//1
	protected String valorLancamento;//13
	protected final String numeroContratoTurismo = "0000000000";//10 CONSTANTE
	protected final String numeroReciboTurismo = "          ";//10 CONSTANTE
	protected final String formaPagamentoTurismo = "  ";//2 CONSTANTE
	protected String tipoPagamentoTurismo = "  ";//2
	/**
	 * Defaults to 80 spaces; setDescricaoDetalhada replaces it with a value 100 characters wide.
	 */
	protected String descricaoDetalhada ="                                                                                ";
	protected final String documentoVenda = "000000";//6
	protected String tipoDocumentoVenda = " ";//1
	
	protected final String numerodocumentoCPG = "0000000000";//10
	/**
	 * Defaults to "0"; setFormaPagamentoId shows how stored values are sized.
	 */
	protected String formaPagamentoId = "0";//2 forma_pagamento_id	
	protected String tx_id = "                                   "; //35
	protected String numFolioSistema = "                "; //16
		
	protected final String finalLinha = "*";
	
	
	protected String numeroEstabelecimento = "          ";//10	
	protected String codigoAutorizacao = "                      ";//22
	protected String cantParcelas= "0000"; //cant_parcelas
	
	/**
	 * Both date setters share this formatter, so dataLancamento and dataMovimento always come out
	 * 10 characters wide: day 5 of month 3 becomes "05/03/" followed by the four-digit year.
	 */
	protected SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy") ;
	

	
	
	/**
	 * Appends fields exactly as stored, so their widths depend on the setters having padded them.
	 * dataLancamento, codigoEmpresa, dataMovimento, codigoReceitaDespesa and valorLancamento print
	 * as "null" if they were never set. An unset localArrecadacao or identificadorReceitaDespesa
	 * throws NullPointerException.
	 */
	public void preencheLinha(List<String> rows){		
		StringBuilder sb = new StringBuilder();
		
		sb.append(dataLancamento);
		sb.append(codigoEmpresa);
		sb.append(codigoFilial);
		sb.append(localArrecadacao.toUpperCase());
		sb.append(numeroDaGuia);
		sb.append(dataMovimento);
		sb.append(usuarioGlobus);
		sb.append(turno);
		sb.append(codigoReceitaDespesa);
		sb.append(identificadorReceitaDespesa.toUpperCase());
		sb.append(valorLancamento);
		// Ten blanks fill the contract-number slot in this layout.
		sb.append(org.apache.commons.lang.StringUtils.rightPad("", 10, " "));//10
		sb.append(numeroReciboTurismo);//10
		sb.append(this.getFormaPagamentoTurismo());
		sb.append(this.getTipoPagamentoTurismo());
		// The 80-space default is widened to 100 here; a value that was set is already 100 wide.
		sb.append(org.apache.commons.lang.StringUtils.rightPad(StringUtils.isNotEmpty(descricaoDetalhada) ? truncStr(descricaoDetalhada,100): "", 100, " "));
		sb.append(documentoVenda);//6
		sb.append(tipoDocumentoVenda);//1
		// Nine zeros of filler come before the payment-form id.
		sb.append(org.apache.commons.lang.StringUtils.rightPad("", 9, "0"));
		sb.append(formaPagamentoId);
		sb.append(finalLinha);
		// The separator comes from the running JVM ("\n" or "\r\n"), so row length differs by one
		// character between platforms.
		sb.append(System.getProperty("line.separator"));
		
		rows.add(sb.toString());		
	}
	
	//layout comporte
	public void preencheLinhaComporte(List<String> rows){		
		// Unlike preencheLinha, this trims every field and pads it again to its width, so values
		// that skipped a setter still line up. Numeric slots are zero-filled on the left and text
		// slots are space-filled on the right.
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
		sb.append(org.apache.commons.lang.StringUtils.rightPad(identificadorReceitaDespesa.toUpperCase().trim() , 1, " "));//SIZEEEEE 1
		sb.append(org.apache.commons.lang.StringUtils.leftPad(valorLancamento.trim() , 13, "0"));//SIZEEEEE 13
		sb.append(org.apache.commons.lang.StringUtils.rightPad(numeroContratoTurismo.trim() , 10, "0"));//SIZEEEEE 10
		sb.append(org.apache.commons.lang.StringUtils.rightPad(numeroReciboTurismo.trim() , 10, "0"));//SIZEEEEE 10
		sb.append(org.apache.commons.lang.StringUtils.leftPad( getFormaPagamentoId().trim() , 2, "0"));//SIZEEEEE 2
		sb.append(org.apache.commons.lang.StringUtils.leftPad( getTipoPagamentoTurismo().trim(), 2, "0"));//SIZEEEEE 2
		// The stored description, 100 wide, is trimmed, then cut and padded to 80: "PAGO" plus 96
		// spaces becomes "PAGO" plus 76 spaces.
		sb.append(org.apache.commons.lang.StringUtils.rightPad(truncStr(descricaoDetalhada.trim(), 80) , 80, " "));//SIZEEEEE 80
		// A value set through the setter is at least 10 characters of spaces or text, so
		// isNotEmpty holds and substring keeps exactly 10 characters. Only a null or empty field
		// falls through to ten zeros.
		sb.append(org.apache.commons.lang.StringUtils.rightPad(StringUtils.isNotEmpty(numeroEstabelecimento)? org.apache.commons.lang.StringUtils.rightPad(numeroEstabelecimento,10, "0").substring(0,10)  : "",10, "0"));//SIZEEEEE 10
		
		// The setter stores 22 characters, so three zeros are added to reach 25. The default of 22
		// spaces prints as 22 spaces followed by "000".
		sb.append(codigoAutorizacao != null ?   org.apache.commons.lang.StringUtils.rightPad( codigoAutorizacao,25, "0") : org.apache.commons.lang.StringUtils.rightPad( ""   ,25, "0"));//SIZEEEEE 25
		
		
		sb.append(org.apache.commons.lang.StringUtils.leftPad(formaPagamentoId.trim() , 2, "0")); //SIZEEEEE 2
		sb.append(org.apache.commons.lang.StringUtils.leftPad(cantParcelas.trim() , 4, "0")); //SIZEEEEE 4
		// The all-space defaults trim to empty, so these two slots print as 16 and 35 spaces
		// unless they are filled.
		sb.append(org.apache.commons.lang.StringUtils.leftPad(numFolioSistema.trim() , 16, " ")); //SIZEEEEE 16
		sb.append(org.apache.commons.lang.StringUtils.leftPad(tx_id.trim() , 35, " ")); //SIZEEEEE 35
		sb.append(finalLinha); //SIZEEEEE 1
		sb.append(System.getProperty("line.separator"));
		
		rows.add(sb.toString());		
	}
	
	/**
	 * Matches preencheLinhaComporte in its first eleven fields. It then ends with the 100-wide
	 * description, the sale-document fields and ten zeros, instead of establishment, authorisation
	 * and instalment data.
	 */
	public void preencheLinhaLayoutNovo(List<String> rows){		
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
		sb.append(org.apache.commons.lang.StringUtils.rightPad(identificadorReceitaDespesa.toUpperCase().trim() , 1, " "));//SIZEEEEE 1
		sb.append(org.apache.commons.lang.StringUtils.leftPad(valorLancamento.trim() , 13, "0"));//SIZEEEEE 13
		sb.append(org.apache.commons.lang.StringUtils.rightPad("" , 10, " "));//SIZEEEEE 10
		sb.append(org.apache.commons.lang.StringUtils.rightPad(numeroReciboTurismo.trim() , 10, " "));//SIZEEEEE 10
		sb.append(org.apache.commons.lang.StringUtils.leftPad( getFormaPagamentoId().trim() , 2, "0"));//SIZEEEEE 2
		sb.append(org.apache.commons.lang.StringUtils.leftPad( getTipoPagamentoTurismo().trim(), 2, "0"));//SIZEEEEE 2
		sb.append(org.apache.commons.lang.StringUtils.rightPad(StringUtils.isNotEmpty(descricaoDetalhada) ? truncStr(descricaoDetalhada,100): "", 100, " "));//SIZEEEEE 100
		sb.append(org.apache.commons.lang.StringUtils.leftPad(documentoVenda.trim(), 6, "0"));
		sb.append(org.apache.commons.lang.StringUtils.rightPad(tipoDocumentoVenda.trim(), 1, " "));//1
		sb.append(org.apache.commons.lang.StringUtils.rightPad("", 10, "0"));
		sb.append(finalLinha); //SIZEEEEE 1
		sb.append(System.getProperty("line.separator"));
		
		rows.add(sb.toString());		
	}
	
	
	/**
	 * A null date throws NullPointerException.
	 */
	public void setDataLancamento(Date dataLancamento) {
		this.dataLancamento = sdf.format(dataLancamento);
	}
	public void setCodigoEmpresa(Integer codigoEmpresa) {
		// A null code throws. 7 becomes "007", while a code over three digits keeps all its
		// digits.
		this.codigoEmpresa = org.apache.commons.lang.StringUtils.leftPad(codigoEmpresa.toString(), 3, "0");
	}
	
	
	public void setLocalArrecadacao(Integer localArrecadacao) {
		
		// Null gives five spaces; 1234567 is cut to "12345".
		this.localArrecadacao = org.apache.commons.lang.StringUtils.rightPad(localArrecadacao != null ? truncStr(localArrecadacao.toString(),5): "", 5, " ");
	}
	
	public void setLocalArrecadacao(String localArrecadacao) {
		
		// An empty pad string makes commons-lang pad with spaces, so the result matches the
		// Integer overload: "AB" becomes "AB   ".
		this.localArrecadacao = org.apache.commons.lang.StringUtils.rightPad(localArrecadacao != null ? truncStr(localArrecadacao,5): "", 5, "");
	}
	
	

	public void setDataMovimento(Date dataMovimento) {
		this.dataMovimento = sdf.format(dataMovimento);
	} 

	public void setCodigoReceitaDespesa(String codigoReceitaDespesa) {
		// Null becomes ten zeros and "123" becomes "0000000123"; longer codes are not cut.
		this.codigoReceitaDespesa = org.apache.commons.lang.StringUtils.leftPad(codigoReceitaDespesa != null ? codigoReceitaDespesa : "0", 10,"0");
	}
	public void setIdentificadorReceitaDespesa(String identificadorReceitaDespesa) {
		// Requires non-null input.
		this.identificadorReceitaDespesa = identificadorReceitaDespesa.toUpperCase();
	}
	public void setValorLancamento(String valorLancamento) {
		// Commas and dots are stripped and the digits zero-filled to 13: "1.234,56" becomes
		// "123456", then "0000000123456". Null gives thirteen zeros.
		this.valorLancamento = org.apache.commons.lang.StringUtils.leftPad(valorLancamento != null ? truncStr(valorLancamento.replace(",", "").replace(".", ""),100) : "", 13, "0") ;
	}
	
	public void setDescricaoDetalhada(String desc) {
		// Null or empty input gives 100 spaces.
		this.descricaoDetalhada = org.apache.commons.lang.StringUtils.rightPad(StringUtils.isNotEmpty(desc) ? truncStr(desc,100): "", 100, " ");
	}
	
	
	public String getFormaPagamentoTurismo() {
		return formaPagamentoTurismo;
	}

	public String getTipoPagamentoTurismo() {
		return tipoPagamentoTurismo;
	}
	public void setTipoPagamentoTurismo(String tipoPagamentoTurismo) {
		// A non-empty value is cut to 2 and left-padded with spaces, so "5" becomes " 5". Empty
		// becomes two spaces, and null stays null because leftPad returns null for null input.
		this.tipoPagamentoTurismo = org.apache.commons.lang.StringUtils.leftPad(StringUtils.isNotEmpty(tipoPagamentoTurismo) ? truncStr(tipoPagamentoTurismo,2):tipoPagamentoTurismo, 2, " ");
	}
	
	public String getFormaPagamentoId() {
		return formaPagamentoId;
	}

	public void setFormaPagamentoId(String formaPagamentoId) {
		// Pads only to width 1: "" or null becomes "0", "7" stays "7", and "123" is cut to "12".
		this.formaPagamentoId = org.apache.commons.lang.StringUtils.leftPad(StringUtils.isNotEmpty(formaPagamentoId) ? truncStr(formaPagamentoId, 2) : "", 1, "0");
	}
	
	 
	/**
	 * Returns the first size characters, or str itself when it already fits; a null str throws.
	 */
	protected String truncStr(String str, int size) {
		if(str.length() > size){
			return str.substring(0, size);
		}else{
			return str;
		}
	}

	public String getTipoDocumentoVenda() {
		return tipoDocumentoVenda;
	}

	public void setTipoDocumentoVenda(String tipoDocumentoVenda) {
		// Stored unpadded; preencheLinhaLayoutNovo pads it to one character, while preencheLinha
		// appends it as is.
		this.tipoDocumentoVenda = tipoDocumentoVenda;
	}

	public String getNumeroEstabelecimento() {
		return numeroEstabelecimento;
	}
	public void setNumeroEstabelecimento(String numeroEstabelecimento) {
		// Null gives ten spaces. Longer values are not cut here; preencheLinhaComporte cuts them
		// to 10.
		this.numeroEstabelecimento = org.apache.commons.lang.StringUtils.rightPad(numeroEstabelecimento != null ? numeroEstabelecimento: " ",10," ");
	}

	public String getCodigoAutorizacao() {
		return codigoAutorizacao;
	}
	public void setCodigoAutorizacao(String codigoAutorizacao) {
		// Cut to 22 and right-filled with zeros, so "AB12" gets 18 zeros. Null becomes one space
		// plus 21 zeros.
		this.codigoAutorizacao = org.apache.commons.lang.StringUtils.rightPad(codigoAutorizacao != null ? truncStr(codigoAutorizacao,22): " ",22,"0");
	}

	public String getCantParcelas() {
		return cantParcelas;
	}
	/**
	 * Pads "3" to "0003". Empty or null input leaves four spaces, which preencheLinhaComporte
	 * trims and refills as "0000". Values over four digits are kept whole.
	 */
	public void setCantParcelas(String cantParcelas) {		
		//cant_parcelas
		this.cantParcelas = StringUtils.isNotEmpty(cantParcelas) ?   org.apache.commons.lang.StringUtils.leftPad(cantParcelas,4,"0"): "    ";
	}

}
