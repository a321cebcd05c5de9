/*
 * Stand-in helper for tests: a JUnit rule that starts the stand-in cloud server (StandInServer) in-process
 * before each test, with the seeded account, and stops it after.
 *   @Rule public final StandInServerRule cloud = new StandInServerRule();
 */
package com.fenvotor.android.stubs.server;

import org.junit.rules.ExternalResource;

public class StandInServerRule extends ExternalResource {

    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = new StandInServer().start();
    }

    @Override
    protected void after() {
        server.stop();
        server = null;
    }

    public StandInServer server() {
        return server;
    }

    public Store store() {
        return server.store();
    }
}
