package com.lanbemex.integracaoreceitadespesa;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * Example caller: exports a company's entries at a sale point, day by day, into a folder.
 * Arguments: empresaId puntoVentaId dataInicio dataFinal diretorio (dates dd/MM/yyyy).
 */
public class ExemploExportacao {

	public static void main(String[] args) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		new File(args[4]).mkdirs();
		BGMApplication app = BGMApplication.getInstance();
		String arquivoZip = app.executaExportacao(sdf.parse(args[2]), sdf.parse(args[3]), args[4],
				Integer.valueOf(args[0]), Integer.valueOf(args[1]), app.getConnection(), null, false, false);
		System.out.println("Arquivo gerado: " + arquivoZip);
	}
}
