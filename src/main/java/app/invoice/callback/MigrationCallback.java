package app.invoice.callback;

import g.e0;

import java.io.IOException;

/**
 * Callback handed to the queued migration request.
 */
public class MigrationCallback implements g.f_2 {

    public MigrationCallback(MigrationTask migrationTask) {
    }

    @Override
    public void b(g.e_2 call, IOException e) {
    }

    @Override
    public void a(g.e_2 call, e0 response) {
    }
}
