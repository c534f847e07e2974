/*
 * Writes a list of strings to one file exactly as given, with no separators added between rows.
 * Errors are logged rather than thrown.
 */
package com.lanbemex.integracaoreceitadespesa;

import java.io.Closeable;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

public class Arquivo {

	private static final Logger log = Logger.getLogger(Arquivo.class);

	public static void GravaArquivo(String filename, List<String> rows) {
		FileWriter writer = null;
		try {
			log.debug("gravando arquivo" + filename + "...");
			writer = new FileWriter(filename);
			for (String str : rows) {
				writer.write(str);
			}
			writer.close();
		} catch (Exception e) {
			log.error("", e);
		} finally {
			close(writer);
		}
	}

	/**
	 * Null is ignored, and an IOException from close is logged rather than rethrown.
	 */
	public static void close(Closeable c){
        if (c == null) return;

        try {
            c.close();
        } catch (IOException e) {
            log.error(e);
        }
    }

}
