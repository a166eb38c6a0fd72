package app.ui.listeners;

public final class DefaultDialogCallback implements d.a.a.g_2.d_2 {
    /**
     * Shared stateless instance that BufferSizeClickListener assigns to the builder's y field.
     */
    public static final DefaultDialogCallback INSTANCE = new DefaultDialogCallback();
}
