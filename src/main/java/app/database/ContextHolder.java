/*
 * Carries one Android Context in a public field so it can be handed around as an object.
 */
package app.database;

import android.content.Context;

public class ContextHolder {
	public Context context;
	
	public ContextHolder(Context context) {
		this.context = context;
	}

}
