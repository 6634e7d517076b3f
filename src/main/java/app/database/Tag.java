/*
 * Serializable wrapper that carries one public text string, set at construction.
 */
package app.database;

import java.io.Serializable;

public class Tag implements Serializable {
	public String text;
	
	public Tag(String text) {
		this.text = text;
	}

}
