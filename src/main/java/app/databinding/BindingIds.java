/*
 * Holds one fixed integer constant, dataBinding, for other code to reference.
 */
package app.databinding;

public final class BindingIds {
    public static final int dataBinding = 2131296601;
}
